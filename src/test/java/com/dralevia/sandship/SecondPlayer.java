package com.dralevia.sandship;

import com.dralevia.sandship.runtime.SANDSHIP_BUILD;
import com.dralevia.sandship.runtime.net.http.HttpDispatch;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataRequestPacket;
import com.dralevia.sandship.runtime.persistence.Persist;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import io.socket.client.IO;
import io.socket.client.Socket;

/**
 * For tests: a second player's phone beside the game under test, at the stand-in servers' protocols: it
 * sends the client's own request packets, written by Persist as HttpDispatch writes them, with its own
 * user id, and chats in its guild through socket.io as GuildsSocketChatController does.
 */
public final class SecondPlayer {
    public final String uid;
    private final String token;
    /** What the guild chat sent this player, each as its type ("onChat" for a message, else the notification's) and payload. */
    public final List<JSONObject> chat = new CopyOnWriteArrayList<>();
    private Socket socket;

    /** A new player, logged in, so that the server holds their user data. */
    public SecondPlayer() throws IOException {
        this(UUID.randomUUID().toString());
    }

    /** The player of this user id, logged in. */
    public SecondPlayer(String uid) throws IOException {
        this.uid = uid;
        token = "token-" + uid;
        send(new UserGameDataRequestPacket());
    }

    @SuppressWarnings("unchecked")
    public <T extends HttpPacket> T send(HttpPacket<T> request) throws IOException {
        request.setAuthToken(token);
        String endPoint = HttpDispatch.getInstance().getEndPoints().get(request.getClass());
        HttpURLConnection connection = (HttpURLConnection) new URL(SANDSHIP_BUILD.getServerUrls()[0]
                + HttpDispatch.CONTEXT_PATH + endPoint).openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Sandship-UUID", uid);
        connection.setRequestProperty("Sandship-Version", SANDSHIP_BUILD.getVersion());
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(Persist.instance().getPersistor().toBytes(request));
        }
        if (connection.getResponseCode() != 200) {
            throw new IOException(endPoint + " answered " + connection.getResponseCode());
        }
        try (InputStream in = connection.getInputStream()) {
            return (T) Persist.instance().getPersistor().fromBytes(HttpPacket.class, in.readAllBytes());
        } finally {
            Persist.instance().freeKryo();
        }
    }

    /** Connects to the guild chat. */
    public void chat() {
        socket = IO.socket(URI.create(SANDSHIP_BUILD.getGuildChatServiceUrl()),
                IO.Options.builder().setAuth(Collections.singletonMap("token", token)).build());
        socket.on("onChat", args -> chat.add(chatMessage((JSONObject) args[0])));
        socket.on("onNotification", args -> chat.add((JSONObject) args[0]));
        socket.connect();
    }

    private static JSONObject chatMessage(JSONObject message) {
        try {
            return new JSONObject().put("type", "onChat").put("payload", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void say(String message) {
        socket.emit("onChat", message);
    }

    public void leave() {
        if (socket != null) {
            socket.disconnect();
        }
    }
}
