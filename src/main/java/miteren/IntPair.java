/*
 * Immutable pair of ints, built only through the three-argument constructor, which forwards first
 * and second to the private one.
 */
package miteren;

public final class IntPair
{
    public final int first;
    public final int second;

    private IntPair(int first, int second)
    {
        this.first = first;
        this.second = second;
    }

    public IntPair(int first, int second, byte unused)
    {
        this(first, second);
    }
}
