package com.dralevia.sandship.game.factory;

import static com.dralevia.sandship.GuestSession.settle;
import static com.dralevia.sandship.GuestSession.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.math.Vector3;
import com.dralevia.sandship.GuestSession;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.game.ui.buildings.BuildingUnlockSegmentWidget;
import com.dralevia.sandship.game.ui.components.dialogs.implementations.ApproveChangesDialog;
import com.dralevia.sandship.game.ui.components.dialogs.implementations.NotEnoughInkDialog;
import com.dralevia.sandship.game.ui.refactored.minidialogs.ColorShopDialog;
import com.dralevia.sandship.game.ui.refactored.ItemsLibrary;
import com.dralevia.sandship.game.ui.components.buttons.ButtonImplementations.EditPatternColorButton;
import com.dralevia.sandship.game.ui.widgets.coloredgrid.PatternColoredGridWidget;
import com.dralevia.sandship.runtime.components.metadatas.PrinterPattern;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.PrinterModel;
import com.dralevia.sandship.host.Session;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary.EngineComponents;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary.ModelComponents;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.properties.Cost;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.utilities.color.BuildingColorCostUtil;
import com.dralevia.sandship.runtime.utilities.color.BuildingColoringCostModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.SubstanceCraftingDevice;
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceViewComponent;
import com.dralevia.sandship.runtime.transport.interfaces.WarehouseProvider;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.components.modelcomponents.ships.ShipModel;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.enums.GameState;

import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The factory, as a player past the tutorials uses it, by taps and drags on the game's view. */
@RunWith(RobolectricTestRunner.class)
public class FactoryJobsTest {

    /** A tap on the ship's first building, Inside, started its devices run and the right panel shows its throughput, its output moves to storage; back leaves it. */
    @Test
    public void insideAndOutside() throws Exception {
        Session session = GuestSession.returning(user -> {
            for (int x = 1; x < 7; x++) {
                user.getBuildings().first().getDevices().add(device(EngineComponents.CONVEYOREC, x, 7));
            }
        });
        try {
            settle(session);
            goInside(session);

            // Started, the synthesizer's raw iron goes along the belts to the exporter, which sends it to the warehouse.
            assertTrue(session.tap("icon-ui-on"));
            IBuildingController factory = Sandship.API().Ship().getSelectedBuildingController();
            until(session, () -> factory.isExecuting() && Sandship.API().Player().getWarehouse().getTempItemAmount(EngineComponents.MATERIALIRONRAWEC) > 0);
            // The right panel shows the started factory's throughput, its raw iron among the outputs.
            find(actor -> actor instanceof ItemsLibrary.RightPanelMaterialWidget
                    && EngineComponents.MATERIALIRONRAWEC.equals(((ItemsLibrary.RightPanelMaterialWidget) actor).getComponentID()), "raw iron in the right panel");
            // The server's in-transit warehouse gets the output too (the ship's substance feeding the synthesizer), so a move to storage moves it.
            Sandship.API().UIController().Dialogs().showTransferItemDialog(EngineComponents.MATERIALIRONRAWEC, WarehouseType.TEMPORARY, false);
            until(session, "SAVE");
            assertTrue(session.tap("SAVE"));
            until(session, () -> Sandship.API().Player().getWarehouse().getPermItemAmount(EngineComponents.MATERIALIRONRAWEC) > 0);

            assertTrue(session.key("BACK"));
            until(session, () -> Sandship.API().Game().getGameState() == GameState.OUTSIDE);
        } finally {
            session.stop();
        }
    }

