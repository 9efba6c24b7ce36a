/*
 * Renders a splitter device that carries two belt lanes, bottom and top, through an injected
 * ConveyorView, picks one of three shadow sprites by orientation, and drives a Spine skeleton
 * whose looping track follows the device's facing. For each lane, both render passes first fill
 * the shared static offset vectors for the orientation. They then choose a full belt, a partial
 * belt toward the facing, a partial belt toward the opposite side, or nothing, from the lane's
 * input and output connections. init starts the east animation and hooks a loop sound, and
 * onRotate swaps the animation when the device turns.
 */
package com.dralevia.sandship.runtime.components.viewcomponents;

import com.badlogic.gdx.math.Vector2;
import com.dralevia.sandship.runtime.audio.WwiseCatalogue;
import com.esotericsoftware.spine.AnimationState;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.InjectedComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.SplitterModel;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;

@ViewCompatibility(compatibleRootModelClass = SplitterModel.class)
public class SplitterView extends DeviceViewComponent<SplitterModel> {

    /**
     * Static scratch vectors shared by every SplitterView. The offset methods overwrite them and
     * the render methods read them right after, so each fill must come before its read within the
     * same call.
     */
    private static transient Vector2 bottomTemp = new Vector2();
    private static transient Vector2 topTemp = new Vector2();

    @Deprecated
    private SpriteView eastView = new SpriteView();

    @Deprecated
    private SpriteView northView = new SpriteView();

    @Deprecated
    private SpriteView westView = new SpriteView();

    @Deprecated
    private SpriteView southView = new SpriteView();

    @Deprecated
    private SkeletonView handlerAnimHor = new SkeletonView();

    @Deprecated
    private SkeletonView handlerAnimVert = new SkeletonView();

    @Deprecated
    private AnimationView beltAnimH1 = new AnimationView();

    @Deprecated
    private AnimationView beltAnimH2 = new AnimationView();

    @Deprecated
    private AnimationView beltAnimV1 = new AnimationView();

    @Deprecated
    private AnimationView beltAnimV2 = new AnimationView();


    /**
     * Only the skeleton, the three shadow sprites and the conveyor injection are copied by set.
     */
    @EditorProperty(description = "Skeleton", name = "Skeleton")
    private SkeletonView skeleton = new SkeletonView();

    @EditorProperty(description = "Shadow for when splitter is pointing up", name = "HorizontalUp Shadow")
    private SpriteView horizontalShadowUp = new SpriteView();

    @EditorProperty(description = "Shadow for when splitter is pointing down", name = "HorizontalDown Shadow")
    private SpriteView horizontalShadowDown = new SpriteView();

    @EditorProperty(description = "Shadow for when splitter is pointing right", name = "Vertical Shadow R")
    private SpriteView verticalShadowRight = new SpriteView();


    @EditorProperty(description = "Conveyor View", name = "Conveyor View")
    private InjectedComponent<ConveyorView> conveyorViewInjectedComponent = new InjectedComponent<>();

    @Override
    public void renderBehindParticles(RenderingInterface renderingInterface, SplitterModel model) {
        super.renderBehindParticles(renderingInterface, model);

        skeleton.renderBehindParticles(renderingInterface, model);
    }

    @Override
    public void renderInfrontParticles(RenderingInterface renderingInterface, SplitterModel model) {
        super.renderInfrontParticles(renderingInterface, model);

        skeleton.renderInfrontParticles(renderingInterface, model);
    }

