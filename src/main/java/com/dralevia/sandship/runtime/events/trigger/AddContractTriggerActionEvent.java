/*
 * Binds TriggerActionEvent to AddContractTriggerAction, so set and getTriggerAction use that
 * action type.
 */
package com.dralevia.sandship.runtime.events.trigger;

import com.dralevia.sandship.runtime.components.modelcomponents.triggers.actions.AddContractTriggerAction;

public class AddContractTriggerActionEvent extends
        TriggerActionEvent<AddContractTriggerAction> {
}
