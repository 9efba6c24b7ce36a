package com.dralevia.sandship.game.factory;

import static com.dralevia.sandship.GuestSession.settle;
import static com.dralevia.sandship.GuestSession.until;
import static com.dralevia.sandship.game.factory.FactoryJobsTest.at;
import static com.dralevia.sandship.game.factory.FactoryJobsTest.cell;
import static com.dralevia.sandship.game.factory.FactoryJobsTest.device;
import static com.dralevia.sandship.game.factory.FactoryJobsTest.drag;
import static com.dralevia.sandship.game.factory.FactoryJobsTest.tap;
import static com.dralevia.sandship.game.factory.FactoryJobsTest.world;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.GuestSession;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.game.ui.refactored.leftpanel.DevicesPage;
import com.dralevia.sandship.host.Session;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary.EngineComponents;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.transport.TransportNetworkThroughput;
import com.dralevia.sandship.runtime.utilities.tutorial.stages.TransformTutorialStages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The factory's blueprints, from a player who has researched them, by taps and drags on the game's view. */
@RunWith(RobolectricTestRunner.class)
public class BlueprintJobTest {

    /** A building's devices saved as a blueprint and placed in an empty second building, where saving is refused. */
    @Test
    public void blueprints() throws Exception {
        Session session = GuestSession.returning(user -> {
            user.setBlueprintsUnlocked(true);
            user.setShipLevel(3);
            user.getPermanentResources().put(EngineComponents.COINS, 500f);
            // A second building beside the first, empty inside.
            user.getBuildings().add(emptyBuildingBeside(user.getBuildings().first()));
            for (int x = 2; x < 6; x++) {
                user.getBuildings().first().getDevices().add(device(EngineComponents.CONVEYOREC, x, 7));
            }
        });
        try {
            settle(session);
            inside(session, world(1f, 1f));
            assertTrue(session.tap("icon-ui-blueprint-inactive"));
            settle(session);
            assertTrue(session.tap("Blueprint name"));
            session.type("Belts");
            session.key("ENTER");
            assertTrue(session.tap("SAVE"));
            until(session, () -> Sandship.API().Player().getBlueprintProvider().getCreatedBlueprints().size == 1
                    && Sandship.API().Player().getBlueprintProvider().getCreatedBlueprints().first().getBlueprintID() != null);
            assertTrue(session.key("BACK"));
            until(session, () -> Sandship.API().Game().getGameState() == GameState.OUTSIDE);

            settle(session);
            inside(session, world(3f, 1f));
            IBuildingController second = Sandship.API().Ship().getSelectedBuildingController();
            assertEquals("second", second.getBuilding().getModelComponent().getUniqueID());
            // The mistake: an empty building's devices make no blueprint, and no dialog opens.
            assertTrue(session.tap("icon-ui-blueprint-inactive"));
            settle(session);
            assertFalse(Sandship.API().UIController().Dialogs().getBlueprintDialog().isShown());

            DevicesPage devices = Sandship.API().UIController().UserInterface().getHud().getLeftPanel().getDevicesPage();
            tap(session, middle(devices.getBlueprintFolder()));
            UserGameDataPacket.BlueprintData blueprint = Sandship.API().Player().getBlueprintProvider().getBlueprintWithName("Belts");
            // The blueprint is the first building's row of eight, from the synthesizer at 0 to the exporter at 7: held by its middle.
            drag(session, middle(devices.getOrCreateAndCacheBlueprintWidget(blueprint)), cell(4, 7));
            assertEquals(EngineComponents.SUBSTANCECREATOREC, at(second, 0, 7));
            assertEquals(EngineComponents.CONVEYOREC, at(second, 3, 7));
            assertEquals(EngineComponents.OUTPUTCONTAINEREC, at(second, 7, 7));
            // The server keeps the blueprint and the devices placed from it.
            UserGameDataPacket.UserData stored = session.server.getUserData(Sandship.API().AccountManager().getCurrentUser().getUID()).getUserData();
            assertEquals("Belts", stored.getCreatedBlueprints().first().getName());
            until(session, () -> stored.getBuildings().get(1).getDevices().size == 8);
        } finally {
            session.stop();
        }
    }

    /** A tutorial's blueprint loaded a second time into the player's building stands there once: the first load's devices are gone. */
    @Test
    public void aMainBlueprintLoadedAgainReplacesTheOneBefore() throws Exception {
        Session session = GuestSession.returning(user -> { });
        try {
            IBuildingController building = Sandship.API().Ship().getBuildingControllers().first();
            FileHandle file = Gdx.files.internal(TransformTutorialStages.STAGE_BLUEPRINT_MAP.get(TransformTutorialStages.KPRODUCEIRONPLATE));
            Sandship.API().Blueprints().loadMainBlueprintIntoBuilding(building, file);
            Sandship.API().Blueprints().loadMainBlueprintIntoBuilding(building, file);
            UserGameDataPacket.BlueprintData blueprint = Sandship.API().Blueprints().createBlueprintData(file);
            assertEquals(1, blueprint.getDevices().size);
            assertEquals(blueprint.getDevices().size, building.getBlueprintBuilding().getModelComponent().getEngineComponents().size);
            // Its devices taken out of the drawing, as a tutorial stage done with it does, nothing of it is drawn.
            Sandship.API().Blueprints().getRenderController().removeRenderingDevicesData(blueprint.getDevices());
            assertEquals(0, Sandship.API().Blueprints().getRenderController().getDevicesRenderingArray().size);
        } finally {
            session.stop();
        }
    }

    private static void inside(Session session, float[] building) throws InterruptedException {
        // A tap that lands on a panel left open closes it first, and the guide's speech that coming outside may start takes taps.
        for (int taps = 0; taps < 6 && !session.describe().contains("Inside"); taps++) {
            tap(session, building);
        }
        assertTrue(session.describe(), session.tap("Inside"));
        until(session, () -> Sandship.API().Game().getGameState() == GameState.INSIDE);
        settle(session);
    }

    private static float[] middle(Actor actor) {
        Vector2 middle = actor.getStage().stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
        return new float[]{middle.x, middle.y};
    }

    /** A level 1 building like the given one, at (2, 0) beside it and empty inside. */
    public static UserGameDataPacket.BuildingData emptyBuildingBeside(UserGameDataPacket.BuildingData first) {
        UserGameDataPacket.BuildingData second = new UserGameDataPacket.BuildingData();
        second.setEngineComponent(first.getEngineComponent());
        second.setBuildingUniqueId("second");
        second.setLevel(1);
        second.setBuildingName("");
        second.setPosition(new Position(2, 0));
        second.setInsideSize(first.getInsideSize());
        second.setServerTransportNetworkThroughput(new TransportNetworkThroughput());
        second.setThroughputCalculationState(first.getThroughputCalculationState());
        second.setDevices(new Array<>());
        return second;
    }
}
