package com.dralevia.sandship.game.building;

import com.dralevia.sandship.runtime.components.properties.Position;

/**
 * One recorded defence event of a device: what happened, when, and where the device stood.
 */
public class DefenceTimeEventObject {

    public enum DefenceTimeEventAction {
        SPAWN, MOVE, DEATH
    }

    private DefenceTimeEventAction type;
    private float time;
    private final Position position = new Position();

    public DefenceTimeEventAction getType() {
        return type;
    }

    public void setType(DefenceTimeEventAction type) {
        this.type = type;
    }

    public float getTime() {
        return time;
    }

    public void setTime(float time) {
        this.time = time;
    }

    public Position getPosition() {
        return position;
    }
}
