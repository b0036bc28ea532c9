// Stand-in for Minecraft's Chunk: its position, world and 16 sections of 16x16x16 blocks.
package net.minecraft.world.chunk;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.world.World;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;

public class Chunk
{
    public final World field_76637_e;
    public final int field_76635_g, field_76647_h;
    private ExtendedBlockStorage[] field_76652_q = new ExtendedBlockStorage[16];

    public Chunk(World world, int x, int z)
    {
        field_76637_e = world;
        field_76635_g = x;
        field_76647_h = z;
    }

    public ExtendedBlockStorage[] func_76587_i()
    {
        return field_76652_q;
    }

    public Block func_150810_a(int x, int y, int z)
    {
        // Only y from 0 to 255 indexes a section here; Minecraft's Chunk gives air for a y above
        // that.
        ExtendedBlockStorage s = field_76652_q[y >> 4];
        return s == null ? Blocks.field_150350_a : s.func_150819_a(x, y & 15, z);
    }

    public int func_76628_c(int x, int y, int z)
    {
        ExtendedBlockStorage s = field_76652_q[y >> 4];
        return s == null ? 0 : s.func_76665_b(x, y & 15, z);
    }
}
