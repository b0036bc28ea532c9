/*
 * Walks an IntObjectMap's entries, with IntIterator handling slot position and removal and
 * ReflectUtil.nextEntry building each entry.
 */
package miteren;

final class IntEntryIterator extends IntIterator
{
	@Override
	public final Object next()
	{
		return(ReflectUtil.nextEntry(this));
	}

	private IntEntryIterator(IntObjectMap m)
	{
		super(m);
		this.entryMap = m;
	}

	public IntEntryIterator(IntObjectMap ht, byte bogus)
	{
		this(ht);
	}

	public final IntObjectMap entryMap;
}
