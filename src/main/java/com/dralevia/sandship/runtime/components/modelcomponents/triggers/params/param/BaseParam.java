/*
 * Base class for trigger call params, each of which carries one value of type T. Subclasses supply
 * the value, its boxed class and, for primitives, its primitive class. The base itself holds only
 * the passRaw flag, and any accessor a subclass doesn't override throws.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.annotations.ComponentProperty;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;

@ComponentProperty(isAbstract = true)
public class BaseParam<T> extends ModelComponent {

    /**
     * Editor flag; its name says the param goes to the call as the BaseParam itself rather than as
     * its value.
     */
    @EditorProperty(description = "This param is passed as raw BaseParam", name = "Pass Raw")
    private boolean passRaw = false;

    public boolean isPassRaw() {
        return passRaw;
    }

    /**
     * These accessors throw unless overridden. Among the params here, only the boolean, float and
     * int params override getPrimitiveType.
     */
    public Class<T> getType() {
        throw new GdxRuntimeException("Param does not provide type");
    }

    public Class getPrimitiveType() {
        throw new GdxRuntimeException("Param does not provide primitive type");
    }

    public T getParam() {
        throw new GdxRuntimeException("Return object not overriden");
    }

    @Override
    public <T extends Component> T set(T other) {
        super.set(other);
        Component.compatibleModelCheck(other, this);
        BaseParam<T> otherComponent = (BaseParam<T>) other;

        // Only passRaw lives here; each subclass copies its own value after calling this.
        this.passRaw = otherComponent.passRaw;
        return (T) this;
    }

    @Override
    public <T extends Component> T copy() {
        // Makes a blank instance for set() to fill.
        return (T) new BaseParam<T>();
    }

    @Override
    public <G extends Component> G init() {
        return (G) this;
    }
}
