/*
 * Renders an incinerator through a Spine skeleton and posts its incinerator sounds. The skeleton's
 * time scale is 0 while idle and 1 while processing, so the current animation freezes or plays. A
 * listener added in init posts the start sound when the animation fires a "glow-start" event. The
 * idle or non-working clip, horizontal or vertical, is picked from the cached orientation and the
 * isWorking flag, and is reapplied on building enter, start and stop. The door attachment captured
 * in set is hidden while slot 3 is connected. Belts are drawn for each connected slot from 0 to 3
 * through the injected conveyor view.
 */
package com.dralevia.sandship.runtime.components.viewcomponents;

import com.dralevia.sandship.runtime.audio.WwiseCatalogue;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.attachments.Attachment;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.InjectedComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.IncineratorModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;

@ViewCompatibility(compatibleRootModelClass = IncineratorModel.class)
public class IncineratorView extends DeviceViewComponent<IncineratorModel> {



	@EditorProperty(name = "skeleton", description = "skeleton")
	private SkeletonView deviceView = new SkeletonView();

	@EditorProperty(name = "Conveyor View", description = "Conveyor View")
	private InjectedComponent<ConveyorView> conveyorViewInjectedComponent = new InjectedComponent<>();

	// Orientation used to pick the horizontal or vertical animation
	private transient Orientation cachedOrientation = Orientation.EAST;

	/**
	 * This flag becomes true on building start and false on building stop, and resetAnimation
	 * reads it.
	 */
	private transient boolean isWorking = false;

	private transient Attachment doorAttachment;

	/**
	 * Assigned only in set, and handleDoorAttachment depends on it, so set must run before any
	 * slot connect or disconnect event.
	 */
	private transient String doorAttachmentSlotName;



	// ___________________________
	// COMPONENT LOGIC STARTS HERE
	// ---------------------------

	@Override
	public <U extends Component> U init () {
		super.init();

		// All setup here is skipped when the skeleton has no animation data.
		if (deviceView.getState().getData() != null) {
			deviceView.setAnimation("idle-horizontal", true, false);
			// A time scale of 0 freezes the animation until onStartProcessing sets it to 1.
			deviceView.getState().setTimeScale(0f);
			deviceView.getState().addListener(new AnimationState.AnimationStateAdapter() {
				@Override
				public void event (AnimationState.TrackEntry entry, Event event) {
					// The start sound follows the animation's own "glow-start" event rather than
					// processing start, so it sounds only once the animation runs.
					if (event.getData().getName().equals("glow-start")) {
						IncineratorView.this.postEvent(WwiseCatalogue.EVENTS.DEVICE_INCINERATOR_START);
					}
				}
			});
		}
		return (U) this;
	}

	@Override
	public void onRotate (NetworkItemModel model, Orientation previousOrientation, Orientation currentOrientation) {
		super.onRotate(model, previousOrientation, currentOrientation);

		// The orientation is cached for resetAnimation to read on later building events.
		this.cachedOrientation = currentOrientation;

		if (deviceView.getState().getData() != null) {
			deviceView.setAnimation("idle-horizontal", true, false);
		}
	}

	private void resetAnimation () {
		// For example, facing EAST while working plays looping "idle-horizontal", but a vertical
		// orientation while stopped plays "non-working-vertical" with the flag false.
		if (cachedOrientation.isHorizontal()) {
			if (isWorking) {
				deviceView.setAnimation("idle-horizontal", true, false);
			} else {
				deviceView.setAnimation("non-working-horizontal", false, false);
			}
		} else {
			if (isWorking) {
				deviceView.setAnimation("idle-vertical", true, false);
			} else {
				deviceView.setAnimation("non-working-vertical", false, false);
			}
		}
	}

	@Override
	public <U extends Component> U copy () {
		return (U) new IncineratorView();
	}

