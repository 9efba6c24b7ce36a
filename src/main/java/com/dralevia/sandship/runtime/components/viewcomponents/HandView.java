/*
 * Draws a hand device from a Spine skeleton whose animation is scrubbed by hand rather than
 * played. init and set resolve the claw bone, slots and attachments by their configured names. The
 * shadow pass must run first each frame: it positions the skeleton, derives the track time from
 * the model's travel state, updates the skeleton and writes the claw position back to the model.
 * The main pass then draws the base without the hand shadow, and the ceiling pass draws everything
 * except the base. Each pass restores the attachments it removed.
 */
package com.dralevia.sandship.runtime.components.viewcomponents;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.audio.WwiseCatalogue;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skin;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.Attachment;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.HandModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;

@ViewCompatibility(compatibleRootModelClass = HandModel.class)
public class HandView<T extends HandModel> extends DeviceViewComponent<T> {

    /**
     * Also used directly by subclasses, which pose and copy it themselves.
     */
    @EditorProperty(description = "Skeleton", name = "Skeleton")
    protected SkeletonView skeleton = new SkeletonView();

    @Deprecated
    private String skinName = "";

    @EditorProperty(description = "Base Slot Name", name = "Base Slot Name")
    private String baseSlotName = "";

    @EditorProperty(description = "Base Slot Shadow Name", name = "Base Slot Shadow Name")
    private String baseSlotShadowName = "";

    @EditorProperty(description = "Claw Bone Name", name = "Claw Bone Name")
    private String clawBoneName = "";

    /**
     * Resolved in init and cleared in reset; the render passes swap their attachments in and out.
     */
    private transient Slot baseSlot;
    private transient Slot baseShadowSlot;
    private transient Slot handShadowSlot;

    private transient Attachment baseAttachment;
    private transient Attachment baseShadowAttachment;
    private transient Attachment handShadowAttachment;

    private transient Skin skin;

    protected transient Bone clawBone;
    /**
     * Replaced by onRotate; its time scale is forced to 0 so only setTrackTime moves it.
     */
    protected transient AnimationState.TrackEntry currentTrack;
    /**
     * Empty until init fills it, so lookups before init return null.
     */
    protected transient ObjectMap<Orientation, String> rotationMap = new ObjectMap<>();

    protected transient boolean isFast = false;

    @Deprecated
    private SpriteView base = new SpriteView();

    @Deprecated
    private SpriteView claw = new SpriteView();

    @Deprecated
    private AnimationView verticalHand = new AnimationView();

    @Deprecated
    private AnimationView verticalHandBt = new AnimationView();

    @Deprecated
    private AnimationView horizontalHand = new AnimationView();

    /**
     * Blend state: a frame change restarts frameTimeCounter, and the track time moves from
     * previousFrame to currentFrame over 1/20 s.
     */
    protected transient float previousFrame = 0f;
    protected transient float currentFrame = 0f;

    protected transient float frameTimeCounter = 0f;

    @Override
    public void renderShadowLayer(RenderingInterface renderingInterface, T model) {
        super.renderShadowLayer(renderingInterface, model);

        if (!isVisible()) return;
        if(!canRender()) return;

        float shadowSizeX = 0.5f;
        float shadowSizeY = 0.2f;


        // The skeleton sits 0.5 right and 0.2 up from the view position.
        skeleton.getTransform().setPosition(getTransform().position.getX() + shadowSizeX, getTransform().position.getY() + shadowSizeY);

        float currentTravelDistance = model.getCurrentTravelDistance();
        // A zero length gives an infinite or NaN ratio under float division rather than an
        // exception.
        float travelRatio = currentTravelDistance / model.getLength();
        HandModel.HandState currentState = model.getCurrentState();
        currentTrack.setTimeScale(0f);

        float frame = 0f;


        // 16/30 ≈ 0.533 s is the delivery span. Delivering at ratio 0.25 gives frame ≈ 0.133.
        float p1Time = 16f / 30f;
        switch (currentState) {
            case DELIVERING:
                frame = travelRatio * p1Time;
                break;
            case RETURNING:
                // Returning plays the same span backwards: at ratio 0.5 the frame is 0.267.
                frame = p1Time - travelRatio * p1Time;
                break;
            case WAITING_DROP:
                frame = p1Time;
                break;
            default:
                frame = 0f;
                break;
        }

        frameTimeCounter += ViewComponent.getDeltaTime();

        if (!MathUtils.isEqual(frame, currentFrame)) {
            previousFrame = currentFrame;
            currentFrame = frame;
            frameTimeCounter = 0f;
        }

        // Example: blending from 0 to 0.2, 0.025 s after the change gives 0.1, and from 0.05 s on
        // it holds 0.2.
        float trackTime = MathUtils.lerp(previousFrame, currentFrame, Math.min(frameTimeCounter / (1f / 20f), 1f));
        trackTime = MathUtils.clamp(trackTime, 0f, p1Time);

        currentTrack.setTrackTime(trackTime);

        skeleton.justUpdate();

        // Runs after justUpdate so the claw's world position reflects this frame's pose.
        model.setItemHolderPos(clawBone.getWorldX(), clawBone.getWorldY());




    }

