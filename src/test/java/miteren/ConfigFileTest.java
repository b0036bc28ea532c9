/*
 * Exercises config reading through ReflectUtil: parse builds a tree from text, and describe
 * flattens a tree into one comparable string. The tests check overlaying a user file on defaults,
 * a write-and-reread round trip, and error messages that name the file and the line.
 */
package miteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class ConfigFileTest
{
    static ConfigNode parse(String text) throws Exception
    {
        ConfigNode root = new ConfigNode("test");

        ReflectUtil.parseConfig(root, new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));

        return root;
    }

    static String describe(ConfigNode root)
    {
        StringBuilder s = new StringBuilder();

        for (Object section : root.children.values())
        {
            // An empty section value or entry comment prints as nothing, so the expected strings
            // show empty text there rather than null.
            s.append('[').append(((ConfigNode) section).name).append('|').append(((ConfigNode) section).value).append(']');

            for (Object entry : ((ConfigNode) section).attributes.values())
            {
                ConfigEntry e = (ConfigEntry) entry;

                s.append(e.key).append('=').append(e.value).append('|').append(e.comment).append(';');
            }
        }

        return s.toString();
    }

    @Test
    public void userFileOverlaysDefaultsAndWritesBackTheSameTree() throws Exception
    {
        // Comment lines lose '#' and one space: "#  indented" keeps one leading space, and the
        // bare "#" becomes an empty line.
        ConfigNode root = parse("# Section note\n[a]\n# first\n#\n#  indented\nx = 1\ny = 2\n[b]\nz = 3\n");
        File user = File.createTempFile("user", ".ini");

        // "# not kept" sits above a key the defaults already have, so it is dropped; "# mine"
        // comes with a new key and is kept.
        Files.write(user.toPath(), "[a]\n# not kept\nx = 5\n# mine\nextra = 6\n[c]\nw = 7\n".getBytes(StandardCharsets.UTF_8));
        ReflectUtil.readConfigFile(root, user);

        // The user's value replaces the default but the default's comment stays; own keys and
        // sections are kept with their comments, in file order.
        String expected = "[a|Section note]x=5|first\n\n indented;y=2|;extra=6|mine;[b|]z=3|;[c|]w=7|;";

        assertEquals(expected, describe(root));
        assertEquals(3, Util.getEntry(root, "a", "x").lineNumber);

        ReflectUtil.writeConfigFile(root, user);

        ConfigNode reread = new ConfigNode("test");

        // The fresh root has no defaults, so the written file alone must carry every value and
        // comment.
        ReflectUtil.readConfigFile(reread, user);
        assertEquals(expected, describe(reread));
    }

    @Test
    public void unreadableLinesAndValuesNameTheirLine() throws Exception
    {
        for (String text : Arrays.asList("x = 1\n", "[a]\n\n= 1\n"))
        {
            try
            {
                parse(text);
                fail(text);
            }
            catch (ConfigParseException e)
            {
                assertTrue(e.getMessage(), e.getMessage().startsWith("config.ini, line " + (text.startsWith("x") ? 1 : 3) + ": "));
            }
        }

        try
        {
            Util.parseBoolean(Util.getEntry(parse("[a]\n\nflag = yes\n"), "a", "flag"));
            fail();
        }
        catch (ConfigParseException e)
        {
            assertEquals("miteren.ini, line 3: Invalid value \"yes\" for flag", e.getMessage());
        }
    }
}
