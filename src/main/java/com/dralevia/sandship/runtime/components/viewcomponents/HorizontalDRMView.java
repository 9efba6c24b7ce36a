/*
 * Horizontal margin view for any BasicModel whose drawing comes entirely from
 * DynamicRepeatableMarginView. Its overrides only give the copy, set and init protocol this
 * concrete type, so copies made through the component system keep the class.
 */
package com.dralevia.sandship.runtime.components.viewcomponents;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.BasicModel;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;

@ViewCompatibility(compatibleRootModelClass = BasicModel.class)
public class HorizontalDRMView extends DynamicRepeatableMarginView {

	//* *****************************/
	//  Rendering
	//* *****************************/

	/** {@inheritDoc} */
	@Override
	public void render (RenderingInterface renderingInterface, BasicModel basicModel) {
		// Adds nothing to the parent's drawing.
		super.render(renderingInterface, basicModel);
	}

	//* *****************************/
	//  Component logic
	//* *****************************/

	/** {@inheritDoc} */
	@Override
	public <T extends Component> T copy () {
		return (T) new HorizontalDRMView();
	}

	/** {@inheritDoc} */
	@Override
	public <T extends Component> T set (T toCopy) {
		super.set(toCopy);
		// set copies nothing of its own: the parent copies the inherited fields, then the model
		// compatibility check runs.
		Component.compatibleModelCheck(toCopy, this);
		HorizontalDRMView horizontalDRMView = (HorizontalDRMView) toCopy;
		return (T) this;
	}

	/** {@inheritDoc} */
	@Override
	public <T extends Component> T init () {
		return (T) this;
	}
}
