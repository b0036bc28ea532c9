/*
 * Shared cursor over an OpenHashMap's slots for the entry and value iterators. index is positioned
 * lazily by ReflectUtil.advance on the first hasNext, and lastReturned holds the slot remove will
 * delete, or -1 when removal isn't allowed.
 */
package miteren;

import java.util.Iterator;

abstract class OpenHashMapIterator
		implements Iterator
{
	@Override
	public void remove()
	{
		if(this.lastReturned == -1)
			throw new IllegalStateException("value already removed, call next first");

		// With assertions on, the slot being removed must still hold a real key.
		if(!assertionsOff && (ReflectUtil.keysOf(this.map)[this.lastReturned] == ReflectUtil.EMPTY_KEY))
			throw new AssertionError();

		ReflectUtil.deleteAt(this.map, this.lastReturned);

		// If deletion leaves another entry in this slot, stepping back one and advancing again
		// keeps that entry from being skipped.
		if(ReflectUtil.keysOf(this.map)[this.lastReturned] != ReflectUtil.EMPTY_KEY)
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

		// index reaching keys.length means no slot remains.
		if(this.index < ReflectUtil.keysOf(this.map).length)
			return(true);

		return(false);
	}

	private OpenHashMapIterator(OpenHashMap m)
	{
		map = m;
		lastReturned = -1;
		this.index = -1;
	}

	public final OpenHashMap map;
	public int index;
	public int lastReturned;
	private static boolean assertionsOff;

	static
	{
		// Follows OpenHashMap's assertion setting, not this class's.
		assertionsOff = !OpenHashMap.class.desiredAssertionStatus();
	}

	public OpenHashMapIterator(OpenHashMap m, byte bogus)
	{
		this(m);
	}
}
