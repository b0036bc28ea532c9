/*
 * Captures an entity, the integer returned by its
 * entity.field_70170_p.field_73011_w.func_76557_i(), and whether the entity sits above that value.
 * RenderHook.compareRenderers reads these values when it orders WorldRenderer objects.
 * RenderSorter creates one instance for each sort pass.
 */
package miteren;

import java.util.Comparator;

import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.entity.Entity;

/**
 * World renderer comparator relative to an entity; the ordering itself is
 * done by RenderHook.
 */
final class CameraDistanceComparator implements Comparator
{
    public final int seaLevel;
    public final boolean aboveSeaLevel;
    public final Entity entity;

    public int compare(Object o1, Object o2)
    {
        return RenderHook.compareRenderers(this, (WorldRenderer)o1, (WorldRenderer)o2);
    }

    public CameraDistanceComparator(Entity entity)
    {
        this.entity = entity;
        this.seaLevel = entity.field_70170_p.field_73011_w.func_76557_i();
        // The test is strictly greater, so an entity exactly at seaLevel counts as not above.
        aboveSeaLevel = entity.field_70163_u > seaLevel;
    }
}
