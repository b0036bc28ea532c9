/*
 * Checks that start stops on a broken config line, bad worldrenderer entries, a runtime side
 * reached before start, and a jar with the wrong checksum. Each case is judged by the exact
 * exception message.
 */
package miteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

/**
 * Starts that must stop. None of them gets as far as initialized, so they can share a JVM in any
 * order.
 */
public class StartupFailureTest
{
    /**
     * Returns the exception message followed by " / " and the cause's message when there is a
     * cause. A start that returns normally fails the test.
     */
    static String startFailure(String userConfig) throws Exception
    {
        try
        {
            TestHost.launch(userConfig);
        }
        catch (RuntimeException e)
        {
            return e.getMessage() + (e.getCause() == null ? "" : " / " + e.getCause().getMessage());
        }

        throw new AssertionError("started");
    }

    @Test
    public void runtimeSideBeforeStartIsRefused()
    {
        try
        {
            ReflectSetup.ensureReady();
            fail();
        }
        catch (IllegalStateException e)
        {
            // Reached without TestHost.launch having run in this class's tests.
            assertTrue(e.getMessage().contains("The core mod component of MiteRen isn't loaded."));
        }
    }

    @Test
    public void brokenConfigLineNamesFileAndLine() throws Exception
    {
        String msg = startFailure("[debug]\nmonitorBiomeDecorators = false\nnot an entry\n");

        assertTrue(msg, msg.startsWith("Error loading user config / "));
        // The third line, "not an entry", is the unreadable one, and the message gives that line
        // number.
        assertTrue(msg, msg.endsWith("miteren.ini, line 3: Can't read this line"));
    }

    @Test
    public void worldRendererEntriesNeedActionAndClass() throws Exception
    {
        assertEquals("The action specified in the config is invalid (section worldrenderer updates, key a/b/C/m).",
                startFailure("[worldrenderer updates]\na.b.C.m = skip\n"));
        assertEquals("The class.method specified in the config is invalid (section worldrenderer updates, key m(La/B;)V).",
                startFailure("[worldrenderer updates]\nm(La.B;)V = ignore\n"));
    }

    /**
     * MiteRen loaded from a jar of its classes, which can't have the original build's checksum.
     */
    @Test
    public void jarWithOtherChecksumStopsStart() throws Exception
    {
        File classes = new File(MiteRen.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        File jar = File.createTempFile("miteren", ".jar");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(jar));

        // listFiles is not recursive, so only the files directly under miteren go into the jar.
        for (File f : new File(classes, "miteren").listFiles())
        {
            out.putNextEntry(new ZipEntry("miteren/" + f.getName()));
            out.write(Files.readAllBytes(f.toPath()));
        }

        out.close();

        // The jar comes before the class directory, so MiteRen's classes load from the jar. The
        // remaining entries supply ASM and log4j.
        URL[] path = new URL[] { jar.toURI().toURL(), classes.toURI().toURL(),
                org.objectweb.asm.Type.class.getProtectionDomain().getCodeSource().getLocation(),
                org.apache.logging.log4j.LogManager.class.getProtectionDomain().getCodeSource().getLocation(),
                Class.forName("org.apache.logging.log4j.core.Logger").getProtectionDomain().getCodeSource().getLocation() };
        // A null parent leaves only the bootstrap loader above, so these classes are separate from
        // the ones the test itself uses.
        ClassLoader loader = new URLClassLoader(path, null);

        try
        {
            // Creating Bootstrap is enough to run the checksum check.
            loader.loadClass("miteren.Bootstrap").newInstance();
            fail();
        }
        catch (RuntimeException e)
        {
            assertEquals("The MiteRen jar is corrupted or it isn't installed properly. Please re-download.", e.getMessage());
        }
    }
}
