// Stand-in for Minecraft's EntityRenderer: the private end time of the last frame.
package net.minecraft.client.renderer;

public class EntityRenderer
{
    private long field_78510_Z;
}
