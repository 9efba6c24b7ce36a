/*
 * Serves graphics for the interface layer. Sprites, regions, drawables, nine-patches, fonts,
 * skeletons and particle effects come from the scene2d Skin or the UI atlas, while shader, texture
 * and game-atlas lookups throw. A material's drawable is chosen as a live view component, a
 * generated colour tile or the material's icon. Colour tiles are painted at 16×16 from tile
 * metadata, drawn into a 512×512 frame buffer created by initGame, and cached by metadata, so
 * initGame must run before the first tile is generated.
 */
package com.dralevia.sandship.runtime.resources;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasSprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.esotericsoftware.spine.Skeleton;
import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.metadatas.ColoredTileMetaData;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.properties.MaterialPhase;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;
import com.dralevia.sandship.runtime.components.viewcomponents.shaders.ShaderProgramProvider;
import com.dralevia.sandship.runtime.rendering.PolyBatchWithEncodingOverride;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;
import com.dralevia.sandship.runtime.rendering.SkeletonBindingWrapper;
import com.dralevia.sandship.runtime.rendering.ViewComponentDrawable;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.utilities.color.ColorMixDataReader;
import com.talosvfx.talos.runtime.ParticleEffectDescriptor;

public abstract class UIResources implements Resources {

	/**
	 * 512×512 render target holding the generated colour tiles; null until initGame runs.
	 */
	private FrameBuffer tileBuffer;

	public IntMap<Drawable> drawableCache = new IntMap<>();

	/**
	 * Generated colour tiles keyed by metadata. Its size also gives the slot index of the next
	 * tile in tileBuffer.
	 */
	private ObjectMap<ColoredTileMetaData, TextureRegion> colourMetaDataCache = new ObjectMap<ColoredTileMetaData, TextureRegion>();

	protected Skin skin;

	protected TextureAtlas uiAtlas;
	protected RenderingInterface renderingInterface;

	public void setSkin(Skin skin) {
		this.skin = skin;
	}

	public TextureAtlas getUiAtlas () {
		return uiAtlas;
	}

	public void setUiAtlas (TextureAtlas uiAtlas) {
		this.uiAtlas = uiAtlas;
	}

	public RenderingInterface getRenderingInterface () {
		return renderingInterface;
	}

	public UIResources (Skin skin, TextureAtlas atlas, RenderingInterface renderingInterface) {
		this.skin = skin;
		this.uiAtlas = atlas;
		this.renderingInterface = renderingInterface;
	}

	public IntMap<Drawable> getDrawableCache () {
		return drawableCache;
	}

	public FrameBuffer getTileBuffer () {
		return tileBuffer;
	}

