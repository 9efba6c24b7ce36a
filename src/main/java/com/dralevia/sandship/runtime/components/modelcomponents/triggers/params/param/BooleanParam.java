package com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;

/**
 * Holds a boolean as a call param. It reports Boolean as its boxed type and boolean as its
 * primitive type, and its value defaults to false.
 */
public class BooleanParam extends BaseParam<Boolean> {

    @EditorProperty(description = "Param", name = "Param")
    private boolean param;

    public BooleanParam() {

    }

    public void setParam(boolean param) {
        this.param = param;
    }

    @Override
    public Boolean getParam() {
        // Autoboxed; for example, a stored true comes back as Boolean.TRUE.
        return param;
    }

    @Override
    public Class<Boolean> getType() {
        return Boolean.class;
    }

    @Override
    public Class getPrimitiveType() {
        // Lets callers tell the primitive type apart from the boxed Boolean returned by getType.
        return boolean.class;
    }

    @Override
    public <T extends Component> T set(T other) {
        super.set(other);
        Component.compatibleModelCheck(other, this);
        BooleanParam otherComponent = (BooleanParam) other;

        this.param = otherComponent.param;

        return (T) this;
    }

    @Override
    public <T extends Component> T copy() {
        return (T) new BooleanParam();
    }

    @Override
    public <G extends Component> G init() {
        return (G) this;
    }
}
