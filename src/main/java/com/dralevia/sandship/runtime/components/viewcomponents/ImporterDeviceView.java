/*
 * Drives an importer device's Spine skeleton from device and building events. A four-value state
 * picks a looping idle animation, chosen from the visual velocity multiplier and from building
 * start and stop. The door attachment is captured from the skeleton in set. It is removed when a
 * slot connects while the device faces SOUTH, and put back on disconnect or rotation. The belt and
 * shadow passes draw a partial belt through the injected conveyor view, but only when the model
 * reports a belt connection. The state is transient and returns to NON_WORKING in init and reset.
 */
package com.dralevia.sandship.runtime.components.viewcomponents;

import com.badlogic.gdx.math.MathUtils;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.attachments.Attachment;
import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.InjectedComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.InputContainerModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;

@ViewCompatibility(compatibleRootModelClass = InputContainerModel.class)
public class ImporterDeviceView extends DeviceViewComponent<InputContainerModel> {

	@EditorProperty(description = "Skeleton", name = "Skeleton")
	private final SkeletonView skeleton = new SkeletonView();

	@EditorProperty(name = "Conveyor View", description = "Conveyor View")
	private final InjectedComponent<ConveyorView> conveyorInjectedView = new InjectedComponent<>();

	/******************************************************************************
	 *  State.
	 *****************************************************************************/
	private transient ImporterState state = ImporterState.NON_WORKING;
	/**
	 * NON_WORKING is the default and the value after reset; the other three are reached from the
	 * velocity multiplier or from building execution starting.
	 */
	private enum ImporterState {
		NON_WORKING, WORKING, SLOWED, DANGER
	}
	/**
	 * Every door lookup uses this slot name and calls findSlot's result directly, so any skeleton
	 * given to this view needs a slot of this name.
	 */
	private final transient String doorAttachmentName = "device-importer-door";
	/**
	 * Kept so that setDoor can restore the attachment after removeDoor has cleared the slot to
	 * null.
	 */
	private transient Attachment doorAttachment;

	/****************************************************************************
	 *  Component logic below
	 ***************************************************************************/

	@Override
	public <U extends Component> U init () {
		// The state and animation are set before the base init, and on the server only the state
		// changes.
		configureStateAndAnimation(ImporterState.NON_WORKING);
		return super.init();
	}

	@Override
	public <U extends Component> U set (U compatibleComponent) {
		super.set(compatibleComponent);

		Component.compatibleModelCheck(compatibleComponent, this);

		ImporterDeviceView other = (ImporterDeviceView) compatibleComponent;

		skeleton.set(other.skeleton);

		conveyorInjectedView.set(other.conveyorInjectedView);

		// The door is read after the skeleton has been copied, so it comes from the newly assigned
		// resource; without a resource, doorAttachment keeps its previous value.
		Skeleton resource = skeleton.getSkeletonResource().getResource();
		if (resource != null) {
			doorAttachment = resource.findSlot(doorAttachmentName).getAttachment();
		}

		return (U) this;
	}

	@Override
	public <U extends Component> U copy () {
		return (U) new ImporterDeviceView();
	}

	/****************************************************************************
	 *  /end - Component logic below
	 ***************************************************************************/

	//* *****************************/
	//  Handle velocity multiplier
	//* *****************************/

	@Override
	public void onVisualVelocityMultiplierSet (NetworkItemModel model, float multiplier) {
		super.onVisualVelocityMultiplierSet(model, multiplier);

		// MathUtils.isEqual compares within a small tolerance: 1.0 gives WORKING, 0.0 gives
		// DANGER, and 0.5 or 1.5 gives SLOWED.
		if (MathUtils.isEqual(multiplier, 1f)) {

			// The state guard keeps the looping animation from restarting each time the same
			// multiplier is sent again.
			if (!state.equals(ImporterState.WORKING)) {
				configureStateAndAnimation(ImporterState.WORKING);
			}
		} else if (MathUtils.isEqual(multiplier, 0f)) {

			if (!state.equals(ImporterState.DANGER)) {
				configureStateAndAnimation(ImporterState.DANGER);
			}
		} else {
			if (!state.equals(ImporterState.SLOWED)) {
				configureStateAndAnimation(ImporterState.SLOWED);
			}
		}
	}

	// ****************************************************************************
	// Events
	//*****************************************************************************

