/*
 * Starts with a 16-slot long array; size and modCount begin at 0, and the table can be replaced
 * directly.
 */
package miteren;

public class LongSet
{
    static final boolean assertionsOff = !LongSet.class.desiredAssertionStatus();

    public long[] table;
    public int size, modCount;

    private LongSet(int capacity)
    {
        table = new long[capacity];
    }

    public LongSet()
    {
        this(16);
    }
}
