// Stand-in for Minecraft's TextureMap, the atlas: its private anisotropy, animated sprites and
// mipmap levels.
package net.minecraft.client.renderer.texture;

import java.util.ArrayList;
import java.util.List;

public class TextureMap extends AbstractTexture
{
    private int field_147637_k = 1;
    private final List field_94258_i = new ArrayList();
    private int field_147636_j;
}
