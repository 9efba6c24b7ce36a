/*
 * Creates inbox request packets by reflection and sends them through the shared HttpDispatch.
 * Before sending, it attaches a listener that forwards the response to the owning InboxController
 * on the application's render thread.
 */
package com.dralevia.sandship.game.inbox;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.dralevia.sandship.runtime.net.http.HttpDispatch;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import com.dralevia.sandship.runtime.net.http.packets.inbox.InboxRequest;
import com.dralevia.sandship.runtime.net.http.packets.inbox.InboxResponse;

public class InboxRequestDispatcher {

	protected final InboxController inboxController;

	public InboxRequestDispatcher(InboxController controller) {
		inboxController = controller;
	}

	public <T extends InboxRequest> T obtainDispatchRequest(Class<T> requestClass) {
		try {
			// Needs a no-argument constructor on the request class; a reflection failure is
			// rethrown unchecked as GdxRuntimeException.
			return ClassReflection.newInstance(requestClass);
		} catch (ReflectionException e) {
			throw new GdxRuntimeException(e);
		}
	}

	public <U extends InboxResponse, T extends InboxRequest<U>> void dispatch(T request) {
		request.addListener(new HttpPacket.HttpPacketListener<U>() {

			@Override
			public void onResponse(final U response) {
				// postRunnable defers handling to the render loop, so controller callbacks run on
				// the game thread whichever thread delivers the response.
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						inboxController.onGenericPacketResponseReceived(response);
					}
				});
			}
		});

		// The listener is attached before dispatch, so the response has a receiver ready.
		HttpDispatch.getInstance().dispatch(request);
	}

}
