/*
 * Binds TriggerActionEvent to EngineRepairTrackTriggerAction, so set and getTriggerAction use that
 * action type.
 */
package com.dralevia.sandship.runtime.events.trigger;

import com.dralevia.sandship.runtime.components.modelcomponents.triggers.actions.EngineRepairTrackTriggerAction;

public class EngineRepairTriggerActionEvent extends
        TriggerActionEvent<EngineRepairTrackTriggerAction> {
}
