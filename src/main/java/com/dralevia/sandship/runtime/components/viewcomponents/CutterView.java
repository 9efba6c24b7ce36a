/*
 * Draws a cutter device and ties its Spine skeleton to rotation and processing, with a cut sound
 * driven by the animation itself. Each render pass checks visibility before calling the base pass,
 * then adds skeleton particles, the skeleton at the view's own position, or the injected conveyor
 * belt and its shadow. init starts the "vertical" loop and registers an animation listener that
 * posts the cut sound whenever the skeleton fires an event named "cut". onRotate picks the loop by
 * orientation, and the processing callbacks run or freeze the skeleton through its time scale.
 */
package com.dralevia.sandship.runtime.components.viewcomponents;

import com.dralevia.sandship.runtime.audio.WwiseCatalogue;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.InjectedComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.CutterModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;

@ViewCompatibility(compatibleRootModelClass = CutterModel.class)
public class CutterView extends DeviceViewComponent<CutterModel> {

    private static transient float legsCenterX = 0.50f;
    private static transient float legsCenterY = 0.50f;
    private static transient float legsSpanX = 0.20f;
    private static transient float legsSpanY = 0.20f;

    @EditorProperty(description = "Skeleton", name = "Skeleton")
    private SkeletonView skeleton = new SkeletonView();

    @Deprecated
    private AnimationView verticalBelt = new AnimationView();
    @Deprecated
    private AnimationView horizontalBelt = new AnimationView();
    @EditorProperty(description = "Conveyor View", name = "Conveyor View")
    private InjectedComponent<ConveyorView> conveyorViewInjectedComponent = new InjectedComponent<>();
    @Deprecated
    private SpriteView legFront = new SpriteView();
    @Deprecated
    private SpriteView legBack = new SpriteView();

    /**
     * As an inner instance, the listener posts through this view's postEvent, so the cut sound
     * obeys the view's audio-enabled flag. Only an exact "cut" event name triggers it; any other
     * event is ignored.
     */
    private transient AnimationState.AnimationStateAdapter animationHandler = new AnimationState.AnimationStateAdapter() {
        @Override
        public void event(AnimationState.TrackEntry entry, Event e) {
            super.event(entry, e);
            if (e.getData().getName().equals("cut")) {
                postEvent(WwiseCatalogue.EVENTS.DEVICE_CUTTER_CUT);
            }
        }
    };

    @Override
    public void renderInfrontParticles(RenderingInterface renderingInterface, CutterModel model) {
        super.renderInfrontParticles(renderingInterface, model);
        skeleton.renderInfrontParticles(renderingInterface, model);
    }

    @Override
    public void renderBehindParticles(RenderingInterface renderingInterface, CutterModel model) {
        super.renderBehindParticles(renderingInterface, model);
        skeleton.renderBehindParticles(renderingInterface, model);
    }

    @Override
    public void renderShadowLayer(RenderingInterface renderingInterface, CutterModel model) {
        // The visibility check comes before the base pass, so an invisible cutter draws neither
        // its device shadow nor its belt shadow.
        if (!isVisible()) {
            return;
        }
        super.renderShadowLayer(renderingInterface, model);

        // The injected conveyor may be missing, in which case no belt shadow is drawn.
        ConveyorView conveyorView = conveyorViewInjectedComponent.getComponent();
        if (conveyorView == null) {
            return;
        }
        conveyorView.renderBeltShadow(renderingInterface, model.getOrientation(), model, this);
    }

    @Override
    public void renderBeltLayer(RenderingInterface renderingInterface, CutterModel model) {
        if (!isVisible()) {
            return;
        }

        super.renderBeltLayer(renderingInterface, model);

        legsCenterX = 0.38f;
        legsCenterY = 0.26f;
        legsSpanX = 0.34f;
        legsSpanY = 0.25f;

        ConveyorView conveyorView = conveyorViewInjectedComponent.getComponent();
        if (conveyorView == null) {
            return;
        }
        conveyorView.renderBelt(renderingInterface, model.getOrientation(), model, this);
    }

    @Override
    public void render(RenderingInterface renderingInterface, CutterModel model) {
        if (!isVisible()) {
            return;
        }

        // The base render updates this transform from the model, so the skeleton copied from it
        // below follows a translating cutter.
        super.render(renderingInterface, model);

        // The position is copied with no offset, so the skeleton sits exactly on the view's
        // origin.
        skeleton.getTransform().position.setFrom(getTransform().position);
        skeleton.render(renderingInterface, model);
    }

    @Override
    public <T extends Component> T copy() {
        // Returns a fresh instance; field values are copied afterwards by set.
        return (T) new CutterView();
    }

    @Override
    public <T extends Component> T set(T source) {
        super.set(source);
        compatibleModelCheck(source, this);
        CutterView other = (CutterView) source;

        // Only the skeleton and the conveyor reference are copied here; base fields go through
        // super.set.
        skeleton.set(other.skeleton);

        conveyorViewInjectedComponent.set(other.conveyorViewInjectedComponent);
        return (T) this;
    }

    @Override
    public <T extends Component> T init() {
        super.init();
        // Setup runs only when skeleton data is loaded. Removing the listener before adding it
        // keeps a single registration if init runs again on the same state, so each "cut" event
        // posts one sound.
        if (skeleton.getState().getData() != null) {
            skeleton.getState().setAnimation(0, "vertical", true);
            skeleton.getState().removeListener(animationHandler);
            skeleton.getState().addListener(animationHandler);
        }
        return (T) this;
    }

    @Override
    public void onRotate(NetworkItemModel model, Orientation previousOrientation, Orientation newOrientation) {
        super.onRotate(model, previousOrientation, newOrientation);
        if (skeleton.getState().getData() != null) {
            // East and west use the horizontal loop; every other orientation uses the vertical
            // one.
            if (newOrientation.equals(Orientation.EAST) || newOrientation.equals(Orientation.WEST)) {
                skeleton.getState().setAnimation(0, "horizontal", true);
            } else {
                skeleton.getState().setAnimation(0, "vertical", true);
            }
        }
    }

    @Override
    public void onStartProcessing(NetworkItemModel model) {
        // Time scale 1 plays the skeleton at normal speed while the cutter processes.
        skeleton.getState().setTimeScale(1f);
    }

    @Override
    public void onStopProcessing() {
        // Time scale 0 stops the animation from advancing, so the skeleton holds its current pose.
        skeleton.getState().setTimeScale(0f);
    }
}
