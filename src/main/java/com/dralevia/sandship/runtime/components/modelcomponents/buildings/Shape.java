/*
 * Two building footprints that write an outside size and an inside size into a Size passed in by
 * the caller and return that same object.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.buildings;

import com.badlogic.gdx.math.MathUtils;
import com.dralevia.sandship.runtime.components.properties.Size;

public enum Shape {
	SQUARE {
		@Override
		public Size getOutSideSize (int lvl, float offset, float modifier, Size store) {
			store.set(2, 2);
			return store;
		}

		@Override
		public Size getInsideSize (int level, int modifier, Size storeSize) {
			// h is half the level rounded up, and v adds one more only for even levels. Level 4
			// with modifier 4 gives h 2 and v 3, so (12, 8); level 3 gives (8, 8).
			int h = level - (level / 2);
			int v =  h + (level % 2 ^ 1);
			storeSize.set(MathUtils.ceil((v)*modifier), MathUtils.ceil((h)*modifier));
			return storeSize;
		}
	},
	RECTANGLE {
		@Override
		public Size getOutSideSize (int lvl, float offset, float modifier, Size store) {
			store.set(4, 2);
			return store;
		}

		@Override
		public Size getInsideSize (int level, int modifier, Size storeSize) {
			int h = level - (level / 2);
			int v =  h + (level % 2 ^ 1);
			// Uses the same split as SQUARE, with the first value widened by one modifier: level 4
			// with modifier 4 gives (16, 8).
			storeSize.set(MathUtils.ceil((v)*modifier) + modifier, MathUtils.ceil((h)*modifier));
			return storeSize;
		}
	};

	public abstract Size getOutSideSize (int lvl, float offset, float modifier, Size store);
	public abstract Size getInsideSize (int level, int modifier, Size store);

}
