/*
 * Event carrying one stage number, written by set and read by getStage; it is zero until set.
 */
package com.dralevia.sandship.runtime.events.tutorial;

import com.dralevia.sandship.runtime.events.Event;

public class TutorialContinueFromStageEvent extends Event {


    private int stage;

    public int getStage () {
        return stage;
    }

    public void set (int stage) {
        this.stage = stage;
    }
}
