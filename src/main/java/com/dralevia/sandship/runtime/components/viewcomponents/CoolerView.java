/*
 * Draws a cooler-type device as a Spine skeleton raised 0.30 above the device position, plus one
 * of three shadow sprites chosen by orientation. init builds two lookups from orientation to idle
 * and working animation names; the start and stop execution callbacks switch the looping track-0
 * animation between them and post start or stop sounds, and rotation picks the animation for the
 * new orientation according to the executing flag. render records the current orientation, which
 * the execution callbacks need: before the first render they change only the flag, with no
 * animation or sound. The sound set depends on whether the skeleton data is named
 * "device-ice-cannon".
 */
package com.dralevia.sandship.runtime.components.viewcomponents;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.audio.WwiseCatalogue;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.CoolerModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;

@ViewCompatibility(compatibleRootModelClass = CoolerModel.class)
public class CoolerView extends DeviceViewComponent<CoolerModel> {

    @EditorProperty(description = "Skeleton", name = "Skeleton")
    private SkeletonView skeleton = new SkeletonView();

    /**
     * Shared by EAST and WEST; WEST draws it mirrored.
     */
    @EditorProperty(description = "Horizontal shadow", name = "Horizontal shadow")
    private SpriteView horizontalShadow = new SpriteView();

    @EditorProperty(description = "Vertical shadow", name = "Vertical shadow")
    private SpriteView verticalShadow = new SpriteView();

    @EditorProperty(description = "Vertical shadow up", name = "Vertical shadow up")
    private SpriteView verticalShadowUp = new SpriteView();

    /**
     * Built in init and null before it, so onRotate and the execution callbacks need init to have
     * run first.
     */
    private transient ObjectMap<Orientation, String> idleAnimationMap;
    private transient ObjectMap<Orientation, String> workingAnimationMap;

    /**
     * Written on every render, even while hidden; null until the first render.
     */
    private transient Orientation currentOrientation;

    /**
     * True between execution start and stop.
     */
    private transient boolean executing;


    @Override
    public void renderShadowLayer(RenderingInterface renderingInterface, CoolerModel model) {
        // Called before the visibility check, so it runs for hidden views as well.
        updateTransformPosition(model);

        if (!isVisible()) return;

        Orientation dir = model.getOrientation();
        // EAST resets the flip because the horizontal shadow is shared with WEST, which sets it;
        // NORTH and SOUTH each use their own vertical sprite.
        switch (dir) {
            case EAST:
                horizontalShadow.setFlipX(false);
                horizontalShadow.getTransform().position.setFrom(getTransform().position);
                horizontalShadow.render(renderingInterface, model);
                break;
            case NORTH:
                verticalShadowUp.getTransform().position.setFrom(getTransform().position);
                verticalShadowUp.render(renderingInterface, model);
                break;

            case WEST:
                horizontalShadow.setFlipX(true);
                horizontalShadow.getTransform().position.setFrom(getTransform().position);
                horizontalShadow.render(renderingInterface, model);
                break;
            case SOUTH:
                verticalShadow.getTransform().position.setFrom(getTransform().position);
                verticalShadow.render(renderingInterface, model);
                break;
        }
    }

    @Override
    public void renderBehindParticles(RenderingInterface renderingInterface, CoolerModel model) {
        super.renderBehindParticles(renderingInterface, model);
        skeleton.renderBehindParticles(renderingInterface, model);
    }

    @Override
    public void renderInfrontParticles(RenderingInterface renderingInterface, CoolerModel model) {
        super.renderInfrontParticles(renderingInterface, model);
        skeleton.renderInfrontParticles(renderingInterface, model);
    }

    @Override
    public void render(RenderingInterface renderingInterface, CoolerModel model) {
        super.render(renderingInterface, model);
        // Recorded before the visibility check so execution callbacks know the orientation of a
        // hidden cooler too.
        currentOrientation = model.getOrientation();
        if (!isVisible()) return;
        Position position = getTransform().position;
        // Skeleton is raised 0.30 above the device: a device at (2, 5) draws it at (2, 5.30).
        skeleton.getTransform().setPosition(position.getX(), position.getY() + 0.30f);
        skeleton.render(renderingInterface, model);
    }


