/*
 * Holds one live Talos particle effect instance together with the descriptor it was built from,
 * found by name. inject resolves the descriptor through Resources and creates a fresh instance
 * from it. copy reuses the descriptor but creates its own instance, so copies play independently.
 */
package com.dralevia.sandship.runtime.resources;

import com.esotericsoftware.kryo.DefaultSerializer;
import com.dralevia.sandship.runtime.components.EngineResource;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.persistence.serializers.ParticleResourceSerializer;
import com.talosvfx.talos.runtime.ParticleEffectDescriptor;
import com.talosvfx.talos.runtime.ParticleEffectInstance;

@DefaultSerializer(ParticleResourceSerializer.class)
public class ParticleResource extends EngineResource<ParticleEffectInstance> {
	private static transient Logger logger = LoggerFactory.getLogger(ParticleResource.class);

	/**
	 * Marked transient and refilled by inject; copy needs it to create new instances.
	 */
	private transient ParticleEffectDescriptor descriptor;

	public ParticleResource() {
		setResourceName("missing");
	}

	public ParticleResource(String name) {
		this.resourceName = name;
	}

	@Override
	public void reload() {
	}

	@Override
	public ParticleResource copy () {
		ParticleResource particleResource = new ParticleResource();
		particleResource.resourceName = resourceName;
		// Copies the isUI flag along with the name.
		particleResource.isUI = isUI;
		if(resource != null) {
			particleResource.descriptor = descriptor;
			particleResource.resource = descriptor.createEffectInstance();
		}
		return particleResource;
	}

	@Override
	public void inject (Resources resources) {
		if(this.resourceName != null) {
			if(resourceName.contains("/")) {
				String[] parts = resourceName.split("/");
				resourceName = parts[parts.length-1];
			}
			descriptor = resources.getParticleEffect(this.resourceName);
			// If getParticleEffect returns null, this line throws, so the shortened name must
			// resolve.
			resource = descriptor.createEffectInstance();
			reload();
		}
	}
}
