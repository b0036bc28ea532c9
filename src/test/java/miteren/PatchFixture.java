/*
 * Gives the patch tests small targets: a static call, a field read followed by a virtual call, an
 * object creation, a field increment and a private method. PatchHooks holds replacements whose
 * results differ from the originals, so a test can tell which one ran.
 */
package miteren;

/**
 * The class the patch tests rewrite, with the calls they look for; PatchHooks holds the static
 * replacements. No method branches, since a changed method loses its stack map frames. The tests
 * load it and its nested classes anew in a loader of their own.
 */
public class PatchFixture
{
    public int seen;
    public Scaler scaler = new Scaler();

    public static int work(int x)
    {
        return x + 1;
    }

    public int twice(int x)
    {
        return work(x) * 2;
    }

    public int viaField(int x)
    {
        return scaler.scale(x);
    }

    public Object make()
    {
        return new StringBuilder("made");
    }

    public void touch()
    {
        seen++;
    }

    private void hidden()
    {
    }

    public static class Scaler
    {
        public int scale(int x)
        {
            return x * 2;
        }
    }

    public static class PatchHooks
    {
        /**
         * Replaces both the scaler read and its call, so viaField(3) returns 21 instead of 6.
         */
        public static int scale(PatchFixture fixture, int x)
        {
            return x * 7;
        }

        public static int scale(Scaler scaler, int x, PatchFixture fixture)
        {
            return x * 5;
        }

        public static StringBuilder make(String s)
        {
            return new StringBuilder("hooked " + s);
        }

        /**
         * After one touch, seen is 11, whether this runs before or after the increment.
         */
        public static void enter(PatchFixture fixture)
        {
            fixture.seen += 10;
        }
    }
}
