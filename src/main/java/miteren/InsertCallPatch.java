/*
 * Injects a static call with no result into a method, either once at the very start or before
 * every return instruction. With passThis it passes local 0, typed as the patched class.
 * isComplete needs at least one insertion over the class.
 */
package miteren;

import java.util.ListIterator;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * Inserts a static call to owner.name at the start of the method (InsertPoint.START) or before each
 * of its returns (InsertPoint.END). With passThis the call takes the method's local 0, the instance
 * of an instance method.
 */
public final class InsertCallPatch implements ClassPatch
{
    /**
     * One of the InsertPoint constants. Any value other than START acts as END.
     */
    private final int where;
    private final String owner, name;
    private final boolean passThis;
    private int applied;

    public InsertCallPatch(int where, String owner, String name, boolean passThis)
    {
        this.where = where;
        this.owner = owner;
        this.name = name;
        this.passThis = passThis;
    }

    /**
     * Builds a fresh list for every site because an ASM instruction can belong to only one list.
     */
    private InsnList call(ClassNode classNode)
    {
        InsnList list = new InsnList();

        if (passThis)
        {
            list.add(new VarInsnNode(Opcodes.ALOAD, 0));
        }

        // The descriptor is "(Lpatched/Class;)V" with passThis and "()V" without, so the target
        // method must return void.
        list.add(new MethodInsnNode(Opcodes.INVOKESTATIC, owner, name, passThis ? "(L" + classNode.name + ";)V" : "()V", false));

        return list;
    }

    public boolean redirectCalls(ClassNode classNode, MethodNode method)
    {
        int before = applied;

        if (where == InsertPoint.START)
        {
            // insert without an anchor puts the list before the method's first instruction.
            method.instructions.insert(call(classNode));
            applied++;
        }
        else
        {
            for (ListIterator it = method.instructions.iterator(); it.hasNext();)
            {
                AbstractInsnNode insn = (AbstractInsnNode) it.next();

                if (StaticRedirectTransformer.isReturnOpcode(insn.getOpcode()))
                {
                    // Every return instruction gets its own copy of the call.
                    method.instructions.insertBefore(insn, call(classNode));
                    applied++;
                }
            }
        }

        // The instance sits above whatever the method keeps on the stack there.
        if (passThis && applied > before)
        {
            method.maxStack++;
        }

        return applied > before;
    }

    public boolean isComplete()
    {
        return applied > 0;
    }

    public void reset()
    {
        applied = 0;
    }
}
