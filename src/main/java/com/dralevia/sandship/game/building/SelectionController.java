/*
 * Keeps the devices currently selected in a building, finding them by grid cell through the
 * building controller. A single-cell add accepts only devices whose footprint passes
 * canTranslateDeviceAt, and it also adds the linked partner of an underground pair; removal drops
 * both without that check. Rectangle helpers accept corners in any order and visit every cell
 * inclusively, so a multi-cell device is hit once per cell it covers; contains checks keep it from
 * being listed twice. manageSelectionRect toggles: if every eligible device in the rectangle is
 * already selected it deselects them, otherwise it adds the missing ones.
 */
package com.dralevia.sandship.game.building;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.game.controllers.ISelectionController;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceViewComponent;
import com.dralevia.sandship.runtime.transport.interfaces.UndergroundPair;

public class SelectionController implements ISelectionController<EngineComponent<NetworkItemModel, DeviceViewComponent>> {

    /**
     * getActiveSelection returns this array itself, so callers share it and can modify it.
     */
    private Array<EngineComponent<NetworkItemModel, DeviceViewComponent>> activeSelection = new Array<>();
    private final IBuildingController buildingController;

    public SelectionController(IBuildingController buildingController) {

        this.buildingController = buildingController;
    }


    @Override
    public Array<EngineComponent<NetworkItemModel, DeviceViewComponent>> getActiveSelection() {
        return activeSelection;
    }

    @Override
    public void addToSelection(int x, int y) {

        EngineComponent<NetworkItemModel, DeviceViewComponent> component =
                buildingController.getDeviceECAtXY(x, y);

        if (component != null) {
            // A device that fails this footprint check is ignored, and so is its linked partner.
            final boolean isGround = buildingController.canTranslateDeviceAt(
                    (int) component.getModelComponent().getPosition().getX(),
                    (int) component.getModelComponent().getPosition().getY(),
                    (int) component.getModelComponent().size.getWidth(),
                    (int) component.getModelComponent().size.getHeight());

            if (isGround) {
                // first, let's select device itself
                if (!getActiveSelection().contains(component, true)) {
                    getActiveSelection().add(component);
                }

                // then if device has linked component, let's select it.
                if (component.getModelComponent() instanceof UndergroundPair) {
                    UndergroundPair underground =
                            (UndergroundPair) component.getModelComponent();

                    if (underground.isLinked()) {
                        EngineComponent<NetworkItemModel, DeviceViewComponent> linkedComp =
                                underground.getLinkedModel().getEcReference();
                        // The partner is added without its own footprint being checked, and this
                        // lookup compares with equals (false) rather than identity.
                        if (!getActiveSelection().contains(linkedComp, false)) {
                            getActiveSelection().add(linkedComp);
                        }
                    }
                }
            }
        }

    }

    @Override
    public void removeFromSelection(int x, int y) {
        EngineComponent<NetworkItemModel, DeviceViewComponent> component =
                buildingController.getDeviceECAtXY(x, y);

        // Removal has no footprint check, so a device is deselected wherever it sits.
        if (component != null) {
            // first, let's deselect device itself
            if (getActiveSelection().contains(component, true)) {
                getActiveSelection().removeValue(component, true);
            }

            // then if device has linked component, let's deselect it.
            if (component.getModelComponent() instanceof UndergroundPair) {
                UndergroundPair underground =
                        (UndergroundPair) component.getModelComponent();

                if (underground.isLinked()) {
                    EngineComponent<NetworkItemModel, DeviceViewComponent> linkedComp =
                            underground.getLinkedModel().getEcReference();
                    if (getActiveSelection().contains(linkedComp, false)) {
                        getActiveSelection().removeValue(linkedComp, false);
                    }
                }
            }
        }
    }

    @Override
    public void addSelectionRect(int x1, int y1, int x2, int y2) {
        // Min and max let the corners come in any order, e.g. (5,2) and (1,4) give x 1..5 and y
        // 2..4, which is 15 cells.
        final int startX = Math.min(x1, x2);
        final int startY = Math.min(y1, y2);
        final int endX = Math.max(x1, x2);
        final int endY = Math.max(y1, y2);

        for (int i = startX; i <= endX; i++) {
            for (int j = startY; j <= endY; j++) {
                addToSelection(i, j);
            }
        }
    }

    public void manageSelectionRect(int x1, int y1, int x2, int y2) {
        final int startX = Math.min(x1, x2);
        final int startY = Math.min(y1, y2);
        final int endX = Math.max(x1, x2);
        final int endY = Math.max(y1, y2);

        // check if all is in active container
        boolean allAdded = true;

        for (int i = startX; i <= endX; i++) {
            for (int j = startY; j <= endY; j++) {
                EngineComponent<NetworkItemModel, DeviceViewComponent> component = buildingController.getDeviceECAtXY(i, j);
                // Only devices that pass the footprint check count here, so an ineligible
                // unselected device does not block the toggle-off.
                if(component != null && buildingController.canTranslateDeviceAt(
                        (int) component.getModelComponent().getPosition().getX(),
                        (int) component.getModelComponent().getPosition().getY(),
                        (int) component.getModelComponent().size.getWidth(),
                        (int) component.getModelComponent().size.getHeight())) {
                    if(!activeSelection.contains(component, true)) {
                        allAdded = false;
                        // The break leaves only the inner loop, so the outer loop still visits the
                        // remaining columns.
                        break;
                    }
                }
            }
        }

        for (int i = startX; i <= endX; i++) {
            for (int j = startY; j <= endY; j++) {
                EngineComponent<NetworkItemModel, DeviceViewComponent> component = buildingController.getDeviceECAtXY(i, j);
                if (component != null) {
                    // If all were selected, each device hit is deselected together with its linked
                    // partner. Otherwise only the missing devices are added, and addToSelection
                    // still applies the footprint check.
                    if(allAdded) {
                        removeFromSelection(i, j);
                    } else {
                        if (!activeSelection.contains(component, true)) {
                            addToSelection(i, j);
                        }
                    }
                }
            }
        }
    }

    /**
     * A single-cell toggle without the footprint check. An underground pair is never added this
     * way, but a selected one can be removed here, and its partner stays selected.
     */
    public void manageSelectionRect(int x, int y) {
        EngineComponent<NetworkItemModel, DeviceViewComponent> component = buildingController.getDeviceECAtXY(x, y);
        if(component != null) {
            if (getActiveSelection().contains(component, true)) {
                getActiveSelection().removeValue(component, true);
            }
            else {
                if (component.getModelComponent() instanceof UndergroundPair) return;
                getActiveSelection().add(component);
            }
        }
    }

    @Override
    public void subtractSelectionRect(int x1, int y1, int x2, int y2) {
        final int startX = Math.min(x1, x2);
        final int startY = Math.min(y1, y2);
        final int endX = Math.max(x1, x2);
        final int endY = Math.max(y1, y2);

        // Works cell by cell, so a multi-cell device is removed at the first of its cells and
        // later cells find nothing to remove.
        for (int i = startX; i <= endX; i++) {
            for (int j = startY; j <= endY; j++) {
                removeFromSelection(i, j);
            }
        }
    }

    @Override
    public void clearSelection() {
        activeSelection.clear();
    }
}
