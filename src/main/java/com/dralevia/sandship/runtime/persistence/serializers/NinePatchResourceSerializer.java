/*
 * Kryo serializer that stores a NinePatchResource as only its resource name string, and on read
 * builds a new NinePatchResource from that name, so no other state of the resource is saved.
 */
package com.dralevia.sandship.runtime.persistence.serializers;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.Serializer;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;
import com.dralevia.sandship.runtime.resources.NinePatchResource;

public class NinePatchResourceSerializer extends Serializer<NinePatchResource> {
	@Override
	public void write(Kryo kryo, Output output, NinePatchResource object) {
		output.writeString(object.getResourceName());
	}

	@Override
	public NinePatchResource read(Kryo kryo, Input input, Class<NinePatchResource> type) {
		String resourceName = input.readString();
		return new NinePatchResource(resourceName);
	}
}
