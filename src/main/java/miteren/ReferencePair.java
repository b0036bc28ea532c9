/*
 * Holder for two mutable WeakReference fields, both null when constructed.
 */
package miteren;

import java.lang.ref.WeakReference;

final class ReferencePair
{
    public WeakReference first, second;

    public ReferencePair()
    {
    }

    public ReferencePair(byte unused)
    {
        this();
    }
}
