package miteren;

import cpw.mods.fml.common.asm.transformers.deobf.FMLDeobfuscatingRemapper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.launchwrapper.Launch;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.FrameNode;
import org.objectweb.asm.tree.IincInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.InvokeDynamicInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.MultiANewArrayInsnNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;
import org.objectweb.asm.util.CheckClassAdapter;

/**
 * As a patch, each instance holds one target call key and its replacement static method, and
 * counts how many calls it rewrote since the last reset; the static side holds the shared registry
 * and helpers used by every patch kind registered here.
 */
public final class StaticRedirectTransformer implements ClassPatch {

    /**
     * Expected number of rewritten calls, checked by isComplete through matchesCount against
     * appliedCount.
     */
    private int expectedCount;

    /**
     * Hashed key in deobfName form that matchesCall compares with each call; it is never turned
     * back into a name, and toString prints it only through hashName.
     */
    private String targetKey;

    /**
     * Keys of the classes with registered patches that haven't been transformed yet.
     */
    public static final Set pendingClasses = new HashSet();

    /**
     * When true, each rewritten call also receives the calling object, loaded from slot 0, as its
     * last argument.
     */
    private boolean addsReceiverArg;

    /**
     * Cached result of the classpath probe in isMinecraftPresent; meaningful only once
     * minecraftChecked is true.
     */
    private static boolean minecraftPresent;

    /**
     * Maps a hashed class key to the MapHolder of its patches grouped by method key; written only
     * by registerPatch.
     */
    private static Map patchesByKey = new HashMap();

    /**
     * Size of pendingClasses when registration finished, used as the total in logSummary.
     */
    private static int totalClasses;

    /**
     * AtomicLong counters by name, bound in the static initializer to the map kept in the launch
     * blackboard.
     */
    private static Map counters;

    /**
     * Calls rewritten by redirectCalls since construction or the last reset.
     */
    private int appliedCount;

    /**
     * Name of the static method that replaces each matched call.
     */
    private String newMethodName;

    /**
     * Internal name of the class that owns the replacement method.
     */
    private String newOwner;

    /**
     * Registration phase: NOT_STARTED until registerPatches runs, RUNNING during it and DONE
     * afterwards; a call to registerPatches while DONE throws.
     */
    public static int state = Phase.NOT_STARTED;

    /**
     * Set on the first isMinecraftPresent call so the resource lookup runs only once.
     */
    private static boolean minecraftChecked;

    static {
        // The counter map is shared through the launch blackboard so every class loader sees the same one.
        Object shared;
        // If the entry is missing or is not a Map, a fresh HashMap is stored so later loads of
        // this class find and reuse it.
        if (!((shared = Launch.blackboard.get("fcimc9afc808c")) instanceof Map)) {
            shared = new HashMap();
            Launch.blackboard.put("fcimc9afc808c", shared);
        }

        counters = (Map) shared;
    }

    /**
     * Splits a method descriptor's argument list into one descriptor per argument, for example
     * "(I[JLjava/lang/String;)V" gives I, [J and Ljava/lang/String;. stackEffect uses the size as
     * the argument count, so long and double count as one entry each, not two slots.
     */
    public static List splitArgs(String desc) {
        List args = new ArrayList();

        // Index starts at 1 because character 0 is expected to be '('.
        for (int index = 1; index < desc.length(); index++) {
            char current;
            if ((current = desc.charAt(index)) == 'L') {
                // An object type runs to the next ';', and index jumps there so the loop resumes
                // after it.
                int end = desc.indexOf(';', index + 1);
                args.add(desc.substring(index, end + 1));
                index = end;
            } else {
                if (current == ')') {
                    return args;
                }

                if (current == '[') {
                    int end;
                    // Skips every further '[' so "[[I" stays one entry.
                    for (end = index + 1; desc.charAt(end) == '['; end++) {
                    }

                    // Array of objects: extend to the ';' that ends the element class name.
                    if (desc.charAt(end) == 'L') {
                        end = desc.indexOf(';', end + 1);
                    }

                    args.add(desc.substring(index, end + 1));
                    index = end;
                } else {
                    args.add(Character.toString(current));
                }
            }
        }

        // Reached only when the descriptor has no ')'.
        return args;
    }

    // Moves every local variable slot at or above firstSlot up by one.
    public static void shiftLocalVars(InsnList list, int firstSlot) {
        // Only load, store and IINC operands change; the local variable table, frames and
        // maxLocals are not touched here. Example with firstSlot 2: ILOAD 1 stays, ASTORE 2
        // becomes ASTORE 3 and IINC 4 becomes IINC 5.
        ListIterator iterator = list.iterator();

        while (iterator.hasNext()) {
            AbstractInsnNode insn;
            if ((insn = (AbstractInsnNode) iterator.next()) instanceof VarInsnNode) {
                VarInsnNode varInsn;
                if ((varInsn = (VarInsnNode) insn).var >= firstSlot) {
                    varInsn.var++;
                }
                // A VarInsnNode is never an IincInsnNode, so the second test is skipped.
                continue;
            }

            IincInsnNode iincInsn;
            if (insn instanceof IincInsnNode && (iincInsn = (IincInsnNode) insn).var >= firstSlot) {
                iincInsn.var++;
            }
        }
    }

