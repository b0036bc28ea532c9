package miteren;

public final class ConfigEntry
{
	private ConfigEntry(String k, String c, String v, int l)
	{
		key = k;
		comment = c;
		value = v;
		lineNumber = l;
	}

	/**
	 * The byte argument is ignored and only selects this constructor.
	 */
	public ConfigEntry(String k, String c, String v, int l, byte bogus)
	{
		this(k, c, v, l);
	}

	public final String key;
	public String value;
	public final int lineNumber;
	public String comment;
	public Number numericValue;
}
