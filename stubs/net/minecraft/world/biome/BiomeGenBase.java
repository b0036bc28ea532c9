// Stand-in for Minecraft's BiomeGenBase: the plains biome of the stand-in world.
package net.minecraft.world.biome;

public class BiomeGenBase
{
    public static final BiomeGenBase field_76772_c = new BiomeGenBase();
}
