/*
 * A tile entity is ticked only if canUpdate returns true and its class overrides func_145845_h, as
 * resolved by ReflectUtil.findMethod. TileEntityCommandBlock counts as overriding while
 * OtherProduct.AsRuins compatibility is enabled. The answer for each class is cached.
 */
package miteren;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntityCommandBlock;

public final class TickOverrideCheck
{
    private static boolean computeOverride(Class c)
    {
        boolean result;

        if (Compatibility.isEnabled(OtherProduct.AsRuins) &&
            c == TileEntityCommandBlock.class)
        {
            result = true;
        }
        else
        {
            try
            {
                ReflectSetup.ensureReady();
                result = ReflectUtil.findMethod(c, "func_145845_h").getDeclaringClass() != TileEntity.class;
            }
            catch (NoClassDefFoundError e)
            {
                // A class whose lookup hits NoClassDefFoundError is treated as overriding.
                result = true;
            }
        }

        return result;
    }

    private static boolean isTickOverridden(Class c)
    {
        Boolean result;

        synchronized (overrideCache)
        {
            result = (Boolean) overrideCache.get(c);
        }

        // The lock is released while computing, so two threads may compute the same class at once,
        // and the later put overwrites the earlier one.
        if (result == null)
        {
            result = computeOverride(c);

            synchronized (overrideCache)
            {
                overrideCache.put(c, result);
            }
        }

        return result;
    }

    private static final Map overrideCache = new IdentityHashMap();

    public static boolean canTickEntity(TileEntity e)
    {
        if (!e.canUpdate()) return false;

        return isTickOverridden(e.getClass());
    }
}
