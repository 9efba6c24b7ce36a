package com.dralevia.sandship.server;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingType;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.gameactions.PlayerActions;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.net.http.packets.eventdata.BlueprintCreatedData;
import com.dralevia.sandship.runtime.net.http.packets.eventdata.LoadedPuzzleData;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleRequest;
import com.dralevia.sandship.runtime.persistence.Persist;
import com.dralevia.sandship.runtime.transport.WarehouseType;

import java.util.UUID;

/**
 * Part of the game server stand-in (see GameServer): the puzzle building's and the blueprints' actions. A
 * submitted puzzle is uploaded to the server's puzzles (PuzzleArea) under the user; a load answers
 * LoadedPuzzleData with the puzzle asked for, the user's current one, or the next they have not
 * completed or skipped, and with none when there is no such puzzle (the client then has no more puzzles); a
 * load or a reset lays the puzzle out in the user's puzzle building. A created blueprint gets its ID and comes back as BlueprintCreatedData.
 */
final class PuzzleActions {
    private PuzzleActions() {
    }

    static void register(ActionHandlers handlers) {
        handlers.on(PlayerActions.PuzzleSubmitAction.class, PuzzleActions::submit);
        handlers.on(PlayerActions.PuzzleSyncAction.class, (action, player) -> {
            player.user.setActiveEditingPuzzle(action.getPuzzleData());
            player.user.setPuzzleBuildingCreationState(action.getPuzzleBuildingCreationState());
        });
        handlers.on(PlayerActions.PuzzleResetAction.class, (action, player) -> {
            player.user.setCurrentPuzzle(action.getPuzzleData());
            layOut(player, action.getPuzzleData());
        });
        handlers.on(PlayerActions.PuzzleOpenedAction.class, (action, player) -> player.user.setPuzzleOpened(true));
        handlers.on(PlayerActions.LoadFirstPuzzleAction.class, (action, player) ->
                load(player, player.user.getCurrentPuzzle() != null ? player.user.getCurrentPuzzle() : next(player)));
        handlers.on(PlayerActions.LoadNextPuzzleAction.class, (action, player) -> load(player, next(player)));
        handlers.on(PlayerActions.SkipCurrentPuzzleAction.class, (action, player) -> {
            if (player.user.getCurrentPuzzle() != null) {
                player.user.getSkippedPuzzleIds().add(player.user.getCurrentPuzzle().getPuzzleID());
            }
            load(player, next(player));
        });
        handlers.on(PlayerActions.PuzzleLoadByIdAction.class, (action, player) -> load(player, puzzle(player, action.getPuzzleID())));
        handlers.on(PlayerActions.ClaimCompletedPuzzleAction.class, PuzzleActions::claim);
        handlers.on(PlayerActions.CreatorYikPointsClaimAction.class, (action, player) -> {
            player.user.setYikPoints(player.user.getYikPoints() + player.user.getUnclaimedYikPoints());
            player.user.setUnclaimedYikPoints(0);
        });
        handlers.on(PlayerActions.BlueprintCreateAction.class, (action, player) -> {
            UserGameDataPacket.BlueprintData blueprint = action.getBlueprintData();
            blueprint.setBlueprintID(UUID.randomUUID().toString());
            blueprint.setOwnerMongoID(player.uid);
            player.user.getCreatedBlueprints().add(blueprint);
            player.answer(new BlueprintCreatedData(blueprint));
        });
        handlers.on(PlayerActions.BlueprintDeleteAction.class, (action, player) -> player.user.getCreatedBlueprints().removeValue(blueprint(player, action), true));
        handlers.on(PlayerActions.BlueprintUpdateAction.class, (action, player) -> blueprint(player, action).setIconResourceID(action.getIconResourceID()));
    }

    private static void submit(PlayerActions.PuzzleSubmitAction action, PlayerState player) {
        PuzzleRequest.PuzzleData puzzle = action.getPuzzleData();
        if (puzzle.getPuzzleID() == null) {
            puzzle.setPuzzleID(UUID.randomUUID().toString());
        }
        puzzle.setOwnerMongoID(player.uid);
        puzzle.setOwnerName(player.user.getUsername());
        puzzle.setSubmitted(true);
        player.server.puzzles.addPuzzle(puzzle);
        player.user.getCreatedPuzzleIds().add(puzzle.getPuzzleID());
        player.user.setUnixTimeOfLastPuzzleSubmissionMS(System.currentTimeMillis());
        player.user.setActiveEditingPuzzle(null);
    }

