/*
 * Reads such as get, size, contains and indexOf go straight to the delegate. Each mutator,
 * including changes made through the iterators this list hands out, calls
 * LightingHelper.verifyListAccess(this) first. Sublists come back wrapped too, so changes made
 * through them are checked the same way.
 */
package miteren;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * A list backed by another list that passes every modification through
 * LightingHelper. With the miteren.debug.checkthread system property set,
 * the creating thread and a stack trace of the creation are recorded.
 */
public final class ThreadCheckedList implements java.util.List
{
    public final ClassPatch owner;
    public final List delegate;

    public final Thread creatorThread;
    public final Throwable creationTrace;

    /**
     * volatile makes a write from one thread visible to reads on other threads.
     */
    public volatile boolean modified;

    /**
     * The property is read once at class initialisation, so setting it later does not affect
     * lists.
     */
    static final boolean checkThread = System.getProperty("miteren.debug.checkthread") != null;

    public final List subList(int fromIndex, int toIndex)
    {
        List delegateSublist = delegate.subList(fromIndex, toIndex);
        // A delegate that is itself a ThreadCheckedList already returns a wrapped sublist, and
        // wrapping it again would check each change twice. By induction, every sublist returned is
        // a ThreadCheckedList whose writes reach this list's range.
        return delegate instanceof ThreadCheckedList ?
                   delegateSublist :
                   new ThreadCheckedList(delegateSublist, owner);
    }

    public final Iterator iterator()
    {
        return new CheckedIterator(this, delegate.iterator());
    }

    public final boolean isEmpty()
    {
        return delegate.isEmpty();
    }

    public final Object[] toArray(Object[] a)
    {
        return delegate.toArray(a);
    }

    public final Object[] toArray()
    {
        return delegate.toArray();
    }

    public final boolean containsAll(Collection coll)
    {
        return delegate.containsAll(coll);
    }

    public final ListIterator listIterator(int index)
    {
        return new CheckedListIterator(this, delegate.listIterator(index));
    }

    public final ListIterator listIterator()
    {
        return listIterator(0);
    }

    public final boolean addAll(Collection coll)
    {
        // The check precedes any change, so if it throws the delegate is left untouched; every
        // mutator here keeps the same order.
        LightingHelper.verifyListAccess(this);

        if (owner != null)
        {
            for (Iterator it = coll.iterator(); it.hasNext();)
            {
                contains(it.next());
            }
        }

        return delegate.addAll(coll);
    }

    public final boolean removeAll(Collection coll)
    {
        LightingHelper.verifyListAccess(this);

        return delegate.removeAll(coll);
    }

    public final void add(int index, Object element)
    {
        LightingHelper.verifyListAccess(this);

        if (owner != null)
        {
            contains(element);
        }

        delegate.add(index, element);
    }

    public final void clear()
    {
        LightingHelper.verifyListAccess(this);

        delegate.clear();
    }

    public final boolean add(Object e)
    {
        LightingHelper.verifyListAccess(this);

        if (owner != null)
        {
            contains(e);
        }

        return delegate.add(e);
    }

    public final boolean remove(Object o)
    {
        LightingHelper.verifyListAccess(this);

        return delegate.remove(o);
    }

    public final boolean contains(Object o)
    {
        return delegate.contains(o);
    }

    public final Object set(int index, Object element)
    {
        LightingHelper.verifyListAccess(this);

        // When owner is set, replacing an element with an equal one skips contains. get(index)
        // runs first, so a bad index fails before set is called.
        if (owner != null && !(delegate.get(index).equals(element)))
        {
            contains(element);
        }

        return delegate.set(index, element);
    }

    public final int size()
    {
        return delegate.size();
    }

    public final Object get(int index)
    {
        return delegate.get(index);
    }

    public final Object remove(int index)
    {
        LightingHelper.verifyListAccess(this);

        return delegate.remove(index);
    }

    public final int indexOf(Object o)
    {
        return delegate.indexOf(o);
    }

    public final int lastIndexOf(Object o)
    {
        return delegate.lastIndexOf(o);
    }

    public final boolean addAll(int index, Collection coll)
    {
        LightingHelper.verifyListAccess(this);

        return delegate.addAll(index, coll);
    }

    public final boolean retainAll(Collection coll)
    {
        LightingHelper.verifyListAccess(this);

        return delegate.retainAll(coll);
    }

    /**
     * Lists made here have no owner; apart from this constructor, only subList reaches the private
     * one, and it passes this list's owner along.
     */
    public ThreadCheckedList(List delegate)
    {
        this(delegate, null);
    }

    private ThreadCheckedList(List delegate, ClassPatch owner)
    {
        this.delegate = delegate;
        this.owner = owner;

        creatorThread = checkThread ? Thread.currentThread() : null;
        // The Throwable is created, not thrown, only to capture the call stack at construction.
        creationTrace = checkThread ? new Throwable() : null;
    }
}
