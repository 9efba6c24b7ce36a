/*
 * Configures a recipe passthrough device with a side-to-side pair of slots linked to neighbouring
 * tiles, plus a second pair of belt slots. The side input links to the tile at (-1, 0) and the
 * output to the tile at (1, 0); both belt points sit at the centre with no tile link. The
 * processing itself comes from RecipePassthroughDevice.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.devices;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.enums.DeviceTransportType;
import com.dralevia.sandship.runtime.transport.TransportSlot;
import com.dralevia.sandship.runtime.transport.linking.ConnectionPoint;
import com.dralevia.sandship.runtime.transport.linking.ConnectionPointType;

public class CasterModel extends RecipePassthroughDevice {

	@Override
	public <T extends Component> T init () {
		TransportSlot inputSlot =
			new TransportSlot(this, true, 0, 0, 1f, false);
		TransportSlot outputSlot =
			new TransportSlot(this, false, 1, 0, 1, true);

		// Only the belt slots set a transport type here; the side slots keep whatever the
		// constructor gives them.
		TransportSlot inputBeltSlot =
			new TransportSlot(this, true, 3, .5f, 1, true).transportType(DeviceTransportType.BELT);
		TransportSlot outputBeltSlot =
			new TransportSlot(this, false, 2, .5f, 1, true).transportType(DeviceTransportType.BELT);

		ConnectionPoint input = addConnectionPoint(this, -.5f, 0, ConnectionPointType.INPUT, inputSlot);
		input.tileLink(-1, 0, Orientation.EAST);

		addConnectionPoint(this, .5f, 0, ConnectionPointType.OUTPUT, outputSlot).tileLink(1, 0, Orientation.EAST);

		addConnectionPoint(this, 0, 0, ConnectionPointType.INPUT, inputBeltSlot);

		addConnectionPoint(this, 0, 0, ConnectionPointType.OUTPUT, outputBeltSlot);

		return super.init();
	}

	@Override
	public <T extends Component> T copy () {
		return (T) new CasterModel();
	}

	@Override
	public <T extends Component> T set (T other) {
		super.set(other);
		Component.compatibleModelCheck(other, this);

		CasterModel model = (CasterModel) other;

		return (T) this;
	}
}
