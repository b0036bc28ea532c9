/*
 * Checks what one start leaves behind: the version on the launch blackboard, the injected
 * container, the rewritten user config, the compatibility flags and the patches registered for
 * PatchFixture. The last two tests push bytes through CoreTransformer directly, using
 * PatchKindsTest's bytes, load and call.
 */
package miteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import net.minecraft.launchwrapper.Launch;

import org.junit.BeforeClass;
import org.junit.Test;

import cpw.mods.fml.common.Loader;

/**
 * One start of the coremod as FML runs it, on a user config with a changed value, a flag set and
 * two worldrenderer updates entries for PatchFixture; class dumping on.
 */
public class StartupTest
{
    static File gameDir;

    @BeforeClass
    public static void start() throws Exception
    {
        // Set before start. The dump test expects fcd_miteren.PatchFixture.class in the working
        // directory after a transform.
        System.setProperty("miteren.debug.dumpclasses", "true");
        gameDir = TestHost.start("[extra tweaks]\ndisableAnimations = true\n[compatibility]\nBukkit = TRUE\n"
                + "[worldrenderer updates]\nmiteren.PatchFixture.twice = ignore\nmiteren.PatchFixture.touch()V = syncte\n");
    }

    @Test
    public void startPublishesVersionAndInjectsContainer()
    {
        assertEquals("1.24", Launch.blackboard.get("fcVersion"));
        // Read from Loader's static field, hence the null instance.
        assertTrue(((List) ReflectUtil.getFieldValue(Loader.class, "injectedContainers", null)).contains(CoreModContainer.class.getName()));
        assertEquals("1.24", new CoreModContainer().getVersion());
        // Returns normally here, while StartupFailureTest expects it to refuse before start.
        ReflectSetup.ensureReady();
    }

    @Test
    public void userConfigIsRewrittenWithEveryDefault() throws Exception
    {
        ConfigNode bundled = new ConfigNode("bundled");
        ConfigNode written = new ConfigNode("written");

        ReflectUtil.parseConfig(bundled, MiteRen.class.getResourceAsStream("/miteren/config.ini"));
        ReflectUtil.parseConfig(written, new FileInputStream(new File(gameDir, "config/miteren.ini")));

        // Every key of every section in the bundled config must also be present in the rewritten
        // user file.
        for (Object section : bundled.children.keySet())
        {
            for (Object key : Util.getSection(bundled, (String) section).attributes.keySet())
            {
                assertNotNull(section + "." + key, Util.getEntry(written, (String) section, (String) key));
            }
        }

        assertEquals("true", Util.getEntry(written, "extra tweaks", "disableAnimations").value);
        // A non-default value given by the user is kept as written.
        assertEquals("syncte", Util.getEntry(written, "worldrenderer updates", "miteren.PatchFixture.touch()V").value);
        assertTrue(Util.parseBoolean(Util.getEntry(MiteRen.getConfig(), "extra tweaks", "disableAnimations")));
    }

    @Test
    public void flagSettingOverridesDetection()
    {
        // The config gives TRUE in capitals, and Bukkit still counts as enabled. AsRuins is not
        // set and stays off.
        assertTrue(Compatibility.isEnabled(OtherProduct.Bukkit));
        assertFalse(Compatibility.isEnabled(OtherProduct.AsRuins));
    }

    @Test
    public void namedClassGoesThroughItsPatchesAndLoads() throws Exception
    {
        String key = StaticRedirectTransformer.deobfName("miteren/PatchFixture");
        MapHolder patches = StaticRedirectTransformer.getPatchList(key);

        // The two worldrenderer updates entries give two patches for the class.
        assertEquals(2, new FlattenedValuesSet(patches).size());
        assertTrue(StaticRedirectTransformer.pendingClasses.contains(key));

        File dump = new File("fcd_miteren.PatchFixture.class");

        // Deleting first means that finding the file below proves this transform wrote it.
        dump.delete();

        byte[] out = new CoreTransformer().transform("miteren.PatchFixture", "miteren.PatchFixture", PatchKindsTest.bytes("miteren.PatchFixture"));

        // Transforming the class removes it from the pending set.
        assertFalse(StaticRedirectTransformer.pendingClasses.contains(key));
        // twice(4) still returns 10 after the "ignore" entry has been applied.
        assertEquals(10, PatchKindsTest.call(PatchKindsTest.load(out), "twice", 4));
        assertTrue(dump.exists());
        dump.delete();
    }

    @Test
    public void unnamedClassComesBackUnchanged() throws Exception
    {
        byte[] in = PatchKindsTest.bytes("miteren.TriState");

        // The same array object comes back, not a copy.
        assertSame(in, new CoreTransformer().transform("miteren.TriState", "miteren.TriState", in));
    }
}
