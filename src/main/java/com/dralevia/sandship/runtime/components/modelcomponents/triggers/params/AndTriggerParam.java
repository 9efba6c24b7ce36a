/*
 * Compound condition that passes when every child whose state is present passes its own evaluate.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.triggers.params;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.dralevia.sandship.runtime.components.Component;

public class AndTriggerParam extends CompoundTriggerParam {

    @Override
    public boolean evaluate (Array states) {
        // States must match the children index by index, as CompoundTriggerParam.getState builds
        // them. A length mismatch throws instead of comparing the wrong pairs.
        if (states.size != getTriggerParams().size) {
            throw new GdxRuntimeException("States should be the same length as trigger params");
        }
        for (int i = 0; i < getTriggerParams().size; i++) {
            AbstractTriggerParam triggerParam = getTriggerParams().get(i);
            Object state = states.get(i);
            // A null state skips its child, so it never causes failure. With no children, or with
            // every state null, the result is true. For example, two Boolean children targeting
            // true with states [true, null] give true.
            if (state != null) {
                if (!triggerParam.evaluate(state)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public <T extends Component> T set (T o) {
        super.set(o);

        Component.compatibleModelCheck(o, this);

        // This class has no fields of its own, and super.set has already deep-copied the children.
        final AndTriggerParam other = (AndTriggerParam) o;

        return (T) this;
    }

    @Override
    public <T extends Component> T copy () {
        return (T) new AndTriggerParam();
    }

    @Override
    public <T extends Component> T init () {
        return super.init();
    }

}