    /** Two kinds of device dragged in from the Devices tab, a belt extended and turned, one moved, one stashed, the synthesizer's material chosen; one dropped on a taken tile is not placed; a reload (P) from inside leaves for the outside view, whose Market button opens the market. */
    @Test
    public void devices() throws Exception {
        Session session = GuestSession.returning(user -> {
            user.getPermanentResources().put(EngineComponents.COINS, 500f);
            user.setCoinLimit(5000);
            user.setDeviceStorageLimit(10);
            for (ComponentID device : new ComponentID[]{EngineComponents.CONVEYOREC, EngineComponents.PRESSEC, EngineComponents.HEATEREC}) {
                user.getDevices().put(device, 1);
            }
            user.getBuildings().first().getDevices().add(device(EngineComponents.CONVEYOREC, 3, 7));
        });
        try {
            settle(session);
            IBuildingController factory = goInside(session);

            drag(session, widget(EngineComponents.CONVEYOREC), cell(2, 5));
            drag(session, widget(EngineComponents.PRESSEC), cell(5, 5));
            assertEquals(EngineComponents.CONVEYOREC, at(factory, 2, 5));
            assertEquals(EngineComponents.PRESSEC, at(factory, 5, 5));
            assertEquals(500 - 2 - 20, Sandship.API().Player().getCoins(WarehouseType.PERMANENT));

            drag(session, cell(2, 5), cell(2, 3));
            assertEquals(EngineComponents.CONVEYOREC, at(factory, 2, 4));
            assertEquals(EngineComponents.CONVEYOREC, at(factory, 2, 3));
            Orientation laid = factory.getDeviceECAtXY(2, 4).getModelComponent().getOrientation();
            tap(session, cell(2, 4));
            tap(session, cell(2, 4));
            assertTrue(laid != factory.getDeviceECAtXY(2, 4).getModelComponent().getOrientation());

            tap(session, cell(6, 1));
            assertTrue(session.tap("icon-ui-select-inactive"));
            settle(session);
            tap(session, cell(5, 5));
            drag(session, cell(5, 5), cell(5, 2));
            assertEquals(null, at(factory, 5, 5));
            assertEquals(EngineComponents.PRESSEC, at(factory, 5, 2));

            assertTrue(session.tap("icon-ui-move-inactive"));
            settle(session);
            tap(session, cell(6, 1));
            assertTrue(session.tap("icon-ui-deconstruct-inactive"));
            settle(session);
            tap(session, cell(2, 3));
            assertEquals(null, at(factory, 2, 3));
            assertEquals(1, Sandship.API().Player().getDeviceDataProvider().getAmountOfDeviceInStorage(EngineComponents.CONVEYOREC));

            assertTrue(session.tap("icon-ui-move-inactive"));
            settle(session);
            tap(session, cell(0, 7));
            assertTrue(session.tap("Raw iron"));
            until(session, "SELECT RESOURCE");
            settle(session);
            // The new player's unlocked raw materials: those of the first episode's contracts.
            assertTrue(session.tap("Water"));
            settle(session);
            assertEquals(EngineComponents.WATEREC, ((SubstanceCraftingDevice) factory.getDeviceECAtXY(0, 7).getModelComponent()).getMaterialComponentId());

            // The mistake: a press dropped where the press stands is not placed, and costs nothing.
            int devices = factory.getBuilding().getModelComponent().getEngineComponents().size;
            int coins = Sandship.API().Player().getCoins(WarehouseType.PERMANENT);
            drag(session, widget(EngineComponents.PRESSEC), cell(5, 2));
            assertEquals(devices, factory.getBuilding().getModelComponent().getEngineComponents().size);
            assertEquals(coins, Sandship.API().Player().getCoins(WarehouseType.PERMANENT));

            // The synthesizer's belt extended along its row over the belt standing at 3,7, with one belt in storage and
            // the coins for two more: the three free cells get belts.
            Sandship.API().Player().getWarehouse().setCoins(4, WarehouseType.PERMANENT);
            drag(session, cell(1, 7), cell(5, 7));
            assertEquals(EngineComponents.CONVEYOREC, at(factory, 5, 7));
            assertEquals(0, Sandship.API().Player().getCoins(WarehouseType.PERMANENT));

            // A reload (the P key) from inside: the outside view, with no inside drawn for a building no longer selected.
            assertTrue(session.key("P"));
            until(session, () -> Sandship.API().Game().getGameState() == GameState.OUTSIDE && Sandship.API().Ship().getSelectedBuildingController() == null);
            settle(session);
            assertTrue(ShadowLog.getLogsForTag("com.dralevia.sandship").stream().noneMatch(log -> log.msg.contains("selected controller is null")));
            assertTrue(session.tap("icon-ui-market"));
            until(session, "MY MARKET");
        } finally {
            session.stop();
        }
    }

