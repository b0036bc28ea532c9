/*
 * Holds a RenderGlobal only through a WeakReference, so this holder does not keep it alive;
 * renderDistance starts at 34.
 */
package miteren;

import java.lang.ref.WeakReference;

import net.minecraft.client.renderer.RenderGlobal;

final class RenderGlobalRef
{
    public final WeakReference globalRef;
    public int renderDistance = 34;

    public RenderGlobalRef(RenderGlobal global)
    {
        this.globalRef = new WeakReference(global);
    }
}
