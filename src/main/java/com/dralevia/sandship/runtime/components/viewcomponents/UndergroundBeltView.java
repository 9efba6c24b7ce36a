/*
 * Draws an underground belt end in three passes (shadow, belt and body sprite), each picking what
 * to draw from the model's orientation and, where relevant, whether the end is an INPUT or an
 * output. The shadow pass calls updateTransformPosition first, then copies this view's position
 * onto the chosen shadow. The other passes read that same transform position. Belt drawing goes to
 * an injected ConveyorView, which receives this view as an argument. Child sprites are created
 * once per instance and reused, so flip, position and tint are reassigned on every call, and set
 * copies each editor-exposed child's settings from another instance.
 */
package com.dralevia.sandship.runtime.components.viewcomponents;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.InjectedComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.UndergroundBeltModel;
import com.dralevia.sandship.runtime.components.properties.UndergroundInputOutputType;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;

@ViewCompatibility(compatibleRootModelClass = UndergroundBeltModel.class)
public class UndergroundBeltView extends DeviceViewComponent<UndergroundBeltModel> {

    /**
     * Body sprite drawn by render for the SOUTH orientation.
     */
    @EditorProperty(description = "Back", name = "back")
    private SpriteView backSprite;
    /**
     * Body sprite drawn by render for the NORTH orientation.
     */
    @EditorProperty(description = "Front", name = "front")
    private SpriteView frontSprite;
    /**
     * Body sprite shared by EAST and WEST; render flips it horizontally for EAST and unflips it
     * for WEST.
     */
    @EditorProperty(description = "Vertical", name = "vertical")
    private SpriteView verticalSprite;

    @Deprecated
    private AnimationView verticalBelt;
    @Deprecated
    private AnimationView horizontalBelt;
    /**
     * Resolves to the ConveyorView that draws the belt; when it yields null, renderBeltLayer draws
     * nothing.
     */
    @EditorProperty(description = "Conveyor View", name = "Conveyor View")
    private InjectedComponent<ConveyorView> conveyorViewInjectedComponent;

    /**
     * getIndicator picks one of these per frame; the WEST pair also serves EAST by mirroring on X.
     */
    @EditorProperty(description = "Direction indicator", name = "Indicator WEST OUT")
    private SpriteView directionIndicatorWESTOUT;
    @EditorProperty(description = "Direction indicator", name = "Indicator WEST IN")
    private SpriteView directionIndicatorWESTIN;
    @EditorProperty(description = "Direction indicator", name = "Indicator NORTH IN")
    private SpriteView directionIndicatorNORTHIN;
    @EditorProperty(description = "Direction indicator", name = "Indicator NORTH OUT")
    private SpriteView directionIndicatorNORTHOUT;
    @EditorProperty(description = "Direction indicator", name = "Indicator SOUTH IN")
    private SpriteView directionIndicatorSOUTHIN;
    @EditorProperty(description = "Vertical", name = "Indicator SOUTH OUT")
    private SpriteView directionIndicatorSOUTHOUT;

    /**
     * Shared by NORTH and SOUTH in renderShadowLayer, with no flip applied.
     */
    @EditorProperty(description = "Vertical", name = "Vertical Shadow")
    private SpriteView verticalShadow;
    /**
     * Shared by EAST (flipped on X) and WEST (unflipped) in renderShadowLayer.
     */
    @EditorProperty(description = "Horizontal", name = "Horizontal Shadow")
    private SpriteView horizontalShadow;

    /**
     * Every child is created here, so set can copy into existing objects instead of replacing
     * them, and copy yields a fully built default instance.
     */
    public UndergroundBeltView() {
        verticalBelt = new AnimationView();
        horizontalBelt = new AnimationView();

        backSprite = new SpriteView();
        frontSprite = new SpriteView();

        verticalSprite = new SpriteView();

        horizontalShadow = new SpriteView();
        verticalShadow = new SpriteView();

        conveyorViewInjectedComponent = new InjectedComponent<>();

        directionIndicatorWESTOUT = new SpriteView();
        directionIndicatorWESTIN = new SpriteView();
        directionIndicatorNORTHIN = new SpriteView();
        directionIndicatorNORTHOUT = new SpriteView();
        directionIndicatorSOUTHIN = new SpriteView();
        directionIndicatorSOUTHOUT = new SpriteView();
    }

