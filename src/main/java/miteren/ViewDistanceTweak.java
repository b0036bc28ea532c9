/*
 * Rewrites float constant 16 to 32 in each method handed to redirectCalls. A counter tracks the
 * replacements: isComplete reads it and reset clears it.
 */
package miteren;

import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * Raises the view distance limit of the method it is registered for: its float constant 16 (in
 * chunks) becomes 32.
 */
public final class ViewDistanceTweak implements ClassPatch
{
    private int applied;

    public boolean redirectCalls(ClassNode classNode, MethodNode method)
    {
        // The snapshot makes the return value report only this call's replacements.
        int before = applied;

        for (AbstractInsnNode insn : method.instructions.toArray())
        {
            // Only a Float matches, so an int 16 or a double 16.0 constant is left alone.
            if (insn instanceof LdcInsnNode && Float.valueOf(16.0F).equals(((LdcInsnNode) insn).cst))
            {
                ((LdcInsnNode) insn).cst = Float.valueOf(32.0F);
                applied++;
            }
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
