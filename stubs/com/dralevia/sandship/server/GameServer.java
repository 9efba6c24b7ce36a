package com.dralevia.sandship.server;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.gameactions.PlayerActions;
import com.dralevia.sandship.runtime.net.http.HttpDispatch;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import com.dralevia.sandship.runtime.net.http.packets.AuthResponsePacket;
import com.dralevia.sandship.runtime.net.http.packets.BatchGameEventPacket;
import com.dralevia.sandship.runtime.net.http.packets.DebugPacket;
import com.dralevia.sandship.runtime.net.http.packets.SynchronizationPacket;
import com.dralevia.sandship.runtime.net.http.packets.SynchronizationRequestPacket;
import com.dralevia.sandship.runtime.net.http.packets.TokenVerifyPacket;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataRequestPacket;
import com.dralevia.sandship.runtime.net.http.packets.UserPublicDataPacket;
import com.dralevia.sandship.runtime.net.http.packets.UserPublicDataRequestPacket;
import com.dralevia.sandship.runtime.net.http.packets.campaign.CampaignStatus;
import com.dralevia.sandship.runtime.net.http.packets.campaign.packets.RedeemCampaignCodeRequest;
import com.dralevia.sandship.runtime.net.http.packets.components.ComponentsVersionRequestPacket;
import com.dralevia.sandship.runtime.net.http.packets.components.ComponentsVersionResponsePacket;
import com.dralevia.sandship.runtime.net.http.packets.inbox.InboxRequest;
import com.dralevia.sandship.runtime.net.http.packets.inbox.packets.ClaimInboxMessageRequest;
import com.dralevia.sandship.runtime.net.http.packets.inbox.packets.InboxDataRequest;
import com.dralevia.sandship.runtime.net.http.packets.name_validation.NameValidationError;
import com.dralevia.sandship.runtime.net.http.packets.name_validation.NameValidationRequest;
import com.dralevia.sandship.runtime.net.http.packets.name_validation.NameValidationResponse;
import com.dralevia.sandship.runtime.net.http.packets.payloads.PayloadDataObjects;
import com.dralevia.sandship.runtime.net.http.packets.throughput.ThroughputCalculateRequest;
import com.dralevia.sandship.runtime.net.http.packets.throughput.ThroughputCheckRequest;
import com.dralevia.sandship.runtime.net.http.packets.throughput.ThroughputRequest;
import com.dralevia.sandship.runtime.persistence.Persist;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;

/**
 * Stand-in for the game's server (SANDSHIP_BUILD.serverUrls and the news service): a plain in-memory HTTP
 * server on 127.0.0.1 that speaks the client's protocol. Requests are Kryo packets written by Persist and
 * posted to the endpoints HttpDispatch names; each answer is the request's own response packet, written
 * by Persist. It keeps what it is sent or given (user data, events, guilds, markets, puzzles, inbox
 * messages, news) and answers from that, with no game rules of its own; the shop's part is ShopArea. A user is
 * the client's Sandship-UUID header.
 */
public class GameServer {
    private final HttpServer server;
    private final Gson gson = new Gson();
    private final Map<Class<?>, BiFunction<String, HttpPacket, HttpPacket>> handlers = new HashMap<>();

    private String version;
    private boolean inMaintenance;
    private UserGameDataPacket newUserData;
    private final Map<String, UserGameDataPacket> userData = new HashMap<>();
    private final Map<String, Array<PlayerActions.PlayerAction>> gameEvents = new HashMap<>();
    private final Map<String, ComponentsVersionResponsePacket> components = new HashMap<>();
    private final Map<String, Array<InboxRequest.InboxMessageData>> inbox = new HashMap<>();
    private final Map<String, InboxRequest.InboxMessageData> campaignCodes = new HashMap<>();
    private final Set<String> redeemedCodes = new HashSet<>();
    private final Map<String, ThroughputRequest.ThroughputResultData> throughputs = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private JsonObject newsConfig;
    private final JsonArray news = new JsonArray();
    private final Map<String, Set<String>> newsLikes = new HashMap<>();

    public final GuildArea guilds = new GuildArea(this);
    public final MarketArea markets = new MarketArea();
    public final PuzzleArea puzzles = new PuzzleArea(this);
    public final ShopArea shop = new ShopArea(this);

