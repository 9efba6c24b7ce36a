package com.dralevia.sandship.runtime.net.http.packets.guild;

/**
 * Result codes for every guild response. The handlers here act on OK, and the join handler also
 * acts on GUILD_IS_FULL. Other codes fire nothing.
 */
public enum GuildResponseStatus {
    OK,
    // General
    GUILD_NOT_EXIST,
    // JoinGuild Status
    ALREADY_IN_GUILD,
    JOIN_REQUEST_EXIST,
    GUILD_IS_FULL,
    GUILD_IS_OPEN,
    GUILD_IS_CLOSE,
    // Leave Guild Status
    NOT_IN_GUILD,
    // Kick Guild Status
    MEMBER_TO_KICK_NOT_IN_GUILD,
    NEED_ANOTHER_ADMIN,
    NO_SUCH_MEMBER,
    PERMISSION_DENIED,
    // Guild Collective Action
    REQUEST_NOT_EXIST,
    JOIN_TRANSACTION_FAILED,
    GUILD_CREATION_TRANSACTION_FAILED,
    LEAVE_TRANSACTION_FAILED,
    INVALID_NAME,
    NOT_ENOUGH_CREDITS
}