    /** The puzzle's rewards go to the solver, its yik points to its creator to claim. */
    private static void claim(PlayerActions.ClaimCompletedPuzzleAction action, PlayerState player) {
        PuzzleRequest.PuzzleData puzzle = puzzle(player, action.getPuzzleID());
        player.user.getCompletedPuzzleIds().add(action.getPuzzleID());
        player.user.getClaimedPuzzleIds().add(action.getPuzzleID());
        if (puzzle == null) {
            return;
        }
        player.user.setCrystals(player.user.getCrystals() + puzzle.getCrystalReward());
        for (ObjectMap.Entry<ComponentID, Integer> resource : puzzle.getRewardResources()) {
            player.warehouse().putMaterial(resource.key, resource.value, WarehouseType.PERMANENT);
        }
        puzzle.getPuzzleStats().setSolvedCount(puzzle.getPuzzleStats().getSolvedCount() + 1);
        for (UserGameDataPacket other : player.server.users()) {
            if (other.getUserData().getUserDbId() != null && other.getUserData().getUserDbId().equals(puzzle.getOwnerMongoID())) {
                other.getUserData().setUnclaimedYikPoints(other.getUserData().getUnclaimedYikPoints() + puzzle.getYikRewardForSolving());
            }
        }
    }

    private static void load(PlayerState player, PuzzleRequest.PuzzleData puzzle) {
        player.user.setCurrentPuzzle(puzzle);
        if (puzzle != null) {
            puzzle.getPuzzleStats().setPlayedCount(puzzle.getPuzzleStats().getPlayedCount() + 1);
        }
        layOut(player, puzzle);
        player.answer(new LoadedPuzzleData(puzzle));
    }

    /**
     * The user's puzzle building takes the puzzle's size and a copy of its devices, as the client lays the
     * puzzle out in it (PlayerController.loadPuzzleIntoBuilding) with no device actions: the solver's device
     * actions change that layout, and a start simulates it.
     */
    private static void layOut(PlayerState player, PuzzleRequest.PuzzleData puzzle) {
        if (puzzle == null) {
            return;
        }
        Persist.Persistor persistor = Persist.instance().getPersistor();
        for (UserGameDataPacket.BuildingData building : player.user.getBuildings()) {
            BuildingModel model = (BuildingModel) player.components.engineReference(building.getEngineComponent()).modelComponent;
            if (model.getBuildingStats().getBuildingType() == BuildingType.PUZZLE) {
                building.setInsideSize(new Size(puzzle.getSize().getWidth(), puzzle.getSize().getHeight()));
                building.setDevices(new Array<>());
                for (UserGameDataPacket.BuildingDeviceData device : puzzle.getDevices()) {
                    building.getDevices().add((UserGameDataPacket.BuildingDeviceData) persistor.fromBytes(
                            UserGameDataPacket.BuildingDeviceData.class, persistor.toBytes(device)));
                }
            }
        }
    }

    private static PuzzleRequest.PuzzleData next(PlayerState player) {
        UserGameDataPacket.UserData user = player.user;
        for (PuzzleRequest.PuzzleData puzzle : player.server.puzzles.all()) {
            String id = puzzle.getPuzzleID();
            boolean own = player.uid.equals(puzzle.getOwnerMongoID());
            boolean current = user.getCurrentPuzzle() != null && id.equals(user.getCurrentPuzzle().getPuzzleID());
            if (!own && !current && !user.getCompletedPuzzleIds().contains(id, false) && !user.getSkippedPuzzleIds().contains(id, false)) {
                return puzzle;
            }
        }
        return null;
    }

    private static PuzzleRequest.PuzzleData puzzle(PlayerState player, String puzzleID) {
        for (PuzzleRequest.PuzzleData puzzle : player.server.puzzles.all()) {
            if (puzzle.getPuzzleID().equals(puzzleID)) {
                return puzzle;
            }
        }
        return null;
    }

    private static UserGameDataPacket.BlueprintData blueprint(PlayerState player, PlayerActions.BaseBlueprintIdAction action) {
        Array<UserGameDataPacket.BlueprintData> blueprints = player.user.getCreatedBlueprints();
        for (UserGameDataPacket.BlueprintData blueprint : blueprints) {
            if (blueprint.getBlueprintID().equals(action.getBlueprintID())) {
                return blueprint;
            }
        }
        throw new IllegalStateException("no blueprint " + action.getBlueprintID());
    }
}
