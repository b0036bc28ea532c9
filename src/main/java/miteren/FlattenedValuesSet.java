package miteren;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.List;

/**
 * Set view of the (key, element) pairs of a map whose values are lists.
 */
final class FlattenedValuesSet extends AbstractSet
{
    public final MapHolder source;

    public final Iterator iterator()
    {
        return new FlattenedIterator(this);
    }

    /**
     * Recomputed on every call by summing each list: sizes 2, 0 and 3 give 5. Every value must be
     * a List.
     */
    public final int size()
    {
        int size = 0;

        for (Iterator it = ReflectUtil.mapOf(source).values().iterator(); it.hasNext();)
        {
            size += ((List) it.next()).size();
        }

        return size;
    }

    public FlattenedValuesSet(MapHolder source)
    {
        this.source = source;
    }
}
