/*
 * Tests OpenHashMap as a java.util.Map, including growth, removal inside collision runs and null
 * values. It also tests the entry-set views that ReflectUtil.entrySetOf gives over the
 * IntObjectMap and LongObjectMap arrays, plus FlattenedValuesSet and LongBitSet equality. map
 * builds an OpenHashMap from alternating keys and values, while the two place helpers fill the int
 * and long maps directly through their arrays.
 */
package miteren;

import static org.junit.Assert.*;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Random;
import java.util.Set;

import org.junit.Test;

public class OpenHashMapTest
{
    private static OpenHashMap map(Object... kv)
    {
        OpenHashMap m = new OpenHashMap((byte)0);

        for (int i = 0; i < kv.length; i += 2)
        {
            // An odd number of arguments throws ArrayIndexOutOfBoundsException at kv[i + 1].
            m.put(kv[i], kv[i + 1]);
        }

        return m;
    }

    // The maps have no put: a key goes to the one free slot where lookup then finds it.
    private static void place(IntObjectMap m, int k, Object v)
    {
        // Tries empty slots from 0 upward, and the loop ends only once lookup finds the key, so
        // the key must have a slot that lookup reaches.
        for (int s = 0; ; s++)
        {
            if (m.keys[s] == m.emptyKey)
            {
                m.keys[s] = k;
                m.values[s] = v;

                // This is an identity comparison: the very object v must come back, not just an
                // equal one.
                if (ReflectUtil.lookup(m, k) == v)
                {
                    m.count++;
                    return;
                }

                // A slot that lookup cannot reach is emptied again, so no stray entry stays in the
                // arrays.
                m.keys[s] = m.emptyKey;
                m.values[s] = null;
            }
        }
    }

    private static void place(LongObjectMap m, long k, Object v)
    {
        for (int s = 0; ; s++)
        {
            if (m.keys[s] == m.emptyKey)
            {
                m.keys[s] = k;
                m.values[s] = v;

                if (ReflectUtil.lookup(m, k) == v)
                {
                    m.count++;
                    return;
                }

                m.keys[s] = m.emptyKey;
                m.values[s] = null;
            }
        }
    }

    @Test
    public void behavesAsMap()
    {
        OpenHashMap m = map("a", 1, "b", 2);

        assertEquals(1, m.get("a"));
        assertNull(m.get("z"));
        assertTrue(m.containsKey("b"));
        assertFalse(m.containsKey("z"));
        assertTrue(m.containsValue(2));
        assertFalse(m.containsValue(3));
        // put returns the replaced value and remove returns the removed one, then null once the
        // key is gone.
        assertEquals(2, m.put("b", 3));
        assertEquals(3, m.remove("b"));
        assertNull(m.remove("b"));
        // Copying through the entry set leaves exactly the one remaining entry.
        assertEquals(Collections.singletonMap("a", 1), new HashMap(m));
    }

    @Test
    public void rehashPast160EntriesKeepsEveryEntry()
    {
        OpenHashMap m = map();

        for (int i = 0; i < 200; i++)
        {
            m.put("k" + i, i);
            // i + 1 entries are present at this point: 160 still fit in 256 slots, and the 161st,
            // at i = 160, doubles the table to 512.
            assertEquals(i < 160 ? 256 : 512, m.keys.length);
        }

        assertEquals(200, m.size());

        for (int i = 0; i < 200; i++)
        {
            assertEquals(i, m.get("k" + i));
        }
    }

    @Test
    public void clearEmptiesTheMap()
    {
        OpenHashMap m = map("a", null, "b", 2);

        m.clear();
        assertTrue(m.isEmpty());
        assertFalse(m.containsKey("a"));
        // After clear, no slot may report the earlier null value as present.
        assertFalse(m.containsValue(null));
        assertFalse(m.entrySet().iterator().hasNext());
        m.put("b", 3);
        assertEquals(3, m.get("b"));
    }

