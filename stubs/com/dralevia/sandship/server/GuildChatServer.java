package com.dralevia.sandship.server;

import com.corundumstudio.socketio.AuthTokenResult;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the guild chat service (SANDSHIP_BUILD.getGuildChatServiceUrl), a socket.io server on
 * 127.0.0.1 through netty-socketio. A client is the user whose ID token it hands in (as the game
 * server saw it on their requests) and chats in the room of the guild the game server holds them in.
 * Messages are kept per guild and sent as history on connect, and each goes to the other members
 * online (its sender's client shows it as sent); joins and leaves go to the guild's room, and so do the
 * game server's notifications of the guild's changes (GuildArea.Notifications). A user holds one
 * connection: a new one (the client connects again after a reload) takes the old one's place, which is
 * told why (ConnectionError) and dropped; the user stays online and has had the history already.
 */
public class GuildChatServer {
    private final GameServer gameServer;
    private final SocketIOServer server;
    private final Map<UUID, String> users = new HashMap<>();
    private final Map<String, SocketIOClient> connections = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> history = new HashMap<>();

    /**
     * @param port 0 for any free port
     */
    public GuildChatServer(GameServer gameServer, int port) throws IOException {
        this.gameServer = gameServer;
        if (port == 0) {
            try (ServerSocket free = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
                port = free.getLocalPort();
            }
        }
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        // A later session in the same process binds the port again while its old connections wind down.
        config.getSocketConfig().setReuseAddress(true);
        server = new SocketIOServer(config);
        // socket.io 4 hands the client's auth in after the connect listener has run: the user is known here.
        server.getNamespace("").addAuthTokenListener(this::connected);
        server.addDisconnectListener(client -> {
            String uid;
            boolean offline;
            synchronized (this) {
                uid = users.remove(client.getSessionId());
                offline = uid != null && connections.remove(uid, client);
            }
            String guild = offline ? gameServer.guilds.guildIdOf(uid) : null;
            if (guild != null) {
                notify(guild, "Leave", user(uid));
            }
        });
        gameServer.guilds.setNotifications(this::notify);
        server.addEventListener("onChat", String.class, (client, message, ack) -> {
            String uid;
            synchronized (this) {
                uid = users.get(client.getSessionId());
            }
            String guild = uid == null ? null : gameServer.guilds.guildIdOf(uid);
            if (guild == null) {
                return;
            }
            Map<String, Object> chat = user(uid);
            chat.put("message", message);
            chat.put("time", System.currentTimeMillis());
            synchronized (this) {
                history.computeIfAbsent(guild, g -> new ArrayList<>()).add(chat);
            }
            server.getRoomOperations(guild).sendEvent("onChat", client, chat);
        });
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getConfiguration().getPort() + "/";
    }

    public void stop() {
        server.stop();
    }

    private static Map<String, Object> user(String uid) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("userID", uid);
        return user;
    }

    private static Map<String, Object> notification(String type, Map<String, Object> payload) {
        Map<String, Object> notification = new LinkedHashMap<>();
        notification.put("type", type);
        notification.put("payload", payload);
        return notification;
    }

    private void notify(String room, String type, Map<String, Object> payload) {
        server.getRoomOperations(room).sendEvent("onNotification", notification(type, payload));
    }

    /** A member who left the guild or was kicked leaves its room once told. */
    private void notify(String guildId, String type, Map<String, Object> payload, String excludedUid) {
        for (SocketIOClient client : server.getRoomOperations(guildId).getClients()) {
            String uid;
            synchronized (this) {
                uid = users.get(client.getSessionId());
            }
            if (!Objects.equals(uid, excludedUid)) {
                client.sendEvent("onNotification", notification(type, payload));
            }
            if (type.equals("GuildMemberLeave") && Objects.equals(uid, payload.get("userID"))) {
                client.leaveRoom(guildId);
            }
        }
    }

    private AuthTokenResult connected(Object auth, SocketIOClient client) {
        String uid = auth instanceof Map ? gameServer.userOfToken(String.valueOf(((Map<?, ?>) auth).get("token"))) : null;
        String guild = uid == null ? null : gameServer.guilds.guildIdOf(uid);
        if (guild == null) {
            Map<String, Object> error = new LinkedHashMap<>();
            error.put("message", uid == null ? "unknown token" : "not in a guild");
            return new AuthTokenResult(false, error);
        }
        SocketIOClient replaced;
        synchronized (this) {
            users.put(client.getSessionId(), uid);
            replaced = connections.put(uid, client);
        }
        if (replaced != null) {
            Map<String, Object> reason = new LinkedHashMap<>();
            reason.put("message", "connected again");
            replaced.sendEvent("onNotification", notification("ConnectionError", reason));
            replaced.disconnect();
        }
        // The client reads events only once its connect is acknowledged, which follows this return.
        CompletableFuture.runAsync(() -> welcome(client, uid, guild, replaced == null), CompletableFuture.delayedExecutor(100, TimeUnit.MILLISECONDS));
        return AuthTokenResult.AuthTokenResultSuccess;
    }

    private void welcome(SocketIOClient client, String uid, String guild, boolean cameOnline) {
        List<Map<String, Object>> connected = new ArrayList<>();
        List<Map<String, Object>> messages;
        synchronized (this) {
            for (SocketIOClient other : server.getRoomOperations(guild).getClients()) {
                Map<String, Object> user = user(users.get(other.getSessionId()));
                user.put("status", "online");
                connected.add(user);
            }
            messages = new ArrayList<>(history.getOrDefault(guild, new ArrayList<>()));
        }
        client.joinRoom(guild);
        notify(guild, "Join", user(uid));
        Map<String, Object> userList = new LinkedHashMap<>();
        userList.put("connectedUsers", connected);
        client.sendEvent("onNotification", notification("UserList", userList));
        if (cameOnline) {
            Map<String, Object> chatHistory = new LinkedHashMap<>();
            chatHistory.put("history", messages);
            client.sendEvent("onNotification", notification("ChatHistory", chatHistory));
        }
    }
}
