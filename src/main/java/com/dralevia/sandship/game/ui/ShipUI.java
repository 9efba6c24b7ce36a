/*
 * Keeps the on-ship building overlay in step with building events. Each placed or activated
 * building gets a status widget, held in a map keyed by its model, and one shared options widget
 * is shown for the focused building. Placement and activation create the widgets. Focus and both
 * upgrade kinds attach them to this group, and unfocus detaches them unless the building is
 * upgrading. Warehouse transfer and camp deactivation drop them from the map. Transition events
 * clear the overlay when going inside and unfocus the building when the outside view returns, and
 * material events are re-fired as resource jam events.
 */
package com.dralevia.sandship.game.ui;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.game.ship.ShipController;
import com.dralevia.sandship.game.ui.buildings.BuildingOptionsWidget;
import com.dralevia.sandship.game.ui.buildings.BuildingStatusWidget;
import com.dralevia.sandship.game.ui.buildings.TotalThroughputWidget;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.events.EventFilter;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.EventPriority;
import com.dralevia.sandship.runtime.events.building.BaseBuildingEvent;
import com.dralevia.sandship.runtime.events.building.BuildingFocusedEvent;
import com.dralevia.sandship.runtime.events.building.BuildingInstantUpgradeEvent;
import com.dralevia.sandship.runtime.events.building.BuildingPlaceEvent;
import com.dralevia.sandship.runtime.events.building.BuildingPlaceLimitReachedEvent;
import com.dralevia.sandship.runtime.events.building.BuildingTransferToWarehouseEvent;
import com.dralevia.sandship.runtime.events.building.BuildingUnFocusedEvent;
import com.dralevia.sandship.runtime.events.building.BuildingUpgradeCompleteEvent;
import com.dralevia.sandship.runtime.events.building.BuildingUpgradeEvent;
import com.dralevia.sandship.runtime.events.building.CampBuildingActivateEvent;
import com.dralevia.sandship.runtime.events.building.CampBuildingDeactivateEvent;
import com.dralevia.sandship.runtime.events.device.MaterialAvailabilityEvent;
import com.dralevia.sandship.runtime.events.device.MaterialFullEvent;
import com.dralevia.sandship.runtime.events.game.GameTransitionEndedEvent;
import com.dralevia.sandship.runtime.events.game.GameTransitionStartedEvent;
import com.dralevia.sandship.runtime.events.jam.JamType;
import com.dralevia.sandship.runtime.events.jam.ResourceJamEvent;
import com.dralevia.sandship.runtime.events.player.JobCompleteEvent;
import com.dralevia.sandship.runtime.events.ui.BuildingItemWidgetSelectedEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.job.BuildingUpgradeJobTask;
import com.dralevia.sandship.runtime.transport.TransportNode;
import com.dralevia.sandship.runtime.ui.BaseLabel;

public class ShipUI extends WidgetGroup implements EventListener {

    /**
     * Entries are added only by configureBuildingActivation. The focus, unfocus, upgrade and
     * removal handlers look up the event's building here, so a place or activate event for that
     * building must come first.
     */
    private ObjectMap<BuildingModel, BuildingStatusWidget> buildingStatusWidgets = new ObjectMap();
    private BuildingOptionsWidget buildingOptionsWidget;


    private TotalThroughputWidget totalThroughputWidget;

    private final InternationalString withinLimitMessageDialogTitle;
    /**
     * One label instance is reused for every limit dialog; its first parameter is rewritten each
     * time before the dialog is shown.
     */
    private final InternationalLabel withinLimitMessageDialogText;

    private WidgetGroup parentGroup;

    public BuildingOptionsWidget getBuildingOptionsWidget() {
        return this.buildingOptionsWidget;
    }

