/*
 * Subclasses register TweenMask instances in masks under integer keys. setValues copies from data
 * to the target, and getValues copies from the target to data, each after looking up the mask by
 * key. Both throw GdxRuntimeException when no mask is registered for that key.
 */
package com.dralevia.tween;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.IntMap;

public abstract class TweenController<T> {

	protected IntMap<TweenMask<T>> masks = new IntMap<TweenMask<T>>();

	void setValues (T target, TweenData values, int mask) {
		TweenMask<T> tweenMask = masks.get(mask);
		if (tweenMask == null) throw new GdxRuntimeException("No tween mask found for Controller: " + getClass() + " with mask: " + mask);
		tweenMask.mapDataToTarget(target, values);
	}
	
	int getValues (T target, TweenData values, int mask) {
		TweenMask<T> tweenMask = masks.get(mask);
		if (tweenMask == null) throw new GdxRuntimeException("No tween mask found for Controller: " + getClass() + " with mask: " + mask);
		tweenMask.mapTargetToData(target, values);
		// Returns the mask's cached attribute count.
		return tweenMask.cachedAttributes().length;
	}

	@Override
	public String toString () {
		return getClass().getSimpleName();
	}
}
