/*
 * Appends one public field with the given name and descriptor to a class's field list, with no
 * generic signature and no constant value.
 */
package miteren;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * Adds a public field to the class; it runs once per class with a null method.
 */
public final class AddFieldPatch implements ClassPatch
{
    private final String name, desc;
    private boolean applied;

    public AddFieldPatch(String name, String desc)
    {
        this.name = name;
        this.desc = desc;
    }

    public boolean redirectCalls(ClassNode classNode, MethodNode method)
    {
        // Nothing checks for an existing field of the same name, so every call appends one. A
        // single run is enough for isComplete.
        classNode.fields.add(new FieldNode(Opcodes.ACC_PUBLIC, name, desc, null, null));
        applied = true;

        return false;
    }

    public boolean isComplete()
    {
        return applied;
    }

    public void reset()
    {
        applied = false;
    }
}
