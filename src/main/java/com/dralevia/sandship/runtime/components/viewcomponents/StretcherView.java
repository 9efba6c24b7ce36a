/*
 * Drives a stretcher device's visuals with a Spine skeleton and an injected ConveyorView, always
 * calling the parent's pass first. Belt and belt-shadow layers are drawn only when the view is
 * visible and a conveyor view is injected, using the model's orientation. init loads the looping
 * "working" animation frozen at time scale 0. Processing callbacks set the time scale to 1 or 0
 * and post extruder start or stop audio only when isProcessing, read before the parent's handler
 * runs, shows a change. An animation listener posts a cutter sound whenever a "cut" event fires.
 */
package com.dralevia.sandship.runtime.components.viewcomponents;

import com.dralevia.sandship.runtime.audio.WwiseCatalogue;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;
import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.InjectedComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.StretcherModel;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;

@ViewCompatibility(compatibleRootModelClass = StretcherModel.class)
public class StretcherView extends DeviceViewComponent<StretcherModel>  {

    @Deprecated
    private SpriteView backSprite = new SpriteView();

    @Deprecated
    private SpriteView frontSprite = new SpriteView();

    @Deprecated
    public SpriteView verticalSprite = new SpriteView();

    @Deprecated
    public SpriteView horizontalSprite = new SpriteView();

    @EditorProperty(description = "Skeleton", name = "Skeleton")
    private SkeletonView skeleton = new SkeletonView();

    @Deprecated
    private AnimationView verticalBelt = new AnimationView();

    @Deprecated
    private AnimationView horizontalBelt = new AnimationView();

    @EditorProperty(description = "Conveyor View", name = "Conveyor View")
    private InjectedComponent<ConveyorView> conveyorViewInjectedComponent = new InjectedComponent<ConveyorView>();

    /**
     * Transient, so the listener is rebuilt with each instance; it must be attached to the
     * skeleton state by init.
     */
    private transient AnimationState.AnimationStateAdapter animationHandler = new AnimationState.AnimationStateAdapter() {
        @Override
        public void event(AnimationState.TrackEntry entry, Event event) {
            super.event(entry, event);

            // Matches the Spine event name exactly, and posts the cut sound on this view's audio
            // game object.
            if (event.getData().getName().equals("cut")) {
                SandshipRuntime.Audio.postEvent(getAkGameObject(), WwiseCatalogue.EVENTS.DEVICE_CUTTER_CUT);
            }
        }
    };

    @Override
    public void renderBehindParticles(RenderingInterface ri, StretcherModel model) {
        super.renderBehindParticles(ri, model);
        skeleton.renderBehindParticles(ri, model);
    }

    @Override
    public void renderInfrontParticles(RenderingInterface ri, StretcherModel model) {
        super.renderInfrontParticles(ri, model);

        skeleton.renderInfrontParticles(ri, model);
    }

    @Override
    public void renderShadowLayer(RenderingInterface ri, StretcherModel model) {
        super.renderShadowLayer(ri, model);
        // The parent pass has already run, so only the conveyor shadow is skipped when hidden.
        if (!isVisible()) {
            return;
        }

        // With no conveyor view injected, no belt shadow is drawn.
        ConveyorView conveyorView = conveyorViewInjectedComponent.getComponent();
        if (conveyorView == null) {
            return;
        }

        Orientation orientation = model.getOrientation();
        conveyorView.renderBeltShadow(ri, orientation, model, this);
    }

    @Override
    public void renderBeltLayer(RenderingInterface ri, StretcherModel model) {
        super.renderBeltLayer(ri, model);
        if (!isVisible()) {
            return;
        }

        // As with the shadow layer, drawing needs both visibility and an injected conveyor view.
        ConveyorView conveyorView = conveyorViewInjectedComponent.getComponent();
        if (conveyorView == null) {
            return;
        }

        Orientation orientation = model.getOrientation();
        conveyorView.renderBelt(ri, orientation, model, this);

    }

    @Override
    public void render(RenderingInterface ri, StretcherModel model) {
        super.render(ri, model);
        if (!isVisible()) {
            return;
        }

        // set render pos to our pos
        skeleton.getTransform().position.setFrom(getTransform().position);
        // Without the preceding copy, the skeleton would draw at its own stale transform rather
        // than this device's position.
        skeleton.render(ri, model);
    }

    @Override
    public <T extends Component> T copy() {
        return (T) new StretcherView();
    }

    @Override
    public <T extends Component> T init() {
        super.init();
        // Skips setup when the skeleton has no data. Removing before adding keeps repeated init
        // calls from registering the handler twice.
        if (skeleton.getState().getData() != null) {
            skeleton.getState().setAnimation(0, "working", true);
            // Time scale 0 keeps the loop frozen on its first pose until onStartProcessing sets it
            // to 1.
            skeleton.getState().setTimeScale(0);
            skeleton.getState().removeListener(animationHandler);
            skeleton.getState().addListener(animationHandler);
        }
        return (T) this;
    }

    @Override
    public <T extends Component> T set(T other) {
        super.set(other);
        Component.compatibleModelCheck(other, this);
        StretcherView otherComp = (StretcherView) other;

        // The skeleton copies state into this instance's own SkeletonView, while the conveyor
        // reference copies through InjectedComponent.set.
        skeleton.set(otherComp.skeleton);

        conveyorViewInjectedComponent.set(otherComp.conveyorViewInjectedComponent);

        return (T) this;
    }

    @Override
    public void onStartProcessing(NetworkItemModel networkItemModel) {
        // The skeleton unfreezes on every call, but the start sound plays only on the transition
        // from not processing, so repeated calls stay silent.
        skeleton.getState().setTimeScale(1);
        if (!isProcessing) {
            postEvent(WwiseCatalogue.EVENTS.DEVICE_EXTRUDER_START);
        }
        super.onStartProcessing(networkItemModel);
    }

    @Override
    public void onStopProcessing() {
        // Mirrors onStartProcessing: the animation freezes at once, and the stop sound plays only
        // if processing was active.
        skeleton.getState().setTimeScale(0);
        if (isProcessing) {
            postEvent(WwiseCatalogue.EVENTS.DEVICE_EXTRUDER_STOP);
        }
        super.onStopProcessing();
    }

    @Override
    public void onExecutionResume() {
        super.onExecutionResume();
        // Posts the start sound unconditionally, whatever isProcessing holds.
        postEvent(WwiseCatalogue.EVENTS.DEVICE_EXTRUDER_START);
    }
}
