/*
 * Draws a mixer device as belt segments plus four directional sprites. The shadow and belt passes
 * both hand drawing to the injected ConveyorView: one front segment along the device orientation
 * and two side segments at ±90°. The main render pass moves all four sprites to this view's
 * position and renders each one. renderBeltLayer sets the sprites' visibility flags (only the
 * south sprite visible) on every call, and does so before it checks whether a conveyor is present.
 */
package com.dralevia.sandship.runtime.components.viewcomponents;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.InjectedComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.MixerModel;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;

/**
 * Binding the view to MixerModel is what Component.compatibleModelCheck in set checks against.
 */
@ViewCompatibility(compatibleRootModelClass = MixerModel.class)
public class MixerView extends DeviceViewComponent<MixerModel> {

    @EditorProperty(description = "East sprite", name = "East sprite")
    private SpriteView eastSprite = new SpriteView();

    @EditorProperty(description = "North sprite", name = "North sprite")
    private SpriteView northSprite = new SpriteView();

    @EditorProperty(description = "West sprite", name = "West sprite")
    private SpriteView westSprite = new SpriteView();

    @EditorProperty(description = "South sprite", name = "South sprite")
    private SpriteView southSprite = new SpriteView();

    @Deprecated
    private ClippedAnimationView westBeltAnim = new ClippedAnimationView();

    @Deprecated
    private ClippedAnimationView eastBeltAnim = new ClippedAnimationView();

    @Deprecated
    private ClippedAnimationView southBeltAnim = new ClippedAnimationView();

    /**
     * Supplies all belt drawing. When getComponent returns null, both belt-related passes return
     * right after the superclass call and nothing belt-related is drawn.
     */
    @EditorProperty(description = "Conveyor View", name = "Conveyor View")
    private InjectedComponent<ConveyorView> conveyorViewInjectedComponent = new InjectedComponent<>();

    @Override
    public void renderShadowLayer(RenderingInterface ri, MixerModel model) {
        // The superclass shadow runs before the visibility check, so it is reached even when this
        // view is hidden.
        super.renderShadowLayer(ri, model);
        if (!isVisible()) return;

        ConveyorView conveyorView = conveyorViewInjectedComponent.getComponent();
        if (conveyorView == null) return;

        //front
        conveyorView.renderPartialBeltShadow(ri, model.getOrientation(), model.getOrientation().opposite(), model, this);

        // The sides come from rotating the device angle by ±90 and looking the result up again.
        // For an orientation at angle 90, left is looked up at 0 and right at 180.
        Orientation left = Orientation.getOrientation(model.getOrientation().angle() - 90);
        Orientation right = Orientation.getOrientation(model.getOrientation().angle() + 90);

        // sides
        conveyorView.renderPartialBeltShadow(ri, left, left, model, this);
        // Each side passes the same orientation twice, while the front passes the orientation and
        // its opposite. This is the same argument pattern renderBeltLayer uses.
        conveyorView.renderPartialBeltShadow(ri, right, right, model, this);

    }

    @Override
    public void renderBeltLayer(RenderingInterface ri, MixerModel model) {
        super.renderBeltLayer(ri, model);

        if (!isVisible()) return;

        // These flags are rewritten on every belt pass, so visibility changes made elsewhere to
        // these sprites do not persist past the next call.
        eastSprite.setVisible(false);
        northSprite.setVisible(false);
        westSprite.setVisible(false);
        southSprite.setVisible(true);

        ConveyorView conveyorView = conveyorViewInjectedComponent.getComponent();
        if (conveyorView == null) return;

        //front
        conveyorView.renderPartialBelt(ri, model.getOrientation(), model.getOrientation().opposite(), model, this);

        Orientation left = Orientation.getOrientation(model.getOrientation().angle() - 90);
        Orientation right = Orientation.getOrientation(model.getOrientation().angle() + 90);

        // sides
        conveyorView.renderPartialBelt(ri, left, left, model, this);
        conveyorView.renderPartialBelt(ri, right, right, model, this);
    }

    @Override
    public void render(RenderingInterface ri, MixerModel model) {
        super.render(ri, model);

        if (!isVisible()) return;

        // Each sprite copies the parent position every frame, so the sprites follow the view when
        // it moves. Their own stored positions are overwritten.
        eastSprite.getTransform().position.setFrom(getTransform().position);
        eastSprite.render(ri, model);

        northSprite.getTransform().position.setFrom(getTransform().position);
        northSprite.render(ri, model);

        westSprite.getTransform().position.setFrom(getTransform().position);
        westSprite.render(ri, model);

        southSprite.getTransform().position.setFrom(getTransform().position);
        southSprite.render(ri, model);

    }


    /**
     * Returns a default instance with no state copied. Callers pair it with set to transfer the
     * configured sprites and conveyor.
     */
    @Override
    public <T extends Component> T copy() {
        return (T) new MixerView();
    }

    /**
     * The superclass copy and compatibility check run before the cast, and the cast assumes comp
     * is a MixerView. The sprites and the injected conveyor are copied through their own set
     * methods, not by sharing references.
     */
    @Override
    public <T extends Component> T set(T comp) {
        super.set(comp);
        Component.compatibleModelCheck(comp, this);
        MixerView mixerView = (MixerView) comp;

        eastSprite.set(mixerView.eastSprite);
        northSprite.set(mixerView.northSprite);
        westSprite.set(mixerView.westSprite);
        southSprite.set(mixerView.southSprite);

        conveyorViewInjectedComponent.set(mixerView.conveyorViewInjectedComponent);

        return (T) this;
    }

    /**
     * Adds nothing beyond the base initialisation.
     */
    @Override
    public <T extends Component> T init() {
        super.init();

        return (T) this;
    }

}
