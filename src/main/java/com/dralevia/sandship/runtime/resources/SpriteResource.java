/*
 * Holds an atlas sprite as an engine resource, serialised by SpriteResourceSerializer. inject
 * reduces a path-like name to its last segment and asks Resources for that sprite. copy duplicates
 * the name, the UI flag and the sprite itself.
 */
package com.dralevia.sandship.runtime.resources;

import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasSprite;
import com.esotericsoftware.kryo.DefaultSerializer;
import com.dralevia.sandship.runtime.components.EngineResource;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.persistence.serializers.SpriteResourceSerializer;

@DefaultSerializer(SpriteResourceSerializer.class)
public class SpriteResource extends EngineResource<AtlasSprite> {

	private static transient Logger logger = LoggerFactory.getLogger(SpriteResource.class);

	public SpriteResource () {
		setResourceName("missing");
	}

	public SpriteResource (String resourceName) {
		this.resourceName = resourceName;
	}

	@Override
	public SpriteResource copy () {
		SpriteResource copy = new SpriteResource();
		copy.resourceName = resourceName;
		copy.isUI = isUI;
		if (resource != null) {
			// A new AtlasSprite is built, so changes to position, size or colour on the copy do
			// not touch this sprite.
			copy.resource = new AtlasSprite(resource);
		}
		return copy;
	}

	@Override
	public void reload () {
		// this is a no-op
	}

	@Override
	public void inject (Resources resources) {
		if (resourceName != null) {
			// For example, "ui/icons/gear" becomes "gear". Unlike skeletons, no prefix is added.
			if (resourceName.contains("/")) {
				String[] split = resourceName.split("/");
				resourceName = split[split.length - 1];
			}
			resource = resources.getSprite(resourceName);
			reload();
		}
	}
}
