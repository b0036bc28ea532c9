// Stand-in for FML's deobfuscating remapper. Nothing is obfuscated here, so every name maps to
// itself.
package cpw.mods.fml.common.asm.transformers.deobf;

public class FMLDeobfuscatingRemapper
{
    public static final FMLDeobfuscatingRemapper INSTANCE = new FMLDeobfuscatingRemapper();

    public String map(String typeName)
    {
        return typeName;
    }

    public String unmap(String typeName)
    {
        return typeName;
    }

    public String mapMethodName(String owner, String name, String desc)
    {
        return name;
    }

    public String mapFieldName(String owner, String name, String desc)
    {
        return name;
    }
}
