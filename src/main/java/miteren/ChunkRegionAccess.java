/*
 * Block and metadata reads go through LightingHelper.getCachedChunk, using chunk coordinates.
 * Positions that LightingHelper.isValidBlockPos rejects read as Blocks.field_150350_a and as
 * metadata 0, without touching any chunk. The constructor fills only the centre slot of chunks,
 * and the other 24 slots start null.
 */
package miteren;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraft.world.biome.BiomeGenBase;
import net.minecraft.world.chunk.Chunk;
import net.minecraftforge.common.util.ForgeDirection;

/**
 * Block accessor over a 5x5 area of chunks around a chunk; everything other
 * than blocks and metadata is delegated to the world.
 */
public final class ChunkRegionAccess implements IBlockAccess
{
    public final World world;
    public final int minX, minZ, size;
    public final Chunk[] chunks;

    public final boolean func_147437_c(int x, int y, int z)
    {
        // Uses this accessor's own block lookup and passes this accessor, not the world, to isAir.
        return func_147439_a(x, y, z).isAir(this, x, y, z);
    }

    public final Block func_147439_a(int x, int y, int z)
    {
        if (LightingHelper.isValidBlockPos(x, y, z))
        {
            // x >> 4 floors to the chunk coordinate and x & 0xF gives the local offset 0..15,
            // including for negatives: x = -1 gives chunk -1, local 15; z works the same way.
            return LightingHelper.getCachedChunk(this, x >> 4, z >> 4)
                                 .func_150810_a(x & 0xF, y, z & 0xF);
        }
        else
        {
            return Blocks.field_150350_a;
        }
    }

    public final TileEntity func_147438_o(int x, int y, int z)
    {
        return world.func_147438_o(x, y, z);
    }

    public final int func_72802_i(int x, int y, int z, int p_72802_4_)
    {
        return world.func_72802_i(x, y, z, p_72802_4_);
    }

    public final BiomeGenBase func_72807_a(int x, int y)
    {
        return world.func_72807_a(x, y);
    }

    public final int func_72805_g(int x, int y, int z)
    {
        if (LightingHelper.isValidBlockPos(x, y, z))
        {
            return LightingHelper.getCachedChunk(this, x >> 4, z >> 4)
                                 .func_76628_c(x & 0xF, y, z & 0xF);
        }
        else
        {
            return 0;
        }
    }

    public final boolean isSideSolid(int x, int y, int z, ForgeDirection direction, boolean _default)
    {
        return world.isSideSolid(x, y, z, direction, _default);
    }

    public final int func_72800_K()
    {
        return world.func_72800_K();
    }

    public final int func_72879_k(int x, int y, int z, int p_72879_4_)
    {
        return world.func_72879_k(x, y, z, p_72879_4_);
    }

    public ChunkRegionAccess(Chunk chunk, int unused)
    {
        this.world = chunk.field_76637_e;
        // minX and minZ are chunk coordinates two below the centre, so with size 5 the region
        // spans centre - 2 to centre + 2; a centre at chunk x 10 covers chunks 8 to 12.
        this.minX = chunk.field_76635_g - 2;
        this.minZ = chunk.field_76647_h - 2;
        this.size = 5;
        this.chunks = new Chunk[size * size];
        this.chunks[LightingHelper.getChunkIndex(this, chunk.field_76635_g, chunk.field_76647_h)] = chunk;
    }
}
