/*
 * Keeps the live list of hills and recycles HillObject instances through a bookkeeping pool.
 * placeHillAt takes an object from the pool, fills it and appends it, while removeHill and
 * clearGround take entries off the list and return them to the pool. Max and default world heights
 * start at 10 and 2; the max is the scale HillRenderer tints against. estimateHeightAt always
 * returns 0.
 */
package com.dralevia.sandship.game.rendering.hill;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.pooling.PoolWithBookkeeping;

public class Hills implements IHills {

	private float maxWorldHeight;
	private float defaultWorldHeight;

	private Array<HillObject> hills = new Array<>();

	PoolWithBookkeeping<HillObject> pool = new PoolWithBookkeeping<HillObject>("HillObject pool") {
		@Override
		protected HillObject newObject () {
			return new HillObject();
		}
	};

	public Hills () {
		setMaxWorldHeight(10);
		setDefaultWorldHeight(2);
	}

	@Override
	public Array<HillObject> getAllHills () {
		return hills;
	}

	@Override
	public void setDefaultWorldHeight (float defaultWorldHeight) {
		this.defaultWorldHeight = defaultWorldHeight;
	}

	@Override
	public float getMaxWorldHeight () {
		return maxWorldHeight;
	}

	@Override
	public float getDefaultWorldHeight () {
		return defaultWorldHeight;
	}

	@Override
	public float estimateHeightAt (float x, float z) {
		return 0;
	}

	@Override
	public HillObject placeHillAt (float x, float y, float w, float h, float h2, Sprite sprite) {
		var hill = pool.obtain();
		hill.set(x, y, w, h, h2, sprite);
		hills.add(hill);
		return hill;
	}

	@Override
	public void removeHill (HillObject hill) {
		// Passing true makes removeValue match by identity rather than equals.
		hills.removeValue(hill, true);
		pool.free(hill);
	}

	@Override
	public void clearGround () {
		// The hills are returned to the pool before clear drops the references to them.
		pool.freeAll(hills);
		hills.clear();
	}

	@Override
	public void setMaxWorldHeight (float maxWorldHeight) {
		this.maxWorldHeight = maxWorldHeight;
	}

}
