/*
 * Manipulatable view for BasicModel that adds no behaviour. copy returns a new instance, set
 * copies only the inherited state and checks compatibility, and init defers to ManipulatableView.
 */
package com.dralevia.sandship.runtime.components.viewcomponents;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.BasicModel;

@ViewCompatibility(compatibleRootModelClass = BasicModel.class)
public class LightView extends ManipulatableView<BasicModel> {
	@Override
	public <T extends Component> T copy () {
		return (T) new LightView();
	}

	@Override
	public <T extends Component> T set (T t) {
		super.set(t);
		Component.compatibleModelCheck(t, this);
		LightView lightView = (LightView) t;
		return (T) this;
	}

	@Override
	public <T extends Component> T init () {
		return super.init();
	}

}
