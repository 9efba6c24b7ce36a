package com.dralevia.sandship.server;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.enums.NameType;
import com.dralevia.sandship.runtime.guild.GuildRequestRemoveReason;
import com.dralevia.sandship.runtime.guild.GuildRole;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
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
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildRequest.GuildBasicData;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildRequest.GuildFullData;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildRequest.GuildJoinRequestData;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildRequest.GuildMemberData;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildRequest.GuildResponse;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildRequest.GuildSearchData;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildRequest.GuildSearchDataList;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildRequest.GuildStartupFullData;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildResponseStatus;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildSearchRequest;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildSendJoinRequest;
import com.dralevia.sandship.runtime.net.http.packets.guild.KickMemberRequest;
import com.dralevia.sandship.runtime.net.http.packets.guild.PromoteGuildMemberRequest;
import com.dralevia.sandship.runtime.net.http.packets.guild.UserGuildFullInfoRequest;
import com.dralevia.sandship.runtime.net.http.packets.inbox.InboxRequest;
import com.dralevia.sandship.runtime.net.http.packets.name_validation.NameValidationError;
import com.dralevia.sandship.runtime.net.http.packets.name_validation.NameValidationResponse;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

/**
 * Guild part of the game server stand-in (see GameServer): guilds, members and join requests as the
 * clients create and change them. A member's name, badge and level come from the user data the
 * server holds for them, their client version from their requests. Founding costs the coins the
 * server's data file names (ServerData, section "guild"); a guild holds as many members as the
 * guildMembersLimit of the config the server gives its users. Each change goes to the guild's
 * members as a notification through the guild chat (see GuildChatServer).
 */
public class GuildArea {
    /** Sends a notification of this type and payload to the members of a guild, but not to the excluded user. */
    public interface Notifications {
        void send(String guildId, String type, Map<String, Object> payload, String excludedUid);
    }

    private final GameServer server;
    private final JsonObject settings = ServerData.section("guild");
    private final Map<String, GuildFullData> guilds = new LinkedHashMap<>();
    private Notifications notifications = (guildId, type, payload, excludedUid) -> {
    };

    GuildArea(GameServer server) {
        this.server = server;
    }

    public void setNotifications(Notifications notifications) {
        synchronized (server) {
            this.notifications = notifications;
        }
    }