    @Override
    public void renderShadowLayer(RenderingInterface renderingInterface, SplitterModel model) {
        if (!isVisible()) return;

        Orientation orientation = model.getOrientation();

        updateTransformPosition(model);

        // Exactly one shadow sprite ends up visible: EAST shows the right-facing vertical shadow
        // unflipped, WEST reuses that sprite mirrored with setFlipX(true), NORTH shows the up
        // shadow and SOUTH the down shadow. flipX is reset to false on EAST, so rotating back from
        // WEST does not leave the shadow mirrored.
        switch (orientation) {
            case EAST:
                verticalShadowRight.setFlipX(false);
                verticalShadowRight.setVisible(true);
                horizontalShadowUp.setVisible(false);
                horizontalShadowDown.setVisible(false);
                break;
            case NORTH:
                horizontalShadowUp.setVisible(true);
                horizontalShadowDown.setVisible(false);
                verticalShadowRight.setVisible(false);
                break;
            case WEST:
                verticalShadowRight.setFlipX(true);
                verticalShadowRight.setVisible(true);
                horizontalShadowUp.setVisible(false);
                horizontalShadowDown.setVisible(false);
                break;
            case SOUTH:
                horizontalShadowDown.setVisible(true);
                horizontalShadowUp.setVisible(false);
                verticalShadowRight.setVisible(false);
                break;
        }

        ConveyorView conveyor = conveyorViewInjectedComponent.getComponent();

        // Without an injected conveyor, only the shadow sprite visibility above is updated and no
        // belt shadows are drawn.
        if (conveyor == null) return;

        // fills bottomTemp and topTemp with the belt offsets for this orientation
        getBottomBeltOffsetForOrientation(model.getOrientation());

        getTopBeltOffsetForOrientation(model.getOrientation());


        // Lane choice: with both ends connected, a full belt shadow is drawn; with the input only,
        // a partial one toward the facing; with the output only, a partial one toward the opposite
        // side; with neither, nothing. Example: a NORTH splitter whose bottom lane has only its
        // output connected calls renderPartialBeltShadow with NORTH, SOUTH at offset (1, 0).
        if (model.isBottomInputConnected() && model.isBottomOutputConnected()) {
            conveyor.renderBeltShadow(renderingInterface, model.getOrientation(), model, this, bottomTemp.x, bottomTemp.y);
        } else if (model.isBottomInputConnected()) {
            conveyor.renderPartialBeltShadow(renderingInterface, model.getOrientation(), model.getOrientation(), model, this, bottomTemp.x, bottomTemp.y);
        } else if (model.isBottomOutputConnected()) {
            conveyor.renderPartialBeltShadow(renderingInterface, model.getOrientation(), model.getOrientation().opposite(), model, this, bottomTemp.x, bottomTemp.y);
        }

        // The top lane follows the same rules at topTemp, independently of the bottom lane, so
        // zero, one or two belt shadows are drawn.
        if (model.isTopInputConnected() && model.isTopOutputConnected()) {
            conveyor.renderBeltShadow(renderingInterface, model.getOrientation(), model, this, topTemp.x, topTemp.y);
        } else if (model.isTopInputConnected()) {
            conveyor.renderPartialBeltShadow(renderingInterface, model.getOrientation(), model.getOrientation(), model, this, topTemp.x, topTemp.y);
        } else if (model.isTopOutputConnected()) {
            conveyor.renderPartialBeltShadow(renderingInterface, model.getOrientation(), model.getOrientation().opposite(), model, this, topTemp.x, topTemp.y);
        }
    }


    /**
     * Writes the top lane offset into topTemp instead of returning it: EAST gives (0, 1), SOUTH
     * gives (1, 0), and NORTH and WEST give (0, 0).
     */
    private void getTopBeltOffsetForOrientation(Orientation orientation) {
        switch (orientation) {
            case EAST:
                topTemp.set(0, 1);
                break;
            case NORTH:
                topTemp.set(0, 0);
                break;
            case WEST:
                topTemp.set(0, 0);
                break;
            case SOUTH:
                topTemp.set(1, 0);
                break;
        }
    }

    /**
     * Writes the bottom lane offset into bottomTemp: NORTH gives (1, 0), WEST gives (0, 1), and
     * EAST and SOUTH give (0, 0). For NORTH the two lanes thus sit at (1, 0) and (0, 0); for EAST,
     * at (0, 0) and (0, 1).
     */
    private void getBottomBeltOffsetForOrientation(Orientation orientation) {
        switch (orientation) {
            case EAST:
                bottomTemp.set(0, 0);
                break;
            case NORTH:
                bottomTemp.set(1, 0);
                break;
            case WEST:
                bottomTemp.set(0, 1);
                break;
            case SOUTH:
                bottomTemp.set(0, 0);
                break;
        }
    }

