/*
 * Three-way setting with an Auto choice alongside False and True; declaration order gives ordinals
 * 0, 1 and 2.
 */
package miteren;

public enum TriState
{
	False,
	True,
	Auto;

	private TriState()
	{
	}
}
