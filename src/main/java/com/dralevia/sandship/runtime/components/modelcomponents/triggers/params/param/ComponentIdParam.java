package com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;

/**
 * Holds a ComponentID as a call param. The value is null until set, and set() shares the reference
 * with the source.
 */
public class ComponentIdParam  extends BaseParam<ComponentID> {

    @EditorProperty(description = "param", name = "Param")
    private ComponentID componentID;

    public ComponentIdParam() {

    }

    /**
     * Overrides the inherited setComponentID and doesn't call super, so calling it on this param
     * only stores the value returned by getParam.
     */
    @Override
    public void setComponentID(ComponentID componentID) {
        this.componentID = componentID;
    }

    @Override
    public ComponentID getParam() {
        // May be null when no ID was assigned.
        return componentID;
    }

    @Override
    public Class<ComponentID> getType() {
        return ComponentID.class;
    }

    @Override
    public <T extends Component> T set(T other) {
        super.set(other);
        Component.compatibleModelCheck(other, this);
        ComponentIdParam otherComponent = (ComponentIdParam) other;

        // Reference copy: both params point at the same ComponentID.
        componentID = otherComponent.componentID;

        return (T) this;
    }

    @Override
    public <T extends Component> T copy() {
        return (T) new ComponentIdParam();
    }

    @Override
    public <G extends Component> G init() {
        return (G) this;
    }
}
