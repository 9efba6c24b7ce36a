/*
 * Fades blueprint devices shown inside the selected building in and out, and times each device's
 * own animation. A single global alpha lives in the x component of a Vector3 that tweens move
 * toward 1 on animateIn and toward 0 on animateOut. Devices are filed by grid position, and only
 * the last one added at each position is rendered; that list is rebuilt lazily behind a dirty
 * flag. animateIn gives each rendered device a negative start time based on its height,
 * updateBlueprintDevicesParameters advances those times and hands visibility to the active render
 * behaviour, and animateOut removes the building's devices once its fade ends.
 */
package com.dralevia.sandship.game.building;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.game.rendering.systems.BlueprintRenderBehaviourController;
import com.dralevia.sandship.game.rendering.systems.BlueprintRenderMode;
import com.dralevia.sandship.game.rendering.systems.blueprintRenderBehaviours.BlueprintRenderBehaviour;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceViewComponent;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.IBlueprintRenderController;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.tween.Tween;
import com.dralevia.tween.TweenCompletionListener;
import com.dralevia.tween.controllers.Vector3TweenController;

public class BlueprintRenderController implements IBlueprintRenderController {

    /**
     * Reported through getDeviceUpDownTotalTime and also one of the terms of blueprintAnimateTime.
     */
    private final float deviceUpDownTotalTime = 0.35f;

    /**
     * Stored by each animateIn call and read back through shouldJumpOnAnimateIn.
     */
    private boolean shouldJump;

    /**
     * Only x is used: it is the global alpha returned by getGlobalAlpha, starting at 1 and driven
     * by the MOVE_TO_X tweens.
     */
    private Vector3 alphaContainer = new Vector3(1, 0, 0);

    /**
     * Holds the current BlueprintRenderMode behaviour that decides which rendered devices are
     * visible.
     */
    private BlueprintRenderBehaviourController behaviourController = new BlueprintRenderBehaviourController();

    /**
     * Upper bound of each device's trackTime and the spread of start delays in animateIn: (0.35 *
     * 3 + 0.4 + 0.35) / 1.5 = 1.8 / 1.5 = 1.2 seconds.
     */
    private final float blueprintAnimateTime = (deviceUpDownTotalTime * 3 + (4 / 10f) + deviceUpDownTotalTime) / 1.5f;

    /**
     * Each position keeps a stack of devices in insertion order; only its last element is
     * rendered, so a later device at the same position hides earlier ones until it is removed.
     */
    private ObjectMap<Position, Array<EngineComponent<NetworkItemModel, DeviceViewComponent>>> positionToDevicesMap = new ObjectMap<>();

    /**
     * Collects the devices that the latest animateOut call will remove when its fade completes.
     */
    private Array<EngineComponent<NetworkItemModel, DeviceViewComponent>> tempAnimateOutArray = new Array<>();

    /**
     * Set by every add or remove so that the next getDevicesRenderingArray call rebuilds
     * tempRenderArray.
     */
    private boolean reinitRenderArray = false;
    /**
     * Cached render list, cleared and refilled in place, so a caller holding it sees each rebuild.
     */
    private Array<EngineComponent<NetworkItemModel, DeviceViewComponent>> tempRenderArray = new Array<>();

    /**
     * Callbacks fired from the completion of the alpha tweens started by animateIn and animateOut.
     */
    public interface AnimationEndListener {
        void onAnimateIn();

        void onAnimateOut();
    }

    public void animateIn(boolean jump) {
        // Passes no listener, so completion fires no callback.
        animateIn(jump, null);
    }

