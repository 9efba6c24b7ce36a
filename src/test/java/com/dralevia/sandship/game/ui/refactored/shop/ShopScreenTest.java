package com.dralevia.sandship.game.ui.refactored.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dralevia.sandship.GuestSession;
import com.dralevia.sandship.game.Sandship;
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
    private static final String VAULT = "com.dralevia.sandship.products.credits.vault";
    private static final String HANDFUL = "com.dralevia.sandship.products.gems.handful";

    private static void await(Session session, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            session.frame();
            Thread.sleep(5);
        }
        assertTrue(session.describe(), done.getAsBoolean());
    }

    @Test
    public void listsTheServersProductsSellsCreditsForGemsOnlyToAUserWhoHasThemAndLeavesRealMoneyUnpaid() throws Exception {
        Session session = GuestSession.start();
        try {
            ShopScreen shop = Sandship.API().UIController().Dialogs().getShopScreen();
            ShopPageCurrencyPacks currency = shop.getShopPageCurrencyPacks();
            Sandship.API().UIController().Dialogs().showShopDialog();
            await(session, () -> currency.getCreditsPageModeManager().getForSku(POUCH) != null
                    && currency.getGemsPageModeManager().getPageModeWidgets().size == 2);
            // Asked again, as after a level up, the shop still lists each product once.
            int creditCards = currency.getCreditsPageModeManager().getPageModeWidgets().size;
            int[] answers = {0};
            currency.requestProducts(currency.getCategories(), () -> answers[0]++);
            await(session, () -> answers[0] == currency.getCategories().length);
            GuestSession.settle(session);
            assertEquals(2, currency.getGemsPageModeManager().getPageModeWidgets().size);
            assertEquals(creditCards, currency.getCreditsPageModeManager().getPageModeWidgets().size);

            // Two pages: the offers, and the currency packs with the store's prices for the gems.
            shop.selectPage(ShopScreen.SPECIAL_OFFERS);
            await(session, () -> session.describe().contains("Free gems"));
            shop.selectPage(ShopScreen.CURRENCY_PACKS);
            await(session, () -> session.describe().contains("Pouch of credits, x1000, 10, Crate of credits, x5000, 40, Vault of credits, x20000, 150")
                    && session.describe().contains("Handful of gems, x100, £0.99"));

            // The vault costs more gems than the user has: its card turns to the gems page and buys nothing.
            UserGameDataPacket.UserData user = session.server.getUserData(Sandship.API().AccountManager().getCurrentUser().getUID()).getUserData();
            int gems = user.getCrystals();
            currency.selectCreditsPage();
            currency.getCreditsPageModeManager().getForSku(VAULT).getProductListeners().first().purchaseInitiated();
            assertTrue(currency.getGemsButton().isChecked());
            // Asked for it all the same, the server refuses it, and the game shows its error dialog.
            Sandship.API().Platform().Billing().startPurchase(Sandship.API().ProductsProvider().getProductBySku(VAULT));
            await(session, () -> session.describe().contains("NOT_ENOUGH_CURRENCY"));
            assertEquals(gems, user.getCrystals());

            // The server gives the user 10 gems more; after a reload the 10-gem pouch is sold: the gems are
            // spent and the credits granted, on the server and in the game.
            user.setCrystals(gems + 10);
            Sandship.reloadCurrentUser();
            await(session, () -> Sandship.API().Player().getCrystals() == gems + 10);
            int credits = Sandship.API().Player().getCoins(WarehouseType.PERMANENT);
            Sandship.API().Platform().Billing().startPurchase(Sandship.API().ProductsProvider().getProductBySku(POUCH));
            await(session, () -> Sandship.API().Player().getCoins(WarehouseType.PERMANENT) == credits + 1000);
            assertEquals(gems, Sandship.API().Player().getCrystals());
            assertEquals(gems, user.getCrystals());
            assertEquals(credits + 1000, user.getCoins(WarehouseType.PERMANENT), 0f);

            // Gems for real money: the store's purchase screen leaves it pending, as nobody pays here, and the
            // game says so; no gems come.
            Sandship.API().Platform().Billing().startPurchase(Sandship.API().ProductsProvider().getProductBySku(HANDFUL));
            await(session, () -> session.describe().contains("PURCHASE PENDING, Your purchase is pending."));
            assertEquals(gems, Sandship.API().Player().getCrystals());
            assertEquals(gems, user.getCrystals());
        } finally {
            session.stop();
        }
    }
}
