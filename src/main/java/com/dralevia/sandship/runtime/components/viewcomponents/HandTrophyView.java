/*
 * Variant of the hand view for trophy hands. The shadow pass poses the skeleton so the animation
 * runs forward through delivery and return, and snaps instead of blending whenever the target
 * frame moves backwards. A flag set by building start and stop events, and cleared on reset, makes
 * a tap play an "error" animation while the building is not running.
 */
package com.dralevia.sandship.runtime.components.viewcomponents;

import com.badlogic.gdx.math.MathUtils;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.HandModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.HandTrophyModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;

@ViewCompatibility(compatibleRootModelClass = HandTrophyModel.class)
public class HandTrophyView extends HandView<HandTrophyModel> {

    /**
     * True only between onBuildingStartExecution and onBuildingStopExecution; reset clears it.
     */
    private transient boolean isBuildingRunning = false;

    @Override
    public <T extends Component> T copy() {
        return (T) new HandTrophyView();
    }

    @Override
    public <T extends Component> T set(T componentFrom) {
        super.set(componentFrom);
        Component.compatibleModelCheck(componentFrom, this);

        HandView other = (HandTrophyView) componentFrom;
        skeleton.set(other.skeleton);

        return (T) this;
    }

    /**
     * Replaces the parent's shadow pass entirely; super.renderShadowLayer is not called here.
     */
    @Override
    public void renderShadowLayer(RenderingInterface renderingInterface, HandTrophyModel model) {
        if (!isVisible()) return;
        if(!canRender()) return;

        float shadowSizeX = 0.5f;
        float shadowSizeY = 0.2f;


        skeleton.getTransform().setPosition(getTransform().position.getX() + shadowSizeX, getTransform().position.getY() + shadowSizeY);

        float currentTravelDistance = model.getCurrentTravelDistance();
        float travelRatio = currentTravelDistance / model.getLength();
        HandModel.HandState currentState = model.getCurrentState();
        currentTrack.setTimeScale(0f);

        float frame = 0f;


        float p1Time = 16f / 30f;
        switch (currentState) {
            case DELIVERING:
                frame = travelRatio * p1Time;
                break;
            case RETURNING:
                // Unlike the parent, returning continues forward: at travel ratio 0.5 the frame is
                // 16/30 + 0.5 × 16/30 ≈ 0.8.
                frame = p1Time + travelRatio * p1Time;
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

        float trackTime = MathUtils.lerp(previousFrame, currentFrame, Math.min(frameTimeCounter / (1f / 20f), 1f));
        // Frames can reach 2 × 16/30 ≈ 1.07 at the end of the return, so the clamp caps the track
        // time at 1 rather than 16/30.
        trackTime = MathUtils.clamp(trackTime, 0f, 1f);

        // When the frame drops, for example from 1.0 back to 0 on leaving RETURNING, the track
        // jumps straight to the new frame instead of blending backwards.
        if (previousFrame > currentFrame) {
            trackTime = MathUtils.clamp(currentFrame, 0f, 1f);
        }

        currentTrack.setTrackTime(trackTime);

        skeleton.justUpdate();

        // Published after justUpdate so the model's item holder follows the posed claw.
        model.setItemHolderPos(clawBone.getWorldX(), clawBone.getWorldY());


    }

    @Override
    public void render(RenderingInterface renderingInterface, HandTrophyModel model) {

        super.render(renderingInterface, model);
    }

    @Override
    public void onBuildingStartExecution() {
        super.onBuildingStartExecution();

        isBuildingRunning = true;
    }

    @Override
    public void onBuildingStopExecution() {
        super.onBuildingStopExecution();

        isBuildingRunning = false;
    }

    @Override
    public void reset() {
        super.reset();

        isBuildingRunning = false;
    }

    @Override
    public void onTap(NetworkItemModel model) {
        super.onTap(model);

        // Tapping an idle trophy hand plays "error" with the boolean arguments false and true
        // passed to setAnimation.
        if(!isBuildingRunning) {
            skeleton.setAnimation("error", true, false);
        }
    }
}
