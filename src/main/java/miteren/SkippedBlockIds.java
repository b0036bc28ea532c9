package miteren;

public class SkippedBlockIds
{
    /**
     * Six consecutive ids, 172 through 177.
     */
    public static final int ids[] = { 172, 173, 174, 175, 176, 177 };
}
