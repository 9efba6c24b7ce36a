/*
 * Source container that creates new materials of its configured material id at a steady rate.
 * process turns frame time into fixed steps with an Accumulator whose step length comes from the
 * network velocity. Each step adds one fresh material to the owned list if the container has room
 * and a target slot is empty, and then the parent moves materials on. init must run before
 * process, since it creates the accumulator and the output slots, and reset nulls them again.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.devices;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;
import com.dralevia.sandship.runtime.enums.DeviceTransportType;
import com.dralevia.sandship.runtime.transport.TransportConnection;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.TransportSlot;
import com.dralevia.sandship.runtime.transport.events.TransportListenerAdapter;
import com.dralevia.sandship.runtime.transport.interfaces.MaterialProvider;
import com.dralevia.sandship.runtime.transport.linking.ConnectionPointType;
import com.dralevia.sandship.runtime.utilities.Accumulator;

public class InputContainerModel extends ConfigurableContainerModel {

	private transient Accumulator accumulator;
	private transient TransportSlot handSlot;
	private transient boolean accumulatorCalculated = false;
	private transient Array<TransportSlot> tmpTargetSlots = new Array<>();

	/**
	 * Static, so ids keep counting across all instances and reset does not restart them.
	 */
	private static int unique = 0;

	@Override
	protected boolean appliesAmbientTemp () {
		return false;
	}

	@Override
	public boolean process (TransportNetwork transportNetwork, float delta) {
		// Without a material id nothing is produced, and the parent process is skipped.
		if(getMaterialComponentId() == null) return false;

		if(!accumulatorCalculated) {
			// The step time is 1/velocity seconds in nanoseconds; a velocity of 2 gives
			// 500,000,000 ns per material.
			accumulator.setStepTime((long) ((1f / getVelocity(transportNetwork)) * 1E9));
		}

		long deltaNanotime = (long) (delta * 1E9);

		accumulator.update(deltaNanotime);

		// roll out the accumulator
		while(accumulator.hasSteps()) {
			tmpTargetSlots.clear();
			// Belt mode may emit into either the belt slot or the hand slot; any other mode uses
			// only the pipe slot.
			if(this.getTransportType() == DeviceTransportType.BELT) {
				tmpTargetSlots.add(getBeltSlot());
				tmpTargetSlots.add(handSlot);
			} else {
				tmpTargetSlots.add(getPipeSlot());
			}

			// A blocked step is still consumed, so production lost while full or blocked is not
			// released as a burst later.
			if(isAtCapacity() || !hasEmptySlots(tmpTargetSlots)) {
				accumulator.step();
				continue;
			}

			EngineComponent<MaterialModel, MaterialView> newMaterial;
			newMaterial = transportNetwork.getMaterialProvider()
				.get(getMaterialComponentId());

			newMaterial.modelComponent.setRenderRails(NetworkItemModel.renderRails.halfNothingThenStraight);

			// New materials start at track 0 with the network's ambient temperature before
			// updateMaterialParameters runs on them.
			newMaterial.modelComponent.setTrack(0f);
			newMaterial.modelComponent.setUniqueId(unique++);
			newMaterial.modelComponent.setTemperature(transportNetwork.getModifiersController().getAmbientTemperature());

			updateMaterialParameters(transportNetwork, newMaterial.getModelComponent(), true);

			getOwnedMaterials().add(newMaterial);
			accumulator.step();
		}

		return super.process(transportNetwork, delta);
	}

	@Override
	public <T extends Component> T init () {
		accumulator = new Accumulator();

		handSlot = new TransportSlot(this, false, 0, 0, 1, false);

		setBeltSlot(new TransportSlot(this, false, 1, 0, 1, true));
		setPipeSlot(new TransportSlot(this, false, 0, 0, 1, true));
		getPipeSlot().setDeviceTransportType(DeviceTransportType.PIPE);

		addConnectionPoint(this, 0.5f, 0, ConnectionPointType.OUTPUT, getBeltSlot()).tileLink(1,0, Orientation.EAST);
		// The pipe point shares the belt point's position but has no tile link, and the pipe slot
		// uses index 0, like the hand slot.
		addConnectionPoint(this, 0.5f, 0, ConnectionPointType.OUTPUT, getPipeSlot());

		addConnectionPoint(this, 0, 0, ConnectionPointType.OUTPUT, handSlot);

		transportListeners.add(new TransportListenerAdapter() {
			@Override
			public void onMaterialOutput (TransportNetwork transportNetwork, TransportConnection connection, EngineComponent<MaterialModel, MaterialView> material) {
				// Adds one to rateCalculator per output material, whichever connection it leaves
				// by.
				rateCalculator.add(1);
			}

			@Override
			public void onPostSlotConnect (TransportConnection connection, boolean fromThis) {
				super.onPostSlotConnect(connection, fromThis);
				// Only connections leaving from the belt slot toggle connectedToBelt; hand and
				// pipe connections leave it unchanged.
				if(connection.getFromSlot() == getBeltSlot()) {
					connectedToBelt = true;
				}

			}

			@Override
			public void onPostSlotDisconnect (TransportConnection connection, boolean fromThis) {
				super.onPostSlotDisconnect(connection, fromThis);
				if(connection.getFromSlot() == getBeltSlot()) {
					connectedToBelt = false;
				}
			}
		});

		return super.init();
	}

	@Override
	public <T extends Component> T copy () {
		return (T) new InputContainerModel();
	}

	@Override
	public <T extends Component> T set (T component) {
		super.set(component);
		Component.compatibleModelCheck(component, this);

		InputContainerModel other = (InputContainerModel) component;

		return (T) this;
	}

	@Override
	public void clearAllAndFreeMaterials (MaterialProvider materialProvider) {
		super.clearAllAndFreeMaterials(materialProvider);
		accumulatorCalculated = false;
		tmpTargetSlots.clear();
		// Keeps the accumulator but resets it, and the cleared flag makes the next process
		// recompute the step time from the velocity.
		accumulator.reset();
	}

	@Override
	public void reset () {
		super.reset();
		accumulatorCalculated = false;
		handSlot = null;
		tmpTargetSlots.clear();
		// init must run again before process, which uses the accumulator without a null check.
		accumulator = null;


	}
}
