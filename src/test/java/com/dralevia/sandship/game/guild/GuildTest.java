/*
 * Drives one guild through its life in a Robolectric game session, partly through taps on the UI
 * and partly through direct API calls. A second player acts on the server through send, chat and
 * say, and the notifications it receives are searched by heard. GuildEvents counts name validation
 * errors and chat connections from the game's event bus, and several waits depend on those counts.
 * The steps must run in order: each wait confirms the state that the next action needs. Examples
 * are the guild ID before joining, the CLOSED join type before asking, and two members before
 * promoting.
 */
package com.dralevia.sandship.game.guild;

import static com.dralevia.sandship.GuestSession.labels;
import static com.dralevia.sandship.GuestSession.settle;
import static com.dralevia.sandship.GuestSession.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dralevia.sandship.GuestSession;
import com.dralevia.sandship.SecondPlayer;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.guilds.GuildChatPage;
import com.dralevia.sandship.game.ui.refactored.guilds.GuildScreen;
import com.dralevia.sandship.host.Session;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.enums.NameType;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.guild.GuildChatConnectedEvent;
import com.dralevia.sandship.runtime.events.name_validation.NameValidationErrorEvent;
import com.dralevia.sandship.runtime.guild.GuildJoinType;
import com.dralevia.sandship.runtime.guild.GuildRole;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildCreateRequest;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildLeaveRequest;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildOpenJoinRequest;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildRequest;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildResponseStatus;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildSendJoinRequest;
import com.dralevia.sandship.runtime.net.http.packets.inbox.InboxRequest;
import com.dralevia.sandship.runtime.net.http.packets.inbox.packets.InboxDataRequest;
import com.dralevia.sandship.runtime.net.http.packets.name_validation.NameValidationError;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.google.firebase.auth.FirebaseAuth;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Guild: the admin founds a guild from the HUD's guild screen (after a name that fails validation);
 * a second player joins it, is promoted, chats (each message shown once), is kicked, asks to join again
 * and is accepted, and leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class GuildTest {

    /**
     * Registered on the event bus before the guild screen opens; its fields are polled by the
     * until lambdas.
     */
    public static class GuildEvents implements EventListener {
        NameValidationError error;
        /**
         * Incremented on each chat connection: 1 after founding, 2 once the reload reconnects.
         */
        int chatConnects;

        @EventHandler
        public void onError(NameValidationErrorEvent event) {
            error = event.getError();
        }

        @EventHandler
        public void onChatConnected(GuildChatConnectedEvent event) {
            chatConnects++;
        }
    }

    @Test
    public void aGuildIsFoundedJoinedRunAndLeft() throws Exception {
        // The player starts with 2500 coins; the 500 left on the server after founding means the
        // guild cost 2000.
        Session session = GuestSession.returning(user -> {
            user.setLevel(4);
            user.setCoinLimit(5000);
            user.getPermanentResources().put(ComponentIDLibrary.EngineComponents.COINS, 2500f);
        });
        try {
            SecondPlayer member = new SecondPlayer();
            session.server.getUserData(member.uid).getUserData().setUsername("Nomad");
            GuildEvents events = new GuildEvents();
            Sandship.API().Events().registerEventListener(events);
            assertTrue(session.tap("Guild"));
            until(session, "GuildScreen");

            // The rejected name differs from the accepted "DuneRiders" only by its space, and the
            // wait expects a NAME_FORMAT error for it.
            Sandship.API().NameValidation().sendNameValidationRequest("Dune Riders", NameType.GUILD_NAME);
            until(session, () -> events.error == NameValidationError.NAME_FORMAT);
            GuildRequest.GuildBasicData basic = new GuildRequest.GuildBasicData();
            basic.setName("DuneRiders");
            basic.setDescription("Traders of the deep desert");
            basic.setJoinType(GuildJoinType.OPEN);
            Sandship.API().Guild().sendCreateGuildRequest(basic);
            // Founded, and the admin is online in its chat.
            until(session, () -> Sandship.API().Guild().isInGuild() && Sandship.API().Guild().getOnlineMembersSize() == 1);
            // Kept for the open join, the later join request and the inbox source check.
            String guildId = Sandship.API().Guild().getGuildID();
            // The server took the founding cost, as the client did.
            assertEquals(500f, session.server.getUserData(FirebaseAuth.getInstance().getCurrentUser().getUid()).getUserData()
                    .getCoins(WarehouseType.PERMANENT), 0f);
            // A new player has not the coins a guild costs.
            GuildCreateRequest poor = new GuildCreateRequest();
            // A bare basic data with only a name; the second player's request fails with
            // NOT_ENOUGH_CREDITS before any other check the test can observe.
            poor.setGuildBasicData(new GuildRequest.GuildBasicData());
            poor.getGuildBasicData().setName("NewGuild");
            assertEquals(GuildResponseStatus.NOT_ENOUGH_CREDITS, member.send(poor).getStatus());

            GuildOpenJoinRequest join = new GuildOpenJoinRequest();
            join.setGuildId(guildId);
            // Joining an open guild succeeds at once with OK, with no request for the admin to
            // accept.
            assertEquals(GuildResponseStatus.OK, member.send(join).getStatus());
            member.chat();
            // After the member connects to chat, the host must see both the member count and the
            // online count at 2.
            until(session, () -> Sandship.API().Guild().getMembersSize() == 2 && Sandship.API().Guild().getOnlineMembersSize() == 2);

            GuildScreen guildScreen = Sandship.API().UIController().Dialogs().getGuildScreen();
            // Scans the pager for a GuildChatPage and selects it; if there were several, the last
            // would end up selected.
            for (int page = 0; page < guildScreen.getPager().getPagesCount(); page++) {
                if (guildScreen.getPager().getPageForIndex(page) instanceof GuildChatPage) {
                    guildScreen.selectPage(page);
                }
            }
            Sandship.API().Guild().sendMessageToChat("Water at the oasis");
            member.say("On my way");
            // The wait needs the member's line shown once on the host and the host's line received
            // by the member as an onChat payload.
            until(session, () -> labels("On my way") == 1 && heard(member, "onChat", "message", "Water at the oasis"));
            // The host's own message must appear exactly once, not echoed a second time.
            assertEquals(1, labels("Water at the oasis"));
            // A reload (the game's key P) connects the chat again, in place of the old connection.
            assertTrue(session.key("P"));
            settle(session);
            Sandship.API().UIController().Dialogs().showGuildDialog();
            // A second connect event with the online count still at 2 means the reload replaced
            // the old chat connection and did not add one.
            until(session, () -> events.chatConnects == 2 && Sandship.API().Guild().getOnlineMembersSize() == 2);
            assertTrue(session.tap("icon-ui-guilds-chat"));
            member.say("Back at camp");
            until(session, () -> labels("Back at camp") == 1);
            // Settling before recounting lets a late duplicate from the new connection show up and
            // fail the counts.
            settle(session);
            assertEquals(1, labels("Back at camp"));
            assertEquals(1, labels("Water at the oasis"));

            Sandship.API().UIController().Dialogs().showGuildMemberInfoDialog(Sandship.API().Guild().getMemberData(member.uid), true);
            settle(session);
            // The first PROMOTE makes the member Moderator, confirmed through the member's own
            // role update notification.
            assertTrue(session.tap("PROMOTE"));
            until(session, () -> heard(member, "GuildMemberRoleUpdate", "guildRole", GuildRole.Moderator.name()));
            // Promoting the moderator to admin first asks, naming them; closed unconfirmed, nothing changes.
            assertTrue(session.tap("PROMOTE"));
            until(session, () -> labels("Nomad will become the new admin.") == 1);
            settle(session);
            assertTrue(session.tap("icon-ui-close"));
            settle(session);
            assertEquals(0, labels("Nomad will become the new admin."));
            // Closing the confirmation left the host as Admin.
            assertEquals(GuildRole.Admin, Sandship.API().Guild().getMe().getRole());
            assertTrue(session.tap("KICK"));
            settle(session);
            // OK confirms the kick; the wait then needs both the member's leave notification and
            // the host's count back at 1.
            assertTrue(session.tap("OK"));
            until(session, () -> heard(member, "GuildMemberLeave", "userID", member.uid) && Sandship.API().Guild().getMembersSize() == 1);

            Sandship.API().Guild().sendGuildJoinTypeChangeRequest(GuildJoinType.CLOSED);
            GuildSendJoinRequest ask = new GuildSendJoinRequest();
            ask.setGuildId(guildId);
            ask.setMessage("Let me back in");
            // The ask goes out only once the host sees CLOSED, so the server treats it as a join
            // request rather than an open join.
            until(session, () -> Sandship.API().Guild().getGuildJoinType() == GuildJoinType.CLOSED);
            assertEquals(GuildResponseStatus.OK, member.send(ask).getStatus());
            until(session, () -> Sandship.API().Guild().getJoinRequestsCount() == 1);
            Sandship.API().Guild().acceptJoinRequest(member.uid);
            until(session, () -> Sandship.API().Guild().getMembersSize() == 2);
            // The accepted join leaves an inbox message for the member whose source carries the
            // guild ID.
            InboxRequest.InboxMessageData accepted = member.send(new InboxDataRequest()).getData().getMessages().first();
            assertEquals("guild-join:" + guildId, accepted.getSource());

            member.send(new GuildLeaveRequest());
            // The member leaves by its own request, and the host's count returns to 1.
            until(session, () -> Sandship.API().Guild().getMembersSize() == 1);
            member.leave();
        } finally {
            session.stop();
        }
    }

    /**
     * Returns true at the first notification whose type matches and whose payload holds value
     * under key; a missing payload is skipped, and an empty list gives false.
     */
    private static boolean heard(SecondPlayer player, String type, String key, String value) {
        for (JSONObject notification : player.chat) {
            JSONObject payload = notification.optJSONObject("payload");
            if (type.equals(notification.optString("type")) && payload != null && value.equals(payload.optString(key))) {
                return true;
            }
        }
        return false;
    }
}
