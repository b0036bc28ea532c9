/*
 * Holder for two mutable ThreadCheckedList references, both null until assigned.
 */
package miteren;

final class ListPair
{
    public ThreadCheckedList first, second;

    public ListPair()
    {
    }

    public ListPair(byte unused)
    {
        this();
    }
}