    @Override
    public <T extends Component> T copy() {
        return (T) new CoolerView();
    }

    @Override
    public <T extends Component> T set(T source) {
        // Copies the skeleton and the three shadows; the animation maps, orientation and executing
        // flag are not copied, and init rebuilds the maps.
        super.set(source);
        Component.compatibleModelCheck(source, this);
        CoolerView other = (CoolerView) source;

        skeleton.set(other.skeleton);
        horizontalShadow.set(other.horizontalShadow);
        verticalShadow.set(other.verticalShadow);
        verticalShadowUp.set(other.verticalShadowUp);


        return (T) this;
    }

    @Override
    public <T extends Component> T init() {
        super.init();

        // Each orientation maps to a skeleton animation name; the working map below uses the same
        // keys.
        idleAnimationMap = new ObjectMap<>();

        idleAnimationMap.put(Orientation.EAST, "east-idle");
        idleAnimationMap.put(Orientation.WEST, "west-idle");
        idleAnimationMap.put(Orientation.SOUTH, "south-idle");
        idleAnimationMap.put(Orientation.NORTH, "north-idle");

        workingAnimationMap = new ObjectMap<>();

        workingAnimationMap.put(Orientation.EAST, "east-working");
        workingAnimationMap.put(Orientation.WEST, "west-working");
        workingAnimationMap.put(Orientation.SOUTH, "south-working");
        workingAnimationMap.put(Orientation.NORTH, "north-working");


        if(skeleton.getState().getData() != null) {
            // Starts on east-idle whatever the model's orientation; the next rotate or execution
            // callback replaces it.
            skeleton.getState().setAnimation(0, "east-idle", true);
        }
        return (T) this;
    }

    @Override
    public void onRotate(NetworkItemModel model, Orientation previousOrientation, Orientation newOrientation) {
        super.onRotate(model, previousOrientation, newOrientation);
        if(skeleton.getState().getData() != null) {
            // Rotating switches to the working or idle animation for the new orientation.
            ObjectMap<Orientation, String> animationMap = executing ? workingAnimationMap : idleAnimationMap;
            skeleton.getState().setAnimation(0, animationMap.get(newOrientation), true);
        }
    }

    @Override
    public void onBuildingStartExecution() {
        super.onBuildingStartExecution();
        // Set even when no orientation is known yet, so a later rotate still picks the working
        // animation.
        executing = true;
        if(currentOrientation != null){
            skeleton.getState().setAnimation(0, workingAnimationMap.get(currentOrientation), true);
            playAudio();
        }
    }

    @Override
    public void onBuildingStopExecution() {
        super.onBuildingStopExecution();
        executing = false;
        if(currentOrientation != null){
            skeleton.getState().setAnimation(0, idleAnimationMap.get(currentOrientation), true);
            stopAudio();
        }
    }

    private void playAudio(){
        // Exact name match on the skeleton data; any other skeleton name gets the heat gun events.
        if(skeleton.getState().getData().getSkeletonData().getName().equals("device-ice-cannon")){
            postEvent(WwiseCatalogue.EVENTS.DEVICE_ICE_GUN_START);
        } else {
            postEvent(WwiseCatalogue.EVENTS.DEVICE_HEAT_GUN_START);
        }
    }

    private void stopAudio(){
        if(skeleton.getState().getData().getSkeletonData().getName().equals("device-ice-cannon")){
            postEvent(WwiseCatalogue.EVENTS.DEVICE_ICE_GUN_STOP);
        } else {
            postEvent(WwiseCatalogue.EVENTS.DEVICE_HEAT_GUN_STOP);
        }
    }

    /**
     * Resume replays the start sound only; the animation and executing flag are left unchanged.
     */
    @Override
    public void onExecutionResume() {
        super.onExecutionResume();
        playAudio();
    }

}