    @Override
    public void renderShadowLayer(RenderingInterface ri, UndergroundBeltModel model) {
        // The position is refreshed before the visibility check, so a hidden view still keeps its
        // transform current for the later passes.
        updateTransformPosition(model);
        if (!isVisible()) return;

        switch (model.getOrientation()) {
            case NORTH:
                verticalShadow.getTransform().position.setFrom(getTransform().position);
                verticalShadow.render(ri, model);
                break;
            case EAST:
                // The flag is set explicitly in both horizontal cases because the sprite is shared
                // and would otherwise keep the flip from the previous frame.
                horizontalShadow.setFlipX(true);
                horizontalShadow.getTransform().position.setFrom(getTransform().position);
                horizontalShadow.render(ri, model);
                break;
            case SOUTH:
                verticalShadow.getTransform().position.setFrom(getTransform().position);
                verticalShadow.render(ri, model);
                break;
            case WEST:
                horizontalShadow.setFlipX(false);
                horizontalShadow.getTransform().position.setFrom(getTransform().position);
                horizontalShadow.render(ri, model);
                break;
        }
    }

    @Override
    public void renderBeltLayer(RenderingInterface ri, UndergroundBeltModel model) {
        if (!isVisible()) return;

        ConveyorView view = conveyorViewInjectedComponent.getComponent();
        if (view == null) return;

        // An INPUT passes its orientation as both directions. Otherwise the first direction is
        // orientation.opposite(), so an output facing EAST passes EAST.opposite() and then EAST.
        if (model.getUndergroundBeltType() == UndergroundInputOutputType.INPUT) {
            view.renderPartialBeltLarge(ri, model.getOrientation(), model.getOrientation(), model, this);
        } else {
            view.renderPartialBeltLarge(ri, model.getOrientation().opposite(), model.getOrientation(), model, this);
        }

    }


    @Override
    public void render(RenderingInterface ri, UndergroundBeltModel model) {
        // The parent render runs before the visibility check, so it executes even when this view
        // is hidden.
        super.render(ri, model);
        if (!isVisible()) return;


        // The current tint is pushed onto each body sprite's resource every frame, so a tint
        // change shows on the next render.
        backSprite.getSpriteResource().getResource().setColor(getTint());
        frontSprite.getSpriteResource().getResource().setColor(getTint());
        verticalSprite.getSpriteResource().getResource().setColor(getTint());

        // NORTH draws frontSprite and SOUTH draws backSprite. EAST and WEST both draw
        // verticalSprite, flipped for EAST and not for WEST, with the same result for INPUT and
        // output.
        switch (model.getOrientation()) {
            case NORTH:
                if (model.getUndergroundBeltType().equals(UndergroundInputOutputType.INPUT)) {
                } else {
                }
                frontSprite.getTransform().position.setFrom(getTransform().position);
                frontSprite.render(ri, model);
                break;
            case EAST:
                if (model.getUndergroundBeltType().equals(UndergroundInputOutputType.INPUT)) {
                    verticalSprite.setFlipX(true);
                } else {
                    verticalSprite.setFlipX(true);
                }
                if (model.getUndergroundBeltType().equals(UndergroundInputOutputType.INPUT)) {
                } else {
                }
                verticalSprite.getTransform().position.setFrom(getTransform().position);
                verticalSprite.render(ri, model);
                break;
            case SOUTH:
                if (model.getUndergroundBeltType().equals(UndergroundInputOutputType.INPUT)) {
                } else {
                }
                backSprite.getTransform().position.setFrom(getTransform().position);
                backSprite.render(ri, model);
                break;
            case WEST:
                if (model.getUndergroundBeltType().equals(UndergroundInputOutputType.INPUT)) {
                    verticalSprite.setFlipX(false);
                } else {
                    verticalSprite.setFlipX(false);
                }
                if (model.getUndergroundBeltType().equals(UndergroundInputOutputType.INPUT)) {
                } else {
                }
                verticalSprite.getTransform().position.setFrom(getTransform().position);
                verticalSprite.render(ri, model);
                break;
        }

        // The indicator is drawn after the body sprite, at the same position as this view.
        SpriteView indicator = getIndicator(model);
        indicator.getTransform().position.setFrom(getTransform().position);
        indicator.render(ri, model);
    }

