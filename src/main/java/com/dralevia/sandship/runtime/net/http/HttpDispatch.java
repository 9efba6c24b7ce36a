/*
 * Routes typed request packets to HTTP endpoints and sends them one at a time through libGDX's Net
 * API, serializing each packet with the persistence layer's kryo persistor. Callers hand packets
 * to dispatch, which appends them to a FIFO queue and, when no request is in flight, pumps the
 * head through executeQueueNextInQueue into executeDispatch; dispatchSkipQueue sends a packet at
 * once instead. An atomic in-flight counter gates the queue: executeDispatch raises it, and only a
 * 200 response holding a non-error packet lowers it, on the render thread, before pumping the next
 * packet. Packets that need auth wait at the head while the token provider reports an expired
 * token, and tokenRefreshed, tokenRefreshFailed, resume and flushAndClear pump again once the
 * queue is idle. clear and clearAndSetToWaiting empty the queue, zero the counter and bump a
 * generation number, so late responses cannot disturb the new count.
 */
package com.dralevia.sandship.runtime.net.http;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.HttpRequestBuilder;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Queue;
import com.dralevia.sandship.runtime.SANDSHIP_BUILD;
import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.accounts.IDTokenProvider;
import com.dralevia.sandship.runtime.events.error.GameErrorEvent;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.net.http.packets.BatchGameEventPacket;
import com.dralevia.sandship.runtime.net.http.packets.DebugPacket;
import com.dralevia.sandship.runtime.net.http.packets.ErrorPacket;
import com.dralevia.sandship.runtime.net.http.packets.SynchronizationRequestPacket;
import com.dralevia.sandship.runtime.net.http.packets.TokenVerifyPacket;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataRequestPacket;
import com.dralevia.sandship.runtime.net.http.packets.UserPublicDataRequestPacket;
import com.dralevia.sandship.runtime.net.http.packets.billing.GameCurrencyPurchaseRequestPacket;
import com.dralevia.sandship.runtime.net.http.packets.billing.ProductRequestPacket;
import com.dralevia.sandship.runtime.net.http.packets.billing.RealCurrencyPurchaseRequestPacket;
import com.dralevia.sandship.runtime.net.http.packets.campaign.packets.RedeemCampaignCodeRequest;
import com.dralevia.sandship.runtime.net.http.packets.components.ComponentsVersionRequestPacket;
import com.dralevia.sandship.runtime.net.http.packets.guild.AcceptJoinRequest;
import com.dralevia.sandship.runtime.net.http.packets.guild.DeclineAllRequest;
import com.dralevia.sandship.runtime.net.http.packets.guild.DeclineRequest;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildBadgeChangeRequest;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildBasicInfoRequest;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildCreateRequest;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildDescriptionChangeRequest;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildFullInfoRequest;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildInfoChangeRequest;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildJoinTypeChangeRequest;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildLeaveRequest;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildNameChangeRequest;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildOpenJoinRequest;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildSearchRequest;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildSendJoinRequest;
import com.dralevia.sandship.runtime.net.http.packets.guild.KickMemberRequest;
import com.dralevia.sandship.runtime.net.http.packets.guild.PromoteGuildMemberRequest;
import com.dralevia.sandship.runtime.net.http.packets.guild.UserGuildFullInfoRequest;
import com.dralevia.sandship.runtime.net.http.packets.inbox.packets.ClaimInboxMessageRequest;
import com.dralevia.sandship.runtime.net.http.packets.inbox.packets.InboxDataRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.AddMarketItemRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.ClaimMarketRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.ClaimPurchasedItemRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.CreateMarketRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.DeleteMarketItemRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.DeleteMarketRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.FreezeMarketItemFromSaleRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.MarketDataRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.MarketItemDataRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.MarketItemSearchLatestRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.MarketItemSearchRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.MarketMetaUpdateRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.MarketSearchRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.OwnMarketDataRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.PurchaseItemRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.UnlockNextSlotRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.UpdateMarketItemRequest;
import com.dralevia.sandship.runtime.net.http.packets.name_validation.NameValidationRequest;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.packets.PuzzleCreatorListRequest;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.packets.PuzzleHotRequest;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.packets.PuzzleLoadByIdRequest;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.packets.PuzzleOwnPuzzlesSearchRequest;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.packets.PuzzleOwnStatsRequest;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.packets.PuzzleRateRequest;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.packets.PuzzleSearchRequest;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.packets.PuzzleTrendingRequest;
import com.dralevia.sandship.runtime.net.http.packets.rewardedad.AdRewardRequestDebugPacket;
import com.dralevia.sandship.runtime.net.http.packets.rewardedad.AdRewardRequestPacket;
import com.dralevia.sandship.runtime.net.http.packets.throughput.ThroughputCalculateRequest;
import com.dralevia.sandship.runtime.net.http.packets.throughput.ThroughputCheckRequest;
import com.dralevia.sandship.runtime.persistence.Persist;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A process-wide singleton reached through getInstance. Debug builds check the calling thread in
 * dispatch and dispatchSkipQueue with SandshipRuntime.gdxThreadSafetyCheck, and response handling
 * hands its queue and counter updates back through Gdx.app.postRunnable.
 */
