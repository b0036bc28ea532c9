// Stand-in for Minecraft's ICamera: tells whether a box is in view.
package net.minecraft.client.renderer.culling;

import net.minecraft.util.AxisAlignedBB;

public interface ICamera
{
    boolean func_78546_a(AxisAlignedBB box);
}
