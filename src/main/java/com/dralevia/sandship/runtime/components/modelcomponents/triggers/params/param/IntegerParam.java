package com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;

/**
 * Holds an int as a call param. It reports Integer as its boxed type and int as its primitive
 * type, and its value defaults to 0.
 */
public class IntegerParam extends BaseParam<Integer>{
    @EditorProperty(description = "Param", name = "Param")
    private int param;

    public IntegerParam() {

    }

    public void setParam(int param) {
        this.param = param;
    }

    @Override
    public Integer getParam() {
        // Autoboxed; for example, a stored 3 comes back as an Integer with value 3.
        return param;
    }

    @Override
    public Class<Integer> getType() {
        return Integer.class;
    }

    @Override
    public Class getPrimitiveType() {
        // Primitive class, so a caller can tell it apart from Integer.class.
        return int.class;
    }

    @Override
    public <T extends Component> T set(T other) {
        super.set(other);
        Component.compatibleModelCheck(other, this);
        IntegerParam otherComponent = (IntegerParam) other;

        // Primitive value, so this is a real copy.
        this.param = otherComponent.param;

        return (T) this;
    }

    @Override
    public <T extends Component> T copy() {
        return (T) new IntegerParam();
    }

    @Override
    public <G extends Component> G init() {
        return (G) this;
    }
}
