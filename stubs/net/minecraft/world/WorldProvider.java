// Stand-in for Minecraft's WorldProvider of a normal world.
package net.minecraft.world;

public class WorldProvider
{
    public int func_76557_i()
    {
        return 64;
    }
}
