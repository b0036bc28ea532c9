// Stand-in for Minecraft's DynamicTexture, a texture drawn from code: its private width and height.
package net.minecraft.client.renderer.texture;

public class DynamicTexture extends AbstractTexture
{
    private int field_94233_j, field_94234_k;
}