    /**
     * A factory bought on the shop's Buildings page, placed from the warehouse, moved by a long press,
     * upgraded, coloured (a colour with no ink shows NOT ENOUGH INK, whose GET MORE INK opens the colour shop,
     * whose video gives the ink and whose ink bundle sells flasks for gems) and a segment of its inside unlocked;
     * bought again without the coins, the shop shows its coins page instead and nothing is bought.
     */
    @Test
    public void buildings() throws Exception {
        Session session = GuestSession.returning(user -> {
            user.getPermanentResources().put(EngineComponents.COINS, 480f);
            user.setCoinLimit(5000);
            user.setShipLevel(3);
            user.setCrystals(60);
        });
        try {
            settle(session);
            assertTrue(session.tap("icon-ui-shop"));
            settle(session);
            assertTrue(session.tap("BUILDINGS"));
            settle(session);
            assertTrue(session.tap("Factory"));
            until(session, "CONFIRM PURCHASE");
            settle(session);
            assertTrue(session.tap("OK"));
            settle(session);
            assertEquals(380, Sandship.API().Player().getCoins(WarehouseType.PERMANENT));

            EngineComponent<BuildingModel, BuildingView> first = Sandship.API().Ship().getBuildings().first();
            drag(session, find(ItemsLibrary.WarehouseBuildingItemWidget.class), world(2.6f, 2.5f));
            assertEquals(2, Sandship.API().Ship().getBuildings().size);
            EngineComponent<BuildingModel, BuildingView> factory = Sandship.API().Ship().getBuildings().get(0) == first ? Sandship.API().Ship().getBuildings().get(1) : Sandship.API().Ship().getBuildings().get(0);
            assertEquals(2, cellOf(factory)[0]);

            float[] placed = world(3f, 3f);
            session.hold(placed[0], placed[1]);
            drag(session, world(3f, 3f), world(3.1f, 1f));
            assertEquals(3, cellOf(factory)[0]);
            assertEquals(1, cellOf(factory)[1]);

            for (int taps = 0; taps < 3 && !session.describe().contains("Upgrade"); taps++) {
                tap(session, world(4f, 2f));
            }
            assertTrue(session.tap("Upgrade"));
            settle(session);
            assertTrue(session.tap("UPGRADE"));
            settle(session);
            assertTrue(session.tap("FINISH NOW"));
            settle(session);
            assertEquals(2, factory.getModelComponent().getLevel());
            assertEquals(180, Sandship.API().Player().getCoins(WarehouseType.PERMANENT));

            assertTrue(session.tap("icon-ui-warehouse"));
            settle(session);
            assertTrue(session.tap("Colour"));
            settle(session);
            // The mistake: a colour with no ink in the warehouse.
            tap(session, swatch(5));
            assertTrue(session.tap("APPLY"));
            until(session, "NOT ENOUGH INK");
            tap(session, find(NotEnoughInkDialog.class, "GET MORE INK"));
            // The colour shop's video gives flasks of the ink it offers first, red mercury.
            assertTrue(session.tap("WATCH"));
            settle(session);
            assertEquals(10, Sandship.API().Player().getWarehouse().getPermItemAmount(flask(8)));
            int gems = Sandship.API().Player().getCrystals();
            assertTrue(session.tap("GET MORE INK"));
            settle(session);
            tap(session, find(ColorShopDialog.class, "GET"));
            until(session, () -> Sandship.API().Player().getWarehouse().getPermItemAmount(flask(8)) == 20);
            assertEquals(gems - 50, Sandship.API().Player().getCrystals());
            tap(session, swatch(8));
            assertTrue(session.tap("APPLY"));
            settle(session);
            tap(session, find(ApproveChangesDialog.class, "APPLY"));
            assertEquals(8, factory.getModelComponent().getPrimaryColor());
            assertEquals(130, Sandship.API().Player().getCoins(WarehouseType.PERMANENT));

            assertTrue(session.tap("Inside"));
            until(session, () -> Sandship.API().Game().getGameState() == GameState.INSIDE);
            settle(session);
            int locked = factory.getModelComponent().getInactiveSegments().size;
            assertTrue(locked > 0);
            // The next segment's widget is the one that takes a tap.
            tap(session, find(actor -> actor instanceof BuildingUnlockSegmentWidget && actor.getListeners().size > 0, "next segment"));
            assertEquals(locked - 1, factory.getModelComponent().getInactiveSegments().size);
            assertEquals(30, Sandship.API().Player().getCoins(WarehouseType.PERMANENT));

            // The mistake: a second factory costs more coins than are left.
            assertTrue(session.key("BACK"));
            until(session, () -> Sandship.API().Game().getGameState() == GameState.OUTSIDE);
            settle(session);
            // Right after the inside is left, a first tap on the shop may not open it; a second does.
            assertTrue(session.tap("icon-ui-shop"));
            settle(session);
            if (!session.describe().contains("BUILDINGS")) {
                assertTrue(session.tap("icon-ui-shop"));
                settle(session);
            }
            assertTrue(session.tap("BUILDINGS"));
            settle(session);
            assertTrue(session.tap("Factory"));
            until(session, "MISSING CREDITS");
            assertFalse(session.describe().contains("CONFIRM PURCHASE"));
            assertEquals(30, Sandship.API().Player().getCoins(WarehouseType.PERMANENT));
            assertEquals(0, Sandship.API().Player().getBuildingWarehouseProvider().getAllWarehouseBuildings().size);
        } finally {
            session.stop();
        }
    }

