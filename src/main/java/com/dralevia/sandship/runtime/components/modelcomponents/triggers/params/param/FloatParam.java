package com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;

/**
 * Holds a float as a call param. It reports Float as its boxed type and float as its primitive
 * type, and its value defaults to 0.
 */
public class FloatParam extends BaseParam<Float>  {
    @EditorProperty(description = "Param", name = "Param")
    private float param;

    public FloatParam() {

    }

    public void setParam(float param) {
        this.param = param;
    }

    @Override
    public Float getParam() {
        // Autoboxed; for example, a stored 1.5f is returned as a Float with value 1.5.
        return param;
    }

    @Override
    public Class<Float> getType() {
        return Float.class;
    }

    @Override
    public Class getPrimitiveType() {
        // Primitive class, so a caller can tell it apart from Float.class.
        return float.class;
    }

    @Override
    public <T extends Component> T set(T other) {
        super.set(other);
        Component.compatibleModelCheck(other, this);
        FloatParam otherComponent = (FloatParam) other;

        // Primitive value, so this is a real copy.
        this.param = otherComponent.param;

        return (T) this;
    }

    @Override
    public <T extends Component> T copy() {
        return (T) new FloatParam();
    }

    @Override
    public <G extends Component> G init() {
        return (G) this;
    }
}
