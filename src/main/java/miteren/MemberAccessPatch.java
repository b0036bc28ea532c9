package miteren;

import java.util.Set;

import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * Changes the access of the class's members with the key: methods by name or name plus
 * descriptor, fields by name. It runs once per class with a null method.
 */
public final class MemberAccessPatch implements ClassPatch
{
    private final String memberKey;
    private final Set modifiers;
    private int found;

    public MemberAccessPatch(String memberKey, Set modifiers)
    {
        this.memberKey = memberKey;
        this.modifiers = modifiers;
    }

    public boolean redirectCalls(ClassNode classNode, MethodNode method)
    {
        for (MethodNode m : (Iterable<MethodNode>) classNode.methods)
        {
            // Names are mapped with the class's own internal name as owner.
            String name = StaticRedirectTransformer.mapMethodName(classNode.name, m.name, m.desc);

            if (memberKey.equals(StaticRedirectTransformer.deobfName(name))
                    || memberKey.equals(StaticRedirectTransformer.deobfName(name + StaticRedirectTransformer.remapDescriptor(m.desc))))
            {
                m.access = AccessPatch.apply(m.access, modifiers);
                found++;
            }
        }

        for (FieldNode f : (Iterable<FieldNode>) classNode.fields)
        {
            // Fields are checked too, so a key shared by a method and a field changes both.
            if (memberKey.equals(StaticRedirectTransformer.deobfName(StaticRedirectTransformer.mapFieldName(classNode.name, f.name, f.desc))))
            {
                f.access = AccessPatch.apply(f.access, modifiers);
                found++;
            }
        }

        // Only flags change, so no method code is reported as changed.
        return false;
    }

    public boolean isComplete()
    {
        return found > 0;
    }

    public void reset()
    {
        found = 0;
    }
}