    void register(GameServer s) {
        s.on(GuildCreateRequest.class, this::create);
        s.on(GuildSearchRequest.class, this::search);
        s.on(GuildSendJoinRequest.class, this::sendJoin);
        s.on(GuildOpenJoinRequest.class, this::openJoin);
        s.on(GuildLeaveRequest.class, (uid, r) -> {
            GuildFullData guild = guildOf(uid);
            GuildResponseStatus status = removeMember(guild, uid);
            if (status == GuildResponseStatus.OK) {
                notifications.send(guild.getGuildBasicData().getId(), "GuildMemberLeave", user(uid), uid);
            }
            return status(new GuildLeaveRequest.GuildLeaveResponse(), status);
        });
        s.on(KickMemberRequest.class, this::kick);
        s.on(AcceptJoinRequest.class, this::accept);
        s.on(DeclineRequest.class, this::decline);
        s.on(DeclineAllRequest.class, (uid, r) -> {
            GuildFullData guild = guildOf(uid);
            if (guild != null) {
                for (GuildJoinRequestData request : guild.getGuildJoinRequests()) {
                    requestRemoved(guild, request.getUserId(), GuildRequestRemoveReason.DECLINED, uid);
                }
                guild.getGuildJoinRequests().clear();
            }
            return status(new DeclineAllRequest.DeclineAllResponse(), guild == null ? GuildResponseStatus.NOT_IN_GUILD : GuildResponseStatus.OK);
        });
        s.on(GuildBasicInfoRequest.class, (uid, r) -> {
            GuildBasicInfoRequest.GuildBasicInfoResponse response = new GuildBasicInfoRequest.GuildBasicInfoResponse();
            GuildFullData guild = guilds.get(r.getGuildId());
            response.setData(guild == null ? null : guild.getGuildBasicData());
            return status(response, guild == null ? GuildResponseStatus.GUILD_NOT_EXIST : GuildResponseStatus.OK);
        });
        s.on(GuildFullInfoRequest.class, (uid, r) -> {
            GuildFullInfoRequest.GuildFullInfoResponse response = new GuildFullInfoRequest.GuildFullInfoResponse();
            response.setData(guilds.get(r.getGuildId()));
            return status(response, response.getData() == null ? GuildResponseStatus.GUILD_NOT_EXIST : GuildResponseStatus.OK);
        });
        s.on(UserGuildFullInfoRequest.class, this::userGuild);
        s.on(GuildNameChangeRequest.class, (uid, r) -> {
            GuildNameChangeRequest.GuildNameChangeResponse response = new GuildNameChangeRequest.GuildNameChangeResponse();
            response.setNewName(r.getNewName());
            return change(uid, response, basic -> basic.setName(r.getNewName()));
        });
        s.on(GuildBadgeChangeRequest.class, (uid, r) -> {
            GuildBadgeChangeRequest.GuildBadgeChangeResponse response = new GuildBadgeChangeRequest.GuildBadgeChangeResponse();
            response.setUpdatedGuildBadgeName(r.getNewBadge());
            return change(uid, response, basic -> basic.setBadge(r.getNewBadge()));
        });
        s.on(GuildDescriptionChangeRequest.class, (uid, r) -> {
            GuildDescriptionChangeRequest.GuildDescriptionChangeResponse response = new GuildDescriptionChangeRequest.GuildDescriptionChangeResponse();
            response.setUpdatedDescription(r.getNewDescription());
            return change(uid, response, basic -> basic.setDescription(r.getNewDescription()));
        });
        s.on(GuildJoinTypeChangeRequest.class, (uid, r) -> {
            GuildJoinTypeChangeRequest.GuildJoinTypeChangeResponse response = new GuildJoinTypeChangeRequest.GuildJoinTypeChangeResponse();
            response.setNewType(r.getNewGuildJoinType());
            return change(uid, response, basic -> basic.setJoinType(r.getNewGuildJoinType()));
        });
        s.on(GuildInfoChangeRequest.class, (uid, r) -> {
            GuildInfoChangeRequest.GuildInfoChangeResponse response = new GuildInfoChangeRequest.GuildInfoChangeResponse();
            response.setNewTitle(r.getNewName());
            response.setNewDescription(r.getNewDescription());
            response.setNewGuildType(r.getNewGuildJoinType());
            return change(uid, response, basic -> {
                basic.setName(r.getNewName());
                basic.setBadge(r.getNewBadge());
                basic.setDescription(r.getNewDescription());
                basic.setJoinType(r.getNewGuildJoinType());
            });
        });
        s.on(PromoteGuildMemberRequest.class, (uid, r) -> {
            PromoteGuildMemberRequest.PromoteGuildMemberResponse response = new PromoteGuildMemberRequest.PromoteGuildMemberResponse();
            response.setUserId(r.getUserIDToPromote());
            response.setNewRole(r.getNewRole());
            GuildFullData guild = guildOf(uid);
            GuildMemberData member = member(guild, r.getUserIDToPromote());
            if (member != null) {
                member.setRole(r.getNewRole());
                Map<String, Object> payload = user(member.getUserId());
                payload.put("guildRole", member.getRole().name());
                notifications.send(guild.getGuildBasicData().getId(), "GuildMemberRoleUpdate", payload, uid);
            }
            return status(response, member == null ? GuildResponseStatus.NO_SUCH_MEMBER : GuildResponseStatus.OK);
        });
    }

    private static GuildResponse status(GuildResponse response, GuildResponseStatus status) {
        response.setStatus(status);
        return response;
    }

    /** The id of the guild the user is a member of, or null. */
    public String guildIdOf(String uid) {
        synchronized (server) {
            GuildFullData guild = guildOf(uid);
            return guild == null ? null : guild.getGuildBasicData().getId();
        }
    }

    private GuildFullData guildOf(String uid) {
        for (GuildFullData guild : guilds.values()) {
            if (member(guild, uid) != null) {
                return guild;
            }
        }
        return null;
    }

    private static GuildMemberData member(GuildFullData guild, String uid) {
        if (guild != null) {
            for (GuildMemberData member : guild.getGuildMembers()) {
                if (member.getUserId().equals(uid)) {
                    return member;
                }
            }
        }
        return null;
    }

    private static Map<String, Object> user(String uid) {
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("userID", uid);
        return payload;
    }