    /**
     * The SANDSHIP button's ship upgrades at the player level they need (twice at level 3, the highest
     * between the crash site and the next chapter's camp) take their coins and grow the ship, on the server too;
     * the next one needs a higher player level, so it is not open.
     */
    @Test
    public void shipUpgrade() throws Exception {
        Session session = GuestSession.returning(user -> {
            user.getPermanentResources().put(EngineComponents.COINS, 480f);
            user.setCoinLimit(5000);
            user.setLevel(2);
        });
        try {
            settle(session);
            UserGameDataPacket.UserData stored = session.server.getUserData(Sandship.API().AccountManager().getCurrentUser().getUID()).getUserData();
            int shipLevel = stored.getShipLevel();
            assertTrue(session.tap("icon-ui-sandship"));
            settle(session);
            assertTrue(session.tap("UPGRADE"));
            settle(session);
            assertEquals(2, Sandship.API().Player().getShipLevelForUI());
            assertEquals(380, Sandship.API().Player().getCoins(WarehouseType.PERMANENT));
            // The third level needs the same player level, the highest before the next chapter's camp.
            assertTrue(session.tap("UPGRADE"));
            settle(session);
            assertEquals(3, Sandship.API().Player().getShipLevelForUI());
            assertEquals(180, Sandship.API().Player().getCoins(WarehouseType.PERMANENT));
            until(session, () -> stored.getShipLevel() == shipLevel + 2);

            // The mistake: the fourth level needs a player level above this one, so nothing upgrades it.
            assertFalse(Sandship.API().Player().isUpgradeShipUnlocked());
            assertFalse(Sandship.API().Player().canUpgradeShip());
        } finally {
            session.stop();
        }
    }