	@Override
	public void onRotate(NetworkItemModel model, Orientation previousOrientation, Orientation currentOrientation) {
		super.onRotate(model, previousOrientation, currentOrientation);

		// Rotation puts the door back whatever the new orientation is, then replays the current
		// state's animation without changing the state.
		setDoor();

		configureStateAndAnimation(state);
	}

	@Override
	public void onBuildingStopExecution () {
		super.onBuildingStopExecution();
		configureStateAndAnimation(ImporterState.NON_WORKING);
	}

	@Override
	public void onBuildingStartExecution () {
		super.onBuildingStartExecution();
		configureStateAndAnimation(ImporterState.WORKING);
	}

	@Override
	public void onSlotDisconnect (NetworkItemModel model) {
		super.onSlotDisconnect(model);

		Orientation orientation = model.getOrientation();

		// The door changes only while the device faces SOUTH; onSlotConnect below removes it under
		// the same condition.
		if (orientation.equals(Orientation.SOUTH))
			setDoor();
	}

	@Override
	public void onSlotConnect (NetworkItemModel model) {
		super.onSlotConnect(model);

		Orientation orientation = model.getOrientation();

		if (orientation.equals(Orientation.SOUTH))
			removeDoor();
	}

	// ****************************************************************************
	// Rendering
	//*****************************************************************************

	@Override
	public void renderBeltLayer (RenderingInterface renderingInterface, InputContainerModel model) {
		super.renderBeltLayer(renderingInterface, model);
		if (!isVisible()) return;

		// The shadow pass below uses the same isConnectedToBelt check, so the belt and its shadow
		// are always drawn together.
		if (model.isConnectedToBelt()) renderBelt(renderingInterface, model, false);
	}


	private void setDoor () {
		Skeleton resource = skeleton.getSkeletonResource().getResource();

		if (resource != null) {
			resource.findSlot(doorAttachmentName).setAttachment(doorAttachment);
		}
	}
	private void removeDoor () {
		Skeleton resource = skeleton.getSkeletonResource().getResource();

		if (resource != null) {
			resource.findSlot(doorAttachmentName).setAttachment(null);
		}
	}

	@Override
	public void renderShadowLayer (RenderingInterface renderingInterface, InputContainerModel basicModel) {
		super.renderShadowLayer(renderingInterface, basicModel);
		if (!isVisible()) return;

		if (basicModel.isConnectedToBelt()) renderBelt(renderingInterface, basicModel, true);
	}

	private void renderBelt (RenderingInterface renderingInterface, InputContainerModel model, boolean shadow) {
		ConveyorView component = conveyorInjectedView.getComponent();
		if (component == null) {
			return;
		}

		Orientation orientation = model.getOrientation();

		// If there is a conveyor use the conveyor rendering.

		if (shadow) {
			// The shadow uses the device orientation for both ends of the partial belt.
			component.renderPartialBeltShadow(renderingInterface, orientation, orientation, model, this);
		} else {
			// The belt swaps only SOUTH: facing SOUTH gives (SOUTH, NORTH), while EAST gives
			// (EAST, EAST).
			component.renderPartialBelt(renderingInterface, orientation, orientation == Orientation.SOUTH ? Orientation.NORTH : orientation, model, this);
		}
	}

	/**
	 * Configure the skeleton animation based on the state.
	 */
	private void configureStateAndAnimation (ImporterState state) {
		// The state is stored before the server check, so server and client track the same state
		// even though only the client animates.
		this.state = state;
		if (SandshipRuntime.isServer) {
			// We don't render or do animations on the server.
			return;
		}

		Skeleton skeleton1 = skeleton.getSkeletonResource().getResource();
		if (skeleton1 == null) {
			return;
		}
		String animationToPlay = null;
		// The switch covers all four states, so animationToPlay is always set before setAnimation
		// is called.
		switch (state) {
			case NON_WORKING -> {
				animationToPlay = "not-working-horizontal";
			}
			case DANGER -> {
				animationToPlay = "danger-idle-horizontal";
			}
			case WORKING -> {
				animationToPlay = "normal-idle-horizontal";
			}
			case SLOWED -> {
				animationToPlay = "warning-idle-horizontal";
			}
		}

		skeleton.setAnimation(animationToPlay, true, false);
	}

	@Override
	public void reset () {
		super.reset();
		// Only the field is cleared here; the skeleton's animation changes the next time
		// configureStateAndAnimation runs.
		this.state = ImporterState.NON_WORKING;
	}
}
