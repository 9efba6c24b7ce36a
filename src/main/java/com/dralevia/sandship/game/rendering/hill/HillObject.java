/*
 * Pooled record of one hill placement, holding the centre position, size, signed height and sprite
 * that HillRenderer reads. The signed height lives in the x component of
 * heightWorldScaleContainer. reset is empty, so a reused object keeps its old values until set
 * overwrites them.
 */
package com.dralevia.sandship.game.rendering.hill;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Pool;

public class HillObject implements Pool.Poolable {
	float x;
	float y;
	float width;
	float height;
	Vector3 heightWorldScaleContainer = new Vector3();

	Sprite sprite;

	public HillObject () {
		// intentionally blank
	}

	public Vector3 getHeightWorldScaleContainer () {
		return heightWorldScaleContainer;
	}

	public void set (float x, float y, float w, float h, float h2Container, Sprite sprite) {
		this.x = x;
		this.y = y;
		this.width = w;
		this.height = h;
		heightWorldScaleContainer.x = h2Container;
		this.sprite = sprite;
	}

	@Override
	public void reset () {

	}

}
