// Stand-in for Minecraft's EntityLivingBase, the kind of entity the view follows.
package net.minecraft.entity;

import net.minecraft.world.World;

public class EntityLivingBase extends Entity
{
    public EntityLivingBase(World world)
    {
        super(world);
    }
}
