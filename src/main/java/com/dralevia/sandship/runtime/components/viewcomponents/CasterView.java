/*
 * Draws the caster device in three layers. The shadow and belt layers go to an injected
 * ConveyorView, using the model's orientation and this view. The main layer draws a door sprite
 * and then a body sprite at this view's position. The deprecated belt and shadow fields are never
 * drawn here and are not copied by set.
 */
package com.dralevia.sandship.runtime.components.viewcomponents;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.InjectedComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.CasterModel;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;

@ViewCompatibility(compatibleRootModelClass = CasterModel.class)
public class CasterView extends DeviceViewComponent<CasterModel> {

    @EditorProperty(description = "Body TextureRegion", name = "Body")
    private SpriteView bodySprite = new SpriteView();

    @EditorProperty(description = "Door TextureRegion", name = "Door")
    private SpriteView doorSprite = new SpriteView();



    @Deprecated
    private ClippedAnimationView verticalBeltAnim = new ClippedAnimationView();
    @Deprecated
    private ClippedAnimationView horizontalBeltAnim = new ClippedAnimationView();

    @EditorProperty(description = "Conveyor View", name = "Conveyor View")
    private InjectedComponent<ConveyorView> conveyorViewInjectedComponent = new InjectedComponent<>();

    @Deprecated
    private SpriteView deviceShadow = new SpriteView();
    @Deprecated
    private SpriteView verticalBeltShadow = new SpriteView();
    @Deprecated
    private SpriteView horizontalBeltShadow = new SpriteView();

    @Override
    public void renderShadowLayer(RenderingInterface ri, CasterModel model) {

        // Both early returns happen before super. A hidden view, or a missing conveyor view,
        // therefore also skips the base shadow drawing.
        if (!isVisible()) return;

        ConveyorView conveyorView = conveyorViewInjectedComponent.getComponent();
        if (conveyorView == null) {
            return;
        }

        conveyorView.renderBeltShadow(ri, model.getOrientation(), model, this);

        super.renderShadowLayer(ri, model);
    }

    @Override
    public void renderBeltLayer(RenderingInterface ri, CasterModel model) {
        // Unlike the shadow layer, the base belt layer is drawn first, whatever the visibility or
        // conveyor state.
        super.renderBeltLayer(ri, model);

        if (!isVisible()) return;

        ConveyorView conveyorView = conveyorViewInjectedComponent.getComponent();
        if (conveyorView == null) {
            return;
        }

        conveyorView.renderBelt(ri, model.getOrientation(), model, this);
    }

    @Override
    public void render(RenderingInterface ri, CasterModel model) {
        super.render(ri, model);

        if (!isVisible()) return;
        // The door is drawn for every orientation except NORTH. It is drawn before the body, so
        // the body covers it.
        if (!model.getOrientation().equals(Orientation.NORTH)) {
            doorSprite.getTransform().position.setFrom(getTransform().position);
            doorSprite.render(ri, model);
        }
        bodySprite.getTransform().position.setFrom(getTransform().position);
        bodySprite.render(ri, model);
    }

    @Override
    public <T extends Component> T copy() {
        // Returns a new instance with default fields. This view's state reaches it only through
        // set.
        return (T) new CasterView();
    }

    @Override
    public <T extends Component> T set(T component) {
        super.set(component);
        compatibleModelCheck(component, this);

        CasterView casterView = (CasterView) component;
        // Only the two sprites and the conveyor reference are copied.
        bodySprite.set(casterView.bodySprite);
        doorSprite.set(casterView.doorSprite);

        conveyorViewInjectedComponent.set(casterView.conveyorViewInjectedComponent);

        return (T) this;
    }

    @Override
    public <T extends Component> T init() {
        super.init();

        return (T) this;
    }

}
