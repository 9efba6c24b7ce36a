/*
 * Binds TriggerActionEvent to LeaveCampTriggerAction, so set and getTriggerAction take that type.
 */
package com.dralevia.sandship.runtime.events.trigger;

import com.dralevia.sandship.runtime.components.modelcomponents.triggers.actions.LeaveCampTriggerAction;

public class LeaveCampTriggerActionEvent extends TriggerActionEvent<LeaveCampTriggerAction> {
}
