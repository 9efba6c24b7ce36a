package com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;

/**
 * Holds a String as a call param. The value starts as null, and set() copies the reference from
 * the other param.
 */
public class StringParam extends BaseParam<String> {

    @EditorProperty(description = "Param", name = "Param")
    private String param;

    public StringParam() {

    }

    public void setParam(String param) {
        this.param = param;
    }

    @Override
    public String getParam() {
        // Returns null until a value is assigned.
        return param;
    }

    @Override
    public Class<String> getType() {
        return String.class;
    }

    @Override
    public <T extends Component> T set(T other) {
        super.set(other);
        Component.compatibleModelCheck(other, this);
        StringParam otherComponent = (StringParam) other;

        // Strings are immutable, so sharing the reference is the same as copying the value.
        this.param = otherComponent.param;

        return (T) this;
    }

    @Override
    public <T extends Component> T copy() {
        return (T) new StringParam();
    }

    @Override
    public <G extends Component> G init() {
        return (G) this;
    }
}
