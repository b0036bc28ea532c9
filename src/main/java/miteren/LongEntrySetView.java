/*
 * Live Set view of a LongObjectMap's entries that turns Map.Entry arguments into long keys for
 * ReflectUtil lookups and removal. Only entries with a Long key can match; anything else gives
 * false.
 */
package miteren;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

final class LongEntrySetView extends AbstractSet
{
	@Override
	public final boolean contains(Object key)
	{
		Map.Entry n;
		Object value;

		if(key instanceof Map.Entry)
		{
			if((n = (Map.Entry)key).getKey() instanceof Long)
			{
				// A null lookup result is treated as matching an entry whose value is null.
				if((value = ReflectUtil.lookup(this.map, (Long)n.getKey())) == null)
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
		return(new LongEntryIterator(this.map));
	}

	@Override
	public final int size()
	{
		return(ReflectUtil.sizeOf(this.map));
	}

	private LongEntrySetView(LongObjectMap map)
	{
		super();

		this.map = map;
	}

	@Override
	public final void clear()
	{
		ReflectUtil.clearMap(this.map);
	}

	@Override
	public final boolean remove(Object entry)
	{
		// Checking contains first means the entry is removed only when its value matches too.
		if(this.contains(entry))
		{
			// contains has already required a Long key, so this cast cannot fail.
			ReflectUtil.removeKey(this.map, ((Long)((Map.Entry)entry).getKey()).longValue());

			return(true);
		}

		return(false);
	}

	public LongEntrySetView(LongObjectMap ht, byte bogus)
	{
		this(ht);
	}

	private LongObjectMap map;
}
