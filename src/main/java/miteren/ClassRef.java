/*
 * Identifies a class by comparing a key with an internal name mapped through
 * StaticRedirectTransformer.mapName and deobfName. FieldCallPatch calls matches to check a field's
 * type. Run as a patch, it only counts field instructions of that type and is complete once it has
 * seen one.
 */
package miteren;

import java.util.ListIterator;

import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * A class named by its key. As a patch it only counts the method's field instructions whose type
 * is that class.
 */
public final class ClassRef implements ClassPatch
{
    private final String key;
    /**
     * Count of matching field instructions over the current class; reset clears it.
     */
    private int found;

    public ClassRef(String key)
    {
        this.key = key;
    }

    /**
     * Whether the descriptor is an object of the class.
     */
    public boolean matches(String desc)
    {
        Type type = Type.getType(desc);

        return type.getSort() == Type.OBJECT && key.equals(StaticRedirectTransformer.deobfName(StaticRedirectTransformer.mapName(type.getInternalName())));
    }

    public boolean redirectCalls(ClassNode classNode, MethodNode method)
    {
        for (ListIterator it = method.instructions.iterator(); it.hasNext();)
        {
            AbstractInsnNode insn = (AbstractInsnNode) it.next();

            if (insn instanceof FieldInsnNode && matches(((FieldInsnNode) insn).desc))
            {
                found++;
            }
        }

        // Counting only reads the list, so the method's code never changes.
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
