/*
 * Holds the recorded history of one defence device: its ID, one spawn event, one death event and
 * the moves in between. Calling registerSpawn or registerDeath again overwrites the earlier event.
 * registerMove appends, so moves stay in call order.
 */
package com.dralevia.sandship.game.building;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.ComponentID;

public class DefenceDeviceTimeline {

    private ComponentID deviceID;

    private DefenceTimeEventObject spawnData;
    private DefenceTimeEventObject deathData;
    /**
     * The list is created eagerly, so getMoves returns an empty array rather than null before any
     * move is registered.
     */
    private Array<DefenceTimeEventObject> moves = new Array<>();

    public DefenceTimeEventObject getSpawnData() {
        return spawnData;
    }

    public DefenceTimeEventObject getDeathData() {
        return deathData;
    }

    public Array<DefenceTimeEventObject> getMoves () {
        return moves;
    }

    public ComponentID getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(ComponentID deviceID) {
        this.deviceID = deviceID;
    }

    public void registerDeath(DefenceTimeEventObject data) {
        deathData = data;
    }

    public void registerSpawn(DefenceTimeEventObject data) {
        spawnData = data;
    }

    public void registerMove(DefenceTimeEventObject data) {
        moves.add(data);
    }
}
