/*
 * Holds one static byte array shared with StaticRedirectTransformer.
 */
package miteren;

public final class NameCipher
{
    /**
     * Set by StaticRedirectTransformer.deobfName on first use.
     */
    public static byte[] cipherKey;
}
