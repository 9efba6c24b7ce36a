/*
 * Base for numeric conditions. evaluate dispatches on the editor-chosen Operation to one of six
 * comparison hooks. Every hook here returns false, so this class never passes on its own, and
 * subclasses override the hooks with typed comparisons against their target. set copies only the
 * operation.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.triggers.params;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.ComponentProperty;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;

@ComponentProperty(isAbstract = true)
public class NumberTriggerParam<T extends Number> extends SimpleTriggerParam<T> {

    @EditorProperty(name = "Operation", description = "Operation")
    private Operation operation = Operation.EQ;


    @Override
    public boolean evaluate (T state) {
        // A null operation throws NullPointerException at the switch. The default branch runs only
        // for a constant missing from this switch.
        switch (operation) {
            case EQ:
                return eq(state);
            case GT:
                return gt(state);
            case LT:
                return lt(state);
            case GE:
                return ge(state);
            case LE:
                return le(state);
            case NEQ:
                return neq(state);
            default:
                throw new GdxRuntimeException("Not supported operation type");
        }
    }

    /**
     * The hooks are package-private, so only classes in this package, such as IntegerTriggerParam
     * and FloatTriggerParam, can override them.
     */
    boolean eq (T state) {
        return false;
    }

    boolean gt (T state) {
        return false;
    }

    boolean lt (T state) {
        return false;
    }

    boolean ge (T state) {
        return false;
    }

    boolean le (T state) {
        return false;
    }

    boolean neq (T state) {
        return false;
    }

    @Override
    public <T extends Component> T set (T o) {
        super.set(o);

        Component.compatibleModelCheck(o, this);

        final NumberTriggerParam other = (NumberTriggerParam) o;
        this.operation = other.operation;

        return (T) this;
    }

    @Override
    public <T extends Component> T copy () {
        return (T) new NumberTriggerParam();
    }

    @Override
    public <T extends Component> T init () {
        return super.init();
    }

}
