/*
 * Walks an OpenHashMap's entries; the base class tracks slot position and removal, while next
 * hands entry building to ReflectUtil.nextEntry.
 */
package miteren;

final class EntryIterator extends OpenHashMapIterator
{
	@Override
	public final Object next()
	{
		return(ReflectUtil.nextEntry(this));
	}

	public EntryIterator(OpenHashMap ht)
	{
		this(ht, (byte)0);
	}

	private EntryIterator(OpenHashMap ht, byte bogus)
	{
		super(ht, (byte)0);
		this.entryMap = ht;
	}

	public final OpenHashMap entryMap;
}