public class HttpDispatch {

    private static final Logger logger = LoggerFactory.getLogger(HttpDispatch.class);
    /**
     * Computed once at class load from the build's server context, then inserted between serverUrl
     * and each endpoint path when a request URL is built; getContextPath holds the mapping.
     */
    public static final String CONTEXT_PATH = getContextPath();

    public static final String TOKEN = "/token";
    public static final String SYNC = "/sync";

    public static final String COMPONENTS = "/components";
    public static final String USERPUBLICDATA = "/userpublicdata";

    public static final String GAMEEVENTS = "/gameevents";
    public static final String USERDATA = "/userdata";

    /**
     * Puzzle sub-paths only have meaning appended to PUZZLE, as the constructor does; for example,
     * PUZZLE + PUZZLE_SEARCH gives /puzzle/search.
     */
    public static final String PUZZLE = "/puzzle";
    public static final String PUZZLE_SEARCH = "/search";
    public static final String PUZZLE_SEARCH_USER = "/searchuser";
    public static final String PUZZLE_TRENDING = "/trending";
    public static final String PUZZLE_HOT = "/hot";
    public static final String PUZZLE_LOAD_BY_ID = "/load";
    public static final String PUZZLE_RATE = "/rate";
    public static final String PUZZLE_TOP_CREATORS = "/topcreators";
    public static final String PUZZLE_OWN_STATS_REQUEST = "/ownstats";


    public static final String DEBUG = "/debug";
    public static final String HEALTHCHECK = "/healthcheck";
    public static final String VERSION = "/version";
    public static final String SERVER_VERSION = "/server-version";
    public static final String SERVER_VERSION_RAW = "/server-version-raw";

    public static final String NAME_VALIDATION = "/name-validation";
    public static final String MARKET = "/market";
    public static final String MARKET_GET = "/get";
    public static final String MARKET_CREATE = "/create";
    public static final String MARKET_DELETE = "/delete";
    public static final String MARKET_CLAIM = "/claim";
    public static final String MARKET_GET_OWN = "/getown";
    public static final String MARKET_META_UPDATE = "/metaupdate";
    /**
     * Same /search value as PUZZLE_SEARCH. The two stay distinct only because the constructor
     * prefixes each with its own group, giving /market/search and /puzzle/search.
     */
    public static final String MARKET_SEARCH = "/search";
    public static final String MARKET_UNLOCK_NEXT_SLOT = "/unlocknextslot";
    public static final String MARKET_ITEM_ADD = "/itemadd";
    public static final String MARKET_DELETE_ITEM = "/itemdelete";
    public static final String MARKET_ITEM_GET = "/itemget";
    public static final String MARKET_ITEM_SEARCH = "/itemsearch";
    public static final String MARKET_ITEM_PURCHASE = "/itempurchase";
    public static final String MARKET_ITEM_UPDATE = "/itemupdate";
    public static final String MARKET_CLAIM_PURCHASED = "/claimpurchased";
    public static final String MARKET_FREEZE_ITEM = "/freezeitem";
    public static final String MARKET_ITEM_SEARCH_LATEST = "/itemsearchlatest";

    public static final String PRODUCTS = "/products";
    public static final String PURCHASE = "/purchase";
    public static final String PURCHASE_IN_GAME = "/purchase-in-game";

    public static final String CAMPAIGN = "/campaign";
    public static final String CAMPAIGN_CODE_REDEEM = "/redeemcode";

    public static final String INBOX = "/inbox";
    public static final String INBOX_MESSAGE_LIST = "/messages";
    /**
     * Shares the /claim value with MARKET_CLAIM; it resolves to /inbox/claim against /market/claim
     * only through its INBOX prefix.
     */
    public static final String INBOX_MESSAGE_CLAIM = "/claim";

    public static final String ADS = "/ads";

    public static final String AD_REWARD = "/ad-reward";
    public static final String DEBUG_AD_REWARD = "/debug-ad-reward";
    /**
     * Declared beside the ad paths, but the constructor registers it under GUILD, giving
     * /guild/getuserguildfull.
     */
    public static final String USER_GUILD_GET_FULL = "/getuserguildfull";

