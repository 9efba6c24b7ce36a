/*
 * Shows a transport-network device as an ItemWidget tile and exposes it through SelectableWidget
 * keyed by ComponentID. getObject reads the ID from deviceEC, so a tile made with the no-argument
 * constructor must override it, as BlueprintFolderDevicesWidget does. Selection is not stored:
 * isSelected is always false and setSelected does nothing.
 */
package com.dralevia.sandship.game.ui.devices;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.sandship.game.ui.widgets.SelectableWidget;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceViewComponent;

public class DeviceItemWidget extends ItemWidget<NetworkItemModel, DeviceViewComponent> implements SelectableWidget<ComponentID> {

    /**
     * Leaves deviceEC null and skips rebuild, so subclasses using this constructor supply their
     * own content.
     */
    public DeviceItemWidget() {
        super();
    }

    public DeviceItemWidget(EngineComponent<NetworkItemModel, DeviceViewComponent> networkItemEC) {
        super(networkItemEC);
    }

    /**
     * Needs deviceEC to be set, which only the component constructor guarantees.
     */
    @Override
    public ComponentID getObject() {
        return deviceEC.getComponentID();
    }

    @Override
    public Table getActor() {
        return this;
    }

    @Override
    public boolean isSelected() {
        return false;
    }

    @Override
    public void setSelected(boolean selected) {

    }
}
