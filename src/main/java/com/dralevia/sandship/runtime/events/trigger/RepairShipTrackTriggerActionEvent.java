/*
 * Binds TriggerActionEvent to RepairShipTrackTriggerAction, so set and getTriggerAction use that
 * action type.
 */
package com.dralevia.sandship.runtime.events.trigger;

import com.dralevia.sandship.runtime.components.modelcomponents.triggers.actions.RepairShipTrackTriggerAction;

public class RepairShipTrackTriggerActionEvent extends
        TriggerActionEvent<RepairShipTrackTriggerAction> {
}
