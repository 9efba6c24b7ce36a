/*
 * Numeric condition for Float states. EQ and NEQ allow a tolerance, while the ordering operations
 * compare exactly against the float target.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.triggers.params;

import com.badlogic.gdx.math.MathUtils;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;

public class FloatTriggerParam extends NumberTriggerParam<Float> {

    @EditorProperty(name = "Target", description = "target")
    private float target;
    /**
     * Tolerance for eq and neq only. With target 1.0 and state 1.005, eq and gt are both true and
     * le is false.
     */
    private static final transient float PRECISION = 0.01f;

    @Override
    boolean eq (Float state) {
        return MathUtils.isEqual(state, getTarget(), PRECISION);
    }

    @Override
    boolean gt (Float state) {
        // Unboxes both sides, so a null state throws NullPointerException. The same holds for lt,
        // ge and le.
        return state > getTarget();
    }

    @Override
    boolean lt (Float state) {
        return state < getTarget();
    }

    @Override
    boolean ge (Float state) {
        return state >= getTarget();
    }

    @Override
    boolean le (Float state) {
        return state <= getTarget();
    }

    @Override
    boolean neq (Float state) {
        return !MathUtils.isEqual(state, getTarget(), PRECISION);
    }

    @Override
    public Float getTarget () {
        return target;
    }

    @Override
    protected void setTarget (Float target) {
        this.target = target;
    }

    @Override
    public <T extends Component> T set (T o) {
        super.set(o);

        Component.compatibleModelCheck(o, this);

        final FloatTriggerParam other = (FloatTriggerParam) o;
        this.target = other.target;

        return (T) this;
    }

    @Override
    public <T extends Component> T copy () {
        return (T) new FloatTriggerParam();
    }

    @Override
    public <T extends Component> T init () {
        return super.init();
    }

}
