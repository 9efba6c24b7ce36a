package com.dralevia.tween;

/**
 * One way a controller reads and writes its target: the attributes it tweens, in the order they
 * stand in the tween data.
 */
public abstract class TweenMask<T> {

	private final TweenAttribute[] attributes;

	public TweenMask (TweenAttribute... attributes) {
		this.attributes = attributes;
	}

	public abstract void mapDataToTarget (T target, TweenData data);

	public abstract void mapTargetToData (T target, TweenData data);

	public TweenAttribute[] cachedAttributes () {
		return attributes;
	}
}
