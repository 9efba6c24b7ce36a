/*
 * Event naming one blueprint by its string ID, which set stores and which stays null until then.
 */
package com.dralevia.sandship.runtime.events.blueprint;

public class BlueprintDeleteRequestEvent extends BaseBlueprintEvent{

    private String blueprintID;

    public String getBlueprintID () {
        return blueprintID;
    }

    public void set (String blueprintID) {
        this.blueprintID = blueprintID;
    }
}
