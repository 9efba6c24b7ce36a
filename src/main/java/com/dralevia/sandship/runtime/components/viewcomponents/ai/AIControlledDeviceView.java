/*
 * Chooses where an AI-driven device is drawn and animates its on-screen position between tiles.
 * onSpawn seeds the private render position from the model. onMove snaps that position to the
 * start point and, on clients only, tweens it to the target. getRenderPosition(S) returns the
 * model's translation position while translating, this tweened position when movement is enabled,
 * and otherwise the model's own position.
 */
package com.dralevia.sandship.runtime.components.viewcomponents.ai;

import com.badlogic.gdx.math.Interpolation;
import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceViewComponent;
import com.dralevia.tween.controllers.PositionTweenController;

@ViewCompatibility(compatibleRootModelClass = NetworkItemModel.class)
public class AIControlledDeviceView<S extends NetworkItemModel> extends DeviceViewComponent<S> {

    private transient Position renderPosition = new Position();
    /**
     * Read by subclasses; AIDeviceSingleSkeletonView mirrors its orientation and passes this flag
     * to its skeleton when playing animations.
     */
    protected transient boolean isReverse = false;
    /**
     * Duration given to each move tween; reset restores the 0.3 default.
     */
    protected transient float moveTweenTime = 0.3f;

    public Position getRenderPosition() {
        return renderPosition;
    }

    public void setReverse(boolean reverse) {
        isReverse = reverse;
    }

    public void setMoveTweenTime(float moveTweenTime) {
        this.moveTweenTime = moveTweenTime;

    }

    @Override
    public <U extends Component> U set(U from) {
        super.set(from);

        Component.compatibleModelCheck(from, this);

        AIControlledDeviceView other = (AIControlledDeviceView) from;

        return (U) this;
    }

    @Override
    public Position getRenderPosition(S model) {
        // Translation takes precedence over movement, and with movement disabled the tweened
        // position is ignored.
        if (model.isTranslating()) {
            return model.getTranslationPosition();
        }

        if (model.getAiDeviceModel().getMovementConfig().isMovementEnabled()) {
            return renderPosition;
        }

        return model.getPosition();
    }


    @Override
    public void onSpawn(NetworkItemModel model) {
        super.onSpawn(model);

        setAudioEnabled(true);

        // Seeds the tweened position so a device with movement enabled is drawn at its spawn point
        // before its first move.
        renderPosition.setFrom(model.getPosition());
    }

    @Override
    public <U extends Component> U copy() {
        AIControlledDeviceView<NetworkItemModel> view = new AIControlledDeviceView<NetworkItemModel>();

        return (U) view;
    }

    @Override
    public <U extends Component> U init() {
        return super.init();
    }

    @Override
    public void onMove(NetworkItemModel model, float fromX, float fromY, float targetX, float targetY) {
        super.onMove(model, fromX, fromY, targetX, targetY);

        // The position is set to the start point before tweening, so each move animates from
        // fromX, fromY wherever the previous move left it.
        renderPosition.set(fromX, fromY);

        // Servers skip the tween, which leaves renderPosition at the start point there.
        if (!SandshipRuntime.isServer) {
            SandshipRuntime.Tween.Tween(renderPosition, PositionTweenController.MOVE_TO_XY)
                    .duration(moveTweenTime)
                    .interp(Interpolation.fade)
                    .target(targetX, targetY)
                    .startNow();
        }

    }

    @Override
    public void reset() {
        super.reset();
        isReverse = false;
        moveTweenTime = 0.3f;

    }
}