    public static final String THROUGHPUT = "/throughout";
    public static final String THROUGHPUT_CHECK = "/check";
    public static final String THROUGHPUT_CALCULATE = "/calculate";

    /**
     * Guild sub-paths are all registered under this prefix; for example, GUILD + GUILD_KICK gives
     * /guild/kick.
     */
    public static final String GUILD = "/guild";
    public static final String GUILD_CREATE = "/create";
    public static final String GUILD_SEARCH_NAME = "/searchname";
    public static final String GUILD_SEND_JOIN_REQUEST = "/sendjoinrequest";
    public static final String GUILD_OPEN_JOIN = "/openjoin";
    public static final String GUILD_DECLINE_ALL = "/declineall";
    public static final String GUILD_DECLINE = "/decline";
    public static final String GUILD_LEAVE = "/leave";
    public static final String GUILD_ACCEPT_JOIN = "/accept";
    public static final String GUILD_KICK = "/kick";
    public static final String GUILD_PROMOTE_GUILD_MEMBER = "/promoteguildmember";


    public static final String GUILD_GET_BASIC = "/getguildbasic";
    public static final String GUILD_GET_FULL = "/getguildfull";
    public static final String GUILD_BADGE_CHANGE = "/updatebadge";

    public static final String GUILD_DESCRIPTION_CHANGE = "/updatedescription";
    public static final String GUILD_INFO_CHANGE = "/updateinfo";
    public static final String GUILD_JOIN_TYPE_CHANGE = "/updatejointype";
    public static final String GUILD_NAME_CHANGE = "/updatename";


    /**
     * Two sentinel values from the build config select a mode. NO_VERSION yields an empty prefix,
     * so URLs become serverUrl plus endpoint. CURRENT_VERSION yields a slash followed by the build
     * version. Any other value is used verbatim, so it needs its own leading slash for the URL
     * parts to join, because executeDispatch simply concatenates them.
     */
    private static String getContextPath() {
        String contextPath = SANDSHIP_BUILD.getSERVER_CONTEXT();
        if (contextPath.equals("NO_VERSION")) {
            return "";
        } else if (contextPath.equals("CURRENT_VERSION")) {
            return "/" + SANDSHIP_BUILD.getVersion();
        } else {
            return contextPath;
        }
    }

    /**
     * Keyed by exact runtime class, because executeDispatch looks up outgoingPacket.getClass(). A
     * subclass of a registered packet therefore has no entry, and sending one throws in
     * executeDispatch.
     */
    private ObjectMap<Class<? extends HttpPacket>, String> endPoints = new ObjectMap<>();
    /**
     * Packets waiting their turn. dispatch appends, executeQueueNextInQueue takes from the head,
     * and dispatchSkipQueue appends here only when it must wait for a token.
     */
    private Queue<HttpPacket> packetQueue = new Queue<>();

    // Number of requests sent and still awaiting a response
    private volatile AtomicInteger packetRepsonseCounter = new AtomicInteger(0);

    // Raised each time the in-flight count is reset; responses from before the reset do not
    // change the count
    private volatile int clearGeneration = 0;

    /**
     * Defaults to the first configured server URL. executeDispatch reads it for each request, so
     * setServerUrl affects requests built after the call and not ones already sent.
     */
    private String serverUrl = SANDSHIP_BUILD.getServerUrls()[0];

    static {
        logger.set(Logger.LEVEL_WARN);
    }

