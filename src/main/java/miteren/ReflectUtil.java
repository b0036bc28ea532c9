/*
 * Static helpers grouped by the classes that use them. The config part reads INI text line by line
 * into a ConfigNode tree of sections and ConfigEntry values, and writes the tree back. The startup
 * part locates and checks the jar, and the reflection part finds fields and methods up the
 * superclass chain. The map part implements open-addressing tables with linear probing,
 * backward-shift deletion and slot-scanning iterators, working directly on the fields of
 * OpenHashMap, IntObjectMap and LongObjectMap.
 */
package miteren;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * Helpers of the config, the startup, the open-addressing maps and the reflective lookups.
 */
public final class ReflectUtil
{
    // ---- config (ConfigNode, ConfigEntry, ConfigParseException) ----

    /**
     * The user's config file, named in the messages of values that can't be used.
     */
    public static final String CONFIG_FILE = "miteren.ini";

    /**
     * Reads the bundled INI text into the tree.
     */
    public static void parseConfig(ConfigNode root, InputStream in) throws IOException
    {
        // Errors in the bundled text are reported under the name config.ini.
        readConfig(root, in, "config.ini");
    }

    /**
     * Overlays the user's file: its values replace the defaults, and keys and sections that the
     * defaults lack are added.
     */
    public static void readConfigFile(ConfigNode root, File f) throws IOException
    {
        // readConfig closes this stream in its finally block.
        readConfig(root, new FileInputStream(f), f.getPath());
    }

    /**
     * Lines are "[section]", "key = value", "# comment" or blank. Comment lines belong to the
     * section or entry below them. A key already in the section keeps its comment and takes the
     * new value.
     */
    private static void readConfig(ConfigNode root, InputStream in, String file) throws IOException
    {
        // Decodes as UTF-8 whatever the platform default is.
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        // Stays null until the first header, so entries before it are rejected.
        ConfigNode section = null;
        // Collects consecutive comment lines until the next header or entry takes them.
        StringBuilder comment = new StringBuilder();
        int lineNumber = 0;

        try
        {
            for (String line; (line = reader.readLine()) != null;)
            {
                // Counted before blank lines are skipped, so the numbers match the file.
                lineNumber++;
                line = line.trim();

                if (line.isEmpty())
                {
                    continue;
                }

                if (line.startsWith("#"))
                {
                    line = line.substring(1);
                    // Drops the '#' and at most one following space, so "#  x" keeps " x".
                    // Consecutive comment lines are joined with newlines.
                    comment.append(comment.length() > 0 ? "\n" : "").append(line.startsWith(" ") ? line.substring(1) : line);

                    continue;
                }

                // A header that contains '=' is still read as a header, because the header test
                // comes first.
                int separator = line.indexOf('=');

                if (line.startsWith("[") && line.endsWith("]"))
                {
                    String name = line.substring(1, line.length() - 1).trim();

                    // A repeated header reopens the existing section and keeps its first comment.
                    // This is how the user's file merges into the defaults.
                    if ((section = (ConfigNode) root.children.get(name)) == null)
                    {
                        root.children.put(name, section = new ConfigNode(root, name, comment.toString()));
                    }
                }
                else if (separator > 0 && section != null)
                {
                    // Only the first '=' splits, so "a = b = c" gives key "a" and value "b = c".
                    String key = line.substring(0, separator).trim();
                    ConfigEntry old = (ConfigEntry) section.attributes.get(key);

                    // An entry that replaces an old one keeps the old comment but takes the new
                    // value and line number.
                    section.attributes.put(key, new ConfigEntry(key, old != null ? old.comment : comment.toString(), line.substring(separator + 1).trim(), lineNumber, (byte) 0));
                }
                else
                {
                    // A line with no '=' after its first character, such as "=x" or "foo", or an
                    // entry before any section, stops the read.
                    throw new ConfigParseException(file, lineNumber, section == null ? "Entry outside a section" : "Can't read this line");
                }

                // A comment attaches only to the next header or entry, so the buffer is cleared
                // after each one.
                comment.setLength(0);
            }
        }
        catch (IOException e)
        {
            // Read errors become a config error that carries the last line number reached.
            throw new ConfigParseException(file, lineNumber, "Can't read the file", e);
        }
        finally
        {
            // Closing the reader also closes the underlying stream, the user's file included.
            reader.close();
        }
    }

