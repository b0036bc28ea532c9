/*
 * Iterator wrapper that ThreadCheckedList.iterator returns. hasNext and next go straight to the
 * delegate. remove first passes the owning list to LightingHelper.verifyListAccess.
 */
package miteren;

import java.util.Iterator;

final class CheckedIterator implements java.util.Iterator
{
    private Iterator delegate;
    private ThreadCheckedList owner;

    public final boolean hasNext()
    {
        return delegate.hasNext();
    }

    public final Object next()
    {
        return delegate.next();
    }

    public final void remove()
    {
        LightingHelper.verifyListAccess(owner);

        delegate.remove();
    }

    public CheckedIterator(ThreadCheckedList owner, Iterator delegate)
    {
        this.owner = owner;
        this.delegate = delegate;
    }
}
