/*
 * Event holding a Cost object by reference, written by set and read by getMissingCost; it is null
 * until set is called.
 */
package com.dralevia.sandship.runtime.events.ui;

import com.dralevia.sandship.runtime.components.properties.Cost;
import com.dralevia.sandship.runtime.events.Event;

public class MissingSomethingDialogClosedEvent extends Event {

    private Cost missingCost;

    public void set (Cost missingCost) {
        this.missingCost = missingCost;
    }

    public Cost getMissingCost () {
        return missingCost;
    }
}
