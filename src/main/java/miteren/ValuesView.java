/*
 * Live Collection view of an OpenHashMap's values, where size and clear go to the map and
 * iteration uses ValueIterator. Other operations come from AbstractCollection working through that
 * iterator.
 */
package miteren;

import java.util.AbstractCollection;
import java.util.Iterator;

final class ValuesView extends AbstractCollection
{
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

	private ValuesView(OpenHashMap m, byte bogus)
	{
		super();

		this.map = m;
	}

	@Override
	public final Iterator iterator()
	{
		return(new ValueIterator(this.map));
	}

	public ValuesView(OpenHashMap ht)
	{
		this(ht, (byte)0);
	}

	private OpenHashMap map;
}
