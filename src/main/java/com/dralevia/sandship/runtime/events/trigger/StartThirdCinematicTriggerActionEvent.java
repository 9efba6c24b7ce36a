/*
 * Binds TriggerActionEvent to StartThirdCinematicTriggerAction, so set and getTriggerAction use
 * that action type.
 */
package com.dralevia.sandship.runtime.events.trigger;

import com.dralevia.sandship.runtime.components.modelcomponents.triggers.actions.StartThirdCinematicTriggerAction;

public class StartThirdCinematicTriggerActionEvent extends
        TriggerActionEvent<StartThirdCinematicTriggerAction> {
}
