/*
 * List-iterator wrapper that ThreadCheckedList.listIterator returns. Navigation calls go straight
 * to the delegate, and next and previous also remember the element they return. Each mutating call
 * (add, remove, set) first passes the owning list to LightingHelper.verifyListAccess.
 */
package miteren;

import java.util.ListIterator;

final class CheckedListIterator implements java.util.ListIterator
{
    private ThreadCheckedList owner;
    private ListIterator delegate;
    private Object lastReturned;

    public final boolean hasNext()
    {
        return delegate.hasNext();
    }

    public final boolean hasPrevious()
    {
        return delegate.hasPrevious();
    }

    public final int nextIndex()
    {
        return delegate.nextIndex();
    }

    public final int previousIndex()
    {
        return delegate.previousIndex();
    }

    public final Object next()
    {
        // The element is remembered so that add can tell whether the element being added is the
        // one just visited.
        return lastReturned = delegate.next();
    }

    public final Object previous()
    {
        return lastReturned = delegate.previous();
    }

    public final void add(Object o)
    {
        LightingHelper.verifyListAccess(owner);

        // The cheap tests run first, so the linear owner.contains scan is reached only when the
        // list has an owner and o is not, by identity, the element last returned by next or
        // previous.
        if (LightingHelper.getListOwner(owner) != null &&
            lastReturned != o &&
            owner.contains(o))
        {
            LightingHelper.getListOwner(owner);
        }

        delegate.add(o);
    }

    public final void remove()
    {
        LightingHelper.verifyListAccess(owner);

        delegate.remove();
    }

    public final void set(Object o)
    {
        LightingHelper.verifyListAccess(owner);

        delegate.set(o);
    }

    public CheckedListIterator(ThreadCheckedList owner, ListIterator delegate)
    {
        this.owner = owner;
        this.delegate = delegate;
    }
}