    /**
     * @param port    0 for any free port
     * @param version the version /server-version reports, the one whose components this server holds
     */
    public GameServer(int port, String version) throws IOException {
        this.version = version;
        on(UserGameDataRequestPacket.class, this::userData);
        on(UserPublicDataRequestPacket.class, this::userPublicData);
        on(BatchGameEventPacket.class, this::gameEvents);
        on(SynchronizationRequestPacket.class, (uid, p) -> new SynchronizationPacket());
        on(TokenVerifyPacket.class, this::token);
        on(DebugPacket.class, this::debug);
        on(ComponentsVersionRequestPacket.class, this::components);
        on(NameValidationRequest.class, this::nameValidation);
        on(RedeemCampaignCodeRequest.class, this::redeemCode);
        on(InboxDataRequest.class, this::inbox);
        on(ClaimInboxMessageRequest.class, this::claimInbox);
        on(ThroughputCheckRequest.class, this::throughputCheck);
        on(ThroughputCalculateRequest.class, this::throughputCalculate);
        guilds.register(this);
        markets.register(this);
        puzzles.register(this);
        shop.register(this);

        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                synchronized (this) {
                    handle(exchange);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                Persist.instance().freeKryo();
                exchange.close();
            }
        });
        server.start();
    }

    @SuppressWarnings("unchecked")
    <P extends HttpPacket> void on(Class<P> type, BiFunction<String, P, HttpPacket> handler) {
        handlers.put(type, (BiFunction<String, HttpPacket, HttpPacket>) (BiFunction<String, ?, HttpPacket>) handler);
    }

    /** For SANDSHIP_BUILD.setServerUrls. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }


    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String uid = exchange.getRequestHeaders().getFirst("Sandship-UUID");
        if (path.startsWith("/news")) {
            news(exchange, path.substring("/news".length()));
            return;
        }
        if (!path.startsWith(HttpDispatch.CONTEXT_PATH)) {
            send(exchange, 404, new byte[0]);
            return;
        }
        path = path.substring(HttpDispatch.CONTEXT_PATH.length());
        if (path.equals(HttpDispatch.SERVER_VERSION)) {
            JsonObject serverVersion = new JsonObject();
            serverVersion.addProperty("version", version);
            serverVersion.addProperty("isInMaintenance", inMaintenance);
            serverVersion.addProperty("needsForceUpdate", false);
            send(exchange, 200, gson.toJson(serverVersion).getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] body = exchange.getRequestBody().readAllBytes();
        HttpPacket request = (HttpPacket) Persist.instance().getPersistor().fromBytes(HttpPacket.class, body);
        if (request.getAuthToken() != null && uid != null) {
            tokens.put(request.getAuthToken(), uid);
        }
        BiFunction<String, HttpPacket, HttpPacket> handler = handlers.get(request.getClass());
        if (handler == null || !path.equals(HttpDispatch.getInstance().getEndPoints().get(request.getClass()))) {
            send(exchange, 404, ("No handler for " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        HttpPacket response = handler.apply(uid, request);
        if (response == null) {
            send(exchange, 404, ("Nothing stored for " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, Persist.instance().getPersistor().toBytes(response));
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    /** The user who sent this token with their requests, or null. */
    public synchronized String userOfToken(String token) {
        return tokens.get(token);
    }

    // ---- state the caller hands in ----



    /** The data a user gets on the first /userdata, before any is stored for them. */
    public synchronized void setNewUserData(UserGameDataPacket newUserData) {
        this.newUserData = newUserData;
    }


    public synchronized UserGameDataPacket getUserData(String uid) {
        return userData.get(uid);
    }










    // ---- handlers ----

    private HttpPacket userData(String uid, UserGameDataRequestPacket request) {
        if (request.isResetUserDataOnLogin()) {
            userData.remove(uid);
        }
        if (!userData.containsKey(uid) && newUserData != null) {
            userData.put(uid, newUserData);
        }
        return userData.get(uid);
    }

    UserGameDataPacket.UserPublicData publicData(String uid) {
        UserGameDataPacket data = userData.get(uid);
        if (data == null || data.getUserData() == null) {
            return null;
        }
        UserGameDataPacket.UserData user = data.getUserData();
        UserGameDataPacket.UserPublicData publicData = new UserGameDataPacket.UserPublicData();
        publicData.setUserDbId(uid);
        publicData.setUsername(user.getUsername());
        publicData.setBadge(user.getBadge());
        publicData.setLevel(user.getLevel());
        publicData.setExperience(user.getExperience());
        publicData.setShipLevel(user.getShipLevel());
        publicData.setBuildings(user.getBuildings());
        publicData.setCampBuildings(user.getCampBuildings());
        publicData.setCurrentCampID(user.getCurrentCampID());
        return publicData;
    }

    private HttpPacket userPublicData(String uid, UserPublicDataRequestPacket request) {
        UserGameDataPacket.UserPublicData publicData = publicData(request.getUserID());
        if (publicData == null) {
            return null;
        }
        UserPublicDataPacket packet = new UserPublicDataPacket();
        packet.setUserPublicData(publicData);
        return packet;
    }

    private HttpPacket gameEvents(String uid, BatchGameEventPacket batch) {
        gameEvents.computeIfAbsent(uid, k -> new Array<>()).addAll(batch.getBatchGameEvents());
        // The answer is the batch itself, so it keeps the packetID the client matches it by; nothing failed.
        batch.reset();
        return batch;
    }

    private HttpPacket token(String uid, TokenVerifyPacket request) {
        AuthResponsePacket response = new AuthResponsePacket();
        if (request.getAuthToken() != null && uid != null) {
            response.setAuthStatus(AuthResponsePacket.AuthStatus.Authenticated);
        }
        return response;
    }

    private HttpPacket debug(String uid, DebugPacket request) {
        if (request.getMode() == DebugPacket.USER_REPLACE && request.getUserGameDataPacket() != null) {
            userData.put(uid, request.getUserGameDataPacket());
        }
        DebugPacket response = new DebugPacket();
        response.set(request.getMode());
        response.setUserGameDataPacket(userData.get(uid));
        response.setEncodedData(request.getEncodedData());
        return response;
    }

    private HttpPacket components(String uid, ComponentsVersionRequestPacket request) {
        return components.get(request.getRequestedVersion());
    }

    private HttpPacket nameValidation(String uid, NameValidationRequest<?> request) {
        NameValidationResponse response = new NameValidationResponse();
        for (Map.Entry<String, UserGameDataPacket> user : userData.entrySet()) {
            if (!user.getKey().equals(uid) && user.getValue().getUserData() != null
                    && request.getNewName().equalsIgnoreCase(user.getValue().getUserData().getUsername())) {
                response.setError(NameValidationError.NAME_IS_TAKEN);
                return response;
            }
        }
        response.setValidatedName(request.getNewName());
        return response;
    }

    private HttpPacket redeemCode(String uid, RedeemCampaignCodeRequest request) {
        RedeemCampaignCodeRequest.RedeemCampaignCodeResponse response = new RedeemCampaignCodeRequest.RedeemCampaignCodeResponse();
        InboxRequest.InboxMessageData message = campaignCodes.get(request.getCode());
        if (message == null) {
            response.setStatus(CampaignStatus.CODE_NOT_EXIST);
        } else if (!redeemedCodes.add(uid + "/" + request.getCode())) {
            response.setStatus(CampaignStatus.CODE_ALREADY_USED);
        } else {
            inboxOf(uid).add(message);
            response.setData(message);
        }
        return response;
    }

    private Array<InboxRequest.InboxMessageData> inboxOf(String uid) {
        return inbox.computeIfAbsent(uid, k -> new Array<>());
    }

    private HttpPacket inbox(String uid, InboxDataRequest request) {
        InboxDataRequest.InboxDataResponse response = new InboxDataRequest.InboxDataResponse();
        InboxRequest.InboxData data = new InboxRequest.InboxData();
        data.getMessages().addAll(inboxOf(uid));
        response.setData(data);
        return response;
    }

    private HttpPacket claimInbox(String uid, ClaimInboxMessageRequest request) {
        ClaimInboxMessageRequest.ClaimInboxMessageResponse response = new ClaimInboxMessageRequest.ClaimInboxMessageResponse();
        Array<InboxRequest.InboxMessageData> messages = inboxOf(uid);
        for (int i = 0; i < messages.size; i++) {
            if (messages.get(i).getId().equals(request.getMessageID())) {
                messages.removeIndex(i);
                response.setMessageID(request.getMessageID());
                response.setData(new PayloadDataObjects.PayloadResultArrayContainer());
                return response;
            }
        }
        return null;
    }

    private HttpPacket throughputCheck(String uid, ThroughputCheckRequest request) {
        ThroughputCheckRequest.ThroughputCheckResponse response = new ThroughputCheckRequest.ThroughputCheckResponse();
        ThroughputRequest.ThroughputResultDataArray results = new ThroughputRequest.ThroughputResultDataArray();
        for (String building : request.getBuildingsToCheck()) {
            if (throughputs.containsKey(building)) {
                results.getThroughputResults().add(throughputs.get(building));
            }
        }
        response.setData(results);
        return response;
    }

    private HttpPacket throughputCalculate(String uid, ThroughputCalculateRequest request) {
        ThroughputRequest.ThroughputResultData result = throughputs.get(request.getBuildingUuid());
        if (result == null) {
            return null;
        }
        ThroughputCalculateRequest.ThroughputCalculateResponse response = new ThroughputCalculateRequest.ThroughputCalculateResponse();
        response.setData(result);
        return response;
    }

    private void news(HttpExchange exchange, String path) throws IOException {
        JsonObject answer = null;
        if (path.equals("/config")) {
            answer = newsConfig;
        } else if (path.equals("/client")) {
            Map<String, String> query = new HashMap<>();
            for (String pair : exchange.getRequestURI().getQuery().split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
            }
            int skip = Integer.parseInt(query.get("skip"));
            int count = Integer.parseInt(query.get("pageItemCount"));
            JsonArray page = new JsonArray();
            for (int i = skip; i < Math.min(news.size(), skip + count); i++) {
                page.add(news.get(i));
            }
            answer = new JsonObject();
            answer.add("newsList", page);
            answer.addProperty("skip", skip);
            answer.addProperty("total", news.size());
        } else if (path.matches("/[^/]+/rate/[^/]+")) {
            // A user's rate toggles their like.
            String[] parts = path.split("/");
            for (int i = 0; i < news.size(); i++) {
                JsonObject item = news.get(i).getAsJsonObject();
                if (parts[1].equals(item.get("uid").getAsString())) {
                    Set<String> likes = newsLikes.computeIfAbsent(parts[1], k -> new HashSet<>());
                    if (!likes.remove(parts[3])) {
                        likes.add(parts[3]);
                    }
                    item.addProperty("likes", likes.size());
                    answer = item;
                }
            }
        }
        if (answer == null) {
            send(exchange, 404, new byte[0]);
        } else {
            send(exchange, 200, gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        }
    }
}
