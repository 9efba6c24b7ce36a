/*
 * Holds a nine-patch found by name through Resources. inject cuts a slash-separated path to its
 * last segment before the lookup, and copy wraps the loaded patch in a new NinePatch, so each copy
 * has its own NinePatch object.
 */
package com.dralevia.sandship.runtime.resources;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.esotericsoftware.kryo.DefaultSerializer;
import com.dralevia.sandship.runtime.components.EngineResource;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.persistence.serializers.NinePatchResourceSerializer;

@DefaultSerializer(NinePatchResourceSerializer.class)
public class NinePatchResource extends EngineResource<NinePatch> {
	private static transient Logger logger = LoggerFactory.getLogger(NinePatchResource.class);

	public NinePatchResource() {
		setResourceName("missing-np");
	}

	public NinePatchResource(String name) {
		this.resourceName = name;
	}

	@Override
	public void reload() {
	}

	@Override
	public NinePatchResource copy () {
		NinePatchResource patchResource = new NinePatchResource();
		patchResource.resourceName = resourceName;
		if(resource != null) {
			patchResource.resource = new NinePatch(resource);
		}
		return patchResource;
	}

	@Override
	public void inject (Resources resources) {
		if(this.resourceName != null) {
			if(resourceName.contains("/")) {
				String[] parts = resourceName.split("/");
				// For example "ui/panels/frame" becomes "frame", and resourceName keeps the
				// shortened form.
				resourceName = parts[parts.length-1];
			}
			resource = resources.getNinePatch(this.resourceName);
			reload();
		}
	}
}
