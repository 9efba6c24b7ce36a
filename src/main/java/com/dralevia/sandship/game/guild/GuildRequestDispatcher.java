/*
 * Creates guild request packets by reflection and sends them through HttpDispatch. Each packet
 * gets a listener that moves its response onto the libGDX application thread. There the response's
 * onResponse runs with the controller from Sandship.API().Guild() and the status, plus the data
 * for responses that carry a result.
 */
package com.dralevia.sandship.game.guild;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.net.http.HttpDispatch;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildRequest;

public class GuildRequestDispatcher {

    public <T extends GuildRequest> T obtainDispatchRequest(Class<T> guildRequestClass) {
        try {
            // This needs a no-argument constructor reachable by reflection. A failure is rethrown
            // as an unchecked GdxRuntimeException, so callers do not catch anything.
            return ClassReflection.newInstance(guildRequestClass);
        } catch (ReflectionException e) {
            throw new GdxRuntimeException(e);
        }
    }

    public <U extends GuildRequest.GuildResponse, T extends GuildRequest<U>> void dispatch(final T request) {

        // The listener is attached before the packet is handed to HttpDispatch.
        request.addListener(new HttpPacket.HttpPacketListener<U>() {
            @Override
            public void onResponse(final U response) {

                // Gdx.app.postRunnable runs the handler on the render thread, so guild state and
                // events are changed there and not on the network callback thread.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // Responses that carry a result also pass their data. All others get only
                        // the controller and status.
                        if (response instanceof GuildRequest.GuildResponseWithResult) {
                            GuildRequest.GuildResponseWithResult resultResponse = (GuildRequest.GuildResponseWithResult) response;

                            resultResponse.onResponse(Sandship.API().Guild(), resultResponse.getStatus(), resultResponse.getData());
                        } else {
                            response.onResponse(Sandship.API().Guild(), response.getStatus());
                        }
                    }
                });
            }
        });


        HttpDispatch.getInstance().dispatch(request);
    }
}