    /**
     * Because the method is synchronized, concurrent callers wait; once the first has finished,
     * state is DONE and they get IllegalStateException. Which patches are added depends on
     * PatchGroups flags, compatibility flags, config entries and isMinecraftPresent.
     */
    public static synchronized void registerPatches() {
        // RUNNING here means the same thread reentered or an earlier run stopped with an
        // exception; both only log a warning and register again. Re-created
        // StaticRedirectTransformer instances are new objects and this class keeps Object's
        // equals, so registerPatch's duplicate check does not catch them.
        if (state != Phase.NOT_STARTED) {
            if (state != Phase.RUNNING) {
                throw new IllegalStateException();
            }

            MiteRen.getLogger().warn("Transformer init reentered.");
        }

        state = Phase.RUNNING;
        // Redirects in this group use the method key that transformClass applies to every method
        // of the target class, so a matching call anywhere in that class is rewritten.
        if (PatchGroups.commonPatches) {
            addRedirect("'[mIT-M2C&KcK=#23!d*11;JjHL<o)X<)Ui/4qOd",
                    "88a;?W3Q1J>1W7dP2[l`2XD;lDf<>.T9]CkAjrQO",
                    "PX7+a>m0bQ'm/)U6nK<?8'+b1-KATrht6q+DM*EY",
                    "miteren/H", "a", 1);
            addRedirect(":%QjH;Bm&Acl%a7V<1?4=:+_10YOoEi#QFY_;hh*",
                    "88a;?W3Q1J>1W7dP2[l`2XD;lDf<>.T9]CkAjrQO",
                    "PX7+a>m0bQ'm/)U6nK<?8'+b1-KATrht6q+DM*EY",
                    "miteren/H", "a", 1);
            addRedirect("'[mIT-M2C&KcK=#23!d*11;JjHL<o)X<)Ui/4qOd",
                    "88a;?W3Q1J>1W7dP2[l`2XD;lDf<>.T9]CkAjrQO",
                    "ZtXqURN,t#e]ok#qghkS.-M2-9(5JLiX`9U#m'bW",
                    "miteren/H", "d", 9);
            addRedirect("c*b&DX8PEeXKOPblb<h;Kv^fm=0sS(1EXIep/Se!",
                    "88a;?W3Q1J>1W7dP2[l`2XD;lDf<>.T9]CkAjrQO",
                    "ZtXqURN,t#e]ok#qghkS.-M2-9(5JLiX`9U#m'bW",
                    "miteren/H", "d", 2);
            // The expected count drops to 0 under a compatibility flag, which makes isComplete
            // accept any number of rewrites for this patch.
            addRedirect("'[mIT-M2C&KcK=#23!d*11;JjHL<o)X<)Ui/4qOd",
                    "88a;?W3Q1J>1W7dP2[l`2XD;lDf<>.T9]CkAjrQO",
                    "jbI:;mVs:I7eT/m:NWeZ6sqSW-.lUhXpdwAo@P2+",
                    "miteren/H", "b", Compatibility.isEnabled(OtherProduct.Bukkit) ? 0 : 1);
            addRedirect("'[mIT-M2C&KcK=#23!d*11;JjHL<o)X<)Ui/4qOd",
                    "88a;?W3Q1J>1W7dP2[l`2XD;lDf<>.T9]CkAjrQO",
                    "Zw>rVEDTr$Xek,b*C6IjRvGYOVAFj*[Yb/d,NkR#",
                    "miteren/H", "c", 2);
        }

        // The patches in guarded blocks like this one are skipped when that same compatibility
        // flag is on.
        if (!Compatibility.isEnabled(OtherProduct.Bukkit)) {
            addConstructorInliner(":%QjH;Bm&Acl%a7V<1?4=:+_10YOoEi#QFY_;hh*",
                    "2/6%X;OX:n&j,.1ZH4!6;2`S2Ji-Z!WCr^04EEr<",
                    "J&RAR>![J4iSnY.gEv3v2PCq]:Lvmc2vH3l4U5qL",
                    "miteren/H", "e", 1);
        }

        addConstructorInliner("d:aZ@THGCw2!nvrOdN2/DoQh%P2uO6p[C9mUCP3n",
                "2/6%X;OX:n&j,.1ZH4!6;2`S2Ji-Z!WCr^04EEr<",
                "+hS&8AY_>SCYan2odViv@$@VF=:1h`aT%?E.<J:F",
                "miteren/H", "u", 1);
        if (!Compatibility.isEnabled(OtherProduct.Bukkit)) {
            addRedirect("#+EFV:h`TA!*Oe*;:8Q`HPj@/j!!RVt]U<L<dm0`",
                    "2/6%X;OX:n&j,.1ZH4!6;2`S2Ji-Z!WCr^04EEr<",
                    "rd'&d^C/t5aH=W9=-<f4)@Jv6r>Rh-aE?^_d_@0h",
                    "miteren/H", "f", 1);
        }

        addRedirect("h&YBoN?g/q)%!J=iGME=4R[v?_,*r-EMi8X)O5LD",
                "2/6%X;OX:n&j,.1ZH4!6;2`S2Ji-Z!WCr^04EEr<",
                "rd'&d^C/t5aH=W9=-<f4)@Jv6r>Rh-aE?^_d_@0h",
                "miteren/H", "f", 1);
        if (!Compatibility.isEnabled(OtherProduct.Bukkit)) {
            addRedirect("c*b&DX8PEeXKOPblb<h;Kv^fm=0sS(1EXIep/Se!",
                    "941*6ac.G-.3S>>]jtur#bih]PwOAo1_P0cJ:O8$",
                    "*65^$1$2Q>cptN_I_0E?Xh^TE7#M>iT#bmZH9fGv",
                    "miteren/H", "n", 2);
            // A patch built directly instead of through a helper still goes through registerPatch,
            // so its class is counted in pendingClasses the same way.
            registerPatch("c*b&DX8PEeXKOPblb<h;Kv^fm=0sS(1EXIep/Se!",
                    "941*6ac.G-.3S>>]jtur#bih]PwOAo1_P0cJ:O8$",
                    new FieldCallPatch("miteren/H", "o", new FieldInsnNode(
                            Opcodes.GETFIELD, "c*b&DX8PEeXKOPblb<h;Kv^fm=0sS(1EXIep/Se!",
                            "&[es1Y1G9@eWDwvj^.@gE4h'Xh6:/)3NI4n4H;OR",
                            null), -1, new MethodInsnNode(
                            Opcodes.INVOKEINTERFACE, "0>AV7DH^ekPAr?8FkkHI!!UoH[ODFW*&]vM;4qJp",
                            "@KWSJLG19!#+X&KDe;5WW'u0e(/H(1=i@ME<eEi,",
                            null), 1, new ClassRef(
                            "&[es1Y1G9@eWDwvj^.@gE4h'Xh6:/)3NI4n4H;OR")));
        }

        if (!Compatibility.isEnabled(OtherProduct.Bukkit)) {
            // An expected count of -1 accepts either no rewrite or exactly one.
            addRedirect("'[mIT-M2C&KcK=#23!d*11;JjHL<o)X<)Ui/4qOd",
                    "88a;?W3Q1J>1W7dP2[l`2XD;lDf<>.T9]CkAjrQO",
                    "V^jUA4;=b9%w7vQ?>a-kXS0E9pCCV41@8Q8T;lv7",
                    "miteren/H", "q", -1);
            addRedirect("dkc=-#m(a3(s[/BmLj1PMX`jc.A/nF`+K;9:?-YH",
                    "88a;?W3Q1J>1W7dP2[l`2XD;lDf<>.T9]CkAjrQO",
                    "V^jUA4;=b9%w7vQ?>a-kXS0E9pCCV41@8Q8T;lv7",
                    "miteren/H", "q", 1);
        }

        // Two insert-call patches share this method key, one at InsertPoint.START and one at
        // InsertPoint.END, so each call of the method runs both inserted calls.
        addInsertCallPatch("'[mIT-M2C&KcK=#23!d*11;JjHL<o)X<)Ui/4qOd",
                "UdM8B,>pGwkYl9nkdBIHTQ+1)^uFX;KnHRUWJ*/c",
                InsertPoint.START, "miteren/H", "ab", false);
        addInsertCallPatch("'[mIT-M2C&KcK=#23!d*11;JjHL<o)X<)Ui/4qOd",
                "UdM8B,>pGwkYl9nkdBIHTQ+1)^uFX;KnHRUWJ*/c",
                InsertPoint.END, "miteren/H", "ac", false);
        addRedirect("VRTBMbNf^p++cevmDW^;<;M@>bN/rAQ@np>8Q?o;",
                "88a;?W3Q1J>1W7dP2[l`2XD;lDf<>.T9]CkAjrQO",
                "Phh`MSLi*@Bi=IWEi@Op.12_1aV*$UZElM1PCkl5",
                "miteren/H", "s", 1);
        // Field patches go under the class-level key used by addFieldPatch, so transformClass runs
        // them once per class with a null method.
        addFieldPatch("'[mIT-M2C&KcK=#23!d*11;JjHL<o)X<)Ui/4qOd", "FCtt",
                "I");
        addInsertCallPatch("'[mIT-M2C&KcK=#23!d*11;JjHL<o)X<)Ui/4qOd",
                "8QNp73B+I@61'gf'AU;Q77+:Pqrk;'X(TJ()?#br",
                InsertPoint.START, "miteren/H", "v", false);
        addRedirect("F^k!@owj3OMG3*&UhD`q>fpi>BvdAo'Tl,RS*hk4",
                "88a;?W3Q1J>1W7dP2[l`2XD;lDf<>.T9]CkAjrQO",
                "qN:/8;d8_g;FWTcl4T&IYtK>?ZISc<L^NBdJ8DJN",
                "miteren/H", "w", 1);
        addRedirect("@K9nl-=0)ot1'cd*'4[h79k)DL3t0C4[AbX_EW!W",
                "88a;?W3Q1J>1W7dP2[l`2XD;lDf<>.T9]CkAjrQO",
                "qN:/8;d8_g;FWTcl4T&IYtK>?ZISc<L^NBdJ8DJN",
                "miteren/H", "w", 1);
        addRedirect("c*b&DX8PEeXKOPblb<h;Kv^fm=0sS(1EXIep/Se!",
                "88a;?W3Q1J>1W7dP2[l`2XD;lDf<>.T9]CkAjrQO",
                "qN:/8;d8_g;FWTcl4T&IYtK>?ZISc<L^NBdJ8DJN",
                "miteren/H", "w", 2);
        // Optional patches, turned on only by the monitorBiomeDecorators entry of the debug config
        // section.
        if (Util.parseBoolean(Util.getEntry(MiteRen.getConfig(), "debug",
                "monitorBiomeDecorators"))) {
            addInsertCallPatch("(bdI=j!352)V=fv]sI.ru2.KA*Klf1-h)@PF(`Z.",
                    "#djKLpQnHQsf$a'1u9KL3RodKa87lmJk7o_NH$dV",
                    InsertPoint.START, "miteren/H", "z", false);
            addInsertCallPatch("(bdI=j!352)V=fv]sI.ru2.KA*Klf1-h)@PF(`Z.",
                    "#djKLpQnHQsf$a'1u9KL3RodKa87lmJk7o_NH$dV",
                    InsertPoint.END, "miteren/H", "aa", false);
        }

        addFieldPatch("c*b&DX8PEeXKOPblb<h;Kv^fm=0sS(1EXIep/Se!",
                "FCpc", "Lcom/google/common/collect/ImmutableSetMultimap;");
        addRedirect("c*b&DX8PEeXKOPblb<h;Kv^fm=0sS(1EXIep/Se!",
                ";=Cl`8)8M+Eif`F0>uqX#5]mr&l?D)hH/:nG9+O#",
                "9N6:SpV1s[kIUEs519LZ^6tIv'wovM8ur-D]pu30",
                "miteren/H", "ae", 1);
        // The two call targets used by the redirects below switch with the compatibility flag.
        String primaryTarget;
        String secondaryTarget;
        if (!Compatibility.isEnabled(OtherProduct.Bukkit)) {
            primaryTarget = "NH1>%pfAs%l1uriABr<KfnVAUK[,h@i/,D4&l&eG";
            secondaryTarget = "r7i68@H(gh#<P-IF:Z63@3)V524;jFZ'3W$q&bn7";
        } else {
            primaryTarget = "G8nJ]%NN(CCQtnnArWih;9O'D:rO4cX@MkuX8'ma";
            secondaryTarget = "H)::KK':S;N=$5b%lav+L4j`RnM>nDeW7h5t6Z[B";
        }

        addRedirect("PSi,-0(#3C-i<G#VY,`N;@t:tIDHvl`JWB5:-*_4",
                "In+[_]YF&@epML6J03LuIs%Al>'ijD0m<qHI$BfZ",
                primaryTarget, "miteren/H", "an", 1);
        addRedirect("t*R$*$5Fs!_RtK?q`Lc$TI!=&7#jFKrN(@>dK+v#",
                "br_)'LNXmW;*0Y=f>75<#3qX[=]jKVNFfKAq':K]",
                secondaryTarget, "miteren/H", "ao", 1);
        addRedirect("UWd(o3-_^!Fg5cCA]M.T4wB9*&gs*[i[b,ChLo`E",
                "88a;?W3Q1J>1W7dP2[l`2XD;lDf<>.T9]CkAjrQO",
                secondaryTarget, "miteren/H", "ao", 2);
        addRedirect("3M.o`@3(;jR#KLm2ZYf[;R?:hO[<RSM3Al@Ei0ne",
                "88a;?W3Q1J>1W7dP2[l`2XD;lDf<>.T9]CkAjrQO",
                secondaryTarget, "miteren/H", "ao", 1);
        addRedirect("3fMqu:vgKW![p+inr^bm7GNc@:fl@9Vh(EDErHX(",
                "88a;?W3Q1J>1W7dP2[l`2XD;lDf<>.T9]CkAjrQO",
                secondaryTarget, "miteren/H", "ao", 2);
        addRedirect("T#R!J]3=!RWrRBmhK7Yk^AM##lLr-^UI?4_)E$-U",
                "br_)'LNXmW;*0Y=f>75<#3qX[=]jKVNFfKAq':K]",
                "r7i68@H(gh#<P-IF:Z63@3)V524;jFZ'3W$q&bn7",
                "miteren/H", "ao", 1);
        // Each entry of the worldrenderer updates section names a method and an action. The key
        // has dots turned into slashes, so "a.b.C.m" becomes "a/b/C/m" with class a/b/C and method
        // m; a descriptor after '(' stays part of the method, as in "a/b/C/m(I)V".
        Iterator entries = Util.entries(
                Util.getSection(MiteRen.getConfig(), "worldrenderer updates"));

        while (entries.hasNext()) {
            ConfigEntry entry;
            String key = (entry = (ConfigEntry) entries.next()).key.replace(
                    '.', '/');
            String action = Util.entryValue(entry);
            // Without '(' the whole key is the class-and-method part.
            int methodEnd = key.indexOf('(');
            if (methodEnd == -1) {
                methodEnd = key.length();
            }

            int separator;
            // The search starts before methodEnd so slashes inside the descriptor are not taken as
            // the class separator; a key with no slash there has no class part and aborts
            // registration.
            if ((separator = key.lastIndexOf('/', methodEnd - 1)) == -1) {
                throw new RuntimeException(
                        "The class.method specified in the config is invalid (section worldrenderer updates, key "
                        + key + ").");
            }

            // Both parts are hashed with deobfName so they match the keys transformClass computes
            // from mapped names.
            String className = deobfName(key.substring(0, separator));
            String methodName = deobfName(key.substring(separator + 1));
            // Only "ignore" and "syncte" are accepted; any other value aborts registration. The
            // "syncte" redirect uses expected -1, so a method with no matching call still counts
            // as complete.
            if (action.equals("ignore")) {
                registerPatch(className, methodName, new IgnorePatch(
                        "3RcTtj0.7RHS7<RFV]pehJD.SM4@SQYu'uc&.>B`"));
            } else {
                if (!action.equals("syncte")) {
                    throw new RuntimeException(
                            "The action specified in the config is invalid (section worldrenderer updates, key "
                            + key + ").");
                }

                addRedirect(className, methodName,
                        "3RcTtj0.7RHS7<RFV]pehJD.SM4@SQYu'uc&.>B`",
                        "miteren/H", "ap", -1);
            }
        }

        // Registered only when the fieldAccessPatch group is enabled.
        if (PatchGroups.fieldAccessPatch) {
            registerPatch(":M*(+)[;#Eo3:%b%_(4$fDvaC]G+OSI#!W`Taw%@",
                    "A.9*weQ)K/3]!eZ_./M/G$f1RJK_cD&*F'9.ih(O",
                    new FieldCallPatch("miteren/H", "aq", new FieldInsnNode(
                            Opcodes.GETFIELD, ":M*(+)[;#Eo3:%b%_(4$fDvaC]G+OSI#!W`Taw%@",
                            "o8s]6c?C3#t%*+JfuJb.MfYRP01VY:7e-McJ5_,7",
                            null), -2, new MethodInsnNode(
                            Opcodes.INVOKESTATIC, "BW?4**RfG@aF7>C(L=n5ATl8!^PA)j%FX#.0d4S9",
                            null, null), -1));
        }

        addInsertCallPatch(".%pD+5qsH_RJDa)g]5XJ9u5,#VfmQAgR<F=)wUJR",
                "2/6%X;OX:n&j,.1ZH4!6;2`S2Ji-Z!WCr^04EEr<",
                InsertPoint.END, "miteren/H", "ar", false);
        addRedirect("Y#WMX[4UeYHwv<S,0jGL=Mhjks%[Uf,aDbEZ(0d6",
                "&<,<-^St?'1DoF&nOOFRT)ZPNjlft[K!52qiv`)M",
                "=)1$4FCm/5_D'K6oD>M^THsl8Je0SmMhY:nE>c_6",
                "miteren/H", "at", 1);
        addRedirect(":M*(+)[;#Eo3:%b%_(4$fDvaC]G+OSI#!W`Taw%@",
                "88a;?W3Q1J>1W7dP2[l`2XD;lDf<>.T9]CkAjrQO",
                "(m.5+#OJ9drbCIM[)m!@QISL`IhG7C#:s-6BBfH3",
                "miteren/H", "as", 0);
        addConstructorInliner("*8W(@:j6<rH>T3v%0MjHl7+bXp!-fPUbokr+7E]H",
                "H.eWvW5l+7&BudC2@q%-;&N+QS]O^q,P(Z,T_hGa",
                "WQ90mmu@k#l]/S@<P&2_%rpi]M`Y:(/4DY+#CKd&", "miteren/H",
                "aw", 1);
        addRedirect(":M*(+)[;#Eo3:%b%_(4$fDvaC]G+OSI#!W`Taw%@",
                "WAAP8*D>+>155UI+YGcQ_#OSk34:ZJhq?=&#H>OD",
                "B15j&T-4Gp_AWtMCm42CDU^mm^Nst&BAHim9p!jR", "miteren/H",
                "ax", 1);
        addInsertCallPatch("sF^F%I&1GT5PMc@1CU2qR7+?PBZWqTSe(vZr45w^",
                "=gEc5Pa`rhW462cT$dAX0ni=M0idqC3=[cRTJ6Gw",
                InsertPoint.END, "miteren/H", "ay", false);
        if (!Compatibility.isEnabled(OtherProduct.Bukkit)) {
            addRedirect("c*b&DX8PEeXKOPblb<h;Kv^fm=0sS(1EXIep/Se!",
                    "88a;?W3Q1J>1W7dP2[l`2XD;lDf<>.T9]CkAjrQO",
                    "AL=Vd^`+Wi=N-_8hsk!>d`<A1`clWVFdK/r6t^lf",
                    "miteren/H", "az", 3);
        }

        // Everything in this block needs the Minecraft client class on the classpath, as probed
        // once by isMinecraftPresent.
        if (isMinecraftPresent()) {
            // Shared modifier sets passed to many patches below; the same set object goes to each
            // of them.
            EnumSet publicOnly = EnumSet.of(AccessModifier.Public);
            EnumSet protectedOnly = EnumSet.of(AccessModifier.Protected);
            addConstructorInliner("iF)BvCsGDjISVmvZ'8/Ptt<q-Y4.PO<ja2VbY6&A",
                    "2/6%X;OX:n&j,.1ZH4!6;2`S2Ji-Z!WCr^04EEr<",
                    "J&RAR>![J4iSnY.gEv3v2PCq]:Lvmc2vH3l4U5qL",
                    "miteren/H", "e", 1);
            if (PatchGroups.clientPatches) {
                // The trailing true makes this redirect also pass the calling object as its last
                // argument.
                addRedirect("d@Q>tFHS4@oZ#*R7VWXpI:6MMTVRr?ICWAY16W/:",
                        "88a;?W3Q1J>1W7dP2[l`2XD;lDf<>.T9]CkAjrQO",
                        "Ei*q]Aoj:NPUElu!++fb`AS%$Z6!J8!c8se>25#^",
                        "miteren/HC", "g", 1, true);
                addRedirect("d@Q>tFHS4@oZ#*R7VWXpI:6MMTVRr?ICWAY16W/:",
                        "88a;?W3Q1J>1W7dP2[l`2XD;lDf<>.T9]CkAjrQO",
                        "9^iQ-kUP?edOedSJpR96Jhps8j-bw6+<`hCc-lh:",
                        "miteren/HC", "h", 1);
                addRedirect("d@Q>tFHS4@oZ#*R7VWXpI:6MMTVRr?ICWAY16W/:",
                        "88a;?W3Q1J>1W7dP2[l`2XD;lDf<>.T9]CkAjrQO",
                        "Ib4,I+7@R5B#JG$:gA$D[,gamqwd=DE=o1q9q[(*",
                        "miteren/HC", "m", 3);
                addInsertCallPatch("=g%)>hb4Dc*,2;+E:t@X[DVVK14*j:o5rMo`qX+K",
                        "9`[1RTl/OpLdH]A!EbtwD,S6(Bi%3M*fY/mI1T6e",
                        InsertPoint.START, "miteren/HC", "i", true);
                addInsertCallPatch("9S!n5?$9Igft?m,#M_f<$D@()tuHlfQ*k1f4fiCQ",
                        "Cm%2hZn6<#(fUYaSOj;S/(^m<+DaNLkw;(3qJ(QI",
                        InsertPoint.START, "miteren/HC", "j", false);
                addInsertCallPatch("^heu-r,3n>%Csr?T4]JFA3mC^gs!)+0TwU<Q?cKm",
                        "NF:/65[tnXQ)C]_82iLQ/QIZkp'wvcEMc*wV@nki",
                        InsertPoint.START, "miteren/HC", "k", false);
                addInsertCallPatch("d@Q>tFHS4@oZ#*R7VWXpI:6MMTVRr?ICWAY16W/:",
                        "=gESl.%<u8DR*1q2G92,(%U7DqqWwADt7#T+vEvI",
                        InsertPoint.START, "miteren/HC", "l", false);
                addMemberAccessPatch("C1=5eN.H7.M^5eg4*Ok/%_R!g0'!Mt=8Q[[b)UPw",
                        "Z],le#F!.XEaKgs#5cVtn<.cU`lNi$1.?fiS=)7N",
                        EnumSet.of(AccessModifier.UnFinal));
            }

            // Skipped when a second compatibility flag is on.
            if (!Compatibility.isEnabled(OtherProduct.OptiFine)) {
                addRedirect("=g%)>hb4Dc*,2;+E:t@X[DVVK14*j:o5rMo`qX+K",
                        "rM>wY`vUtE_d?2@X6/g8)K[&CLQeM[9Ee4h<[w=@",
                        "4Iu2+9v3?n'0!tmVYqk&Y<4r':mZ]+?I:VmgwQUN",
                        "miteren/HC", "p", 1);
            }

            if (PatchGroups.chunkPatches) {
                addRedirect("))OaR+!E<bgu9*MZ8gbv-m<HY6;P)WVD.*7=B=c1",
                        "88a;?W3Q1J>1W7dP2[l`2XD;lDf<>.T9]CkAjrQO",
                        "P`F.ai5C!(LW9G#TA@S2Vw`h1J`f0L=2uk`;Y7ZT",
                        "miteren/HC", "t", 1);
                addMemberAccessPatch("$2d,YrPJF-+UZ.77v^.f)07s=11*.^A2<Jr,pMT(",
                        "44<2cI8Vo5VdPH9nH't!lW)*1^J)mS2&-'upApB8",
                        publicOnly);
                // Without fullChunkPatches a single inserted call stands in for the whole group below.
                if (!PatchGroups.fullChunkPatches) {
                    addInsertCallPatch("$2d,YrPJF-+UZ.77v^.f)07s=11*.^A2<Jr,pMT(",
                            "e%2PV2n*G.!^6c2/HL0GnFP2L2f<=5dXt^(-pZYU",
                            InsertPoint.START, "miteren/HC", "u", true);
                } else {
                    addMemberAccessPatch("6-&G`NWuM[an#?a@+/),j7n5D?9^-a1[WH_aQnIj",
                            "_vmqpq+d`P<c#G-;9nT`iK4mSL)+[jX/On<Jr^aq",
                            publicOnly);
                    // Both branches redirect calls under the same method key to the same
                    // replacement name, differing only in the target call key, chosen by a third
                    // compatibility flag.
                    if (!Compatibility.isEnabled(OtherProduct.ShadersMod)) {
                        addRedirect("))OaR+!E<bgu9*MZ8gbv-m<HY6;P)WVD.*7=B=c1",
                                "88a;?W3Q1J>1W7dP2[l`2XD;lDf<>.T9]CkAjrQO",
                                "'g8-l^)_4fhl=7j5oF&WbjfJRYi:F&21>F=nZ29t",
                                "miteren/HC", "af", 1);
                    } else {
                        addRedirect("))OaR+!E<bgu9*MZ8gbv-m<HY6;P)WVD.*7=B=c1",
                                "88a;?W3Q1J>1W7dP2[l`2XD;lDf<>.T9]CkAjrQO",
                                "CAYA.S[0OLYWYPQa-#P7(%)&)db&$b;Rg1[MJ=fQ",
                                "miteren/HC", "af", 1);
                    }

                    addRedirect("$2d,YrPJF-+UZ.77v^.f)07s=11*.^A2<Jr,pMT(",
                            "88a;?W3Q1J>1W7dP2[l`2XD;lDf<>.T9]CkAjrQO",
                            "3T_e3ef+>=+#4UV#*kn)Lp$HLfFIVH?l)vfpXUdt",
                            "miteren/HC", "ah", 2);
                    addInsertCallPatch("$2d,YrPJF-+UZ.77v^.f)07s=11*.^A2<Jr,pMT(",
                            "e%2PV2n*G.!^6c2/HL0GnFP2L2f<=5dXt^(-pZYU",
                            InsertPoint.START, "miteren/HC", "ai", true);
                    addInsertCallPatch("$2d,YrPJF-+UZ.77v^.f)07s=11*.^A2<Jr,pMT(",
                            "?rT%MpU^B<&=SNZ7cv1]rZ:g(O-[DarJwM)V=>N>",
                            InsertPoint.START, "miteren/HC", "ak", true);
                    if (!Compatibility.isEnabled(OtherProduct.ShadersMod)) {
                        addInsertCallPatch(
                                "$2d,YrPJF-+UZ.77v^.f)07s=11*.^A2<Jr,pMT(",
                                "`2Q.Vd7@&ukdM7U8qI&'=u_6?/:JGQ#v3i!6>g_S",
                                InsertPoint.START, "miteren/HC", "al", true);
                        addInsertCallPatch(
                                "$2d,YrPJF-+UZ.77v^.f)07s=11*.^A2<Jr,pMT(",
                                "t8pjCq,&Ib7'!p6Z%uh3?n:^m(:PBb#p=6O:J:I%",
                                InsertPoint.START, "miteren/HC", "am", true);
                    }

                    addInsertCallPatch("$2d,YrPJF-+UZ.77v^.f)07s=11*.^A2<Jr,pMT(",
                            ".Nn4(DOgfmpX1K*EMY/j&s^e.9LfD@$O4'OM<n(O",
                            InsertPoint.START, "miteren/HC", "an", true);
                    addFieldPatch("6-&G`NWuM[an#?a@+/),j7n5D?9^-a1[WH_aQnIj",
                            "FCe", "J");
                    addFieldPatch("6-&G`NWuM[an#?a@+/),j7n5D?9^-a1[WH_aQnIj",
                            "FCv", "B");
                    addFieldPatch("6-&G`NWuM[an#?a@+/),j7n5D?9^-a1[WH_aQnIj",
                            "FCc", "Lnet/minecraft/world/chunk/Chunk;");
                    addMemberAccessPatch("$2d,YrPJF-+UZ.77v^.f)07s=11*.^A2<Jr,pMT(",
                            "U$EjK1aBAM75--Frq#23_EVit)>'cstL%+;fsZ9D",
                            publicOnly);
                    addMemberAccessPatch("$2d,YrPJF-+UZ.77v^.f)07s=11*.^A2<Jr,pMT(",
                            "m;^K,ee/5cjEv=1eojWFY8kAKTUdEUTg8]1X-Oo3",
                            publicOnly);
                    addMemberAccessPatch("$2d,YrPJF-+UZ.77v^.f)07s=11*.^A2<Jr,pMT(",
                            "G]sBI-5/.<Cv9PGaE8V2VV<p8WDpJC6rLnqnN2G-",
                            publicOnly);
                    addMemberAccessPatch("$2d,YrPJF-+UZ.77v^.f)07s=11*.^A2<Jr,pMT(",
                            "XIah%nqBJ(BCR8B'm8Bu+JKY=;rLZ'WWVh*/r]AS",
                            publicOnly);
                    addMemberAccessPatch(
                            "$2d,YrPJF-+UZ.77v^.f)07s=11*.^A2<Jr,pMT(",
                            "D###0D?ena7]^h@3mrPE5N.OML`/O;)OHBLHto!H",
                            publicOnly);
                    addMemberAccessPatch("$2d,YrPJF-+UZ.77v^.f)07s=11*.^A2<Jr,pMT(",
                            "NSo#]tTrBRc<=UBGG7g0^HGk&.iRBJ5;]P*!<;g@",
                            publicOnly);
                    addMemberAccessPatch("$2d,YrPJF-+UZ.77v^.f)07s=11*.^A2<Jr,pMT(",
                            "9FoDknYAIuE7^wO/=hjL''gw;qAQk7qukF/HY$_s",
                            publicOnly);
                    addMemberAccessPatch("$2d,YrPJF-+UZ.77v^.f)07s=11*.^A2<Jr,pMT(",
                            "25&T]dwm3iQtMos=B38r)j/B1/SN-WLa4*AFXZ)j",
                            publicOnly);
                    addMemberAccessPatch("$2d,YrPJF-+UZ.77v^.f)07s=11*.^A2<Jr,pMT(",
                            "$QbAQ2T=PC9^X'SQ5aChOu:PC)pwEEe-oGk2+v,l",
                            EnumSet.of(AccessModifier.Public, AccessModifier.UnFinal));
                    addMemberAccessPatch("$2d,YrPJF-+UZ.77v^.f)07s=11*.^A2<Jr,pMT(",
                            "d/-f.+-u//&Q+sY6`2ZrVFc[PRoC_F*9uK_Ea`RG",
                            publicOnly);
                    addMemberAccessPatch("$2d,YrPJF-+UZ.77v^.f)07s=11*.^A2<Jr,pMT(",
                            "L*B*J[.4;6DVL0)2-_cq8Kks+-;NQHRdqWlc_OvL",
                            publicOnly);
                    addMemberAccessPatch("$2d,YrPJF-+UZ.77v^.f)07s=11*.^A2<Jr,pMT(",
                            "5SC4!R]?pgbm_!EEra-(/h9u]qXmtq[_v`EB2^?_",
                            publicOnly);
                    addMemberAccessPatch("$2d,YrPJF-+UZ.77v^.f)07s=11*.^A2<Jr,pMT(",
                            "Zbmq&7leuKU0k9&/XtcbOAtl5%WnoO<w[m.AFs;0",
                            publicOnly);
                    addMemberAccessPatch("$2d,YrPJF-+UZ.77v^.f)07s=11*.^A2<Jr,pMT(",
                            "M9iS<U/Gtb)BD;0<X8S0qi,O*lr^3%--&@UW+hd:",
                            publicOnly);
                    addMemberAccessPatch("$2d,YrPJF-+UZ.77v^.f)07s=11*.^A2<Jr,pMT(",
                            "[1*rRoA!gW_&]ZtVoTc7%R_Ppr@M-Atf;WpU,Gu]",
                            publicOnly);
                    addMemberAccessPatch("$2d,YrPJF-+UZ.77v^.f)07s=11*.^A2<Jr,pMT(",
                            "3ISQ7OwuUkP<O;Y]W-QUY?j[cSoA.0Jd04t!#ed*",
                            publicOnly);
                    // Registered directly because no helper exists for this patch kind; it only
                    // runs with fullChunkPatches on.
                    registerPatch("D<4-]mt!MJ$q;6D[EN9>PLl!jP4.HR&^[te1%LkZ",
                            "96_<K;Hi$Dd]wu+@vXIX$KS,pDwOt>)>_4U6Q+-k",
                            new ViewDistanceTweak());
                }
            }

            addRedirect("6-&G`NWuM[an#?a@+/),j7n5D?9^-a1[WH_aQnIj",
                    "88a;?W3Q1J>1W7dP2[l`2XD;lDf<>.T9]CkAjrQO",
                    "^/iOZ:.XZ^0Fqu_%W8Ngs#o7[:vw'_iQ2.8!<iQk",
                    "miteren/HC", "y", 1);
            addRedirect(")h_wEfbUT)SWO=0P%wtSq9NcR?;;F3Vf!oY]0B$G",
                    "88a;?W3Q1J>1W7dP2[l`2XD;lDf<>.T9]CkAjrQO",
                    "%H;oe=(#hDCAWmSe]8>%5hL)!>Ah)gXe8%<61c*G",
                    "miteren/HC", "ag", 1);
            addInsertCallPatch("(V.b#$q%OdZ=1_[0;nj<CNg<bZ8!*06[=CtUb/,7",
                    "e[sW!aO395/lHi`)IQnCCM)f0TSM+^7uJPgq'+@m",
                    InsertPoint.END, "miteren/HC", "aj", false);
            addFieldPatch("DgQ+uLrSqA!;?NcGRXLBbfKN@Ke2BJ1#hl,6eBL7", "FCa0",
                    "D");
            addFieldPatch("DgQ+uLrSqA!;?NcGRXLBbfKN@Ke2BJ1#hl,6eBL7", "FCa1",
                    "D");
            addFieldPatch("DgQ+uLrSqA!;?NcGRXLBbfKN@Ke2BJ1#hl,6eBL7", "FCa2",
                    "D");
            addFieldPatch("DgQ+uLrSqA!;?NcGRXLBbfKN@Ke2BJ1#hl,6eBL7", "FCa3",
                    "D");
            addFieldPatch("DgQ+uLrSqA!;?NcGRXLBbfKN@Ke2BJ1#hl,6eBL7", "FCa4",
                    "D");
            addFieldPatch("DgQ+uLrSqA!;?NcGRXLBbfKN@Ke2BJ1#hl,6eBL7", "FCa5",
                    "D");
            // Patches guarded by the protectedAccessPatches group.
            if (PatchGroups.protectedAccessPatches) {
                addConstructorInliner("D^E>('%RjN&oG1`+(s^C(OZJ/_jkM5#@.KC2=(i4",
                        "%<Pj2]4KQ4_RL%W2&U[#['=4EE/#t!+*R@s?d0^g",
                        "MXM3TYmh?PWDj,D`Of?VW^pooZvh[SWQjUm2Ui2v",
                        "miteren/HC", "ao", 2);
                addMemberAccessPatch("MXM3TYmh?PWDj,D`Of?VW^pooZvh[SWQjUm2Ui2v",
                        "$Y][%6Uml:EdXNoaq'pk8jYD`;leoC%&G&9qwY9-",
                        protectedOnly);
                addMemberAccessPatch("MXM3TYmh?PWDj,D`Of?VW^pooZvh[SWQjUm2Ui2v",
                        "X<vWmYa$`(Io@5-=8V*#+=Tp3We[-I<oSnZ*EY%d",
                        protectedOnly);
                addMemberAccessPatch("MXM3TYmh?PWDj,D`Of?VW^pooZvh[SWQjUm2Ui2v",
                        "Jvm[<KIw8#;'%NKn:]l:hwD7ZH7-,[Z$LjEJ`i$a",
                        protectedOnly);
                addAccessPatch("MXM3TYmh?PWDj,D`Of?VW^pooZvh[SWQjUm2Ui2v",
                        "<sQ);BW3=q@A+0wm&$B2bnIp2/&sIaQ/>7wcle95", protectedOnly);
                addAccessPatch("MXM3TYmh?PWDj,D`Of?VW^pooZvh[SWQjUm2Ui2v",
                        "OWjLEFs)M6a+h^&Rpiwg^K?juf+&^=geU?JEi`8C", protectedOnly);
                addMemberAccessPatch("+3$km#C6K:&hkjS?dgNQZ)u*qmK:ZBPj)UJGqev;",
                        "1FU.:*fkW/>oUCg,]vkP'FS+9O:)U7m>;F4qE`;6",
                        publicOnly);
            }
        }

        // Recorded before any class is transformed, so logSummary can report how many registered
        // classes were reached.
        totalClasses = pendingClasses.size();
        // Set last, so an exception above leaves state RUNNING and a later call only warns.
        state = Phase.DONE;
    }

