package com.dralevia.sandship.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGeneratorLoader;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.attachments.AtlasAttachmentLoader;
import com.dralevia.sandship.runtime.components.ComponentLibrary;
import com.dralevia.sandship.runtime.components.EngineResource;
import com.dralevia.sandship.runtime.components.viewcomponents.shaders.DefaultShaderProgramProvider;
import com.dralevia.sandship.runtime.components.viewcomponents.shaders.ShaderProgramProvider;
import com.dralevia.sandship.runtime.loaders.TalosParticleLoader;
import com.dralevia.sandship.runtime.loaders.VectorFieldLoader;
import com.dralevia.sandship.runtime.rendering.SkeletonBindingWrapper;
import com.dralevia.sandship.runtime.resources.EngineResourceCatalogue;
import com.dralevia.sandship.runtime.resources.ParticleEffectResourceDescriptor;
import com.dralevia.sandship.runtime.resources.Resources;
import com.dralevia.sandship.runtime.resources.ShaderResourceDescriptor;
import com.dralevia.sandship.runtime.resources.SkeletonResourceDescriptor;
import com.dralevia.sandship.runtime.resources.TextureResourceDescriptor;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.resources.VectorFieldResourceDescriptor;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.talosvfx.talos.runtime.ParticleEffectDescriptor;
import com.talosvfx.talos.runtime.utils.VectorField;

/**
 * The game's assets, loaded through one AssetManager: startLoad queues everything the catalogues
 * name, Splash drives the manager until it is done, and endLoad builds the UI skin from the loaded
 * assets. Files under assets/:
 * <ul>
 * <li>ui/ui.atlas (UI regions and the UI skeletons' attachments), game/game.atlas and
 * game/game-emissive.atlas (world sprites, particle and engine skeleton attachments)</li>
 * <li>particles/NAME.p, vector-fields/NAME.fga, textures/NAME.png, shaders/NAME.vertex.glsl and
 * shaders/NAME.fragment.glsl, skeletons/NAME.json and ui-skeletons/NAME.json, as the catalogues name
 * them</li>
 * <li>fonts/selawk.ttf and fonts/selawkb.ttf (bold), one skin font per BaseLabel.FontStyle</li>
 * </ul>
 * Catalogued particles, textures, vector fields and skeletons whose file is not there are not
 * queued; a particle effect that was not loaded is served as the missing effect.
 */
public class GameResources implements Resources, Disposable {

	public static final String UI_ATLAS = "ui/ui.atlas";
	public static final String GAME_ATLAS = "game/game.atlas";
	public static final String EMISSIVE_GAME_ATLAS = "game/game-emissive.atlas";
	public static final String PARTICLES = "particles/";
	public static final String VECTOR_FIELDS = "vector-fields/";
	public static final String TEXTURES = "textures/";
	public static final String SHADERS = "shaders/";
	public static final String SKELETONS = "skeletons/";
	public static final String UI_SKELETONS = "ui-skeletons/";
	public static final String FONT = "fonts/selawk.ttf";
	public static final String BOLD_FONT = "fonts/selawkb.ttf";
	public static final String COMPONENTS = "components/";

	private final AssetManager assetManager = new AssetManager(new InternalFileHandleResolverWithCacheSupport());

	private TextureAtlas uiAtlas;
	private TextureAtlas gameAtlas;
	private TextureAtlas emissiveGameAtlas;
	private Skin skin;
	private DefaultShaderProgramProvider shaderProgramProvider;

	private final ObjectMap<String, SkeletonBindingWrapper> skeletons = new ObjectMap<>();

