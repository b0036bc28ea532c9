/*
 * The constant names double as keys in the config's compatibility section.
 */
package miteren;

/**
 * Other products MiteRen can run beside; Compatibility tells which are there.
 */
public enum OtherProduct
{
    Bukkit,
    OptiFine,
    ShadersMod,
    AsRuins
}
