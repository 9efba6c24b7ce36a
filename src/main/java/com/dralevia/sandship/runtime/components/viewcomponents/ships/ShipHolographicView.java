/*
 * Each render, eases the view's transform size toward the model's ship size and then hands off to
 * the superclass render. The eased width and height live in transient fields that start at 0 and
 * go back to 0 on reset, so a new or reset view grows in from nothing.
 */
package com.dralevia.sandship.runtime.components.viewcomponents.ships;

import com.badlogic.gdx.math.Interpolation;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.ShipBasicModel;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;

@ViewCompatibility(compatibleRootModelClass = ShipBasicModel.class)
public class ShipHolographicView extends ViewComponent<ShipBasicModel> {
    private transient float interpW;
    private transient float interpH;

    public ShipHolographicView() {

    }

    public float getInterpW () {
        return interpW;
    }

    public void setInterpW (float interpW) {
        this.interpW = interpW;
    }

    public float getInterpH () {
        return interpH;
    }

    public void setInterpH (float interpH) {
        this.interpH = interpH;
    }

    /**
     * Only superclass state is copied here; the eased size of this instance stays as it was. A
     * component that is not a ShipHolographicView fails at the cast.
     */
    @Override
    public <T extends Component> T set(T component) {
        super.set(component);
        Component.compatibleModelCheck(component, this);
        ShipHolographicView other = (ShipHolographicView) component;
        return (T) this;
    }

    @Override
    public <T extends Component> T init() {
        return (T) this;
    }

    @Override
    public <T extends Component> T copy() {
        return (T) new ShipHolographicView();
    }


    @Override
    public void render (RenderingInterface renderer, ShipBasicModel model) {
        float newWidth = model.getShipSize().getWidth();
        float newHeight = model.getShipSize().getHeight();

        // With Interpolation.fade at 0.25 (fade(0.25) ≈ 0.1035), each render closes about 10.35%
        // of the remaining gap: from 0 toward a width of 10, the first call gives about 1.035.
        interpW = Interpolation.fade.apply(interpW, newWidth, 0.25f);
        interpH = Interpolation.fade.apply(interpH, newHeight, 0.25f);

        getTransform().size.set(interpW, interpH);

        super.render(renderer, model);
    }

    @Override
    public void reset () {
        super.reset();
        interpH = 0;
        interpW = 0;
    }
}
