/*
 * A hand device that takes one material from its input slot and carries it to its output slot in a
 * four-state cycle. The cycle runs from waiting for pickup to delivering, then waiting for the
 * drop, then returning. process adds velocity times delta to the travel distance, clamped to
 * length, and the carried item's track is distance over length. Material is accepted only while
 * idle with full travel distance, and in smart mode only when a filter is set and passes it. init
 * starts the distance at length, so a new hand can pick up at once.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.devices;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;
import com.dralevia.sandship.runtime.transport.SmartDeviceFilter;
import com.dralevia.sandship.runtime.transport.TransportConnection;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.TransportSlot;
import com.dralevia.sandship.runtime.transport.interfaces.MaterialProvider;
import com.dralevia.sandship.runtime.transport.interfaces.SmartFilterable;
import com.dralevia.sandship.runtime.transport.interfaces.Transporter;
import com.dralevia.sandship.runtime.transport.linking.ConnectionPoint;
import com.dralevia.sandship.runtime.transport.linking.ConnectionPointType;

public class HandModel extends NetworkItemModel implements Transporter, SmartFilterable<SmartDeviceFilter> {
	@EditorProperty(description = "is smart", name = "is smart")
	public boolean isSmart = false;
	/**
	 * Not copied by set, and cleared by reset but not by clearAllAndFreeMaterials.
	 */
	private transient SmartDeviceFilter deviceFilter;

	/**
	 * Unlike the other state fields this one is not transient.
	 */
	protected float currentTravelDistance;

	/**
	 * The held item: set at pickup and cleared only once the output slot has been emptied
	 * downstream.
	 */
	protected transient EngineComponent<MaterialModel, MaterialView> transporting;

	protected transient TransportSlot inputSlot;
	protected transient TransportSlot outputSlot;
	protected transient ConnectionPoint outputConnectionPoint;
	protected transient ConnectionPoint inputConnectionPoint;
	private transient Vector2 itemHolderPos = new Vector2();

	@Override
	public boolean isSmart () {
		return isSmart;
	}

	@Override
	public SmartDeviceFilter getDeviceFilter () {
		return deviceFilter;
	}

	@Override
	public void setDeviceFilter (SmartDeviceFilter deviceFilter) {
		this.deviceFilter = deviceFilter;
	}

	public TransportSlot getInputSlot () {
		return inputSlot;
	}

	public TransportSlot getOutputSlot () {
		return outputSlot;
	}

	public ConnectionPoint getOutputConnectionPoint () {
		return outputConnectionPoint;
	}

	public void setItemHolderPos (float x, float y) {
		this.itemHolderPos.set(x, y);
		// While carrying, both the current and previous positions move to the holder, so the item
		// has no displacement between them.
		if(transporting != null){
			Position position = transporting.modelComponent.getPosition();
			position.set(itemHolderPos.x, itemHolderPos.y);
			Position previousPosition = transporting.modelComponent.getPreviousPosition();
			previousPosition.set(itemHolderPos.x, itemHolderPos.y);
		}
	}

	public enum HandState {
		DELIVERING,
		RETURNING,
		WAITING_DROP,
		WAITING_PICKUP
	}

	/**
	 * A new hand starts waiting for pickup.
	 */
	protected transient HandState currentState = HandState.WAITING_PICKUP;

	public HandModel () {
	}

	public HandState getCurrentState () {
		return currentState;
	}

	public float getCurrentTravelDistance () {
		return currentTravelDistance;
	}

	@Override
	public boolean process (TransportNetwork network, float deltaTime) {

		float velocity = getVelocity(network);

		switch (currentState) {
			case DELIVERING:
				// For example, with length 2, velocity 1 and delta 0.5, the distance becomes 0.5
				// and the track 0.25; the clamp keeps the track within 0 to 1.
				currentTravelDistance += deltaTime * velocity;
				currentTravelDistance = MathUtils.clamp(currentTravelDistance, 0, length);

				float track = currentTravelDistance / length;

				transporting.modelComponent.setTrack(track);

				// On arrival the item is placed in the output slot but stays referenced by
				// transporting until the slot is emptied.
				if(currentTravelDistance >= length){
					currentState = HandState.WAITING_DROP;
					outputSlot.setMaterialComponent(transporting);
				}
				break;
			case RETURNING:

				currentTravelDistance += deltaTime * velocity;
				currentTravelDistance = MathUtils.clamp(currentTravelDistance, 0, length);

				// The return leg ends with the distance equal to length, which canAcceptMaterial
				// requires.
				if(currentTravelDistance >= length){
					currentState = HandState.WAITING_PICKUP;
				}

				break;
			case WAITING_DROP:

				// Waits until something downstream takes the item out of the output slot.
				if(outputSlot.getMaterialComponent() == null){
					transporting = null;
					currentState = HandState.RETURNING;
					// Distance restarts at 0 so the return leg covers the full length.
					currentTravelDistance = 0;
				}

				break;
			case WAITING_PICKUP:

				if(!inputSlot.isEmpty()){
					// Taking the item empties the input slot, so the next item can arrive while
					// this one travels.
					transporting = inputSlot.getMaterialComponent();
					transporting.modelComponent.setTrack(0);
					transporting.modelComponent.setDynamic(true);
					inputSlot.setMaterialComponent(null);

					currentTravelDistance = 0;
					currentState = HandState.DELIVERING;
				}

				break;
			default:
				break;
		}
		// Always returns false.
		return false;
	}

	@Override
	public boolean canAcceptMaterial (EngineComponent<MaterialModel, MaterialView> component) {
		// Both conditions must hold, and a smart hand with no filter rejects everything.
		boolean can = currentTravelDistance >= length && currentState.equals(HandState.WAITING_PICKUP);


		if(isSmart){
			if(deviceFilter == null){
				return false;
			}else{
				can &= deviceFilter.meetsRequirements(component);
			}
		}

		return can;
	}

	@Override
	protected void allocateRenderRail (TransportConnection connection, EngineComponent<MaterialModel, MaterialView> materialComponent) {
		// Held material is drawn on no rail.
		materialComponent.modelComponent.setRenderRails(renderRails.nothing);
	}

	@Override
	public <T extends Component> T copy () {
		return (T) new HandModel();
	}

	@Override
	public <T extends Component> T set (T component) {
		super.set(component);
		Component.compatibleModelCheck(component, this);

		HandModel handModelData = (HandModel) component;
		// Only isSmart is copied; the filter and travel state are not.
		this.isSmart = handModelData.isSmart;
		return (T) this;
	}

	@Override
	public <T extends Component> T init () {
		super.init();

		inputSlot = new TransportSlot(this, true, 0, 0, 1, false);
		outputSlot = new TransportSlot(this, false, 1, 0, 1, true);

		// The points sit one unit either side of the centre on the x axis.
		inputConnectionPoint = addConnectionPoint(this, -1f, 0, ConnectionPointType.INPUT, inputSlot).tileLink(-1, 0, Orientation.EAST);
		outputConnectionPoint = addConnectionPoint(this, 1f, 0, ConnectionPointType.OUTPUT, outputSlot).tileLink(1, 0, Orientation.EAST);

		// Set after super.init, so length is read after base initialisation; starting at length
		// makes the hand ready at once.
		currentTravelDistance = length;

		return (T) this;
	}

	@Override
	public void onMaterialInput (TransportNetwork network, TransportConnection connection, EngineComponent<MaterialModel, MaterialView> materialComponent) {
		super.onMaterialInput(network, connection, materialComponent);

		// Held items go to the ceiling layer, and onMaterialOutput below takes them off it again.
		materialComponent.getModelComponent().setCeilingLayer(true);
	}

	@Override
	public void onMaterialOutput (TransportNetwork network, TransportConnection connection, EngineComponent<MaterialModel, MaterialView> materialComponent) {
		super.onMaterialOutput(network, connection, materialComponent);

		materialComponent.getModelComponent().setCeilingLayer(false);
	}

	@Override
	public ComponentID getExtendableDeviceIDForSlot (TransportSlot slot) {

		// The two fast hand variants extend with a fast belt and every other hand with a conveyor,
		// whatever the slot.
		boolean isStretch = getComponentID().equals(ComponentIDLibrary.ModelComponents.FASTHANDDEVICEMODEL) ||
				getComponentID().equals(ComponentIDLibrary.ModelComponents.FASTLONGHANDDEVICEMODEL);

		return isStretch ? ComponentIDLibrary.EngineComponents.FASTBELTDEVICEEC : ComponentIDLibrary.EngineComponents.CONVEYOREC;
	}

	@Override
	public void reset () {
		super.reset();
		transporting = null;

		currentState = HandState.WAITING_PICKUP;

		// reset also drops the device filter, which clearAllAndFreeMaterials below keeps.
		currentTravelDistance = length;

		deviceFilter = null;
	}

	@Override
	public void clearAllAndFreeMaterials (MaterialProvider provider) {
		super.clearAllAndFreeMaterials(provider);
		transporting = null;

		currentState = HandState.WAITING_PICKUP;

		currentTravelDistance = length;
	}
}
