// Example host: does FML's part for the coremod and no more. Not part of the jar.
// Usage: ExampleHost <game folder> [class files...]
package example;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cpw.mods.fml.common.DummyModContainer;
import cpw.mods.fml.common.Loader;
import cpw.mods.fml.relauncher.IFMLLoadingPlugin;
import net.minecraft.launchwrapper.IClassTransformer;
import net.minecraft.launchwrapper.Launch;

import org.objectweb.asm.ClassReader;

public final class ExampleHost
{
    public static void main(String[] args) throws Exception
    {
        if (args.length < 1)
        {
            System.err.println("usage: ExampleHost <game folder> [class files...]");
            System.exit(2);
        }

        File gameDir = new File(args[0]);
        Map<String, String> launchArgs = new HashMap<String, String>();

        launchArgs.put("--gameDir", gameDir.getPath());
        Launch.blackboard.put("launchArgs", launchArgs);

        // Unlike FML, which finds a coremod through the FMLCorePlugin attribute in its jar
        // manifest and calls injectData before any transformer runs, this host names the plugin
        // class outright and never calls injectData, getSetupClass or getAccessTransformerClass.
        IFMLLoadingPlugin plugin = (IFMLLoadingPlugin) Class.forName("miteren.Bootstrap").newInstance();

        System.out.println("loaded coremod " + plugin.getClass().getName() + ", config " + new File(gameDir, "config/miteren.ini"));

        List<IClassTransformer> transformers = new ArrayList<IClassTransformer>();

        for (String name : plugin.getASMTransformerClass())
        {
            transformers.add((IClassTransformer) Class.forName(name).newInstance());
        }

        File outDir = new File(gameDir, "transformed");

        for (int i = 1; i < args.length; i++)
        {
            byte[] in = Files.readAllBytes(new File(args[i]).toPath());
            String name = new ClassReader(in).getClassName().replace('/', '.');
            byte[] out = in;

            for (IClassTransformer transformer : transformers)
            {
                out = transformer.transform(name, name, out);
            }

            File outFile = new File(outDir, name + ".class");

            outDir.mkdirs();
            Files.write(outFile.toPath(), out);
            System.out.println((Arrays.equals(in, out) ? "unchanged " : "patched ") + name + " -> " + outFile);
        }

        Field field = Loader.class.getDeclaredField("injectedContainers");

        field.setAccessible(true);

        for (String name : (List<String>) field.get(null))
        {
            DummyModContainer container = (DummyModContainer) Class.forName(name).newInstance();

            System.out.println("created mod container " + container.getModId() + " " + container.getName() + " " + container.getVersion());
        }
    }
}
