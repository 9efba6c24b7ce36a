/*
 * Animates an exporter device and draws its output belt piece. A four-value state, set from
 * execution start and stop and from the visual velocity multiplier, chooses a skeleton animation
 * and posts a stuck or unstuck audio event; on the server or with no loaded skeleton only the
 * state is recorded. A door attachment read from the skeleton during set is cleared when a
 * north-facing slot connects and put back on disconnect or rotation. The belt and shadow layers
 * draw a partial belt through the injected ConveyorView when the model is connected to a belt.
 */
package com.dralevia.sandship.runtime.components.viewcomponents;

import com.badlogic.gdx.math.MathUtils;
import com.dralevia.sandship.runtime.audio.WwiseCatalogue;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.attachments.Attachment;
import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.InjectedComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.OutputContainerModel;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;

@ViewCompatibility(compatibleRootModelClass = OutputContainerModel.class)
public class ExporterDeviceView extends DeviceViewComponent<OutputContainerModel> {

    /**
     * NON_WORKING when execution stops, FULL_SPEED at multiplier 1, STUCK at 0 and SLOWED for any
     * other multiplier.
     */
    private enum ExporterState {
        NON_WORKING, FULL_SPEED, SLOWED, STUCK
    }

    @EditorProperty(description = "Skeleton", name = "Skeleton")
    private final SkeletonView skeleton = new SkeletonView();

    @EditorProperty(description = "Conveyor View", name = "Conveyor View")
    private final InjectedComponent<ConveyorView> conveyorInjectedView = new InjectedComponent<>();

    private transient ExporterState state = ExporterState.NON_WORKING;
    private final transient String doorAttachmentName;
    /**
     * Attachment found in the door slot during set, held so setDoor can put it back after
     * removeDoor empties the slot; it stays null until set runs with a loaded skeleton.
     */
    private transient Attachment doorAttachment;

    public ExporterDeviceView() {
        doorAttachmentName = "device-exporter-door";
    }

    @Override
    public <U extends Component> U init() {
        // The state is recorded before superclass init even when the skeleton is not yet loaded
        // and no animation can play.
        configureStateAndAnimation(ExporterState.NON_WORKING);
        return super.init();
    }

    @Override
    public <U extends Component> U set(U other) {
        super.set(other);
        Component.compatibleModelCheck(other, this);

        ExporterDeviceView view = (ExporterDeviceView) other;

        skeleton.set(view.skeleton);
        conveyorInjectedView.set(view.conveyorInjectedView);

		// Reads the door attachment after the skeleton state has been copied, so it comes from the
		// source view's skeleton state.
		Skeleton resource = skeleton.getSkeletonResource().getResource();
		if (resource != null) {
			this.doorAttachment = resource
				.findSlot(doorAttachmentName)
				.getAttachment();
		}

        return (U) this;
    }

    @Override
    public <U extends Component> U copy() {
        return (U) new ExporterDeviceView();
    }

    @Override
    public void onVisualVelocityMultiplierSet(NetworkItemModel model, float velocityMultiplier) {
        super.onVisualVelocityMultiplierSet(model, velocityMultiplier);

        // MathUtils.isEqual compares within a small tolerance, so 1.0 gives FULL_SPEED, 0.0 gives
        // STUCK and 0.5 gives SLOWED. Each branch reconfigures only on a state change, so repeated
        // calls with the same speed don't restart the animation or repost the audio event.
        if (MathUtils.isEqual(velocityMultiplier, 1f)) {
            if (!state.equals(ExporterState.FULL_SPEED)) {
                configureStateAndAnimation(ExporterState.FULL_SPEED);
            }
        } else if (MathUtils.isEqual(velocityMultiplier, 0f)) {
            if (!state.equals(ExporterState.STUCK)) {
                configureStateAndAnimation(ExporterState.STUCK);
            }
        } else {
            if (!state.equals(ExporterState.SLOWED)) {
                configureStateAndAnimation(ExporterState.SLOWED);
            }
        }
    }

