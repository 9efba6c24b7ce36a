package com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.internationalization.BackendSafeInternationalString;

/**
 * Holds a BackendSafeInternationalString as a call param. The field starts as null, and both set()
 * and setParam() share the given object rather than copying it.
 */
public class BackendSafeInternationalStringParam extends BaseParam<BackendSafeInternationalString> {

    @EditorProperty(description = "Param", name = "Key")
    private BackendSafeInternationalString param;

    public BackendSafeInternationalStringParam() {

    }

    public void setParam(BackendSafeInternationalString param) {
        this.param = param;
    }

    @Override
    public BackendSafeInternationalString getParam() {
        // Returns null until setParam or set has given it a value.
        return param;
    }

    @Override
    public Class<BackendSafeInternationalString> getType() {
        return BackendSafeInternationalString.class;
    }

    @Override
    public <T extends Component> T set(T other) {
        super.set(other);
        Component.compatibleModelCheck(other, this);
        BackendSafeInternationalStringParam otherComponent = (BackendSafeInternationalStringParam) other;

        // Reference copy: both components now point at the same string object, so a change made
        // through one is seen by the other.
        this.param = otherComponent.param;

        return (T) this;
    }

    @Override
    public <T extends Component> T copy() {
        return (T) new BackendSafeInternationalStringParam();
    }

    @Override
    public <G extends Component> G init() {
        return (G) this;
    }
}
