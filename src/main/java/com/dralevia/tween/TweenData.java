/*
 * Poolable holder of five floats; reset zeroes them so a reused instance starts clean.
 */
package com.dralevia.tween;

import com.badlogic.gdx.utils.Pool;
import lombok.Data;

import java.util.Arrays;

@Data
public class TweenData implements Pool.Poolable {

	private static final int BUFFER_SIZE = 5;

	private float[] value;

	public TweenData () {
		value = new float[BUFFER_SIZE];
	}

	@Override
	public void reset () {
		Arrays.fill(value, 0);
	}
}