	/**
	 * Nearest filtering keeps the 16-pixel tiles sharp when they are scaled.
	 */
	public void initGame () {
		tileBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, 512, 512, false);
		tileBuffer.getColorBufferTexture().setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
	}

	/**
	 * Sprite and region lookups by descriptor go through the Skin, while atlas regions come
	 * straight from the UI atlas.
	 */
	public Sprite getSprite(UIResourceDescriptor uiResourceDescriptor){
		return skin.getSprite(uiResourceDescriptor.getResourceString());
	}
	public TextureAtlas.AtlasRegion getAtlasRegion(UIResourceDescriptor uiResourceDescriptor){
		return uiAtlas.findRegion(uiResourceDescriptor.getResourceString());
	}

	/**
	 * Builds a 15 frames-per-second animation from every atlas region sharing the name, falling
	 * back to the "missing-an" frames when none exist. Each region is wrapped in its own
	 * AtlasSprite, so callers can move or tint frames without changing the atlas.
	 */
	@Override
	public Animation<AtlasSprite> getAnimation (String resourceString) {
		Array<TextureAtlas.AtlasRegion> regions = uiAtlas.findRegions(resourceString);

		if (regions == null || regions.size == 0) {
			regions = uiAtlas.findRegions("missing-an");
		}

		Array<AtlasSprite> regionCopies = new Array<>();
		regionCopies.ensureCapacity(regions.size);
		for (AtlasRegion region : regions) {
			regionCopies.add(new AtlasSprite(region));
		}

		return new Animation<>(1f / 15f, regionCopies);
	}

	@Override
	public NinePatch getNinePatch (String resourceString) {
		return uiAtlas.createPatch(resourceString);
	}

	/**
	 * Skin entries are keyed by type: this overload looks under SkeletonBindingWrapper, while the
	 * descriptor overload looks under Skeleton. A name registered under one type is not found
	 * under the other, and Skin.get throws when nothing matches.
	 */
	@Override
	public Skeleton getSkeleton (String resourceString) {
		return skin.get(resourceString, SkeletonBindingWrapper.class);
	}

	@Override
	public Skeleton getSkeleton(SkeletonResourceDescriptor skeletonResourceDescriptor){
		return skin.get(skeletonResourceDescriptor.getResourceString(), Skeleton.class);
	}

	/**
	 * Shaders, textures and game atlases are not served from UI resources; each of these lookups
	 * throws GdxRuntimeException.
	 */
	@Override
	public ShaderProgramProvider getShaderProgramProvider () {
		throw new GdxRuntimeException("not supported");
	}

	@Override
	public String getShaderFragmentSource (ShaderResourceDescriptor shaderResourceDescriptor) {
		throw new GdxRuntimeException("not supported");
	}

	@Override
	public String getShaderVertexSource (ShaderResourceDescriptor shaderResourceDescriptor) {
		throw new GdxRuntimeException("not supported");
	}

	@Override
	public TextureAtlas getGameAtlas () {
		throw new GdxRuntimeException("not supported");
	}

	@Override
	public TextureAtlas getEmissiveGameAtlas () {
		throw new GdxRuntimeException("not supported");
	}

	/**
	 * Normalises the name to end in ".p", so "sparks" and "sparks.p" both look up "sparks.p".
	 */
	@Override
	public ParticleEffectDescriptor getParticleEffect (String effectName) {
		if (effectName.endsWith(".p")) {
			return getParticleEffect(new ParticleEffectResourceDescriptor(effectName));
		} else {
			return getParticleEffect(new ParticleEffectResourceDescriptor(effectName + ".p"));
		}
	}

	@Override
	public ParticleEffectDescriptor getParticleEffect (ParticleEffectResourceDescriptor particleEffectResourceDescriptor) {
		String fileName = particleEffectResourceDescriptor.getResourceString();
		// A bare "missing" is sent back through the string overload, which turns it into
		// "missing.p". That name no longer matches here, so the recursion stops after one step.
		if (fileName.equalsIgnoreCase("missing")) {
			return getParticleEffect("missing");
		}
		return skin.get(fileName, ParticleEffectDescriptor.class);
	}

	@Override
	public Texture getTexture (TextureResourceDescriptor textureResourceDescriptor) {
		throw new GdxRuntimeException("not supported");
	}

	/**
	 * Returns null for an unknown name instead of throwing; otherwise each call returns a new
	 * AtlasSprite.
	 */
	@Override
	public AtlasSprite getSprite (String resourceString) {
		AtlasRegion region = uiAtlas.findRegion(resourceString);
		if (region == null) {
			return null;
		}
		return new AtlasSprite(region);
	}

	public TextureRegion getRegion(UIResourceDescriptor uiResourceDescriptor){
		return skin.getRegion(uiResourceDescriptor.getResourceString());
	}


	/**
	 * Copies the skin's region before flipping, so the shared region keeps its orientation.
	 */
	public TextureRegion createRegion(UIResourceDescriptor resourceDescriptor, boolean x, boolean y){
		TextureRegion region = new TextureRegion(getRegion(resourceDescriptor));
		region.flip(x, y);
		return region;
	}

	public Drawable getDrawable (UIResourceDescriptor uiResourceDescriptor) {
		return skin.getDrawable(uiResourceDescriptor.getResourceString());
	}

	public Drawable getDrawableForComponentID (ComponentID componentID, ComponentLibrary componentLibrary,
											   boolean needsIconOnly) {
		return getDrawableForComponentID(componentID, componentLibrary, needsIconOnly, MaterialPhase.SOLID);
	}

	/**
	 * Coloured-tile metadata takes priority: the tile is generated from it without consulting the
	 * component library.
	 */
	public Drawable getDrawableForComponentID (ComponentID componentID, ComponentLibrary componentLibrary,
											   boolean needsIconOnly, MaterialPhase materialPhase) {
		if (componentID.getMetaData() != null && componentID.getMetaData() instanceof ColoredTileMetaData) {
			return new TextureRegionDrawable(getOrGenTextureForMeta(componentID, (ColoredTileMetaData)componentID.getMetaData()));
		}
		return getDrawable(componentLibrary.engineReference(componentID), needsIconOnly, materialPhase);
	}

	public Drawable getDrawable (EngineComponent<MaterialModel, MaterialView> materialEngineComponent, boolean needsIconOnly) {
		return getDrawable(materialEngineComponent, needsIconOnly, MaterialPhase.SOLID);
	}

	/**
	 * Chooses in this order. Unless only an icon is wanted, it tries a live drawable of the
	 * material's UI view and then a generated colour tile. Otherwise, and as the final fallback,
	 * it uses the material's icon for the given phase.
	 */
	public Drawable getDrawable (EngineComponent<MaterialModel, MaterialView> materialEngineComponent, boolean needsIconOnly, MaterialPhase materialPhase) {
		MaterialView viewComponent = materialEngineComponent.getViewComponent();
		if (!needsIconOnly) {
			if (viewComponent.getUiMaterialView() != null && viewComponent.getUiMaterialView().getComponentID() != null) {
				MaterialView uiViewComponent = (MaterialView)viewComponent.getUiMaterialView().getComponent();
				viewComponent.getComponentID().setMetaData(materialEngineComponent.getComponentID().getMetaData()); //need to pass on the meta to the drawable model
				// postSetup receives the material's view component after that component's metadata
				// has been replaced. A new ViewComponentDrawable is returned on every call.
				uiViewComponent.postSetup(viewComponent);
				return new ViewComponentDrawable<MaterialModel, MaterialView<MaterialModel>>(renderingInterface, uiViewComponent);
			}
			if (materialEngineComponent.getComponentID().getMetaData() != null && materialEngineComponent.getComponentID().getMetaData() instanceof ColoredTileMetaData) {
				return new TextureRegionDrawable(getOrGenTextureForMeta(materialEngineComponent.getComponentID(), (ColoredTileMetaData)materialEngineComponent.getComponentID().getMetaData()));
			}
		}
		UIResourceDescriptor uiIcon = materialEngineComponent.modelComponent.getUiIcon(materialPhase);
		return getDrawable(uiIcon);
	}


	public Drawable createDrawable (UIResourceDescriptor uiResourceDescriptor, float x, float y, float width, float height) {
		return skin.newDrawable(uiResourceDescriptor.getResourceString(), x, y, width, height);
	}

	/**
	 * Throws ClassCastException when the skin drawable under this name is not a nine-patch.
	 */
	public NinePatchDrawable getNinePatchDrawable(UIResourceDescriptor resourceDescriptor){
		return (NinePatchDrawable)skin.getDrawable(resourceDescriptor.getResourceString());
	}

	public Drawable newTintedDrawable(UIResourceDescriptor resourceDescriptor, Color color){
		return skin.newDrawable(resourceDescriptor.getResourceString(), color);
	}

	public Drawable newTintedDrawable(UIResourceDescriptor resourceDescriptor, float r, float g, float b, float a){
		return skin.newDrawable(resourceDescriptor.getResourceString(),  r,g,b,a);
	}

	public Skeleton getSkeleton(UIResourceDescriptor uiResourceDescriptor){
		return skin.get(uiResourceDescriptor.getResourceString(), SkeletonBindingWrapper.class);
	}

	public BitmapFont getFont(BaseLabel.FontStyle fontStyle){
		return skin.get(fontStyle.getSkinString(), BitmapFont.class);
	}

	/**
	 * Returns the cached tile for this metadata if there is one. Otherwise it paints a 16×16
	 * pixmap, draws it into the next free 16-pixel slot of tileBuffer, and returns a region over
	 * that slot.
	 */
	public TextureRegion getOrGenTextureForMeta (ComponentID componentID, ColoredTileMetaData metaData) {
		//Check if it's already there.
		if (colourMetaDataCache.containsKey(metaData)) {
			return colourMetaDataCache.get(metaData);
		}
		byte[] byteArray = metaData.getByteArray();

		Pixmap pixmap = new Pixmap(16, 16, Pixmap.Format.RGBA8888);
		pixmap.setFilter(Pixmap.Filter.NearestNeighbour);

		// The pixmap is filled with a fixed background colour first, so that colour is all that
		// shows when the metadata has no byte array.
		pixmap.setColor(Color.valueOf("3E3835"));
		pixmap.fill();

		if (metaData.getByteArray() != null) {
			for (int i = 0; i < 16; i++) {
				for (int j = 0; j < 16; j++) {
					// Bytes are laid out in rows of 16 after a 2-byte offset. For i=3, j=1 the
					// index is 1*16+3+2=21.
					byte value = byteArray[j * 16 + i + 2];

					ColorMixDataReader.CompactColor compactColour = SandshipRuntime.Colours.getCompactColourForID(value);
					// Colour IDs with no compact colour become fully transparent pixels; known
					// ones are drawn opaque.
					if (compactColour == null) {
						pixmap.setColor(0, 0, 0, 0);
					} else {
						pixmap.setColor(compactColour.r / 255f, compactColour.g / 255f, compactColour.b / 255f, 1f);
					}
					// Row j is drawn at y=15-j, so the first data row ends up at the bottom of the
					// pixmap.
					pixmap.drawPixel(i, 15 - j);
				}
			}
		}

		Texture texture = new Texture(pixmap);
		texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);

		// Slots fill 16 to a row. With 20 tiles already cached, the new one gets dx=4 and dy=1,
		// giving offset (64, 16).
		int currentTile = colourMetaDataCache.size;
		int dx = currentTile % 16;
		int dy = currentTile / 16;
		
		int offsetX = dx * 16;
		int offsetY = dy * 16;

		// Any batch that is already open is ended first, since the frame buffer draw opens its own
		// NORMAL batch. It is begun again afterwards, so the caller's rendering continues.
		RenderingInterface.BatchType batchType = renderingInterface.getCurrentBatchType();

		if (batchType != null) {
			renderingInterface.endBatch(batchType);
		}

		tileBuffer.begin();
		renderingInterface.beginBatch(RenderingInterface.BatchType.NORMAL);

		PolyBatchWithEncodingOverride polyBatch = renderingInterface.getBatchUnsafe(RenderingInterface.BatchType.NORMAL);
		// Maps batch coordinates to buffer pixels so the offsets land on the slot. The previous
		// projection is restored on the NORMAL batch afterwards.
		Matrix4 previousProjection = polyBatch.getProjectionMatrix().cpy();
		polyBatch.setProjectionMatrix(polyBatch.getProjectionMatrix().setToOrtho2D(0, 0, 512, 512));

		polyBatch.draw(texture, offsetX, offsetY, 16, 16);

		renderingInterface.endBatch(RenderingInterface.BatchType.NORMAL);
		polyBatch.setProjectionMatrix(previousProjection);
		tileBuffer.end();

		if(batchType != null){
			renderingInterface.beginBatch(batchType);
		}

		// Both are disposed once drawn; only the frame buffer keeps the pixels.
		pixmap.dispose();
		texture.dispose();

		// The region covers the same slot and is flipped vertically, because frame buffer textures
		// are stored bottom-up.
		TextureRegion textureRegion = new TextureRegion(tileBuffer.getColorBufferTexture(), offsetX, offsetY, 16, 16);
		textureRegion.flip(false, true);

		// The tile is cached only after drawing, so the cache size used above counts the tiles
		// already placed.
		colourMetaDataCache.put(metaData, textureRegion);

		return textureRegion;
	}

}
