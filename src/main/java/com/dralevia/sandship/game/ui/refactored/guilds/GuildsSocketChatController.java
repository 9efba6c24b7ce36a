/*
 * Connects the game to the guild chat service over Socket.IO and turns what the server sends into
 * game events and guild API calls. The constructor fills a table of notification handlers,
 * registers the instance on the event bus so outgoing chat requests reach it, and adds a lifecycle
 * hook that drops the socket when the app is disposed. startConnection must run before disconnect
 * or onSendMessageEvent, because it creates the socket both of them use. Socket callbacks are
 * posted to the libGDX application thread, where chat messages, notifications, and connect and
 * disconnect signals are handled.
 */
package com.dralevia.sandship.game.ui.refactored.guilds;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.SANDSHIP_BUILD;
import com.dralevia.sandship.runtime.accounts.IDTokenProvider;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.guild.GuildChatConnectedEvent;
import com.dralevia.sandship.runtime.events.guild.GuildChatDisconnectedEvent;
import com.dralevia.sandship.runtime.events.guild.GuildChatMessageReceivedEvent;
import com.dralevia.sandship.runtime.events.guild.GuildChatSendMessageEvent;
import com.dralevia.sandship.runtime.guild.GuildJoinType;
import com.dralevia.sandship.runtime.guild.GuildRequestRemoveReason;
import com.dralevia.sandship.runtime.guild.GuildRole;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import io.socket.engineio.client.EngineIOException;

