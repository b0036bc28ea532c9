package miteren;

import java.util.Comparator;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

/**
 * Sorts textures based on texture size, from big to small.
 */
public final class SpriteSizeComparator implements Comparator
{
    /**
     * Orders by larger side, descending: a sprite whose bigger side is 64 sorts before one whose
     * bigger side is 32.
     */
    public final int compare(Object o1, Object o2)
    {
        TextureAtlasSprite s1 = (TextureAtlasSprite) o1;
        TextureAtlasSprite s2 = (TextureAtlasSprite) o2;
        return Math.max(s2.func_94211_a(), s2.func_94216_b()) -
               Math.max(s1.func_94211_a(), s1.func_94216_b());
    }
}
