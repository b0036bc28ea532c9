// Stand-in for Minecraft's client main class: the instance the game creates, its world, entity
// renderer and the entity the view follows.
package net.minecraft.client;

import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.renderer.EntityRenderer;
import net.minecraft.entity.EntityLivingBase;

public class Minecraft
{
    private static Minecraft field_71432_P;

    public WorldClient field_71441_e;
    public EntityRenderer field_71460_t;
    public EntityLivingBase field_71451_h;

    public Minecraft()
    {
        field_71432_P = this;
    }

    public static Minecraft func_71410_x()
    {
        return field_71432_P;
    }
}
