/*
 * One test opens the shop, renders frames for up to 15 s until the free gems offer exists and its
 * ad is ready, then fires the offer's first purchase listener. After 3 s more of frames it checks
 * the crystals rose by exactly 10, both on the client and in the user data the session's server
 * holds.
 */
package com.dralevia.sandship.game.rewardedad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dralevia.sandship.GuestSession;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.product.IProductWidget;
import com.dralevia.sandship.game.ui.refactored.shop.ShopPageModeManager;
import com.dralevia.sandship.host.Session;
import com.dralevia.sandship.runtime.billing.refactor.ProductDescriptionData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdRewardControllerTest {
    private static final String FREE_GEMS = "com.dralevia.sandship.products.offers.freegems";

    /**
     * Frames run against wall-clock time with a 5 ms sleep between, so replies that arrive on
     * other threads get real time to land.
     */
    private static void frames(Session session, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            session.frame();
            Thread.sleep(5);
        }
    }

    @Test
    public void anAdWatchedFromTheShopsOfferGrantsItsRewardOnce() throws Exception {
        Session session = GuestSession.start();
        try {
            Sandship.API().UIController().Dialogs().showShopDialog();
            ShopPageModeManager offers = Sandship.API().UIController().Dialogs().getShopScreen().getShopPageSpecialOffers().getSpecialOffersPageManager();
            long end = System.currentTimeMillis() + 15_000;
            // The widget is looked up again on each pass because it may appear only after some
            // frames.
            while ((offers.getForSku(FREE_GEMS) == null
                    || !offers.<ProductDescriptionData>getProductForWidget(offers.getForSku(FREE_GEMS)).isAdReady())
                    && System.currentTimeMillis() < end) {
                frames(session, 20);
            }
            IProductWidget offer = offers.getForSku(FREE_GEMS);
            assertTrue(session.describe(), offer != null && offers.<ProductDescriptionData>getProductForWidget(offer).isAdReady());

            // The offer's card shows the ad; once it is watched, the server grants its 10 gems, and the
            // client's retries (every second while a reward is unconfirmed) bring no second grant.
            int gems = Sandship.API().Player().getCrystals();
            // Firing the first listener directly stands in for tapping the offer's card.
            offer.getProductListeners().first().purchaseInitiated();
            frames(session, 3_000);
            assertEquals(gems + 10, Sandship.API().Player().getCrystals());
            // Reading the server's stored value means a grant made only on the client would fail
            // here.
            assertEquals(gems + 10, session.server.getUserData(Sandship.API().AccountManager().getCurrentUser().getUID()).getUserData().getCrystals());
        } finally {
            session.stop();
        }
    }
}
