/*
 * Kryo serializer that writes a SpriteResource as its resource name and then its UI boolean. Read
 * consumes the two in that same order, creates the resource from the name, and applies the flag
 * afterwards with setUI.
 */
package com.dralevia.sandship.runtime.persistence.serializers;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.Serializer;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;
import com.dralevia.sandship.runtime.resources.SpriteResource;

public class SpriteResourceSerializer extends Serializer<SpriteResource> {
	@Override
	public void write(Kryo kryo, Output output, SpriteResource object) {
		output.writeString(object.getResourceName());
		output.writeBoolean(object.isUI());
	}

	@Override
	public SpriteResource read(Kryo kryo, Input input, Class<SpriteResource> type) {
		String resourceName = input.readString();
		boolean UI = input.readBoolean();
		SpriteResource spriteResource = new SpriteResource(resourceName);
		spriteResource.setUI(UI);
		return spriteResource;
	}
}
