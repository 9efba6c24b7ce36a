/*
 * Base view for GrowerSubModel with no fields of its own. copy gives a fresh instance, init
 * delegates to the parent, and set runs the inherited copy, then the compatibility check.
 */
package com.dralevia.sandship.runtime.components.viewcomponents.growers;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.components.annotations.ComponentProperty;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.GrowerSubModel;

@ComponentProperty(isAbstract = true)
@ViewCompatibility(compatibleRootModelClass = GrowerSubModel.class)
public class GrowerSubView extends ViewComponent<GrowerSubModel> {


	@Override
	public <T extends Component> T copy() {
		// Gives a new default instance; state is carried across by set.
		return (T) new GrowerSubView();
	}

	@Override
	public <T extends Component> T init() {
		return super.init();
	}

	@Override
	public <T extends Component> T set(T other) {
		super.set(other);
		compatibleModelCheck(other, this);

		return (T) this;
	}


}
