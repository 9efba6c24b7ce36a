/*
 * Tweens one shader float uniform: its only mask reads the uniform's value into index 0 of the
 * tween data when the tween starts, and writes the interpolated index 0 back through setValue on
 * each step.
 */
package com.dralevia.tween.controllers;

import com.dralevia.sandship.runtime.components.viewcomponents.shaders.ShaderView;
import com.dralevia.tween.TweenAttribute;
import com.dralevia.tween.TweenController;
import com.dralevia.tween.TweenData;
import com.dralevia.tween.TweenMask;

public class FloatUniformController extends TweenController<ShaderView.FloatUniform> {

	/**
	 * The only mask here; pass it to TweenManager.Tween with a FloatUniform target.
	 */
	public static final int FLOAT_TO = 0;

	public FloatUniformController () {
		masks.put(FLOAT_TO, new TweenMask<ShaderView.FloatUniform>(TweenAttribute.create("value")) {
			@Override
			public void mapDataToTarget (ShaderView.FloatUniform target, TweenData data) {
				target.setValue(data.getValue()[0]);
			}

			@Override
			public void mapTargetToData (ShaderView.FloatUniform target, TweenData data) {
				data.getValue()[0] = target.getValue();
			}
		});
	}
}
