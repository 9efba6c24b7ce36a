/*
 * Configures a recipe passthrough device with four transport slots on four connection points, then
 * hands off to RecipePassthroughDevice. Two side points link to neighbouring tiles and two centre
 * points carry belt slots. Init also enables track-based jamming and delay; copy makes a blank
 * instance and set pulls state from another one.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.devices;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.enums.DeviceTransportType;
import com.dralevia.sandship.runtime.transport.TransportSlot;
import com.dralevia.sandship.runtime.transport.linking.ConnectionPointType;

public class CrusherModel extends RecipePassthroughDevice {

	@SuppressWarnings("unchecked")
	@Override
	public <T extends Component> T init () {
		// The second argument is true for each slot later bound to an INPUT point and false for
		// each OUTPUT one.
		TransportSlot slotInput = new TransportSlot(this, true, 0, 0f, 1f, false);
		TransportSlot slotOutput = new TransportSlot(this, false, 1, 0f, 1f, true);
		TransportSlot slotTransportInputPipe = new TransportSlot(this, true, 3, 0.5f, 1f, true);
		slotTransportInputPipe.transportType(DeviceTransportType.BELT);
		TransportSlot slotOutputTransport = new TransportSlot(this, false, 2, 0.5f, 1f, true);
		slotOutputTransport.transportType(DeviceTransportType.BELT);

		// Side points sit half a tile from centre and link one tile away, at x -1 for input and x
		// +1 for output.
		addConnectionPoint(this, -0.5f, 0f, ConnectionPointType.INPUT, slotInput).tileLink(-1f, 0f, Orientation.EAST);
		addConnectionPoint(this, 0.5f, 0f, ConnectionPointType.OUTPUT, slotOutput).tileLink(1f, 0f, Orientation.EAST);
		addConnectionPoint(this, 0f, 0f, ConnectionPointType.INPUT, slotTransportInputPipe);
		addConnectionPoint(this, 0f, 0f, ConnectionPointType.OUTPUT, slotOutputTransport);


		// Set before super.init() runs; CutterModel and GlassBlowerModel leave it unset.
		tempJamAndDelayMaterialsBasedOnTrack = true;

		return super.init();
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends Component> T copy () {
		return (T)(new CrusherModel());
	}


	@SuppressWarnings("unchecked")
	@Override
	public <T extends Component> T set (T component) {
		super.set(component);
		// Runs after super.set has already copied base state.
		Component.compatibleModelCheck(component, this);
		CrusherModel other = (CrusherModel) component;
		return (T) this;
	}
}