    /**
     * Chooses the indicator sprite and sets its flip. For NORTH, an INPUT gets NORTHOUT and an
     * output gets NORTHIN, both unflipped on Y. For SOUTH, INPUT gets SOUTHIN and output SOUTHOUT,
     * both flipped on Y. EAST and WEST reuse the WEST sprites, flipped on X only for EAST.
     */
    private SpriteView getIndicator(UndergroundBeltModel model) {
        switch (model.getOrientation()) {
            case NORTH:
                if (model.getUndergroundBeltType() == UndergroundInputOutputType.INPUT) {
                    directionIndicatorNORTHOUT.setFlipY(false);
                    return directionIndicatorNORTHOUT;
                } else {
                    directionIndicatorNORTHIN.setFlipY(false);
                    return directionIndicatorNORTHIN;
                }
            case EAST:
                if (model.getUndergroundBeltType() == UndergroundInputOutputType.INPUT) {
                    directionIndicatorWESTOUT.setFlipX(true);
                    return directionIndicatorWESTOUT;
                } else {
                    directionIndicatorWESTIN.setFlipX(true);
                    return directionIndicatorWESTIN;
                }
            case SOUTH:
                if (model.getUndergroundBeltType() == UndergroundInputOutputType.INPUT) {
                    directionIndicatorSOUTHIN.setFlipY(true);
                    return directionIndicatorSOUTHIN;
                } else {
                    directionIndicatorSOUTHOUT.setFlipY(true);
                    return directionIndicatorSOUTHOUT;
                }
            case WEST:
                if (model.getUndergroundBeltType() == UndergroundInputOutputType.INPUT) {
                    directionIndicatorWESTOUT.setFlipX(false);
                    return directionIndicatorWESTOUT;
                } else {
                    directionIndicatorWESTIN.setFlipX(false);
                    return directionIndicatorWESTIN;
                }
        }
        return null;
    }

    /**
     * Returns a fresh default instance with none of this one's settings; call set on the result to
     * carry them over.
     */
    @Override
    public <T extends Component> T copy() {
        return (T) new UndergroundBeltView();
    }

    @Override
    public <T extends Component> T init() {
        super.init();

        return (T) this;
    }

    @Override
    public <T extends Component> T set(T other) {
        // The cast below throws ClassCastException unless other is an UndergroundBeltView. Each
        // child then copies from its counterpart into the object it already holds.
        super.set(other);
        Component.compatibleModelCheck(other, this);

        UndergroundBeltView that = (UndergroundBeltView) other;

        backSprite.set(that.backSprite);
        frontSprite.set(that.frontSprite);
        verticalSprite.set(that.verticalSprite);

        conveyorViewInjectedComponent.set(that.conveyorViewInjectedComponent);

        directionIndicatorWESTOUT.set(that.directionIndicatorWESTOUT);
        directionIndicatorWESTIN.set(that.directionIndicatorWESTIN);
        directionIndicatorNORTHIN.set(that.directionIndicatorNORTHIN);
        directionIndicatorNORTHOUT.set(that.directionIndicatorNORTHOUT);
        directionIndicatorSOUTHIN.set(that.directionIndicatorSOUTHIN);
        directionIndicatorSOUTHOUT.set(that.directionIndicatorSOUTHOUT);

        verticalShadow.set(that.verticalShadow);
        horizontalShadow.set(that.horizontalShadow);

        return (T) this;
    }
}
