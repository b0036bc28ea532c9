/*
 * An immutable box of block coordinates, a minimum and maximum on each axis, recorded for a later
 * update.
 */
package miteren;

/**
 * A block region marked for update while a pass ran; RenderSorter applies it after the pass.
 */
public final class DeferredRenderEntry
{
    public final int minX, minY, minZ, maxX, maxY, maxZ;

    public DeferredRenderEntry(int minX, int minY, int minZ, int maxX, int maxY, int maxZ)
    {
        this.minX = minX;
        this.minY = minY;
        this.minZ = minZ;
        this.maxX = maxX;
        this.maxY = maxY;
        this.maxZ = maxZ;
    }
}