    /**
     * Protected, so the singleton is normally made by getInstance, which also installs a
     * WaitingTokenProvider. Each packet class maps to exactly one path; putting the same class
     * twice keeps only the last path.
     */
    protected HttpDispatch() {
        endPoints.put(BatchGameEventPacket.class, GAMEEVENTS);
        endPoints.put(UserGameDataRequestPacket.class, USERDATA);
        endPoints.put(DebugPacket.class, DEBUG);
        endPoints.put(TokenVerifyPacket.class, TOKEN);
        endPoints.put(SynchronizationRequestPacket.class, SYNC);
        endPoints.put(ComponentsVersionRequestPacket.class, COMPONENTS);
        endPoints.put(UserPublicDataRequestPacket.class, USERPUBLICDATA);
        endPoints.put(NameValidationRequest.class, NAME_VALIDATION);

        // Market routes share the /market prefix; for example, OwnMarketDataRequest goes to
        // /market/getown.
        endPoints.put(OwnMarketDataRequest.class, MARKET + MARKET_GET_OWN);
        endPoints.put(MarketDataRequest.class, MARKET + MARKET_GET);
        endPoints.put(CreateMarketRequest.class, MARKET + MARKET_CREATE);
        endPoints.put(DeleteMarketRequest.class, MARKET + MARKET_DELETE);
        endPoints.put(ClaimMarketRequest.class, MARKET + MARKET_CLAIM);
        endPoints.put(MarketMetaUpdateRequest.class, MARKET + MARKET_META_UPDATE);
        endPoints.put(MarketSearchRequest.class, MARKET + MARKET_SEARCH);
        endPoints.put(UnlockNextSlotRequest.class, MARKET + MARKET_UNLOCK_NEXT_SLOT);
        endPoints.put(AddMarketItemRequest.class, MARKET + MARKET_ITEM_ADD);
        endPoints.put(DeleteMarketItemRequest.class, MARKET + MARKET_DELETE_ITEM);
        endPoints.put(MarketItemDataRequest.class, MARKET + MARKET_ITEM_GET);
        endPoints.put(MarketItemSearchRequest.class, MARKET + MARKET_ITEM_SEARCH);
        endPoints.put(PurchaseItemRequest.class, MARKET + MARKET_ITEM_PURCHASE);
        endPoints.put(UpdateMarketItemRequest.class, MARKET + MARKET_ITEM_UPDATE);
        endPoints.put(ClaimPurchasedItemRequest.class, MARKET + MARKET_CLAIM_PURCHASED);
        endPoints.put(FreezeMarketItemFromSaleRequest.class, MARKET + MARKET_FREEZE_ITEM);
        endPoints.put(MarketItemSearchLatestRequest.class, MARKET + MARKET_ITEM_SEARCH_LATEST);

        endPoints.put(PuzzleSearchRequest.class, PUZZLE + PUZZLE_SEARCH);
        endPoints.put(PuzzleOwnPuzzlesSearchRequest.class, PUZZLE + PUZZLE_SEARCH_USER);
        endPoints.put(PuzzleRateRequest.class, PUZZLE + PUZZLE_RATE);
        endPoints.put(PuzzleTrendingRequest.class, PUZZLE + PUZZLE_TRENDING);
        endPoints.put(PuzzleHotRequest.class, PUZZLE + PUZZLE_HOT);
        endPoints.put(PuzzleLoadByIdRequest.class, PUZZLE + PUZZLE_LOAD_BY_ID);
        endPoints.put(PuzzleCreatorListRequest.class, PUZZLE + PUZZLE_TOP_CREATORS);

        endPoints.put(PuzzleOwnStatsRequest.class, PUZZLE + PUZZLE_OWN_STATS_REQUEST);


        // Billing routes are registered without a group prefix, so ProductRequestPacket goes
        // straight to /products under the context path.
        endPoints.put(ProductRequestPacket.class, PRODUCTS);
        endPoints.put(RealCurrencyPurchaseRequestPacket.class, PURCHASE);
        endPoints.put(GameCurrencyPurchaseRequestPacket.class, PURCHASE_IN_GAME);

        endPoints.put(RedeemCampaignCodeRequest.class, CAMPAIGN + CAMPAIGN_CODE_REDEEM);

        endPoints.put(InboxDataRequest.class, INBOX + INBOX_MESSAGE_LIST);
        endPoints.put(ClaimInboxMessageRequest.class, INBOX + INBOX_MESSAGE_CLAIM);

        endPoints.put(AdRewardRequestPacket.class, AD_REWARD);
        endPoints.put(AdRewardRequestDebugPacket.class, DEBUG_AD_REWARD);

        endPoints.put(ThroughputCalculateRequest.class, THROUGHPUT + THROUGHPUT_CALCULATE);
        endPoints.put(ThroughputCheckRequest.class, THROUGHPUT + THROUGHPUT_CHECK);

        endPoints.put(GuildCreateRequest.class, GUILD + GUILD_CREATE);
        endPoints.put(GuildSearchRequest.class, GUILD + GUILD_SEARCH_NAME);
        endPoints.put(GuildSendJoinRequest.class, GUILD + GUILD_SEND_JOIN_REQUEST);
        endPoints.put(GuildOpenJoinRequest.class, GUILD + GUILD_OPEN_JOIN);
        endPoints.put(GuildLeaveRequest.class, GUILD + GUILD_LEAVE);
        endPoints.put(KickMemberRequest.class, GUILD + GUILD_KICK);
        endPoints.put(AcceptJoinRequest.class, GUILD + GUILD_ACCEPT_JOIN);
        endPoints.put(GuildBasicInfoRequest.class, GUILD + GUILD_GET_BASIC);
        endPoints.put(GuildFullInfoRequest.class, GUILD + GUILD_GET_FULL);
        endPoints.put(UserGuildFullInfoRequest.class, GUILD + USER_GUILD_GET_FULL);
        endPoints.put(GuildNameChangeRequest.class, GUILD + GUILD_NAME_CHANGE);
        endPoints.put(GuildBadgeChangeRequest.class, GUILD + GUILD_BADGE_CHANGE);
        endPoints.put(GuildDescriptionChangeRequest.class, GUILD + GUILD_DESCRIPTION_CHANGE);
        endPoints.put(GuildJoinTypeChangeRequest.class, GUILD + GUILD_JOIN_TYPE_CHANGE);
        endPoints.put(GuildInfoChangeRequest.class, GUILD + GUILD_INFO_CHANGE);
        endPoints.put(DeclineAllRequest.class, GUILD + GUILD_DECLINE_ALL);
        endPoints.put(DeclineRequest.class, GUILD + GUILD_DECLINE);
        endPoints.put(PromoteGuildMemberRequest.class, GUILD + GUILD_PROMOTE_GUILD_MEMBER);
    }

