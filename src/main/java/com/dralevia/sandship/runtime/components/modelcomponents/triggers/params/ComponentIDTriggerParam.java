/*
 * Condition that passes when a ComponentID state equals the editor-set target ID.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.triggers.params;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;

public class ComponentIDTriggerParam extends SimpleTriggerParam<ComponentID> {

    @EditorProperty(name = "Target", description = "Target")
    private ComponentID componentID = new ComponentID();

    @Override
    public boolean evaluate (ComponentID state) {
        // The result depends on ComponentID.equals. A null state throws NullPointerException.
        return state.equals(getTarget());
    }

    @Override
    protected ComponentID getTarget () {
        return componentID;
    }

    @Override
    protected void setTarget (ComponentID target) {
        this.componentID = target;
    }

    @Override
    public <T extends Component> T set (T o) {
        super.set(o);

        Component.compatibleModelCheck(o, this);

        final ComponentIDTriggerParam other = (ComponentIDTriggerParam) o;
        // Assigns the reference, so after set both params share the same ComponentID object.
        this.componentID = other.componentID;

        return (T) this;
    }

    @Override
    public <T extends Component> T copy () {
        return (T) new ComponentIDTriggerParam();
    }

    @Override
    public <T extends Component> T init () {
        return super.init();
    }
}
