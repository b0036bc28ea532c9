/*
 * Rewrites the access flags of the one method the transformer hands it, using a set of
 * AccessModifier values. The static apply does the flag arithmetic and is shared with
 * MemberAccessPatch. The instance records that it ran so isComplete can report it, and reset
 * clears that record before each class.
 */
package miteren;

import java.util.Set;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * Changes the access of the method it is registered for.
 */
public final class AccessPatch implements ClassPatch
{
    private final Set modifiers;
    private boolean applied;

    public AccessPatch(Set modifiers)
    {
        this.modifiers = modifiers;
    }

    /**
     * Public makes the member public; Protected makes a member that isn't public protected;
     * UnFinal drops final.
     */
    public static int apply(int access, Set modifiers)
    {
        // Public takes precedence when both Public and Protected are in the set.
        if (modifiers.contains(AccessModifier.Public))
        {
            // Example: private static (0x000A) becomes public static (0x0009). Clearing private
            // and protected first leaves only one visibility bit set.
            access = (access & ~(Opcodes.ACC_PRIVATE | Opcodes.ACC_PROTECTED)) | Opcodes.ACC_PUBLIC;
        }
        else if (modifiers.contains(AccessModifier.Protected) && (access & Opcodes.ACC_PUBLIC) == 0)
        {
            // Never narrows a public member. Private (0x0002) becomes protected (0x0004), and
            // package access (no visibility bit) also becomes protected.
            access = (access & ~Opcodes.ACC_PRIVATE) | Opcodes.ACC_PROTECTED;
        }

        if (modifiers.contains(AccessModifier.UnFinal))
        {
            access &= ~Opcodes.ACC_FINAL;
        }

        return access;
    }

    public boolean redirectCalls(ClassNode classNode, MethodNode method)
    {
        method.access = apply(method.access, modifiers);
        applied = true;

        // Only flags change, never the instruction list, so no code change is reported.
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