    /**
     * Returns the live map, not a copy. A caller that adds or replaces an entry changes where
     * later packets of that class are sent.
     */
    public ObjectMap<Class<? extends HttpPacket>, String> getEndPoints() {
        return endPoints;
    }

    // Sent with every packet in debug builds
    private String cheatVersion = null;

    /**
     * executeDispatch copies this onto each outgoing packet only when the build is in debug mode.
     * In other builds the value set here has no effect.
     */
    public void setCheatVersion(String cheatVersion) {
        this.cheatVersion = cheatVersion;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    private static HttpDispatch instance;

    /**
     * Lazily builds the singleton with a WaitingTokenProvider. Until setTokenProvider installs a
     * real provider, every packet that requires auth stays queued.
     */
    public static HttpDispatch getInstance() {
        if (instance == null) {
            instance = new HttpDispatch();
            instance.tokenProvider = new WaitingTokenProvider();
        }
        return instance;
    }

    /**
     * Drops every queued packet and returns the dispatcher to its startup state. With the waiting
     * provider, auth packets queue without triggering a refresh, because isRequestingRefresh
     * reports true. Requests already on the wire still complete, but the generation bump stops
     * their success handler from lowering the freshly zeroed counter.
     */
    public void clearAndSetToWaiting() {
        tokenProvider = new WaitingTokenProvider();
        packetQueue.clear();
        // Example: a packet sent in generation 2 is still in flight when this runs. The generation
        // becomes 3 and the counter 0, and a new packet then raises the counter to 1. When the old
        // response arrives, its sentGeneration of 2 no longer matches, so the count stays at 1 and
        // the new request keeps the queue gated.
        clearGeneration++;
        packetRepsonseCounter.set(0);
    }

    /**
     * Same reset as clearAndSetToWaiting but keeps the current token provider, so auth packets
     * dispatched afterwards go out at once if its token is valid. This method and
     * clearAndSetToWaiting are the only code here that brings the count back down after an error
     * packet, a non-200 status, a failure or a cancellation, none of which decrement it.
     */
    public void clear() {
        packetQueue.clear();
        clearGeneration++;
        packetRepsonseCounter.set(0);
    }

    private IDTokenProvider tokenProvider;
    private String uuid;

    /**
     * Static, and goes through getInstance, so it creates the singleton if none exists. The uuid
     * is then sent as the Sandship-UUID header on later requests. It does not pump the queue
     * itself; held packets move only when tokenRefreshed, tokenRefreshFailed, resume,
     * flushAndClear or another dispatch runs while idle.
     */
    public static void setTokenProvider(IDTokenProvider provider, String uuid) {
        getInstance().tokenProvider = provider;
        getInstance().uuid = uuid;
    }

    <T extends HttpPacket> void queuePacket(HttpPacket<T> packet) {
        // Package-private, so classes in this package can enqueue without triggering a send. The
        // packet then waits until something pumps the queue.
        packetQueue.addLast(packet);
    }

    void executeQueueNextInQueue() {
        // Callers must have seen the counter at zero. A nonzero value means a request is already
        // in flight, and sending another would break the one-at-a-time rule, so this throws
        // instead.
        if (packetRepsonseCounter.get() != 0) {
            throw new GdxRuntimeException("Corruption in queue");
        }
        if (packetQueue.size > 0) {
            // The head is only peeked. If it needs auth and the token is expired, it stays first
            // in line, and later packets, even ones that need no auth, wait behind it until a
            // refresh completes and something pumps again.
            if (packetQueue.first().isRequiresAuth() && tokenProvider.isTokenExpired()) {
                // Need to wait for refresh
                if (!tokenProvider.isRequestingRefresh()) {
                    // Skipped while a refresh is already running, so repeated pumps during the
                    // wait do not start duplicate refreshes. With WaitingTokenProvider this call
                    // is never reached.
                    tokenProvider.refreshToken();
                }
            } else {
                // Only one packet is sent per call. The next one goes out from the success handler
                // once this one's response brings the counter back to zero.
                HttpPacket packet = packetQueue.removeFirst();
                executeDispatch(packet, false);
            }
        }
    }

    /**
     * The packet always joins the tail first. If the queue was idle but non-empty, the pump
     * handles the older head rather than this packet, which keeps the order. If that head is an
     * auth packet waiting for a token, nothing is sent at all.
     */
    public <T extends HttpPacket> void dispatch(HttpPacket<T> packet) {
        if (SANDSHIP_BUILD.isDebugMode()) {
            // Something is not running on the correct thread if this occurs
            SandshipRuntime.gdxThreadSafetyCheck();
        }
        queuePacket(packet);
        if (canPost()) {
            logger.info("Dispatched non skip: " + packet.getClass().getSimpleName());
            executeQueueNextInQueue();
        }
    }

    /**
     * True only when no request is in flight. Every pump path checks it first, because
     * executeQueueNextInQueue throws when the count is nonzero.
     */
    private boolean canPost() {
        return packetRepsonseCounter.get() == 0;
    }

    /**
     * Sends immediately without consulting canPost, so it can overlap a queued request.
     * executeDispatch still raises the counter, so with one queued request already out the count
     * reaches 2, and the queue stays held until both have come back successfully.
     */
    public <T extends HttpPacket> void dispatchSkipQueue(HttpPacket<T> packet) {
        logger.info("Skip queue: " + packet.getClass().getSimpleName());
        if (SANDSHIP_BUILD.isDebugMode()) {
            // Something is not running on the correct thread if this occurs
            SandshipRuntime.gdxThreadSafetyCheck();
        }
        if (packet.isRequiresAuth() && tokenProvider.isTokenExpired()) {
            // Need to wait for refresh
            if (!tokenProvider.isRequestingRefresh()) {
                tokenProvider.refreshToken();
            }
            // When a token is needed, the packet gives up its priority and goes to the tail behind
            // any queued packets. The normal pump sends it after the refresh.
            queuePacket(packet);
        } else {
            executeDispatch(packet, true);
        }
    }

    /**
     * Raises the in-flight count and records the generation current at send time; the success
     * handler later compares that generation with clearGeneration. It then stamps the auth token,
     * versions and optional cheat version onto the packet, serializes it, and builds a kryo
     * request to serverUrl + CONTEXT_PATH + endpoint.
     */
    private <T extends HttpPacket> void executeDispatch(HttpPacket<T> outgoingPacket, boolean skipQueue) {
        packetRepsonseCounter.incrementAndGet();
        final int sentGeneration = clearGeneration;
        // The token is read from the provider twice, once to check and once to attach. An auth
        // packet with a null token stops here with an exception, before any serialization or
        // network work.
        if (outgoingPacket.isRequiresAuth()) {
            if (tokenProvider.getIDToken() == null) {
                throw new GdxRuntimeException("Null token with a packet that requires authentication");
            }
        }
        if (outgoingPacket.isRequiresAuth()) {
            outgoingPacket.setAuthToken(this.tokenProvider.getIDToken());
        } else {
            outgoingPacket.setAuthToken(null);
        }
        if (SANDSHIP_BUILD.isDebugMode()) {
            // For testing/debugging
            outgoingPacket.setCheatVersion(cheatVersion);
        }
        outgoingPacket.setApplicationVersion(SANDSHIP_BUILD.getVersion());
        outgoingPacket.setApplicationVersionCode(SANDSHIP_BUILD.getVersionCode());

        // Runs after the setters above, so the token and version values are already on the packet
        // when it is serialized into the request body.
        byte[] bytes = Persist.instance().getPersistor().toBytes(outgoingPacket);

        HttpRequestBuilder builder = new HttpRequestBuilder();
        builder.newRequest();

        // Both headers declare the kryo format. The body is the persistor's bytes, and a 200
        // response is parsed back with the same persistor.
        builder.header("Content-Type", "application/x-kryo");
        builder.header("Accept", "application/x-kryo");
        if (tokenProvider != null) {
            builder.header("Token-Debug", tokenProvider.getDebug());
            // The UUID is whatever setTokenProvider last supplied, and it is null before the first
            // call.
            builder.header("Sandship-UUID", uuid);
        }
        // Client wall-clock time in milliseconds, sent as a decimal string.
        builder.header("Client-TimeMS", "" + System.currentTimeMillis());
        builder.header("Sandship-Version", SANDSHIP_BUILD.getVersion());
        builder.method(outgoingPacket.getHttpMethod());

        String endPoint = endPoints.get(outgoingPacket.getClass());
        if (endPoint == null) {
            throw new GdxRuntimeException("No end point registered for class: " + outgoingPacket.getClass());
        }
        // Example: with an empty CONTEXT_PATH and a PuzzleHotRequest, the URL is serverUrl
        // followed by /puzzle/hot.
        builder.url(serverUrl + CONTEXT_PATH + endPoint);
        builder.content(new ByteArrayInputStream(bytes), bytes.length);

        // The timeout is in milliseconds, so requests get 20 seconds.
        builder.timeout(20000);

        Net.HttpRequest request = builder.build();
        // Dispatcher state changes and every GameErrorEvent run inside Runnables passed to
        // Gdx.app.postRunnable, which executes them on the render thread. Response listeners are
        // the exception: they are called straight from this callback.
        Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                int status = httpResponse.getStatus().getStatusCode();
                // Only this branch can release the in-flight count, and only when the body parses
                // to a packet that is not an ErrorPacket.
                if (status == 200) {
                    byte[] result = httpResponse.getResult();
                    try {
                        HttpPacket responsePacket =
                                (HttpPacket) Persist.instance().getPersistor().fromBytes(HttpPacket.class, result);
                        // Freed straight after parsing. The catch below frees it as well, which
                        // covers a parse that throws before reaching this line.
                        Persist.instance().freeKryo();
                        if (responsePacket instanceof ErrorPacket) {
                            ErrorPacket finalResponsePacket = (ErrorPacket) responsePacket;
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    logger.error("Error occurred on server. Exception class - "
                                            + finalResponsePacket.getExceptionClass()
                                            + ", message - " + finalResponsePacket.getMessage());
                                    if (finalResponsePacket.getStackTrace() != null) {
                                        logger.error(finalResponsePacket.getStackTrace());
                                    }
                                    // On a 200 response, error code 1 is reported as a token
                                    // issue, and every other code as a generic server error.
                                    if (finalResponsePacket.getErrorCode() == 1) {
                                        GameErrorEvent.send(GameErrorEvent.GameErrorType.TOKEN_ISSUE,
                                                finalResponsePacket.getMessage());
                                    } else {
                                        GameErrorEvent.send(GameErrorEvent.GameErrorType.SERVER_ERROR,
                                                finalResponsePacket.getMessage());
                                    }
                                }
                            });
                            // Returning here skips both the counter decrement and the listeners,
                            // so the queue stays gated until clear or clearAndSetToWaiting resets
                            // the count.
                            return;
                        }
                        // Posted before the listeners run, but it executes later on the render
                        // thread. The generation check stops a response from before a clear from
                        // lowering a count that now belongs to newer requests. The pump sends the
                        // next queued packet once the count is zero.
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                if (sentGeneration == clearGeneration) {
                                    packetRepsonseCounter.getAndDecrement();
                                }
                                if (canPost()) {
                                    executeQueueNextInQueue();
                                }
                            }
                        });

                        // Listeners are called in list order, each receiving the parsed packet. An
                        // exception from one skips the rest and lands in the catch below, while
                        // the already posted decrement still runs.
                        for (int i = 0; i < outgoingPacket.responseListeners.size; i++) {
                            HttpPacket.HttpPacketListener listener =
                                    (HttpPacket.HttpPacketListener) outgoingPacket.responseListeners.get(i);
                            listener.onResponse(responsePacket);
                        }
                    } catch (Exception e) {
                        // Reached when parsing fails or a listener throws, and both cases are
                        // reported as a server error. After a parse failure the decrement was
                        // never posted, so the count stays raised.
                        Persist.instance().freeKryo();
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                logger.error("Error deserialization packet from server with kryo: ", e);
                                GameErrorEvent.send(GameErrorEvent.GameErrorType.SERVER_ERROR, e.getMessage());
                            }
                        });
                    }
                } else {
                    // For non-200 statuses the body is kept as UTF-8 text for logging, or an empty
                    // string when there is none. It is then also tried as a kryo packet, in case
                    // the server sent an ErrorPacket.
                    byte[] result = httpResponse.getResult();
                    String stringResult = result == null ? "" : new String(result, StandardCharsets.UTF_8);
                    try {
                        HttpPacket responsePacket =
                                (HttpPacket) Persist.instance().getPersistor().fromBytes(HttpPacket.class, result);

                        if (responsePacket instanceof ErrorPacket) {
                            ErrorPacket finalResponsePacket = (ErrorPacket) responsePacket;
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    logger.error("Error occurred on server. Exception class - "
                                            + finalResponsePacket.getExceptionClass()
                                            + ", message - " + finalResponsePacket.getMessage());
                                    if (finalResponsePacket.getStackTrace() != null) {
                                        logger.error(finalResponsePacket.getStackTrace());
                                    }


                                    // The error code is not consulted here: every error packet
                                    // that arrives with a non-200 status becomes SERVER_ERROR.
                                    GameErrorEvent.send(GameErrorEvent.GameErrorType.SERVER_ERROR,
                                            finalResponsePacket.getMessage());
                                }
                            });
                            return;
                        }

                        // A body that parses but is not an ErrorPacket is discarded. The event
                        // carries the numeric status so handlers can tell HTTP failures apart, and
                        // nothing in this branch lowers the in-flight count.
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                logger.error("Error occured with http response: status : "
                                        + httpResponse.getStatus().getStatusCode());
                                logger.error("Error from http response: \n" + stringResult);

                                int statusCode = httpResponse.getStatus().getStatusCode();

                                GameErrorEvent.send(GameErrorEvent.GameErrorType.SERVER_ERROR,
                                        "HTTP status code: "
                                                + httpResponse.getStatus().getStatusCode(),
                                        null,
                                        statusCode);
                            }
                        });
                    } catch (Exception e) {
                        // Same report as above when the body cannot be read as a packet, for
                        // example a plain-text error page.
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                logger.error("Error occured with http response: status : "
                                        + httpResponse.getStatus().getStatusCode());
                                logger.error("Error from http response: \n" + stringResult);

                                int statusCode = httpResponse.getStatus().getStatusCode();

                                GameErrorEvent.send(GameErrorEvent.GameErrorType.SERVER_ERROR,
                                        "HTTP status code: "
                                                + httpResponse.getStatus().getStatusCode(),
                                        null,
                                        statusCode);
                            }
                        });
                    }

                }
            }

            @Override
            public void failed(Throwable t) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        GameErrorEvent.send(GameErrorEvent.GameErrorType.NETWORK_ERROR, null, null, -1);
                        logger.error("Failed", t);
                    }
                });
            }

            @Override
            public void cancelled() {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        logger.warn("Cancelled Http Request");
                        GameErrorEvent.send(GameErrorEvent.GameErrorType.NETWORK_ERROR, null, null, -1);
                    }
                });
            }
        });
    }

    /**
     * Pumps only when no request is in flight, which then sends the waiting head packet if the
     * provider now reports a valid token.
     */
    public void tokenRefreshed() {
        if (canPost()) {
            executeQueueNextInQueue();
        }
    }

    /**
     * Pumps the same way as tokenRefreshed. If the provider still reports an expired token, the
     * head auth packet stays put, and a new refresh starts unless one is already running.
     */
    public void tokenRefreshFailed() {
        if (canPost()) {
            executeQueueNextInQueue();
        }
    }

    /**
     * Restarts the queue if it is idle. It does nothing while a request is outstanding, since that
     * request's success handler does the pumping.
     */
    public void resume() {
        if (canPost()) {
            executeQueueNextInQueue();
        }
    }

    /**
     * Sends at most the head packet when idle, the same as resume. The queue itself is not emptied
     * here.
     */
    public void flushAndClear() {
        if (canPost()) {
            executeQueueNextInQueue();
        }
    }

    /**
     * Detaches the token provider from the old instance and drops the singleton, so the next
     * getInstance builds a fresh dispatcher with an empty queue, a zero count and a
     * WaitingTokenProvider. Responses to requests already sent still run their handlers against
     * the old instance's fields.
     */
    public static void dispose() {
        if (instance != null) {
            instance.tokenProvider = null;
        }
        instance = null;
    }

    /**
     * Provider for the waiting state. It always reports an expired token and a refresh in
     * progress, so auth packets wait at the head, and getIDToken returns null, which
     * executeDispatch rejects for auth packets.
     */
    private static class WaitingTokenProvider extends IDTokenProvider {

        @Override
        public void refreshTokenImpl() {
        }

        @Override
        public String getIDToken() {
            return null;
        }

        /**
         * Reporting true here is what keeps executeQueueNextInQueue and dispatchSkipQueue from
         * calling refreshToken while waiting.
         */
        @Override
        public boolean isRequestingRefresh() {
            return true;
        }

        @Override
        public boolean isTokenExpired() {
            // Always expired, so every auth packet is held. Packets that do not require auth still
            // go out, whether they reach the head of the queue or come through dispatchSkipQueue.
            return true;
        }
    }
}
