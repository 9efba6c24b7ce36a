/*
 * Counterpart to the ended-transition event: holds the target game state and the destination
 * building component, written together by set with no null check.
 */
package com.dralevia.sandship.runtime.events.game;

import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.events.Event;

public class GameTransitionStartedEvent extends Event {
    private GameState state;
    /**
     * Generic on BuildingModel and BuildingView, so a device or other component type will not
     * compile here.
     */
    private EngineComponent<BuildingModel, BuildingView> destinationBuildingEc;

    public GameState getState() {
        return state;
    }

    public EngineComponent<BuildingModel, BuildingView> getDestinationBuildingEc() {
        return destinationBuildingEc;
    }

    public void set(GameState state, EngineComponent<BuildingModel, BuildingView> destinationBuildingEc) {
        this.state = state;
        this.destinationBuildingEc = destinationBuildingEc;
    }

}
