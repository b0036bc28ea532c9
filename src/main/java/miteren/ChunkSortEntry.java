/*
 * Mutable record that pairs a WorldRenderer with its slot, index, Point position and neighbour
 * table. Only sortKey (starting at -1) and visible (starting at false) can change after
 * construction.
 */
package miteren;

import java.awt.Point;

import net.minecraft.client.renderer.WorldRenderer;

final class ChunkSortEntry
{
    public final int slot, index;
    public final WorldRenderer renderer;
    public final Point position;
    public final int[][] neighbours;

    public int sortKey = -1;
    public boolean visible;

    public ChunkSortEntry(int slot, int index,
                          WorldRenderer renderer,
                          Point position, int[][] neighbours)
    {
        this.slot = slot;
        this.index = index;
        this.renderer = renderer;
        this.position = position;
        this.neighbours = neighbours;
    }
}
