/*
 * Matches field instructions against a template by mapping their owner and name to keys, then
 * walks forward, tracking stack depth, to the instruction that consumes the value read. If that
 * consumer is a call matching the call template, the read is removed and the call becomes
 * INVOKESTATIC owner.name. For an instance call the receiver becomes the first parameter, and the
 * field's owner type takes the place of the value. Counts of fields seen and calls replaced are
 * checked against their expected counts.
 */
package miteren;

import java.util.List;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * Replaces a field read and the call that takes the value read: the read goes, and the call
 * becomes a static call to owner.name that takes the object whose field was read in place of the
 * value. The templates hold keys: the field's owner and name, and the call's owner and name, or
 * the call's key alone in the owner where the name is null. A ClassRef also asks for the field's
 * type.
 */
public final class FieldCallPatch implements ClassPatch
{
    private final String owner, name;
    private final FieldInsnNode field;
    private final MethodInsnNode call;
    private final int fieldsExpected, callsExpected;
    /**
     * Optional; null skips the field type check.
     */
    private final ClassRef fieldType;
    /**
     * Counters over all methods of the current class, cleared by reset.
     */
    private int fieldsFound, callsReplaced;

    public FieldCallPatch(String owner, String name, FieldInsnNode field, int fieldsExpected, MethodInsnNode call, int callsExpected, ClassRef fieldType)
    {
        this.owner = owner;
        this.name = name;
        this.field = field;
        this.fieldsExpected = fieldsExpected;
        this.call = call;
        this.callsExpected = callsExpected;
        this.fieldType = fieldType;
    }

    public FieldCallPatch(String owner, String name, FieldInsnNode field, int fieldsExpected, MethodInsnNode call, int callsExpected)
    {
        this(owner, name, field, fieldsExpected, call, callsExpected, null);
    }

    private boolean matchesField(FieldInsnNode insn)
    {
        // The opcode must equal the template's, so a GETFIELD template never matches a GETSTATIC
        // or PUTFIELD.
        return insn.getOpcode() == field.getOpcode()
                && field.owner.equals(StaticRedirectTransformer.deobfName(StaticRedirectTransformer.mapName(insn.owner)))
                && field.name.equals(StaticRedirectTransformer.deobfName(StaticRedirectTransformer.mapFieldName(insn.owner, insn.name, insn.desc)))
                && (fieldType == null || fieldType.matches(insn.desc));
    }

    private boolean matchesCall(MethodInsnNode insn)
    {
        if (insn.getOpcode() != call.getOpcode())
        {
            return false;
        }

        if (call.name == null)
        {
            // With no name, the owner holds a whole call key, matched by
            // StaticRedirectTransformer.matchesCall.
            return StaticRedirectTransformer.matchesCall(call.owner, insn);
        }

        String mapped = StaticRedirectTransformer.mapMethodName(insn.owner, insn.name, insn.desc);

        // The key may be the name alone or the name with the remapped descriptor appended. The
        // second form tells overloads apart.
        return call.owner.equals(StaticRedirectTransformer.deobfName(StaticRedirectTransformer.mapName(insn.owner)))
                && (call.name.equals(StaticRedirectTransformer.deobfName(mapped))
                    || call.name.equals(StaticRedirectTransformer.deobfName(mapped + StaticRedirectTransformer.remapDescriptor(insn.desc))));
    }

    public boolean redirectCalls(ClassNode classNode, MethodNode method)
    {
        int before = callsReplaced;

        for (AbstractInsnNode insn : method.instructions.toArray())
        {
            if (!(insn instanceof FieldInsnNode) || !matchesField((FieldInsnNode) insn))
            {
                continue;
            }

            // Counted even when no matching call consumes the value.
            fieldsFound++;

            // Values pushed above the one read; the first instruction that pops more takes it.
            int above = 0;

            for (AbstractInsnNode next = insn.getNext(); next != null; next = next.getNext())
            {
                int opcode = next.getOpcode();

                // Labels, line numbers and frames report -1 and leave the stack unchanged.
                if (opcode == -1)
                {
                    continue;
                }

                // Branches, switches and returns end the search.
                if ((opcode >= Opcodes.IFEQ && opcode <= Opcodes.RETURN) || opcode == Opcodes.IFNULL || opcode == Opcodes.IFNONNULL)
                {
                    break;
                }

                // first is how many values the instruction pops and second how many it pushes.
                IntPair effect = StaticRedirectTransformer.stackEffect(next);

                // Pops that stay within the values above the field value only shift the depth.
                // Example: after the read, ICONST_1 pops 0 and pushes 1, so above becomes 1. A
                // later instruction popping 2 is the one that takes the field value.
                if (effect.first <= above)
                {
                    above += effect.second - effect.first;
                    continue;
                }

                if (next instanceof MethodInsnNode && matchesCall((MethodInsnNode) next))
                {
                    MethodInsnNode target = (MethodInsnNode) next;
                    // Parameter descriptors in stack order, the deepest value first.
                    List params = StaticRedirectTransformer.splitArgs(target.desc);
                    StringBuilder desc = new StringBuilder("(");

                    if (opcode != Opcodes.INVOKESTATIC)
                    {
                        // For an instance call the receiver becomes the static method's first
                        // parameter.
                        params.add(0, "L" + target.owner + ";");
                    }

                    // Position of the consumed value among the popped values. With 3 popped and
                    // above 1, the field value is entry 3 - 1 - 1 = 1, the receiver being entry 0.
                    params.set(effect.first - 1 - above, "L" + ((FieldInsnNode) insn).owner + ";");

                    for (Object param : params)
                    {
                        desc.append(param);
                    }

                    // The return type is kept; only the parameters and the call form change.
                    target.desc = desc.append(')').append(StaticRedirectTransformer.returnType(target.desc)).toString();
                    target.setOpcode(Opcodes.INVOKESTATIC);
                    target.owner = owner;
                    target.name = name;
                    // The new target is a static method on a class, so the interface flag is
                    // cleared.
                    target.itf = false;
                    // For a GETFIELD read, dropping it leaves the object on the stack where the
                    // value was, which matches the parameter just retyped.
                    method.instructions.remove(insn);
                    callsReplaced++;
                }

                // Matched or not, the first consumer ends the search for this read.
                break;
            }
        }

        // True when this method had at least one rewrite.
        return callsReplaced > before;
    }

    public boolean isComplete()
    {
        return StaticRedirectTransformer.matchesCount(fieldsFound, fieldsExpected) && StaticRedirectTransformer.matchesCount(callsReplaced, callsExpected);
    }

    public void reset()
    {
        fieldsFound = 0;
        callsReplaced = 0;
    }
}
