/*
 * Runs a returning guest through the profile dialog's campaign codes. An unknown code must show
 * the invalid-code message, and WELCOME must then be accepted. Claiming WELCOME's inbox message
 * must add 25 crystals and 500 permanent coins, on the client and in the server's stored user
 * data. The session is stopped in finally whether or not an assertion fails.
 */
package com.dralevia.sandship.game.inbox;

import static com.dralevia.sandship.GuestSession.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dralevia.sandship.GuestSession;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.host.Session;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Inbox: a campaign code from the profile dialog sends its message to the inbox, whose claim gives its rewards. */
@RunWith(RobolectricTestRunner.class)
public class CampaignCodeInboxTest {

    @Test
    public void aRedeemedCodesMessageArrivesInTheInboxAndItsClaimGivesItsRewards() throws Exception {
        Session session = GuestSession.returning(user -> { });
        try {
            Sandship.API().UIController().Dialogs().showUserProfileDialog();
            // The unknown code is tried first, so its refusal is checked before any success text
            // is on screen.
            Sandship.API().Campaign().redeemCampaignCode("NO-SUCH-CODE");
            until(session, "This code is not valid.");

            Sandship.API().Campaign().redeemCampaignCode("WELCOME");
            until(session, "Promo code activated!");
            // Balances are read after activation and before the claim, so the checks below measure
            // only the claim; 40 crystals must become 65.
            int crystals = Sandship.API().Player().getCrystals();
            int coins = Sandship.API().Player().getCoins(WarehouseType.PERMANENT);

            assertTrue(session.tap("GO TO INBOX"));
            // The success popup has closed over the inbox.
            until(session, () -> session.describe().contains("Welcome aboard") && !session.describe().contains("RedeemSuccessDialog"));
            assertTrue(session.tap("CLAIM"));
            until(session, () -> Sandship.API().Player().getCrystals() == crystals + 25);
            assertEquals(coins + 500, Sandship.API().Player().getCoins(WarehouseType.PERMANENT));
            // The server keeps them too.
            UserGameDataPacket.UserData stored = session.server.getUserData(FirebaseAuth.getInstance().getCurrentUser().getUid()).getUserData();
            // The stored value is cast to int so it compares with the integer sum the client saw.
            assertEquals(coins + 500, (int) stored.getCoins(WarehouseType.PERMANENT));
            assertEquals(crystals + 25, stored.getCrystals());
        } finally {
            session.stop();
        }
    }
}
