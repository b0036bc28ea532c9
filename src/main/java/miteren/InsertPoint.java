/*
 * Int constants for InsertCallPatch's where argument.
 */
package miteren;

/**
 * Where an InsertCallPatch puts its call: at the start of the method or before each return.
 */
public final class InsertPoint
{
    public static final int START = 0;
    public static final int END = 1;
}
