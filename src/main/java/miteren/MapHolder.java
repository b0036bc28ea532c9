/*
 * Wraps a fresh OpenHashMap, exposed as a plain Map through a final field.
 */
package miteren;

import java.util.Map;

public final class MapHolder
{
	public MapHolder()
	{
		this(new OpenHashMap((byte)0));
	}

	private MapHolder(Map map)
	{
		super();

		this.map = map;
	}

	public final Map map;
}
