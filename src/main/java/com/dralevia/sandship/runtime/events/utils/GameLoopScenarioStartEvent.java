/*
 * Event holding one integer scenario id, written through set and read through getScenarioId.
 */
package com.dralevia.sandship.runtime.events.utils;

import com.dralevia.sandship.runtime.events.Event;

public class GameLoopScenarioStartEvent extends Event {

    private int scenarioId;

    public int getScenarioId() {
        return scenarioId;
    }

    public void set(int scenarioId) {
        this.scenarioId = scenarioId;
    }
}