    /**
     * The Crushing research's reward, collected on the research screen, unlocks the fast belt and the printer; a
     * belt upgraded to a fast belt from its Upgrade device button, paid in coins and kept by the server; a printer placed
     * and its tile pattern drawn with both inks (the left pipe's and the right pipe's), saved to the
     * server; the second belt's upgrade, with the coins spent, shows what is missing and upgrades nothing.
     */
    @Test
    public void deviceUpgradeAndPrinter() throws Exception {
        Session session = GuestSession.returning(user -> {
            user.getPermanentResources().put(EngineComponents.COINS, 4f);
            user.setCoinLimit(5000);
            user.setDeviceStorageLimit(10);
            user.setLevel(1);
            // Crushing is done, its reward not yet collected.
            user.getFinishedResearches().add(new UserGameDataPacket.ResearchData(ModelComponents.RESEARCHCRUSHING));
            user.getStoredDevices().put(EngineComponents.PRINTERDEVICEEC, 1);
        });
        try {
            settle(session);
            assertTrue(session.tap("icon-ui-research"));
            settle(session);
            // The screen opens on the research that is ready to collect.
            until(session, "COLLECT");
            assertTrue(session.tap("COLLECT"));
            until(session, "FAST BELT");
            assertTrue(Sandship.API().Player().getDeviceDataProvider().isDeviceUnlocked(EngineComponents.FASTBELTDEVICEEC));
            assertTrue(Sandship.API().Player().getDeviceDataProvider().isDeviceUnlocked(EngineComponents.PRINTERDEVICEEC));
            // The reward takes a tap once it has been shown a moment.
            for (int taps = 0; taps < 10 && session.tap("Tap to collect"); taps++) {
                settle(session);
            }
            assertTrue(session.tap("icon-ui-back"));
            settle(session);
            IBuildingController factory = goInside(session);
            UserGameDataPacket.UserData stored = session.server.getUserData(Sandship.API().AccountManager().getCurrentUser().getUID()).getUserData();

            // The printer's tile pattern: cells drawn with the left pipe's ink, then, the right pipe's ink chosen, one with it.
            drag(session, widget(EngineComponents.PRINTERDEVICEEC), cell(3, 3));
            assertEquals(EngineComponents.PRINTERDEVICEEC, at(factory, 4, 4));
            tap(session, cell(4, 4));
            assertTrue(session.tap("EDIT PATTERN"));
            until(session, "SAVE");
            settle(session);
            float[] grid = find(PatternColoredGridWidget.class);
            drag(session, grid, new float[]{grid[0], grid[1] + 100});
            tap(session, find(EditPatternColorButton.class, 1));
            tap(session, new float[]{grid[0] - 100, grid[1]});
            assertTrue(session.tap("SAVE"));
            settle(session);
            PrinterPattern pattern = ((PrinterModel) factory.getDeviceECAtXY(4, 4).getModelComponent()).getPattern();
            assertTrue(pattern.isHasPrimary() && pattern.isHasSecondary());
            assertEquals(1, pattern.getTotalPixelsUsedRight());
            UserGameDataPacket.BuildingDeviceData printer = stored(stored, 3, 3);
            until(session, () -> printer.getPatternEncoding() != null);
            PrinterPattern kept = new PrinterPattern((byte) 16, (byte) 16);
            kept.decodeFromPatternEncoding(printer.getPatternEncoding());
            assertEquals(pattern.getTotalPixelsUsedLeft(), kept.getTotalPixelsUsedLeft());
            assertEquals(1, kept.getTotalPixelsUsedRight());

            // The belt's upgrade costs the fast belt's 4 coins, all there are.
            tap(session, cell(1, 7));
            assertTrue(session.tap("UPGRADE DEVICE"));
            until(session, "UPGRADE");
            settle(session);
            assertTrue(session.tap("UPGRADE"));
            settle(session);
            assertEquals(EngineComponents.FASTBELTDEVICEEC, at(factory, 1, 7));
            assertEquals(0, Sandship.API().Player().getCoins(WarehouseType.PERMANENT));
            until(session, () -> EngineComponents.FASTBELTDEVICEEC.equals(stored(stored, 1, 7).getEngineComponent()));
            assertEquals(0, (int) stored.getCoins(WarehouseType.PERMANENT));

            // The mistake: the other belt's upgrade, with no coins left, shows the missing credits and changes nothing.
            tap(session, cell(6, 7));
            assertTrue(session.tap("UPGRADE DEVICE"));
            settle(session);
            assertTrue(session.tap("UPGRADE"));
            until(session, "YOU DO NOT HAVE ENOUGH CREDITS.");
            assertEquals(EngineComponents.CONVEYOREC, at(factory, 6, 7));
            settle(session);
            assertEquals(EngineComponents.CONVEYOREC, stored(stored, 6, 7).getEngineComponent());
        } finally {
            session.stop();
        }
    }

