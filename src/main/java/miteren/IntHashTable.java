/*
 * Holds an int array sized to the requested capacity, plus public count and threshold fields that
 * both start at 0.
 */
package miteren;

public class IntHashTable
{
    static final boolean assertionsOff = !IntHashTable.class.desiredAssertionStatus();

    public int[] table;
    public int count, threshold;

    public IntHashTable(int capacity)
    {
        table = new int[capacity];
    }
}
