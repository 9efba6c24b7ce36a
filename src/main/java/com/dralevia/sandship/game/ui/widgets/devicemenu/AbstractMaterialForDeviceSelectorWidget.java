/*
 * Provides the shared base for popups in which the player picks a material for a transport device.
 * setDevice binds the transport node, the device component and the building that holds it, and
 * empties the shown items and the material list so that a subclass can fill them again.
 * costComparator orders material IDs by sell price, which it looks up through the component
 * registry. setPositionCenter centres the popup on the UI camera's viewport, and the overrides fix
 * padding, spacing and item width.
 */
package com.dralevia.sandship.game.ui.widgets.devicemenu;

import com.badlogic.gdx.graphics.Camera;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.util.TableWithPrefSize;
import com.dralevia.sandship.game.ui.refactored.widgets.AbstractMaterialSelectorWidget;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceViewComponent;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.transport.TransportNode;
import com.dralevia.sandship.runtime.ui.Palette;

import java.util.Comparator;

public abstract class AbstractMaterialForDeviceSelectorWidget<T extends NetworkItemModel, U extends TableWithPrefSize> extends AbstractMaterialSelectorWidget<U> {

    protected EngineComponent<T, DeviceViewComponent> device;
    protected TransportNode<T> node;

    EngineComponent<BuildingModel, BuildingView> focusedBuilding;

    /**
     * Call this before a subclass fills the list, since the node, device and building it stores
     * are read later when the list is built and when items are clicked. Clearing widgetContainer
     * and availableMaterials keeps a reused popup from showing the previous device's entries.
     */
    public void setDevice (TransportNode<T> node, EngineComponent<T, DeviceViewComponent> device, EngineComponent<BuildingModel, BuildingView> focusedBuilding) {
        this.node = node;
        this.device = device;
        this.focusedBuilding = focusedBuilding;
        widgetContainer.removeAll();
        availableMaterials.clear();
    }

    /**
     * Sorts in ascending sell price, so a 5-coin material comes before a 12-coin one, and it looks
     * both models up again on every comparison.
     */
    Comparator<ComponentID> costComparator = (o1, o2) -> Float.compare(getSellPriceForMaterial(o1), getSellPriceForMaterial(o2));

    public void setPositionCenter () {
        Camera camera = Sandship.API().Cameras().UICameraController().getCamera();
        // For example, a 1920x1080 viewport and a 400x300 widget give the position (760, 390), and
        // because the current size is used, the widget should be packed first.
        setPosition(camera.viewportWidth / 2f - getWidth() / 2f, camera.viewportHeight / 2f - getHeight() / 2f);
    }

    private float getSellPriceForMaterial (ComponentID componentID) {
        EngineComponent materialEngineComponent = Sandship.API().Components().engineReference(componentID);
        // The ID must resolve to a component whose model is a MaterialModel, or this cast throws
        // ClassCastException.
        MaterialModel materialModel = (MaterialModel) materialEngineComponent.getModelComponent();
        return materialModel.getCost().sellPriceCoins;
    }

    @Override
    protected Palette.Opacity getBackgroundOpacity() {
        return Palette.Opacity.OPACITY_30;
    }

    @Override
    protected int getBackgroundHorizontalPadding() {
        return 24;
    }

    @Override
    protected int getBackgroundVerticalPadding() {
        return 24;
    }

    @Override
    protected int getContainerHorizontalPadding() {
        return 24;
    }

    @Override
    protected int getContainerVerticalPadding() {
        return 24;
    }

    @Override
    protected int getWidgetPadding() {
        return 0;
    }

    @Override
    protected int getWidgetSpace() {
        return 24;
    }

    @Override
    protected int getWidgetWidth() {
        return 232;
    }
}
