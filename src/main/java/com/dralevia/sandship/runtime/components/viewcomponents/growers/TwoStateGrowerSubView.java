/*
 * Shows an empty or a full sprite for a grower according to the model's recipe track, then renders
 * through the parent. set copies both sprites from another instance of this class.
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
public class TwoStateGrowerSubView extends ViewComponent<GrowerSubModel> {

	@EditorProperty(description = "Empty", name = "Empty state")
	private SpriteView empty = new SpriteView();

	@EditorProperty(description = "Full state", name = "Full state")
	private SpriteView full = new SpriteView();

	@Override
	public void render(RenderingInterface renderer, GrowerSubModel model) {
		float track = model.getRecipeTrack();
		// Both are hidden first, so only the sprite chosen below stays visible this frame.
		full.setVisible(false);
		empty.setVisible(false);


		// Full shows only from 0.8 upward: 0.79 shows empty and 0.8 shows full. Negative and NaN
		// tracks fall to empty.
		if (track >= 0.8f) {
			full.setVisible(true);
		} else {
			empty.setVisible(true);
		}

		super.render(renderer, model);
	}

	@Override
	public <T extends Component> T copy() {
		return (T) new TwoStateGrowerSubView();
	}

	@Override
	public <T extends Component> T init() {
		return super.init();
	}

	@Override
	public <T extends Component> T set(T other) {
		super.set(other);
		compatibleModelCheck(other, this);

		// The cast throws ClassCastException unless other is a TwoStateGrowerSubView.
		final TwoStateGrowerSubView casted = (TwoStateGrowerSubView) other;

		empty.set(casted.empty);
		full.set(casted.full);

		return (T) this;
	}
}
