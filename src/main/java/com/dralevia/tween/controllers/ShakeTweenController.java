package com.dralevia.tween.controllers;

import com.dralevia.tween.TweenController;
import lombok.Data;

/**
 * Controller for shake offsets. The camera writes its configuration's offsets each update from a
 * ShakeInterpolation.
 */
public class ShakeTweenController extends TweenController<ShakeTweenController.ShakeConfiguration> {

	@Data
	public static class ShakeConfiguration {
		private float xOffset;
		private float yOffset;
		private float sizeOffset;
	}
}