    public void animateIn(boolean jump, AnimationEndListener animationEndListener) {
        // Recorded first, so shouldJumpOnAnimateIn reflects this call even when no building is
        // selected.
        this.shouldJump = jump;
        // Raises the global alpha from its current value to 1 over 0.8 seconds; the listener runs
        // only when the tween completes.
        Tween<Vector3> tween = Sandship.API().Tween().Tween(alphaContainer, Vector3TweenController.MOVE_TO_X)
                .duration(0.8f)
                .target(1f)
                .interp(Interpolation.linear)
                .completion(new TweenCompletionListener<Vector3>() {
                    @Override
                    public void onTweenComplete(Tween<Vector3> tween) {
                        if(animationEndListener != null) {
                            animationEndListener.onAnimateIn();
                        }
                    }
                });
        Sandship.API().Tween().startTweenNow(tween);

        IBuildingController buildingController = Sandship.API().Ship().getSelectedBuildingController();
        // Device timing is reset only while inside a selected building; otherwise only the alpha
        // tween runs.
        if (buildingController != null && Sandship.API().Game().getGameState() == GameState.INSIDE) {
            BuildingModel buildingModel = buildingController.getBlueprintBuilding().getModelComponent();
            BuildingModel model = buildingModel;
            // Cast to int, so a fractional height is truncated before it is used as the divisor.
            int buildingModelHeight = (int) model.getInsideSize().getHeight();

            for (EngineComponent<NetworkItemModel, DeviceViewComponent> ec : getDevicesRenderingArray()) {
                float yPos = ec.getModelComponent().getPosition().getY();
                // Fraction of the building height above the device, so lower devices get a larger
                // delay: with height 10, a device at y 0 gives 1 and one at y 5 gives 0.5.
                float time = 1 - (yPos / (float) buildingModelHeight);

                // Negative times count up toward 0 in updateBlueprintDevicesParameters; with the
                // values above trackTime becomes -1.2 for y 0 and -0.6 for y 5, so higher devices
                // reach 0 sooner.
                ec.getViewComponent().trackTime = -(time * blueprintAnimateTime);
            }
        }
    }

    public void animateOut(float time) {
        animateOut(time, null);
    }

    public void animateOut(float time, AnimationEndListener animationEndListener) {
        // Each call takes a fresh array, which is read again when its tween completes.
        tempAnimateOutArray = new Array<>();
        IBuildingController buildingController = Sandship.API().Ship().getSelectedBuildingController();

        // Outside a selected building the array stays empty, so the fade still runs but no devices
        // are removed.
        if (buildingController != null && Sandship.API().Game().getGameState() == GameState.INSIDE) {

            BuildingModel buildingModel = buildingController.getBlueprintBuilding().getModelComponent();
            BuildingModel model = buildingModel;
            // Takes every device component of the blueprint building's model, not just the
            // rendered ones.
            tempAnimateOutArray.addAll(model.getEngineComponents());
        }

        animateOut(time, animationEndListener, tempAnimateOutArray);
    }

    private void animateOut(float time, AnimationEndListener animationEndListener,
                            Array<EngineComponent<NetworkItemModel, DeviceViewComponent>> animateOutArray) {
        // Lowers the global alpha to 0 over the given time in seconds.
        Tween<Vector3> tween = Sandship.API().Tween().Tween(alphaContainer, Vector3TweenController.MOVE_TO_X)
                .duration(time)
                .target(0f)
                .interp(Interpolation.linear)
                .completion(new TweenCompletionListener<Vector3>() {
                    @Override
                    public void onTweenComplete(Tween<Vector3> tween) {
                        // get rid of the devices
                        removeRenderingDevices(animateOutArray);
                        // Emptied after removal so the held array does not keep the devices.
                        animateOutArray.clear();
                        // The listener runs after removal, so its callback already sees the
                        // position map without these devices.
                        if(animationEndListener != null) {
                            animationEndListener.onAnimateOut();
                        }
                    }
                });
        Sandship.API().Tween().startTweenNow(tween);
    }

    public void setBlueprintRenderingMode(BlueprintRenderMode mode) {
        // The new mode takes effect on the next resolveDeviceVisibility call.
        behaviourController.setCurrentMode(mode);
    }

    public BlueprintRenderBehaviour getCurrentMode() {
        return behaviourController.getCurrentMode();
    }

    public void updateBlueprintDevicesParameters() {
        for (EngineComponent<NetworkItemModel, DeviceViewComponent> ec : getDevicesRenderingArray()) {
            // Advances by the last frame's delta time from libGDX, so this is meant to run once
            // per rendered frame.
            ec.getViewComponent().trackTime += Gdx.graphics.getDeltaTime();
            // Clamped to [-5, 1.2]: a time never passes blueprintAnimateTime, and delays longer
            // than 5 seconds are cut to -5.
            ec.getViewComponent().trackTime = MathUtils.clamp(ec.getViewComponent().trackTime, -5, blueprintAnimateTime);
        }
        resolveDeviceVisibility();
    }

    private void resolveDeviceVisibility() {
        IBuildingController buildingController = Sandship.API().Ship().getSelectedBuildingController();

        if (buildingController != null && Sandship.API().Game().getGameState() == GameState.INSIDE) {
            BlueprintRenderBehaviour currentMode = behaviourController.getCurrentMode();
            // Passes the selected building, not the blueprint building used in animateIn and
            // animateOut, together with the cached render list.
            currentMode.resolveDeviceVisibility(buildingController.getBuilding(), getDevicesRenderingArray());
        }
    }

