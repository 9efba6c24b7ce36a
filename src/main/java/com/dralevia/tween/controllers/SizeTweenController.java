/*
 * Tweens a Size's width and height together, at indices 0 and 1 of the tween data, written back
 * through a single set(width, height) call.
 */
package com.dralevia.tween.controllers;

import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.tween.TweenAttribute;
import com.dralevia.tween.TweenController;
import com.dralevia.tween.TweenData;
import com.dralevia.tween.TweenMask;

public class SizeTweenController extends TweenController<Size> {

	/**
	 * The only mask; TweenManager picks this controller for Size targets and their subclasses.
	 */
	public static final int WH = 0;

	public SizeTweenController () {
		masks.put(WH, new TweenMask<Size>(TweenAttribute.create("width"), TweenAttribute.create("height")) {
			@Override
			public void mapDataToTarget (Size target, TweenData data) {
				target.set(data.getValue()[0], data.getValue()[1]);
			}

			@Override
			public void mapTargetToData (Size target, TweenData data) {
				data.getValue()[0] = target.getWidth();
				data.getValue()[1] = target.getHeight();
			}
		});
	}
}
