/*
 * Bit set stored in a long array, with lastIndex starting at -1.
 */
package miteren;

public class LongBitSet
{
	@Override
	public boolean equals(Object obj)
	{
		int i;

		if(obj instanceof LongBitSet)
		{
			{
				LongBitSet other;

				other = (LongBitSet)obj;

				if(this.lastIndex != other.lastIndex)
					return(false);

				i = 0;

				{
					int lastWord;

					// Only words up to the one holding lastIndex are compared, so bits beyond it
					// in either array don't affect equality.
					lastWord = ReflectUtil.wordIndex(this.lastIndex);

					for(; i <= lastWord; i++)
					if(this.words[i] != other.words[i])
						return(false);
				}

				return(true);
			}
		}

		return(false);
	}

	public long[] words;
	public int lastIndex = -1;

	static final boolean assertionsOff;
	public LongBitSet()
	{
		// The array length comes from ReflectUtil.capacity given 4096 and 64.
		this.words = new long[ReflectUtil.capacity(4096, 64)];
	}

	static
	{
		assertionsOff = !LongBitSet.class.desiredAssertionStatus();
	}
}
