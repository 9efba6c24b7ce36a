/*
 * Tweens a libGDX Rectangle's position and size as four values: x, y, width and height at indices
 * 0 to 3, read from its public fields and written back with one set call.
 */
package com.dralevia.tween.controllers;

import com.badlogic.gdx.math.Rectangle;
import com.dralevia.tween.TweenAttribute;
import com.dralevia.tween.TweenController;
import com.dralevia.tween.TweenData;
import com.dralevia.tween.TweenMask;

public class RectangleTweenController extends TweenController<Rectangle> {

	public static final int MOVE_TO = 0;

	public RectangleTweenController () {
		masks.put(MOVE_TO, new TweenMask<Rectangle>(TweenAttribute.create("x"), TweenAttribute.create("y"),
			TweenAttribute.create("width"), TweenAttribute.create("height")) {
			@Override
			public void mapDataToTarget (Rectangle target, TweenData data) {
				float[] value = data.getValue();
				// Set writes every field on each step, so target(...) must give all four values,
				// in this order.
				target.set(value[0], value[1], value[2], value[3]);
			}

			@Override
			public void mapTargetToData (Rectangle target, TweenData data) {
				float[] value = data.getValue();
				value[0] = target.x;
				value[1] = target.y;
				value[2] = target.width;
				value[3] = target.height;
			}
		});
	}
}
