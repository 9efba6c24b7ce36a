/*
 * Condition that passes when a Boolean state equals the editor-set target, which starts as false.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.triggers.params;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;

public class BooleanTriggerParam extends SimpleTriggerParam<Boolean> {

    @EditorProperty(name = "Target", description = "target")
    private boolean target = false;


    @Override
    public boolean evaluate (Boolean state) {
        // getTarget boxes the field before the comparison. A null state would throw
        // NullPointerException, but And and Or never pass null states to their children.
        return state.equals(getTarget());
    }

    @Override
    public Boolean getTarget () {
        return target;
    }

    @Override
    protected void setTarget (Boolean target) {
        // Unboxes on assignment, so passing null throws NullPointerException.
        this.target = target;
    }

    @Override
    public <T extends Component> T set (T o) {
        super.set(o);

        Component.compatibleModelCheck(o, this);

        final BooleanTriggerParam other = (BooleanTriggerParam) o;

        target = other.target;

        return (T) this;
    }

    @Override
    public <T extends Component> T copy () {
        return (T) new BooleanTriggerParam();
    }

    @Override
    public <T extends Component> T init () {
        return super.init();
    }
}