    @Test
    public void viewsReadAndRemoveThroughIterators()
    {
        OpenHashMap m = map("a", 1, "b", 2, "c", 3, "d", 4);

        assertEquals(new HashSet(Arrays.asList("a", "b", "c", "d")), new HashSet(m.keySet()));
        assertEquals(new HashSet(Arrays.asList(1, 2, 3, 4)), new HashSet(m.values()));
        assertTrue(m.entrySet().contains(new SimpleEntry("c", 3)));
        assertFalse(m.entrySet().contains(new SimpleEntry("c", 4)));

        for (Iterator it = m.keySet().iterator(); it.hasNext();)
        {
            if (it.next().equals("a"))
            {
                it.remove();
            }
        }

        for (Iterator it = m.values().iterator(); it.hasNext();)
        {
            if (it.next().equals(2))
            {
                it.remove();
            }
        }

        Iterator it = m.entrySet().iterator();

        try
        {
            // remove before any next has no current entry and must throw.
            it.remove();
            fail();
        }
        catch (IllegalStateException e)
        {
        }

        while (it.hasNext())
        {
            if (((Map.Entry)it.next()).getKey().equals("c"))
            {
                it.remove();
            }
        }

        try
        {
            // The iterator is exhausted once the loop ends.
            it.next();
            fail();
        }
        catch (NoSuchElementException e)
        {
        }

        assertEquals(Collections.singletonMap("d", 4), new HashMap(m));
        assertEquals(1, m.values().size());
        // The entry set equals another map's entry set by content alone.
        assertEquals(Collections.singletonMap("d", 4).entrySet(), m.entrySet());
    }

    @Test
    public void iteratorRemoveStillVisitsTheKeyShiftedBack()
    {
        // "Aa", "BB" and "C#" share one hashCode, so they fill one run of slots.
        OpenHashMap m = map("Aa", 1, "BB", 2, "C#", 3);
        List seen = new ArrayList();

        for (Iterator it = m.keySet().iterator(); it.hasNext();)
        {
            Object k = it.next();

            seen.add(k);

            // Removes "Aa" and "BB" as they are seen. Each removal shifts later run members back,
            // yet all three keys must still be visited in order.
            if (!k.equals("C#"))
            {
                it.remove();
            }
        }

        assertEquals(Arrays.asList("Aa", "BB", "C#"), seen);
        assertEquals(Collections.singletonMap("C#", 3), new HashMap(m));
    }

    @Test
    public void removalClosesGapsInDenseRuns()
    {
        OpenHashMap m = map();
        // The fixed seed keeps the keys reproducible, and 160 entries is the most that 256 slots
        // hold, so the runs are dense.
        Random r = new Random(5);
        List keys = new ArrayList();

        while (keys.size() < 160)
        {
            Integer k = r.nextInt();

            // Each value equals its key and is never null, so null from put means the key was new.
            if (m.put(k, k) == null)
            {
                keys.add(k);
            }
        }

        for (int i = 0; i < 160; i += 2)
        {
            assertEquals(keys.get(i), m.remove(keys.get(i)));
        }

        assertEquals(80, m.size());

        for (int i = 0; i < 160; i++)
        {
            // Every odd-indexed key must still be found; a removal that left a plain hole would
            // cut its run and hide the keys behind it.
            assertEquals(i % 2 == 0 ? null : keys.get(i), m.get(keys.get(i)));
        }
    }

    @Test
    public void nullValueIsKeptApartFromAbsentKey()
    {
        OpenHashMap m = map("a", null);

        assertTrue(m.containsKey("a"));
        assertTrue(m.containsValue(null));
        // keySet().remove reports presence, so a key with a null value still returns true.
        assertFalse(m.keySet().remove("z"));
        assertTrue(m.keySet().remove("a"));
        assertTrue(m.isEmpty());

        try
        {
            // Null keys are refused outright.
            m.put(null, 1);
            fail();
        }
        catch (IllegalArgumentException e)
        {
        }
    }

