/*
 * Records once, at class initialization, whether assertions are disabled for this class.
 */
package miteren;

public class AssertionHolder
{
	static final boolean assertionsOff;

	static
	{
		assertionsOff = !AssertionHolder.class.desiredAssertionStatus();
	}
}
