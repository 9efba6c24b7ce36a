/*
 * Defines the client-side guild controller in three groups: send methods that issue requests,
 * receive methods that apply membership and join-request changes, and getters with change hooks
 * that expose the local view of the guild. Response handlers call back into it, such as
 * PromoteGuildMemberResponse calling guildMemberRoleChange and UserGuildFullInfoResponse calling
 * setGuildFullData, so an implementation is the shared state those responses update.
 */
package com.dralevia.sandship.runtime.net.http.packets.guild;

import com.dralevia.sandship.runtime.guild.GuildJoinType;
import com.dralevia.sandship.runtime.guild.GuildRequestRemoveReason;
import com.dralevia.sandship.runtime.guild.GuildRole;
import com.dralevia.sandship.runtime.net.http.packets.data.PagingData;

import java.util.Iterator;

public interface IGuildController {
    // Send
    void sendGuildSearchRequest(String searchName, PagingData pagingData);

    void sendGuildBasicInfoRequest(String guildId);

    void sendGuildFullInfoRequest(String guildId);

    void sendJoinRequest(String guildId, String message);

    void sendCreateGuildRequest(GuildRequest.GuildBasicData guildBasicData);

    void sendUserGuildFullInfoRequest();

    /**
     * Unlike the send methods around it, this takes data in: UserGuildFullInfoResponse passes its
     * result here without checking the status.
     */
    void setGuildFullData(GuildRequest.GuildStartupFullData data);

    void sendGuildStatesChangeRequest(String name, String badge, GuildJoinType guildJoinType, String description);

    void sendGuildNameChangeRequest(String name);

    void sendGuildBadgeChangeRequest(String badge);

    void sendGuildJoinTypeChangeRequest(GuildJoinType guildJoinType);

    void sendGuildDescriptionChangeRequest(String guildDescription);

    void sendMessageToChat(String message);

    void sendOpenJoinRequest(String guildId);

    void sendKickRequest(String userId);

    void sendLeaveRequest();

    void acceptJoinRequest(String userID);

    void decline(String userID);

    void declineAll();

    // Receive
    void guildMemberJoined(String userID, String userName, GuildRole role, String clientVersion, int userLevel);

    void guildMemberBadgeChange(String userID, String badge);

    void guildMemberUsernameChange(String userID, String newName);

    void guildMemberRoleChange(String userID, GuildRole role);

    void guildMemberLeft(String userID);

    /**
     * Carries the request date as a long and both a ship level and a user level, whereas
     * guildMemberJoined takes only the user level.
     */
    void guildMemberJoinRequestAdded(String userID, String username, String message, long requestDate, int shipLevel, int userLevel);

    void guildMemberJoinRequestRemoved(String userID, GuildRequestRemoveReason reason);


    // Getter Methods
    int getOnlineMembersSize();

    int getAdminsCount();

    String getGuildID();

    boolean isInGuild();

    boolean isOwnGuild(String guildID);

    String getGuildName();

    String getGuildBadge();

    GuildJoinType getGuildJoinType();

    String getGuildDescription();

    /**
     * These four hooks take new title, badge, join type and description values, matching the four
     * single-setting change requests above.
     */
    void guildTitleChanged(String title);

    void guildBadgeChanged(String badge);

    void guildJoinTypeChanged(GuildJoinType newType);

    void guildDescriptionChanged(String description);

    boolean hasSentRequest(String guildID);

    int getJoinRequestsCount();

    Iterator<GuildRequest.GuildJoinRequestData> getJoinRequests();

    /**
     * Member data comes back as GuildUserDataWrapper, which pairs the member record with an online
     * flag.
     */
    GuildUserDataWrapper getMemberData(String userID);

    void setGuildMemberOnline(String userId);

    void setGuildMemberOffline(String userId);

    Iterator<GuildUserDataWrapper> getMembers();

    int getMembersSize();

    int getMembersLimit();

    boolean canLeave();

    void promoteGuildMember(String userId, GuildRole newRole);

    GuildUserDataWrapper getMe();

    boolean isGuildStatusResolved();

    boolean isAllowedToVisitShip(String id);
}
