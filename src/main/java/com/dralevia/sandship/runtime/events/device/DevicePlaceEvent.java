/*
 * Device event for placing a device, adding whether it came from storage plus two independent
 * flags: one for a tutorial placement and one for highlighting the recipe button. The only working
 * set takes the storage flag, while the inherited two-argument and one-argument overloads are
 * overridden to throw. The tutorial and highlight flags are written only through their setters,
 * never by set.
 */
package com.dralevia.sandship.runtime.events.device;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceViewComponent;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;

public class DevicePlaceEvent extends BaseDeviceEvent {
    private boolean isFromStorage;

    private boolean tutorialPlacing;
    private boolean highlightRecipeButton;

    public boolean isFromStorage() {
        return isFromStorage;
    }

    public void setFromStorage(boolean fromStorage) {
        isFromStorage = fromStorage;
    }

    public boolean isTutorialPlacing() {
        return tutorialPlacing;
    }

    public void setTutorialPlacing(boolean tutorialPlacing) {
        this.tutorialPlacing = tutorialPlacing;
    }

    public boolean isHighlightRecipeButton() {
        return highlightRecipeButton;
    }

    public void setHighlightRecipeButton(boolean highlightRecipeButton) {
        this.highlightRecipeButton = highlightRecipeButton;
    }

    public void set(EngineComponent<? extends NetworkItemModel, DeviceViewComponent> device,
                    EngineComponent<BuildingModel, BuildingView> building, boolean isFromStorage) {
        // Goes through super, so BaseDeviceEvent's set runs, which reaches BaseBuildingEvent
        // through its own super call. Neither step hits the throwing overrides below.
        super.set(device, building);
        this.isFromStorage = isFromStorage;
    }

    @Deprecated
    public void set(EngineComponent<? extends NetworkItemModel, ? extends DeviceViewComponent> device,
                    EngineComponent<BuildingModel, BuildingView> building) {
        // Throws GdxRuntimeException, so a place event is never filled without the storage flag.
        throw new GdxRuntimeException("Use set with isFromStorage boolean");
    }

    @Deprecated
    public void set(EngineComponent<BuildingModel, BuildingView> building) {
        // Same guard for the building-only overload.
        throw new GdxRuntimeException("Use set with isFromStorage boolean");
    }
}