    /**
     * Short fingerprint for log output: "n" for null, "e" when Util.decode rejects the bytes,
     * otherwise the decoded bytes' Arrays.hashCode as eight lowercase hex digits, for example a
     * hash of 255 gives "000000ff".
     */
    public static String hashName(String name) {
        if (name == null) {
            return "n";
        } else {
            byte[] bytes;
            if ((bytes = Util.decode(Util.toBytes(name))) == null) {
                return "e";
            } else {
                return String.format("%08x", Arrays.hashCode(bytes));
            }
        }
    }

    /**
     * Writes class bytes to a new file in the working directory without overwriting. Each run of
     * characters other than word characters and dots becomes one dot, so "a/b/C$1" gives
     * "fcd_a.b.C.1.class"; if that exists, "_1", "_2" and so on are appended until a free name is
     * found. A write failure is logged, not thrown.
     */
    public static void dumpClass(String className, byte[] bytes) {
        String baseName = "fcd_" + className.replaceAll("[^\\w\\.]+", ".");
        int index = 0;
        File file;

        // do-while so the unsuffixed name is tried before any suffix.
        do {
            String name = baseName;
            if (index > 0) {
                name = name + "_" + index;
            }

            file = new File(name + ".class");
            index++;
        } while (file.exists());

        try {
            Util.writeFile(file, bytes);
        } catch (IOException e) {
            logErrorMessage(
                    "Can't write " + file + ": " + e.getMessage());
        }
    }

