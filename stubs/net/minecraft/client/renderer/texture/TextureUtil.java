// Stand-in for Minecraft's TextureUtil: binding a texture by its GL name.
package net.minecraft.client.renderer.texture;

public class TextureUtil
{
    /**
     * Binds the texture in the game; there is no GL in the stand-in.
     */
    private static void func_94277_a(int glTextureId)
    {
    }
}
