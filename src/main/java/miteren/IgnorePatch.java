/*
 * Deletes every call matching the target key. Each call is replaced with pops of its receiver and
 * arguments plus a default constant of its return type, so the stack after the site has the same
 * shape the call left.
 */
package miteren;

import java.util.List;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * Removes the calls that match the target key: their receiver and arguments are popped and a
 * zero, false or null stands in for the result.
 */
public final class IgnorePatch implements ClassPatch
{
    private final String targetKey;
    /**
     * Calls removed over the current class; reset clears it.
     */
    private int removed;

    public IgnorePatch(String targetKey)
    {
        this.targetKey = targetKey;
    }

    public boolean redirectCalls(ClassNode classNode, MethodNode method)
    {
        int before = removed;

        // Works on an array copy because matching calls leave the list during the loop.
        for (AbstractInsnNode insn : method.instructions.toArray())
        {
            if (insn instanceof MethodInsnNode && StaticRedirectTransformer.matchesCall(targetKey, (MethodInsnNode) insn))
            {
                MethodInsnNode call = (MethodInsnNode) insn;
                InsnList list = new InsnList();
                List args = StaticRedirectTransformer.splitArgs(call.desc);

                // Arguments are popped last first, since the last sits on top. long and double
                // fill two slots and need POP2.
                for (int i = args.size() - 1; i >= 0; i--)
                {
                    String arg = (String) args.get(i);

                    list.add(new InsnNode(arg.equals("J") || arg.equals("D") ? Opcodes.POP2 : Opcodes.POP));
                }

                if (call.getOpcode() != Opcodes.INVOKESTATIC)
                {
                    // The receiver lies under all the arguments, so it is popped after them.
                    list.add(new InsnNode(Opcodes.POP));
                }

                String ret = StaticRedirectTransformer.returnType(call.desc);

                if (!ret.equals("V"))
                {
                    int load = StaticRedirectTransformer.loadOpcode(ret);

                    // The load opcode of the return type picks the constant: null for references,
                    // 0 for ILOAD kinds, 0L for long, 0.0f for float, and 0.0 otherwise. Example:
                    // a virtual call "(JI)Ljava/lang/String;" becomes POP, POP2, POP, ACONST_NULL.
                    list.add(new InsnNode(load == Opcodes.ALOAD ? Opcodes.ACONST_NULL : load == Opcodes.ILOAD ? Opcodes.ICONST_0
                            : load == Opcodes.LLOAD ? Opcodes.LCONST_0 : load == Opcodes.FLOAD ? Opcodes.FCONST_0 : Opcodes.DCONST_0));
                }

                // The replacement goes in before the call so it takes the call's place, and then
                // the call is removed.
                method.instructions.insertBefore(call, list);
                method.instructions.remove(call);
                removed++;
            }
        }

        return removed > before;
    }

    /**
     * Like the syncte redirect of the same entries: no matching call or exactly one.
     */
    public boolean isComplete()
    {
        return StaticRedirectTransformer.matchesCount(removed, -1);
    }

    public void reset()
    {
        removed = 0;
    }
}