    /**
     * Deep copy of an instruction list. The first pass creates a fresh LabelNode for every label
     * in the list so the second pass clones jumps, switches and other label users against the new
     * labels rather than the originals; the source list is not modified.
     */
    public static InsnList cloneInsns(InsnList list) {
        Map labels = new HashMap();
        ListIterator iterator = list.iterator();

        while (iterator.hasNext()) {
            AbstractInsnNode insn;
            if ((insn = (AbstractInsnNode) iterator.next()) instanceof
                    LabelNode) {
                labels.put(insn, new LabelNode());
            }
        }

        InsnList copy = new InsnList();
        ListIterator copyIterator = list.iterator();

        while (copyIterator.hasNext()) {
            copy.add(((AbstractInsnNode) copyIterator.next()).clone(labels));
        }

        return copy;
    }

    /**
     * Registers a call to owner.name inserted at the given InsertPoint of the method under key;
     * passThis is handed to InsertCallPatch as is.
     */
    private static void addInsertCallPatch(
            String className, String key, int where, String owner, String name,
            boolean passThis) {
        registerPatch(className, key, new InsertCallPatch(where, owner, name, passThis));
    }

    /**
     * Returns the named AtomicLong from the shared map, creating and storing it on first request,
     * so later calls with the same name get the same object.
     */
    public static AtomicLong counter(String name) {
        AtomicLong value;
        if ((value = (AtomicLong) counters.get(name)) == null) {
            value = new AtomicLong();
            counters.put(name, value);
        }

        return value;
    }

