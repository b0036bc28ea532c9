/*
 * Supplies static helpers for the patch table and the config: byte conversion, XOR, SHA-256 and a
 * base-85 text codec whose alphabet is built once at class load. It also looks up MapHolder's
 * key-to-list map and ConfigNode sections and entries. encode and decode share ALPHABET, so
 * changing it changes every text either one produces or accepts.
 */
package miteren;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Helpers of the patch table (keys and the MapHolder multimap) and of config lookups.
 */
public final class Util
{
    /**
     * The 85 printable characters from '!' to 'w' without '"' and '\'.
     */
    private static final String ALPHABET;

    /**
     * Codes 33 to 119 give 87 characters; dropping two leaves 85, so digit d maps to
     * ALPHABET.charAt(d), with '!' as 0 and '#' as 1.
     */
    static
    {
        StringBuilder s = new StringBuilder();

        for (char c = '!'; c <= 'w'; c++)
        {
            if (c != '"' && c != '\\')
            {
                s.append(c);
            }
        }

        ALPHABET = s.toString();
    }

    public static byte[] toBytes(String s)
    {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Each byte XOR the key's byte at the same index, the key repeating as needed.
     */
    public static byte[] xor(byte[] data, byte[] key)
    {
        byte[] res = new byte[data.length];

        for (int i = 0; i < data.length; i++)
        {
            // An empty key array makes i % key.length throw ArithmeticException whenever data is
            // non-empty; empty data yields an empty array.
            res[i] = (byte) (data[i] ^ key[i % key.length]);
        }

        return res;
    }

    /**
     * SHA-256.
     */
    public static byte[] digest(byte[] data)
    {
        try
        {
            return MessageDigest.getInstance("SHA-256").digest(data);
        }
        catch (NoSuchAlgorithmException e)
        {
            // SHA-256 is required of every Java platform, so this unchecked wrap is not expected
            // to fire.
            throw new RuntimeException(e);
        }
    }

    /**
     * Base-85 text: each group of four bytes, big-endian, gives five characters, most significant
     * first. The length must be a multiple of four; a 32-byte digest gives 40 characters.
     */
    public static String encode(byte[] data)
    {
        StringBuilder s = new StringBuilder(data.length / 4 * 5);
        char[] group = new char[5];

        for (int i = 0; i < data.length; i += 4)
        {
            // The first byte is masked as a long so that shifting it by 24 cannot turn negative;
            // the other shifts stay below 2^24 in int.
            long value = ((data[i] & 0xFFL) << 24) | ((data[i + 1] & 0xFF) << 16) | ((data[i + 2] & 0xFF) << 8) | (data[i + 3] & 0xFF);

            // Fills the group from the right, so the most significant digit lands first. 2^32 - 1
            // is below 85^5 = 4437053125, so five digits always suffice: bytes 0,0,0,1 give value
            // 1 and the text "!!!!#".
            for (int j = 4; j >= 0; j--)
            {
                group[j] = ALPHABET.charAt((int) (value % 85));
                value /= 85;
            }

            s.append(group);
        }

        return s.toString();
    }

    /**
     * The inverse of encode's text step, from the text's bytes; null when they are no such text.
     */
    public static byte[] decode(byte[] text)
    {
        // A length that is not a multiple of five cannot be whole groups and is refused.
        if (text.length % 5 != 0)
        {
            return null;
        }

        byte[] res = new byte[text.length / 5 * 4];

        for (int i = 0; i < text.length; i += 5)
        {
            long value = 0;

            for (int j = 0; j < 5; j++)
            {
                // Bytes are sign-extended to int, so any byte at or above 0x80 finds no index and
                // yields null.
                int digit = ALPHABET.indexOf(text[i + j]);

                if (digit < 0)
                {
                    return null;
                }

                value = value * 85 + digit;
            }

            // Five digits can reach 85^5 - 1, which is above 32 bits, so a group such as five 'w'
            // characters is refused rather than truncated.
            if (value > 0xFFFFFFFFL)
            {
                return null;
            }

            for (int j = 0; j < 4; j++)
            {
                // Writes the four bytes big-endian; the byte cast keeps only the low eight bits of
                // each shift.
                res[i / 5 * 4 + j] = (byte) (value >> (24 - 8 * j));
            }
        }

        return res;
    }

    /**
     * The patches under the key, null when none.
     */
    public static List getPatches(MapHolder holder, String key)
    {
        return (List) holder.map.get(key);
    }

    public static List getOrCreatePatches(MapHolder holder, String key, boolean create)
    {
        List patches = getPatches(holder, key);

        // With create false, a missing key stays absent and null is returned.
        if (patches == null && create)
        {
            patches = new ArrayList();
            holder.map.put(key, patches);
        }

        return patches;
    }

    public static void addPatch(MapHolder holder, String key, ClassPatch patch)
    {
        getOrCreatePatches(holder, key, true).add(patch);
    }

    public static void writeFile(File file, byte[] data) throws IOException
    {
        OutputStream out = new FileOutputStream(file);

        try
        {
            out.write(data);
        }
        finally
        {
            out.close();
        }
    }

    /**
     * The section's node, null when the config has no such section.
     */
    public static ConfigNode getSection(ConfigNode root, String name)
    {
        return (ConfigNode) root.children.get(name);
    }

    /**
     * The section's ConfigEntry objects in file order.
     */
    public static Iterator entries(ConfigNode section)
    {
        return section.attributes.values().iterator();
    }

    public static String entryValue(ConfigEntry entry)
    {
        return entry.value;
    }

    /**
     * The entry of the key in the section, null when either is missing.
     */
    public static ConfigEntry getEntry(ConfigNode root, String section, String key)
    {
        ConfigNode node = getSection(root, section);

        // A missing section and a missing key both give null, with no way to tell them apart.
        return node == null ? null : (ConfigEntry) node.attributes.get(key);
    }

    /**
     * true or false in any case; another value stops with the entry's line.
     */
    public static boolean parseBoolean(ConfigEntry entry)
    {
        if (entry.value.equalsIgnoreCase("true"))
        {
            return true;
        }

        if (entry.value.equalsIgnoreCase("false"))
        {
            return false;
        }

        // The exception carries ReflectUtil.CONFIG_FILE and the entry, whose line number reaches
        // the message, as the config tests show.
        throw new ConfigParseException(ReflectUtil.CONFIG_FILE, entry, null);
    }
}
