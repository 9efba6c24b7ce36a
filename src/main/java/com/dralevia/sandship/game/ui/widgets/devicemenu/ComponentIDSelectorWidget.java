/*
 * Fills the selector with the materials that a filter accepts for the bound node, ordered by sell
 * price, and writes the clicked choice into a configurable container device. init gathers
 * candidate IDs into a scratch array from the warehouse's temp components, the full material
 * library, or both, as the filter allows. It keeps the IDs that canAccept approves and adds one
 * clickable item for each of them. A click sets the device's material and fires
 * DeviceIOUpdateEvent, then closes the popup and re-registers the node with the building's
 * transport network. setDevice must run before init.
 */
package com.dralevia.sandship.game.ui.widgets.devicemenu;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.ItemsLibrary;
import com.dralevia.sandship.game.ui.refactored.widgets.AbstractMaterialSelectorWidget;
import com.dralevia.sandship.game.ui.widgets.filters.ComponentIDFilter;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ConfigurableContainerModel;
import com.dralevia.sandship.runtime.events.device.DeviceIOUpdateEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.TransportNodeInteraction;

public class ComponentIDSelectorWidget<T extends ConfigurableContainerModel> extends AbstractMaterialForDeviceSelectorWidget<T, ItemsLibrary.MaterialSelectorItemWidget> {

    /**
     * Holds the unfiltered candidates and is reused across init calls, which clear it first.
     */
    Array<ComponentID> tempComponentArray = new Array<>();

    @Override
    protected ItemsLibrary.MaterialSelectorItemWidget getItemWidget(ComponentID componentID) {
        return ItemsLibrary.SELECTOR_ITEM(getWidgetWidth(), componentID);
    }

    @Override
    protected int getWidgetHeight() {
        // Items are square, so the width of 232 gives items of 232x232.
        return getWidgetWidth();
    }

    /**
     * availableMaterials is emptied only by setDevice, so each init call should follow a setDevice
     * call for the same device.
     */
    public void init (ComponentIDFilter<T> filter) {
        tempComponentArray.clear();
        // add temp components if the filter allows it
        if (filter.takeFromTemp()) {
            Sandship.API().Player().getWarehouse().getCurrentTempComponents(tempComponentArray);
        }

        // add all available materials to select list:
        if (filter.takeFromAllMaterials()) {
            Array<ComponentID> availableMaterials = Sandship.API().Components().getComponentIDLibrary().getAvailableMaterials();
            for(int i = 0; i < availableMaterials.size; i++) {
                ComponentID componentID = availableMaterials.get(i);
                tempComponentArray.add(componentID);
            }
        }
        // add accepted components to select list:
        for(int i = 0; i < tempComponentArray.size;i++) {
            ComponentID componentID = tempComponentArray.get(i);
            if (filter.canAccept(node, componentID)) {
                availableMaterials.add(componentID);
            }
        }

        // Sorting happens before any item is created, so the on-screen order matches the list
        // indexes that the click listeners capture.
        availableMaterials.sort(costComparator);

        for(int index = 0; index < availableMaterials.size; index++) {
            // The listener reads availableMaterials when the click happens, so the list must stay
            // unchanged between init and the click.
            final int materialIndex = index;
            addMaterial(availableMaterials.get(index), new AbstractMaterialSelectorWidget.ItemWidgetClickListener<ItemsLibrary.MaterialSelectorItemWidget>() {
                @Override
                public void onClick(ItemsLibrary.MaterialSelectorItemWidget widget) {
                    TransportNetwork transportNetwork = focusedBuilding.getModelComponent().getTransportNetwork();
                    device.modelComponent.setMaterialComponentId(availableMaterials.get(materialIndex), transportNetwork);
                    DeviceIOUpdateEvent event = Sandship.API().Events().obtainFreeEvent(DeviceIOUpdateEvent.class);
                    event.set(device, focusedBuilding);
                    Sandship.API().Events().fireEvent(event);
                    Sandship.API().UIController().Dialogs().hideCurrentPopup();

                    // recalculate network:
                    TransportNodeInteraction.remove(node, transportNetwork);
                    TransportNodeInteraction.add(node, transportNetwork);
                }
            });
        }

        // Layout and pack size the popup to its new items, which setPositionCenter needs in order
        // to centre it correctly.
        layout();
        pack();
    }

    @Override
    public I18NKeys getTitleKey() {
        return I18NKeys.SELECTRESOURCE;
    }


}
