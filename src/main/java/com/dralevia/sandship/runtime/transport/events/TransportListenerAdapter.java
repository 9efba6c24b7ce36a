/*
 * Supplies an empty body for every callback of TransportListener, so a subclass can override only
 * the events it cares about and inherit silent no-ops for the rest.
 */
package com.dralevia.sandship.runtime.transport.events;

import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;
import com.dralevia.sandship.runtime.transport.TransportConnection;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.linking.ConnectionPoint;

/**
 * The class holds no state and is concrete, so an instance can also be registered directly as a
 * listener that ignores each event.
 */
public class TransportListenerAdapter implements TransportListener {

	@Override
	public void onMaterialOutput (TransportNetwork transportNetwork, TransportConnection transportConnection,
			EngineComponent<MaterialModel, MaterialView> material) {

	}

	@Override
	public void onMaterialInput (TransportNetwork transportNetwork, TransportConnection transportConnection,
			EngineComponent<MaterialModel, MaterialView> material) {

	}

	@Override
	public void onMaterialMeltFromBelt (TransportNetwork transportNetwork,
			EngineComponent<MaterialModel, MaterialView> material) {

	}

	/**
	 * Left empty here; an override that should act on only one end of the connection must test
	 * fromThis itself, because the callback is delivered for both the source and the destination.
	 */
	@Override
	public void onPostSlotConnect (TransportConnection transportConnection, boolean fromThis) {

	}

	@Override
	public void onPostSlotDisconnect (TransportConnection transportConnection, boolean fromThis) {

	}

	@Override
	public void onSlotConnect (ConnectionPoint connectionPoint) {

	}

	@Override
	public void onSlotDisconnect (ConnectionPoint connectionPoint) {

	}
}
