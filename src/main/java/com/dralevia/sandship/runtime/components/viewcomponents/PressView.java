/*
 * Draws a press device as a Spine skeleton sitting on a conveyor belt, which an injected
 * ConveyorView draws. In init the skeleton gets a looping animation frozen at time scale 0.
 * Rotation picks the horizontal or vertical animation, and the start and stop of processing set
 * the time scale to 1 or 0, so the press moves only while the device is processing. A skeleton
 * event named hit posts the press hit audio event. The belt and its shadow are drawn through the
 * conveyor view on their own layers; the skeleton and its particles are drawn on the others.
 */
package com.dralevia.sandship.runtime.components.viewcomponents;

import com.dralevia.sandship.runtime.audio.WwiseCatalogue;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.InjectedComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.PressModel;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;

@ViewCompatibility(compatibleRootModelClass = PressModel.class)
public class PressView extends DeviceViewComponent<PressModel> {
    @EditorProperty(description = "Skeleton", name = "Skeleton")
    private SkeletonView skeleton = new SkeletonView();

    @Deprecated
    private AnimationView verticalBelt = new AnimationView();
    @Deprecated
    private AnimationView horizontalBelt = new AnimationView();

    /**
     * The belt comes from this injected conveyor view; when no component is injected, neither the
     * belt nor its shadow is drawn.
     */
    @EditorProperty(description = "Conveyor View", name = "Conveyor View")
    private InjectedComponent<ConveyorView> conveyorViewInjectedComponent = new InjectedComponent<>();

    @Override
    public void renderInfrontParticles(RenderingInterface ri, PressModel model) {
        super.renderInfrontParticles(ri, model);
        skeleton.renderInfrontParticles(ri, model);
    }

    @Override
    public void renderBehindParticles(RenderingInterface ri, PressModel model) {
        super.renderBehindParticles(ri, model);
        skeleton.renderBehindParticles(ri, model);
    }

    @Override
    public void renderShadowLayer(RenderingInterface ri, PressModel model) {
        super.renderShadowLayer(ri, model);
        if (!isVisible()) return;

        ConveyorView conveyorView = conveyorViewInjectedComponent.getComponent();
        if (conveyorView == null) return;
        // The conveyor draws the belt shadow using the model's orientation, with this view passed
        // as the fed device.
        conveyorView.renderBeltShadow(ri, model.getOrientation(), model, this);
    }


    @Override
    public void renderBeltLayer(RenderingInterface ri, PressModel model) {
        super.renderBeltLayer(ri, model);

        if (!isVisible()) return;

        ConveyorView conveyorView = conveyorViewInjectedComponent.getComponent();
        if (conveyorView == null) return;
        conveyorView.renderBelt(ri, model.getOrientation(), model, this);

    }

    @Override
    public void render(RenderingInterface ri, PressModel model) {
        super.render(ri, model);
        if (!isVisible()) {
            return;
        }

        // The skeleton is moved to this view's position each frame before it draws.
        skeleton.getTransform().position.setFrom(getTransform().position);
        skeleton.render(ri, model);

    }

    @Override
    public <T extends Component> T copy() {
        // Returns a default instance; set copies the skeleton and the conveyor reference.
        return (T) new PressView();
    }

    @Override
    public <T extends Component> T set(T other) {
        super.set(other);
        Component.compatibleModelCheck(other, this);

        PressView otherView = (PressView) other;

        this.skeleton.set(otherView.skeleton);
        this.conveyorViewInjectedComponent.set(otherView.conveyorViewInjectedComponent);

        return (T) this;
    }

    @Override
    public <T extends Component> T init() {
        super.init();
        // Skipped when the skeleton has no loaded data, so a press without skeleton data still
        // initialises.
        if (skeleton.getState().getData() != null) {
            skeleton.getState().setAnimation(0, "vertical", true);
            // Time scale 0 holds the animation still until onStartProcessing sets it to 1.
            skeleton.getState().setTimeScale(0f);
            skeleton.getState().addListener(new AnimationState.AnimationStateAdapter() {
                @Override
                public void event (AnimationState.TrackEntry entry, Event event) {
                    super.event(entry, event);

                    // Only events named hit post the press sound; all other skeleton events are
                    // ignored.
                    if (event.getData().getName().equals("hit")) {
                        postEvent(WwiseCatalogue.EVENTS.DEVICE_PRESS_HIT);
                    }
                }
            });
        }
        return (T) this;
    }

    @Override
    public void onRotate(NetworkItemModel model, Orientation oldOrientation, Orientation newOrientation) {
        super.onRotate(model, oldOrientation, newOrientation);
        if (skeleton.getState().getData() != null) {
            // EAST and WEST use the horizontal animation and every other orientation uses the
            // vertical one. setAnimation replaces the entry on track 0 but leaves the time scale
            // as it was, so a press stopped by onStopProcessing stays still after rotating.
            if (newOrientation.equals(Orientation.EAST) || newOrientation.equals(Orientation.WEST)) {
                skeleton.getState().setAnimation(0, "horizontal", true);
            } else {
                skeleton.getState().setAnimation(0, "vertical", true);
            }
        }
    }

    @Override
    public void onStartProcessing(NetworkItemModel modelRoot) {
        super.onStartProcessing(modelRoot);
        skeleton.getState().setTimeScale(1f);
    }

    @Override
    public void onStopProcessing() {
        super.onStopProcessing();
        skeleton.getState().setTimeScale(0f);
    }
}
