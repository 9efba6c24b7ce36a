/*
 * Numeric condition for Integer states, compared against an int target using the operation chosen
 * in NumberTriggerParam.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.triggers.params;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;

public class IntegerTriggerParam extends NumberTriggerParam<Integer> {

    @EditorProperty(name = "Target", description = "target")
    private int target;

    @Override
    boolean eq (Integer state) {
        // Integer.equals compares values, so the boxed target matches any equal value whether or
        // not the two boxes are the same object.
        return state.equals(getTarget());
    }

    @Override
    boolean gt (Integer state) {
        // Both sides unbox to int, so a null state throws NullPointerException. lt, ge and le
        // behave the same way.
        return state > getTarget();
    }

    @Override
    boolean lt (Integer state) {
        return state < getTarget();
    }

    @Override
    boolean ge (Integer state) {
        return state >= getTarget();
    }

    @Override
    boolean le (Integer state) {
        return state <= getTarget();
    }

    @Override
    boolean neq (Integer state) {
        // Comparing the unboxed values avoids using != on two Integer objects, which would compare
        // object identity.
        return state.intValue() != getTarget().intValue();
    }

    @Override
    public Integer getTarget () {
        return target;
    }

    @Override
    protected void setTarget (Integer target) {
        this.target = target;
    }

    @Override
    public <T extends Component> T set (T o) {
        super.set(o);

        Component.compatibleModelCheck(o, this);

        final IntegerTriggerParam other = (IntegerTriggerParam) o;
        this.target = other.target;

        return (T) this;
    }

    @Override
    public <T extends Component> T copy () {
        return (T) new IntegerTriggerParam();
    }

    @Override
    public <T extends Component> T init () {
        return super.init();
    }

}
