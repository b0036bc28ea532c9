/*
 * Evaluated once at class load; by short-circuit, isMinecraftPresent is consulted only when both
 * patch groups are on.
 */
package miteren;

/**
 * On when the full chunk patch group adds FCc and FCe to WorldRenderer, which needs Minecraft.
 */
public final class RenderTweaks
{
    public static final boolean enabled = PatchGroups.chunkPatches &&
                                          PatchGroups.fullChunkPatches &&
                                          StaticRedirectTransformer.isMinecraftPresent();
}
