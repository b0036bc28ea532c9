package miteren;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.World;

/**
 * Reflective debug lookup on World, enabled by the miteren.debug.fwel
 * system property.
 */
public final class DebugWorldFields
{
    static final boolean debugEnabled;

    /**
     * Null unless debugging is enabled.
     */
    public static final Field worldField;

    /**
     * Null unless debugging is enabled.
     */
    public static final Map worldFieldCache;

    static
    {
        Field field;

        // The assignment sets the flag; any non-null value of the property turns debugging on.
        if (debugEnabled = System.getProperty("miteren.debug.fwel") != null)
        {
            Class worldClass = World.class;
            // Reflection helpers are readied before findField is used.
            ReflectSetup.ensureReady();
            field = ReflectUtil.findField(worldClass, "field_147484_a");
        }
        else
        {
            field = null;
        }

        worldField = field;
        // Weak keys let cached entries go once their keys are otherwise unreachable.
        worldFieldCache = debugEnabled ? new WeakHashMap() : null;
    }
}
