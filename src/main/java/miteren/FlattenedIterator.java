/*
 * Walks the owner's map entry by entry, and within each entry walks the value list element by
 * element, yielding one (key, element) pair per element. Entries whose list is empty are skipped.
 * hasNext does all the advancing, and next calls it first, so it works whether or not the caller
 * checked.
 */
package miteren;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Iterator of the FlattenedValuesSet class.
 */
final class FlattenedIterator implements Iterator
{
    private FlattenedValuesSet owner;
    private Object currentKey;
    private Iterator outerIterator, currentValues;

    public final Object next()
    {
        if (!hasNext())
        {
            throw new NoSuchElementException();
        }

        // Each call returns a fresh SimpleImmutableEntry, so calling setValue on the result throws
        // UnsupportedOperationException.
        return new AbstractMap.SimpleImmutableEntry(currentKey, currentValues.next());
    }

    public final boolean hasNext()
    {
        Map.Entry entry;

        if (currentValues == null || !currentValues.hasNext())
        {
            // Cleared before the search, so running out of entries leaves it null and hasNext then
            // reports false.
            currentValues = null;

            while (outerIterator.hasNext())
            {
                entry = (Map.Entry) outerIterator.next();

                if (!((List) entry.getValue()).isEmpty())
                {
                    currentKey = entry.getKey();
                    currentValues = ((List) entry.getValue()).iterator();
                    break;
                }
            }
        }

        return currentValues != null;
    }

    public final void remove()
    {
        if (currentValues == null)
        {
            throw new IllegalStateException();
        }

        // Removes from that entry's list only; the map keeps the entry, and a list emptied this
        // way is skipped on later passes.
        currentValues.remove();
    }

    public FlattenedIterator(FlattenedValuesSet owner)
    {
        this.owner = owner;
        this.outerIterator = ReflectUtil.mapOf(owner.source).entrySet().iterator();
    }
}
