/*
 * Camp event that carries the camp ID and the name of a completed stage. The two-argument set
 * stores the ID through the parent before the stage name.
 */
package com.dralevia.sandship.runtime.events.camp;

import com.dralevia.sandship.runtime.components.ComponentID;

public class CampStageCompleteEvent extends BaseCampEvent {

    private String stageName;

    public CampStageCompleteEvent() {
        super();
    }

    public String getStageName() {
        return stageName;
    }

    public void set(ComponentID campID, String stageName) {
        super.set(campID);
        this.stageName = stageName;
    }


}
