/*
 * Shares world renderer state between render passes and background tasks, keeping them apart with
 * one reentrant lock. begin takes the lock and counts the pass, and end releases it.
 * sortRenderTask takes the same lock, so its in-place sort waits out a running pass. begin and end
 * must pair on one thread, since only the owner may unlock a ReentrantLock. compareRenderers
 * orders renderers for that sort, and deadline and budgetNanos bound a pass's time.
 */
package miteren;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantLock;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.client.renderer.culling.ICamera;
import net.minecraft.entity.EntityLivingBase;

/**
 * State and steps of the world renderer updates that RenderSorter and the background tasks share.
 */
public final class RenderHook
{
    /**
     * Nanoseconds the last pass took, 0 after an empty one.
     */
    public static final AtomicLong sortTime = new AtomicLong();
    public static long sortEndTime;

    /**
     * The RenderGlobal of the running pass, null between passes.
     */
    public static RenderGlobal currentGlobal;

    /**
     * DeferredRenderEntry regions waiting for the end of the pass.
     */
    public static final List deferredEntries = new ArrayList();

    /**
     * Held through a pass and through the background sort, so the two never touch renderers at
     * once.
     */
    private static final ReentrantLock passLock = new ReentrantLock();
    /**
     * Counts begin calls and is raised while the lock is held; frameToken returns it, so a caller
     * can tell whether a new pass has started since its last read.
     */
    private static long pass;

    public static void begin()
    {
        passLock.lock();
        ++pass;
    }

    public static void end()
    {
        passLock.unlock();
    }

    public static long frameToken()
    {
        return pass;
    }

    /**
     * Far renderers kept per pass, as many as the game keeps.
     */
    public static int rendererCapacity()
    {
        return 2;
    }

    /**
     * One frame at 60 fps after the pass started.
     */
    public static long deadline(long frameStart)
    {
        // Integer division gives 16666666 ns per frame, so a start of 0 yields a deadline of
        // 16666666.
        return frameStart + 1000000000L / 60;
    }

    /**
     * Kept back from the frame for the drawing after the pass.
     */
    public static long budgetNanos()
    {
        return 2000000L;
    }

    public static void updateRenderer(WorldRenderer wr, EntityLivingBase entity)
    {
        wr.func_147892_a(entity);
        // The flag is cleared only after func_147892_a returns; if that call throws, the flag
        // stays set.
        wr.field_78939_q = false;
    }

    /**
     * The renderer to update first sorts last: in view after out of view, then on the entity's
     * side of sea level after the other side, then nearer after farther.
     */
    public static int compareRenderers(CameraDistanceComparator c, WorldRenderer a, WorldRenderer b)
    {
        // Example: a in view and b not returns 1, so a lands after b in the ascending sort.
        if (a.field_78927_l != b.field_78927_l)
        {
            return a.field_78927_l ? 1 : -1;
        }

        boolean aAbove = a.field_78920_d >= c.seaLevel;

        if (aAbove != b.field_78920_d >= c.seaLevel)
        {
            return aAbove == c.aboveSeaLevel ? 1 : -1;
        }

        // The arguments are swapped for descending distance: a at 4 and b at 9 gives compare(9, 4)
        // = 1, so the nearer a sorts after b.
        return Float.compare(b.func_78912_a(c.entity), a.func_78912_a(c.entity));
    }

    /**
     * Sets each renderer's in-view flag from the camera, then sorts the array for the view entity.
     */
    public static void sortRenderTask(RenderGlobal global, ICamera camera, WorldRenderer[] renderers)
    {
        // Waits for any running pass to end; on the thread already inside begin it passes at once
        // because the lock is reentrant.
        passLock.lock();

        try
        {
            for (int i = 0; i < renderers.length; i++)
            {
                // All flags are set before sorting because the comparator reads them; sorting
                // first would order the array by stale flags.
                renderers[i].field_78927_l = camera.func_78546_a(renderers[i].field_78938_r);
            }

            // Sorts the caller's array in place; an empty array leaves nothing to do.
            Arrays.sort(renderers, new CameraDistanceComparator(Minecraft.func_71410_x().field_71451_h));
        }
        finally
        {
            // Released in finally, so an exception from the camera test or the sort cannot leave
            // later passes blocked.
            passLock.unlock();
        }
    }

    /**
     * Recounts the section's blocks, as the game does for a section read from disk. Returns the
     * section, null when the chunk has none there.
     */
    public static Object buildStorage(StorageBuildTask task)
    {
        if (task.storage != null)
        {
            task.storage.func_76672_e();
        }

        return task.storage;
    }
}
