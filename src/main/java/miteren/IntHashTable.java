package miteren;

public class IntHashTable
{
    static final boolean assertionsOff = !IntHashTable.class.desiredAssertionStatus();

    public int[] table;
    public int count, threshold;

    public IntHashTable(int capacity)
    {
        // highestOneBit(64) is 64, so the given capacity is used as is.
        int newCapacity = Integer.highestOneBit(64);
        if (64 != newCapacity)
            capacity = newCapacity << 1;

        table = new int[capacity];
    }
}
