/*
 * View for BasicModel location data that adds no drawing or state to ViewComponent. Its overrides
 * give copy, set and init this concrete type: copy builds a new raw-typed instance, set copies
 * only the inherited fields and checks model compatibility, and init returns the instance
 * unchanged.
 */
package com.dralevia.sandship.runtime.components.viewcomponents;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.BasicModel;

@ViewCompatibility(compatibleRootModelClass = BasicModel.class)
public class LocationDataViewComponent<T extends ModelComponent> extends ViewComponent<T> {

	//* *****************************/
	//  Component logic
	//* *****************************/

	@Override
	public <T extends Component> T copy () {
		// The instance is built with a raw type, so the copy's model type parameter is not
		// checked.
		return (T) new LocationDataViewComponent();
	}

	@Override
	public <T extends Component> T set (T compatibleComponent) {
		super.set(compatibleComponent);
		Component.compatibleModelCheck(compatibleComponent, this);

		LocationDataViewComponent locationDataViewComponent = (LocationDataViewComponent) compatibleComponent;
		return (T) this;
	}

	@Override
	public <T extends Component> T init () {
		return (T) this;
	}
}