    @Override
    public void onRotate(NetworkItemModel model, Orientation oldOrientation, Orientation newOrientation) {
        super.onRotate(model, oldOrientation, newOrientation);
        // The door is restored and the current state's animation replayed, so both apply to the
        // rotated skeleton.
        setDoor();
        configureStateAndAnimation(state);
    }

    @Override
    public void onBuildingStopExecution() {
        super.onBuildingStopExecution();
        configureStateAndAnimation(ExporterState.NON_WORKING);
    }

    @Override
    public void onBuildingStartExecution() {
        super.onBuildingStartExecution();
        configureStateAndAnimation(ExporterState.FULL_SPEED);
    }

    @Override
    public void onSlotDisconnect(NetworkItemModel model) {
        super.onSlotDisconnect(model);
        // Only a north-facing model changes the door; other orientations leave it as it is.
        if (model.getOrientation().equals(Orientation.NORTH)) {
            setDoor();
        }
    }

    @Override
    public void onSlotConnect(NetworkItemModel model) {
        super.onSlotConnect(model);
        if (model.getOrientation().equals(Orientation.NORTH)) {
            removeDoor();
        }
    }

    @Override
    public void renderBeltLayer(RenderingInterface ri, OutputContainerModel model) {
        super.renderBeltLayer(ri, model);

		// Hidden views skip the belt after the superclass layer has run.
		if (!isVisible()) return;

        if (model.isConnectedToBelt()) {
            renderBelt(ri, model, false);
        }
    }

	private void setDoor() {
		Skeleton resource = skeleton.getSkeletonResource().getResource();
		if (resource != null) {
			resource.findSlot(doorAttachmentName).setAttachment(doorAttachment);
		}
	}

	private void removeDoor() {
		Skeleton resource = skeleton.getSkeletonResource().getResource();
		if (resource != null) {
			resource.findSlot(doorAttachmentName).setAttachment(null);
		}
	}

    @Override
    public void renderShadowLayer(RenderingInterface ri, OutputContainerModel model) {
        super.renderShadowLayer(ri, model);

		if (!isVisible()) return;

        if (model.isConnectedToBelt()) {
            renderBelt(ri, model, true);
        }
    }

    /**
     * Uses the model's orientation for both orientation arguments; shadow chooses the shadow draw
     * over the belt draw, and nothing is drawn without an injected conveyor.
     */
    private void renderBelt(RenderingInterface ri, OutputContainerModel model, boolean shadow) {
        ConveyorView conveyorView = conveyorInjectedView.getComponent();
        if (conveyorView == null) return;

        Orientation outputOrientation = model.getOrientation();

        if (shadow) {
            conveyorView.renderPartialBeltShadow(ri, outputOrientation, outputOrientation, model, this);
        } else {
            conveyorView.renderPartialBelt(ri, outputOrientation, outputOrientation, model, this);
        }
    }

    private void configureStateAndAnimation(ExporterState state) {
        // The state is stored first so the early returns below still leave it current for later
        // comparisons and rotations.
        this.state = state;

        if (SandshipRuntime.isServer) return;

        if (skeleton.getSkeletonResource().getResource() == null) return;

        String animationName = null;

        // Each state maps to one animation name; only STUCK posts the stuck event, and every other
        // state posts unstuck.
        switch (state) {
            case NON_WORKING -> {
                resetAudio();
                animationName = "not-working";
            }
            case FULL_SPEED -> {
                resetAudio();
                animationName = "normal-idle";
            }
            case SLOWED -> {
                resetAudio();
                animationName = "warning-idle";
            }
            case STUCK -> {
                stuckAudio();
                animationName = "danger-idle";
            }
        }

        skeleton.setAnimation(animationName, true, false);
    }

    private void resetAudio() {
        postEvent(WwiseCatalogue.EVENTS.DEVICE_EXPORTER_UNSTUCK);
    }

    private void stuckAudio() {
        postEvent(WwiseCatalogue.EVENTS.DEVICE_EXPORTER_STUCK);
    }

    /**
     * Resets the state and posts the unstuck event without changing the animation.
     */
    @Override
    public void reset() {
        super.reset();
        state = ExporterState.NON_WORKING;
        resetAudio();
    }
}
