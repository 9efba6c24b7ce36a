package com.dralevia.sandship.game.ui.refactored.puzzle.gallery;

import static com.dralevia.sandship.GuestSession.settle;
import static com.dralevia.sandship.GuestSession.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.GuestSession;
import com.dralevia.sandship.SecondPlayer;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.puzzle.gallery.pages.AllPuzzlesPage;
import com.dralevia.sandship.host.Session;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.gameactions.PlayerActions;
import com.dralevia.sandship.runtime.net.http.packets.BatchGameEventPacket;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.net.http.packets.data.PagingData;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleDifficulty;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleRequest;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.packets.PuzzleOwnPuzzlesSearchRequest;
import com.dralevia.sandship.runtime.persistence.Persist;
import com.dralevia.sandship.runtime.transport.requirements.puzzlerequirements.PuzzleThroughputRequirement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Puzzles: a second player uploads the puzzle they made; the player finds it in their puzzle
 * workshop's gallery, plays it (it loads into the workshop), solves it by starting the workshop and likes it.
 */
@RunWith(RobolectricTestRunner.class)
public class PuzzleGalleryTest {

    @Test
    public void anUploadedPuzzleIsFoundPlayedAndLiked() throws Exception {
        Session session = GuestSession.returning(user -> {
            // A ship one size up, with a puzzle workshop beside the first building.
            user.setShipLevel(2);
            Persist.Persistor persistor = Persist.instance().getPersistor();
            UserGameDataPacket.BuildingData workshop = (UserGameDataPacket.BuildingData) persistor.fromBytes(
                    UserGameDataPacket.BuildingData.class, persistor.toBytes(user.getBuildings().first()));
            workshop.setEngineComponent(ComponentIDLibrary.EngineComponents.PUZZLEBUILDINGEC);
            workshop.setBuildingUniqueId("puzzle-workshop");
            workshop.setPosition(new Position(2, 0));
            user.getBuildings().add(workshop);
            user.getUnlockedBuildings().add(ComponentIDLibrary.EngineComponents.PUZZLEBUILDINGEC);
        });
        try {
            // The login's config gives the difficulty bounds by which the gallery names a puzzle's difficulty (a new puzzle, 0, has none).
            assertEquals(PuzzleDifficulty.NONE, PuzzleDifficulty.getDifficultyForFloat(0));
            SecondPlayer creator = new SecondPlayer();
            submitSandSorter(creator);

            Sandship.API().UIController().Dialogs().showPuzzleGallery();
            until(session, "Sand Sorter");
            settle(session);
            assertTrue(session.tap("PLAY"));
            until(session, () -> "Sand Sorter".equals(current().getName()));
            assertEquals(1, Sandship.API().Ship().getPuzzleBuildingController().getBuilding().getModelComponent().getPuzzleRequirements().size);
            // Once the server's answer to the load has laid the puzzle out again, the started workshop's
            // throughput from the server meets the puzzle's goal.
            settle(session);
            Sandship.API().Ship().getPuzzleBuildingController().startExecution();
            until(session, () -> Sandship.API().Player().getPuzzleProvider().isCurrentPuzzleCompleted());

            Sandship.API().UIController().Dialogs().showPuzzleGallery();
            settle(session);
            assertTrue(session.tap("ALL"));
            settle(session);
            assertTrue(session.tap("Sand Sorter"));
            settle(session);
            // The row's vote up.
            assertTrue(session.tap("icon-ui-vote-up"));
            until(session, () -> likes(creator) == 1);
        } finally {
            session.stop();
        }
    }

    /** A search changed again before the answer to the one before it came lists what the last search found, and nothing of the one before. */
    @Test
    public void aSearchChangedWhileTheOneBeforeLoadsListsOnlyItsOwnFinds() throws Exception {
        Session session = GuestSession.returning(user -> { });
        try {
            submitSandSorter(new SecondPlayer());
            Sandship.API().UIController().Dialogs().showPuzzleGallery();
            settle(session);
            assertTrue(session.tap("ALL"));
            until(session, "Sand Sorter");
            settle(session);
            AllPuzzlesPage all = find(Sandship.API().UIController().Dialogs().getPuzzleGalleryScreen(), AllPuzzlesPage.class);
            all.getSearchBoxListener().textFieldChanged("Sand");
            all.getSearchBoxListener().textFieldChanged("Sea Salt");
            settle(session);
            settle(session);
            assertEquals(0, rows(all));
        } finally {
            session.stop();
        }
    }

    /** What the creator's client sends when they submit their puzzle, the Sand Sorter. */
    private static void submitSandSorter(SecondPlayer creator) throws IOException {
        PuzzleRequest.PuzzleData puzzle = new PuzzleRequest.PuzzleData();
        puzzle.setName("Sand Sorter");
        puzzle.setDescription("Get raw iron to the exporter");
        puzzle.setSize(new Size(4, 4));
        // A synthesizer of raw iron, belted to the exporter.
        puzzle.setDevices(new Array<>());
        ComponentID[] line = {ComponentIDLibrary.EngineComponents.SUBSTANCECREATOREC, ComponentIDLibrary.EngineComponents.CONVEYOREC,
                ComponentIDLibrary.EngineComponents.CONVEYOREC, ComponentIDLibrary.EngineComponents.OUTPUTCONTAINEREC};
        for (int x = 0; x < line.length; x++) {
            UserGameDataPacket.BuildingDeviceData device = new UserGameDataPacket.BuildingDeviceData();
            device.setEngineComponent(line[x]);
            device.setOrientation(Orientation.EAST);
            device.getPosition().set(x, 0);
            puzzle.getDevices().add(device);
        }
        puzzle.getDevices().first().setSubstanceDeviceECID(ComponentIDLibrary.EngineComponents.MATERIALIRONRAWEC);
        PuzzleThroughputRequirement iron = new PuzzleThroughputRequirement();
        iron.setComponentID(ComponentIDLibrary.EngineComponents.MATERIALIRONRAWEC);
        iron.setMinThroughput(0.1f);
        puzzle.getPuzzleBuildingRequirements().add(iron);
        PlayerActions.PuzzleSubmitAction submit = new PlayerActions.PuzzleSubmitAction();
        submit.setPuzzleData(puzzle);
        BatchGameEventPacket batch = new BatchGameEventPacket();
        batch.getBatchGameEvents().add(submit);
        batch.setNextPacketID();
        creator.send(batch);
    }

    /** The first actor of this type in the tree under this one. */
    private static <T extends Actor> T find(Actor actor, Class<T> type) {
        if (type.isInstance(actor)) {
            return type.cast(actor);
        }
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                T found = find(child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** How many puzzle rows the tree under this actor holds. */
    private static int rows(Actor actor) {
        int count = actor instanceof PuzzlesPageRowWidget ? 1 : 0;
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                count += rows(child);
            }
        }
        return count;
    }

    private static PuzzleRequest.PuzzleData current() {
        PuzzleRequest.PuzzleData current = Sandship.API().Player().getPuzzleProvider().getCurrentPuzzle();
        return current == null ? new PuzzleRequest.PuzzleData() : current;
    }

    /** The likes of the creator's puzzle, as their own puzzles list shows them. */
    private static int likes(SecondPlayer creator) {
        PuzzleOwnPuzzlesSearchRequest own = new PuzzleOwnPuzzlesSearchRequest();
        own.setPagingData(new PagingData(0, 10));
        try {
            return creator.send(own).getData().getData().first().getPuzzleStats().getLikes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
