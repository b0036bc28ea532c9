/*
 * Every patch follows this contract. The transformer calls reset before each class, then
 * redirectCalls per method or once with null, then isComplete, logging patches that missed their
 * targets.
 */
package miteren;

import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * A class patch. The method is null for patches that act on the class as a whole.
 */
public interface ClassPatch
{
    /**
     * True when the method's code changed.
     */
    boolean redirectCalls(ClassNode classNode, MethodNode method);

    boolean isComplete();

    void reset();
}
