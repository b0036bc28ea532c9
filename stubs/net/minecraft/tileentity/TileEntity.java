// Stand-in for Minecraft's TileEntity with Forge's canUpdate: a plain tile entity ticks and does
// nothing in its update.
package net.minecraft.tileentity;

public class TileEntity
{
    public boolean canUpdate()
    {
        return true;
    }

    public void func_145845_h()
    {
    }
}
