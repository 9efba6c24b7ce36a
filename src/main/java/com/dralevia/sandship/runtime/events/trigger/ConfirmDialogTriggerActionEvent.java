/*
 * Binds TriggerActionEvent to ConfirmDialogAction, so set and getTriggerAction take that type.
 */
package com.dralevia.sandship.runtime.events.trigger;

import com.dralevia.sandship.runtime.components.modelcomponents.triggers.actions.ConfirmDialogAction;

public class ConfirmDialogTriggerActionEvent extends
        TriggerActionEvent<ConfirmDialogAction> {
}