    /**
     * Writes the tree back, comments included, so that reading it again gives the same tree.
     */
    public static void writeConfigFile(ConfigNode root, File f) throws IOException
    {
        // Sections and entries are written in the maps' iteration order.
        StringBuilder s = new StringBuilder();

        for (ConfigNode section : (Iterable<ConfigNode>) root.children.values())
        {
            // A section keeps its comment in its value field.
            appendComment(s, section.value);
            s.append('[').append(section.name).append("]\n");

            for (ConfigEntry entry : (Iterable<ConfigEntry>) section.attributes.values())
            {
                appendComment(s, entry.comment);
                s.append(entry.key).append(" = ").append(entry.value).append('\n');
            }

            // A blank line separates sections; readConfig skips it on the way back in.
            s.append('\n');
        }

        Util.writeFile(f, Util.toBytes(s.toString()));
    }

    private static void appendComment(StringBuilder s, String comment)
    {
        if (comment != null && !comment.isEmpty())
        {
            // The -1 limit keeps trailing empty lines. They are written as a bare "#", which reads
            // back as an empty comment line.
            for (String line : comment.split("\n", -1))
            {
                s.append(line.isEmpty() ? "#" : "# " + line).append('\n');
            }
        }
    }

    public static String formatMessage(String file, int line, String msg)
    {
        return file + ", line " + line + ": " + msg;
    }

    public static String formatMessage(String file, ConfigEntry entry)
    {
        // Uses the entry's own line number in the config and quotes its raw value.
        return formatMessage(file, entry.lineNumber, "Invalid value \"" + entry.value + "\" for " + entry.key);
    }

    // ---- startup (MiteRen) ----

