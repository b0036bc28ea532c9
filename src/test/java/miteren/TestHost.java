/*
 * Gives tests a temporary game folder, writing config/miteren.ini in UTF-8 when a config text is
 * given, puts the folder's path as --gameDir in a launchArgs map on Launch.blackboard, and only
 * then constructs Bootstrap. start keeps the first folder in gameDir, so a later call returns that
 * folder and its userConfig has no effect; launch makes a fresh folder and a fresh Bootstrap on
 * every call.
 */
package miteren;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.launchwrapper.Launch;

/**
 * Does FML's part for the tests: a game folder on the blackboard, then the coremod class. Each test
 * class runs in a JVM of its own, so the coremod starts at most once per class.
 */
final class TestHost
{
    static File gameDir;

    /**
     * Starts the coremod once, on a new game folder whose config/miteren.ini holds userConfig, or
     * is absent when that is null.
     */
    static synchronized File start(String userConfig) throws IOException
    {
        if (gameDir == null)
        {
            gameDir = launch(userConfig);
        }

        return gameDir;
    }

    /**
     * Starts the coremod on a new game folder each call.
     */
    static File launch(String userConfig) throws IOException
    {
        File dir = Files.createTempDirectory("miteren").toFile();

        if (userConfig != null)
        {
            File configDir = new File(dir, "config");

            configDir.mkdirs();
            // mkdirs has to come first, because Files.write does not create a missing config
            // folder.
            Files.write(new File(configDir, "miteren.ini").toPath(), userConfig.getBytes(StandardCharsets.UTF_8));
        }

        Map<String, String> launchArgs = new HashMap<String, String>();

        launchArgs.put("--gameDir", dir.getPath());
        Launch.blackboard.put("launchArgs", launchArgs);

        new Bootstrap();

        return dir;
    }
}
