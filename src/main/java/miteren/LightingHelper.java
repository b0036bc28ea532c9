/*
 * Static helpers for a cached square of chunks and for list access checks. Chunk coordinates map
 * to a slot in the region's array, and the slot is filled from the world on first request.
 * ThreadCheckedList changes are checked against the thread that created the list and then marked
 * as modified.
 */
package miteren;

import java.util.ConcurrentModificationException;

import net.minecraft.world.chunk.Chunk;

public final class LightingHelper
{
    /**
     * The world's bounds: y from 0 to 255, x and z from -30,000,000 up to but not including
     * 30,000,000.
     */
    public static boolean isValidBlockPos(int x, int y, int z)
    {
        return x >= -30000000 && z >= -30000000 && x < 30000000 && z < 30000000 && y >= 0 && y < 256;
    }

    /**
     * Row-major by z: the region's first chunk is slot 0, the one east of it slot 1.
     */
    public static int getChunkIndex(ChunkRegionAccess region, int chunkX, int chunkZ)
    {
        // Callers must keep coordinates inside the region. Example: with minX 10, minZ 20 and size
        // 4, chunk (12, 21) is slot (21 - 20) * 4 + 12 - 10 = 6.
        return (chunkZ - region.minZ) * region.size + chunkX - region.minX;
    }

    /**
     * Fetched from the world on first use and kept in the region's slot.
     */
    public static Chunk getCachedChunk(ChunkRegionAccess region, int chunkX, int chunkZ)
    {
        int i = getChunkIndex(region, chunkX, chunkZ);
        Chunk chunk = region.chunks[i];

        if (chunk == null)
        {
            // A null slot means not fetched yet. Storing the result lets later calls skip the
            // world lookup.
            chunk = region.chunks[i] = region.world.func_72964_e(chunkX, chunkZ);
        }

        return chunk;
    }

    public static ClassPatch getListOwner(ThreadCheckedList list)
    {
        return list.owner;
    }

    /**
     * Runs before every change of the list. With checkThread, a change from a thread other than
     * the creator's throws with the creation trace as its cause.
     */
    public static void verifyListAccess(ThreadCheckedList list)
    {
        // checkThread is static, so it turns the check on or off for every list at once.
        if (ThreadCheckedList.checkThread && list.creatorThread != Thread.currentThread())
        {
            throw new ConcurrentModificationException("List created on " + list.creatorThread.getName() +
                                                      " changed on " + Thread.currentThread().getName(),
                                                      list.creationTrace);
        }

        // Reached only when the thread check passes or is off.
        list.modified = true;
    }
}
