/*
 * Creates market request packets by reflection and sends them through the shared HTTP dispatcher.
 * Before sending, it attaches a listener that hands each response to the market controller.
 * Callers get an empty request from obtainDispatchRequest, fill it in, and then pass it to
 * dispatch.
 */
package com.dralevia.sandship.game.market;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.dralevia.sandship.runtime.net.http.HttpDispatch;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketResponse;

public class MarketRequestDispatcher {

	protected final MarketController marketController;

	public MarketRequestDispatcher(MarketController marketController) {
		this.marketController = marketController;
	}

	public <T extends MarketRequest> T obtainDispatchRequest(Class<T> clazz) {
		try {
			// The request class needs a no-argument constructor that libGDX reflection can reach;
			// any ReflectionException is rethrown unchecked as a GdxRuntimeException.
			return ClassReflection.newInstance(clazz);
		} catch (ReflectionException e) {
			throw new GdxRuntimeException(e);
		}
	}

	public<U extends MarketResponse, T extends MarketRequest<U>> void dispatch(T request) {

		// responses are handed to the controller on the main thread
		request.addListener(new HttpPacket.HttpPacketListener<U>() {
			@Override
			public void onResponse(U response) {
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						marketController.onGenericPacketResponseReceived(response);
					}
				});
			}
		});

		// The listener is attached before the request is handed to the dispatcher, so it is
		// already in place when a response comes back.
		HttpDispatch.getInstance().dispatch(request);
	}

}
