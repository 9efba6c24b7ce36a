/*
 * Creates throughput request packets by reflection and sends them through the shared HTTP
 * dispatcher. Each response is handed back through Gdx.app.postRunnable, so its own onResponse
 * runs on the libGDX application thread.
 */
package com.dralevia.sandship.game.throughput;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.dralevia.sandship.runtime.net.http.HttpDispatch;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import com.dralevia.sandship.runtime.net.http.packets.throughput.ThroughputRequest;

public class ThroughputRequestDispatcher {

    public <T extends ThroughputRequest> T obtainDispatchRequest (Class<T> requestClass) {
        T instance;
        try {
            // The request class needs a constructor reflection can call; a failure is rethrown as
            // an unchecked GdxRuntimeException.
            instance = ClassReflection.newInstance(requestClass);
        } catch (ReflectionException e) {
            throw new GdxRuntimeException(e);
        }
        return instance;
    }

    public <U extends ThroughputRequest.ThroughputResponse, T extends ThroughputRequest<U>> void dispatch (final T packet) {

        packet.addListener(new HttpPacket.HttpPacketListener<U>() {
            @Override
            public void onResponse (ThroughputRequest.ThroughputResponse response) {

                // postRunnable defers the response handling to the application's main loop thread
                // on a later frame.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        response.onResponse(response.getStatus(), response.getData());
                    }
                });


            }
        });
        HttpDispatch.getInstance().dispatch(packet);
    }
}
