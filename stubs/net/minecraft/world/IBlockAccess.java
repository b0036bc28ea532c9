// Stand-in for Minecraft's IBlockAccess (with Forge's isSideSolid): read access to blocks.
package net.minecraft.world;

import net.minecraft.block.Block;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.biome.BiomeGenBase;
import net.minecraftforge.common.util.ForgeDirection;

public interface IBlockAccess
{
    Block func_147439_a(int x, int y, int z);

    TileEntity func_147438_o(int x, int y, int z);

    int func_72802_i(int x, int y, int z, int minBlockLight);

    int func_72805_g(int x, int y, int z);

    int func_72879_k(int x, int y, int z, int side);

    boolean func_147437_c(int x, int y, int z);

    BiomeGenBase func_72807_a(int x, int z);

    int func_72800_K();

    boolean isSideSolid(int x, int y, int z, ForgeDirection side, boolean _default);
}
