/*
 * Wraps a libGDX sprite animation and keeps an editable framerate and play mode with it, found by
 * resource name. inject resolves that name through Resources, keeping only the part after the last
 * slash, and then reload pushes the play mode and frame duration onto the loaded animation. copy
 * builds a new Animation over the same key frames, so a copy's playback settings can change
 * without touching the source.
 */
package com.dralevia.sandship.runtime.resources;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.kryo.DefaultSerializer;
import com.dralevia.sandship.runtime.components.EngineResource;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.persistence.serializers.AnimationResourceSerializer;

@DefaultSerializer(AnimationResourceSerializer.class)
public class AnimationResource extends EngineResource<Animation<TextureAtlas.AtlasSprite>> {
	private static transient Logger logger = LoggerFactory.getLogger(AnimationResource.class);

	@EditorProperty(description = "Frames per second", name = "Framerate")
	public float framerate = 15;
	@EditorProperty(description = "Playback Mode of animation", name = "Playback Mode")
	public Animation.PlayMode playMode = Animation.PlayMode.LOOP;

	public AnimationResource() {
		setResourceName("missing-anim");
	}

	public AnimationResource(String name, float framerate, Animation.PlayMode playMode) {
		this.resourceName = name;
		this.framerate = framerate;
		this.playMode = playMode;
	}

	public float getFramerate() {
		return framerate;
	}

	public void setFramerate(float framerate) {
		this.framerate = framerate;
	}

	public Animation.PlayMode getPlayMode () {
		return playMode;
	}

	@Override
	public void reload () {
		if(resource != null) {
			resource.setPlayMode(this.playMode);
			// Frame duration is the inverse of framerate: 15 fps gives 1/15, about 0.0667 seconds
			// per frame, and a framerate of 0 gives infinity.
			resource.setFrameDuration(1f/this.framerate);
		}
	}

	@Override
	public AnimationResource copy () {
		AnimationResource animationResource = new AnimationResource();
		animationResource.resourceName = resourceName;
		animationResource.framerate = framerate;
		animationResource.playMode = playMode;
		if(resource != null) {
			// Makes a new Animation wrapper over the source's key frames, so the play mode and
			// duration set next apply only to the copy.
			Animation anim = new Animation(framerate, resource.getKeyFrames());
			if(playMode != null) anim.setPlayMode(this.playMode);
			anim.setFrameDuration(1f/this.framerate);
			animationResource.resource = anim;
		}
		return animationResource;
	}

	@Override
	public void inject (Resources resources) {
		if(this.resourceName != null) {
			if(resourceName.contains("/")) {
				// A path such as "ships/engine/flame" is cut to "flame", and resourceName is
				// overwritten with it, so later copies see only the short name.
				String[] parts = resourceName.split("/");
				String name = parts[parts.length-1];
				System.out.println("Want to grab " + name);
				resourceName = name;

			}
			// reload runs after the lookup so this resource's framerate and play mode override the
			// animation's own settings; if the lookup returns null, reload does nothing.
			resource = resources.getAnimation(this.resourceName);
			reload();
		}
	}
}
