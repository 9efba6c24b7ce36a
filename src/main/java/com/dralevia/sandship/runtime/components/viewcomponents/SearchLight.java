/*
 * Light view for BasicModel roots that adds one editor-set light sprite, exposed through getLight.
 * set copies that sprite after the LightView state, and init adds nothing to LightView.
 */
package com.dralevia.sandship.runtime.components.viewcomponents;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.BasicModel;

@ViewCompatibility(compatibleRootModelClass = BasicModel.class)
public class SearchLight extends LightView {

    @EditorProperty(description = "Light sprite", name = "Light sprite")
    private SpriteView light = new SpriteView();

    public SpriteView getLight() {
        return light;
    }

    @Override
    public <T extends Component> T copy() {
        // Returns a fresh default instance; its state is copied in later with set.
        return (T) new SearchLight();
    }

    @Override
    public <T extends Component> T set(T other) {
        super.set(other);
        Component.compatibleModelCheck(other, this);
        // Throws ClassCastException when other is not a SearchLight.
        SearchLight customOther = (SearchLight) other;

        light.set(customOther.light);

        return (T) this;
    }

    @Override
    public <T extends Component> T init() {
        return super.init();
    }
}