    /**
     * Load opcode for a descriptor. Any descriptor longer than one character is a reference and
     * gets ALOAD. B, C, I, S and Z share ILOAD. 'V' and unknown letters throw.
     */
    public static int loadOpcode(String desc) {
        if (desc.length() > 1) {
            return Opcodes.ALOAD;
        } else {
            switch (desc.charAt(0)) {
                case 'B':
                case 'C':
                case 'I':
                case 'S':
                case 'Z':
                    return Opcodes.ILOAD;
                case 'D':
                    return Opcodes.DLOAD;
                case 'F':
                    return Opcodes.FLOAD;
                case 'J':
                    return Opcodes.LLOAD;
                default:
                    throw new IllegalArgumentException(desc);
            }
        }
    }

    /**
     * Redirect without the extra receiver argument.
     */
    private static void addRedirect(
            String className, String key, String target, String newOwner, String newName,
            int expected) {
        addRedirect(className, key, target, newOwner, newName, expected, false);
    }

    /**
     * Each call builds a new patch instance, so its appliedCount is separate from every other
     * registration.
     */
    private static void addRedirect(
            String className, String key, String target, String newOwner, String newName,
            int expected, boolean addsReceiver) {
        registerPatch(className, key, new StaticRedirectTransformer(
                target, newOwner, newName, expected, addsReceiver));
    }

