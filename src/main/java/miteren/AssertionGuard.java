/*
 * Stores once, when the class initialises, whether assertions are disabled for it.
 */
package miteren;

public class AssertionGuard
{
    static final boolean assertionsOff = !AssertionGuard.class.desiredAssertionStatus();
}
