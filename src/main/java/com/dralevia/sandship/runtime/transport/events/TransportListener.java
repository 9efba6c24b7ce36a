package com.dralevia.sandship.runtime.transport.events;

import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;
import com.dralevia.sandship.runtime.transport.TransportConnection;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.linking.ConnectionPoint;

/**
 * Callbacks for material moving through a transport network and for slots connecting or
 * disconnecting. Every method must be implemented; extend TransportListenerAdapter to override
 * only some.
 */
public interface TransportListener {
	void onMaterialOutput(TransportNetwork transportNetwork, TransportConnection transportConnection, EngineComponent<MaterialModel, MaterialView> material);

	void onMaterialInput(TransportNetwork transportNetwork, TransportConnection transportConnection, EngineComponent<MaterialModel, MaterialView> material);

	void onSlotConnect(ConnectionPoint connectionPoint);
	void onSlotDisconnect(ConnectionPoint connectionPoint);

	void onMaterialMeltFromBelt(TransportNetwork transportNetwork, EngineComponent<MaterialModel, MaterialView> material);

	/**
	 * The post callbacks run for both ends of the connection and pass whether the notified device
	 * is its source (from) node: true for the source, false for the destination.
	 */
	void onPostSlotConnect(TransportConnection transportConnection, boolean fromThis);
	void onPostSlotDisconnect(TransportConnection transportConnection, boolean fromThis);

}
