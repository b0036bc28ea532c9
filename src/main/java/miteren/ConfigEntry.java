/*
 * Holds one parsed config line: key, value, comment, source line number and a Number slot, where
 * key and line number are fixed while the rest can change.
 */
package miteren;

public final class ConfigEntry
{
	private ConfigEntry(String key, String comment, String value, int lineNumber)
	{
		this.key = key;
		this.comment = comment;
		this.value = value;
		this.lineNumber = lineNumber;
	}

	/**
	 * The byte argument is ignored; only this overload is public.
	 */
	public ConfigEntry(String key, String comment, String value, int lineNumber, byte bogus)
	{
		this(key, comment, value, lineNumber);
	}

	public final String key;
	public String value;
	public final int lineNumber;
	public String comment;
	public Number numericValue;
}