    public static void logError(String message, Throwable error) {
        MiteRen.getLogger().error(message, error);
    }

    // Number of stack values an instruction pops and pushes.
    public static IntPair stackEffect(AbstractInsnNode insn) {
        // Counts are in stack values as listed per opcode. Return opcodes and ATHROW report
        // Integer.MAX_VALUE pops, meaning the whole stack is dropped, and ATHROW also reports one
        // push. Pseudo-nodes such as labels, line numbers and frames have opcode -1 and, like any
        // unlisted opcode, reach the default case and throw, so callers must skip them.
        int opcode = insn.getOpcode();
        int pops = 0;
        int pushes = 0;
        switch (opcode) {
            // NOP, IINC, GOTO and RET leave the stack as it is.
            case 0:
            case 132:
            case 167:
            case 169:
                break;
            // Constants, BIPUSH, SIPUSH, LDC and the local loads push one value.
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
                pushes = 1;
                break;
            // Array loads pop the array and the index and push the element.
            case 46:
            case 47:
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 53:
                pops = 2;
                pushes = 1;
                break;
            // Local stores pop the stored value.
            case 54:
            case 55:
            case 56:
            case 57:
            case 58:
                pops = 1;
                break;
            // Array stores pop array, index and value.
            case 79:
            case 80:
            case 81:
            case 82:
            case 83:
            case 84:
            case 85:
            case 86:
                pops = 3;
                break;
            case 87:
                pops = 1;
                break;
            case 88:
                pops = 2;
                break;
            case 89:
                pops = 1;
                pushes = 2;
                break;
            case 90:
                pops = 2;
                pushes = 3;
                break;
            case 91:
                pops = 3;
                pushes = 4;
                break;
            case 92:
                pops = 2;
                pushes = 4;
                break;
            case 93:
                pops = 3;
                pushes = 5;
                break;
            case 94:
                pops = 4;
                pushes = 6;
                break;
            case 95:
                pops = 2;
                pushes = 2;
                break;
            // Binary arithmetic pops two operands and pushes the result.
            case 96:
            case 97:
            case 98:
            case 99:
            case 100:
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
            case 106:
            case 107:
            case 108:
            case 109:
            case 110:
            case 111:
            case 112:
            case 113:
            case 114:
            case 115:
                pops = 2;
                pushes = 1;
                break;
            // Negations replace one value.
            case 116:
            case 117:
            case 118:
            case 119:
                pops = 1;
                pushes = 1;
                break;
            // Shifts and bitwise operations pop two and push one.
            case 120:
            case 121:
            case 122:
            case 123:
            case 124:
            case 125:
            case 126:
            case 127:
            case 128:
            case 129:
            case 130:
            case 131:
                pops = 2;
                pushes = 1;
                break;
            // Conversions replace one value with another.
            case 133:
            case 134:
            case 135:
            case 136:
            case 137:
            case 138:
            case 139:
            case 140:
            case 141:
            case 142:
            case 143:
            case 144:
            case 145:
            case 146:
            case 147:
                pops = 1;
                pushes = 1;
                break;
            // LCMP through DCMPG pop two values and push an int.
            case 148:
            case 149:
            case 150:
            case 151:
            case 152:
                pops = 2;
                pushes = 1;
                break;
            // Single-operand conditional jumps pop the tested value.
            case 153:
            case 154:
            case 155:
            case 156:
            case 157:
            case 158:
                pops = 1;
                break;
            // Two-operand conditional jumps pop both compared values.
            case 159:
            case 160:
            case 161:
            case 162:
            case 163:
            case 164:
            case 165:
            case 166:
                pops = 2;
                break;
            // JSR pushes the return address.
            case 168:
                pushes = 1;
                break;
            // Both switch forms pop the key.
            case 170:
                pops = 1;
                break;
            case 171:
                pops = 1;
                break;
            case 172:
            case 173:
            case 174:
            case 175:
            case 176:
            case 177:
                pops = Integer.MAX_VALUE;
                break;
            // GETSTATIC pushes, PUTSTATIC pops; GETFIELD swaps the object for the value and
            // PUTFIELD pops object and value.
            case 178:
                pushes = 1;
                break;
            case 179:
                pops = 1;
                break;
            case 180:
                pops = 1;
                pushes = 1;
                break;
            case 181:
                pops = 2;
                break;
            // Virtual, special and interface calls pop the receiver plus one value per argument;
            // for "(IJ)Z" that is 3 pops and 1 push.
            case 182:
            case 183:
            case 185: {
                String desc = ((MethodInsnNode) insn).desc;
                pops = splitArgs(desc).size() + 1;
                pushes = returnType(desc).equals("V") ? 0 : 1;
                break;
            }
            // Static and dynamic calls have no receiver, so only the arguments are popped.
            case 184:
            case 186: {
                String desc = opcode == Opcodes.INVOKEDYNAMIC ? ((InvokeDynamicInsnNode) insn).desc
                        : ((MethodInsnNode) insn).desc;
                pops = splitArgs(desc).size();
                pushes = returnType(desc).equals("V") ? 0 : 1;
                break;
            }
            // NEW pushes the uninitialized reference.
            case 187:
                pushes = 1;
                break;
            // NEWARRAY and ANEWARRAY pop the length and push the array.
            case 188:
            case 189:
                pops = 1;
                pushes = 1;
                break;
            case 190:
                pops = 1;
                pushes = 1;
                break;
            case 191:
                pops = Integer.MAX_VALUE;
                pushes = 1;
                break;
            // CHECKCAST and INSTANCEOF replace the reference with the result.
            case 192:
            case 193:
                pops = 1;
                pushes = 1;
                break;
            // MONITORENTER and MONITOREXIT pop the lock object.
            case 194:
            case 195:
                pops = 1;
                break;
            // MULTIANEWARRAY pops one length per dimension.
            case 197:
                pops = ((MultiANewArrayInsnNode) insn).dims;
                pushes = 1;
                break;
            // IFNULL and IFNONNULL pop the tested reference.
            case 198:
            case 199:
                pops = 1;
                break;
            default:
                throw new RuntimeException(
                        "unknown opcode: " + opcode);
        }

        return new IntPair(pops, pushes, (byte) 0);
    }

