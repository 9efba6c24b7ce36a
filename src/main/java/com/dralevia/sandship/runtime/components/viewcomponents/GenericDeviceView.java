/*
 * Plain device view for network item models that adds no drawing of its own, relying on inherited
 * device rendering and supplying only copy, set and init.
 */
package com.dralevia.sandship.runtime.components.viewcomponents;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;

@ViewCompatibility(compatibleRootModelClass = NetworkItemModel.class)
public class GenericDeviceView extends DeviceViewComponent<NetworkItemModel> {

    @Override
    public <U extends Component> U copy() {
        return (U) new GenericDeviceView();
    }

    @Override
    public <U extends Component> U set(U component) {
        super.set(component);
        // super.set runs first, then the model compatibility check; init returns itself without
        // calling super.init.
        Component.compatibleModelCheck(component, this);

        return (U) this;
    }

    @Override
    public <U extends Component> U init() {
        return (U) this;
    }
}