    /**
     * Raw iron moved from storage to in-transit (dragged onto the in-transit iron plates) and back, its slot upgraded, some
     * discarded; a transfer of more than is left (the stock fell while the dialog was open) moves only what is left.
     */
    @Test
    public void warehouse() throws Exception {
        ComponentID iron = EngineComponents.MATERIALIRONRAWEC;
        Session session = GuestSession.returning(user -> {
            user.getPermanentResources().put(EngineComponents.COINS, 5000f);
            user.setCoinLimit(5000);
            user.getPermanentResources().put(iron, 20f);
            user.getUnlockedMaterials().add(iron);
            user.getResources().put(EngineComponents.MATERIALIRONPLATEEC, 7f);
            user.getUnlockedMaterials().add(EngineComponents.MATERIALIRONPLATEEC);
        });
        try {
            settle(session);
            WarehouseProvider warehouse = Sandship.API().Player().getWarehouse();
            Sandship.API().UIController().UserInterface().getHud().getLeftPanel().showMaterialPage(false);
            until(session, "STORAGE");
            settle(session);
            drag(session, material(iron, WarehouseType.PERMANENT), material(EngineComponents.MATERIALIRONPLATEEC, WarehouseType.TEMPORARY));
            until(session, "SAVE");
            assertTrue(session.tap("SAVE"));
            until(session, () -> warehouse.getTempItemAmount(iron) == 20);
            assertEquals(0, warehouse.getPermItemAmount(iron));

            Sandship.API().UIController().Dialogs().showTransferItemDialog(iron, WarehouseType.TEMPORARY, false);
            until(session, "SAVE");
            // The dialog takes a tap only once it has settled (it was shown again right after closing).
            settle(session);
            assertTrue(session.tap("SAVE"));
            until(session, () -> warehouse.getPermItemAmount(iron) == 20);
            assertEquals(0, warehouse.getTempItemAmount(iron));

            // The slot's upgrade, as the storage's upgrade button does it, is paid in coins and kept by the server.
            int cost = warehouse.getWarehouseItemUpgradeCoinCost(iron);
            warehouse.upgradeWarehouseItem(iron);
            assertEquals(2, warehouse.getWarehouseItemLevel(iron));
            assertEquals(5000 - cost, Sandship.API().Player().getCoins(WarehouseType.PERMANENT));
            UserGameDataPacket.UserData stored = session.server.getUserData(Sandship.API().AccountManager().getCurrentUser().getUID()).getUserData();
            until(session, () -> stored.getMaterialWarehouseLevelMap().values().toArray().contains(2, false));

            // The mistake: the dialog offers all 20, then 5 are spent before SAVE; only the 15 left move.
            Sandship.API().UIController().Dialogs().showTransferItemDialog(iron, WarehouseType.PERMANENT, false);
            until(session, "SAVE");
            warehouse.takeMaterial(iron, 5, WarehouseType.PERMANENT);
            settle(session);
            assertTrue(session.tap("SAVE"));
            until(session, () -> warehouse.getTempItemAmount(iron) == 15);
            assertEquals(0, warehouse.getPermItemAmount(iron));

            Sandship.API().UIController().Dialogs().showTransferItemDialog(iron, WarehouseType.TEMPORARY, true);
            until(session, "DELETE");
            settle(session);
            assertTrue(session.tap("DELETE"));
            settle(session);
            assertEquals(0, warehouse.getTempItemAmount(iron));
        } finally {
            session.stop();
        }
    }

    /** The middle of the warehouse panel's item for this material in this warehouse, in pixels of the view from top left. */
    static float[] material(ComponentID id, WarehouseType type) {
        return find(actor -> actor instanceof ItemsLibrary.WarehouseMaterialItemWidget && id.equals(((ItemsLibrary.WarehouseMaterialItemWidget) actor).getComponentID())
                && ((ItemsLibrary.WarehouseMaterialItemWidget) actor).getWarehouseType() == type, id + " in " + type);
    }

    /** The ship cell this building stands on. */
    static int[] cellOf(EngineComponent<BuildingModel, BuildingView> building) {
        Position ship = Sandship.API().Ship().getShip().getModelComponent().getPosition();
        Position at = building.getModelComponent().getPosition();
        return new int[]{Math.round(at.getX() - ship.getX()), Math.round(at.getY() - ship.getY())};
    }

    /** The middle of the first shown actor of this type, in pixels of the view from top left. */
    static float[] find(Class<?> type) {
        return find(type::isInstance, type.getSimpleName());
    }

    /** The middle of the shown actor of this type that comes index-th (from 0) in the order the stages draw them. */
    static float[] find(Class<?> type, int index) {
        int[] seen = {0};
        return find(actor -> type.isInstance(actor) && seen[0]++ == index, type.getSimpleName() + " " + index);
    }

    /** The device the server keeps at this cell of the user's first building. */
    static UserGameDataPacket.BuildingDeviceData stored(UserGameDataPacket.UserData user, int x, int y) {
        for (UserGameDataPacket.BuildingDeviceData device : user.getBuildings().first().getDevices()) {
            if ((int) device.getPosition().getX() == x && (int) device.getPosition().getY() == y) {
                return device;
            }
        }
        throw new AssertionError("The server keeps no device at " + x + "," + y);
    }

