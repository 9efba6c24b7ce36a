/*
 * Sets up a pipe passthrough device whose single input slot and single output slot are each
 * reachable through two connection points, one on each side. A material arriving through either
 * input disconnects the other input and the output on its own side, which fixes the direction of
 * flow. clearAllAndFreeMaterials and reset reconnect all four points, and the rest of the
 * processing comes from BasePassthroughDevice.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.devices;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;
import com.dralevia.sandship.runtime.enums.DeviceTransportType;
import com.dralevia.sandship.runtime.transport.TransportConnection;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.TransportSlot;
import com.dralevia.sandship.runtime.transport.interfaces.MaterialProvider;
import com.dralevia.sandship.runtime.transport.linking.ConnectionPoint;
import com.dralevia.sandship.runtime.transport.linking.ConnectionPointType;

public class BoilerModel extends BasePassthroughDevice {

	@Deprecated
	private float totalTemperatureIncrease = 10f;

	/**
	 * Kept so that onMaterialInput can match the arriving point and toggle the others.
	 */
	private transient ConnectionPoint inputLeft;
	private transient ConnectionPoint inputRight;

	private transient ConnectionPoint outputLeft;
	private transient ConnectionPoint outputRight;

	@Override
	protected void processMaterialCustom (MaterialModel material, float delta) {
		super.processMaterialCustom(material, delta);
	}

	@Override
	public <T extends Component> T init () {
		TransportSlot inputSlot =
			new TransportSlot(this, true, 0, 0, 1f, false).transportType(DeviceTransportType.PIPE);
		TransportSlot outputSlot =
			new TransportSlot(this, false, 1, 0, 1, true).transportType(DeviceTransportType.PIPE);

		// Both input points share inputSlot and the same tile link at (-1, 0) facing WEST; they
		// differ only in their x offset.
		inputLeft = addConnectionPoint(this, -.5f, 0, ConnectionPointType.INPUT, inputSlot).tileLink(-1, 0, Orientation.WEST);
		inputRight = addConnectionPoint(this, .5f, 0, ConnectionPointType.INPUT, inputSlot).tileLink(-1, 0, Orientation.WEST);

		// Likewise, both outputs share outputSlot and the link at (1, 0) facing EAST.
		outputRight = addConnectionPoint(this, .5f, 0, ConnectionPointType.OUTPUT, outputSlot).tileLink(1, 0, Orientation.EAST);
		outputLeft = addConnectionPoint(this, -.5f, 0, ConnectionPointType.OUTPUT, outputSlot).tileLink(1, 0, Orientation.EAST);

		setTransportType(DeviceTransportType.PIPE);

		return super.init();
	}

	@Override
	public void onMaterialInput (TransportNetwork network, TransportConnection transportConnection, EngineComponent<MaterialModel, MaterialView> material) {
		super.onMaterialInput(network, transportConnection, material);

		ConnectionPoint toPoint = transportConnection.getToPoint();

		// Example: input at inputLeft leaves only inputLeft and outputRight connected, so flow
		// runs left to right; inputRight keeps the mirror pair. The points stay disconnected until
		// reset or clearAllAndFreeMaterials.
		if (toPoint == inputLeft) {
			inputRight.setConnected(false);
			outputLeft.setConnected(false);
		} else if (toPoint == inputRight) {
			inputLeft.setConnected(false);
			outputRight.setConnected(false);
		}
	}

	@Override
	public void clearAllAndFreeMaterials (MaterialProvider provider) {
		super.clearAllAndFreeMaterials(provider);
		// Reconnects every point so that an emptied boiler can again take input from either side.
		inputLeft.setConnected(true);
		inputRight.setConnected(true);
		outputLeft.setConnected(true);
		outputRight.setConnected(true);
	}

	@Override
	public void reset () {
		super.reset();
		inputLeft.setConnected(true);
		inputRight.setConnected(true);
		outputLeft.setConnected(true);
		outputRight.setConnected(true);
	}

	@Override
	public <T extends Component> T copy () {
		return (T) new BoilerModel();
	}

	@Override
	public <T extends Component> T set (T other) {
		super.set(other);
		Component.compatibleModelCheck(other, this);

		// No fields are copied; the cast only follows the compatibility check.
		BoilerModel model = (BoilerModel) other;

		return (T) this;
	}
}
