/*
 * Compound condition that passes when at least one child with a present state passes its own
 * evaluate.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.triggers.params;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.dralevia.sandship.runtime.components.Component;

public class OrTriggerParam extends CompoundTriggerParam {

    @Override
    public boolean evaluate (Array states) {
        // States must match the children by index. A mismatch throws instead of pairing a state
        // with the wrong child.
        if (states.size != getTriggerParams().size) {
            throw new GdxRuntimeException("States should be the same length as trigger params");
        }
        for (int i = 0; i < getTriggerParams().size; i++) {
            AbstractTriggerParam triggerParam = getTriggerParams().get(i);
            Object state = states.get(i);
            // Null states are skipped rather than passed to the child; an empty
            // list evaluates to false.
            if (state == null) {
                continue;
            }
            // Stops at the first child that passes, and later children are not evaluated. When
            // every state is null the result is false, whereas AndTriggerParam gives true in that
            // case.
            if (triggerParam.evaluate(state)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public <T extends Component> T set (T o) {
        super.set(o);

        Component.compatibleModelCheck(o, this);

        // This class has no fields of its own, and super.set has already deep-copied the children.
        final OrTriggerParam other = (OrTriggerParam) o;

        return (T) this;
    }

    @Override
    public <T extends Component> T copy () {
        return (T) new OrTriggerParam();
    }

    @Override
    public <T extends Component> T init () {
        return super.init();
    }

}
