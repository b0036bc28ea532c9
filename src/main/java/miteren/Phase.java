/*
 * Plain int constants rather than an enum, ordered from not started to done.
 */
package miteren;

/**
 * The states of StaticRedirectTransformer.state.
 */
public final class Phase
{
    public static final int NOT_STARTED = 0;
    public static final int RUNNING = 1;
    public static final int DONE = 2;
}
