/*
 * Shows one of three sprites for a grower according to the model's recipe track, then renders
 * through the parent. set copies each of the three sprites from another instance of this class.
 */
package com.dralevia.sandship.runtime.components.viewcomponents.growers;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.GrowerSubModel;
import com.dralevia.sandship.runtime.components.viewcomponents.SpriteView;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;

@ViewCompatibility(compatibleRootModelClass = GrowerSubModel.class)
public class ThreeStateGrowerSubView extends ViewComponent<GrowerSubModel> {

	@EditorProperty(description = "Empty", name = "Empty state")
	private SpriteView empty = new SpriteView();

	@EditorProperty(description = "Middle", name = "Middle state")
	private SpriteView middle = new SpriteView();

	@EditorProperty(description = "Full state", name = "Full state")
	private SpriteView full = new SpriteView();

	@Override
	public void render(RenderingInterface renderer, GrowerSubModel model) {
		float track = model.getRecipeTrack();

		// All three are hidden first, so exactly one of them is visible after the branch below.
		empty.setVisible(false);
		middle.setVisible(false);
		full.setVisible(false);

		// A track of 0.66 or more shows full, 0.33 or more shows middle, and anything lower shows
		// empty. For example, 0.5 gives middle, 0.66 gives full and 0.32 gives empty. A negative
		// or NaN track fails both tests and shows empty.
		if (track >= 0.66f) {
			full.setVisible(true);
		} else if (track >= 0.33f) {
			middle.setVisible(true);
		} else {
			empty.setVisible(true);
		}

		super.render(renderer, model);
	}

	@Override
	public <T extends Component> T copy() {
		return (T) new ThreeStateGrowerSubView();
	}

	@Override
	public <T extends Component> T init() {
		return super.init();
	}

	@Override
	public <T extends Component> T set(T other) {
		super.set(other);
		compatibleModelCheck(other, this);

		final ThreeStateGrowerSubView casted = (ThreeStateGrowerSubView) other;

		empty.set(casted.empty);
		middle.set(casted.middle);
		full.set(casted.full);

		return (T) this;
	}
}
