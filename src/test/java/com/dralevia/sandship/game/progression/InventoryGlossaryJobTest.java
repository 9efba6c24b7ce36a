/*
 * Seeds a returning guest with two collectables (counts 2 and 1) and one lore item, then checks
 * the inventory and glossary by tapping through them. The checks read the screens' models, such as
 * the collectables page's data objects and the lore page's hasLoreItem, rather than only on-screen
 * text. The inventory is closed with back before the glossary is opened, so the two screens are
 * never open at once.
 */
package com.dralevia.sandship.game.progression;

import static com.dralevia.sandship.GuestSession.settle;
import static com.dralevia.sandship.GuestSession.until;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dralevia.sandship.GuestSession;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.inventory.InventoryScreen;
import com.dralevia.sandship.game.ui.refactored.pages.inventory.InventoryPageLoreItems;
import com.dralevia.sandship.host.Session;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Inventory and glossary: the inventory's collectables page lists the player's collectables with
 * their counts and its lore page the lore item they have (not one they lack); the glossary lists
 * materials with their recipe, and its devices page shows a device's details.
 */
@RunWith(RobolectricTestRunner.class)
public class InventoryGlossaryJobTest {

    /**
     * Both lore items are named by hand with the same shape of ComponentID, but only the first is
     * seeded into the player's resources. The lore page must report one held and one not.
     */
    private static final ComponentID SHIP_LOG = new ComponentID("LoreShipLogEC", "EngineComponent/LoreShipLogEC.data", EngineComponent.class, false);
    private static final ComponentID TRIBE_POSTER = new ComponentID("LoreTribePosterEC", "EngineComponent/LoreTribePosterEC.data", EngineComponent.class, false);

    @Test
    public void theInventoryListsTheCollectablesAndLoreHeldAndTheGlossaryItsMaterialsAndDevices() throws Exception {
        Session session = GuestSession.returning(user -> {
            user.getPermanentResources().put(ComponentIDLibrary.EngineComponents.BIOFASTFORWARDEREC, 2f);
            user.getPermanentResources().put(ComponentIDLibrary.EngineComponents.ECHOJAMMEREC, 1f);
            user.getPermanentResources().put(SHIP_LOG, 1f);
        });
        try {
            InventoryScreen inventory = Sandship.API().UIController().Dialogs().getInventoryScreen();
            assertTrue(session.tap("icon-ui-inventory"));
            // A collectable's name label appearing is taken as the sign that the page has filled
            // in before its list is read.
            until(session, "ECHO JAMMER");
            assertTrue(inventory.getCollectablesPage().getDataObjects().contains(ComponentIDLibrary.EngineComponents.BIOFASTFORWARDEREC, false));
            // A collectable never seeded must be absent; libGDX's contains with identity false
            // compares by equals, not by reference.
            assertFalse(inventory.getCollectablesPage().getDataObjects().contains(ComponentIDLibrary.EngineComponents.CLARITYINJECTOREC, false));
            assertTrue(session.tap("LORE ITEMS"));
            settle(session);
            // The cast relies on the page stored under LORE_ITEMS being the lore items page.
            InventoryPageLoreItems lore = (InventoryPageLoreItems) inventory.getPage(InventoryScreen.LORE_ITEMS);
            assertTrue(lore.hasLoreItem(SHIP_LOG));
            assertFalse(lore.hasLoreItem(TRIBE_POSTER));
            assertTrue(session.tap("icon-ui-back"));
            settle(session);

            assertTrue(session.tap("icon-ui-glossary"));
            until(session, "COINS RECIPE");
            assertTrue(session.tap("DEVICES"));
            // The devices page has loaded once a device's name shows; the unit price is part of
            // that device's details.
            until(session, "BELT");
            assertTrue(session.describe().contains("Unit price"));
        } finally {
            session.stop();
        }
    }
}
