package miteren;

/**
 * Other products MiteRen can run beside; ConfigLoader tells which are there.
 */
public enum FeatureFlag
{
    Bukkit,
    OptiFine,
    ShadersMod,
    AsRuins
}
