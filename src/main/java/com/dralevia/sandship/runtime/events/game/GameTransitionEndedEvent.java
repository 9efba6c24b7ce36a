/*
 * Event holding the game state at the end of a transition together with the origin building
 * component; set writes both, and either may be null since set does not check.
 */
package com.dralevia.sandship.runtime.events.game;

import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.events.Event;

public class GameTransitionEndedEvent extends Event {
    private GameState state;
    /**
     * Typed to building model and view, so only building components fit here.
     */
    private EngineComponent<BuildingModel, BuildingView> originBuildingEc;

    public GameState getState() {
        return state;
    }

    public EngineComponent<BuildingModel, BuildingView> getOriginBuildingEc() {
        return originBuildingEc;
    }

    public void set(GameState state, EngineComponent<BuildingModel, BuildingView> originBuildingEc) {
        this.state = state;
        this.originBuildingEc = originBuildingEc;
    }

}
