// Stand-in for Minecraft's ExtendedBlockStorage: one 16x16x16 section's blocks, metadata and count
// of non-air blocks.
package net.minecraft.world.chunk.storage;

import java.util.Arrays;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;

public class ExtendedBlockStorage
{
    private int field_76682_b;
    private final Block[] blocks = new Block[4096];
    private final byte[] metadata = new byte[4096];

    public ExtendedBlockStorage()
    {
        Arrays.fill(blocks, Blocks.field_150350_a);
    }

    public Block func_150819_a(int x, int y, int z)
    {
        return blocks[y << 8 | z << 4 | x];
    }

    public void func_150818_a(int x, int y, int z, Block block)
    {
        if (func_150819_a(x, y, z) != Blocks.field_150350_a) --field_76682_b;
        if (block != Blocks.field_150350_a) ++field_76682_b;
        blocks[y << 8 | z << 4 | x] = block;
    }

    public int func_76665_b(int x, int y, int z)
    {
        return metadata[y << 8 | z << 4 | x];
    }

    public void func_76654_b(int x, int y, int z, int meta)
    {
        // Keeps the whole byte; Minecraft stores metadata in a nibble array, keeping only the low
        // four bits.
        metadata[y << 8 | z << 4 | x] = (byte) meta;
    }

    public boolean func_76663_a()
    {
        return field_76682_b == 0;
    }

    public void func_76672_e()
    {
        field_76682_b = 0;

        for (int i = 0; i < blocks.length; i++)
        {
            if (blocks[i] != Blocks.field_150350_a) ++field_76682_b;
        }
    }
}
