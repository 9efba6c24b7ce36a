package com.dralevia.sandship.server;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.ComponentLibrary;
import com.dralevia.sandship.runtime.enums.NameType;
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
import com.dralevia.sandship.runtime.net.http.packets.components.ComponentsVersionRequestPacket;
import com.dralevia.sandship.runtime.net.http.packets.components.ComponentsVersionResponsePacket;
import com.dralevia.sandship.runtime.net.http.packets.eventdata.AdjustResourceData;
import com.dralevia.sandship.runtime.net.http.packets.name_validation.NameValidationError;
import com.dralevia.sandship.runtime.net.http.packets.name_validation.NameValidationRequest;
import com.dralevia.sandship.runtime.net.http.packets.name_validation.NameValidationResponse;
import com.dralevia.sandship.runtime.net.http.packets.payloads.PayloadDataObjects;
import com.dralevia.sandship.runtime.net.http.packets.throughput.ThroughputCalculateRequest;
import com.dralevia.sandship.runtime.net.http.packets.throughput.ThroughputCheckRequest;
import com.dralevia.sandship.runtime.net.http.packets.throughput.ThroughputRequest;
import com.dralevia.sandship.runtime.persistence.Persist;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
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
 * the client's Sandship-UUID header. A user's data starts as NewUser makes it; the game actions of
 * /gameevents change it through ActionHandlers and /throughout through Throughputs, which apply the
 * game's own rules and models.
 */
public class GameServer {
    private final HttpServer server;
    private final Gson gson = new Gson();
    private final Map<Class<?>, BiFunction<String, HttpPacket, HttpPacket>> handlers = new HashMap<>();

    private String version;
    private boolean inMaintenance;
    private UserGameDataPacket newUserData;
    private ComponentLibrary componentLibrary;
    private final ActionHandlers actions = new ActionHandlers();
    /** When each stored job ends (the server's clock, ms), by job ID. */
    final Map<String, Long> jobEnds = new HashMap<>();
    /** Each user's multiplier of finish-now prices, as their client last synced it. */
    final Map<String, Float> priceMultipliers = new HashMap<>();
    /** Each user's level-up reward settings (from their remote config), as their client last synced them. */
    final Map<String, PlayerActions.RemoteConfigLevelUpRewardSyncAction> levelUpRewards = new HashMap<>();
    private final Map<String, UserGameDataPacket> userData = new HashMap<>();
    private final Map<String, ComponentsVersionResponsePacket> components = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> clientVersions = new HashMap<>();

