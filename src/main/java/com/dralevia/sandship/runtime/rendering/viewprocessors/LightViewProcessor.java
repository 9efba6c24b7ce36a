/*
 * Gathers the LightView components handed to processImplementation into one shared array, which
 * keeps growing across calls until reset empties it for the next pass.
 */
package com.dralevia.sandship.runtime.rendering.viewprocessors;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.components.viewcomponents.LightView;
import com.dralevia.sandship.runtime.rendering.ViewComponentProcessor;

public class LightViewProcessor extends ViewComponentProcessor<LightView> {

	Array<LightView> views = new Array<>();

	@Override
	public boolean isCompatible(ViewComponent viewComponent) {
		return viewComponent instanceof LightView;
	}

	@Override
	protected void processImplementation(LightView viewComponent) {
		views.add(viewComponent);
	}

	public Array<LightView> getCollected() {
		// Returns the live array itself, so callers see later additions and lose its contents on
		// reset.
		return views;
	}

	public void reset() {
		views.clear();
	}
}
