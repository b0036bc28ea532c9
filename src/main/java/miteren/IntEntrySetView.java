/*
 * Live Set view of an IntObjectMap's entries that turns Map.Entry arguments into primitive int
 * keys for ReflectUtil lookups and removal. Only entries with an Integer key can match; anything
 * else gives false.
 */
package miteren;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

final class IntEntrySetView extends AbstractSet
{
	@Override
	public final int size()
	{
		return(ReflectUtil.sizeOf(this.map));
	}

	@Override
	public final boolean remove(Object entry)
	{
		// Checking contains first means the entry is removed only when its value matches too.
		if(this.contains(entry))
		{
			// contains has already required an Integer key, so this cast cannot fail.
			ReflectUtil.removeKey(this.map, ((Integer)((Map.Entry)entry).getKey()).intValue());

			return(true);
		}

		return(false);
	}

	@Override
	public final void clear()
	{
		ReflectUtil.clearMap(this.map);
	}

	@Override
	public final boolean contains(Object key)
	{
		Map.Entry n;
		Object value;

		if(key instanceof Map.Entry)
		{
			if((n = (Map.Entry)key).getKey() instanceof Integer)
			{
				// A null lookup result is treated as matching an entry whose value is null.
				if((value = ReflectUtil.lookup(this.map, ((Integer)n.getKey()).intValue())) == null)
				{
					if(n.getValue() == null)
						return(true);

					return(false);
				}
				else
				{
					return(value.equals(n.getValue()));
				}
			}

			return(false);
		}

		return(false);
	}

	@Override
	public final Iterator iterator()
	{
		return(new IntEntryIterator(this.map, (byte)0));
	}

	public IntEntrySetView(IntObjectMap ht, byte bogus)
	{
		this(ht);
	}

	private IntEntrySetView(IntObjectMap map)
	{
		super();

		this.map = map;
	}

	private IntObjectMap map;
}
