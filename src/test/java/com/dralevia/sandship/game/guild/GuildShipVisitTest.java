/*
 * Runs a ship visit in a Robolectric game session. A returning player founds an open guild and a
 * second player joins it. The player records their own building IDs, then taps VISIT in the member
 * info dialog. The test checks that the loaded ship shows the member's server-side buildings, and
 * that tapping Return brings back the recorded set. The buildings helper reads whichever ship is
 * loaded at the time, so it serves both sides of each comparison.
 */
package com.dralevia.sandship.game.guild;

import static com.dralevia.sandship.GuestSession.settle;
import static com.dralevia.sandship.GuestSession.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dralevia.sandship.GuestSession;
import com.dralevia.sandship.SecondPlayer;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.host.Session;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.guild.GuildJoinType;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildOpenJoinRequest;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

/** Ship visits: a guild member's ship is visited from their member info, shows their buildings, and the visit returns. */
@RunWith(RobolectricTestRunner.class)
public class GuildShipVisitTest {

    @Test
    public void aMembersShipShowsTheirBuildingsAndTheVisitReturns() throws Exception {
        // The level and the 2500 permanent coins under a 5000 limit set up the returning player
        // who pays for the guild founded below.
        Session session = GuestSession.returning(user -> {
            user.setLevel(4);
            user.setCoinLimit(5000);
            user.getPermanentResources().put(ComponentIDLibrary.EngineComponents.COINS, 2500f);
        });
        // The finally block stops the session even when an assertion or a wait fails.
        try {
            // The member has played: a name and a building of their own.
            SecondPlayer member = new SecondPlayer();
            // The username and first building ID set on the member's server data are what the
            // visit is later checked against.
            UserGameDataPacket.UserData memberData = session.server.getUserData(member.uid).getUserData();
            memberData.setUsername("Nomad");
            memberData.getBuildings().first().setBuildingUniqueId("nomad-building");

            GuildRequest.GuildBasicData basic = new GuildRequest.GuildBasicData();
            basic.setName("DuneRiders");
            basic.setJoinType(GuildJoinType.OPEN);
            Sandship.API().Guild().sendCreateGuildRequest(basic);
            // The join below needs the guild ID, so it waits until the guild exists and its
            // founder counts as online.
            until(session, () -> Sandship.API().Guild().isInGuild() && Sandship.API().Guild().getOnlineMembersSize() == 1);
            GuildOpenJoinRequest join = new GuildOpenJoinRequest();
            join.setGuildId(Sandship.API().Guild().getGuildID());
            member.send(join);
            until(session, () -> Sandship.API().Guild().getMembersSize() == 2);
            // Snapshot of the player's own buildings, taken before the visit so the return can be
            // compared to it.
            Set<String> own = buildings();

            Sandship.API().UIController().Dialogs().showGuildMemberInfoDialog(Sandship.API().Guild().getMemberData(member.uid), true);
            settle(session);
            assertTrue(session.tap("VISIT"));
            // Waiting for the member's name as well as the visiting flag keeps the building read
            // below from running before the member's ship has loaded.
            until(session, () -> Sandship.API().Ship().isVisiting() && session.describe().contains("Nomad"));
            Set<String> visited = new HashSet<>();
            // The expected set is built from the member's server data, which includes the renamed
            // first building.
            for (UserGameDataPacket.BuildingData building : memberData.getBuildings()) {
                visited.add(building.getBuildingUniqueId());
            }
            assertEquals(visited, buildings());

            settle(session);
            assertTrue(session.tap("Return"));
            until(session, () -> !Sandship.API().Ship().isVisiting());
            assertEquals(own, buildings());
        } finally {
            session.stop();
        }
    }

    /**
     * Collects the model component unique ID of each building controller on the ship now loaded; a
     * HashSet makes comparisons ignore order and duplicates.
     */
    private static Set<String> buildings() {
        Set<String> ids = new HashSet<>();
        for (IBuildingController controller : Sandship.API().Ship().getBuildingControllers()) {
            ids.add(controller.getBuilding().getModelComponent().getUniqueID());
        }
        return ids;
    }
}