	@Override
	public <U extends Component> U set (U compatibleComponent) {
		super.set(compatibleComponent);
		Component.compatibleModelCheck(compatibleComponent, this);

		IncineratorView other = (IncineratorView) compatibleComponent;

		deviceView.set(other.deviceView);

		conveyorViewInjectedComponent.set(other.conveyorViewInjectedComponent);

		Skeleton resource = deviceView.getSkeletonResource().getResource();
		doorAttachmentSlotName = "device-incinerator-door";
		if (resource != null) {
			// This checks findSlot for null, so a skeleton without the door slot leaves
			// doorAttachment unset.
			if (resource.findSlot(doorAttachmentSlotName) != null) {
				doorAttachment = resource.findSlot(doorAttachmentSlotName).getAttachment();
			}
		}

		return (U) this;
	}

	// ___________________________
	// /END - COMPONENT LOGIC
	// ---------------------------

	@Override
	public void onSlotConnect (NetworkItemModel model) {
		super.onSlotConnect(model);

		// The model is cast to IncineratorModel, so these events must come with an incinerator
		// model.
		IncineratorModel incinerator = (IncineratorModel) model;

		handleDoorAttachment(incinerator);
	}

	@Override
	public void onSlotDisconnect (NetworkItemModel model) {
		super.onSlotDisconnect(model);

		IncineratorModel incinerator = (IncineratorModel) model;

		handleDoorAttachment(incinerator);
	}

	/**
	 * This needs a loaded skeleton resource that has the door slot, because every call in the
	 * chain is dereferenced.
	 */
	private void handleDoorAttachment (IncineratorModel incinerator) {
		// The door is hidden while slot 3 is connected
		deviceView.getSkeletonResource().getResource().findSlot(doorAttachmentSlotName).setAttachment(incinerator.isSlotConnected(3) ? null : doorAttachment);
	}

	// Event Handling
	@Override
	public void onBuildingEnter (NetworkItemModel incomingModel) {
		resetAnimation();
	}

	@Override
	public void onBuildingStartExecution () {
		isWorking = true;
		resetAnimation();
	}

	@Override
	public void onBuildingStopExecution () {
		isWorking = false;
		resetAnimation();
	}

	@Override
	public void renderBeltLayer (RenderingInterface renderingInterface, IncineratorModel model) {
		super.renderBeltLayer(renderingInterface, model);
		if (!isVisible()) return;

		// Slots 0 to 3 are checked in turn, and each connected slot gets its own partial belt.
		for (int i = 0; i < 4; i++) {
			if (model.isSlotConnected(i)) {
				renderBelt(renderingInterface, model, i, false);
			}
		}
	}

	public void renderBelt (RenderingInterface renderingInterface, IncineratorModel model, int slot, boolean shadow) {
		ConveyorView component = conveyorViewInjectedComponent.getComponent();
		if (component == null) {
			return;
		}

		// The angle argument is slot × 90 + 180: slot 0 gives 180, slot 1 gives 270, slot 2 gives
		// 360, and slot 3 gives 450.
		Orientation orientation = Orientation.getOrientation((slot * 90) + 180);

		// If there is a conveyor use the conveyor rendering.

		if (shadow) {
			component.renderPartialBeltShadow(renderingInterface, orientation, orientation, model, this);
		} else {
			component.renderPartialBelt(renderingInterface, orientation, orientation, model, this);
		}
	}


	@Override
	public void onStartProcessing (NetworkItemModel model) {

		super.onStartProcessing(model);

		// Processing unfreezes the skeleton, which lets the glow-start event fire and post the
		// start sound.
		deviceView.getState().setTimeScale(1);
	}

	@Override
	public void onStopProcessing () {
		super.onStopProcessing();

		deviceView.getState().setTimeScale(0);
	}
	

	@Override
	public void onExecutionStop () {
		super.onExecutionStop();
		// The stop sound is posted when execution stops, while the start sound depends on the
		// animation event.
		postEvent(WwiseCatalogue.EVENTS.DEVICE_INCINERATOR_STOP);
	}
}
