// Stand-in for Minecraft's client world: a World as the client holds it.
package net.minecraft.client.multiplayer;

import net.minecraft.world.World;

public class WorldClient extends World
{
}
