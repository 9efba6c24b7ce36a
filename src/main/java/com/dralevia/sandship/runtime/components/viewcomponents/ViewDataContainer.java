/*
 * View with a BasicModel that exposes its anonymous children typed as U. getDataChildren casts
 * through the raw Array, so element types are not checked there. A wrong element surfaces as
 * ClassCastException only where it is read as U.
 */
package com.dralevia.sandship.runtime.components.viewcomponents;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.BasicModel;

@ViewCompatibility(compatibleRootModelClass = BasicModel.class)
public class ViewDataContainer<U extends ViewComponent> extends ViewComponent<BasicModel> {

    @Override
    public <T extends Component> T copy() {
        // Returns a raw, default instance with no copied settings.
        return (T) new ViewDataContainer();
    }

    @Override
    public <T extends Component> T init() {
        return (T) this;
    }

    public Array<U> getDataChildren() {
        return (Array<U>) (Array) getAnonymousChildren();
    }

    @Override
    public <T extends Component> T set(T other) {
        // Only parent state is copied; the cast below throws ClassCastException unless other is a
        // ViewDataContainer.
        super.set(other);
        Component.compatibleModelCheck(other, this);
        ViewDataContainer that = (ViewDataContainer) other;
        return (T) this;
    }
}
