/*
 * Checks each patch kind along the same chain: one patch goes into a fresh MapHolder,
 * transformClass rewrites the fixture's bytes, load defines the result in a new loader, and call
 * invokes it by reflection. StartupTest reuses bytes, load and call. Besides the returned value,
 * each test checks isComplete, which is expected to be false where the patch found nothing to act
 * on.
 */
package miteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.util.EnumSet;

import org.junit.Test;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;

/**
 * Each patch kind run through StaticRedirectTransformer.transformClass on PatchFixture, whose
 * patched copy is then loaded and called. Keys are made from the plain names with deobfName.
 */
public class PatchKindsTest
{
    /**
     * Holder key for patches that act on the whole class rather than on one method.
     */
    private static final String CLASS_LEVEL = "K=BlMaS]CVQ,_BXr;Rmb,d]bO2]eREWQA3!oUkq*";
    private static final String HOOKS = "miteren/PatchFixture$PatchHooks";

    static String key(String name)
    {
        return StaticRedirectTransformer.deobfName(name);
    }

    static byte[] bytes(String className) throws Exception
    {
        // A binary name such as miteren.PatchFixture$Scaler becomes the resource
        // /miteren/PatchFixture$Scaler.class.
        InputStream in = PatchKindsTest.class.getResourceAsStream("/" + className.replace('.', '/') + ".class");
        byte[] data = new byte[in.available()];

        // The buffer size is taken from available(), and read may return fewer bytes than asked,
        // so the loop keeps reading until the array is full.
        for (int n = 0; n < data.length;)
        {
            n += in.read(data, n, data.length - n);
        }

        in.close();

        return data;
    }

    /**
     * Loads PatchFixture from the bytes and its nested classes anew, so that they link to each
     * other and not to the copies the tests were compiled against.
     */
    static Class<?> load(final byte[] patched) throws Exception
    {
        return new ClassLoader(PatchKindsTest.class.getClassLoader())
        {
            @Override
            protected synchronized Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException
            {
                // Checking first makes a second request for a name return the class this loader
                // already defined, because defining the same name twice throws LinkageError.
                Class<?> c = findLoadedClass(name);

                // The prefix matches the outer class and its nested classes ($Scaler,
                // $PatchHooks). Every other name is left to the parent.
                if (c != null || !name.startsWith("miteren.PatchFixture"))
                {
                    return c != null ? c : super.loadClass(name, resolve);
                }

                try
                {
                    // Only the outer class gets the patched bytes. Nested classes are read
                    // unchanged from the classpath, but they are defined here, so they link to the
                    // patched copy.
                    byte[] b = name.equals("miteren.PatchFixture") ? patched : bytes(name);

                    return defineClass(name, b, 0, b.length);
                }
                catch (Exception e)
                {
                    throw new ClassNotFoundException(name, e);
                }
            }
        }.loadClass("miteren.PatchFixture");
    }

    /**
     * A new holder per call keeps one test's patch from reaching another test's transform.
     */
    static Class<?> patch(String methodKey, ClassPatch patch) throws Exception
    {
        MapHolder holder = new MapHolder();

        Util.addPatch(holder, methodKey, patch);

        return load(StaticRedirectTransformer.transformClass(bytes("miteren.PatchFixture"), holder));
    }

    /**
     * Each call makes a new instance through the no-argument constructor and invokes the first
     * public method with that name. Overloads are not told apart.
     */
    static Object call(Class<?> c, String method, Object... args) throws Exception
    {
        Object fixture = c.newInstance();

        for (java.lang.reflect.Method m : c.getMethods())
        {
            if (m.getName().equals(method))
            {
                return m.invoke(fixture, args);
            }
        }

        throw new NoSuchMethodException(method);
    }

    @Test
    public void ignorePatchDropsTheCallAndLeavesZero() throws Exception
    {
        IgnorePatch patch = new IgnorePatch(key("miteren/PatchFixture/work(I)I"));

        // twice(4) gives 10 unpatched. With the work call dropped, the value that is doubled is 0,
        // so the result is 0.
        assertEquals(0, call(patch(key("twice"), patch), "twice", 4));
        assertTrue(patch.isComplete());
        // Calls of other methods stay.
        assertEquals(10, call(patch(key("twice"), new IgnorePatch(key("other"))), "twice", 4));
    }

    @Test
    public void constructorInlinerTurnsNewIntoStaticCall() throws Exception
    {
        // The StringBuilder creation in make goes to PatchHooks.make, which receives "made" and
        // returns "hooked made".
        ConstructorInliner patch = new ConstructorInliner(key("java/lang/StringBuilder"), HOOKS, "make", 1);

        assertEquals("hooked made", call(patch(key("make"), patch), "make").toString());
        assertTrue(patch.isComplete());
    }

