/*
 * Map from object keys to values using open addressing. Keys and values sit in parallel arrays
 * with ReflectUtil.EMPTY_KEY marking a free slot, and ReflectUtil.findSlot yields either the slot
 * holding a key or the free slot where it would go. Lookups, inserts and removals all go through
 * findSlot, and put calls ReflectUtil.rehash once the table passes ten sixteenths full. The entry,
 * key and value views are live wrappers over this map.
 */
package miteren;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

public final class OpenHashMap
	implements Map
{
	@Override
	public final boolean containsKey(Object key)
	{
		int i;

		// The sentinel can never be stored, so asking for it is answered without probing.
		if(key == ReflectUtil.EMPTY_KEY)
			return(false);

		i = ReflectUtil.findSlot(this, key);

		if(this.keys[i] != ReflectUtil.EMPTY_KEY)
			return(true);

		return(false);
	}

	@Override
	public final boolean isEmpty()
	{
		if(this.count == 0)
			return(true);

		return(false);
	}

	@Override
	public final Set entrySet()
	{
		return(new EntrySetView(this, (byte)0));
	}

	@Override
	public final void clear()
	{
		// clear keeps the array lengths and resets only contents and count.
		Arrays.fill(this.keys, ReflectUtil.EMPTY_KEY);
		Arrays.fill(this.values, null);

		this.count = 0;
	}

	@Override
	public final int size()
	{
		return(this.count);
	}

	@Override
	public final Object put(Object key, Object value)
	{
		Object old;
		int i;

		// Storing the sentinel would make its slot look free, so it is rejected.
		if(key == ReflectUtil.EMPTY_KEY)
			throw new IllegalArgumentException("invalid key: " + key);

		if(this.keys[(i = ReflectUtil.findSlot(this, key))] == ReflectUtil.EMPTY_KEY)
		{
			this.values[i] = value;
			this.keys[i] = key;

			this.count += 1;

			// The load factor is in sixteenths: a 256-slot table holds 160 entries (256*10/16),
			// and the 161st insert triggers a rehash.
			if(this.count > ((this.keys.length * this.loadFactor) / 16))
				ReflectUtil.rehash(this);

			return(null);
		}
		else
		{
			// An existing key keeps its slot and count; only the value is replaced, and the old
			// one is returned.
			old = this.values[i];

			this.values[i] = value;

			return(old);
		}
	}

	@Override
	public final Object remove(Object key)
	{
		if(key == ReflectUtil.EMPTY_KEY)
			return(null);

		return(ReflectUtil.removeAt(this, ReflectUtil.findSlot(this, key)));
	}

	@Override
	public final Set keySet()
	{
		return(new KeySetView(this, (byte)0));
	}

	@Override
	public final void putAll(Map xs)
	{
		// Each entry goes through put, so a large source map can trigger several rehashes along
		// the way.
		for(Map.Entry n : (Set<Map.Entry>)xs.entrySet())
		put(n.getKey(), n.getValue());
	}

	private OpenHashMap()
	{
		int capacity;

		capacity = ReflectUtil.nextPowerOfTwo(ReflectUtil.capacity(160, 10));
		this.loadFactor = 10;
		this.keys = new Object[capacity];
		this.values = new Object[capacity];

		// New Object arrays start null, so the fill is needed only when the sentinel isn't null.
		if(ReflectUtil.EMPTY_KEY != null)
			Arrays.fill(this.keys, ReflectUtil.EMPTY_KEY);
	}

	public OpenHashMap(byte bogus)
	{
		this();
	}

	@Override
	@SuppressWarnings("unchecked")
	public final String toString()
	{
		StringBuilder s;

		(s = new StringBuilder()).append('{');

		for(Map.Entry n : (Set<Map.Entry>)entrySet())
		{
			if(s.length() > 1)
				s.append(", ");

			s.append(n.getKey()).append('=').append(n.getValue());
		}

		s.append('}');

		return(s.toString());
	}

	@Override
	public final boolean containsValue(Object value)
	{
		int i;

		if(value != null)
		{
			for(i = 0; i < this.values.length; i++)
			if(value.equals(this.values[i]))
				return(true);
		}
		else
		{
			// Free slots also hold null values, so a null match counts only where the key slot is
			// occupied.
			for(i = 0; i < this.values.length; i++)
			if((this.values[i] == null) && (this.keys[i] != ReflectUtil.EMPTY_KEY))
				return(true);
		}

		return(false);
	}

	@Override
	public final Collection values()
	{
		return(new ValuesView(this));
	}

	@Override
	public final Object get(Object key)
	{
		if(key == ReflectUtil.EMPTY_KEY)
			return(null);

		// A miss lands on a free slot, so absent keys read as null as long as free slots keep null
		// values, as clear ensures.
		return(this.values[ReflectUtil.findSlot(this, key)]);
	}

	public int count;
	public Object[] values;
	public Object[] keys;
	/**
	 * Ten sixteenths, i.e. 62.5% full before rehashing.
	 */
	private int loadFactor;
}