    public final GuildArea guilds = new GuildArea(this);
    public final MarketArea markets = new MarketArea(this);
    public final PuzzleArea puzzles = new PuzzleArea(this);
    public final ShopArea shop = new ShopArea(this);
    public final NewsArea news = new NewsArea();
    public final InboxArea inbox = new InboxArea(this);
    public final CampaignArea campaigns = new CampaignArea(inbox);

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
        on(ThroughputCheckRequest.class, this::throughputCheck);
        on(ThroughputCalculateRequest.class, this::throughputCalculate);
        guilds.register(this);
        markets.register(this);
        puzzles.register(this);
        shop.register(this);
        inbox.register(this);
        campaigns.register(this);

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
            news.handle(exchange, path.substring("/news".length()));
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
        if (uid != null) {
            clientVersions.put(uid, exchange.getRequestHeaders().getFirst("Sandship-Version"));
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

    static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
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

    /** The client version the user's requests last came from. */
    String clientVersion(String uid) {
        return clientVersions.get(uid);
    }

    // ---- state the caller hands in ----



    /** The server's component library, loaded on first use (the game has set up its files by then). */
    synchronized ComponentLibrary components() {
        if (componentLibrary == null) {
            componentLibrary = ServerComponents.library(version);
        }
        return componentLibrary;
    }

    /** The user's stored data; a user the server does not know yet gets a copy of the new user's data. */
    private UserGameDataPacket stored(String uid) {
        if (!userData.containsKey(uid)) {
            if (newUserData == null) {
                newUserData = NewUser.data(components());
            }
            Persist.Persistor persistor = Persist.instance().getPersistor();
            UserGameDataPacket data = (UserGameDataPacket) persistor.fromBytes(UserGameDataPacket.class, persistor.toBytes(newUserData));
            data.getUserData().setUserDbId(uid);
            data.getUserData().setLastSimulationTime(System.currentTimeMillis());
            userData.put(uid, data);
        }
        return userData.get(uid);
    }


    /** Every user's stored data. */
    Collection<UserGameDataPacket> users() {
        return userData.values();
    }

    public synchronized UserGameDataPacket getUserData(String uid) {
        return userData.get(uid);
    }










    // ---- handlers ----

    private HttpPacket userData(String uid, UserGameDataRequestPacket request) {
        if (request.isResetUserDataOnLogin()) {
            userData.remove(uid);
        }
        // What the factories made and what ran out while the user was away is done, and each job's
        // remaining time is brought to now.
        PlayerState player = new PlayerState(uid, stored(uid), components(), this, new BatchGameEventPacket());
        Throughputs.produce(player);
        ProgressActions.completeEnded(player);
        player.store();
        return player.data;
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
        publicData.setPlanetUnixTime(user.getPlanetUnixTime());
        publicData.setPlanetDayDurationMillis(user.getPlanetDayDurationMillis());
        publicData.setShipDamaged(user.isShipDamaged());
        publicData.setEngineDamaged(user.isEngineDamaged());
        publicData.setOngoingConsumables(user.getOngoingConsumables());
        publicData.setUnlockedRecipes(user.getUnlockedRecipes());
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
        Array<PlayerActions.PlayerAction> applied = new Array<>(batch.getBatchGameEvents());
        // The answer is the batch itself, so it keeps the packetID the client matches it by.
        batch.reset();
        actions.apply(applied, new PlayerState(uid, stored(uid), components(), this, batch));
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
        UserGameDataPacket.UserData user = userData.get(uid).getUserData();
        // The debug console's grants change the stored user as they ask; the sync tester gets what is stored.
        if (request.getMode() == DebugPacket.ADD_COINS) {
            user.getPermanentResources().put(ComponentIDLibrary.EngineComponents.COINS,
                    user.getCoins(WarehouseType.PERMANENT) + (Integer) request.getEncodedData().get("amount"));
        } else if (request.getMode() == DebugPacket.LEVEL_UP) {
            user.setLevel(user.getLevel() + 1);
        } else if (request.getMode() == DebugPacket.UNLOCK_DEVICE || request.getMode() == DebugPacket.GIVE_DEVICE) {
            // The console's device unlock and give name the device; a name that is no device changes nothing.
            ComponentID device = components().getComponentIDLibrary().getComponentIDForName((String) request.getEncodedData().get("componentID"));
            if (device != null && request.getMode() == DebugPacket.UNLOCK_DEVICE) {
                user.getDevices().put(device, Math.max(1, user.getDevices().get(device, 0)));
            } else if (device != null) {
                user.getStoredDevices().put(device, user.getStoredDevices().get(device, 0) + (Integer) request.getEncodedData().get("count"));
            }
        } else if (request.getMode() == DebugPacket.DEBUG_SYNC) {
            request.getEncodedData().put("simTime", System.currentTimeMillis());
            request.getEncodedData().put("temporaryMaterials", user.getResources());
            request.getEncodedData().put("permanentMaterials", user.getPermanentResources());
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
        if (request.getNameType() == NameType.GUILD_NAME) {
            return guilds.validateName(request.getNewName());
        }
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

    private HttpPacket throughputCheck(String uid, ThroughputCheckRequest request) {
        UserGameDataPacket.UserData user = stored(uid).getUserData();
        ThroughputCheckRequest.ThroughputCheckResponse response = new ThroughputCheckRequest.ThroughputCheckResponse();
        ThroughputRequest.ThroughputResultDataArray results = new ThroughputRequest.ThroughputResultDataArray();
        for (String building : request.getBuildingsToCheck()) {
            results.getThroughputResults().add(Throughputs.result(user, building, PlayerState.building(user, building)));
        }
        results.setAdjustResourceData(new AdjustResourceData(null, null));
        response.setData(results);
        return response;
    }

    private HttpPacket throughputCalculate(String uid, ThroughputCalculateRequest request) {
        // The building's output so far counts at its former rate.
        PlayerState player = new PlayerState(uid, stored(uid), components(), this, new BatchGameEventPacket());
        Throughputs.produce(player);
        player.store();
        ThroughputCalculateRequest.ThroughputCalculateResponse response = new ThroughputCalculateRequest.ThroughputCalculateResponse();
        response.setData(Throughputs.calculate(player.user, components(), request.getBuildingUuid(),
                request.isStartBuilding(), request.getUnderwellLatestConfigVersion()));
        return response;
    }
}
