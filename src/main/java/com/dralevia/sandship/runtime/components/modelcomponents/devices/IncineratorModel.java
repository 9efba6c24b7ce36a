/*
 * Container that destroys the materials delivered to it. init registers eight belt inputs and no
 * outputs: four on the tile edges, each linked to the neighbouring tile, and four at the centre at
 * track 0.5. A listener keeps a bitfield of connected slots, which isSlotConnected reads.
 * allocateRenderRail picks a rail shape from the edge point a material arrives at, and
 * processMaterials frees each owned material whose track has reached 1 after the parent
 * processing.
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
import com.dralevia.sandship.runtime.transport.events.TransportListenerAdapter;
import com.dralevia.sandship.runtime.transport.linking.ConnectionPoint;
import com.dralevia.sandship.runtime.transport.linking.ConnectionPointType;

public class IncineratorModel extends ContainerModel{

	private transient ConnectionPoint leftPoint;
	private transient ConnectionPoint bottomPoint;
	private transient ConnectionPoint topPoint;
	private transient ConnectionPoint rightPoint;

	/**
	 * Bit (index + 1) is set while the slot with that index is connected; bit 0 stays unused, and
	 * indices 0 to 7 use bits 1 to 8.
	 */
	private transient int connectionPointsBitField;

	@Override
	public <T extends Component> T init () {
		TransportSlot belRightSlot = new TransportSlot(this, true, 0, 0f, 1, false).transportType(DeviceTransportType.BELT);
		// Each edge point links to the neighbour in its direction, with the orientation pointing
		// back at this tile; for example, the right point links to (1, 0) facing WEST.
		rightPoint = addConnectionPoint(this, 0.5f, 0, ConnectionPointType.INPUT, belRightSlot).tileLink(1, 0, Orientation.WEST);

		TransportSlot belTopSlot = new TransportSlot(this, true, 1, 0f, 1, false).transportType(DeviceTransportType.BELT);
		topPoint = addConnectionPoint(this, 0, 0.5f, ConnectionPointType.INPUT, belTopSlot).tileLink(0, 1, Orientation.SOUTH);

		TransportSlot belLeftSlot = new TransportSlot(this, true, 2, 0f, 1, false).transportType(DeviceTransportType.BELT);
		leftPoint = addConnectionPoint(this, -0.5f, 0, ConnectionPointType.INPUT, belLeftSlot).tileLink(-1, 0, Orientation.EAST);

		TransportSlot belBottomSlot = new TransportSlot(this, true, 3, 0f, 1, false).transportType(DeviceTransportType.BELT);
		bottomPoint = addConnectionPoint(this, 0, -0.5f, ConnectionPointType.INPUT, belBottomSlot).tileLink(0, -1, Orientation.NORTH);

		// The centre inputs start at track 0.5 and have no tile link.
		TransportSlot belPassthrouRight = new TransportSlot(this, true, 4, 0.5f, 1, false).transportType(DeviceTransportType.BELT);
		addConnectionPoint(this, 0, 0, ConnectionPointType.INPUT, belPassthrouRight);

		TransportSlot belPassthroughTop = new TransportSlot(this, true, 5, 0.5f, 1, false).transportType(DeviceTransportType.BELT);
		addConnectionPoint(this, 0, 0, ConnectionPointType.INPUT, belPassthroughTop);

		TransportSlot belPassthrouLeft = new TransportSlot(this, true, 6, 0.5f, 1, false).transportType(DeviceTransportType.BELT);
		addConnectionPoint(this, 0, 0, ConnectionPointType.INPUT, belPassthrouLeft);

		TransportSlot belPassthroughBottom = new TransportSlot(this, true, 7, 0.5f, 1, false).transportType(DeviceTransportType.BELT);
		addConnectionPoint(this, 0, 0, ConnectionPointType.INPUT, belPassthroughBottom);

		transportListeners.add(new TransportListenerAdapter(){
			@Override
			public void onSlotConnect(ConnectionPoint connectionPoint) {
				super.onSlotConnect(connectionPoint);

				// Example: a connection on the slot with index 2 sets bit 3, which ORs in 8.
				int slotId = getConnectionPointsMap().get(connectionPoint).getIndex();
				// update input connection if not already existing
				if(!isSlotConnected(slotId)) {
					connectionPointsBitField |= (1 << (slotId + 1));
				}
			}

			@Override
			public void onSlotDisconnect(ConnectionPoint connectionPoint) {
				super.onSlotDisconnect(connectionPoint);

				int slotId = getConnectionPointsMap().get(connectionPoint).getIndex();
				// clear input connection if it exists
				if(isSlotConnected(slotId)) {
					// Clears only that slot's bit and leaves the other connections recorded.
					connectionPointsBitField &= ~(1 << (slotId + 1));
				}
			}
		});

		return super.init();
	}

	@Override
	public <T extends Component> T set (T component) {
		super.set(component);
		Component.compatibleModelCheck(component, this);
		return (T) this;
	}

	@Override
	public <T extends Component> T copy () {
		return (T) new IncineratorModel();
	}

	public boolean isSlotConnected(int index) {
		// Shift binds tighter than &, so this masks the single bit for the index; for index 5 the
		// mask is 64, and the result is true only when that bit is set.
		return (connectionPointsBitField & 1 << (index + 1)) == 1 << (index + 1);
	}

	@Override
	public void stepRotation(int amount) {
		//no need to set rotation. Has 4 fixed connections.
	}

	@Override
	protected void allocateRenderRail (TransportConnection connection, EngineComponent<MaterialModel, MaterialView> material) {
		// Only the four edge points are compared; a material arriving through a centre point
		// matches none, and its rails are left unchanged here.
		if(connection.getToPoint() == topPoint) {
			material.modelComponent.setRenderRails(NetworkItemModel.renderRails.halfStraightTopMiddle);
		} else if(connection.getToPoint() == bottomPoint) {
			material.modelComponent.setRenderRails(NetworkItemModel.renderRails.halfStraightBottomMiddle);
		} else if(connection.getToPoint() == leftPoint) {
			material.modelComponent.setRenderRails(NetworkItemModel.renderRails.straightThenHalfNothing);
		} else if(connection.getToPoint() == rightPoint) {
			material.modelComponent.setRenderRails(NetworkItemModel.renderRails.straightThenHalfNothingOpposite);
		}
	}

	@Override
	protected void processMaterials (TransportNetwork transportNetwork, float delta) {
		super.processMaterials(transportNetwork, delta);
		// we need to override this to make sure we get rid of materials at the end of the track and burn them
		for (int i = ownedMaterials.size - 1; i >= 0; i--) {
			EngineComponent<MaterialModel, MaterialView> engineComponent = ownedMaterials.orderedItems().get(i);
			MaterialModel materialModel = engineComponent.getModelComponent();
			// This runs after the parent has advanced the materials, so a track of 1 or more means
			// the material reached the end of its path; it is removed and returned to the
			// network's material provider.
			if(materialModel.getTrack() >= 1) {
				// remove material since it went off the edge of the device and is burned
				ownedMaterials.remove(engineComponent);
				transportNetwork.getMaterialProvider().free(engineComponent);
			}
		}
	}

}
