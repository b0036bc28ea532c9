// Stand-in for Minecraft's World: chunks made empty on first use, the tile entities placed in it,
// no light sources and no power, one biome.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.profiler.Profiler;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.biome.BiomeGenBase;
import net.minecraft.world.chunk.Chunk;
import net.minecraftforge.common.util.ForgeDirection;

public abstract class World implements IBlockAccess
{
    public WorldProvider field_73011_w = new WorldProvider();
    public final Profiler field_72984_F = new Profiler();
    private List field_147484_a = new ArrayList();
    private final Map chunks = new HashMap();
    private final Map tileEntities = new HashMap();

    public Chunk func_72964_e(int chunkX, int chunkZ)
    {
        List key = Arrays.asList(chunkX, chunkZ);
        Chunk chunk = (Chunk) chunks.get(key);

        if (chunk == null)
        {
            chunks.put(key, chunk = new Chunk(this, chunkX, chunkZ));
        }

        return chunk;
    }

    public Block func_147439_a(int x, int y, int z)
    {
        return y < 0 || y > 255 ? Blocks.field_150350_a : func_72964_e(x >> 4, z >> 4).func_150810_a(x & 15, y, z & 15);
    }

    public int func_72805_g(int x, int y, int z)
    {
        return y < 0 || y > 255 ? 0 : func_72964_e(x >> 4, z >> 4).func_76628_c(x & 15, y, z & 15);
    }

    public boolean func_147437_c(int x, int y, int z)
    {
        return func_147439_a(x, y, z).isAir(this, x, y, z);
    }

    public TileEntity func_147438_o(int x, int y, int z)
    {
        return (TileEntity) tileEntities.get(Arrays.asList(x, y, z));
    }

    public void func_147455_a(int x, int y, int z, TileEntity tileEntity)
    {
        tileEntities.put(Arrays.asList(x, y, z), tileEntity);
    }

    /**
     * Full sky light with the given minimum as block light; Minecraft works both out from the
     * world.
     */
    public int func_72802_i(int x, int y, int z, int minBlockLight)
    {
        return 15 << 20 | minBlockLight << 4;
    }

    public int func_72879_k(int x, int y, int z, int side)
    {
        return 0;
    }

    public BiomeGenBase func_72807_a(int x, int z)
    {
        return BiomeGenBase.field_76772_c;
    }

    public int func_72800_K()
    {
        return 256;
    }

    /**
     * Ignores side and _default: any non-air block counts as solid on every side, where Forge asks
     * the block itself.
     */
    public boolean isSideSolid(int x, int y, int z, ForgeDirection side, boolean _default)
    {
        return !func_147437_c(x, y, z);
    }
}
