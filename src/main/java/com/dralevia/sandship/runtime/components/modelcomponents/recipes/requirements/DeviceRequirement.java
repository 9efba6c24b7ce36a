/*
 * Serves as the base for requirements checked against a network device model. Both checks throw
 * until a subclass overrides them, as MinTempDeviceRequirement and MaxTempDeviceRequirement do.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.recipes.requirements;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.annotations.ComponentProperty;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.recipes.Requirement;
import com.dralevia.sandship.runtime.transport.filtering.Filtering;

@ComponentProperty(isAbstract = true)
public class DeviceRequirement extends ModelComponent implements Requirement<NetworkItemModel> {

    @Override
    public <T extends Component> T copy() {
        return (T) new DeviceRequirement();
    }

    @Override
    public <T extends Component> T set(T other) {
        // Adds no fields of its own, so set only runs the base copy.
        return super.set(other);
    }

    @Override
    public boolean meetsRequirement(NetworkItemModel networkItem) {
        // Calling this on the base class always throws GdxRuntimeException. A concrete subclass
        // must supply the test.
        throw new GdxRuntimeException("Override this method!");
    }

    public Filtering.TransportTransactionState findJamStatus(NetworkItemModel networkItem) {
        // Throws as well, so a subclass must report its own jam state.
        throw new GdxRuntimeException("Override this method!");
    }

    @Override
    public <T extends Component> T init() {
        return (T) this;
    }


}
