/*
 * Kryo serializer that stores a ParticleResource as its resource name followed by its UI flag as a
 * boolean. Read takes them in that order, builds the resource from the name, then restores the
 * flag through setUI, so write and read must keep the same field order.
 */
package com.dralevia.sandship.runtime.persistence.serializers;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.Serializer;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;
import com.dralevia.sandship.runtime.resources.ParticleResource;

public class ParticleResourceSerializer extends Serializer<ParticleResource> {
	@Override
	public void write(Kryo kryo, Output output, ParticleResource object) {
		output.writeString(object.getResourceName());
		output.writeBoolean(object.isUI());
	}

	@Override
	public ParticleResource read(Kryo kryo, Input input, Class<ParticleResource> type) {
		String resourceName = input.readString();
		boolean isUI = input.readBoolean();
		ParticleResource particleResource = new ParticleResource(resourceName);
		particleResource.setUI(isUI);
		return particleResource;
	}
}
