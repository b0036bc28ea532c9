/*
 * Checks two debug features tied to system properties. DebugWorldFields must resolve its World
 * field, and ThreadCheckedList must refuse every change made from a thread other than the one that
 * created it. setUp sets the properties and starts TestHost before any test touches those classes.
 */
package miteren;

import static org.junit.Assert.*;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import net.minecraft.world.World;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The debug properties are read when their classes load, so they are set before.
 */
public class DebugPropertiesTest
{
    @BeforeClass
    public static void setUp() throws IOException
    {
        System.setProperty("miteren.debug.fwel", "");
        System.setProperty("miteren.debug.checkthread", "");
        TestHost.start(null);
    }

    @Test
    public void debugWorldFieldsLooksUpItsFieldUnderTheProperty()
    {
        assertEquals("field_147484_a", DebugWorldFields.worldField.getName());
        assertEquals(World.class, DebugWorldFields.worldField.getDeclaringClass());
        assertNotNull(DebugWorldFields.worldFieldCache);
    }

    @Test
    public void threadCheckedListRefusesEveryChangeFromAnotherThread() throws Exception
    {
        final ThreadCheckedList list = new ThreadCheckedList(new ArrayList(Arrays.asList("a", "b")));
        // Covers every mutating path, including the ones reached only through iterator and
        // listIterator.
        final List<Runnable> changes = Arrays.<Runnable>asList(
            () -> list.add("c"), () -> list.add(0, "c"), () -> list.addAll(Arrays.asList("c")),
            () -> list.remove("a"), () -> list.remove(0), () -> list.removeAll(Arrays.asList("a")),
            () -> list.set(0, "c"), () -> list.clear(), () -> list.listIterator().add("c"),
            () -> { Iterator it = list.iterator(); it.next(); it.remove(); },
            () -> { ListIterator it = list.listIterator(); it.next(); it.set("c"); },
            () -> { ListIterator it = list.listIterator(); it.next(); it.remove(); });
        final List<Throwable> causes = new ArrayList<Throwable>();
        Thread t = new Thread(() ->
        {
            for (Runnable change : changes)
            {
                // Each refusal is caught so the remaining changes still run, and its cause is kept
                // for checking.
                try { change.run(); } catch (ConcurrentModificationException e) { causes.add(e.getCause()); }
            }
        });
        t.start();
        // join makes the other thread's additions to causes visible here.
        t.join();

        assertEquals(changes.size(), causes.size());
        // Every refusal carries the very same creationTrace instance as its cause.
        for (Throwable cause : causes) assertSame(list.creationTrace, cause);
        // Refused changes leave both the delegate and the modified flag untouched.
        assertEquals(Arrays.asList("a", "b"), list.delegate);
        assertFalse(list.modified);
        // On the creating thread the same call succeeds, and a fresh listIterator adds at index 0.
        list.listIterator().add("c");
        assertTrue(list.modified);
        assertEquals(Arrays.asList("c", "a", "b"), list.delegate);
    }
}
