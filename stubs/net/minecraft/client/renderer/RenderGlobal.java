// Stand-in for Minecraft's RenderGlobal: its world renderers, those waiting for an update, the
// tile entities on screen, and marking a region for update.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

public class RenderGlobal
{
    public WorldRenderer[] field_72765_l = new WorldRenderer[0];
    public List field_72767_j = new ArrayList();
    public List field_147598_a = new ArrayList();

    public void func_72725_b(int minX, int minY, int minZ, int maxX, int maxY, int maxZ)
    {
        for (WorldRenderer wr : field_72765_l)
        {
            if (!wr.field_78939_q &&
                wr.field_78923_c <= maxX && wr.field_78923_c + 15 >= minX &&
                wr.field_78920_d <= maxY && wr.field_78920_d + 15 >= minY &&
                wr.field_78921_e <= maxZ && wr.field_78921_e + 15 >= minZ)
            {
                wr.field_78939_q = true;
                field_72767_j.add(wr);
            }
        }
    }
}
