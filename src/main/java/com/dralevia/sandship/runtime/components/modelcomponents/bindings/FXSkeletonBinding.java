/*
 * Base for bindings that tie an effect to a Spine skeleton by skin name, animation name and start
 * event. The names are fixed at construction. The matching Animation and Skin objects are
 * transient and stay null until setAnimation and setSkin supply them.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.bindings;

import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.Skin;

public abstract class FXSkeletonBinding {

	transient Animation animation;
	transient Skin skin;

	String skinName;
	String animationName;
	String startEvent;

	public String getAnimationName () {
		return animationName;
	}

	public String getStartEvent () {
		return startEvent;
	}

	public String getSkinName () {
		return skinName;
	}

	public void setAnimation (Animation animation) {
		this.animation = animation;
	}

	public Animation getAnimation () {
		return animation;
	}

	public void setSkin (Skin skin) {
		this.skin = skin;
	}

	public Skin getSkin () {
		return skin;
	}

	protected FXSkeletonBinding () {

	}

	public FXSkeletonBinding (String skinName, String animationName, String startEvent) {
		this.skinName = skinName;
		this.animationName = animationName;
		this.startEvent = startEvent;
	}
}
