/*
 * Asks once, at class initialization, whether assertions are enabled for this class, and keeps no
 * answer.
 */
package miteren;

public class AssertionCheck
{
	static
	{
		AssertionCheck.class.desiredAssertionStatus();
	}
}
