/*
 * Live Set view of an OpenHashMap's entries: size, iteration, removal and clearing all go straight
 * to the backing map, so changes show on both sides.
 */
package miteren;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

final class EntrySetView extends AbstractSet
{
	@Override
	public final int size()
	{
		return(ReflectUtil.sizeOf(this.map));
	}

	@Override
	public final Iterator iterator()
	{
		return(new EntryIterator(this.map));
	}

	@Override
	public final boolean remove(Object entry)
	{
		// Removal happens only when contains matches both key and value, so an entry with a stale
		// value removes nothing.
		if(this.contains(entry))
		{
			this.map.remove(((Map.Entry)entry).getKey());

			return(true);
		}

		return(false);
	}

	@Override
	public final void clear()
	{
		this.map.clear();
	}

	@Override
	public final boolean contains(Object key)
	{
		Map.Entry n;
		Object value;

		// Non-Entry arguments fall through to false; a null lookup result is matched only by an
		// entry whose value is also null.
		if(key instanceof Map.Entry)
		if((value = this.map.get((n = (Map.Entry)key).getKey())) == null)
		{
			if(n.getValue() == null)
				return(true);

			return(false);
		}
		else
		{
			return(value.equals(n.getValue()));
		}

		return(false);
	}

	private EntrySetView(OpenHashMap map)
	{
		super();

		this.map = map;
	}

	public EntrySetView(OpenHashMap ht, byte bogus)
	{
		this(ht);
	}

	private OpenHashMap map;
}