    private GuildMemberData newMember(GuildFullData guild, String uid, GuildRole role) {
        GuildMemberData member = new GuildMemberData();
        member.setUserId(uid);
        member.setRole(role);
        member.setInjectedGuildId(guild.getGuildBasicData().getId());
        member.setInjectedClientVersion(server.clientVersion(uid));
        UserGameDataPacket.UserPublicData user = server.publicData(uid);
        if (user != null) {
            member.setInjectedUsername(user.getUsername());
            member.setInjectedBadge(user.getBadge());
            member.setInjectedUserLevel(user.getLevel());
        }
        guild.getGuildMembers().add(member);
        Map<String, Object> payload = user(uid);
        payload.put("username", member.getInjectedUsername());
        payload.put("guildRole", role.name());
        payload.put("clientVersion", member.getInjectedClientVersion());
        payload.put("userLevel", member.getInjectedUserLevel());
        notifications.send(guild.getGuildBasicData().getId(), "GuildMemberJoin", payload, uid);
        return member;
    }

    /** A member's new name, for their guild's members list and chat. */
    void usernameChanged(String uid, String username) {
        GuildFullData guild = guildOf(uid);
        if (guild != null) {
            member(guild, uid).setInjectedUsername(username);
            Map<String, Object> payload = user(uid);
            payload.put("username", username);
            notifications.send(guild.getGuildBasicData().getId(), "GuildMemberUsernameUpdate", payload, null);
        }
    }

    /** Whether the guild has as many members as the config the server gives this user allows. */
    private boolean isFull(GuildFullData guild, String uid) {
        return guild.getGuildMembers().size >= server.getUserData(uid).getConfigData().getGuildMembersLimit();
    }

    /** The other members learn of it; the client of the one who resolved it has already taken it off. */
    private void requestRemoved(GuildFullData guild, String uid, GuildRequestRemoveReason reason, String resolvedBy) {
        Map<String, Object> payload = user(uid);
        payload.put("reason", reason.name());
        notifications.send(guild.getGuildBasicData().getId(), "GuildMemberJoinRequestRemoved", payload, resolvedBy);
    }

    /** A guild name's check: its form as NameType.GUILD_NAME gives it, and no other guild of that name. */
    NameValidationResponse validateName(String name) {
        NameValidationResponse response = new NameValidationResponse();
        if (name.length() < NameType.GUILD_NAME.getMin()) {
            response.setError(NameValidationError.NAME_IS_SHORT);
        } else if (name.length() > NameType.GUILD_NAME.getMax()) {
            response.setError(NameValidationError.NAME_LENGTH_RESTRICTION);
        } else if (!name.matches(NameType.GUILD_NAME.getRegex())) {
            response.setError(NameValidationError.NAME_FORMAT);
        } else if (guildNamed(name) != null) {
            response.setError(NameValidationError.NAME_IS_TAKEN);
        } else {
            response.setValidatedName(name);
        }
        return response;
    }

    private GuildFullData guildNamed(String name) {
        for (GuildFullData guild : guilds.values()) {
            if (name.equalsIgnoreCase(guild.getGuildBasicData().getName())) {
                return guild;
            }
        }
        return null;
    }

    private GuildResponseStatus removeMember(GuildFullData guild, String uid) {
        GuildMemberData member = member(guild, uid);
        if (member == null) {
            return GuildResponseStatus.NOT_IN_GUILD;
        }
        guild.getGuildMembers().removeValue(member, true);
        return GuildResponseStatus.OK;
    }

    private GuildJoinRequestData joinRequest(GuildFullData guild, String uid) {
        for (GuildJoinRequestData request : guild.getGuildJoinRequests()) {
            if (request.getUserId().equals(uid)) {
                return request;
            }
        }
        return null;
    }

    private GuildResponse change(String uid, GuildResponse response, Consumer<GuildBasicData> change) {
        GuildFullData guild = guildOf(uid);
        if (guild != null) {
            GuildBasicData basic = guild.getGuildBasicData();
            change.accept(basic);
            Map<String, Object> payload = new LinkedHashMap<>();
            payload.put("guildName", basic.getName());
            payload.put("guildDescription", basic.getDescription());
            payload.put("guildJoinType", basic.getJoinType().name());
            notifications.send(basic.getId(), "GuildInfoChanged", payload, uid);
        }
        return status(response, guild == null ? GuildResponseStatus.NOT_IN_GUILD : GuildResponseStatus.OK);
    }

