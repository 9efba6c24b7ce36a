/*
 * Keeps the client's copy of the player's own guild and turns guild actions into HTTP requests.
 * The send, accept and decline methods each take a fresh request from the dispatcher, fill it and
 * dispatch it without touching local state. The methods after the marker comment apply changes to
 * ownGuildData and then fire an event for listeners. isInGuild, guildStatusResolved, ownGuildData
 * and sentRequests are set by setGuildFullData at startup, and later by the create and leave event
 * handlers. Most getters dereference ownGuildData without a null check, so they work only while
 * the player is in a guild.
 */
package com.dralevia.sandship.game.guild;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.EventPriority;
import com.dralevia.sandship.runtime.events.guild.GuildBadgeChangeEvent;
import com.dralevia.sandship.runtime.events.guild.GuildChatSendMessageEvent;
import com.dralevia.sandship.runtime.events.guild.GuildCreatedEvent;
import com.dralevia.sandship.runtime.events.guild.GuildDescriptionChangeEvent;
import com.dralevia.sandship.runtime.events.guild.GuildJoinTypeChangeEvent;
import com.dralevia.sandship.runtime.events.guild.GuildLeaveEvent;
import com.dralevia.sandship.runtime.events.guild.GuildMemberJoinEvent;
import com.dralevia.sandship.runtime.events.guild.GuildMemberJoinRequestAddedEvent;
import com.dralevia.sandship.runtime.events.guild.GuildMemberJoinRequestRemovedEvent;
import com.dralevia.sandship.runtime.events.guild.GuildMemberLeaveEvent;
import com.dralevia.sandship.runtime.events.guild.GuildMemberNowOfflineEvent;
import com.dralevia.sandship.runtime.events.guild.GuildMemberNowOnlineEvent;
import com.dralevia.sandship.runtime.events.guild.GuildMemberRoleUpdateEvent;
import com.dralevia.sandship.runtime.events.guild.GuildMemberUsernameUpdateEvent;
import com.dralevia.sandship.runtime.events.guild.GuildNameChangeEvent;
import com.dralevia.sandship.runtime.events.guild.UserGuildStatusResolvedEvent;
import com.dralevia.sandship.runtime.guild.GuildJoinType;
import com.dralevia.sandship.runtime.guild.GuildRequestRemoveReason;
import com.dralevia.sandship.runtime.guild.GuildRole;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.net.http.packets.data.PagingData;
import com.dralevia.sandship.runtime.net.http.packets.guild.AcceptJoinRequest;
import com.dralevia.sandship.runtime.net.http.packets.guild.DeclineAllRequest;
import com.dralevia.sandship.runtime.net.http.packets.guild.DeclineRequest;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildBadgeChangeRequest;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildBasicInfoRequest;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildCreateRequest;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildDataWrapper;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildDescriptionChangeRequest;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildFullInfoRequest;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildInfoChangeRequest;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildJoinTypeChangeRequest;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildLeaveRequest;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildNameChangeRequest;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildOpenJoinRequest;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildRequest;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildSearchRequest;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildSendJoinRequest;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildUserDataWrapper;
import com.dralevia.sandship.runtime.net.http.packets.guild.IGuildController;
import com.dralevia.sandship.runtime.net.http.packets.guild.KickMemberRequest;
import com.dralevia.sandship.runtime.net.http.packets.guild.PromoteGuildMemberRequest;
import com.dralevia.sandship.runtime.net.http.packets.guild.UserGuildFullInfoRequest;

import java.util.Iterator;

public class GuildController implements IGuildController, EventListener {

    private static final Logger logger = LoggerFactory.getLogger(GuildController.class);
    /**
     * Read by canLeave, isOwnGuild and isAllowedToVisitShip. It is false until startup data, a
     * create event or a leave event sets it.
     */
    private boolean isInGuild = false;
    /**
     * Holds the last result of canLeave. When the player is not in a guild, canLeave returns this
     * stored value unchanged, which starts as false.
     */
    private boolean canLeave = false;

    /**
     * Set to true by setGuildFullData, onGuildCreate and onGuildLeave. Nothing in this class sets
     * it back to false.
     */
    private boolean guildStatusResolved = false;

