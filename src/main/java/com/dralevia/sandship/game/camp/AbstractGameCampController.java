/*
 * Base for game-side camp controllers that adds a helper to fire a camp custom event carrying a
 * dialog id.
 */
package com.dralevia.sandship.game.camp;

import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.controllers.AbstractCampController;
import com.dralevia.sandship.runtime.events.camp.CampCustomEvent;

public abstract class AbstractGameCampController extends AbstractCampController {

    public AbstractGameCampController (ComponentID caregoryID) {
        // The category id is passed to the parent unchanged.
        super(caregoryID);
    }


    protected void sendXMLEvent (String dialogID) {
        // The event is obtained from the event system rather than constructed, then filled in and
        // fired.
        CampCustomEvent campCustomEvent = Sandship.API().Events().obtainFreeEvent(CampCustomEvent.class);
        campCustomEvent.set(dialogID);
        Sandship.API().Events().fireEvent(campCustomEvent);
    }


}
