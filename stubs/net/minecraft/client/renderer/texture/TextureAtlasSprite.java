// Stand-in for Minecraft's TextureAtlasSprite: its private name and animation data, and its size.
package net.minecraft.client.renderer.texture;

public class TextureAtlasSprite
{
    private final String field_110984_i;
    private Object field_110982_k;
    protected int field_130223_c, field_130224_d;

    public TextureAtlasSprite(String name)
    {
        field_110984_i = name;
    }

    public int func_94211_a()
    {
        return field_130223_c;
    }

    public int func_94216_b()
    {
        return field_130224_d;
    }

    public void func_110966_b(int width)
    {
        field_130223_c = width;
    }

    public void func_110969_c(int height)
    {
        field_130224_d = height;
    }
}
