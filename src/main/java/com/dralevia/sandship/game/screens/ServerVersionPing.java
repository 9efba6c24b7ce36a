/*
 * Asks the game server over HTTP whether this client may connect, and reports one verdict to a
 * listener. pingGatewayServer builds a GET request, and libGDX sends it asynchronously. Every
 * outcome (a decoded reply, a network failure or a cancellation) is posted back to the application
 * thread with Gdx.app.postRunnable before the listener is called, so onResolved always runs on the
 * render thread. A successfully parsed reply is kept in serverVersion for later reads through
 * getServerVersion.
 */
package com.dralevia.sandship.game.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.Json;
import com.dralevia.sandship.game.utils.TimerTool;
import com.dralevia.sandship.runtime.SANDSHIP_BUILD;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.net.http.HttpDispatch;
import com.dralevia.sandship.runtime.net.http.ServerVersion;

public class ServerVersionPing {

    private static final Logger logger = LoggerFactory.getLogger(ServerVersionPing.class);

    /**
     * Outcomes passed to PingListener; the message argument carries exception text for ERROR and
     * CANT_DECODE_MESSAGE and is null for MAINTENANCE, NEEDS_UPDATE, OK and CANCELLED.
     */
    public enum PingResponse {
        MAINTENANCE,
        TIMEOUT,
        NEEDS_UPDATE,
        ERROR,
        CANCELLED,
        CANT_DECODE_MESSAGE,
        OK,
    }

    /**
     * Null until a reply has been parsed; it is only assigned on the render thread.
     */
    private ServerVersion serverVersion;

    public ServerVersion getServerVersion() {
        return serverVersion;
    }

    public interface PingListener {
        void onResolved (PingResponse response, String message);
    }

    private final PingListener pingListener;

    public ServerVersionPing (PingListener pingListener) {
        this.pingListener = pingListener;
    }

    /**
     * Sends the version request to the first configured server URL only.
     */
    public void pingGatewayServer()  {
        String url = SANDSHIP_BUILD.getServerUrls()[0] + HttpDispatch.CONTEXT_PATH + "/server-version";
        logger.info("Pinging " + url);

        Net.HttpRequest httpRequest = new Net.HttpRequest();
        httpRequest.setUrl(url);
        httpRequest.setMethod(Net.HttpMethods.GET);

        // libGDX takes this timeout in milliseconds, so the request gives up after two seconds.
        httpRequest.setTimeOut(2000);

        Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(Net.HttpResponse response) {
                // The body is read here, inside the network callback, and only the resulting
                // String is carried into the posted runnable.
                final String resultAsString = response.getResultAsString();

                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        TimerTool.Instance().end("Ping");
                        try {
                            Json json = new Json();
                            json.setIgnoreUnknownFields(true);
                            serverVersion = json.fromJson(ServerVersion.class, resultAsString);
                            logger.info("Response "+resultAsString);
                            // Maintenance is checked before the force-update flag, so a reply with
                            // both set resolves as MAINTENANCE.
                            if (serverVersion.isInMaintenance()) {
                                pingListener.onResolved(PingResponse.MAINTENANCE, null);
                            } else if (serverVersion.isNeedsForceUpdate()) {
                                pingListener.onResolved(PingResponse.NEEDS_UPDATE, null);
                            } else {
                                pingListener.onResolved(PingResponse.OK, null);
                            }
                        } catch (Exception e) {
                            // Any exception in the block reaches this handler and is reported with
                            // its text. That covers a JSON parse failure, a failure in the checks,
                            // and an exception thrown by the listener itself.
                            pingListener.onResolved(PingResponse.CANT_DECODE_MESSAGE, e.toString());
                        }
                    }
                });
            }

            @Override
            public void failed(final Throwable t) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        pingListener.onResolved(PingResponse.ERROR, t.toString());
                    }
                });
            }

            @Override
            public void cancelled() {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        pingListener.onResolved(PingResponse.CANCELLED, null);
                    }
                });
            }
        });
    }
}
