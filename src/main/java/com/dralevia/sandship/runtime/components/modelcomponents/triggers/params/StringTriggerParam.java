/*
 * Trigger param whose state is a String and which passes when the state equals the configured
 * target. With the default target "", only an empty state passes.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.triggers.params;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;

public class StringTriggerParam extends SimpleTriggerParam<String> {
    @EditorProperty(description = "target", name = "Target")
    private String target = "";

    @Override
    public boolean evaluate(String state) {
        // equals is called on state, so a null state throws NullPointerException rather than
        // evaluating to false.
        return state.equals(getTarget());
    }

    @Override
    public String getTarget() {
        return target;
    }

    @Override
    protected void setTarget(String s) {
        target = s;
    }

    @Override
    public <T extends Component> T set(T other) {
        // The parent copies the call configuration and params; only the target is copied here.
        super.set(other);
        Component.compatibleModelCheck(other, this);
        this.target = ((StringTriggerParam) other).target;
        return (T) this;
    }

    @Override
    public <T extends Component> T copy() {
        return (T) new StringTriggerParam();
    }

    @Override
    public <G extends Component> G init() {
        return super.init();
    }
}