    /**
     * Registers a ConstructorInliner for target with the replacement owner, name and expected
     * count.
     */
    private static void addConstructorInliner(
            String className, String key, String target, String owner, String name,
            int expected) {
        registerPatch(className, key, new ConstructorInliner(target, owner, name,
                expected));
    }

    /**
     * Stored under the fixed class-level key, so transformClass runs it once per class with a null
     * method.
     */
    private static void addFieldPatch(
            String className, String name, String desc) {
        registerPatch(className, "K=BlMaS]CVQ,_BXr;Rmb,d]bO2]eREWQA3!oUkq*", new AddFieldPatch(name, desc));
    }

    /**
     * Null when no patch was registered for the hashed class key.
     */
    public static MapHolder getPatchList(String className) {
        return (MapHolder) patchesByKey.get(className);
    }

    // A positive expectation needs an exact match, zero accepts anything,
    // a negative one accepts either no match or exactly its absolute value.
    public static boolean matchesCount(int actual, int expected) {
        // Worked: expected 3 needs actual 3; expected -2 accepts 0 or 2 but rejects 1 or 3.
        return expected > 0 ? actual == expected : expected == 0 || actual == 0 || actual == -expected;
    }

    @Override
    public final boolean isComplete() {
        // True when the rewrites counted since the last reset meet expectedCount.
        return matchesCount(appliedCount, expectedCount);
    }

    /**
     * Unlike addMemberAccessPatch, this registers under the given method key instead of the
     * class-level key.
     */
    private static void addAccessPatch(
            String className, String key, Set modifiers) {
        registerPatch(className, key, new AccessPatch(modifiers));
    }

    public static String mapMethodName(String owner, String name,
            String desc) {
        // Maps a runtime method name through FML's remapper, using owner and descriptor to find
        // it.
        return FMLDeobfuscatingRemapper.INSTANCE.mapMethodName(owner, name,
                desc);
    }

    public static boolean isReturnOpcode(int opcode) {
        // Linear scan of ReturnOpcodes.opcodes.
        for (int returnOpcode : ReturnOpcodes.opcodes) {
            if (opcode == returnOpcode) {
                return true;
            }
        }

        return false;
    }

    @Override
    public final String toString() {
        // Output is "dr", the hashName of the target key, the applied count and the expected
        // count, separated by spaces.
        return "dr " + hashName(targetKey) + " " + appliedCount + " " + expectedCount;
    }

    @Override
    public final void reset() {
        // Clears the count so the same instance can be checked again for a later class.
        appliedCount = 0;
    }

    // Turns a plain name into the key form used by the patch tables.
    public static String deobfName(String name) {
        // The key bytes are set lazily on first use and kept in NameCipher for later calls. The
        // name's bytes are XORed with that key, digested and encoded; the result is only compared
        // with stored keys, so a name matches only if spelled exactly as registered.
        if (NameCipher.cipherKey == null) {
            NameCipher.cipherKey = Util.toBytes(
                    "h;KW3S9N7loJ8Xe+=+R!#i5Fq_bNi9beB1ltMbNw");
        }

        return Util.encode(
                Util.digest(Util.xor(Util.toBytes(name), NameCipher.cipherKey)));
    }

    /**
     * Instructions that box a primitive on the stack through the wrapper's static valueOf, for
     * example "I" gives Integer.valueOf(I). Descriptors longer than one character are references
     * and yield an empty list; V or an unknown letter throws.
     */
    public static InsnList boxValue(String desc) {
        InsnList list = new InsnList();
        if (desc.length() <= 1) {
            String boxName;
            switch (desc.charAt(0)) {
                case 'B':
                    boxName = "Byte";
                    break;
                case 'C':
                    boxName = "Character";
                    break;
                case 'D':
                    boxName = "Double";
                    break;
                case 'F':
                    boxName = "Float";
                    break;
                case 'I':
                    boxName = "Integer";
                    break;
                case 'J':
                    boxName = "Long";
                    break;
                case 'S':
                    boxName = "Short";
                    break;
                case 'Z':
                    boxName = "Boolean";
                    break;
                default:
                    throw new RuntimeException();
            }

            String boxClass = "java/lang/" + boxName;
            list.add(new MethodInsnNode(Opcodes.INVOKESTATIC, boxClass, "valueOf",
                    "(" + desc + ")L" + boxClass + ";"));
        }

        return list;
    }

    /**
     * ARETURN for references; IRETURN for B, C, I, S and Z.
     */
    public static InsnNode returnInsn(String desc) {
        if (desc.length() > 1) {
            return new InsnNode(Opcodes.ARETURN);
        } else {
            switch (desc.charAt(0)) {
                case 'B':
                case 'C':
                case 'I':
                case 'S':
                case 'Z':
                    return new InsnNode(Opcodes.IRETURN);
                case 'D':
                    return new InsnNode(Opcodes.DRETURN);
                case 'F':
                    return new InsnNode(Opcodes.FRETURN);
                case 'J':
                    return new InsnNode(Opcodes.LRETURN);
                // Unlike loadOpcode, V is accepted here and gives a plain RETURN.
                case 'V':
                    return new InsnNode(Opcodes.RETURN);
                default:
                    throw new IllegalArgumentException(desc);
            }
        }
    }

    // Turns matching calls into static calls to the replacement method; an instance
    // receiver becomes the first argument and, if requested, the caller is appended.
    @Override
    public final boolean redirectCalls(ClassNode classNode, MethodNode method) {
        // Each matching MethodInsnNode is changed in place, so labels and jumps around it stay
        // valid.
        ListIterator iterator = method.instructions.iterator();

        while (iterator.hasNext()) {
            AbstractInsnNode insn;
            if ((insn = (AbstractInsnNode) iterator.next()) instanceof
                    MethodInsnNode) {
                MethodInsnNode call = (MethodInsnNode) insn;
                if (!matchesCall(targetKey, call)) {
                    continue;
                }

                // For an instance call the receiver already on the stack becomes the first
                // parameter: owner a/B with "(I)V" becomes "(La/B;I)V". Static calls keep their
                // descriptor.
                if (call.getOpcode() != Opcodes.INVOKESTATIC) {
                    call.desc = "(L" + call.owner + ";" + call.desc.substring(1);
                }

                call.setOpcode(Opcodes.INVOKESTATIC);
                call.owner = newOwner;
                call.name = newMethodName;

                // The interface flag is cleared by reflection and any exception is ignored, so
                // this also runs where MethodInsnNode has no itf field; the new static call
                // targets a class method.
                try {
                    MethodInsnNode.class.getField("itf").setBoolean(call, false);
                } catch (Exception e) {
                }

                // ALOAD 0 is inserted right before the call, so the caller is pushed last and
                // becomes the last argument; reading slot 0 expects an instance method.
                // "(La/B;I)V" in class c/D becomes "(La/B;ILc/D;)V", and maxStack grows by one
                // because the writer does not recompute it.
                if (addsReceiverArg) {
                    method.instructions.insertBefore(call,
                            new VarInsnNode(Opcodes.ALOAD, 0));
                    call.desc = call.desc.replace(")", "L" + classNode.name + ";)");
                    method.maxStack++;
                }

                appliedCount++;
            }
        }

        // Always false, so transformClass does not strip frames on account of this patch alone.
        return false;
    }

    /**
     * A key matches if it equals the hash of any of four forms built from the mapped call: name,
     * name plus descriptor, owner/name, or owner/name plus descriptor. A key from a bare name
     * therefore matches that method on every owner.
     */
    public static boolean matchesCall(String key, MethodInsnNode call) {
        String owner = mapName(call.owner);
        String name = mapMethodName(call.owner, call.name, call.desc);
        String desc = remapDescriptor(call.desc);
        return key.equals(deobfName(name)) || key.equals(deobfName(name + desc))
                || key.equals(deobfName(owner + "/" + name))
                || key.equals(deobfName(owner + "/" + name + desc));
    }

