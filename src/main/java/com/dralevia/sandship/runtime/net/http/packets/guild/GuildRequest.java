/*
 * Defines the POST-based guild request family, in which each concrete request is typed by the
 * response it expects back. Responses carry a status, which defaults to OK, and a callback into an
 * IGuildController. Responses that carry a payload go through a three-argument onResponse that
 * also receives a DataPacketObject. Nested Lombok data classes describe guilds, members, join
 * requests, search results and chat messages, and they nest into one another. For example,
 * GuildStartupFullData holds a GuildFullData, which holds a GuildBasicData plus member and
 * join-request lists.
 */
package com.dralevia.sandship.runtime.net.http.packets.guild;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.dralevia.sandship.runtime.guild.GuildJoinType;
import com.dralevia.sandship.runtime.guild.GuildRole;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import com.dralevia.sandship.runtime.net.http.packets.DataPacketObject;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * The type parameter ties each request to the GuildResponse subtype expected back, so the
 * HttpPacket<T> contract is typed to that response.
 */
public abstract class GuildRequest<T extends GuildRequest.GuildResponse> extends HttpPacket<T> {

    @Override
    public String getHttpMethod() {
        return "POST";
    }

    public static abstract class GuildResponse extends HttpPacket {
        /**
         * Starts as OK, so a response whose status is never set reads as successful.
         */
        private GuildResponseStatus status = GuildResponseStatus.OK;

        public GuildResponseStatus getStatus() {
            return status;
        }

        public void setStatus(GuildResponseStatus status) {
            this.status = status;
        }

        @Override
        public String getHttpMethod() {
            return "POST";
        }

        /**
         * Subclasses decide what to update on the controller for the given status.
         */
        abstract public void onResponse(IGuildController controller, GuildResponseStatus status);
    }

    public static abstract class GuildResponseWithResult<T extends DataPacketObject> extends GuildResponse {
        private T data;

        public T getData() {
            return data;
        }

        public void setData(T data) {
            this.data = data;
        }

        /**
         * Throws so that payload-bearing responses are never handled without their data; callers
         * must use the three-argument overload instead.
         */
        @Override
        public void onResponse(IGuildController controller, GuildResponseStatus status) {
            throw new GdxRuntimeException("Not supported method");
        }

        @Override
        public String getHttpMethod() {
            return "POST";
        }

        /**
         * The data passed here is whatever setData stored, which is null if it was never set.
         */
        abstract public void onResponse(IGuildController controller, GuildResponseStatus status, T data);
    }

    /**
     * callSuper = false means equals and hashCode compare only the fields declared here and ignore
     * DataPacketObject state.
     */
    @EqualsAndHashCode(callSuper = false)
    @Getter @Setter @ToString
    public static class GuildBasicData extends DataPacketObject {
        private String id;
        private String name;
        private String description;
        private GuildJoinType joinType;
        private String badge;
        private String originalOwnerId;

        public GuildBasicData() {

        }
    }

    @EqualsAndHashCode(callSuper = false)
    @Getter @Setter @ToString
    public static class GuildSearchData extends DataPacketObject {
        private GuildBasicData guildBasicData;
        private int guildMembersCount;
    }

    @EqualsAndHashCode(callSuper = false)
    @Getter @Setter @ToString
    public static class GuildMemberData extends DataPacketObject {
        private String injectedGuildId;
        private String injectedUsername;
        private String injectedBadge;
        private int injectedUserLevel;
        private String injectedClientVersion;
        private String userId;
        private GuildRole role;
    }

    @EqualsAndHashCode(callSuper = false)
    @Getter @Setter @ToString
    public static class GuildJoinRequestData extends DataPacketObject {
        private String userId;
        private String guildId;
        private String message;
        private long requestTime;
        private String username;
        private int shipLevel;
        private int userLevel;
    }

    @EqualsAndHashCode(callSuper = false)
    @Getter @Setter @ToString
    public static class GuildFullData extends DataPacketObject {
        /**
         * These fields have no access modifier, yet the class-level Lombok annotations still
         * generate public getters and setters for them.
         */
        GuildBasicData guildBasicData;
        /**
         * Both lists start empty rather than null, so a freshly built instance can be iterated
         * without null checks.
         */
        Array<GuildMemberData> guildMembers = new Array<>();
        Array<GuildJoinRequestData> guildJoinRequests = new Array<>();
    }

    @EqualsAndHashCode(callSuper = false)
    @Getter @Setter @ToString
    public static class GuildStartupFullData extends DataPacketObject {
        Array<GuildJoinRequestData> sentRequests = new Array<>();
        GuildFullData guildFullData;
        /**
         * For a boolean field named isInGuild, Lombok generates the accessors isInGuild() and
         * setInGuild(), not getIsInGuild().
         */
        boolean isInGuild;
    }

    @EqualsAndHashCode(callSuper = false)
    @Getter @Setter @ToString
    public static class GuildSearchDataList extends DataPacketObject {
        /**
         * Empty by default, so an instance with nothing added still returns a non-null Array from
         * its getter.
         */
        private Array<GuildSearchData> guildSearchDataList = new Array<>();
    }

    @EqualsAndHashCode(callSuper = false)
    @Getter @Setter @ToString
    public static class GuildBasicDataList extends DataPacketObject {
        private Array<GuildBasicData> guildDataList = new Array<>();
    }


    @EqualsAndHashCode(callSuper = false)
    @Getter @Setter @ToString
    public static class GuildChatMessageData extends DataPacketObject {
        private String userId;
        private String message;
        private long time;
    }

}