    @Test
    public void intMapViewReadsRemovesAndClearsItsArrays()
    {
        IntObjectMap m = new IntObjectMap();
        Set entries = ReflectUtil.entrySetOf(m);
        Random r = new Random(7);
        Map expected = new HashMap();

        while (expected.size() < 150)
        {
            int k = r.nextInt();

            // Zero and repeated keys are skipped, so exactly 150 distinct nonzero keys are placed.
            if (k != 0 && !expected.containsKey(k))
            {
                expected.put(k, "v" + k);
                place(m, k, expected.get(k));
            }
        }

        assertEquals(expected.entrySet(), new HashSet(entries));

        for (Iterator it = entries.iterator(); it.hasNext();)
        {
            Map.Entry e = (Map.Entry)it.next();

            // % keeps the sign, so -3 % 2 is -1 and negative odd keys are removed too.
            if (((Integer)e.getKey()) % 2 != 0)
            {
                it.remove();
                expected.remove(e.getKey());
            }
        }

        // Its result is not checked; the size check after it must hold either way.
        entries.remove(new SimpleEntry(1, null));
        assertEquals(expected.size(), entries.size());
        assertEquals(expected.entrySet(), new HashSet(entries));

        for (Object e : expected.entrySet())
        {
            assertTrue(entries.contains(e));
        }

        // clear must empty the view's backing arrays, so that size and iteration both show
        // nothing.
        entries.clear();
        assertEquals(0, entries.size());
        assertFalse(entries.iterator().hasNext());
    }

    @Test
    public void longMapViewReadsRemovesAndClearsItsArrays()
    {
        LongObjectMap m = new LongObjectMap();
        Set entries = ReflectUtil.entrySetOf(m);
        Random r = new Random(9);
        Map expected = new HashMap();

        while (expected.size() < 150)
        {
            long k = r.nextLong();

            if (k != 0 && !expected.containsKey(k))
            {
                expected.put(k, "v" + k);
                place(m, k, expected.get(k));
            }
        }

        assertEquals(expected.entrySet(), new HashSet(entries));
        // An entry whose value differs from the map's is not removed.
        assertFalse(entries.remove(new SimpleEntry(1L, "x")));
        // An absent key with a null value counts as contained, yet nothing may be deleted.
        entries.remove(new SimpleEntry(1L, null));
        assertEquals(150, entries.size());

        for (Object k : new ArrayList(expected.keySet()))
        {
            if ((Long)k % 2 != 0)
            {
                // expected.remove(k) hands back the mapped value, so the entry matches and the
                // removal must report true.
                assertTrue(entries.remove(new SimpleEntry(k, expected.remove(k))));
            }
        }

        assertEquals(expected.entrySet(), new HashSet(entries));

        for (Object e : expected.entrySet())
        {
            assertTrue(entries.contains(e));
        }

        entries.clear();
        assertEquals(0, entries.size());
        assertFalse(entries.iterator().hasNext());
    }

    @Test
    public void flattenedValuesSetListsEachPair()
    {
        MapHolder h = new MapHolder();

        h.map.put("a", new ArrayList(Arrays.asList(1, 2)));
        // An empty list adds no pair, so the three pairs come from two keys.
        h.map.put("b", new ArrayList());
        h.map.put("c", new ArrayList(Arrays.asList(3)));

        Set pairs = new FlattenedValuesSet(h);
        Set expected = new HashSet(Arrays.asList(new SimpleEntry("a", 1), new SimpleEntry("a", 2),
                new SimpleEntry("c", 3)));

        assertEquals(3, pairs.size());
        assertEquals(expected, new HashSet(pairs));
    }

    @Test
    public void bitSetsCompareWordsUpToLastIndexOnly()
    {
        LongBitSet a = new LongBitSet(), b = new LongBitSet();

        a.words[0] = 1;
        // With the starting lastIndex even word 0 is left out, so a difference there still
        // compares equal.
        assertEquals(a, b);
        a.lastIndex = b.lastIndex = 70;
        b.words[0] = 1;
        b.words[2] = 1;
        assertEquals(a, b);
        // At lastIndex 70, word 2 was ignored above, but word 1 counts, so setting it in b alone
        // breaks equality.
        b.words[1] = 1;
        assertNotEquals(a, b);
    }
}
