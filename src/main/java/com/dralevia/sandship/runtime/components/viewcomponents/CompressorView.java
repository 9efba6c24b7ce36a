/*
 * Draws a compressor device: an optional injected pipe view is drawn first, then a Spine skeleton,
 * then a partial pipe piece on top for north or south orientation. init starts a looping
 * "compressing" animation frozen at time scale zero, and onStartProcessing and onStopProcessing
 * set the time scale to one and back to zero, so the animation only advances while the device is
 * processing. A Spine event named "compressor_push" posts the compressor push audio event. If the
 * skeleton state has no data when init runs, no animation or listener is attached.
 */
package com.dralevia.sandship.runtime.components.viewcomponents;

import com.dralevia.sandship.runtime.audio.WwiseCatalogue;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.InjectedComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.CompressorModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;

@ViewCompatibility(compatibleRootModelClass = CompressorModel.class)
public class CompressorView extends DeviceViewComponent<CompressorModel> {


    /**
     * Spine skeleton copied by set, drawn in render and the particle passes, and driven by init
     * and the processing callbacks.
     */
    @EditorProperty(description = "Skeleton", name = "Skeleton")
    private SkeletonView skeleton = new SkeletonView();

    @Deprecated
    private SpriteView leftConnectionSprite = new SpriteView();

    @Deprecated
    private SpriteView rightConnectionSprite = new SpriteView();

    @Deprecated
    private SpriteView bottomConnectionSprite = new SpriteView();

    /**
     * Resolved through getComponent on each render; when it yields null, both pipe passes in
     * render are skipped.
     */
    @EditorProperty(description = "Pipe View", name = "Pipe View")
    private InjectedComponent<PipeView> pipeViewInjectedComponent = new InjectedComponent<>();

    @Override
    public void renderBehindParticles(RenderingInterface renderingInterface, CompressorModel model) {
        super.renderBehindParticles(renderingInterface, model);
        skeleton.renderBehindParticles(renderingInterface, model);
    }

    @Override
    public void renderInfrontParticles(RenderingInterface renderingInterface, CompressorModel model) {
        super.renderInfrontParticles(renderingInterface, model);
        skeleton.renderInfrontParticles(renderingInterface, model);
    }

    @Override
    public void render(RenderingInterface renderingInterface, CompressorModel model) {
        super.render(renderingInterface, model);
        // The base render still runs for a hidden view; only the compressor's own pipe and
        // skeleton drawing is skipped.
        if (!isVisible()) return;
        PipeView pipeView = pipeViewInjectedComponent.getComponent();

        if (pipeView != null) {
            pipeView.renderPipe(renderingInterface, model.getOrientation(), model, this);
        }

        Position position = getTransform().position;

        // Both orientation groups place the skeleton the same way, shifted half a unit right: a
        // device at (3, 7) draws its skeleton at (3.5, 7).
        if (model.getOrientation().equals(Orientation.NORTH) || model.getOrientation().equals(Orientation.SOUTH)) {
            skeleton.getTransform().setPosition(position.getX() + 0.5f, position.getY());
            skeleton.render(renderingInterface, model);
        } else {
            skeleton.getTransform().setPosition(position.getX() + 0.5f, position.getY());
            skeleton.render(renderingInterface, model);
        }

        // Drawn after the skeleton so the piece overlaps it; NORTH passes north for both ends,
        // SOUTH passes south then north, and EAST or WEST draw no partial piece.
        if(pipeView != null) {
            switch (model.getOrientation()) {
                case NORTH:
                    pipeView.renderPartialPipe(renderingInterface, model.getOrientation(), model.getOrientation(), model, this);
                    break;
                case SOUTH:
                    pipeView.renderPartialPipe(renderingInterface, model.getOrientation(), model.getOrientation().opposite(), model, this);
                    break;
            }
        }
    }

    @Override
    public <T extends Component> T copy() {
        // Returns a default instance; configuration reaches it only through a later set call.
        return (T) new CompressorView();
    }

    @Override
    public <T extends Component> T set(T source) {
        // Base state is copied and the model compatibility checked before the cast; only the
        // skeleton and pipe reference are copied, not the deprecated sprites.
        super.set(source);
        Component.compatibleModelCheck(source, this);
        CompressorView other = (CompressorView) source;

        skeleton.set(other.skeleton);
        pipeViewInjectedComponent.set(other.pipeViewInjectedComponent);

        return (T) this;
    }

    @Override
    public <T extends Component> T init() {
        super.init();
        if(skeleton.getState().getData() != null) {
            // Track 0 loops, but the zero time scale set below holds it still until
            // onStartProcessing.
            skeleton.getState().setAnimation(0, "compressing", true);
            // Any Spine event on the state calls onSkeletonAnimationEvent with index 0.
            skeleton.getState().addListener(new AnimationState.AnimationStateAdapter() {
                @Override
                public void event (AnimationState.TrackEntry entry, Event event) {
                    super.event(entry, event);
                    onSkeletonAnimationEvent(0);
                }
            });
            skeleton.getState().setTimeScale(0f);
            // Only the event callback of this listener acts; it matches the event name exactly.
            skeleton.getState().addListener(new AnimationState.AnimationStateListener() {
                @Override
                public void start(AnimationState.TrackEntry entry) {

                }

                @Override
                public void interrupt(AnimationState.TrackEntry entry) {

                }

                @Override
                public void end(AnimationState.TrackEntry entry) {

                }

                @Override
                public void dispose(AnimationState.TrackEntry entry) {

                }

                @Override
                public void complete(AnimationState.TrackEntry entry) {

                }

                @Override
                public void event(AnimationState.TrackEntry entry, Event event) {
                    if(event.getData().getName().equals("compressor_push")){
                        postEvent(WwiseCatalogue.EVENTS.DEVICE_COMPRESSOR_PUSH);
                    }
                }
            });
        }
        return (T) this;
    }

    @Override
    public void onStartProcessing(NetworkItemModel model) {
        super.onStartProcessing(model);
        // Time scale 1 lets the looping animation advance at normal speed, which also lets its
        // push events fire.
        skeleton.getState().setTimeScale(1F);
    }

    @Override
    public void onStopProcessing() {
        super.onStopProcessing();
        // Zero time scale freezes the animation where it is instead of resetting it.
        skeleton.getState().setTimeScale(0F);
    }
}
