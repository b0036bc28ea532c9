/*
 * All flags are true compile-time constants. Because they are constants, javac can fold checks of
 * them into the code that reads them.
 */
package miteren;

/**
 * Switches of the patch groups that StaticRedirectTransformer.registerPatches registers.
 */
public final class PatchGroups
{
    public static final boolean commonPatches = true;
    public static final boolean clientPatches = true;
    public static final boolean chunkPatches = true;
    public static final boolean fullChunkPatches = true;
    public static final boolean fieldAccessPatch = true;
    public static final boolean protectedAccessPatches = true;
}