	/**
	 * Queues every asset; AssetManager.update then loads them frame by frame.
	 */
	public void startLoad () {
		FileHandleResolver resolver = assetManager.getFileHandleResolver();
		assetManager.setLoader(ParticleEffectDescriptor.class, new TalosParticleLoader(assetManager));
		assetManager.setLoader(VectorField.class, new VectorFieldLoader(resolver));
		assetManager.setLoader(SkeletonData.class, new SkeletonDataLoader(resolver));
		assetManager.setLoader(FreeTypeFontGenerator.class, new FreeTypeFontGeneratorLoader(resolver));
		assetManager.setLoader(BitmapFont.class, ".ttf", new FreetypeFontLoader(resolver));

		assetManager.load(UI_ATLAS, TextureAtlas.class);
		assetManager.load(GAME_ATLAS, TextureAtlas.class);
		assetManager.load(EMISSIVE_GAME_ATLAS, TextureAtlas.class);

		for (VectorFieldResourceDescriptor vectorField : EngineResourceCatalogue.VectorFields.getAvailableVectorFields()) {
			loadIfPresent(VECTOR_FIELDS + vectorField.getResourceString(), VectorField.class, null);
		}

		for (TextureResourceDescriptor texture : EngineResourceCatalogue.Textures.getAvailableTextures()) {
			loadIfPresent(TEXTURES + texture.getResourceString(), Texture.class, null);
		}

		TalosParticleLoader.ParticleEffectParameter particleParameter = new TalosParticleLoader.ParticleEffectParameter();
		particleParameter.atlasFile = GAME_ATLAS;
		particleParameter.fgaPrefix = VECTOR_FIELDS;
		for (ParticleEffectResourceDescriptor particle : EngineResourceCatalogue.Particles.getAvailableParticles()) {
			loadIfPresent(PARTICLES + particle.getResourceString(), ParticleEffectDescriptor.class, particleParameter);
		}

		SkeletonDataLoader.SkeletonDataParameter gameSkeletonParameter = new SkeletonDataLoader.SkeletonDataParameter(GAME_ATLAS);
		for (SkeletonResourceDescriptor skeleton : EngineResourceCatalogue.Skeletons.getAvailableSkeletons()) {
			loadIfPresent(SKELETONS + skeleton.getResourceString() + ".json", SkeletonData.class, gameSkeletonParameter);
		}

		SkeletonDataLoader.SkeletonDataParameter uiSkeletonParameter = new SkeletonDataLoader.SkeletonDataParameter(UI_ATLAS);
		for (UIResourceDescriptor skeleton : UICatalogue.getAvailableSkeletons()) {
			loadIfPresent(UI_SKELETONS + skeleton.getResourceString() + ".json", SkeletonData.class, uiSkeletonParameter);
		}

		// Incremental fonts render each glyph when it is first drawn, so every language's text
		// shows without a prebuilt character set.
		for (BaseLabel.FontStyle fontStyle : BaseLabel.FontStyle.values()) {
			FreetypeFontLoader.FreeTypeFontLoaderParameter fontParameter = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
			fontParameter.fontFileName = fontStyle.isBold() ? BOLD_FONT : FONT;
			fontParameter.fontParameters.size = fontStyle.getSize();
			fontParameter.fontParameters.incremental = true;
			if (fontStyle.isBorder()) {
				fontParameter.fontParameters.borderWidth = fontStyle.getBorderWidth();
			}
			if (fontStyle.isShadow()) {
				fontParameter.fontParameters.shadowOffsetY = fontStyle.getShadowHeight();
			}
			assetManager.load(fontStyle.getSkinString(), BitmapFont.class, fontParameter);
		}
	}

	private <T> void loadIfPresent (String fileName, Class<T> type, AssetLoaderParameters<T> parameter) {
		if (assetManager.getFileHandleResolver().resolve(fileName).exists()) {
			assetManager.load(fileName, type, parameter);
		}
	}

