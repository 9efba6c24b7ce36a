/*
 * Models a straight open pipe segment that takes pipeable liquid in at either end and drives
 * colour animation events. The first connected input fixes the flow: the opposite input and the
 * same-side output are switched off, and `resetFlowDirection` derives a compass direction from
 * where the sender sits. Liquid entering the pipe slot and pigment entering the centre hand slot
 * are turned into RGB events. `savedColor`, `setSavedColor` and `colorOnOutput` carry colour
 * between input and output calls. A hand connection turns off passthrough mode, so materials then
 * follow recipes instead of being forwarded directly.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.devices;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.MetaData;
import com.dralevia.sandship.runtime.components.metadatas.InkMetaData;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialType;
import com.dralevia.sandship.runtime.components.properties.GenericEventType;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;
import com.dralevia.sandship.runtime.enums.DeviceTransportType;
import com.dralevia.sandship.runtime.transport.TransportConnection;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.TransportSlot;
import com.dralevia.sandship.runtime.transport.interfaces.MaterialProvider;
import com.dralevia.sandship.runtime.transport.linking.ConnectionPoint;
import com.dralevia.sandship.runtime.transport.linking.ConnectionPointType;

public class OpenPipeModel extends RecipePassthroughDevice {

	/**
	 * Tracks whether a liquid-received event has been fired since the last clear.
	 */
	public enum LiquidAnimationState {
		EMPTY,
		FULL
	}

	/**
	 * Shared by both pipe input points, so a connection from either end resolves to this slot.
	 */
	private transient TransportSlot pipeInputSlot;
	private transient TransportSlot handSlot;

	private transient ConnectionPoint handPoint;
	private transient ConnectionPoint inputLeft;
	private transient ConnectionPoint inputRight;

	private transient ConnectionPoint outputLeft;
	private transient ConnectionPoint outputRight;

	/**
	 * When true, every incoming material is queued straight to the output list and non-recipe
	 * materials are allowed in.
	 */
	private transient boolean passthroughMode = true;
	/**
	 * Set once the first input arrives through a pipe end; it stays set until a clear or reset
	 * re-enables all four points.
	 */
	private transient boolean resolvedDirection;
	/**
	 * Defaults to EAST and keeps its previous value when the sender lines up on neither axis.
	 */
	private transient Orientation flowDirection = Orientation.EAST;

	private transient LiquidAnimationState liquidAnimationState;

	/**
	 * Set when pigment arrives while liquid is present, so the next output fires a
	 * RESULT_COLOR_RECEIVED event.
	 */
	private transient boolean colorOnOutput;
	/**
	 * Set when an output is recorded into `savedColor`, so the next hand input re-sends that
	 * colour first.
	 */
	private transient boolean setSavedColor;
	private transient Color savedColor;

	/**
	 * Scratch vector reused by `resetFlowDirection` so that no allocation happens per call.
	 */
	private transient Vector2 temp = new Vector2();

	@Override
	public <T extends Component> T init () {
		liquidAnimationState = LiquidAnimationState.EMPTY;
		savedColor = new Color();

		// Each pipe end has one INPUT point and one OUTPUT point at the same spot: input at x -0.5
		// pairs with the output on slot2, and input at +0.5 pairs with the output on slot3.
		pipeInputSlot = new TransportSlot(this, true, 0, 0, 1, false).transportType(DeviceTransportType.PIPE);
		TransportSlot slot2 = new TransportSlot(this, false, 1, 0, 1, true).transportType(DeviceTransportType.PIPE);
		TransportSlot slot3 = new TransportSlot(this, false, 2, 0, 1, true).transportType(DeviceTransportType.PIPE);
		setTransportType(DeviceTransportType.PIPE);

		// The hand slot uses the default transport type rather than PIPE.
		handSlot = new TransportSlot(this, true, 3, 0, 1, true);

		// input slots
		inputLeft = addConnectionPoint(this, -0.5f, 0, ConnectionPointType.INPUT, pipeInputSlot);
		// Both inputs feed the same slot; flow direction is decided later by whichever point is
		// used first.
		inputRight = addConnectionPoint(this, 0.5f, 0, ConnectionPointType.INPUT, pipeInputSlot);

		// output slots
		outputLeft = addConnectionPoint(this, -0.5f, 0, ConnectionPointType.OUTPUT, slot2);
		outputRight = addConnectionPoint(this, 0.5f, 0, ConnectionPointType.OUTPUT, slot3);

		// The hand point at the centre is what toggles passthrough mode in `onSlotConnect` and
		// `onSlotDisconnect`.
		handPoint = addConnectionPoint(this, 0, 0, ConnectionPointType.INPUT, handSlot);

		setAllowNonRecipeMaterials(true);

		return super.init();
	}

	/**
	 * Attaching something to the hand point switches the pipe to recipe processing.
	 */
	@Override public void onSlotConnect (ConnectionPoint connection) {
		super.onSlotConnect(connection);
		if (connection == handPoint) {
			setPassthroughMode(false);
		}
	}

	/**
	 * Detaching from the hand point switches back to forwarding everything.
	 */
	@Override public void onSlotDisconnect (ConnectionPoint connection) {
		super.onSlotDisconnect(connection);
		if (connection == handPoint) {
			setPassthroughMode(true);
		}
	}

	/**
	 * Keeps the passthrough flag and the non-recipe permission in step.
	 */
	private void setPassthroughMode (boolean passthroughMode) {
		this.passthroughMode = passthroughMode;
		this.setAllowNonRecipeMaterials(passthroughMode);
	}

	/**
	 * `&&` binds tighter than `||`, so any pipeable non-gas material is accepted outright;
	 * everything else defers to the base check.
	 */
	@Override public boolean canAcceptMaterial (EngineComponent<MaterialModel, MaterialView> material) {
		return material.modelComponent.isPipeable && material.modelComponent.getMaterialType() != MaterialType.GAS
				|| super.canAcceptMaterial(material);
	}

	@Override public <T extends Component> T copy () {
		return (T)new OpenPipeModel();
	}

	@Override public <T extends Component> T set (T other) {
		super.set(other);
		Component.compatibleModelCheck(other, this);

		OpenPipeModel openPipeModel = (OpenPipeModel)other;
		return (T)this;
	}

	@Override public void onMaterialInput (TransportNetwork network, TransportConnection connection,
		EngineComponent<MaterialModel, MaterialView> material) {
		super.onMaterialInput(network, connection, material);

		// Runs before the null-connection return, so materials with no connection are forwarded
		// too.
		if (passthroughMode) {
			outputMaterials.add(material);
		}

		if (connection == null) return;

		// Locks the direction on the first input through a pipe end. Input at the left end
		// disables the right input and the left output, so material can only leave at the right,
		// and the mirror case applies to the right end. Hand inputs leave the direction
		// unresolved.
		if (!resolvedDirection) {
			ConnectionPoint point = connection.getToPoint();
			boolean matches = false;
			if (point == inputLeft) {
				matches = true;
				inputRight.setConnected(false);
				outputLeft.setConnected(false);
			} else if (point == inputRight) {
				matches = true;
				inputLeft.setConnected(false);
				outputRight.setConnected(false);
			}

			if (matches) {
				this.resetFlowDirection(connection);
				resolvedDirection = true;
			}
		}

		TransportSlot toSlot = connection.getToSlot();
		if (toSlot == pipeInputSlot) {
			// Only the first liquid arrival fires an event; later pipe inputs leave the FULL state
			// as it is.
			if (liquidAnimationState == LiquidAnimationState.EMPTY) {
				onColorEvent(GenericEventType.PIPE_LIQUID_RECEIVED, material, flowDirection);
				liquidAnimationState = LiquidAnimationState.FULL;
			}
		} else if (toSlot == handSlot) { // material input is coming from hand
			// A colour saved by an earlier output is replayed before the new pigment event, and
			// the flag is consumed.
			if (setSavedColor) {
				onGenericEvent(GenericEventType.SET_SAVED_COLOR, flowDirection, savedColor.r, savedColor.g, savedColor.b, 1);
				setSavedColor = false;
			} else if(liquidAnimationState == LiquidAnimationState.FULL) {
				// Pigment added to standing liquid means the next output should report the
				// resulting colour.
				colorOnOutput = true;
			}
			// Fires on every hand input, whichever branch ran above.
			onColorEvent(GenericEventType.MATERIAL_PIGMENT_RECEIVED, material, flowDirection);
		}
	}

	@Override public void onMaterialOutput (TransportNetwork network, TransportConnection connection,
		EngineComponent<MaterialModel, MaterialView> material) {
		super.onMaterialOutput(network, connection, material);
		// Outputs only affect colour while liquid is present.
		if (liquidAnimationState == LiquidAnimationState.FULL) {
			if (colorOnOutput) {
				onColorEvent(GenericEventType.RESULT_COLOR_RECEIVED, material, flowDirection);
				colorOnOutput = false;
			} else {
				// No event type is passed here, so the call only records the colour into
				// `savedColor` for the next hand input.
				onColorEvent(material, true, flowDirection);
				setSavedColor = true;
			}
		}
	}

	/**
	 * Re-enables all four pipe points so the next input can choose a new direction.
	 */
	@Override public void clearAllAndFreeMaterials (MaterialProvider provider) {
		super.clearAllAndFreeMaterials(provider);
		inputLeft.setConnected(true);
		inputRight.setConnected(true);
		outputLeft.setConnected(true);
		outputRight.setConnected(true);
		resolvedDirection = false;
		// The liquid-gone event fires only if liquid had been reported, so received and gone
		// events stay paired.
		if (liquidAnimationState == LiquidAnimationState.FULL) {
			onGenericEvent(GenericEventType.PIPE_LIQUID_GONE);
			liquidAnimationState = LiquidAnimationState.EMPTY;
		}
		// Sent on every clear, even when no pigment event was fired before it.
		onGenericEvent(GenericEventType.MATERIAL_PIGMENT_GONE);
	}

	/**
	 * Relies on `init` having assigned the connection points; it restores every runtime flag, and
	 * also clears the saved colour to all zeros.
	 */
	@Override public void reset () {
		super.reset();

		inputLeft.setConnected(true);
		inputRight.setConnected(true);
		outputLeft.setConnected(true);
		outputRight.setConnected(true);
		resolvedDirection = false;

		passthroughMode = true;
		liquidAnimationState = LiquidAnimationState.EMPTY;
		// All channels are zeroed, including alpha.
		savedColor.set(0, 0, 0, 0);
		setSavedColor = false;
		colorOnOutput = false;
	}

	/**
	 * Finds the sender's origin tile after rotation and compares it with this pipe's position. For
	 * example, a 3x1 sender at (0,0) with angle 0 gives an offset of (2,0). Half of that is (1,0),
	 * which is unchanged by rotation, so the origin is 0+1+1 = 2 on x and 0 on y. A pipe at (3,0)
	 * shares y, and since 2 < 3 the direction is EAST.
	 */
	private void resetFlowDirection (TransportConnection connection) {
		NetworkItemModel fromNetworkComponent = connection.getFromNode().getNetworkComponent();
		Position fromPosition = fromNetworkComponent.getPosition();
		Size size = fromNetworkComponent.getSize();
		// Width and height minus one give the span from the first tile to the last, so a 1x1
		// sender has zero offset and its origin is its position.
		float sizeMinus1X = size.getWidth() - 1;
		float sizeMinus1Y = size.getHeight() - 1;

		// rotate
		int angle = fromNetworkComponent.getOrientation().angle();
		// rotate the offset, then get the local position of the origin match it's current rotation
		this.temp.set(sizeMinus1X / 2, sizeMinus1Y / 2).rotate((float)angle);
		// Adds the rotated half-span and then the unrotated half-span to the sender's position.
		float localOriginX = fromPosition.getX() + this.temp.x + sizeMinus1X / 2;
		float localOriginY = fromPosition.getY() + this.temp.y + sizeMinus1Y / 2;

		// now update the direction based on where the origin is
		Position toPosition = connection.getToNode().getNetworkComponent().getPosition();

		// Uses exact float equality, so only a sender lined up exactly on the pipe's row or column
		// changes the direction.
		if (localOriginY == toPosition.getY()) {
			if (localOriginX < toPosition.getX()) {
				flowDirection = Orientation.EAST;
			} else {
				flowDirection = Orientation.WEST;
			}
		} else if (localOriginX == toPosition.getX()) {
			// A smaller origin y than the pipe's gives NORTH.
			if (localOriginY < toPosition.getY()) {
				flowDirection = Orientation.NORTH;
			} else {
				flowDirection = Orientation.SOUTH;
			}
		}
	}

	/**
	 * Computes and saves the colour without firing an event.
	 */
	private void onColorEvent (EngineComponent<MaterialModel, MaterialView> material, boolean saveColor, Orientation direction) {
		onColorEvent(null, material, saveColor, direction);
	}

	private void onColorEvent (GenericEventType eventType, EngineComponent<MaterialModel, MaterialView> material,
		Orientation direction) {
		onColorEvent(eventType, material, false, direction);
	}

	/**
	 * Shared colour routine: it derives RGB in the 0 to 1 range, optionally stores it, and fires
	 * `eventType` with alpha 1 when an event type is given.
	 */
	private void onColorEvent (GenericEventType eventType, EngineComponent<MaterialModel, MaterialView> material,
		boolean saveColor, Orientation direction) {
		float r;
		float g;
		float b;

		// Ink metadata takes priority over the material's own tint.
		MetaData metaData = material.getComponentID().getMetaData();
		// Ink channels are divided by 255; for example 255 gives 1.0 and 128 gives about 0.502.
		if (metaData instanceof InkMetaData) {
			InkMetaData inkMetaData = (InkMetaData)metaData;
			r = inkMetaData.getR() / 255f;
			g = inkMetaData.getG() / 255f;
			b = inkMetaData.getB() / 255f;
		} else {
			// Other materials use the working colour of the tint for their current phase.
			Color tint = material.getModelComponent().getTintForPhase(material.getModelComponent().getPhase()).getWorkingColor();
			r = tint.r;
			g = tint.g;
			b = tint.b;
		}

		// Alpha in `savedColor` is left untouched; only RGB is overwritten.
		if (saveColor) {
			savedColor.r = r;
			savedColor.g = g;
			savedColor.b = b;
		}

		// A null event type means the caller only wanted the colour saved.
		if (eventType != null) {
			onGenericEvent(eventType, direction, r, g, b, 1);
		}
	}
}
