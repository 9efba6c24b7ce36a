package com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.properties.EnumObject;
import com.dralevia.sandship.runtime.enums.GameState;

/**
 * Holds an enum value through an EnumObject and tracks which enum class it reports as its type.
 * The class defaults to GameState. set() and setParam() update it from the EnumObject, and copy()
 * passes it on to the new instance.
 */
public class EnumParam<E extends Enum> extends BaseParam<E> {

    @EditorProperty(description = "param", name = "param")
    EnumObject<E> param = new EnumObject<>();

    /**
     * Transient and not an editor property, so it comes only from a constructor, set() or
     * setParam().
     */
    private transient Class<E> enumClass;

    public EnumParam() {
        this.enumClass = (Class<E>) GameState.class;
    }

    public EnumParam(Class<E> clazz) {
        this.enumClass = clazz;
    }

    @Override
    public E getParam() {
        // Reads the value from the EnumObject; the field itself is not stored separately.
        return param.getEnumValue();
    }

    @Override
    public Class<E> getType() {
        return enumClass;
    }

    @Override
    public <T extends Component> T set(T other) {
        super.set(other);
        Component.compatibleModelCheck(other, this);

        EnumParam<E> otherComponent = (EnumParam<E>) other;

        this.param.set(otherComponent.param);

        // Re-read after copying, so the reported type follows the copied EnumObject rather than
        // this instance's old class.
        this.enumClass = this.param.getEnumClass();

        return (T) this;
    }

    public void setParam(EnumObject<E> param) {
        this.param = param;
        this.enumClass = param.getEnumClass();
    }

    @Override
    public <T extends Component> T copy() {
        // Passes the current enum class so the blank copy reports the same type before set() runs.
        return (T) new EnumParam<>(this.enumClass);
    }

    @Override
    public <G extends Component> G init() {
        return (G) this;
    }
}
