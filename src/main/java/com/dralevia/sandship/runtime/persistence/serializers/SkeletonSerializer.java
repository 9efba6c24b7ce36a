/*
 * Kryo serializer that saves a SkeletonResource as just its resource name string, and on read
 * constructs a new SkeletonResource from that name, so nothing else about the resource is stored.
 */
package com.dralevia.sandship.runtime.persistence.serializers;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.Serializer;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;
import com.dralevia.sandship.runtime.resources.SkeletonResource;

public class SkeletonSerializer extends Serializer<SkeletonResource> {

	@Override
	public void write(Kryo kryo, Output output, SkeletonResource object) {
		output.writeString(object.getResourceName());
	}

	@Override
	public SkeletonResource read(Kryo kryo, Input input, Class<SkeletonResource> type) {
		String resourceName = input.readString();
		return new SkeletonResource(resourceName);
	}
}