    @Test
    public void fieldCallPatchReplacesFieldReadAndCall() throws Exception
    {
        FieldCallPatch patch = new FieldCallPatch(HOOKS, "scale",
                new FieldInsnNode(Opcodes.GETFIELD, key("miteren/PatchFixture"), key("scaler"), null), 1,
                new MethodInsnNode(Opcodes.INVOKEVIRTUAL, key("miteren/PatchFixture$Scaler"), key("scale"), null), 1);

        // The hook that takes the fixture gives 3 * 7 = 21, where the unpatched method gives 3 * 2
        // = 6.
        assertEquals(21, call(patch(key("viaField"), patch), "viaField", 3));
        assertTrue(patch.isComplete());

        // A ClassRef of another type leaves the read alone, and the expected counts then fail.
        FieldCallPatch typed = new FieldCallPatch(HOOKS, "scale",
                new FieldInsnNode(Opcodes.GETFIELD, key("miteren/PatchFixture"), key("scaler"), null), 1,
                new MethodInsnNode(Opcodes.INVOKEVIRTUAL, key("miteren/PatchFixture$Scaler"), key("scale"), null), 1,
                new ClassRef(key("java/lang/String")));

        // 6 is the unpatched 3 * 2, showing that the read and the call both stayed.
        assertEquals(6, call(patch(key("viaField"), typed), "viaField", 3));
        assertFalse(typed.isComplete());
    }

    @Test
    public void redirectAppendingTheCallerAtTheDeepestPointVerifies() throws Exception
    {
        // The constructor is not public, so the test reaches it through reflection.
        Constructor<StaticRedirectTransformer> make = StaticRedirectTransformer.class.getDeclaredConstructor(
                String.class, String.class, String.class, int.class, boolean.class);

        make.setAccessible(true);

        // The call in viaField runs with the stack at its deepest, so the appended caller needs one slot more.
        StaticRedirectTransformer patch = make.newInstance(key("scale"), HOOKS, "scale", 1, true);

        // 3 * 5 = 15 shows that the three-argument overload ran, with the caller appended after
        // the Scaler and the argument.
        assertEquals(15, call(patch(key("viaField"), patch), "viaField", 3));
        assertTrue(patch.isComplete());
    }

    @Test
    public void insertCallPatchCallsAtStartAndBeforeReturn() throws Exception
    {
        Class<?> start = patch(key("touch"), new InsertCallPatch(InsertPoint.START, HOOKS, "enter", true));
        // Each loaded class is a separate copy, so seen starts at 0 for both fixtures.
        Object fixture = start.newInstance();

        start.getMethod("touch").invoke(fixture);
        // With START the hook runs first: 0 + 10, then the increment, giving 11.
        assertEquals(11, start.getField("seen").get(fixture));

        Class<?> end = patch(key("touch"), new InsertCallPatch(InsertPoint.END, HOOKS, "enter", true));

        fixture = end.newInstance();
        end.getMethod("touch").invoke(fixture);
        // With END the increment runs first and then the hook, which also gives 11. Equal totals
        // show that the hook ran once and the original increment stayed.
        assertEquals(11, end.getField("seen").get(fixture));
    }

    @Test
    public void classLevelPatchesAddFieldsAndChangeAccess() throws Exception
    {
        MapHolder holder = new MapHolder();
        // No member of the fixture has this name, so the patch cannot complete.
        MemberAccessPatch unknown = new MemberAccessPatch(key("missing"), EnumSet.of(AccessModifier.Public));

        // The field name is not passed through key. Descriptor J gives the long type checked
        // below.
        Util.addPatch(holder, CLASS_LEVEL, new AddFieldPatch("FCx", "J"));
        Util.addPatch(holder, CLASS_LEVEL, new MemberAccessPatch(key("hidden"), EnumSet.of(AccessModifier.Public)));
        Util.addPatch(holder, CLASS_LEVEL, unknown);
        Util.addPatch(holder, key("twice(I)I"), new AccessPatch(EnumSet.of(AccessModifier.Protected)));

        // All four patches share one holder and are applied in a single transform.
        Class<?> c = load(StaticRedirectTransformer.transformClass(bytes("miteren.PatchFixture"), holder));

        assertEquals(long.class, c.getField("FCx").getType());
        assertTrue(Modifier.isPublic(c.getDeclaredMethod("hidden").getModifiers()));
        // Protected never narrows a public method.
        assertTrue(Modifier.isPublic(c.getDeclaredMethod("twice", int.class).getModifiers()));
        assertFalse(unknown.isComplete());
    }
}
