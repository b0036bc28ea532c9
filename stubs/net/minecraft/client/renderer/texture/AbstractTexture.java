// Stand-in for Minecraft's AbstractTexture: its private GL name, -1 until one is made.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture
{
    private int field_110553_a = -1;
}