    /** The middle of the shown label with this text inside an actor of this type (a dialog over another with the same label). */
    static float[] find(Class<?> within, String text) {
        return find(actor -> actor instanceof Label && text.contentEquals(((Label) actor).getText()) && inside(actor, within), text);
    }

    private static boolean inside(Actor actor, Class<?> type) {
        return actor != null && (type.isInstance(actor) || inside(actor.getParent(), type));
    }

    private static float[] find(Predicate<Actor> wanted, String what) {
        for (Stage stage : Session.stages()) {
            float[] found = find(stage.getRoot(), wanted);
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("No " + what + " shown");
    }

    private static float[] find(Actor actor, Predicate<Actor> wanted) {
        if (!actor.isVisible()) {
            return null;
        }
        if (wanted.test(actor)) {
            Vector2 middle = actor.getStage().stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
            return new float[]{middle.x, middle.y};
        }
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                float[] found = find(child, wanted);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A drag between two points, once what it starts on has settled, then frames until what it did has settled. */
    static void drag(Session session, float[] from, float[] to) throws InterruptedException {
        session.drag(from[0], from[1], to[0], to[1]);
        settle(session);
    }

    /** A tap on this point, then frames until what it did has settled. */
    static void tap(Session session, float[] point) throws InterruptedException {
        session.at(point[0], point[1]);
        settle(session);
    }

    /** The device standing on this cell of the building, or null. */
    static ComponentID at(IBuildingController building, int x, int y) {
        EngineComponent<NetworkItemModel, DeviceViewComponent> device = building.getDeviceECAtXY(x, y);
        return device == null ? null : device.getComponentID();
    }

    /** The flask of the ink of this colour, as the colouring cost names it. */
    static ComponentID flask(int colour) {
        Cost colouring = new Cost();
        BuildingColorCostUtil.getColorsChangeCost(new BuildingColoringCostModel(), colouring, colour, -1, -1, -1, -1, -1);
        return colouring.newComponentsRequired.keys().next();
    }

    /** The middle of the colour page's swatch of this colour's ink. */
    static float[] swatch(int colour) {
        ComponentID flask = flask(colour);
        return find(actor -> actor instanceof ItemsLibrary.InkMaterialAmountWidget && flask.equals(((ItemsLibrary.InkMaterialAmountWidget) actor).getComponentID()), "swatch of " + flask);
    }

    /** The middle of the Devices tab's item for this device, in pixels of the view from top left. */
    static float[] widget(ComponentID device) {
        return find(actor -> actor instanceof ItemsLibrary.WarehouseDeviceItemWidget && device.equals(((ItemsLibrary.WarehouseDeviceItemWidget) actor).getComponentID()),
                "item for " + device + " on the Devices tab");
    }

    public static UserGameDataPacket.BuildingDeviceData device(ComponentID id, int x, int y) {
        UserGameDataPacket.BuildingDeviceData device = new UserGameDataPacket.BuildingDeviceData();
        device.setEngineComponent(id);
        device.setOrientation(Orientation.EAST);
        device.getPosition().set(x, y);
        return device;
    }

    /** The middle of this cell of the building inside, in pixels of the view from top left. */
    static float[] cell(int x, int y) {
        Vector3 point = new Vector3(x + 0.5f, y + 0.5f, 0);
        Sandship.API().Cameras().BuildingCameraController().getCamera().project(point);
        return new float[]{point.x, Gdx.graphics.getHeight() - point.y};
    }

    /** Taps the ship's first building and its Inside, and answers the building once the view is inside it. */
    static IBuildingController goInside(Session session) throws InterruptedException {
        float[] building = world(1f, 1f);
        session.at(building[0], building[1]);
        until(session, "Inside");
        assertTrue(session.tap("Inside"));
        until(session, () -> Sandship.API().Game().getGameState() == GameState.INSIDE);
        settle(session);
        return Sandship.API().Ship().getSelectedBuildingController();
    }

    /** The point of the view where this ship cell's lower left corner plus the offset is, in pixels from top left. */
    static float[] world(float x, float y) {
        Position ship = Sandship.API().Ship().getShip().getModelComponent().getPosition();
        Vector3 point = new Vector3(ship.getX() + x, ship.getY() + y, 0);
        Sandship.API().Cameras().WorldCameraController().getCamera().project(point);
        return new float[]{point.x, Gdx.graphics.getHeight() - point.y};
    }
}