    private GuildResponse create(String uid, GuildCreateRequest request) {
        GuildCreateRequest.GuildCreateResponse response = new GuildCreateRequest.GuildCreateResponse();
        if (guildOf(uid) != null) {
            return status(response, GuildResponseStatus.ALREADY_IN_GUILD);
        }
        if (validateName(request.getGuildBasicData().getName()).getError() != null) {
            return status(response, GuildResponseStatus.INVALID_NAME);
        }
        ObjectMap<ComponentID, Float> resources = server.getUserData(uid).getUserData().getPermanentResources();
        Float coins = resources.get(ComponentIDLibrary.EngineComponents.COINS);
        int cost = settings.get("createCostCoins").getAsInt();
        if (coins == null || coins < cost) {
            return status(response, GuildResponseStatus.NOT_ENOUGH_CREDITS);
        }
        // The founding cost is paid, as the client takes it when the guild is created.
        resources.put(ComponentIDLibrary.EngineComponents.COINS, coins - cost);
        GuildFullData guild = new GuildFullData();
        guild.setGuildBasicData(request.getGuildBasicData());
        guild.getGuildBasicData().setId(UUID.randomUUID().toString());
        guild.getGuildBasicData().setOriginalOwnerId(uid);
        newMember(guild, uid, GuildRole.Admin);
        guilds.put(guild.getGuildBasicData().getId(), guild);
        response.setData(guild);
        return response;
    }

    private GuildResponse search(String uid, GuildSearchRequest request) {
        Array<GuildSearchData> found = new Array<>();
        for (GuildFullData guild : guilds.values()) {
            String name = guild.getGuildBasicData().getName();
            if (name != null && name.toLowerCase().contains(request.getSearchName().toLowerCase())) {
                GuildSearchData data = new GuildSearchData();
                data.setGuildBasicData(guild.getGuildBasicData());
                data.setGuildMembersCount(guild.getGuildMembers().size);
                found.add(data);
            }
        }
        GuildSearchDataList list = new GuildSearchDataList();
        int first = request.getPagingData().getPageNumber() * request.getPagingData().getItemsInPage();
        for (int i = first; i < Math.min(found.size, first + request.getPagingData().getItemsInPage()); i++) {
            list.getGuildSearchDataList().add(found.get(i));
        }
        GuildSearchRequest.GuildSearchResponse response = new GuildSearchRequest.GuildSearchResponse();
        response.setData(list);
        return response;
    }

    private GuildResponse sendJoin(String uid, GuildSendJoinRequest request) {
        GuildSendJoinRequest.GuildJoinResponse response = new GuildSendJoinRequest.GuildJoinResponse();
        response.setGuildId(request.getGuildId());
        GuildFullData guild = guilds.get(request.getGuildId());
        if (guild == null) {
            return status(response, GuildResponseStatus.GUILD_NOT_EXIST);
        }
        if (joinRequest(guild, uid) != null) {
            return status(response, GuildResponseStatus.JOIN_REQUEST_EXIST);
        }
        if (isFull(guild, uid)) {
            return status(response, GuildResponseStatus.GUILD_IS_FULL);
        }
        GuildJoinRequestData joinRequest = new GuildJoinRequestData();
        joinRequest.setUserId(uid);
        joinRequest.setGuildId(request.getGuildId());
        joinRequest.setMessage(request.getMessage());
        joinRequest.setRequestTime(System.currentTimeMillis());
        UserGameDataPacket.UserPublicData user = server.publicData(uid);
        if (user != null) {
            joinRequest.setUsername(user.getUsername());
            joinRequest.setShipLevel(user.getShipLevel());
            joinRequest.setUserLevel(user.getLevel());
        }
        guild.getGuildJoinRequests().add(joinRequest);
        Map<String, Object> payload = user(uid);
        payload.put("username", joinRequest.getUsername());
        payload.put("message", joinRequest.getMessage());
        payload.put("requestTime", joinRequest.getRequestTime());
        payload.put("shipLevel", joinRequest.getShipLevel());
        payload.put("userLevel", joinRequest.getUserLevel());
        notifications.send(guild.getGuildBasicData().getId(), "GuildMemberJoinRequestAdded", payload, null);
        return response;
    }

