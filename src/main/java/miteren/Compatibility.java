/*
 * Looks up the product's entry by its enum name and matches the value against TriState names,
 * ignoring case. For Auto it probes the class path for one class resource per product. Any other
 * value is a config error.
 */
package miteren;

/**
 * Whether MiteRen runs beside another product, from the config's [compatibility] section.
 */
public final class Compatibility
{
    /**
     * True and False decide; Auto looks for a class the product ships on the class path.
     */
    public static boolean isEnabled(OtherProduct product)
    {
        ConfigEntry entry = Util.getEntry(MiteRen.getConfig(), "compatibility", product.name());

        for (TriState state : TriState.values())
        {
            if (state.name().equalsIgnoreCase(entry.value))
            {
                if (state == TriState.Auto)
                {
                    // Asks for the .class resource rather than loading the class, so the product's
                    // class is not initialized here.
                    return Compatibility.class.getResource("/" + shippedClass(product) + ".class") != null;
                }

                return state == TriState.True;
            }
        }

        // The value matched no TriState name, such as "yes". The exception names the user's config
        // file and the entry.
        throw new ConfigParseException(ReflectUtil.CONFIG_FILE, entry, null);
    }

    private static String shippedClass(OtherProduct product)
    {
        switch (product)
        {
            case Bukkit:
                return "org/bukkit/Bukkit";
            case OptiFine:
                return "optifine/OptiFineClassTransformer";
            case ShadersMod:
                return "shadersmodcore/client/Shaders";
            default:
                // The remaining enum constant takes the default branch.
                return "atomicstryker/ruins/common/RuinsMod";
        }
    }
}
