/*
 * Gathers every JVM return instruction in one array, so code can match any method exit with a
 * single scan.
 */
package miteren;

import org.objectweb.asm.Opcodes;

public class ReturnOpcodes
{
    /**
     * The six return instructions, IRETURN through RETURN.
     */
    public static final int[] opcodes = { Opcodes.IRETURN, Opcodes.LRETURN, Opcodes.FRETURN, Opcodes.DRETURN, Opcodes.ARETURN, Opcodes.RETURN };
}