    @Override
    public void render(RenderingInterface renderingInterface, T model) {
        super.render(renderingInterface, model);

        if (!isVisible()) return;
        if(!canRender()) return;

        baseSlot.setAttachment(baseAttachment);
        baseShadowSlot.setAttachment(baseShadowAttachment);

        // The hand shadow is hidden only while the main pass draws and is restored afterwards.
        handShadowSlot.setAttachment(null); // dirty hack

        skeleton.justRender(renderingInterface, model);

        handShadowSlot.setAttachment(handShadowAttachment);
    }

    @Override
    public void renderCeilingLayer(RenderingInterface renderingInterface, T model) {
        super.renderCeilingLayer(renderingInterface, model);

        if (!isVisible()) return;
        if(!canRender()) return;

        // The base and its shadow are drawn by the main pass, so they are removed here and
        // restored after drawing.
        baseSlot.setAttachment(null);
        baseShadowSlot.setAttachment(null);

        skeleton.justUpdate();

        skeleton.justRender(renderingInterface, model);

        baseSlot.setAttachment(baseAttachment);
        baseShadowSlot.setAttachment(baseShadowAttachment);
    }

    @Override
    public <T extends Component> T copy() {
        return (T) new HandView<>();
    }

    @Override
    public <T extends Component> T set(T componentFrom) {
        super.set(componentFrom);
        Component.compatibleModelCheck(componentFrom, this);

        final HandView handView = (HandView) componentFrom;

        this.baseSlotName = handView.baseSlotName;
        this.baseSlotShadowName = handView.baseSlotShadowName;
        this.clawBoneName = handView.clawBoneName;

        skeleton.set(handView.skeleton);

        // The claw bone is looked up only once the skeleton resource is loaded.
        if(skeleton.skeletonResource != null && skeleton.getSkeletonResource().getResource() != null) {
            clawBone = skeleton.skeletonResource.getResource().findBone(clawBoneName);
        }


        return (T) this;
    }

    @Override
    public <T extends Component> T init() {
        super.init();

        // Each orientation maps to the animation named for travel toward it, such as EAST to
        // "west-east".
        rotationMap.put(Orientation.EAST, "west-east");
        rotationMap.put(Orientation.NORTH, "south-north");
        rotationMap.put(Orientation.WEST, "east-west");
        rotationMap.put(Orientation.SOUTH, "north-south");

        if (skeleton.getState().getData() != null) {
            currentTrack = skeleton.setAnimation(rotationMap.get(Orientation.EAST), false, false);
            clawBone = skeleton.skeletonResource.getResource().findBone(clawBoneName);

            skin = skeleton.getSkeletonResource().getResource().getSkin();

            // Resetting slots first ensures the attachments captured below are the setup-pose
            // ones.
            skeleton.getSkeletonResource().getResource().setSlotsToSetupPose();

            baseSlot = skeleton.skeletonResource.getResource().findSlot(baseSlotName);
            baseShadowSlot = skeleton.skeletonResource.getResource().findSlot(baseSlotShadowName);
            baseAttachment = baseSlot.getAttachment();
            baseShadowAttachment = baseShadowSlot.getAttachment();

            // The hand-shadow slot name is derived from the base slot name, for example
            // "base-fast" becomes "hand-shadow-fast".
            handShadowSlot = skeleton.skeletonResource.getResource().findSlot(baseSlotName.replace("base", "hand-shadow"));
            handShadowAttachment = handShadowSlot.getAttachment();

            // A base attachment name containing "fast" marks the hand as fast, which selects the
            // audio event in onStartProcessing.
            if(baseAttachment.getName().contains("fast")) {
                isFast = true;
            }
        }

        return (T) this;
    }

    @Override
    public void reset() {
        super.reset();

        // With the slots null, canRender is false until init runs again.
        baseAttachment = null;
        baseShadowAttachment = null;
        handShadowAttachment = null;

        baseSlot = null;
        baseShadowSlot = null;
        handShadowSlot = null;
    }

    protected boolean canRender() {
        // Every pass returns early unless the skin, both base slots and the claw bone are
        // resolved.
        return skin!= null && baseSlot != null && baseShadowSlot != null && clawBone != null;
    }

    /**
     * on network item rotate
     *
     * @param networkItemModel
     * @param fromOrientation
     * @param toOrientation
     */
    @Override
    public void onRotate(NetworkItemModel networkItemModel, Orientation fromOrientation, Orientation toOrientation) {
        super.onRotate(networkItemModel, fromOrientation, toOrientation);

        if (skeleton.getState().getData() != null) {
            // Starts the animation for the new orientation, which the shadow pass then scrubs.
            currentTrack = skeleton.setAnimation(rotationMap.get(toOrientation), false, false);
        }
    }

    @Override
    public void onStartProcessing(NetworkItemModel networkItemModel) {
        super.onStartProcessing(networkItemModel);

        // audio event ids for the fast and slow hand
        if(isFast) {
            postEvent(WwiseCatalogue.EVENTS.DEVICE_FAST_HAND_MOVE);
        } else {
            postEvent(WwiseCatalogue.EVENTS.DEVICE_HAND_MOVE);
        }
    }
}