    public TotalThroughputWidget getTotalThroughputWidget() {
        return this.totalThroughputWidget;
    }
    public ShipUI(WidgetGroup parentGroup) {
        this.parentGroup = parentGroup;

        buildingOptionsWidget = new BuildingOptionsWidget();

        Sandship.API().Events().registerEventListener(this);

        setFillParent(true);
        // The map is still empty here, so show only attaches this group to the parent; if a
        // building is already selected, its lookup yields null and show returns early.
        show();

        totalThroughputWidget = new TotalThroughputWidget(Sandship.API().Ship().getBuildingControllers());

        setTransform(false);

        // The group fills the parent, but childrenOnly lets touches reach what lies beneath except
        // where a child widget sits.
        setTouchable(Touchable.childrenOnly);

        withinLimitMessageDialogTitle = new InternationalString(I18NKeys.BUILDING_LIMIT);
        withinLimitMessageDialogText = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34, BaseLabel.FontColor.WHITE, I18NKeys.BUILDING_MAXIMUM_COUNT_REACHED, "--building-max-count-reached--");
    }




    @EventHandler
    public void onBuildingUpgradeComplete(BuildingUpgradeCompleteEvent event) {
        BuildingModel buildingModel = event.getBuildingModel();
        BuildingStatusWidget statusWidget = buildingStatusWidgets.get(buildingModel);
        // Refreshes the widget's timing after the upgrade finishes.
        statusWidget.setServerTime();

        // A non-null parent means the options widget is currently on screen, so it is rebuilt only
        // while visible.
        if(buildingOptionsWidget.getParent() != null) {
            buildingOptionsWidget.rebuild();
        }
    }

    @EventHandler
    public void onBuildingPlaceLimitReachedEvent(BuildingPlaceLimitReachedEvent event) {
        // Puts the building's maximum concurrent count into parameter slot 0 of the label text.
        withinLimitMessageDialogText.updateParamObject(event.getBuilding().modelComponent.getMaxAllowedOnShipConcurrently(), 0);

        Sandship.API().UIController().Dialogs().showMessageDialog(withinLimitMessageDialogTitle, withinLimitMessageDialogText);
    }

    @EventHandler
    public void onBuildingInstantUpgrade(BuildingInstantUpgradeEvent event) {
        BuildingModel buildingModel = event.getBuilding().modelComponent;
        BuildingStatusWidget statusWidget = buildingStatusWidgets.get(buildingModel);
        statusWidget.setServerTime();

        if(buildingOptionsWidget.getParent() != null) {
            buildingOptionsWidget.rebuild();
        }
    }
    @EventHandler(filter = ShipController.OutsideFilter.class)
    public void onBuildingFocus(BuildingFocusedEvent event) {
        BuildingModel buildingModel = event.getBuilding().modelComponent;

        BuildingStatusWidget statusWidget = buildingStatusWidgets.get(buildingModel);

        // The widget is attached and its time refreshed only when it is not already on screen; an
        // upgrading building's widget may still be attached from before.
        if(statusWidget.getParent() == null) {
            statusWidget.setServerTime();
            addActor(statusWidget);
        }

        buildingOptionsWidget.show(this, event.getBuilding());
    }


    @EventHandler(filter = ShipController.OutsideFilter.class)
    public void onBuildingUnfocus(BuildingUnFocusedEvent event) {
        buildingOptionsWidget.hide();

        BuildingModel modelComponent = event.getBuilding().getModelComponent();

        // An upgrading building keeps its status widget on screen after unfocus, so its progress
        // stays visible.
        if(!modelComponent.isUpgrading()) {
            BuildingStatusWidget statusWidget = buildingStatusWidgets.get(event.getBuilding().modelComponent);
            statusWidget.remove();
        }
    }

    @EventHandler
    public void onTransitionStart(GameTransitionStartedEvent event) {
        // Entering the inside view removes the options widget and the selected building's status
        // widget. Status widgets of other upgrading buildings stay attached.
        if (event.getState() == GameState.INSIDE) {
            // remove old one in case its not removed already
            buildingOptionsWidget.hide();
            IBuildingController buildingController = Sandship.API().Ship().getSelectedBuildingController();

            if (buildingController != null) {
                BuildingModel buildingModel = buildingController.getBuilding().getModelComponent();
                BuildingStatusWidget statusWidget = buildingStatusWidgets.get(buildingModel);
                statusWidget.remove();
            }
        }
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onTransitionEnd(GameTransitionEndedEvent event) {
        if (event.getState() == GameState.OUTSIDE) {
            Sandship.API().Ship().unfocusBuilding();
        }
    }

    @EventHandler
    public void onBuildingDestroy(BuildingTransferToWarehouseEvent event) {
        // The entry is removed from the map before the widget leaves the stage, so later lookups
        // for this model find nothing.
        BuildingStatusWidget statusWidget = buildingStatusWidgets.remove(event.getBuilding().modelComponent);
        statusWidget.remove();
    }

    @EventHandler
    public void onCampBuildingDestroy(CampBuildingDeactivateEvent event) {
        BuildingStatusWidget statusWidget = buildingStatusWidgets.remove(event.getBuilding().modelComponent);
        statusWidget.remove();
    }

    @EventHandler
    public void onBuildingUpgrade(BuildingUpgradeEvent event) {
        BuildingStatusWidget statusWidget = buildingStatusWidgets.get(event.getBuilding().modelComponent);
        statusWidget.setServerTime();

        // Once an upgrade starts, the widget is shown even if the building is not focused.
        if(statusWidget.getParent() == null) {
            addActor(statusWidget);
        }
    }

    @EventHandler
    public void onBuildingPlace(BuildingPlaceEvent event) {
        configureBuildingActivation(event);
    }
    @EventHandler
    public void onBuildingActivate(CampBuildingActivateEvent event) {
        configureBuildingActivation(event);
    }

    /**
     * Shared by placement and camp activation. A repeated event for the same model replaces the
     * map entry with a new widget.
     */
    private void configureBuildingActivation(BaseBuildingEvent event) {
        EngineComponent building = event.getBuilding();
        BuildingStatusWidget buildingStatusWidget = new BuildingStatusWidget(building);
        buildingStatusWidget.setServerTime();


        // The cast requires the component's model to be a BuildingModel.
        buildingStatusWidgets.put((BuildingModel) building.modelComponent, buildingStatusWidget);
    }


    @EventHandler
    public void onMaterialFull(MaterialFullEvent event) {
        // A FULL jam is reported as active while the material is full.
        fireResourceJamEvent(JamType.FULL, event.getComponentID(), event.isFull());
    }

    @EventHandler
    public void onMaterialAvailability(MaterialAvailabilityEvent event) {
        // Availability is inverted, because an EMPTY jam is active when the material is not
        // available.
        fireResourceJamEvent(JamType.EMPTY, event.getComponentID(), !event.isAvailable());
    }

    private void fireResourceJamEvent(JamType jamType, ComponentID componentID, boolean jammed) {
        // The event is obtained from the event system rather than constructed, then filled and
        // fired.
        ResourceJamEvent resourceJamEvent = Sandship.API().Events().obtainFreeEvent(ResourceJamEvent.class);
        resourceJamEvent.set(jamType, componentID, jammed);
        Sandship.API().Events().fireEvent(resourceJamEvent);
    }

    /**
     * Walks the nodes of the building's transport network and stops at the first jammed one. The
     * controller starts executing only if no node is jammed.
     */
    private void checkAndStartExecution(EngineComponent<BuildingModel, BuildingView> buildingComponent) {
        // Only start if it's not jamming.
        boolean isJamming = false;
        for (int i = 0; i < buildingComponent.modelComponent.getTransportNetwork().getAllNodes().size; i++) {
            TransportNode node = (TransportNode) buildingComponent.modelComponent.getTransportNetwork().getAllNodes().get(i);
            if (node.getNetworkComponent().isJammed()) {
                isJamming = true;
                break;
            }
        }

        if (!isJamming) {
            Sandship.API().Ship().getBuildingController(buildingComponent).startExecution();
        }
    }


    /**
     * Re-adding this group to the parent is harmless when it is already there. If a building is
     * selected and has a status widget, that widget and the options widget are brought back.
     */
    public void show() {
        parentGroup.addActor(this);

        if (Sandship.API().Ship().getSelectedBuildingController() != null) {
            EngineComponent building = Sandship.API().Ship().getSelectedBuildingController().getBuilding();
            BuildingModel buildingModel = (BuildingModel) building.modelComponent;

            BuildingStatusWidget statusWidget = buildingStatusWidgets.get(buildingModel);

            if(statusWidget == null) {
                return;
            }
            if (statusWidget.getParent() == null) {
                statusWidget.setServerTime();
                addActor(statusWidget);
            }

            buildingOptionsWidget.show(this, building);
        }
    }

    public void hide() {
        remove();
    }

    @EventHandler
    public void onBuildingItemSelectedEvent(BuildingItemWidgetSelectedEvent event) {

    }


    /**
     * Passes only JobCompleteEvent instances whose task is a BuildingUpgradeJobTask; every other
     * event is rejected.
     */
    public static class BuildingCompleteFilter implements EventFilter {
        @Override
        public boolean shouldExecute(Event event) {
            if(event instanceof JobCompleteEvent) {
                return ((JobCompleteEvent)event).getJobTask() instanceof BuildingUpgradeJobTask;
            }

            return false;
        }
    }
}
