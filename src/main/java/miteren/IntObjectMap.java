/*
 * Open-addressing map from primitive int keys to objects, kept in parallel keys and values arrays
 * with emptyKey marking free slots and count holding the number of entries.
 */
package miteren;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;

public final class IntObjectMap
{
	@Override
	public final String toString()
	{
		StringBuilder s;

		(s = new StringBuilder()).append('{');

		for(Map.Entry n : (Set<Map.Entry>)ReflectUtil.entrySetOf(this))
		{
			// Length above 1 means an entry was already written, so two entries print as {1=a,
			// 2=b}.
			if(s.length() > 1)
				s.append(", ");

			s.append(n.getKey()).append('=').append(n.getValue());
		}

		s.append('}');

		return(s.toString());
	}

	private IntObjectMap(byte bogus)
	{
		int capacity;

		this.keys = new int[(capacity = ReflectUtil.nextPowerOfTwo(ReflectUtil.capacity(160, 10)))];
		this.values = new Object[capacity];

		// New int arrays start at 0, so slots need filling only when the sentinel differs from 0.
		if(this.emptyKey != 0)
			Arrays.fill(this.keys, this.emptyKey);
	}

	public IntObjectMap()
	{
		this((byte)0);
	}

	public int count;
	public int emptyKey = 0;
	public int[] keys;
	public Object[] values;
}
