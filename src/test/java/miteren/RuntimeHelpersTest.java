/*
 * Exercises the runtime helpers: renderer sorting and updates, the camera comparator, the sort
 * task, cross-chunk reads, tick-override detection, texture reflection handles, sprite order and
 * the thread-checked list. One TestHost start, with animations disabled, serves every test. The
 * static built list records the order in which Wr renderers are built and is emptied before each
 * test.
 */
package miteren;

import static org.junit.Assert.*;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.init.Blocks;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntityCommandBlock;
import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class RuntimeHelpersTest
{
    /**
     * The list is compared as a whole, so both build order and count matter.
     */
    static final List<WorldRenderer> built = new ArrayList<WorldRenderer>();
    static EntityLivingBase viewer;
    /**
     * Set in setUp, which must run before any Wr is made, because the Wr constructor copies chunk
     * into FCc.
     */
    static Chunk chunk;

    /** Records its builds; a slow one takes the frame's time. */
    static class Wr extends WorldRenderer
    {
        /**
         * Milliseconds each build sleeps, used to make one build take up the frame's time.
         */
        long sleepMs;

        Wr(int x, int y, int z, boolean inView)
        {
            super(x, y, z);
            // Sets the in-view flag and the flag that marks the renderer for an update. A reset
            // clears the update flag on the empty renderer.
            field_78927_l = inView;
            field_78939_q = true;
            // A renderer whose FCc is null is treated as unpatched; the first sort test nulls it
            // to get that case.
            FCc = chunk;
        }

        public void func_147892_a(EntityLivingBase entity)
        {
            built.add(this);
            // Interruption is ignored, because only the delay matters here.
            try { Thread.sleep(sleepMs); } catch (InterruptedException e) { }
        }
    }

    static class Ticking extends TileEntity
    {
        /**
         * Overriding the update method is what makes canTickEntity return true.
         */
        public void func_145845_h() { }
    }

    @BeforeClass
    public static void setUp() throws IOException
    {
        TestHost.start("[extra tweaks]\ndisableAnimations = true\n");
        Minecraft mc = new Minecraft();
        mc.field_71441_e = new WorldClient();
        // The viewer sits at (8, 72, 8): the middle of chunk (0, 0), in section 4, which spans y
        // 64 to 79.
        viewer = mc.field_71451_h = new EntityLivingBase(mc.field_71441_e);
        viewer.field_70165_t = viewer.field_70161_v = 8;
        viewer.field_70163_u = 72;
        // Sections 3 and 4 (y 48 to 79) hold a block, section 5 is empty.
        chunk = mc.field_71441_e.func_72964_e(0, 0);
        // Puts a block at local (0, 0, 0) of sections 3 and 4, so renderers at y 48 and 64 have
        // content and the one at y 80 has none.
        for (int s = 3; s <= 4; s++)
        {
            (chunk.func_76587_i()[s] = new ExtendedBlockStorage()).func_150818_a(0, 0, 0, new Block());
        }
        // A first pass loads the classes, so the timed passes below measure updates only.
        sort(new Wr(0, 64, 0, true));
    }

    @Before
    public void clearBuilds()
    {
        built.clear();
    }

    /**
     * The same renderers fill both the renderer array and the update list. The helper fails the
     * test unless sortRenderers returns true.
     */
    static RenderGlobal sort(WorldRenderer... renderers)
    {
        RenderGlobal global = new RenderGlobal();
        global.field_72765_l = renderers;
        global.field_72767_j.addAll(Arrays.asList(renderers));
        assertTrue(RenderSorter.sortRenderers(global, viewer, false));
        return global;
    }

    @Test
    public void sortRenderersUpdatesInOrderResetsEmptySectionsCompactsAndAppliesDeferred()
    {
        Wr a = new Wr(0, 64, 0, true), b = new Wr(16, 64, 0, true), below = new Wr(0, 48, 0, false);
        Wr empty = new Wr(0, 80, 0, true), far = new Wr(64, 64, 0, true), unpatched = new Wr(0, 64, 16, true);
        unpatched.FCc = null;
        // The global list holds "sign" and "chest". Resetting the empty renderer removes its
        // "sign", leaving only "chest".
        empty.field_147895_x.add("sign");
        // The deferred region spans x 0 to 3, y 64 to 70 and z 0 to 3, which covers renderer a, so
        // a is put back on the update list.
        RenderHook.deferredEntries.add(new DeferredRenderEntry(0, 64, 0, 3, 70, 3));
        RenderGlobal global = new RenderGlobal();
        global.field_147598_a.addAll(Arrays.asList("sign", "chest"));
        global.field_72765_l = new WorldRenderer[] {a, b, below, empty, far, unpatched};
        global.field_72767_j.addAll(Arrays.asList(global.field_72765_l));

        assertTrue(RenderSorter.sortRenderers(global, viewer, false));
        // In view first, nearer first, then the one the walk stopped at, then the far one.
        assertEquals(Arrays.asList(a, b, below, far), built);
        assertTrue(!empty.field_78939_q && empty.field_78928_m[0] && empty.field_78928_m[1] && empty.field_78915_A);
        assertEquals(RenderHook.frameToken(), empty.FCe);
        assertEquals(Arrays.asList("chest"), global.field_147598_a);
        // Only the unpatched one stays; the deferred region then marks a again.
        assertEquals(Arrays.asList(unpatched, a), global.field_72767_j);
        assertTrue(RenderHook.deferredEntries.isEmpty());
    }

    @Test
    public void sortRenderersUpdatesOnlyTheForcedOneOnceTheFrameIsOver()
    {
        Wr under = new Wr(0, 48, 0, false), level = new Wr(16, 64, 0, false), far = new Wr(64, 64, 0, true);
        // The 20 ms build of level uses up the frame, so no other renderer is built after it.
        level.sleepMs = 20;
        RenderGlobal global = sort(under, level, far);
        // Equally near and out of view: the one on the viewer's side of sea level goes first.
        assertEquals(Arrays.asList(level), built);
        // The renderers that were not built keep their place in the update list.
        assertEquals(Arrays.asList(under, far), global.field_72767_j);
    }

    @Test
    public void comparatorOrdersByViewThenSeaLevelSideThenDistance()
    {
        CameraDistanceComparator above = new CameraDistanceComparator(viewer);
        EntityLivingBase diver = new EntityLivingBase(viewer.field_70170_p);
        diver.field_70165_t = diver.field_70161_v = 8;
        diver.field_70163_u = 60;
        WorldRenderer inView = new WorldRenderer(0, 200, 0), under = new WorldRenderer(0, 48, 0);
        inView.field_78927_l = true;
        // A positive result places the first argument later, so the in-view renderer sorts after
        // the out-of-view one below it.
        assertTrue(above.compare(inView, under) > 0);
        // Farther but on the viewer's side still sorts last.
        assertTrue(above.compare(new WorldRenderer(0, 96, 0), under) > 0);
        // The diver at y 60 is nearer the renderer at y 64 (4 against 44), yet that renderer sorts
        // first, because y 16 is on the diver's side.
        assertTrue(new CameraDistanceComparator(diver).compare(new WorldRenderer(0, 64, 0), new WorldRenderer(0, 16, 0)) < 0);
        // At equal view and side, (0, 64, 0) is nearer the viewer than (32, 64, 0), and the nearer
        // one sorts later.
        assertTrue(above.compare(new WorldRenderer(0, 64, 0), new WorldRenderer(32, 64, 0)) > 0);
    }

    @Test
    public void renderSortTaskSetsViewFlagsAndSortsForTheViewer()
    {
        WorldRenderer west = new WorldRenderer(-16, 64, 0), here = new WorldRenderer(0, 64, 0), east = new WorldRenderer(16, 64, 0);
        WorldRenderer[] renderers = {here, west, east};
        // The predicate counts a box as in view when its field_72340_a is at least 0, so only
        // west, with x -16, ends up out of view.
        new RenderSortTask(new RenderGlobal(), box -> box.field_72340_a >= 0, renderers).run();
        assertTrue(!west.field_78927_l && here.field_78927_l && east.field_78927_l);
        // The out-of-view renderer comes first, and here, which is both in view and nearest, comes
        // last.
        assertArrayEquals(new WorldRenderer[] {west, east, here}, renderers);
    }

    @Test
    public void chunkRegionReadsAcrossChunksAndForwardsTheRest()
    {
        World world = new WorldClient();
        Block stone = new Block();
        // Chunk -1 starts at x -16, so local (15, 6, 5) in section 4 is world (-1, 64 + 6, 5) =
        // (-1, 70, 5), which the reads below use.
        ExtendedBlockStorage s = world.func_72964_e(-1, 0).func_76587_i()[4] = new ExtendedBlockStorage();
        s.func_150818_a(15, 6, 5, stone);
        s.func_76654_b(15, 6, 5, 3);
        // The region is built on chunk (0, 0), but the read at x -1 reaches into chunk -1.
        ChunkRegionAccess region = new ChunkRegionAccess(world.func_72964_e(0, 0), 0);

        assertSame(stone, region.func_147439_a(-1, 70, 5));
        assertEquals(3, region.func_72805_g(-1, 70, 5));
        assertSame(world.func_72964_e(-1, 0), region.chunks[LightingHelper.getChunkIndex(region, -1, 0)]);
        assertFalse(region.func_147437_c(-1, 70, 5));
        assertTrue(region.func_147437_c(0, 70, 5));
        // Heights of 256 and above, and an x far outside the loaded chunks, read as air.
        assertSame(Blocks.field_150350_a, region.func_147439_a(-1, 256, 5));
        assertSame(Blocks.field_150350_a, region.func_147439_a(30000000, 70, 5));
        assertEquals(0, region.func_72805_g(-1, -1, 5));
        TileEntity sign = new TileEntity();
        // The tile entity lookup goes to the world, so the region returns the same object the
        // world holds.
        world.func_147455_a(1, 2, 3, sign);
        assertSame(sign, region.func_147438_o(1, 2, 3));
    }

    @Test
    public void canTickEntityTellsOverriddenUpdates()
    {
        assertTrue(TickOverrideCheck.canTickEntity(new Ticking()));
        // A subclass that inherits the override still counts.
        assertTrue(TickOverrideCheck.canTickEntity(new Ticking() { }));
        assertFalse(TickOverrideCheck.canTickEntity(new TileEntity()));
        // The command block counts as not ticking, and so does an override whose canUpdate returns
        // false.
        assertFalse(TickOverrideCheck.canTickEntity(new TileEntityCommandBlock()));
        assertFalse(TickOverrideCheck.canTickEntity(new Ticking()
        {
            public boolean canUpdate() { return false; }
        }));
    }

    @Test
    public void textureFieldAccessResolvesHandlesAndReadsTheConfig() throws Exception
    {
        // Taken from the disableAnimations entry of the config passed to TestHost.start in setUp.
        assertTrue(TextureFieldAccess.animationsDisabled);
        assertEquals(TextureMap.class, TextureFieldAccess.animatedSpritesField.getDeclaringClass());
        assertEquals("field_94234_k", TextureFieldAccess.dynamicTextureHeightField.getName());
        assertEquals(-1, TextureFieldAccess.glTextureIdField.getInt(new DynamicTexture()));
        assertNotNull(TextureFieldAccess.bindTextureMethod);
        try
        {
            ReflectUtil.findField(TextureMap.class, "field_0");
            fail();
        }
        catch (RuntimeException e)
        {
            // The failure message names the field that could not be found.
            assertTrue(e.getMessage().contains("field_0"));
        }
    }

    @Test
    public void spriteSizeComparatorSortsBigToSmall()
    {
        TextureAtlasSprite small = sprite(16, 32), big = sprite(64, 8), mid = sprite(8, 48);
        List<TextureAtlasSprite> sprites = Arrays.asList(small, big, mid);
        Collections.sort(sprites, new SpriteSizeComparator());
        // The areas are 512, 512 and 384, so the order is not by area. It matches the longer side:
        // 64, 48, 32.
        assertEquals(Arrays.asList(big, mid, small), sprites);
    }

    static TextureAtlasSprite sprite(int width, int height)
    {
        TextureAtlasSprite s = new TextureAtlasSprite("s");
        s.func_110966_b(width);
        s.func_110969_c(height);
        return s;
    }

    @Test
    public void withoutDebugPropertiesNoWorldFieldAndOtherThreadsMayChangeLists() throws Exception
    {
        // No debug system properties are set in this run, so the field is not resolved.
        assertNull(DebugWorldFields.worldField);
        final ThreadCheckedList list = new ThreadCheckedList(new ArrayList(Arrays.asList("a", "b")));
        assertFalse(list.modified);
        // The removal happens through the iterator on another thread, and it is allowed to go
        // through while being recorded in modified.
        Thread t = new Thread(() -> { Iterator it = list.iterator(); it.next(); it.remove(); });
        t.start();
        t.join();
        assertTrue(list.modified);
        assertEquals(Arrays.asList("b"), list.delegate);
    }
}