    @Override
    public void renderBeltLayer(RenderingInterface renderingInterface, SplitterModel model) {
        // Runs the superclass belt pass before the visibility check. Lane selection and offsets
        // match renderShadowLayer, so each belt is drawn at the same offset and direction as its
        // shadow.
        super.renderBeltLayer(renderingInterface, model);
        if (!isVisible()) return;

        ConveyorView conveyor = conveyorViewInjectedComponent.getComponent();

        if (conveyor == null) return;

        getBottomBeltOffsetForOrientation(model.getOrientation());

        getTopBeltOffsetForOrientation(model.getOrientation());


        if (model.isBottomInputConnected() && model.isBottomOutputConnected()) {
            conveyor.renderBelt(renderingInterface, model.getOrientation(), model, this, bottomTemp.x, bottomTemp.y);
        } else if (model.isBottomInputConnected()) {
            conveyor.renderPartialBelt(renderingInterface, model.getOrientation(), model.getOrientation(), model, this, bottomTemp.x, bottomTemp.y);
        } else if (model.isBottomOutputConnected()) {
            conveyor.renderPartialBelt(renderingInterface, model.getOrientation(), model.getOrientation().opposite(), model, this, bottomTemp.x, bottomTemp.y);
        }

        if (model.isTopInputConnected() && model.isTopOutputConnected()) {
            conveyor.renderBelt(renderingInterface, model.getOrientation(), model, this, topTemp.x, topTemp.y);
        } else if (model.isTopInputConnected()) {
            conveyor.renderPartialBelt(renderingInterface, model.getOrientation(), model.getOrientation(), model, this, topTemp.x, topTemp.y);
        } else if (model.isTopOutputConnected()) {
            conveyor.renderPartialBelt(renderingInterface, model.getOrientation(), model.getOrientation().opposite(), model, this, topTemp.x, topTemp.y);
        }
    }


    @Override
    public <T extends Component> T copy() {
        return (T) new SplitterView();
    }

    @Override
    public <T extends Component> T set(T other) {
        super.set(other);
        Component.compatibleModelCheck(other, this);
        // Throws ClassCastException when other is not a SplitterView; the superclass state is
        // copied before the cast.
        SplitterView customOther = (SplitterView) other;

        conveyorViewInjectedComponent.set(customOther.conveyorViewInjectedComponent);
        this.skeleton.set(customOther.skeleton);
        this.horizontalShadowDown.set(customOther.horizontalShadowDown);
        this.horizontalShadowUp.set(customOther.horizontalShadowUp);
        this.verticalShadowRight.set(customOther.verticalShadowRight);


        return (T) this;
    }

    @Override
    public <T extends Component> T init() {
        super.init();

        // With no skeleton data loaded, this call neither starts an animation nor registers the
        // listener.
        if (skeleton.getState().getData() != null) {
            // Track 0 starts on the looping east animation whatever the model's orientation;
            // onRotate switches it when the device turns.
            skeleton.getState().setAnimation(0, "east", true);

            // Each init call that finds data registers a further listener, and each listener posts
            // its own loop sound.
            skeleton.getState().addListener(new AnimationState.AnimationStateAdapter() {
                @Override
                public void start(AnimationState.TrackEntry entry) {
                    super.start(entry);
                }

                @Override
                public void end(AnimationState.TrackEntry entry) {
                    super.end(entry);
                }

                @Override
                public void complete(AnimationState.TrackEntry entry) {
                    super.complete(entry);
                    // Spine fires complete at the end of each loop cycle, so the loop sound is
                    // posted once per cycle while isProcessing is true and skipped otherwise.
                    if (isProcessing) {
                        postEvent(WwiseCatalogue.EVENTS.DEVICE_SPLITTER_LOOP);
                    }
                }
            });
        }

        return (T) this;
    }

    @Override
    public void onRotate(NetworkItemModel model, Orientation prevOrientation, Orientation orientation) {
        super.onRotate(model, prevOrientation, orientation);
        // Replaces track 0 with the looping animation named for the new orientation. Without
        // skeleton data nothing changes, and prevOrientation is only handed to the superclass.
        if (skeleton.getState().getData() != null) {
            switch (orientation) {
                case EAST:
                    skeleton.getState().setAnimation(0, "east", true);
                    break;
                case NORTH:
                    skeleton.getState().setAnimation(0, "north", true);
                    break;
                case WEST:
                    skeleton.getState().setAnimation(0, "west", true);
                    break;
                case SOUTH:
                    skeleton.getState().setAnimation(0, "south", true);
                    break;
            }
        }
    }
}