    /**
     * Null until startup data or a create event supplies guild data, and set to null again by
     * onGuildLeave. guildMemberLeft for the current user clears isInGuild but keeps this object.
     */
    private GuildDataWrapper ownGuildData;
    /**
     * Assigned only in setGuildFullData, so sendJoinRequest needs that call first because
     * addSentRequest adds to this array. hasSentRequest returns false while it is still null.
     */
    private Array<GuildRequest.GuildJoinRequestData> sentRequests;
    private GuildRequestDispatcher dispatcher;

    public GuildController () {
        // One dispatcher is shared by every outgoing request, and each request gets its response
        // listener inside dispatch.
        dispatcher = new GuildRequestDispatcher();

        Sandship.API().Events().registerEventListener(this);
    }

    /**
     * Builds a local record of an outgoing join request from the current time and the player's
     * ship level, level and username. hasSentRequest can then report the guild before the server
     * answers. The user ID is left unset.
     */
    private void addSentRequest(String guildID, String message) {
        GuildRequest.GuildJoinRequestData joinRequestData = new GuildRequest.GuildJoinRequestData();
        joinRequestData.setGuildId(guildID);
        joinRequestData.setMessage(message);
        joinRequestData.setRequestTime(System.currentTimeMillis());
        joinRequestData.setShipLevel(Sandship.API().Player().getShipLevel());
        joinRequestData.setUserLevel(Sandship.API().Player().getLevel());
        joinRequestData.setUsername(Sandship.API().Player().getUsername());

        sentRequests.add(joinRequestData);
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onGuildCreate (GuildCreatedEvent guildCreatedEvent) {
        // Any create event marks the status as resolved and the player as a member. Unlike
        // setGuildFullData, the members here are wrapped without a sort.
        guildStatusResolved = true;
        isInGuild = true;

        GuildRequest.GuildFullData guildFullData = guildCreatedEvent.getGuildFullData();

        ownGuildData = new GuildDataWrapper(guildFullData);
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onGuildLeave(GuildLeaveEvent guildLeaveEvent) {
        // Drops all guild data, but sentRequests is left as it was.
        guildStatusResolved = true;
        isInGuild = false;

        ownGuildData = null;
    }

    @Override
    public void setGuildFullData(GuildRequest.GuildStartupFullData startupFullData) {
        // Startup entry point that fills every state field from one server snapshot. It replaces
        // sentRequests outright rather than merging into it.
        guildStatusResolved = true;
        isInGuild = startupFullData.isInGuild();

        sentRequests = startupFullData.getSentRequests();

        if (isInGuild) {
            ownGuildData = new GuildDataWrapper(startupFullData.getGuildFullData());
            // Members are sorted once here, and each later membership or role change sorts them
            // again, so getMembers stays ordered.
            ownGuildData.sortGuildMembers();
        }

        // Fired only after the fields above are assigned, so listeners that query isInGuild or the
        // guild getters see the new state.
        UserGuildStatusResolvedEvent statusResolvedEvent = Sandship.API().Events().obtainFreeEvent(UserGuildStatusResolvedEvent.class);
        Sandship.API().Events().fireEvent(statusResolvedEvent);
    }

    @Override
    public void sendCreateGuildRequest(GuildRequest.GuildBasicData guildBasicData) {
        // Outgoing methods all follow this obtain, fill, dispatch pattern. Local data changes only
        // when the response reaches the reaction methods below.
        GuildCreateRequest request = dispatcher.obtainDispatchRequest(GuildCreateRequest.class);
        request.setGuildBasicData(guildBasicData);

        dispatcher.dispatch(request);
    }

    @Override
    public void sendGuildSearchRequest(String searchName, PagingData data) {
        // The paging data chooses which page of search results the server returns for searchName.
        GuildSearchRequest request = dispatcher.obtainDispatchRequest(GuildSearchRequest.class);
        request.setSearchName(searchName);
        request.setPagingData(data);

        dispatcher.dispatch(request);
    }

    @Override
    public void sendGuildBasicInfoRequest(String guildID) {
        GuildBasicInfoRequest request = dispatcher.obtainDispatchRequest(GuildBasicInfoRequest.class);
        request.setGuildId(guildID);

        dispatcher.dispatch(request);
    }

    @Override
    public void sendGuildFullInfoRequest(String guildID) {
        GuildFullInfoRequest request = dispatcher.obtainDispatchRequest(GuildFullInfoRequest.class);
        request.setGuildId(guildID);

        dispatcher.dispatch(request);
    }

    @Override
    public void sendUserGuildFullInfoRequest() {
        UserGuildFullInfoRequest request = dispatcher.obtainDispatchRequest(UserGuildFullInfoRequest.class);
        dispatcher.dispatch(request);
    }

    @Override
    public void sendJoinRequest(String guildID, String message) {
        // The local record is added before the request goes out, so the join button state can
        // update without waiting for the server.
        addSentRequest(guildID, message);

        GuildSendJoinRequest request = dispatcher.obtainDispatchRequest(GuildSendJoinRequest.class);
        request.setGuildId(guildID);
        request.setMessage(message);

        dispatcher.dispatch(request);
    }

    @Override
    public void sendOpenJoinRequest(String guildID) {
        GuildOpenJoinRequest request = dispatcher.obtainDispatchRequest(GuildOpenJoinRequest.class);
        request.setGuildId(guildID);

        dispatcher.dispatch(request);
    }

    @Override
    public void sendLeaveRequest() {
        GuildLeaveRequest request = dispatcher.obtainDispatchRequest(GuildLeaveRequest.class);
        dispatcher.dispatch(request);
    }

    @Override
    public void sendKickRequest(String toKickUserID) {
        KickMemberRequest request = dispatcher.obtainDispatchRequest(KickMemberRequest.class);
        request.setUserIDToKick(toKickUserID);

        dispatcher.dispatch(request);
    }

    @Override
    public void acceptJoinRequest(String userID) {
        AcceptJoinRequest request = dispatcher.obtainDispatchRequest(AcceptJoinRequest.class);
        request.setUserIDToAccept(userID);

        dispatcher.dispatch(request);
    }

    @Override
    public void declineAll() {
        // Takes no user IDs, so it sends the request with no target.
        DeclineAllRequest request = dispatcher.obtainDispatchRequest(DeclineAllRequest.class);

        dispatcher.dispatch(request);
    }

    @Override
    public void decline(String userID) {
        DeclineRequest request = dispatcher.obtainDispatchRequest(DeclineRequest.class);
        request.setUserId(userID);

        dispatcher.dispatch(request);
    }

    @Override
    public void sendGuildNameChangeRequest(String newName) {
        GuildNameChangeRequest request = dispatcher.obtainDispatchRequest(GuildNameChangeRequest.class);
        request.setNewName(newName);

        dispatcher.dispatch(request);
    }

    @Override
    public void sendGuildDescriptionChangeRequest(String newDescription) {
        GuildDescriptionChangeRequest request = dispatcher.obtainDispatchRequest(GuildDescriptionChangeRequest.class);
        request.setNewDescription(newDescription);

        dispatcher.dispatch(request);
    }

    @Override
    public void sendGuildBadgeChangeRequest(String newBadge) {
        GuildBadgeChangeRequest request = dispatcher.obtainDispatchRequest(GuildBadgeChangeRequest.class);
        request.setNewBadge(newBadge);

        dispatcher.dispatch(request);
    }

    @Override
    public void sendGuildJoinTypeChangeRequest(GuildJoinType newJoinType) {
        GuildJoinTypeChangeRequest request = dispatcher.obtainDispatchRequest(GuildJoinTypeChangeRequest.class);
        request.setNewGuildJoinType(newJoinType);

        dispatcher.dispatch(request);
    }

    @Override
    public void sendGuildStatesChangeRequest(String newName, String newBadge, GuildJoinType newJoinType, String newDescription) {
        // Sends all four guild settings in one request, rather than the four single-field requests
        // above.
        GuildInfoChangeRequest request = dispatcher.obtainDispatchRequest(GuildInfoChangeRequest.class);
        request.setNewName(newName);
        request.setNewBadge(newBadge);
        request.setNewGuildJoinType(newJoinType);
        request.setNewDescription(newDescription);

        dispatcher.dispatch(request);
    }

    @Override
    public void promoteGuildMember(String userIDToPromote, GuildRole newRole) {
        PromoteGuildMemberRequest request = dispatcher.obtainDispatchRequest(PromoteGuildMemberRequest.class);
        request.setUserIDToPromote(userIDToPromote);
        request.setNewRole(newRole);

        dispatcher.dispatch(request);
    }

    @Override
    public boolean isInGuild() {
        return isInGuild;
    }

    @Override
    public boolean isGuildStatusResolved() {
        return guildStatusResolved;
    }

    @Override
    public boolean canLeave() {
        // Always true, so every path that assigns canLeave from it yields true.
        boolean offlineLeave = true;
        if (isInGuild()) {
            // Reads the member count through Sandship.API().Guild() rather than this object's own
            // getMembersSize.
            int membersSize = Sandship.API().Guild().getMembersSize();
            if (membersSize == 1) {
                // is = alone
                canLeave = offlineLeave;
            } else {
                //check if the user is admin, if not, just enable leaving
                if (getMe().getRole().getPermissionRank() != GuildRole.Admin.getPermissionRank()) {
                    canLeave = offlineLeave;
                } else {
                    //At this point, user is Admin, we need to check if there are more than one admins
                    canLeave = (getAdminsCount()>1);
                }
            }

        }
        return canLeave;
    }

    //These are not data change entry points, they are reactions to data manipulation
    // changes are made in entry points above

    @Override
    public void setGuildMemberOffline(String userID) {

        // An unknown ID is logged and ignored, and no event is fired.
        GuildUserDataWrapper userData = getMemberData(userID);
        if (userData == null) {
            logger.info("No user found for ID: "+userID);
            return;
        }
        // Only the member's flag is changed here. getOnlineMembersSize reads its count from
        // ownGuildData.
        userData.setOnlineStatus(false);

        GuildMemberNowOfflineEvent event = Sandship.API().Events().obtainFreeEvent(GuildMemberNowOfflineEvent.class);
        event.setData(userID);
        Sandship.API().Events().fireEvent(event);
    }

    @Override
    public void setGuildMemberOnline(String userID) {
        GuildUserDataWrapper userData = getMemberData(userID);
        if (userData == null) {
            logger.info("No user found for ID: "+userID);
            return;
        }
        userData.setOnlineStatus(true);

        GuildMemberNowOnlineEvent event = Sandship.API().Events().obtainFreeEvent(GuildMemberNowOnlineEvent.class);
        event.setData(userID);
        Sandship.API().Events().fireEvent(event);
    }

    @Override
    public void guildMemberJoined(String userID, String userName, GuildRole role, String clientVersion, int level) {
        // This needs ownGuildData to be set. The new member is added and the list re-sorted before
        // the event fires, so listeners iterate an up-to-date, ordered list.
        ownGuildData.addUser(userID, userName, role, clientVersion, level);
        ownGuildData.sortGuildMembers();


        GuildMemberJoinEvent event = Sandship.API().Events().obtainFreeEvent(GuildMemberJoinEvent.class);
        // clientVersion is stored in the guild data but not passed on the event.
        event.setData(userID, userName, role, level);
        Sandship.API().Events().fireEvent(event);

    }

    @Override
    public void guildMemberLeft(String userID) {
        // The departing ID is compared with the logged-in account's UID. Another member's record
        // is removed, but for the current user only isInGuild is cleared.
        if (!userID.equals(Sandship.API().AccountManager().getCurrentUser().getUID())) {
            // somebody else left/ been kicked
            ownGuildData.removeUser(userID);
            ownGuildData.sortGuildMembers();
        } else {
            // its me?
            isInGuild = false;
        }

        // Fired in both branches with the departing ID, so listeners tell a self-leave from a kick
        // by comparing it with their own UID.
        GuildMemberLeaveEvent event = Sandship.API().Events().obtainFreeEvent(GuildMemberLeaveEvent.class);
        event.setUserIDKicked(userID);
        Sandship.API().Events().fireEvent(event);
    }

    @Override
    public void guildMemberRoleChange(String userID, GuildRole newRole) {

        GuildUserDataWrapper userData = getMemberData(userID);
        if (userData == null) {
            logger.info("No user found for ID: "+userID);
            return;
        }
        userData.setRole(newRole);
        // The members are re-sorted because a role change can move the member's position in the
        // ordering.
        ownGuildData.sortGuildMembers();

        // This extra event announces the current user as Moderator and fires before the promotion
        // event. If userID is the current user, setRole above has already made getMe() Admin, so
        // this branch runs too. The current user's stored role is not changed here.
        if (newRole == GuildRole.Admin) {
            if (Sandship.API().Guild().getMe().getRole() == GuildRole.Admin) {
                GuildMemberRoleUpdateEvent updateEvent = Sandship.API().Events().obtainFreeEvent(GuildMemberRoleUpdateEvent.class);
                updateEvent.setData(Sandship.API().AccountManager().getCurrentUser().getUID(), GuildRole.Moderator);
                Sandship.API().Events().fireEvent(updateEvent);
            }
        }

        GuildMemberRoleUpdateEvent event = Sandship.API().Events().obtainFreeEvent(GuildMemberRoleUpdateEvent.class);
        event.setData(userID, newRole);
        Sandship.API().Events().fireEvent(event);
    }

    @Override
    public void guildMemberBadgeChange(String userID, String badgeName) {

        // Only the member's badge is updated, and no event is fired for it.
        GuildUserDataWrapper userData = getMemberData(userID);
        if (userData == null) {
            logger.info("No user found for ID: "+userID);
            return;
        }
        userData.setBadge(badgeName);


    }

    @Override
    public void guildMemberJoinRequestAdded(String userID, String userName, String message, long requestTime, int shipLevel, int userLevel) {
        // Builds the incoming request record and tags it with this guild's ID, so it needs
        // ownGuildData to be set.
        GuildRequest.GuildJoinRequestData requestData = new GuildRequest.GuildJoinRequestData();
        requestData.setUserId(userID);
        requestData.setGuildId(getGuildID());
        requestData.setUsername(userName);
        requestData.setMessage(message);
        requestData.setRequestTime(requestTime);
        requestData.setShipLevel(shipLevel);
        requestData.setUserLevel(userLevel);


        ownGuildData.addJoinRequest(requestData);


        GuildMemberJoinRequestAddedEvent event = Sandship.API().Events().obtainFreeEvent(GuildMemberJoinRequestAddedEvent.class);
        event.setJoinRequestData(requestData);
        Sandship.API().Events().fireEvent(event);
    }

    @Override
    public void guildMemberJoinRequestRemoved(String userID, GuildRequestRemoveReason removeReason) {
        // The event fires only when a pending request for that user was actually found and
        // removed.
        GuildRequest.GuildJoinRequestData requestData = ownGuildData.removeJoinRequest(userID);
        if (requestData != null) {
            GuildMemberJoinRequestRemovedEvent event = Sandship.API().Events().obtainFreeEvent(GuildMemberJoinRequestRemovedEvent.class);
            event.setJoinRequestData(requestData);
            Sandship.API().Events().fireEvent(event);
        }
    }

    @Override
    public void guildMemberUsernameChange(String userID, String username) {
        GuildUserDataWrapper userData = getMemberData(userID);
        if (userData == null) {
            logger.info("No user found for ID: "+userID);
            return;
        }
        userData.setUsername(username);

        GuildMemberUsernameUpdateEvent event = Sandship.API().Events().obtainFreeEvent(GuildMemberUsernameUpdateEvent.class);
        event.setData(userID, username);
        Sandship.API().Events().fireEvent(event);
    }

    @Override
    public GuildUserDataWrapper getMemberData(String userID) {
        // Every getter from here on that reads ownGuildData depends on the player being in a
        // guild.
        return ownGuildData.getMemberDataForUserID(userID);
    }

    @Override
    public String getGuildName() {
        return ownGuildData.getGuildName();
    }

    @Override
    public String getGuildID() {
        return ownGuildData.getGuildID();
    }

    @Override
    public String getGuildDescription() {
        return ownGuildData.getGuildDescription();
    }

    @Override
    public String getGuildBadge() {
        return ownGuildData.getGuildBadge();
    }

    @Override
    public void sendMessageToChat(String message) {
        // Surrounding whitespace is stripped. For example, "  hi " is sent as "hi", and a blank or
        // all-space message sends nothing.
        String trimmedMessage = message.trim();
        if (trimmedMessage.length() > 0) {
            // Chat goes out as an event rather than through the dispatcher.
            GuildChatSendMessageEvent event = Sandship.API().Events().obtainFreeEvent(GuildChatSendMessageEvent.class);
            event.setMessage(trimmedMessage);
            Sandship.API().Events().fireEvent(event);
        }
    }

    @Override
    public Iterator<GuildUserDataWrapper> getMembers() {
        return ownGuildData.getGuildMembers();
    }

    @Override
    public GuildUserDataWrapper getMe() {
        String uid = Sandship.API().AccountManager().getCurrentUser().getUID();
        // This returns null if the current user's UID is not among the stored members. canLeave
        // and isAllowedToVisitShip call getRole or getUserID on it directly.
        return ownGuildData.getMemberDataForUserID(uid);
    }

    @Override
    public Iterator<GuildRequest.GuildJoinRequestData> getJoinRequests() {
        return ownGuildData.getGuildJoinRequests();
    }

    @Override
    public int getJoinRequestsCount() {
        return ownGuildData.getGuildJoinRequestsCount();
    }

    @Override
    public GuildJoinType getGuildJoinType() {
        return ownGuildData.getGuildJoinType();
    }

    @Override
    public int getMembersSize() {
        return ownGuildData.getGuildMembersSize();
    }

    @Override
    public int getMembersLimit() {
        // The limit comes from the dynamic game config, not from the guild data.
        return Sandship.API().Config().getDynamicGameConfig().getGuildMembersLimit();
    }

    @Override
    public int getOnlineMembersSize() {
        return ownGuildData.getOnlineMembers();
    }

    @Override
    public int getAdminsCount() {
        return ownGuildData.getAdminsCount();
    }

    @Override
    public boolean isOwnGuild(String guildID) {
        // isInGuild is tested first, so the check returns false without touching ownGuildData when
        // the player has no guild.
        return (isInGuild && ownGuildData.getGuildId().equals(guildID));
    }

    @Override
    public boolean hasSentRequest(String guildID) {
        if (sentRequests == null) {
            return false;
        }
        // A linear scan by guild ID. Each sent request counts, whether it came from startup data
        // or from addSentRequest.
        for (GuildRequest.GuildJoinRequestData sentRequest : sentRequests) {
            if (sentRequest.getGuildId().equals(guildID)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void guildTitleChanged(String guildTitle) {
        // The title is stored locally before the event is fired through SandshipRuntime.Events, so
        // listeners read the new value.
        ownGuildData.setGuildTitle(guildTitle);

        GuildNameChangeEvent event = SandshipRuntime.Events.obtainFreeEvent(GuildNameChangeEvent.class);
        event.setName(guildTitle);
        SandshipRuntime.Events.fireEvent(event);
    }

    @Override
    public void guildDescriptionChanged(String guildDescription) {
        // This follows the same store-then-notify order as guildTitleChanged.
        ownGuildData.setGuildDescription(guildDescription);

        GuildDescriptionChangeEvent event = SandshipRuntime.Events.obtainFreeEvent(GuildDescriptionChangeEvent.class);
        event.setDescription(guildDescription);
        SandshipRuntime.Events.fireEvent(event);
    }

    @Override
    public void guildJoinTypeChanged(GuildJoinType joinType) {
        // Stores the new join type locally, then fires the event.
        ownGuildData.setGuildType(joinType);

        GuildJoinTypeChangeEvent event = SandshipRuntime.Events.obtainFreeEvent(GuildJoinTypeChangeEvent.class);
        event.setJoinType(joinType);
        SandshipRuntime.Events.fireEvent(event);
    }

    @Override
    public void guildBadgeChanged(String guildBadge) {
        // Stores the new badge locally, then fires the event.
        ownGuildData.setGuildBadge(guildBadge);

        GuildBadgeChangeEvent event = SandshipRuntime.Events.obtainFreeEvent(GuildBadgeChangeEvent.class);
        event.setGuildBadgeName(guildBadge);
        SandshipRuntime.Events.fireEvent(event);
    }

    @Override
    public boolean isAllowedToVisitShip(String userID) {
        // Only guild members and users with a pending join request to this guild may visit, never
        // the player themselves. Example: a stranger gives false, but once they send a join
        // request they give true.
        if (!isInGuild) {
            return false;
        }
        //check if we are from your guild or we are user of same id
        if (userID.equals(getMe().getUserID())) {
            // Visiting one's own ship is refused even though the current user is in the member
            // list.
            return false;
        }

        GuildUserDataWrapper userData = ownGuildData.getMemberDataForUserID(userID);
        if (userData != null) {
            return true;
        } else {
            // Non-members get a second chance through the pending join requests. They are matched
            // by user ID, so requests built without a user ID never match.
            Iterator<GuildRequest.GuildJoinRequestData> joinRequests = ownGuildData.getGuildJoinRequests();
            while (joinRequests.hasNext()) {
                GuildRequest.GuildJoinRequestData requestData = joinRequests.next();
                if (requestData.getUserId().equals(userID)) {
                    return true;
                }
            }
        }
        return false;
    }
}