	/**
	 * Runs once the manager has finished: picks up the atlases and builds the skin that UIResources
	 * reads regions, fonts, particle effects and UI skeletons from.
	 */
	public void endLoad () {
		uiAtlas = assetManager.get(UI_ATLAS, TextureAtlas.class);
		gameAtlas = assetManager.get(GAME_ATLAS, TextureAtlas.class);
		emissiveGameAtlas = assetManager.get(EMISSIVE_GAME_ATLAS, TextureAtlas.class);

		skin = new Skin(uiAtlas);

		for (BaseLabel.FontStyle fontStyle : BaseLabel.FontStyle.values()) {
			// The labels colour parts of their text with [#rrggbb] tags (Palette, the bundle's *_COLORIZED texts).
			assetManager.get(fontStyle.getSkinString(), BitmapFont.class).getData().markupEnabled = true;
			skin.add(fontStyle.getSkinString(), assetManager.get(fontStyle.getSkinString(), BitmapFont.class), BitmapFont.class);
		}

		for (ParticleEffectResourceDescriptor particle : EngineResourceCatalogue.Particles.getAvailableParticles()) {
			skin.add(particle.getResourceString(), getParticleEffect(particle), ParticleEffectDescriptor.class);
		}

		for (UIResourceDescriptor uiSkeleton : UICatalogue.getAvailableSkeletons()) {
			String fileName = UI_SKELETONS + uiSkeleton.getResourceString() + ".json";
			if (assetManager.isLoaded(fileName, SkeletonData.class)) {
				SkeletonBindingWrapper skeleton = new SkeletonBindingWrapper(assetManager.get(fileName, SkeletonData.class), null);
				skin.add(uiSkeleton.getResourceString(), skeleton, SkeletonBindingWrapper.class);
				skin.add(uiSkeleton.getResourceString(), skeleton, Skeleton.class);
			}
		}

		for (SkeletonResourceDescriptor skeleton : EngineResourceCatalogue.Skeletons.getAvailableSkeletons()) {
			String fileName = SKELETONS + skeleton.getResourceString() + ".json";
			if (assetManager.isLoaded(fileName, SkeletonData.class)) {
				skeletons.put(skeleton.getResourceString(), new SkeletonBindingWrapper(assetManager.get(fileName, SkeletonData.class), null));
			}
		}

		shaderProgramProvider = new DefaultShaderProgramProvider(this);
	}

	public AssetManager getAssetManager () {
		return assetManager;
	}

	public Skin getSkin () {
		return skin;
	}

	public TextureAtlas getUiAtlas () {
		return uiAtlas;
	}

	/**
	 * Components of a version are usable from the cache once the file the library loads first,
	 * its dynamic ID library, is in that version's cache folder.
	 */
	public boolean isComponentsCacheFolderValidForLoading (String version) {
		return assetManager.getFileHandleResolver().resolve(COMPONENTS + version + "/" + ComponentLibrary.DYNAMIC_LIBRARY_FILE_NAME).exists();
	}

	/**
	 * A forced (debug) version can only be loaded from the cache, under the same rule.
	 */
	public boolean isHackedVersionValid (String version) {
		return isComponentsCacheFolderValidForLoading(version);
	}

	/**
	 * Fonts render glyphs on demand, so a change of language never needs them remade.
	 *
	 * @return whether fonts were remade
	 */
	public boolean remakeFontCache () {
		return false;
	}

	@Override
	public TextureAtlas getGameAtlas () {
		return gameAtlas;
	}

	@Override
	public TextureAtlas getEmissiveGameAtlas () {
		return emissiveGameAtlas;
	}

	@Override
	public ShaderProgramProvider getShaderProgramProvider () {
		return shaderProgramProvider;
	}

	/**
	 * Always returns null; no closest-match lookup is done.
	 */
	@Override
	public String getClosestMatchingAsset (String assetName, Class<? extends EngineResource> clazz) {
		return null;
	}

	@Override
	public ParticleEffectDescriptor getParticleEffect (String name) {
		// ".p" is appended unless already present, as in UIResources.
		return getParticleEffect(new ParticleEffectResourceDescriptor(name.endsWith(".p") ? name : name + ".p"));
	}

	@Override
	public ParticleEffectDescriptor getParticleEffect (ParticleEffectResourceDescriptor descriptor) {
		String fileName = PARTICLES + descriptor.getResourceString();
		if (!assetManager.isLoaded(fileName, ParticleEffectDescriptor.class)) {
			fileName = PARTICLES + EngineResourceCatalogue.Particles.MISSING.getResourceString();
		}
		return assetManager.get(fileName, ParticleEffectDescriptor.class);
	}

