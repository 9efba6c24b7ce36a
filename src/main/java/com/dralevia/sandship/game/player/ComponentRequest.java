/*
 * Asks the server for the components version over HTTP, sent ahead of the dispatch queue, and
 * hands the response to a single optional listener.
 */
package com.dralevia.sandship.game.player;

import com.dralevia.sandship.runtime.net.http.HttpDispatch;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import com.dralevia.sandship.runtime.net.http.packets.components.ComponentsVersionRequestPacket;
import com.dralevia.sandship.runtime.net.http.packets.components.ComponentsVersionResponsePacket;

public class ComponentRequest implements HttpPacket.HttpPacketListener<ComponentsVersionResponsePacket> {

	/**
	 * Must be set before the response arrives; a response that comes while this is null is
	 * dropped.
	 */
	private ComponentRequestListener listener;

	public void setListener (ComponentRequestListener listener) {
		this.listener = listener;
	}

	public void sendComponentRequest () {
		ComponentsVersionRequestPacket packet = new ComponentsVersionRequestPacket();
		packet.addListener(this);
		HttpDispatch.getInstance().dispatchSkipQueue(packet);
	}

	/**
	 * Same as the no-argument form, but requests a specific version.
	 */
	public void sendComponentRequest (String version) {
		ComponentsVersionRequestPacket packet = new ComponentsVersionRequestPacket();
		packet.addListener(this);
		packet.setRequestedVersion(version);
		HttpDispatch.getInstance().dispatchSkipQueue(packet);
	}

	@Override
	public void onResponse (ComponentsVersionResponsePacket packet) {
		if (listener != null) listener.onComponentResponse(packet);
	}

	public interface ComponentRequestListener {
		void onComponentResponse (ComponentsVersionResponsePacket packet);
	}
}
