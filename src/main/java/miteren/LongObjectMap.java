/*
 * Open-addressing map from primitive long keys to objects, held in parallel keys and values arrays
 * where emptyKey marks a free slot and count is the number of entries. Its iterators and entry
 * view reach these fields through ReflectUtil.
 */
package miteren;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;

public final class LongObjectMap
{
	@Override
	public final String toString()
	{
		StringBuilder s;

		(s = new StringBuilder()).append('{');

		for(Map.Entry n : (Set<Map.Entry>)ReflectUtil.entrySetOf(this))
		{
			// Length above 1 means an entry was already written, so separators go only between
			// entries.
			if(s.length() > 1)
				s.append(", ");

			s.append(n.getKey()).append('=').append(n.getValue());
		}

		s.append('}');

		return(s.toString());
	}

	static final boolean assertionsOff;

	public LongObjectMap()
	{
		this((byte)0);
	}

	private LongObjectMap(byte bogus)
	{
		int capacity;

		capacity = ReflectUtil.nextPowerOfTwo(ReflectUtil.capacity(160, 10));
		// loadFactor is final, so it is fixed once here.
		this.loadFactor = 10;
		this.keys = new long[capacity];
		this.values = new Object[capacity];

		// New long arrays start at 0L, so slots need filling only for a nonzero sentinel.
		if(this.emptyKey != 0L)
			Arrays.fill(this.keys, this.emptyKey);
	}

	static
	{
		assertionsOff = !LongObjectMap.class.desiredAssertionStatus();
	}

	public final int loadFactor;
	public int count;
	public long[] keys;
	public Object[] values;
	public long emptyKey = 0L;
}