    @Override
    public void addToDevicePositionMap(EngineComponent<NetworkItemModel, DeviceViewComponent> deviceEC) {
        Position deviceEcPosition = deviceEC.getModelComponent().getPosition();
        // The first device at a position creates that position's stack.
        if (!positionToDevicesMap.containsKey(deviceEcPosition)) {
            Array<EngineComponent<NetworkItemModel, DeviceViewComponent>> engineComponents = new Array<>();
            positionToDevicesMap.put(deviceEcPosition, engineComponents);
        }

        // Appends, so adding the same component twice stores it twice, and it then needs two
        // removals.
        positionToDevicesMap.get(deviceEC.getModelComponent().getPosition()).add(deviceEC);
        reinitRenderArray = true;
    }

    @Override
    public void removeFromDevicePositionMap(EngineComponent<NetworkItemModel, DeviceViewComponent> deviceEC) {
        // Uses the device's current position, so the device must still sit where it was when it
        // was added.
        Position deviceEcPosition = deviceEC.getModelComponent().getPosition();
        removeFromDevicePositionMap(deviceEC, deviceEcPosition);
    }

    private void removeFromDevicePositionMap(EngineComponent<NetworkItemModel, DeviceViewComponent> deviceEC,
                                             Position deviceEcPosition) {
        // Matches by identity and removes only the first occurrence; a position that never
        // received a device has no stack here, so removal must follow an add at the same position.
        positionToDevicesMap.get(deviceEcPosition).removeValue(deviceEC, true);
        reinitRenderArray = true;
    }

    private void removeRenderingDevices(Array<EngineComponent<NetworkItemModel, DeviceViewComponent>> animateOutArray) {
        // Goes through the public overload, which looks each device up by its position at the
        // moment the fade ends.
        for(EngineComponent<NetworkItemModel, DeviceViewComponent> ec : animateOutArray) {
            removeFromDevicePositionMap(ec);
        }
    }

    /**
     * Removes one device per data entry: the last one filed at that entry's position, which is the
     * one being rendered.
     */
    public void removeRenderingDevicesData(Array<UserGameDataPacket.BuildingDeviceData> buildingDeviceDataArray) {
        for (UserGameDataPacket.BuildingDeviceData deviceData : buildingDeviceDataArray) {
            Position position = deviceData.getPosition();
            Array<EngineComponent<NetworkItemModel, DeviceViewComponent>> ecArray = positionToDevicesMap.get(position);
            // Requires a non-empty stack at the position, since the last index is taken without a
            // check.
            int index = ecArray.size - 1;
            ecArray.removeIndex(index);
            reinitRenderArray = true;
        }
    }

    @Override
    public boolean shouldBlueprintDevicesMove() {
        return Sandship.API().Ship().getSelectedBuildingController() != null
                && !Sandship.API().Ship().getSelectedBuildingController().hasPuzzleBuildingManager();
    }

    @Override
    public Array<EngineComponent<NetworkItemModel, DeviceViewComponent>> getDevicesRenderingArray() {
        // Rebuilds only after an add or remove; otherwise the previous list is returned unchanged.
        if(reinitRenderArray) {
            // re-init
            tempRenderArray.clear();
            for (Array<EngineComponent<NetworkItemModel, DeviceViewComponent>> ecArray : positionToDevicesMap.values()) {
                // Stacks emptied by removals stay in the map and are skipped here.
                if(!ecArray.isEmpty()) {
                    EngineComponent<NetworkItemModel, DeviceViewComponent> ec;
                    int index = ecArray.size - 1;
                    // The last element is the most recently added device at that position, so at
                    // most one device per position is rendered; list order follows the map's
                    // iteration order.
                    ec = ecArray.get(index);
                    tempRenderArray.add(ec);
                }
            }
            reinitRenderArray = false;
        }
        return tempRenderArray;
    }

    @Override
    public float getGlobalAlpha() {
        // Stays between 0 and 1, since it starts at 1 and both tween targets lie in that range
        // with linear interpolation.
        return alphaContainer.x;
    }

    @Override
    public boolean shouldJumpOnAnimateIn() {
        return shouldJump;
    }

    /**
     *
     * @return the time takes to move up and down OVERALL (up + down) (not a single move)
     */
    @Override
    public float getDeviceUpDownTotalTime() {
        return deviceUpDownTotalTime;
    }
}
