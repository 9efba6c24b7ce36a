/*
 * Binds TriggerActionEvent to CompleteCurrentEpisodeTriggerAction, so set and getTriggerAction use
 * that action type.
 */
package com.dralevia.sandship.runtime.events.trigger;

import com.dralevia.sandship.runtime.components.modelcomponents.triggers.actions.CompleteCurrentEpisodeTriggerAction;

public class CompleteEpisodeTriggerActionEvent extends
        TriggerActionEvent<CompleteCurrentEpisodeTriggerAction> {
}
