// Stand-in for Minecraft's WorldRenderer, one 16x16x16 section's renderer, with the fields FCc and
// FCe that MiteRen's patch table adds to it in the game.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.world.chunk.Chunk;

public class WorldRenderer
{
    public int field_78923_c, field_78920_d, field_78921_e;
    public AxisAlignedBB field_78938_r;
    public boolean field_78927_l;
    public boolean field_78939_q;
    public boolean[] field_78928_m = new boolean[2];
    public List field_147895_x = new ArrayList();
    public boolean field_78933_w;
    public boolean field_78915_A;
    public Chunk FCc;
    public long FCe;

    public WorldRenderer(int x, int y, int z)
    {
        field_78923_c = x;
        field_78920_d = y;
        field_78921_e = z;
        field_78938_r = AxisAlignedBB.func_72330_a(x, y, z, x + 16, y + 16, z + 16);
    }

    /**
     * Squared distance from the section's centre.
     */
    public float func_78912_a(Entity entity)
    {
        float dx = (float) (entity.field_70165_t - (field_78923_c + 8));
        float dy = (float) (entity.field_70163_u - (field_78920_d + 8));
        float dz = (float) (entity.field_70161_v - (field_78921_e + 8));
        return dx * dx + dy * dy + dz * dz;
    }

    /**
     * The game tessellates the section into its display lists here; there is no GL in the stand-in.
     */
    public void func_147892_a(EntityLivingBase entity)
    {
        field_78939_q = false;
    }
}
