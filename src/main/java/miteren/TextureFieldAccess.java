/*
 * Resolves, once at class initialization, reflective handles to texture-related Minecraft fields
 * and one TextureUtil method by their SRG names, then reads two feature flags. Each lookup is
 * preceded by ReflectSetup.ensureReady. Because all of this runs in a static initializer, any
 * exception here fails class initialization, and later uses of the class then fail with
 * NoClassDefFoundError.
 */
package miteren;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.Stitcher;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.client.renderer.texture.TextureUtil;

public class TextureFieldAccess
{
	public static final Field glTextureIdField;
	public static final Field anisotropicFilteringField;
	public static final Field animatedSpritesField;
	public static final Field dynamicTextureHeightField;
	public static final Field dynamicTextureWidthField;
	public static final Field mipmapLevelsField;
	public static final Field spriteNameField;
	public static final Method bindTextureMethod;
	public static final boolean adtEnabled;
	static final boolean animationsDisabled;
	public static final boolean assertionsOff;

	static
	{
		Class<?> owner;

		// Computed first and independent of the reflection below.
		assertionsOff = !TextureFieldAccess.class.desiredAssertionStatus();

		// each lookup makes sure the core mod is loaded after the owner class is resolved
		owner = TextureUtil.class;
		ReflectSetup.ensureReady();
		// The only method handle: TextureUtil's func_94277_a, taking one int parameter.
		bindTextureMethod = ReflectUtil.findMethod(owner, "func_94277_a", int.class);
		owner = AbstractTexture.class;
		ReflectSetup.ensureReady();
		// Handles on AbstractTexture, TextureMap, Stitcher, TextureAtlasSprite and DynamicTexture
		// follow, each looked up on the owner class set just before it.
		glTextureIdField = ReflectUtil.findField(owner, "field_110553_a");
		owner = TextureMap.class;
		ReflectSetup.ensureReady();
		anisotropicFilteringField = ReflectUtil.findField(owner, "field_147637_k");
		owner = TextureMap.class;
		ReflectSetup.ensureReady();
		animatedSpritesField = ReflectUtil.findField(owner, "field_94258_i");
		owner = TextureMap.class;
		ReflectSetup.ensureReady();
		mipmapLevelsField = ReflectUtil.findField(owner, "field_147636_j");
		owner = Stitcher.class;
		ReflectSetup.ensureReady();
		ReflectUtil.findField(owner, "field_94319_a");
		owner = TextureAtlasSprite.class;
		ReflectSetup.ensureReady();
		spriteNameField = ReflectUtil.findField(owner, "field_110984_i");
		owner = TextureAtlasSprite.class;
		ReflectSetup.ensureReady();
		ReflectUtil.findField(owner, "field_110982_k");
		owner = DynamicTexture.class;
		ReflectSetup.ensureReady();
		// Width and height are separate handles on DynamicTexture, looked up one after the other.
		dynamicTextureWidthField = ReflectUtil.findField(owner, "field_94233_j");
		owner = DynamicTexture.class;
		ReflectSetup.ensureReady();
		dynamicTextureHeightField = ReflectUtil.findField(owner, "field_94234_k");
		// Reads MiteRen's config, so initialize must have run before this class loads, since
		// getConfig is null until then.
		animationsDisabled = Util.parseBoolean(Util.getEntry(MiteRen.getConfig(), "extra tweaks", "disableAnimations"));

		// ADT stays enabled unless the miteren.disable.adt system property is set; any value
		// disables it.
		adtEnabled = (System.getProperty("miteren.disable.adt") == null);
	}
}
