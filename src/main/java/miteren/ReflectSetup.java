/*
 * A single guard that defers to MiteRen.checkCoreLoaded before reflective access.
 */
package miteren;

public final class ReflectSetup
{
    /**
     * Runs before each reflective lookup of Minecraft members: the core mod must be loaded.
     */
    public static void ensureReady()
    {
        MiteRen.checkCoreLoaded();
    }
}
