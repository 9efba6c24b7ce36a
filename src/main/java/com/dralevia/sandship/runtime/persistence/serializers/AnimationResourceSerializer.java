package com.dralevia.sandship.runtime.persistence.serializers;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.dralevia.sandship.runtime.resources.AnimationResource;
import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.Serializer;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;

/**
 * Writes the name, the framerate, then the play mode by name (null when unset). The animation
 * itself is injected from the resources after loading.
 */
public class AnimationResourceSerializer extends Serializer<AnimationResource> {
	@Override
	public void write (Kryo kryo, Output output, AnimationResource object) {
		output.writeString(object.getResourceName());
		output.writeFloat(object.getFramerate());
		output.writeString(object.getPlayMode() == null ? null : object.getPlayMode().name());
	}

	@Override
	public AnimationResource read (Kryo kryo, Input input, Class<AnimationResource> type) {
		String resourceName = input.readString();
		float framerate = input.readFloat();
		String playModeName = input.readString();
		Animation.PlayMode playMode = playModeName == null ? null : Animation.PlayMode.valueOf(playModeName);
		return new AnimationResource(resourceName, framerate, playMode);
	}
}
