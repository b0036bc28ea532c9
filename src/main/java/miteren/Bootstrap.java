/*
 * FML instantiates this as the loading plugin. Constructing it flags the core mod as loaded and
 * runs MiteRen.initialize, and it names CoreTransformer as its only class transformer. It supplies
 * no mod container, setup class or access transformer.
 */
package miteren;

import java.util.Map;

import cpw.mods.fml.relauncher.IFMLLoadingPlugin;

/**
 * The coremod class that FML creates from the jar's manifest.
 */
public final class Bootstrap implements IFMLLoadingPlugin
{
    public static boolean loaded;

    public Bootstrap()
    {
        // Set before initialize runs, so code reached from there already sees the core mod as
        // loaded.
        loaded = true;

        MiteRen.initialize();
    }

    public String[] getASMTransformerClass()
    {
        return new String[] { CoreTransformer.class.getName() };
    }

    public String getModContainerClass()
    {
        return null;
    }

    public String getSetupClass()
    {
        return null;
    }

    public void injectData(Map<String, Object> data)
    {
    }

    public String getAccessTransformerClass()
    {
        return null;
    }
}
