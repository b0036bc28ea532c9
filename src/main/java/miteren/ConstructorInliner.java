/*
 * Rewrites object creation of a keyed class into a call to a static factory. For each NEW directly
 * followed by DUP whose mapped type matches the key, it scans forward for the matching constructor
 * call. That call becomes INVOKESTATIC owner.name with the same arguments, returning the created
 * type, and the NEW and DUP are deleted. The number of rewrites is checked against the expected
 * count through matchesCount.
 */
package miteren;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;

/**
 * Turns each "new" of the class with the target key into a static call: NEW, DUP, the arguments
 * and the constructor call become the arguments and owner.name(arguments) returning the class.
 */
public final class ConstructorInliner implements ClassPatch
{
    private final String targetKey, owner, name;
    private final int expected;
    /**
     * Total rewrites over all methods of the current class, compared with expected in isComplete.
     */
    private int applied;

    public ConstructorInliner(String targetKey, String owner, String name, int expected)
    {
        this.targetKey = targetKey;
        this.owner = owner;
        this.name = name;
        this.expected = expected;
    }

    public boolean redirectCalls(ClassNode classNode, MethodNode method)
    {
        int before = applied;

        // Iterates over an array copy because the loop removes instructions from the list.
        for (AbstractInsnNode insn : method.instructions.toArray())
        {
            // Only a NEW immediately followed by DUP qualifies. A NEW whose reference is not
            // duplicated is left alone.
            if (insn.getOpcode() != Opcodes.NEW || insn.getNext().getOpcode() != Opcodes.DUP
                    || !targetKey.equals(StaticRedirectTransformer.deobfName(StaticRedirectTransformer.mapName(((TypeInsnNode) insn).desc))))
            {
                continue;
            }

            String type = ((TypeInsnNode) insn).desc;
            int depth = 0;

            // The constructor call of this NEW is the first one of the type that no nested NEW of
            // the type claims.
            for (AbstractInsnNode next = insn.getNext(); next != null; next = next.getNext())
            {
                if (next.getOpcode() == Opcodes.NEW && ((TypeInsnNode) next).desc.equals(type))
                {
                    // Each nested NEW of the same type owns the next constructor call of that
                    // type, so depth counts how many such calls to skip.
                    depth++;
                }
                else if (next.getOpcode() == Opcodes.INVOKESPECIAL && ((MethodInsnNode) next).owner.equals(type) && ((MethodInsnNode) next).name.equals("<init>") && depth-- == 0)
                {
                    MethodInsnNode init = (MethodInsnNode) next;

                    init.setOpcode(Opcodes.INVOKESTATIC);
                    init.owner = owner;
                    init.name = name;
                    // Only the part after the last ')' changes. Example: "(II)V" becomes
                    // "(II)Lfoo/Bar;" when foo/Bar is the created type.
                    init.desc = init.desc.substring(0, init.desc.lastIndexOf(')') + 1) + "L" + type + ";";
                    // DUP goes first while insn still links to it. Before, the constructor
                    // consumed the copy and left the reference. Now the factory consumes the
                    // arguments and returns the reference, so the stack afterward is the same.
                    method.instructions.remove(insn.getNext());
                    method.instructions.remove(insn);
                    applied++;

                    break;
                }
            }
        }

        // True only when this method gained at least one rewrite. applied keeps counting across
        // the class's methods.
        return applied > before;
    }

    public boolean isComplete()
    {
        return StaticRedirectTransformer.matchesCount(applied, expected);
    }

    public void reset()
    {
        applied = 0;
    }
}
