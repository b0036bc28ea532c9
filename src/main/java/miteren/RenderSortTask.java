/*
 * Runnable that captures a RenderGlobal, a camera and a renderer array at construction and hands
 * all three to RenderHook.sortRenderTask when run. The sort therefore happens on whichever thread
 * calls run.
 */
package miteren;

import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.client.renderer.culling.ICamera;

final class RenderSortTask implements Runnable
{
    private RenderGlobal global;
    private ICamera camera;
    private WorldRenderer[] renderers;

    public final void run()
    {
        RenderHook.sortRenderTask(global, camera, renderers);
    }

    public RenderSortTask(RenderGlobal global, ICamera camera, WorldRenderer[] renderers)
    {
        this.global = global;
        this.camera = camera;
        this.renderers = renderers;
    }
}