	@Override
	public Skeleton getSkeleton (SkeletonResourceDescriptor descriptor) {
		return getSkeleton(descriptor.getResourceString());
	}

	@Override
	public Skeleton getSkeleton (String name) {
		SkeletonBindingWrapper skeleton = skeletons.get(name);
		if (skeleton == null) {
			throw new GdxRuntimeException("No skeleton loaded: " + name);
		}
		return skeleton;
	}

	@Override
	public Texture getTexture (TextureResourceDescriptor descriptor) {
		return assetManager.get(TEXTURES + descriptor.getResourceString(), Texture.class);
	}

	/**
	 * Read from the file on every call, so a shader hotswap picks up edited sources.
	 */
	@Override
	public String getShaderVertexSource (ShaderResourceDescriptor descriptor) {
		return readShader(descriptor.getResourceString().split(":")[0]);
	}

	@Override
	public String getShaderFragmentSource (ShaderResourceDescriptor descriptor) {
		return readShader(descriptor.getResourceString().split(":")[1]);
	}

	private String readShader (String fileName) {
		return assetManager.getFileHandleResolver().resolve(SHADERS + fileName).readString();
	}

	@Override
	public Animation<TextureAtlas.AtlasSprite> getAnimation (String name) {
		Array<TextureAtlas.AtlasRegion> regions = gameAtlas.findRegions(name);
		Array<TextureAtlas.AtlasSprite> frames = new Array<>(regions.size);
		for (TextureAtlas.AtlasRegion region : regions) {
			frames.add(new TextureAtlas.AtlasSprite(region));
		}
		// 15 frames per second, as UIResources plays its animations.
		return new Animation<>(1f / 15f, frames);
	}

	/**
	 * A new sprite each call, or null when the game atlas has no such region.
	 */
	@Override
	public TextureAtlas.AtlasSprite getSprite (String name) {
		TextureAtlas.AtlasRegion region = gameAtlas.findRegion(name);
		if (region == null) {
			return null;
		}
		return new TextureAtlas.AtlasSprite(region);
	}

	@Override
	public NinePatch getNinePatch (String name) {
		return gameAtlas.createPatch(name);
	}

	/**
	 * The manager owns every loaded asset, the skin's fonts and atlas included, so the skin itself
	 * is not disposed again.
	 */
	@Override
	public void dispose () {
		if (shaderProgramProvider != null) {
			shaderProgramProvider.dispose();
		}
		assetManager.dispose();
	}

	/**
	 * Reads components from the local cache folder, where downloaded versions are unpacked, and
	 * every other file from the internal assets.
	 */
	public static class InternalFileHandleResolverWithCacheSupport implements FileHandleResolver {
		@Override
		public FileHandle resolve (String fileName) {
			if (fileName.startsWith(COMPONENTS)) {
				return Gdx.files.local(fileName);
			}
			return Gdx.files.internal(fileName);
		}
	}

	/**
	 * Loads a Spine skeleton's JSON with its attachments from the atlas named in the parameter.
	 */
	static class SkeletonDataLoader extends SynchronousAssetLoader<SkeletonData, SkeletonDataLoader.SkeletonDataParameter> {

		SkeletonDataLoader (FileHandleResolver resolver) {
			super(resolver);
		}

		@Override
		public SkeletonData load (AssetManager assetManager, String fileName, FileHandle file, SkeletonDataParameter parameter) {
			TextureAtlas atlas = assetManager.get(parameter.atlasFile, TextureAtlas.class);
			return new SkeletonJson(new AtlasAttachmentLoader(atlas)).readSkeletonData(file);
		}

		@Override
		public Array<AssetDescriptor> getDependencies (String fileName, FileHandle file, SkeletonDataParameter parameter) {
			Array<AssetDescriptor> dependencies = new Array<>();
			dependencies.add(new AssetDescriptor<>(parameter.atlasFile, TextureAtlas.class));
			return dependencies;
		}

		static class SkeletonDataParameter extends AssetLoaderParameters<SkeletonData> {
			final String atlasFile;

			SkeletonDataParameter (String atlasFile) {
				this.atlasFile = atlasFile;
			}
		}
	}
}
