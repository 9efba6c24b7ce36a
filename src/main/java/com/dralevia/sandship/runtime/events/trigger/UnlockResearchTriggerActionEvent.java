package com.dralevia.sandship.runtime.events.trigger;

import com.dralevia.sandship.runtime.components.modelcomponents.triggers.actions.UnlockResearchTriggerAction;

/**
 * Fixes T so listeners get an UnlockResearchTriggerAction without a cast.
 */
public class UnlockResearchTriggerActionEvent extends
        TriggerActionEvent<UnlockResearchTriggerAction> {
}
