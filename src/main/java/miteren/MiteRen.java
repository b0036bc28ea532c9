/*
 * Bootstraps the mod at launch. initialize requires Bootstrap to have loaded, then creates the
 * logger, checks the core jar against an embedded checksum, starts a one-thread executor, loads
 * the config, registers patches and adds CoreModContainer to FML's injected containers. Only
 * initialize assigns the logger, executor, config and initialized flag, so getConfig, getLogger
 * and submit see null until it has run. checkCoreLoaded gives other code a fast, explanatory
 * failure when initialize never completed.
 */
package miteren;

import cpw.mods.fml.common.Loader;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import net.minecraft.launchwrapper.Launch;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class MiteRen
{
	/**
	 * Builds the config in three steps: defaults from the bundled resource, then the user's
	 * miteren.ini under the game's config folder if readable, then a write back to that file. An
	 * exception in any step is wrapped in a RuntimeException naming that step.
	 */
	private static ConfigNode loadConfig()
	{
		ConfigNode res = new ConfigNode("MiteRen config");

		try
		{
			ReflectUtil.parseConfig(res, MiteRen.class.getResourceAsStream("/miteren/config.ini"));
		}
		catch(Exception e)
		{
			throw new RuntimeException("Error loading base config", e);
		}

		{
			File configDir;
			Map<?, ?> blackboard;
			Map<?, ?> launchArgs;
			String gameDir;
			File configFile;

			// The game directory comes from --gameDir in the launcher blackboard's launchArgs and
			// falls back to the working directory when the blackboard, the map or the argument is
			// missing; a gameDir of D gives D/config, created if absent.
			if(((configDir = new File(
				((blackboard = Launch.blackboard) == null) ?
					new File(".") :
					(((launchArgs = (Map<?, ?>)blackboard.get("launchArgs")) == null) ?
						new File(".") :
						(((gameDir = (String)launchArgs.get("--gameDir")) == null) ? new File(".") : new File(gameDir)))
				, "config")).exists() || configDir.mkdirs()))
			{
				configFile = new File(configDir, "miteren.ini");
			}
			else
			{
				// Without a config folder the user file is skipped and only the defaults are
				// returned.
				logger.warn("Can't create config folder at " + configDir + ".");

				configFile = null;
			}

			if(configFile != null)
			{
				if(configFile.canRead())
					try
					{
						ReflectUtil.readConfigFile(res, configFile);
					}
					catch(Exception e)
					{
						throw new RuntimeException("Error loading user config", e);
					}
				else if(configFile.exists())
					logger.warn("Can't read config file at " + configFile + ".");

				// Saving runs after reading, so whatever the read put into res is what gets
				// written. A missing file is created first, and a file that can't be written is
				// only warned about.
				try
				{
					if((configFile.exists() || configFile.createNewFile()) && configFile.canWrite())
						ReflectUtil.writeConfigFile(res, configFile);
					else
						logger.warn("Can't save config file at " + configFile + ".");
				}
				catch(Exception e)
				{
					throw new RuntimeException("Error saving user config", e);
				}
			}
		}

		return(res);
	}

	public static Future<?> submit(Runnable run)
	{
		// A single-thread pool runs tasks one at a time in submission order; calls before
		// initialize find no executor.
		return(executor.submit(run));
	}

	public static void checkCoreLoaded()
	{
		// Passes silently once initialize has finished. Otherwise the message is tagged with the
		// jar name and a hash of its bytes, e.g. [null (00000000)] when the core jar can't be
		// located.
		if(!initialized)
		{
			String s;
			File f;
			byte[] data;
			int checksum;

			data = ((f = ReflectUtil.findCoreJar()) == null) ? null : ReflectUtil.readFileBytes(f, null);
			checksum = (data == null) ? 0 : Arrays.hashCode(data);

			System.err.println(s = String.format("[%s (%08x)]: The core mod component of MiteRen isn't loaded. Do not add MiteRen to another jar or install it as a \"jar mod\". It has to be put into the mods folder instead.", (f == null) ? "null" : f.getName(), checksum));

			throw new IllegalStateException(s);
		}
	}

	public static void initialize()
	{
		// Bootstrap must have loaded first.
		if(!Bootstrap.loaded)
			throw new IllegalStateException();

		// Created first because the jar check and config loading both log through it.
		logger = LogManager.getLogger("MiteRen");

		verifyJarIntegrity();

		executor = Executors.newFixedThreadPool(1);

		config = loadConfig();

		StaticRedirectTransformer.registerPatches();

		Launch.blackboard.put("fcVersion", "1.24");

		{
			@SuppressWarnings("unchecked")
			List<String> contList;

			// Reads FML Loader's static injectedContainers list by reflection, with a null target
			// for a static field, and appends CoreModContainer's class name.
			contList = (List<String>)ReflectUtil.getFieldValue(Loader.class, "injectedContainers", null);

			contList.add(CoreModContainer.class.getName());
		}

		// Set only after every step above succeeds, so checkCoreLoaded keeps failing if any of
		// them threw.
		initialized = true;

		logger.info("MiteRen loaded.");
	}

	public static ConfigNode getConfig()
	{
		return(config);
	}

	public static Logger getLogger()
	{
		return logger;
	}

	private static void verifyJarIntegrity()
	{
		File coreJar;

		// The check is skipped when the core jar can't be found or is a directory.
		if(((coreJar = ReflectUtil.findCoreJar()) != null) && !coreJar.isDirectory())
		{
			boolean was;

			// The loop body ends in break or throw, so it runs once.
			for(int i, ii; coreJar != null;)
			{
				{
					boolean tmp;

					try
					{
						tmp = ReflectUtil.verifyChecksum(coreJar, checksum);
					}
					catch(IOException e)
					{
						// An IOException while checking counts as a pass.
						tmp = true;
					}

					was = tmp;
				}

				if(was)
					break;

				i = 0;
				ii = 5;

				// A mismatch logs the fatal message five times, then throws what
				// ReflectUtil.fatalError returns.
				for(; i < ii; i++)
				logger.fatal("The MiteRen jar is corrupted or it isn't installed properly. Please re-download.");

				throw ReflectUtil.fatalError("The MiteRen jar is corrupted or it isn't installed properly. Please re-download.");
			}
		}
	}

	private static boolean initialized;
	/**
	 * Expected value handed to verifyChecksum for the core jar.
	 */
	private static byte[] checksum = {-70, -59, 64, 90, 0, -19, 124, -107, 5, 42, -73, -102, -45, 18, 48, 93, 71, -66, -105, 64, 46, 99, 109, 20, -19, -23, 72, 95, -48, 121, 58, 114, };
	private static ConfigNode config;
	private static ExecutorService executor;
	private static Logger logger;
}
