/*
 * Live Set view of an OpenHashMap's keys; every operation delegates to the backing map, so the two
 * always agree.
 */
package miteren;

import java.util.AbstractSet;
import java.util.Iterator;

final class KeySetView extends AbstractSet
{
	@Override
	public final boolean remove(Object key)
	{
		int sizeBefore;

		// Success is judged by the size change, not by the return value of map.remove.
		sizeBefore = this.size();

		this.map.remove(key);

		if(this.size() != sizeBefore)
			return(true);

		return(false);
	}

	@Override
	public final void clear()
	{
		this.map.clear();
	}

	@Override
	public final int size()
	{
		return(ReflectUtil.sizeOf(this.map));
	}

	@Override
	public final Iterator iterator()
	{
		return(ReflectUtil.keyIterator(this));
	}

	@Override
	public final boolean contains(Object key)
	{
		return(this.map.containsKey(key));
	}

	private KeySetView(OpenHashMap map)
	{
		super();

		this.map = map;
	}

	public KeySetView(OpenHashMap m, byte bogus)
	{
		this(m);
	}

	public final OpenHashMap map;
}
