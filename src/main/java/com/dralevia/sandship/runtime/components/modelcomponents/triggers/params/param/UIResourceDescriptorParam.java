package com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;

/**
 * Holds a UIResourceDescriptor as a call param. The value starts as null, and set() shares the
 * reference with the source.
 */
public class UIResourceDescriptorParam extends BaseParam<UIResourceDescriptor> {

    @EditorProperty(description = "Param", name = "Param")
    private UIResourceDescriptor param;

    public UIResourceDescriptorParam() {

    }

    public void setParam(UIResourceDescriptor param) {
        this.param = param;
    }

    @Override
    public UIResourceDescriptor getParam() {
        // Returns null until setParam or set has assigned a value.
        return param;
    }

    @Override
    public Class<UIResourceDescriptor> getType() {
        return UIResourceDescriptor.class;
    }

    @Override
    public <T extends Component> T set(T other) {
        super.set(other);
        Component.compatibleModelCheck(other, this);
        UIResourceDescriptorParam otherComponent = (UIResourceDescriptorParam) other;

        // Reference copy: both params point at the same descriptor, so a change made through one
        // is seen by the other.
        this.param = otherComponent.param;

        return (T) this;
    }

    @Override
    public <T extends Component> T copy() {
        return (T) new UIResourceDescriptorParam();
    }

    @Override
    public <G extends Component> G init() {
        return (G) this;
    }
}
