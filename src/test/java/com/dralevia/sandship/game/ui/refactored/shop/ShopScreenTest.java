package com.dralevia.sandship.game.ui.refactored.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dralevia.sandship.GuestSession;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.product.IProductWidget;
import com.dralevia.sandship.game.ui.refactored.pages.shop.ShopPageCurrencyPacks;
import com.dralevia.sandship.host.Session;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.transport.WarehouseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ShopScreenTest {
    private static final String POUCH = "com.dralevia.sandship.products.credits.pouch";
    private static final String CRATE = "com.dralevia.sandship.products.credits.crate";

    private static void await(Session session, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            session.frame();
            Thread.sleep(5);
        }
        assertTrue(session.describe(), done.getAsBoolean());
    }

    @Test
    public void listsTheServersProductsAndSellsCreditsForGemsOnlyToAUserWhoHasThem() throws Exception {
        Session session = GuestSession.start();
        try {
            ShopScreen shop = Sandship.API().UIController().Dialogs().getShopScreen();
            ShopPageCurrencyPacks currency = shop.getShopPageCurrencyPacks();
            Sandship.API().UIController().Dialogs().showShopDialog();
            await(session, () -> currency.getCreditsPageModeManager().getForSku(POUCH) != null
                    && currency.getGemsPageModeManager().getPageModeWidgets().size == 2);

            // Two pages: the offers, and the currency packs with the store's prices for the gems.
            shop.selectPage(ShopScreen.SPECIAL_OFFERS);
            await(session, () -> session.describe().contains("Free gems"));
            shop.selectPage(ShopScreen.CURRENCY_PACKS);
            await(session, () -> session.describe().contains("Pouch of credits, x1000, 10")
                    && session.describe().contains("Handful of gems, x100, £0.99"));

            // With no gems, the pouch's card turns to the gems page and buys nothing.
            IProductWidget pouch = currency.getCreditsPageModeManager().getForSku(POUCH);
            currency.selectCreditsPage();
            pouch.getProductListeners().first().purchaseInitiated();
            assertTrue(currency.getGemsButton().isChecked());
            UserGameDataPacket.UserData user = session.server.getUserData(Sandship.API().AccountManager().getCurrentUser().getUID()).getUserData();
            assertEquals(0, user.getCrystals());

            // The server refuses the 40-gem crate to a user with 10 gems, with the game's own error dialog.
            user.setCrystals(10);
            Sandship.reloadCurrentUser();
            await(session, () -> Sandship.API().Player().getCrystals() == 10);
            Sandship.API().Platform().Billing().startPurchase(Sandship.API().ProductsProvider().getProductBySku(CRATE));
            await(session, () -> session.describe().contains("NOT_ENOUGH_CURRENCY"));
            assertEquals(10, user.getCrystals());

            // The pouch, at 10 gems, is sold: the gems are spent and the credits granted, on the server and in the game.
            Sandship.API().Platform().Billing().startPurchase(Sandship.API().ProductsProvider().getProductBySku(POUCH));
            await(session, () -> Sandship.API().Player().getCoins(WarehouseType.PERMANENT) == 1000);
            assertEquals(0, Sandship.API().Player().getCrystals());
            assertEquals(0, user.getCrystals());
            assertEquals(1000f, user.getCoins(WarehouseType.PERMANENT), 0f);
        } finally {
            session.stop();
        }
    }
}
