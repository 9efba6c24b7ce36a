/*
 * Touch-up on a building, built like the touch-down event. set hands the engine component to the
 * base building event and then records the building-local touch position and the pointer index. A
 * private flag backs all cancellation: murder raises it, reset lowers it, and the other fields
 * keep their last values across reset.
 */
package com.dralevia.sandship.runtime.events.input;

import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.events.Cancellable;
import com.dralevia.sandship.runtime.events.building.BaseBuildingEvent;

public class BuildingTouchUpEvent extends BaseBuildingEvent implements Cancellable {
    private boolean cancelled;

    protected float buildingLocalX;
    protected float buildingLocalY;
    protected int pointer;



    public float getBuildingLocalX() {
        return buildingLocalX;
    }


    public float getBuildingLocalY() {
        return buildingLocalY;
    }


    public int getPointer() {
        return pointer;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    /**
     * The building component is stored before the coordinates; x and y are kept exactly as passed,
     * so any conversion to local space happens before this call.
     */
    public void set(EngineComponent<BuildingModel, BuildingView> engineComponent, float x, float y, int pointer) {
        set(engineComponent);
        this.buildingLocalX = x;
        this.buildingLocalY = y;
        this.pointer = pointer;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void murder() {
        setCancelled(true);
    }

    @Override
    public void reset() {
        this.cancelled = false;
    }

    /**
     * Prints local x, local y and pointer joined by colons, e.g. "0.0:8.25:1".
     */
    @Override
    public String toString() {
        return buildingLocalX + ":" + buildingLocalY + ":" + pointer;
    }
}