    private GuildResponse openJoin(String uid, GuildOpenJoinRequest request) {
        GuildOpenJoinRequest.GuildOpenJoinResponse response = new GuildOpenJoinRequest.GuildOpenJoinResponse();
        response.setGuildId(request.getGuildId());
        GuildFullData guild = guilds.get(request.getGuildId());
        if (guild == null) {
            return status(response, GuildResponseStatus.GUILD_NOT_EXIST);
        }
        if (guildOf(uid) != null) {
            return status(response, GuildResponseStatus.ALREADY_IN_GUILD);
        }
        if (isFull(guild, uid)) {
            return status(response, GuildResponseStatus.GUILD_IS_FULL);
        }
        response.setData(newMember(guild, uid, GuildRole.Member));
        return response;
    }

    private GuildResponse kick(String uid, KickMemberRequest request) {
        KickMemberRequest.KickMemberResponse response = new KickMemberRequest.KickMemberResponse();
        response.setUserIDKicked(request.getUserIDToKick());
        GuildFullData guild = guildOf(uid);
        GuildResponseStatus status = removeMember(guild, request.getUserIDToKick());
        if (status != GuildResponseStatus.OK) {
            return status(response, GuildResponseStatus.MEMBER_TO_KICK_NOT_IN_GUILD);
        }
        // The kicker's client takes the member off its list by this too, and the kicked member hears of it.
        notifications.send(guild.getGuildBasicData().getId(), "GuildMemberLeave", user(request.getUserIDToKick()), null);
        return response;
    }

    private GuildResponse accept(String uid, AcceptJoinRequest request) {
        AcceptJoinRequest.AcceptJoinRequestResponse response = new AcceptJoinRequest.AcceptJoinRequestResponse();
        response.setUserIDToAccept(request.getUserIDToAccept());
        GuildFullData guild = guildOf(uid);
        GuildJoinRequestData joinRequest = guild == null ? null : joinRequest(guild, request.getUserIDToAccept());
        if (joinRequest == null) {
            return status(response, GuildResponseStatus.REQUEST_NOT_EXIST);
        }
        if (isFull(guild, request.getUserIDToAccept())) {
            return status(response, GuildResponseStatus.GUILD_IS_FULL);
        }
        guild.getGuildJoinRequests().removeValue(joinRequest, true);
        requestRemoved(guild, request.getUserIDToAccept(), GuildRequestRemoveReason.ACCEPTED, uid);
        if (guildOf(request.getUserIDToAccept()) != null) {
            return status(response, GuildResponseStatus.ALREADY_IN_GUILD);
        }
        newMember(guild, request.getUserIDToAccept(), GuildRole.Member);
        // The accepted player learns of it from their inbox, whose guild-join message makes their client join.
        InboxRequest.InboxMessageData message = new InboxRequest.InboxMessageData();
        message.setTitle(guild.getGuildBasicData().getName());
        message.setDescription(guild.getGuildBasicData().getDescription());
        message.setSource("guild-join:" + guild.getGuildBasicData().getId());
        server.inbox.send(request.getUserIDToAccept(), message);
        return response;
    }

    private GuildResponse decline(String uid, DeclineRequest request) {
        DeclineRequest.DeclineResponce response = new DeclineRequest.DeclineResponce();
        response.setUserId(request.getUserId());
        GuildFullData guild = guildOf(uid);
        GuildJoinRequestData joinRequest = guild == null ? null : joinRequest(guild, request.getUserId());
        if (joinRequest == null) {
            return status(response, GuildResponseStatus.REQUEST_NOT_EXIST);
        }
        guild.getGuildJoinRequests().removeValue(joinRequest, true);
        requestRemoved(guild, request.getUserId(), GuildRequestRemoveReason.DECLINED, uid);
        return response;
    }

    private GuildResponse userGuild(String uid, UserGuildFullInfoRequest request) {
        GuildStartupFullData data = new GuildStartupFullData();
        data.setGuildFullData(guildOf(uid));
        data.setInGuild(data.getGuildFullData() != null);
        for (GuildFullData guild : guilds.values()) {
            GuildJoinRequestData sent = joinRequest(guild, uid);
            if (sent != null) {
                data.getSentRequests().add(sent);
            }
        }
        UserGuildFullInfoRequest.UserGuildFullInfoResponse response = new UserGuildFullInfoRequest.UserGuildFullInfoResponse();
        response.setData(data);
        return response;
    }
}
