package miteren;

import java.util.Iterator;
import java.util.Map;

import net.minecraft.launchwrapper.IClassTransformer;

/**
 * The class transformer that Bootstrap names: runs the registered patches of each class as the
 * game loads it.
 */
public final class CoreTransformer implements IClassTransformer
{
    /**
     * Passes the patched classes through ASM's CheckClassAdapter.
     */
    public static final boolean permissiveMode = System.getProperty("miteren.debug.permissive") != null;

    /**
     * Writes each patched class to the working directory.
     */
    public static final boolean dumpClasses = System.getProperty("miteren.debug.dumpclasses") != null;

    /**
     * A class without patches comes back unchanged.
     */
    public byte[] transform(String name, String transformedName, byte[] bytes)
    {
        String key;
        MapHolder patches;

        // Null bytes and classes without a patch list pass through untouched. key is assigned only
        // when bytes is non-null.
        if (bytes == null || (patches = StaticRedirectTransformer.getPatchList(key = StaticRedirectTransformer.deobfName(transformedName.replace('.', '/')))) == null)
        {
            return bytes;
        }

        // One flat view over the grouped patches, iterated as map entries whose values are the
        // patches.
        FlattenedValuesSet all = new FlattenedValuesSet(patches);

        for (Iterator it = all.iterator(); it.hasNext();)
        {
            ((ClassPatch) ((Map.Entry) it.next()).getValue()).reset();
        }

        bytes = StaticRedirectTransformer.transformClass(bytes, patches);

        for (Iterator it = all.iterator(); it.hasNext();)
        {
            ClassPatch patch = (ClassPatch) ((Map.Entry) it.next()).getValue();

            if (!patch.isComplete())
            {
                // Logged under the hashed name rather than the key. The class is still returned.
                StaticRedirectTransformer.logErrorMessage("Patch " + patch + " of " + StaticRedirectTransformer.hashName(key) + " is incomplete.");
            }
        }

        // The key leaves pendingClasses whether or not every patch completed.
        StaticRedirectTransformer.pendingClasses.remove(key);

        if (dumpClasses)
        {
            // Dumped under the transformed dotted name, with the bytes after patching.
            StaticRedirectTransformer.dumpClass(transformedName, bytes);
        }

        return bytes;
    }
}
