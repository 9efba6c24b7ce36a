/*
 * Debug command that exercises guild requests from the console. execute picks a handler from the
 * first word. Each handler reads its remaining words by fixed position and forwards them to the
 * Guild API. Handlers return true as soon as the call is made, without waiting for or checking any
 * reply.
 */
package com.dralevia.sandship.game.debug.commands;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.debug.BasicCommand;
import com.dralevia.sandship.game.debug.Commands;
import com.dralevia.sandship.runtime.guild.GuildJoinType;
import com.dralevia.sandship.runtime.guild.GuildRole;
import com.dralevia.sandship.runtime.net.http.packets.data.PagingData;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildRequest;

public class GuildsTestCommand extends BasicCommand {
    public GuildsTestCommand (Commands commands, String command) {
        super(commands, command);
        Array<String> subCommands = new Array<>();
        subCommands.add("search");
        subCommands.add("create");
        subCommands.add("basicinfo");
        subCommands.add("fullinfo");
        subCommands.add("userguild");
        subCommands.add("joinrequest");
        subCommands.add("join");
        subCommands.add("acceptjoin");
        subCommands.add("leave");
        subCommands.add("kick");
        subCommands.add("decline");
        subCommands.add("declineall");
        subCommands.add("promote");
        subCommands.add("update");


    }

    @Override
    public boolean execute (String[] strings) {
        // With no arguments, or when a subcommand's words are missing, usage is shown instead.
        try {
        String subCommand = strings[0];
        // Subcommand names must match exactly and case-sensitively; any other word shows usage and
        // returns false.
        switch (subCommand) {
            case "search": return search(strings);
            case "create": return create(strings);
            case "basicinfo": return basicinfo(strings);
            case "fullinfo": return fullinfo(strings);
            case "userguild": return userguild(strings);
            case "joinrequest": return joinrequest(strings);
            case "join": return join(strings);
            case "acceptjoin": return acceptjoin(strings);
            case "leave": return leave(strings);
            case "kick": return kick(strings);
            case "decline": return decline(strings);
            case "declineall": return declineall(strings);
            case "promote": return promote(strings);
            case "update": return update(strings);
            default:
                showUsage();
                return false;
        }
        } catch (ArrayIndexOutOfBoundsException e) {
            showUsage();
            return false;
        }
    }

    boolean search(String[] strings) {
        String searchPhrase = strings[1];
        // Only the single word after search is sent, together with the fixed paging arguments 0
        // and 10; any further words are ignored.
        Sandship.API().Guild().sendGuildSearchRequest(searchPhrase, new PagingData(0, 10));
        return true;
    }


    boolean create(String[] strings) {
        String guildName = strings[1];
        // The typed name also becomes the description. The join type is always CLOSED, the badge
        // is a fixed string and the original owner is the current player's database id.
        GuildRequest.GuildBasicData basicData = new GuildRequest.GuildBasicData();
        basicData.setName(guildName);
        basicData.setDescription(guildName);
        basicData.setJoinType(GuildJoinType.CLOSED);
        basicData.setBadge("badgename");
        basicData.setOriginalOwnerId(Sandship.API().Player().getUserDbId());

        Sandship.API().Guild().sendCreateGuildRequest(basicData);

        return true;
    }

    boolean basicinfo(String[] strings) {
        String guildId = strings[1];
        Sandship.API().Guild().sendGuildBasicInfoRequest(guildId);
        return true;
    }

    boolean fullinfo(String[] strings) {
        String guildId = strings[1];
        Sandship.API().Guild().sendGuildFullInfoRequest(guildId);
        return true;
    }

    boolean userguild(String[] strings) {
        Sandship.API().Guild().sendUserGuildFullInfoRequest();
        return true;
    }

    boolean joinrequest(String[] strings) {
        String guildId = strings[1];
        // The join request always carries the same fixed message text.
        Sandship.API().Guild().sendJoinRequest(guildId, "Some message");
        return true;
    }

    boolean join(String[] strings) {
        String guildId = strings[1];
        Sandship.API().Guild().sendOpenJoinRequest(guildId);
        return true;
    }

    boolean acceptjoin(String[] strings) {
        // Expects the user id as the second word; the same one-id pattern serves kick and decline.
        String userId = strings[1];
        Sandship.API().Guild().acceptJoinRequest(userId);
        return true;
    }

    boolean leave(String[] strings) {
        Sandship.API().Guild().sendLeaveRequest();
        return true;
    }

    boolean kick(String[] strings) {
        String userId = strings[1];
        Sandship.API().Guild().sendKickRequest(userId);
        return true;
    }

    boolean decline(String[] strings) {
        String userId = strings[1];
        Sandship.API().Guild().decline(userId);
        return true;
    }

    boolean declineall(String[] strings) {
        Sandship.API().Guild().declineAll();
        return true;
    }

    boolean promote(String[] strings) {
        String userId = strings[1];
        // The role word must equal a GuildRole constant name exactly, because valueOf is
        // case-sensitive.
        GuildRole role = GuildRole.valueOf(strings[2]);
        Sandship.API().Guild().promoteGuildMember(userId, role);
        return true;
    }

    boolean update(String[] strings) {
        // update takes a field word followed by its value words; for example, "update joinType
        // CLOSED" passes GuildJoinType.CLOSED.
        String field = strings[1];
        switch (field) {
            case "description":
                Sandship.API().Guild().sendGuildDescriptionChangeRequest(strings[2]);
                break;
            case "badge":
                Sandship.API().Guild().sendGuildBadgeChangeRequest(strings[2]);
                break;
            case "name":
                Sandship.API().Guild().sendGuildNameChangeRequest(strings[2]);
                break;
            case "joinType":
                Sandship.API().Guild().sendGuildJoinTypeChangeRequest(GuildJoinType.valueOf(strings[2]));
                break;
            case "stats":
                // stats needs four more words, the third being a GuildJoinType name. For example,
                // "update stats A B CLOSED C" sends A, B, CLOSED and C in that order. Fewer words
                // hit the index error that execute turns into usage.
                Sandship.API().Guild().sendGuildStatesChangeRequest(strings[2], strings[3], GuildJoinType.valueOf(strings[4]), strings[5]);
                break;
        }

        // A field word that matches none of the cases sends nothing and still returns true.
        return true;
    }

    @Override
    public String getShortHelpString () {
        // The same subcommand list serves as both help and usage text.
        return "guild search|create|basicinfo|fullinfo|joinrequest|join|acceptjoin|leave|kick|decline|declineall|promote|update";
    }

    @Override
    public String getUsageExample () {
        return "guild search|create|basicinfo|fullinfo|joinrequest|join|acceptjoin|leave|kick|decline|declineall|promote|update";
    }
}
