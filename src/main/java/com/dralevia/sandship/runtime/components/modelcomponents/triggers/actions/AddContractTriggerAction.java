/*
 * Trigger action that, when executed, publishes an AddContractTriggerActionEvent carrying itself,
 * so a receiver can read contractId through the getter; init marks it as a backend action.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.triggers.actions;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.annotations.ComponentIDType;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.modelcomponents.contracts.ContractModel;
import com.dralevia.sandship.runtime.events.trigger.AddContractTriggerActionEvent;
import lombok.Getter;

public class AddContractTriggerAction extends AbstractTriggerActionModel {

    /**
     * Refers to a ContractModel component; set copies the reference, so a copy and its source
     * share the same ComponentID object.
     */
    @ComponentIDType(componentType = ContractModel.class)
    @EditorProperty(description = "Contract id", name = "Contract id")
    @Getter
    private ComponentID contractId;

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Component> T set(T obj) {
        super.set(obj);

        Component.compatibleModelCheck(obj, this);
        AddContractTriggerAction action = (AddContractTriggerAction) obj;

        contractId = action.contractId;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Component> T copy() {
        return (T) new AddContractTriggerAction();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Component> T init() {
        // A backend flag of true keeps this action from being skipped by MultipleTriggerActions
        // when TriggerUtil.isBackend() is true.
        setBackend(true);
        return (T) this;
    }

    @Override
    public <T> void execute(T context) {
        // Only publishes the event; super.execute is not called, so this method never invokes the
        // completion listeners.
        sendNotification(this, AddContractTriggerActionEvent.class);
    }
}
