/*
 * Walks a LongObjectMap's entries, with LongIterator handling slot position and removal and
 * ReflectUtil.nextEntry building each entry.
 */
package miteren;

final class LongEntryIterator extends LongIterator
{
	@Override
	public final Object next()
	{
		return(ReflectUtil.nextEntry(this));
	}

	public LongEntryIterator(LongObjectMap ht)
	{
		this(ht, (byte)0);
	}

	private LongEntryIterator(LongObjectMap m, byte bogus)
	{
		super(m, (byte)0);
		this.entryMap = m;
	}

	public final LongObjectMap entryMap;
}
