/*
 * The access changes that AccessPatch.apply reads from a set of these values.
 */
package miteren;

public enum AccessModifier
{
    Public,
    Protected,
    UnFinal
}
