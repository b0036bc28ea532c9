package miteren;

public final class VersionState
{
    /**
     * Set by StaticRedirectTransformer.deobfName on first use.
     */
    public static byte[] cipherKey;
}