import java.net.URI;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuildsSocketChatController implements EventListener {


    private static final Logger logger = LoggerFactory.getLogger(GuildsSocketChatController.class);

    /**
     * Resolved once per instance from build configuration; every socket made by startConnection
     * targets this address.
     */
    private URI uri = URI.create(SANDSHIP_BUILD.getGuildChatServiceUrl());
    /**
     * Null until startConnection runs, replaced on each later call, and set back to null by the
     * dispose hook.
     */
    Socket socket;

    /**
     * Rebuilt on every startConnection call, so each new socket carries the ID token current at
     * that moment.
     */
    IO.Options options;

    /**
     * One handler per GuildChatNotification constant, filled once in the constructor and then only
     * read by processNotification.
     */
    private ObjectMap<GuildChatNotification, GuildNotificationProcessor> processors = new ObjectMap<>();

    /**
     * Processors are built and checked before the instance registers for events, so a missing
     * handler aborts construction before any event can arrive.
     */
    public GuildsSocketChatController() {
        registerAndCheckNotificationProcessors();

        // register event
        Sandship.API().Events().registerEventListener(this);


        // Only dispose does anything; nulling the socket after disconnecting makes a repeated
        // dispose call a no-op.
        Gdx.app.addLifecycleListener(new LifecycleListener() {
            @Override
            public void pause() {

            }

            @Override
            public void resume() {

            }

            @Override
            public void dispose() {
                if (socket != null) {
                    socket.disconnect();
                    socket = null;
                }
            }
        });
    }

    /**
     * Each handler reads named keys from the payload, and getString, getInt and getLong throw
     * JSONException when a key is absent or has the wrong type; that exception leaves process and
     * is logged by the runnable posted in processNotification.
     */
    private void registerAndCheckNotificationProcessors() {
        processors.put(GuildChatNotification.UserList, new GuildNotificationProcessor() {
            @Override
            public void process(JSONObject payload) throws JSONException {
                // Entries in connectedUsers that are not JSON objects are skipped, and each listed
                // user is marked online.
                JSONArray jsonArray = payload.getJSONArray("connectedUsers");
                for (int i = 0; i < jsonArray.length(); i++) {
                    Object o = jsonArray.get(i);
                    if (o instanceof JSONObject) {
                        JSONObject userObject = (JSONObject) o;

                        String userID = userObject.getString("userID");
                        String status = userObject.getString("status");
                        Sandship.API().Guild().setGuildMemberOnline(userID);

                    }
                }
            }
        });
        processors.put(GuildChatNotification.ChatHistory, new GuildNotificationProcessor() {
            @Override
            public void process(JSONObject payload) throws JSONException {
                JSONArray jsonArray = payload.getJSONArray("history");
                for (int i = 0; i < jsonArray.length(); i++) {
                    Object o = jsonArray.get(i);
                    if (o instanceof JSONObject) {
                        JSONObject messageObject = (JSONObject) o;

                        String userID = messageObject.getString("userID");
                        String message = messageObject.getString("message");
                        long time = messageObject.getLong("time");

                        // History entries fire the same event type as live chat, one pooled event
                        // per entry, with the extra true argument that live messages in
                        // processChatMessage do not pass.
                        GuildChatMessageReceivedEvent event = Sandship.API().Events().obtainFreeEvent(GuildChatMessageReceivedEvent.class);
                        event.setData(userID, message, time, true);

                        Sandship.API().Events().fireEvent(event);

                    }
                }

            }
        });
        // Join and Leave only toggle a member's online state, while GuildMemberJoin and
        // GuildMemberLeave change guild membership itself.
        processors.put(GuildChatNotification.Join, new GuildNotificationProcessor() {
            @Override
            public void process(JSONObject payload) throws JSONException {
                String userID = payload.getString("userID");


                Sandship.API().Guild().setGuildMemberOnline(userID);
            }
        });

        processors.put(GuildChatNotification.Leave, new GuildNotificationProcessor() {
            @Override
            public void process(JSONObject payload) throws JSONException {
                String userID = payload.getString("userID");

                //set user is offline
                Sandship.API().Guild().setGuildMemberOffline(userID);
            }
        });

        processors.put(GuildChatNotification.GuildMemberJoin, new GuildNotificationProcessor() {
            @Override
            public void process(JSONObject payload) throws JSONException {
                String userID = payload.getString("userID");
                String username = payload.getString("username");
                String guildRole = payload.getString("guildRole");
                String clientVersion = payload.getString("clientVersion");
                // All five fields are read before the role is parsed, so a missing field throws
                // JSONException before role validation is reached.
                int userLevel = payload.getInt("userLevel");

                try {
                    // valueOf needs the exact, case-sensitive constant name; an unknown role is
                    // logged and the member join is not applied.
                    GuildRole role = GuildRole.valueOf(guildRole);

                    Sandship.API().Guild().guildMemberJoined(userID, username, role, clientVersion, userLevel);
                } catch (IllegalArgumentException e) {
                    logger.error("No guild role found for role: " + guildRole);
                }

            }
        });
        processors.put(GuildChatNotification.GuildMemberLeave, new GuildNotificationProcessor() {
            @Override
            public void process(JSONObject payload) throws JSONException {
                String userID = payload.getString("userID");

                Sandship.API().Guild().guildMemberLeft(userID);
            }
        });
        processors.put(GuildChatNotification.GuildMemberRoleUpdate, new GuildNotificationProcessor() {
            @Override
            public void process(JSONObject payload) throws JSONException {
                String userID = payload.getString("userID");
                String guildRole = payload.getString("guildRole");

                try {
                    // As with member joins, an unknown role name is logged and the role change is
                    // dropped.
                    GuildRole role = GuildRole.valueOf(guildRole);
                    Sandship.API().Guild().guildMemberRoleChange(userID, role);

                } catch (IllegalArgumentException e) {
                    logger.error("No guild role found for role: " + guildRole);
                }
            }
        });
        processors.put(GuildChatNotification.GuildMemberUsernameUpdate, new GuildNotificationProcessor() {
            @Override
            public void process(JSONObject payload) throws JSONException {

                String userID = payload.getString("userID");
                String username = payload.getString("username");

                //set new username
                Sandship.API().Guild().guildMemberUsernameChange(userID, username);
            }
        });
        processors.put(GuildChatNotification.GuildMemberJoinRequestAdded, new GuildNotificationProcessor() {
            @Override
            public void process(JSONObject payload) throws JSONException {
                String userID = payload.getString("userID");
                String username = payload.getString("username");
                String message = payload.getString("message");
                long requestTime = payload.getLong("requestTime");
                // shipLevel and userLevel must be JSON numbers that getInt can convert, or the
                // whole request notification fails with JSONException.
                int shipLevel = payload.getInt("shipLevel");
                int userLevel = payload.getInt("userLevel");

                Sandship.API().Guild().guildMemberJoinRequestAdded(userID, username, message, requestTime,
                        shipLevel, userLevel);
            }
        });
        processors.put(GuildChatNotification.GuildMemberJoinRequestRemoved, new GuildNotificationProcessor() {
            @Override
            public void process(JSONObject payload) throws JSONException {
                String userID = payload.getString("userID");
                String reasonName = payload.getString("reason");
                try {
                    // The server's reason string must match a GuildRequestRemoveReason constant
                    // name exactly; otherwise only an error is logged.
                    GuildRequestRemoveReason reason = GuildRequestRemoveReason.valueOf(reasonName);

                    Sandship.API().Guild().guildMemberJoinRequestRemoved(userID, reason);

                } catch (IllegalArgumentException e) {
                    logger.error("No Remove reason found for :" + reasonName);
                }


            }
        });
        processors.put(GuildChatNotification.GuildInfoChanged, new GuildNotificationProcessor() {
            @Override
            public void process(JSONObject payload) throws JSONException {

                // Every field is read and the join type parsed before any setter runs, so an
                // unknown join type logs an error and leaves title and description unchanged as
                // well.
                try {
                    String guildTitle = payload.getString("guildName");
                    String guildDescription = payload.getString("guildDescription");
                    GuildJoinType guildJoinType = GuildJoinType.valueOf(payload.getString("guildJoinType"));

                    //set new guild title
                    Sandship.API().Guild().guildTitleChanged(guildTitle);
                    Sandship.API().Guild().guildDescriptionChanged(guildDescription);
                    Sandship.API().Guild().guildJoinTypeChanged(guildJoinType);

                } catch (IllegalArgumentException e) {
                    logger.error("Invalid guild info payload" + e);
                }

            }
        });

        // Connection errors reported as notifications are only logged, with the whole payload in
        // the message.
        processors.put(GuildChatNotification.ConnectionError, new GuildNotificationProcessor() {
            @Override
            public void process(JSONObject payload) throws JSONException {
                logger.info("Disconnected with reason: " + payload);
            }
        });

        // check if all notification processor are handled
        for (GuildChatNotification notification : GuildChatNotification.values()) {
            if (!processors.containsKey(notification)) {
                throw new GdxRuntimeException("No processor found for Notification: " + notification);
            }
        }
    }


    public void startConnection() {
        // The token is read from the signed-in user at call time and sent as the auth map
        // {"token": value} during the handshake.
        IDTokenProvider idTokenProvider = Sandship.API().AccountManager().getCurrentUser().getIDTokenProvider();

        options = IO.Options.builder()
                .setAuth(Collections.singletonMap("token", idTokenProvider.getIDToken()))
                .build();

        socket = IO.socket(uri, options);

        // Listeners are attached before connect so that the first connect or error callback is not
        // missed.
        addListeners();

        socket.connect();
    }

    // add all the needed event listeners
    private void addListeners() {
        // Socket.IO callbacks arrive on the client library's own thread, so each listener hands
        // its work to the application thread with postRunnable before touching game state or the
        // event bus.
        socket.on(SocketEvent.onChat.name(), new Emitter.Listener() {
            @Override
            public void call(final Object... args) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (args.length == 0) {
                            logger.warn("No payload");
                            return;
                        }

                        processChatMessage(args[0]);

                    }
                });
            }
        });

        // Unlike onChat, parsing happens on the socket thread here; processNotification posts only
        // the final handler call.
        socket.on(SocketEvent.onNotification.name(), new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                processNotification(args);
            }
        });

        socket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        GuildChatConnectedEvent event = Sandship.API().Events().obtainFreeEvent(GuildChatConnectedEvent.class);
                        Sandship.API().Events().fireEvent(event);
                    }
                });
            }
        });

        socket.on(Socket.EVENT_CONNECT_ERROR, new Emitter.Listener() {
            @Override
            public void call(Object... args) {

                String message = null;
                // args[0] is read without a length check; an EngineIOException contributes its
                // message, and anything else is logged as the whole argument array.
                if (args[0] instanceof EngineIOException) {
                    message = ((EngineIOException) args[0]).getMessage();
                } else {
                    message = Arrays.toString(args);
                }
                // The anonymous Runnable can only capture an effectively final local, hence the
                // copy.
                final String finalMessage = message;
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        logger.warn("Connection error " + finalMessage);
                    }
                });
            }
        });

        socket.on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        GuildChatDisconnectedEvent event = Sandship.API().Events().obtainFreeEvent(GuildChatDisconnectedEvent.class);
                        Sandship.API().Events().fireEvent(event);
                    }
                });
            }
        });
    }

    /**
     * Expects args[0] to be an object shaped like {"type": name, "payload": {...}}; a non-object
     * first argument is ignored, and a missing type or payload prints a stack trace.
     */
    private void processNotification(Object[] args) {
        if (args.length == 0) {
            logger.warn("No payload");
            return;
        }

        if (args[0] instanceof JSONObject) {
            try {
                JSONObject object = (JSONObject) args[0];

                String type = object.getString("type");
                JSONObject payload = object.getJSONObject("payload");

                processNotification(type, payload);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * The type name must match a GuildChatNotification constant exactly; valueOf throws
     * IllegalArgumentException for any other name, which prints a stack trace and posts nothing.
     */
    private void processNotification(String type, JSONObject payload) throws JSONException {
        try {
            GuildChatNotification guildNotification = GuildChatNotification.valueOf(type);

            if (processors.containsKey(guildNotification)) {
                GuildNotificationProcessor processor = processors.get(guildNotification);
                // The handler and payload are captured and run later on the application thread,
                // where a JSONException from the handler is logged instead of propagating.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            processor.process(payload);
                        } catch (JSONException e) {
                            logger.error("Failure to process notification", e);
                        }
                    }
                });
            } else {
                // Because the constructor guarantees a processor for every constant, this branch
                // only runs if processors is changed after construction.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        logger.warn("No processor for type found: " + type);
                    }
                });
            }


        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    // handle incoming chat message
    private void processChatMessage(Object o) {
        // Objects missing userID, message or time are logged and dropped; non-object payloads are
        // ignored silently.
        if (o instanceof JSONObject) {
            JSONObject object = (JSONObject) o;

            try {
                String userId = object.getString("userID");
                String message = object.getString("message");
                long time = object.getLong("time");

                GuildChatMessageReceivedEvent event = Sandship.API().Events().obtainFreeEvent(GuildChatMessageReceivedEvent.class);
                // The three-argument setData marks this as a live message, unlike the history
                // replay that passes true.
                event.setData(userId, message, time);
                Sandship.API().Events().fireEvent(event);

            } catch (JSONException e) {
                logger.warn("Failed to parse payload " + object);
            }

        }
    }

    // send out messages
    @EventHandler
    public void onSendMessageEvent(GuildChatSendMessageEvent event) {
        // The message text goes out as a plain string under the same onChat event name the server
        // uses for incoming chat.
        String message = event.getMessage();

        socket.emit("onChat", message);
    }


    public void disconnect() {
        // Unlike the dispose hook, this keeps the socket reference, so the field still points at
        // the disconnected socket afterwards.
        socket.disconnect();
    }

    /**
     * Constant names double as Socket.IO event names through name(), so renaming one changes the
     * event the client listens for.
     */
    public enum SocketEvent {
        onChat,
        onNotification,
    }

    /**
     * Constant names must equal the type strings the server sends, because processNotification
     * resolves them with valueOf; each one also needs a processor or construction fails.
     */
    public enum GuildChatNotification {
        UserList,
        ChatHistory,
        Join,
        Leave,
        GuildMemberJoin,
        GuildMemberLeave,
        GuildMemberRoleUpdate,
        GuildMemberUsernameUpdate,
        GuildMemberJoinRequestAdded,
        GuildMemberJoinRequestRemoved,
        GuildInfoChanged,
        ConnectionError,

    }

    /**
     * A handler may throw JSONException for missing or mistyped keys; the caller's posted runnable
     * logs it.
     */
    private interface GuildNotificationProcessor {
        void process(JSONObject payload) throws JSONException;
    }


}
