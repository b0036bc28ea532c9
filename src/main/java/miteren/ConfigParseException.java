/*
 * Unchecked config error whose message ReflectUtil.formatMessage builds from the file name plus a
 * line number or a ConfigEntry, optionally chaining the underlying cause.
 */
package miteren;

public final class ConfigParseException extends RuntimeException
{
	public ConfigParseException(String file, int line, String msg, Exception cause)
	{
		super(ReflectUtil.formatMessage(file, line, msg), cause);
	}

	public ConfigParseException(String file, int line, String msg)
	{
		super(ReflectUtil.formatMessage(file, line, msg));
	}

	public ConfigParseException(String file, ConfigEntry n, Exception cause)
	{
		super(ReflectUtil.formatMessage(file, n), cause);
	}
}
