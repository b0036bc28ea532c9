/*
 * Shared cursor over a LongObjectMap's slot arrays for iterators that supply next. index is
 * positioned lazily by ReflectUtil.advance and reaching keys.length ends iteration; lastReturned
 * names the slot remove will delete, or -1 when removal isn't allowed.
 */
package miteren;

import java.util.Iterator;

abstract class LongIterator
		implements Iterator
{
	@Override
	public void remove()
	{
		if(this.lastReturned == -1)
			throw new IllegalStateException("value already removed, call next first");

		// With assertions on, the slot being removed must still hold a real key.
		if(!assertionsOff && (ReflectUtil.longKeysOf(this.map)[this.lastReturned] == ReflectUtil.emptyKey(this.map)))
			throw new AssertionError();

		ReflectUtil.deleteAt(this.map, this.lastReturned);

		// If deletion leaves another entry in this slot, stepping back one and advancing again
		// keeps that entry from being skipped.
		if(ReflectUtil.longKeysOf(this.map)[this.lastReturned] != ReflectUtil.emptyKey(this.map))
		{
			this.lastReturned -= 1;

			ReflectUtil.advance(this);
		}

		// Resetting to -1 makes a second remove before the next call to next throw.
		this.lastReturned = -1;
	}

	@Override
	public boolean hasNext()
	{
		if(this.index == -1)
			ReflectUtil.advance(this);

		if(this.index < ReflectUtil.longKeysOf(this.map).length)
			return(true);

		return(false);
	}

	private LongIterator(LongObjectMap m)
	{
		super();

		this.map = m;
		this.lastReturned = -1;
		this.index = -1;
	}

	private static boolean assertionsOff;
	public final LongObjectMap map;
	public int lastReturned;
	public int index;

	static
	{
		// Follows LongObjectMap's assertion setting, not this class's.
		assertionsOff = !LongObjectMap.class.desiredAssertionStatus();
	}

	public LongIterator(LongObjectMap m, byte bogus)
	{
		this(m);
	}
}
