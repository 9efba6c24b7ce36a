/*
 * Supplies a steering target tied to a building, recomputed from the building's current position
 * whenever getPosition is read; set must be given a building before any position read.
 */
package com.dralevia.sandship.runtime.bots.targets;

import com.badlogic.gdx.ai.utils.Location;
import com.badlogic.gdx.math.Vector3;
import com.dralevia.sandship.runtime.bots.BotTarget;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;

public class BuildingTarget extends BotTarget {
    private BuildingModel building;
    private Vector3 position = new Vector3();
    private Vector3 offset = new Vector3();

    public BuildingTarget set(BuildingModel building) {
        this.building = building;
        return this;
    }

    public BuildingTarget offset(float fx, float fy, float fz) {
        offset.set(fx, fy, fz);
        return this;
    }

    /**
     * Aims at the middle of the building along x: with position x 10, outside width 4 and offset x
     * 1 this gives 10 + 2 + 1 = 13.
     */
    float getX() {
        return building.getPosition().getX() + building.getOutsideSize().getWidth() / 2f + offset.x;
    }

    float getY() {
        return building.getPosition().getY() + offset.y;
    }

    float getZ() {
        return building.getPosition().getZ() + offset.z;
    }

    @Override
    public void reset() {
        building = null;
        offset.setZero();
    }

    @Override
    public float getOrientation() {
        return 0;
    }

    @Override
    public void setOrientation(float orientation) {

    }

    @Override
    public Location<Vector3> newLocation() {
        return null;
    }

    /**
     * Writes into one held vector, so a vector returned by an earlier call changes on the next
     * call.
     */
    @Override
    public Vector3 getPosition() {
        return position.set(getX(), getY(), getZ());
    }

    @Override
    public float getSlowRadius() {
        return 2f;
    }
}