    /**
     * Rewrites every class name inside a descriptor through FML's remapper and copies everything
     * else. "(La;I)Lb;" becomes "(L" + map(a) + ";I)L" + map(b) + ";"; array prefixes are copied,
     * so "[La;" keeps its '['.
     */
    public static String remapDescriptor(String desc) {
        StringBuilder builder = new StringBuilder();
        int nameStart = -1;

        for (int i = 0; i < desc.length(); i++) {
            char current = desc.charAt(i);
            // Inside a class name, characters are skipped until ';' completes it, so an 'L' within
            // the name is not taken as a new type.
            if (nameStart != -1) {
                if (current == ';') {
                    builder.append('L');
                    String className = desc.substring(nameStart, i);
                    builder.append(
                            FMLDeobfuscatingRemapper.INSTANCE.map(className));
                    builder.append(';');
                    nameStart = -1;
                }
            } else if (current == 'L') {
                nameStart = i + 1;
            } else {
                builder.append(current);
            }
        }

        return builder.toString();
    }

    private static void addMemberAccessPatch(
            String className, String member, Set modifiers) {
        // Stored under the class-level key so transformClass runs it once per class with a null
        // method.
        registerPatch(className, "K=BlMaS]CVQ,_BXr;Rmb,d]bO2]eREWQA3!oUkq*", new MemberAccessPatch(member, modifiers));
    }

    /**
     * Inverse of boxValue for an Object on the stack. References get a CHECKCAST: "Lx/Y;" casts to
     * x/Y and an array descriptor is used as is. Primitives cast to the wrapper and call its value
     * method, for example "I" gives CHECKCAST Integer and then intValue()I.
     */
    public static InsnList unboxValue(String desc) {
        InsnList list = new InsnList();
        if (desc.length() > 1) {
            list.add(new TypeInsnNode(Opcodes.CHECKCAST, desc.startsWith("L") ? desc.substring(1, desc.length() - 1) : desc));
        } else {
            String primitiveName = null;
            String boxName;
            switch (desc.charAt(0)) {
                case 'B':
                    boxName = "Byte";
                    break;
                case 'C':
                    boxName = "Character";
                    // char and int do not follow the lowercased wrapper name that fits the others,
                    // such as Double giving double.
                    primitiveName = "char";
                    break;
                case 'D':
                    boxName = "Double";
                    break;
                case 'F':
                    boxName = "Float";
                    break;
                case 'I':
                    boxName = "Integer";
                    primitiveName = "int";
                    break;
                case 'J':
                    boxName = "Long";
                    break;
                case 'S':
                    boxName = "Short";
                    break;
                case 'Z':
                    boxName = "Boolean";
                    break;
                default:
                    throw new RuntimeException();
            }

            if (primitiveName == null) {
                // Locale.ENGLISH keeps the lowercasing independent of the default locale.
                primitiveName = boxName.toLowerCase(Locale.ENGLISH);
            }

            String boxClass = "java/lang/" + boxName;
            list.add(new TypeInsnNode(Opcodes.CHECKCAST, boxClass));
            list.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, boxClass, primitiveName + "Value",
                    "()" + desc));
        }

        return list;
    }

    /**
     * Applies patches to one class's bytes and returns the rewritten bytes. Class-level patches
     * run first with a null method. Then for each method the every-method list runs, followed by
     * lists keyed by the hashed mapped name and by the hashed name plus mapped descriptor; one
     * method can draw patches from all three.
     */
    public static byte[] transformClass(byte[] bytes, MapHolder patches) {
        ClassReader reader = new ClassReader(bytes);
        ClassNode classNode = new ClassNode();
        // Flags 0 keep frames and debug information in the tree.
        reader.accept(classNode, 0);
        List classPatches;
        if ((classPatches = Util.getPatches(patches,
                "K=BlMaS]CVQ,_BXr;Rmb,d]bO2]eREWQA3!oUkq*")) != null) {
            for (ClassPatch patch : (List<ClassPatch>) classPatches) {
                patch.redirectCalls(classNode, null);
            }
        }

        List globalPatches = Util.getPatches(patches,
                "88a;?W3Q1J>1W7dP2[l`2XD;lDf<>.T9]CkAjrQO");
        for (MethodNode method : classNode.methods) {
            boolean changed = false;
            if (globalPatches != null) {
                for (ClassPatch patch : (List<ClassPatch>) globalPatches) {
                    // changed is ORed, so one patch reporting a change is enough to strip the
                    // method's frames.
                    changed |= patch.redirectCalls(classNode, method);
                }
            }

            String methodName = mapMethodName(classNode.name, method.name, method.desc);
            List namePatches;
            if ((namePatches = Util.getPatches(patches, deobfName(methodName))) != null) {
                for (ClassPatch patch : (List<ClassPatch>) namePatches) {
                    changed |= patch.redirectCalls(classNode, method);
                }
            }

            List descPatches;
            if ((descPatches = Util.getPatches(patches, deobfName(
                    methodName + remapDescriptor(method.desc)))) != null) {
                for (ClassPatch patch : (List<ClassPatch>) descPatches) {
                    changed |= patch.redirectCalls(classNode, method);
                }
            }

            // Frames are no longer valid once a method was changed.
            if (changed) {
                Iterator insns = method.instructions.iterator();

                while (insns.hasNext()) {
                    if (insns.next() instanceof FrameNode) {
                        insns.remove();
                    }
                }
            }
        }

        // Flags 0 mean ASM computes neither maxStack nor frames, so patches must keep maxStack
        // right themselves, as redirectCalls does.
        ClassWriter writer = new ClassWriter(0);
        // With permissiveMode set, output passes through ASM's CheckClassAdapter, which checks the
        // class as it is written.
        if (CoreTransformer.permissiveMode) {
            classNode.accept(new CheckClassAdapter(writer));
        } else {
            classNode.accept(writer);
        }

        return writer.toByteArray();
    }

    public static void logErrorMessage(String message) {
        MiteRen.getLogger().error(message);
    }

    public static String mapFieldName(String owner, String name,
            String desc) {
        // Maps a runtime field name through FML's remapper, using owner and descriptor.
        return FMLDeobfuscatingRemapper.INSTANCE.mapFieldName(owner, name,
                desc);
    }

    /**
     * Text between the parentheses, e.g. "(IJ)V" gives "IJ".
     */
    public static String argsPart(String desc) {
        return desc.substring(1, desc.lastIndexOf(')'));
    }

    public static String returnType(String desc) {
        // Text after the last ')', for example "(IJ)Z" gives "Z"; stackEffect treats "V" as no
        // push.
        return desc.substring(desc.lastIndexOf(')') + 1);
    }

    /**
     * Adds a patch under className and key, creating the holder on first use. Registering an equal
     * patch twice under the same key fails with AssertionError unless class dumping is on. Every
     * class name registered here is added to pendingClasses.
     */
    private static void registerPatch(String className, String key,
            ClassPatch patch) {
        MapHolder holder;
        if ((holder = getPatchList(className)) == null) {
            holder = new MapHolder();
            patchesByKey.put(className, holder);
        }

        if (!CoreTransformer.dumpClasses && Util.getOrCreatePatches(holder, key, true).contains(patch)) {
            throw new AssertionError();
        }

        Util.addPatch(holder, key, patch);
        // A class stays in the set until removed elsewhere; logSummary lists whatever is left.
        pendingClasses.add(className);
    }

    public static String mapName(String name) {
        // Maps a runtime internal class name through FML's remapper.
        return FMLDeobfuscatingRemapper.INSTANCE.map(name);
    }

    public static boolean isEnabled() {
        // Always true.
        return true;
    }

    /**
     * The first figure is totalClasses minus the class names still in pendingClasses. The remaining
     * names are then traced as hashes separated by spaces.
     */
    public static void logSummary() {
        MiteRen.getLogger().debug("{} / {} applied",
                totalClasses - pendingClasses.size(), totalClasses);
        StringBuilder builder = new StringBuilder();

        for (String key : (Set<String>) pendingClasses) {
            if (builder.length() > 0) {
                builder.append(' ');
            }

            builder.append(hashName(key));
        }

        // The trace line holds only hashes, one per class key still pending.
        MiteRen.getLogger().trace(builder);
    }

    public static boolean isMinecraftPresent() {
        // Probes once for the class file of the client main class under its runtime name, obtained
        // with FML's unmap; later calls return the cached answer.
        if (!minecraftChecked) {
            minecraftChecked = true;
            minecraftPresent = ReturnOpcodes.class.getResource(
                    "/" + FMLDeobfuscatingRemapper.INSTANCE.unmap("net/minecraft/client/Minecraft") + ".class") !=
                    null;
        }

        return minecraftPresent;
    }

    /**
     * Private: instances are made only through addRedirect, which also registers them.
     */
    private StaticRedirectTransformer(String targetKey, String newOwner, String newMethodName,
            int expectedCount, boolean addsReceiverArg) {
        this.targetKey = targetKey;
        this.newOwner = newOwner;
        this.newMethodName = newMethodName;
        this.expectedCount = expectedCount;
        this.addsReceiverArg = addsReceiverArg;
    }
}