    /**
     * The jar or folder that holds MiteRen's classes, null when that can't be told.
     */
    public static File findCoreJar()
    {
        try
        {
            // Any failure, such as a missing code source or a location that is not a file URI,
            // gives null.
            return new File(MiteRen.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Whether the SHA-256 digest of the file equals the expected one.
     */
    public static boolean verifyChecksum(File f, byte[] expected) throws IOException
    {
        // Reads the whole file into memory before hashing.
        return Arrays.equals(Util.digest(Files.readAllBytes(f.toPath())), expected);
    }

    public static byte[] readFileBytes(File f, byte[] fallback)
    {
        try
        {
            return Files.readAllBytes(f.toPath());
        }
        catch (IOException e)
        {
            // Read errors give the fallback rather than an exception.
            return fallback;
        }
    }

    public static RuntimeException fatalError(String msg)
    {
        // Returned rather than thrown, so a caller can write throw fatalError(...).
        return new RuntimeException(msg);
    }

    /**
     * The field's value, static when the instance is null.
     */
    public static Object getFieldValue(Class c, String name, Object instance)
    {
        try
        {
            // A null instance reads a static field; the access failure is wrapped in an unchecked
            // exception.
            return findField(c, name).get(instance);
        }
        catch (IllegalAccessException e)
        {
            throw new RuntimeException(e);
        }
    }

    // ---- reflective lookups of Minecraft members ----

    public static Field findField(Class c, String name)
    {
        // The nearest declaration wins; the field keeps the class that declares it.
        for (Class k = c; k != null; k = k.getSuperclass())
        {
            try
            {
                Field f = k.getDeclaredField(name);
                // Makes private and protected fields readable through the returned Field.
                f.setAccessible(true);
                return f;
            }
            catch (NoSuchFieldException e)
            {
            }
        }

        // Only the superclass chain is searched, never interfaces.
        throw new RuntimeException("Field " + c.getName() + "." + name + " not found");
    }

    public static Method findMethod(Class c, String name, Class... params)
    {
        // The nearest declaration wins; the method keeps the class that declares it.
        for (Class k = c; k != null; k = k.getSuperclass())
        {
            try
            {
                // Parameter types must match exactly; getDeclaredMethod does no widening or
                // subtype matching.
                Method m = k.getDeclaredMethod(name, params);
                m.setAccessible(true);
                return m;
            }
            catch (NoSuchMethodException e)
            {
            }
        }

        // Reached only when no class in the chain declares the method.
        throw new RuntimeException("Method " + c.getName() + "." + name + " not found");
    }

    // ---- open-addressing maps ----

    public static final Object EMPTY_KEY = null;

    public static int capacity(int entries, int loadFactor)
    {
        // Rounds entries * 16 / loadFactor up, so loadFactor is in sixteenths. Example: 10 entries
        // at 12 (75%) need (160 + 11) / 12 = 14 slots.
        return (entries * 16 + loadFactor - 1) / loadFactor;
    }

    public static int nextPowerOfTwo(int n)
    {
        int c = 1;

        // Example: 14 gives 16, and 0 or 1 gives 1. n must not exceed 2^30, the largest power of
        // two an int holds.
        while (c < n)
        {
            c <<= 1;
        }

        return c;
    }

    public static int wordIndex(int bit)
    {
        // Index of the 64-bit word holding the bit: bit 130 lies in word 130 >> 6 = 2.
        return bit >> 6;
    }

    public static int findSlot(OpenHashMap map, Object key)
    {
        Object[] keys = map.keys;
        // The array length must be a power of two so the mask wraps indices.
        int mask = keys.length - 1;
        // The key must not be null, since null marks a free slot.
        int i = spread(key.hashCode()) & mask;

        // Linear probing stops at the key or at the free slot ending its run.
        while (keys[i] != EMPTY_KEY && !key.equals(keys[i]))
        {
            i = (i + 1) & mask;
        }

        // Returns the key's slot when it is present, otherwise the free slot where it belongs. The
        // table must keep at least one free slot for a miss to end.
        return i;
    }

    private static int spread(int h)
    {
        // Folds the high half of the hash into the low bits, which the mask alone would ignore.
        return h ^ (h >>> 16);
    }

    /**
     * Whether the key at slot i, whose home slot is home, may move back into the gap: only when
     * its home does not lie after the gap in probing order.
     */
    private static boolean movable(int home, int gap, int i, int mask)
    {
        // Distances are taken modulo the table size, so runs that wrap past the end work. Example
        // with mask 7 and gap 2: a key at 4 with home 1 gives (4 - 1) & 7 = 3 >= (4 - 2) & 7 = 2
        // and moves. With home 3 it gives 1 < 2 and stays.
        return ((i - home) & mask) >= ((i - gap) & mask);
    }

    public static void rehash(OpenHashMap map)
    {
        Object[] keys = map.keys;
        Object[] values = map.values;
        int i, j;

        // New arrays already hold null, the EMPTY_KEY.
        map.keys = new Object[keys.length * 2];
        // Doubling keeps the length a power of two. count is untouched because every entry is
        // carried over.
        map.values = new Object[keys.length * 2];

        for (i = 0; i < keys.length; i++)
        {
            if (keys[i] != EMPTY_KEY)
            {
                // findSlot reads map.keys, now the new empty array, so each key lands at its probe
                // slot there.
                j = findSlot(map, keys[i]);
                map.keys[j] = keys[i];
                map.values[j] = values[i];
            }
        }
    }

    public static Object removeAt(OpenHashMap map, int slot)
    {
        Object old;

        // An empty slot gives null and leaves the count unchanged.
        if (map.keys[slot] == EMPTY_KEY)
        {
            return null;
        }

        old = map.values[slot];
        deleteAt(map, slot);

        return old;
    }

    public static void deleteAt(OpenHashMap map, int slot)
    {
        Object[] keys = map.keys;
        Object[] values = map.values;
        int mask = keys.length - 1;
        int gap = slot;
        int i = slot;

        // Backward shift: later keys of the run move into the gap so no probe stops early.
        while (keys[i = (i + 1) & mask] != EMPTY_KEY)
        {
            // A key moves only if its home is at or before the gap. A key whose home lies past the
            // gap would land before its home, where probes never look.
            if (movable(spread(keys[i].hashCode()) & mask, gap, i, mask))
            {
                keys[gap] = keys[i];
                values[gap] = values[i];
                gap = i;
            }
        }

        // The last vacated slot becomes free, ending the shifted run.
        keys[gap] = EMPTY_KEY;
        values[gap] = null;
        map.count -= 1;
    }

    public static Object[] keysOf(OpenHashMap map)
    {
        // Returns the live array, so writes through it change the map.
        return map.keys;
    }

    public static Object[] valuesOf(OpenHashMap map)
    {
        return map.values;
    }

    public static int sizeOf(OpenHashMap map)
    {
        return map.count;
    }

    public static int[] intKeysOf(IntObjectMap map)
    {
        return map.keys;
    }

    public static long[] longKeysOf(LongObjectMap map)
    {
        return map.keys;
    }

    public static int emptyKey(IntObjectMap map)
    {
        // Int and long maps pick their own empty-key value. A lookup of that value stops at the
        // first free slot and finds null.
        return map.emptyKey;
    }

    public static long emptyKey(LongObjectMap map)
    {
        return map.emptyKey;
    }

    public static int sizeOf(IntObjectMap map)
    {
        return map.count;
    }

    public static int sizeOf(LongObjectMap map)
    {
        return map.count;
    }

    public static Object lookup(IntObjectMap map, int key)
    {
        // A miss lands on a free slot, whose value is null.
        return map.values[slotOf(map, key)];
    }

    private static int slotOf(IntObjectMap map, int key)
    {
        int[] keys = map.keys;
        int mask = keys.length - 1;
        int i = spread(key) & mask;

        // Same probing as findSlot, but compared against the map's own empty key instead of null.
        while (keys[i] != map.emptyKey && keys[i] != key)
        {
            i = (i + 1) & mask;
        }

        return i;
    }

    public static Object lookup(LongObjectMap map, long key)
    {
        return map.values[slotOf(map, key)];
    }

    private static int slotOf(LongObjectMap map, long key)
    {
        long[] keys = map.keys;
        int mask = keys.length - 1;
        // Long.hashCode folds the two halves of the key before spread folds again.
        int i = spread(Long.hashCode(key)) & mask;

        while (keys[i] != map.emptyKey && keys[i] != key)
        {
            i = (i + 1) & mask;
        }

        return i;
    }

    public static Object removeKey(IntObjectMap map, int key)
    {
        // A miss ends on a free slot, which the check below turns into null.
        int i = slotOf(map, key);
        Object old;

        if (map.keys[i] == map.emptyKey)
        {
            return null;
        }

        old = map.values[i];
        // Uses the backward shift so the rest of the key's run stays reachable.
        deleteAt(map, i);

        return old;
    }

    public static Object removeKey(LongObjectMap map, long key)
    {
        int i = slotOf(map, key);
        Object old;

        if (map.keys[i] == map.emptyKey)
        {
            return null;
        }

        old = map.values[i];
        deleteAt(map, i);

        return old;
    }

    public static void clearMap(IntObjectMap map)
    {
        // Every slot goes back to the map's empty key; the array length is kept.
        Arrays.fill(map.keys, map.emptyKey);
        Arrays.fill(map.values, null);
        map.count = 0;
    }

    public static void clearMap(LongObjectMap map)
    {
        Arrays.fill(map.keys, map.emptyKey);
        Arrays.fill(map.values, null);
        map.count = 0;
    }

    public static void deleteAt(IntObjectMap map, int slot)
    {
        int[] keys = map.keys;
        Object[] values = map.values;
        int mask = keys.length - 1;
        int gap = slot;
        int i = slot;

        // The same backward shift as for object keys, ended by the map's empty key.
        while (keys[i = (i + 1) & mask] != map.emptyKey)
        {
            if (movable(spread(keys[i]) & mask, gap, i, mask))
            {
                keys[gap] = keys[i];
                values[gap] = values[i];
                gap = i;
            }
        }

        keys[gap] = map.emptyKey;
        values[gap] = null;
        map.count -= 1;
    }

    public static void deleteAt(LongObjectMap map, int slot)
    {
        long[] keys = map.keys;
        Object[] values = map.values;
        int mask = keys.length - 1;
        int gap = slot;
        int i = slot;

        while (keys[i = (i + 1) & mask] != map.emptyKey)
        {
            // The home slot is derived exactly as in slotOf, so moved keys stay findable.
            if (movable(spread(Long.hashCode(keys[i])) & mask, gap, i, mask))
            {
                keys[gap] = keys[i];
                values[gap] = values[i];
                gap = i;
            }
        }

        keys[gap] = map.emptyKey;
        values[gap] = null;
        map.count -= 1;
    }

    public static Set entrySetOf(IntObjectMap map)
    {
        return new IntEntrySetView(map, (byte)0);
    }

    public static Set entrySetOf(LongObjectMap map)
    {
        return new LongEntrySetView(map, (byte)0);
    }

    public static void advance(OpenHashMapIterator it)
    {
        Object[] keys = it.map.keys;
        // Scans from the slot after the last one returned. index ends at keys.length when no
        // filled slot remains.
        int i = it.lastReturned + 1;

        while (i < keys.length && keys[i] == EMPTY_KEY)
        {
            i++;
        }

        it.index = i;
    }

    /**
     * Moves the iterator past its current slot and returns that slot.
     */
    private static int step(OpenHashMapIterator it)
    {
        if (!it.hasNext())
        {
            throw new NoSuchElementException();
        }

        // lastReturned must be set before advance, which scans from lastReturned + 1.
        it.lastReturned = it.index;
        advance(it);

        return it.lastReturned;
    }

    public static void advance(IntIterator it)
    {
        int[] keys = it.map.keys;
        int i = it.lastReturned + 1;

        while (i < keys.length && keys[i] == it.map.emptyKey)
        {
            i++;
        }

        it.index = i;
    }

    public static void advance(LongIterator it)
    {
        long[] keys = it.map.keys;
        int i = it.lastReturned + 1;

        while (i < keys.length && keys[i] == it.map.emptyKey)
        {
            i++;
        }

        it.index = i;
    }

    public static Object nextEntry(EntryIterator it)
    {
        int i = step(it);

        // A snapshot of the slot: setValue is refused rather than left unwritten.
        return new AbstractMap.SimpleImmutableEntry(it.map.keys[i], it.map.values[i]);
    }

    public static Object nextEntry(IntEntryIterator it)
    {
        if (!it.hasNext())
        {
            throw new NoSuchElementException();
        }

        it.lastReturned = it.index;
        advance(it);

        // Boxes the primitive key so the entry fits Map.Entry; the entry is an immutable snapshot.
        return new AbstractMap.SimpleImmutableEntry(Integer.valueOf(it.map.keys[it.lastReturned]),
                it.map.values[it.lastReturned]);
    }

    public static Object nextEntry(LongEntryIterator it)
    {
        if (!it.hasNext())
        {
            throw new NoSuchElementException();
        }

        it.lastReturned = it.index;
        advance(it);

        return new AbstractMap.SimpleImmutableEntry(Long.valueOf(it.map.keys[it.lastReturned]),
                it.map.values[it.lastReturned]);
    }

    public static void prepareNext(ValueIterator it)
    {
        // Moves the iterator on; the caller reads the slot back through currentIndex.
        step(it);
    }

    public static int currentIndex(ValueIterator it)
    {
        // The slot of the value last stepped to, valid only after prepareNext.
        return it.lastReturned;
    }

    public static Iterator keyIterator(KeySetView view)
    {
        return new OpenHashMapIterator(view.map, (byte)0)
        {
            public Object next()
            {
                // step throws NoSuchElementException once no filled slot remains.
                return this.map.keys[step(this)];
            }
        };
    }

    public static Map mapOf(MapHolder holder)
    {
        return holder.map;
    }
}
