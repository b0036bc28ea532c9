/*
 * Runs one sort-and-update pass over global.field_72767_j. It splits the renderers into a sorted
 * list of close ones and a bounded buffer of far ones. It updates close renderers from the
 * top-ranked end until one has field_78927_l unset, forces one more update if any renderer
 * remains, and continues only until a RenderHook deadline. It then compacts the list.
 * RenderHook.begin and end bracket every call, and RenderHook.currentGlobal is set only while the
 * pass runs. Every path returns true.
 */
package miteren;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.EntityRenderer;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.profiler.Profiler;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;

public class RenderSorter
{
    static final boolean assertionsOff = !RenderSorter.class.desiredAssertionStatus();

    public static final Field entityRendererField;

    static
    {
        Class rendererClass = EntityRenderer.class;
        ReflectSetup.ensureReady();
        entityRendererField = ReflectUtil.findField(rendererClass, "field_78510_Z");
    }

    public static boolean sortRenderers(RenderGlobal global, EntityLivingBase entity, boolean skipFarRenderers)
    {
        long frameStartTime = System.nanoTime();

        RenderHook.begin();

        List renderers = global.field_72767_j;

        int n;
        // An empty list ends the pass early: sortTime becomes 0 and end is still called. The
        // profiler section is not yet open, so nothing needs closing, and currentGlobal and
        // deferredEntries are left alone.
        if ((n = renderers.size()) == 0)
        {
            RenderHook.sortTime.set(0);
            RenderHook.end();
            return true;
        }

        CameraDistanceComparator comparator = new CameraDistanceComparator(entity);

        ArrayList closeRenderers = null;
        // The capacity must be at least 1, because slot length - 1 is read after the loop.
        WorldRenderer[] farRenderers = new WorldRenderer[RenderHook.rendererCapacity()];

        boolean dirty = false;

        Profiler profiler = Minecraft.func_71410_x().field_71441_e.field_72984_F;

        RenderHook.currentGlobal = global;

        WorldRenderer renderer;

        profiler.func_76320_a("sorting");

        for (Iterator it = renderers.iterator(); it.hasNext();)
        {
            renderer = (WorldRenderer) it.next();

            // Every listed renderer must arrive with field_78939_q set; this is checked only when
            // assertions are enabled.
            assert renderer.field_78939_q;

            if (RenderTweaks.enabled)
            {
                // Renderers with a null FCc are skipped entirely: they are neither updated nor
                // reset, and they stay in the list.
                if (renderer.FCc == null) continue;

                // field_78920_d >> 4 picks the array slot, for example 37 >> 4 = 2.
                ExtendedBlockStorage storage = renderer.FCc.func_76587_i()[renderer.field_78920_d >> 4];

                if (storage == null || storage.func_76663_a())
                {
                    // Empty section: reset the renderer instead of updating it.
                    resetRenderer(renderer, global);
                    // resetRenderer clears field_78939_q, so dirty must be set for the cleanup to
                    // drop this renderer.
                    dirty = true;
                    continue;
                }
            }

            // A value of exactly 272 goes to the close list.
            if (renderer.func_78912_a(entity) > 272)
            {
                // Far renderers are handled separately and only updated while
                // time remains.
                if (skipFarRenderers) continue;

                // Insert into the bounded, sorted buffer of far renderers; the
                // entry at index 0 drops out.
                int i = 0;

                // Skips null slots and entries that compare lower, which keeps the buffer
                // ascending with nulls in front. With 3 slots, A lands in slot 2. Then a B lower
                // than A stops at A and lands in slot 1, giving [-,B,A].
                while (i < farRenderers.length &&
                       (farRenderers[i] == null ||
                        comparator.compare(farRenderers[i], renderer) < 0))
                {
                    i++;
                }

                // i becomes the last slot passed. A value of -1 means a full buffer already
                // outranks the renderer, so it is dropped. Otherwise slots 1..i shift down by one
                // and renderer fills slot i.
                if (--i >= 0)
                {
                    for (int j = 0; j < i; j++)
                    {
                        farRenderers[j] = farRenderers[j + 1];
                    }

                    farRenderers[i] = renderer;
                }

                continue;
            }

            if (closeRenderers == null)
            {
                closeRenderers = new ArrayList();
            }

            closeRenderers.add(renderer);
        }

        // The last slot is the first one filled and is never emptied, so it is non-null exactly
        // when some far renderer was kept.
        int farRendererCount = farRenderers[farRenderers.length - 1] != null ?
                                   farRenderers.length : 0;

        int firstCheckedIndex = 0;

        if (closeRenderers != null)
        {
            if (closeRenderers.size() > 1)
            {
                // Sorted ascending; the loops below consume from the end, so the highest-ranked
                // renderers are updated first.
                Collections.sort(closeRenderers, comparator);
            }

            profiler.func_76318_c("close-wrs");

            // For example, [a,b,c,d] with c and d set and b unset updates d and c, then sets
            // firstCheckedIndex to 2, leaving a and b pending; if every renderer is set, the index
            // stays 0.
            for (int i = closeRenderers.size() - 1; i >= 0; i--)
            {
                renderer = (WorldRenderer) closeRenderers.get(i);

                if (!renderer.field_78927_l)
                {
                    firstCheckedIndex = i + 1;
                    break;
                }

                RenderHook.updateRenderer(renderer, entity);
            }

            dirty = true;
        }

        profiler.func_76318_c("forced-wrs");

        // Exactly one renderer is forced: the pending close renderer (b in the example) if there
        // is one, otherwise the top far renderer.
        if (firstCheckedIndex > 0)
        {
            RenderHook.updateRenderer((WorldRenderer) closeRenderers.get(firstCheckedIndex - 1), entity);
            --firstCheckedIndex;
            assert dirty;
        }
        else if (farRendererCount > 0)
        {
            // Always update at least one renderer.
            RenderHook.updateRenderer(farRenderers[farRendererCount - 1], entity);
            --farRendererCount;
            dirty = true;
        }

        profiler.func_76318_c("extra-wrs");

        // Time is checked only before each update, so one update can overrun the deadline; all
        // remaining close renderers go before any far ones.
        long deadline = RenderHook.deadline(frameStartTime) - RenderHook.budgetNanos();

        // Update more renderers, close ones first, while time remains.
        while (firstCheckedIndex > 0 && System.nanoTime() < deadline)
        {
            RenderHook.updateRenderer((WorldRenderer) closeRenderers.get(firstCheckedIndex - 1), entity);
            --firstCheckedIndex;
            assert dirty;
        }

        while (farRendererCount > 0 &&
               System.nanoTime() < deadline &&
               (renderer = farRenderers[farRendererCount - 1]) != null)
        {
            RenderHook.updateRenderer(renderer, entity);
            --farRendererCount;
            assert dirty;
        }

        if (dirty)
        {
            profiler.func_76318_c("cleanup");

            // Compact the list in place, keeping only renderers that still
            // have field_78939_q set.
            int j = 0;

            // Stable compaction in place, using n from the start of the pass: with n = 5 and flags
            // T,F,T,F,T, entries 2 and 4 move to slots 1 and 2, and j ends at 3.
            for (int i = 0; i < n; i++)
            {
                renderer = (WorldRenderer) renderers.get(i);

                if (renderer.field_78939_q)
                {
                    if (j != i)
                    {
                        renderers.set(j, renderer);
                    }

                    ++j;
                }
            }

            // Removing from the highest index downward keeps each index valid and avoids shifting
            // elements in an array-backed list.
            for (int i = n - 1; i >= j; i--)
            {
                renderers.remove(i);
            }

            assert renderers.size() == j;
        }

        RenderHook.end();
        profiler.func_76319_b();

        RenderHook.sortEndTime = System.nanoTime();
        RenderHook.sortTime.set(RenderHook.sortEndTime - frameStartTime);

        RenderHook.currentGlobal = null;

        // Queued bounds are applied only after currentGlobal is cleared, then the queue is emptied
        // so that no entry is applied twice.
        if (!RenderHook.deferredEntries.isEmpty())
        {
            for (DeferredRenderEntry entry : (List<DeferredRenderEntry>) RenderHook.deferredEntries)
            {
                global.func_72725_b(entry.minX, entry.minY, entry.minZ,
                                    entry.maxX, entry.maxY, entry.maxZ);
            }

            RenderHook.deferredEntries.clear();
        }

        return true;
    }

    private static void resetRenderer(WorldRenderer wr, RenderGlobal global)
    {
        // With this flag cleared, the cleanup in sortRenderers drops the renderer from the list.
        wr.field_78939_q = false;

        for (int i = 0; i < wr.field_78928_m.length; i++)
        {
            wr.field_78928_m[i] = true;
        }

        if (!wr.field_147895_x.isEmpty())
        {
            // The copy is taken before field_147895_x is cleared, and a HashSet gives
            // constant-time contains if removeAll probes its argument.
            HashSet s = new HashSet(wr.field_147895_x);
            global.field_147598_a.removeAll(s);
            wr.field_147895_x.clear();
        }

        wr.field_78933_w = false;
        wr.field_78915_A = true;

        if (RenderTweaks.enabled) wr.FCe = RenderHook.frameToken();
    }
}
