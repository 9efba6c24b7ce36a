/*
 * Tweens a libGDX Vector3 through four masks. Three move one component each and keep its value at
 * index 0 of the tween data. The fourth moves all three components, at indices 0 to 2. A tween
 * writes back only the fields of its own mask, so tweens on different components of one vector can
 * run side by side.
 */
package com.dralevia.tween.controllers;

import com.badlogic.gdx.math.Vector3;
import com.dralevia.tween.TweenAttribute;
import com.dralevia.tween.TweenController;
import com.dralevia.tween.TweenData;
import com.dralevia.tween.TweenMask;

/**
 * Tweens one or all components of a Vector3. Single-value containers (alpha, strengths) use x.
 */
public class Vector3TweenController extends TweenController<Vector3> {

	/**
	 * Each single-component mask keeps its value at index 0, whichever field it moves. With
	 * MOVE_TO_Y or MOVE_TO_Z, pass target(value) alone, because target(Vector3) would put the
	 * vector's x at that index.
	 */
	public static final int MOVE_TO_X = 0;
	public static final int MOVE_TO_Y = 1;
	public static final int MOVE_TO_Z = 2;
	/**
	 * For all three components, target(Vector3) fills indices 0, 1 and 2 from x, y and z.
	 */
	public static final int MOVE_TO_XYZ = 3;

	public Vector3TweenController () {
		masks.put(MOVE_TO_X, new TweenMask<Vector3>(TweenAttribute.create("x")) {
			@Override
			public void mapDataToTarget (Vector3 target, TweenData data) {
				target.x = data.getValue()[0];
			}

			@Override
			public void mapTargetToData (Vector3 target, TweenData data) {
				data.getValue()[0] = target.x;
			}
		});
		masks.put(MOVE_TO_Y, new TweenMask<Vector3>(TweenAttribute.create("y")) {
			@Override
			public void mapDataToTarget (Vector3 target, TweenData data) {
				target.y = data.getValue()[0];
			}

			@Override
			public void mapTargetToData (Vector3 target, TweenData data) {
				data.getValue()[0] = target.y;
			}
		});
		masks.put(MOVE_TO_Z, new TweenMask<Vector3>(TweenAttribute.create("z")) {
			@Override
			public void mapDataToTarget (Vector3 target, TweenData data) {
				target.z = data.getValue()[0];
			}

			@Override
			public void mapTargetToData (Vector3 target, TweenData data) {
				data.getValue()[0] = target.z;
			}
		});
		masks.put(MOVE_TO_XYZ, new TweenMask<Vector3>(TweenAttribute.create("x"), TweenAttribute.create("y"), TweenAttribute.create("z")) {
			@Override
			public void mapDataToTarget (Vector3 target, TweenData data) {
				float[] value = data.getValue();
				target.set(value[0], value[1], value[2]);
			}

			@Override
			public void mapTargetToData (Vector3 target, TweenData data) {
				float[] value = data.getValue();
				value[0] = target.x;
				value[1] = target.y;
				value[2] = target.z;
			}
		});
	}
}
