/*
 * Tweens a Position's x and y together: one mask keeps them at indices 0 and 1 of the tween data,
 * reads them from the getters when the tween starts and writes them through the setters on each
 * step.
 */
package com.dralevia.tween.controllers;

import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.tween.TweenAttribute;
import com.dralevia.tween.TweenController;
import com.dralevia.tween.TweenData;
import com.dralevia.tween.TweenMask;

public class PositionTweenController extends TweenController<Position> {

	public static final int MOVE_TO_XY = 0;

	public PositionTweenController () {
		// Attribute order matches the indices, so target(x, y) must list x first.
		masks.put(MOVE_TO_XY, new TweenMask<Position>(TweenAttribute.create("x"), TweenAttribute.create("y")) {
			@Override
			public void mapDataToTarget (Position target, TweenData data) {
				target.setX(data.getValue()[0]);
				target.setY(data.getValue()[1]);
			}

			@Override
			public void mapTargetToData (Position target, TweenData data) {
				data.getValue()[0] = target.getX();
				data.getValue()[1] = target.getY();
			}
		});
	}
}
