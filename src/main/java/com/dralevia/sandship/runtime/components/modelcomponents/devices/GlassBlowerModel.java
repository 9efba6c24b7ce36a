/*
 * Configures a recipe passthrough device with the same four-slot layout as CrusherModel: side
 * input and output points linked to neighbouring tiles, plus a centre pair of belt slots. It then
 * defers to the base init. Set differs from its siblings by checking the type itself. It throws
 * GdxRuntimeException instead of calling Component.compatibleModelCheck.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.devices;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.enums.DeviceTransportType;
import com.dralevia.sandship.runtime.transport.TransportSlot;
import com.dralevia.sandship.runtime.transport.linking.ConnectionPointType;

public class GlassBlowerModel extends RecipePassthroughDevice {

	@SuppressWarnings("unchecked")
	@Override
	public <T extends Component> T init () {
		TransportSlot slotInput = new TransportSlot(this, true, 0, 0f, 1f, false);
		TransportSlot slotOutput = new TransportSlot(this, false, 1, 0f, 1f, true);
		// Centre belt slots use indices 3 and 2 and, unlike the side slots, take 0.5f as their
		// third float argument.
		TransportSlot slotTransportInputPipe = new TransportSlot(this, true, 3, 0.5f, 1f, true);
		slotTransportInputPipe.transportType(DeviceTransportType.BELT);
		TransportSlot slotOutputTransport = new TransportSlot(this, false, 2, 0.5f, 1f, true);
		slotOutputTransport.transportType(DeviceTransportType.BELT);

		addConnectionPoint(this, -0.5f, 0f, ConnectionPointType.INPUT, slotInput).tileLink(-1f, 0f, Orientation.EAST);
		addConnectionPoint(this, 0.5f, 0f, ConnectionPointType.OUTPUT, slotOutput).tileLink(1f, 0f, Orientation.EAST);
		// Centre points share the origin and have no tile link.
		addConnectionPoint(this, 0f, 0f, ConnectionPointType.INPUT, slotTransportInputPipe);
		addConnectionPoint(this, 0f, 0f, ConnectionPointType.OUTPUT, slotOutputTransport);

		return super.init();
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends Component> T copy () {
		// Returns a blank instance; set supplies state afterwards.
		return (T)(new GlassBlowerModel());
	}


	@SuppressWarnings("unchecked")
	@Override
	public <T extends Component> T set (T component) {
		// super.set runs before the type check, so base state is already copied when a wrong type
		// throws.
		super.set(component);
		// Any component that is not a GlassBlowerModel, including another recipe device, is
		// rejected with a message naming both classes.
		if (!(component instanceof GlassBlowerModel)) {
			throw new GdxRuntimeException(
				"Set component failed. " + component.getClass() + " is not an instance of " + getClass());
		}
		GlassBlowerModel other = (GlassBlowerModel) component;
		return (T) this;
	}
}
