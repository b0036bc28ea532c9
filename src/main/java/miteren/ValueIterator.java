/*
 * Yields the values of an OpenHashMap: next lets ReflectUtil.prepareNext step the cursor, then
 * reads the values array at ReflectUtil.currentIndex.
 */
package miteren;

final class ValueIterator extends OpenHashMapIterator
{
	@Override
	public final Object next()
	{
		ReflectUtil.prepareNext(this);

		return(ReflectUtil.valuesOf(this.valueMap)[ReflectUtil.currentIndex(this)]);
	}

	public ValueIterator(OpenHashMap m)
	{
		this(m, (byte)0);
	}

	private ValueIterator(OpenHashMap m, byte bogus)
	{
		super(m, (byte)0);
		this.valueMap = m;
	}

	private OpenHashMap valueMap;
}
