// Stand-in for Minecraft's Block (with Forge's isAir): a block type.
package net.minecraft.block;

import net.minecraft.init.Blocks;
import net.minecraft.world.IBlockAccess;

public class Block
{
    public boolean isAir(IBlockAccess world, int x, int y, int z)
    {
        // Only the air block itself counts here; Forge's isAir tests the block's material instead.
        return this == Blocks.field_150350_a;
    }
}
