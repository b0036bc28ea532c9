// Stand-in for Minecraft's command block tile entity, which keeps TileEntity's update.
package net.minecraft.tileentity;

public class TileEntityCommandBlock extends TileEntity
{
}
