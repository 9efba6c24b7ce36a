/*
 * Lets the Talos particle runtime resolve the assets an effect names. Texture regions and sprites
 * are cut from the given atlas, and vector fields are fetched from the asset manager. Each handler
 * is registered by asset class in the constructor, so the provider is ready to use as soon as it
 * is built.
 */
package com.dralevia.sandship.runtime.resources;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.talosvfx.talos.runtime.assets.BaseAssetProvider;
import com.talosvfx.talos.runtime.utils.VectorField;

public class TextureAtlasAssetProvider extends BaseAssetProvider {

	private static Logger logger = LoggerFactory.getLogger(TextureAtlasAssetProvider.class);

	public TextureAtlasAssetProvider(AssetManager assetManager, final TextureAtlas atlas) {
		super();

		setAssetHandler(TextureRegion.class, new AssetHandler<TextureRegion>() {
			@Override
			public TextureRegion findAsset(String file) {
				// createSprite builds a new Sprite on each call and returns null for an unknown
				// name. That null is logged and passed back to the caller.
				TextureRegion textureRegion = atlas.createSprite(file);
				if (textureRegion == null) {
					logger.error("No particle asset found for - " + file);
				}
				return textureRegion;
			}
		});

		setAssetHandler(Sprite.class, new AssetHandler<Sprite>() {
			@Override
			public Sprite findAsset(String file) {
				Sprite sprite = atlas.createSprite(file);
				if (sprite == null) {
					logger.error("No particle asset found for - " + file);
				}
				return sprite;
			}
		});

		setAssetHandler(VectorField.class, new AssetHandler<VectorField>() {
			@Override
			public VectorField findAsset(String file) {
				// A name such as "swirl" maps to "vector-fields/swirl.fga". AssetManager.get
				// throws if that asset is not already loaded.
				String assetPath = "vector-fields/" + file + ".fga";
				return assetManager.get(assetPath, VectorField.class);
			}
		});
	}
}
