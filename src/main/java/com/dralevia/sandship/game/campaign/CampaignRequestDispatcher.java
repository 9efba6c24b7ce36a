/*
 * Sends campaign requests over HTTP and passes each response back to the owning
 * `CampaignController` on the libGDX application thread. `dispatch` attaches a listener to the
 * packet before handing it to `HttpDispatch`. `obtainDispatchRequest` builds request objects of a
 * given class by reflection.
 */
package com.dralevia.sandship.game.campaign;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.dralevia.sandship.runtime.net.http.HttpDispatch;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import com.dralevia.sandship.runtime.net.http.packets.campaign.CampaignRequest;
import com.dralevia.sandship.runtime.net.http.packets.campaign.CampaignResponse;

public class CampaignRequestDispatcher {

	protected final CampaignController campaignController;

	public CampaignRequestDispatcher(CampaignController campaignController) {
		this.campaignController = campaignController;
	}

	/**
	 * The type needs a no-argument constructor that reflection can reach; a `ReflectionException`
	 * is rethrown unchecked as a `GdxRuntimeException`.
	 */
	public <T extends CampaignRequest> T obtainDispatchRequest(Class<T> type) {
		try {
			return ClassReflection.newInstance(type);
		} catch (ReflectionException e) {
			throw new GdxRuntimeException(e);
		}
	}

	// Dispatch Requests.

	public <U extends CampaignResponse, T extends CampaignRequest<U>> void dispatch(T packet) {

		// The listener is attached before the packet is dispatched, so it is in place for the
		// response.
		packet.addListener(new HttpPacket.HttpPacketListener<U>() {
			@Override
			public void onResponse (U response) {

				// Whatever thread calls the listener, `postRunnable` defers the controller call to
				// the application's render thread.
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run () {
						campaignController.onGenericPacketResponseReceived(response);
					}
				});
			}
		});

		HttpDispatch.getInstance().dispatch(packet);
	}
}
