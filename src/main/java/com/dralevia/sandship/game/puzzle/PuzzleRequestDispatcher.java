/*
 * Creates puzzle request packets by reflection and sends them over HTTP, handing each typed
 * response to the puzzle provider on the application thread. Callers obtain a request with
 * obtainDispatchRequest, fill it, then pass it to dispatch, which attaches the response listener
 * before giving the packet to the shared HttpDispatch.
 */
package com.dralevia.sandship.game.puzzle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.dralevia.sandship.game.player.PuzzleProvider;
import com.dralevia.sandship.runtime.net.http.HttpDispatch;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleRequest;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleResponse;

public class PuzzleRequestDispatcher {

	protected final PuzzleProvider puzzleProvider;

	public PuzzleRequestDispatcher (PuzzleProvider puzzleProvider) {
		this.puzzleProvider = puzzleProvider;
	}

	public <T extends PuzzleRequest> T obtainDispatchRequest (Class<T> type) {
		try {
			// Needs a no-argument constructor; a reflection failure is rethrown unchecked.
			return ClassReflection.newInstance(type);
		} catch (ReflectionException e) {
			throw new GdxRuntimeException(e);
		}
	}

	public <U extends PuzzleResponse, T extends PuzzleRequest<U>> void dispatch (T object) {

		object.addListener(new HttpPacket.HttpPacketListener<U>() {
			@Override
			public void onResponse (final U response) {
				// postRunnable defers handling to the libGDX application thread instead of the
				// thread that delivered the response.
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run () {
						puzzleProvider.onGenericPacketResponseReceived(response);
					}
				});
			}
		});
		HttpDispatch.getInstance().dispatch(object);
	}
}
