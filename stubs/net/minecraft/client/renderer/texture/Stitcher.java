// Stand-in for Minecraft's Stitcher, which packs sprites into the atlas: its private mipmap level.
package net.minecraft.client.renderer.texture;

public class Stitcher
{
    private int field_94319_a;
}
