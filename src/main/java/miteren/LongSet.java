package miteren;

public class LongSet
{
    static final boolean assertionsOff = !LongSet.class.desiredAssertionStatus();

    public long[] table;
    public int size, modCount;

    private LongSet(int capacity)
    {
        // highestOneBit(16) is 16, so the given capacity is used; the default is 16.
        int newCapacity = Integer.highestOneBit(16);
        if (16 != newCapacity)
            capacity = newCapacity << 1;

        table = new long[capacity];
    }

    public LongSet()
    {
        this(16);
    }
}
