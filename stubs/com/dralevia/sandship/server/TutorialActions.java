package com.dralevia.sandship.server;

import com.badlogic.gdx.utils.ObjectIntMap;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.gameactions.PlayerActions;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.transport.WarehouseType;

/**
 * Part of the game server stand-in (see GameServer): the tutorials' actions. A completed stage stores the
 * next stage as the one the tutorial resumes at on the next login (GameScreen starts it at the stored stage).
 */
final class TutorialActions {
    private TutorialActions() {
    }

    static void register(ActionHandlers handlers) {
        handlers.on(PlayerActions.TutorialStageCompleteAction.class, TutorialActions::stageComplete);
        handlers.on(PlayerActions.IntroWatchCompleteAction.class, (action, player) -> player.user.setIntroWatched(action.isIntroWatched()));
        handlers.on(PlayerActions.PuzzleTutorialCompleteAction.class,
                (action, player) -> player.user.setPuzzleTutorialCompleted(action.isPuzzleTutorialCompleted()));
        handlers.on(PlayerActions.AddMaterialForTutorialAction.class, TutorialActions::addMaterial);
    }

    private static void stageComplete(PlayerActions.TutorialStageCompleteAction action, PlayerState player) {
        UserGameDataPacket.UserData user = player.user;
        int next = action.getStageCompleted() + 1;
        boolean completed = action.isTutorialCompleted();
        switch (action.getTutorialType()) {
            case MAINTUTORIAL:
                user.setTutorialStage(next);
                user.setCompletedTutorial(user.isCompletedTutorial() || completed);
                break;
            case TRANSFORMTUTORIAL:
                user.setTransformTutorialStage(next);
                user.setCompletedTransformTutorial(user.isCompletedTransformTutorial() || completed);
                break;
            case CRAFTINGTUTORIAL:
                user.setCraftingTutorialStage(next);
                user.setCraftingTutorialCompleted(user.isCraftingTutorialCompleted() || completed);
                break;
            case EXTRUDERTUTORIAL:
                user.setExtruderTutorialStage(next);
                user.setExtruderTutorialCompleted(user.isExtruderTutorialCompleted() || completed);
                break;
            case SHAPERTUTORIAL:
                user.setShaperTutorialStage(next);
                user.setShaperTutorialCompleted(user.isShaperTutorialCompleted() || completed);
                break;
            default:
                // The delete and smart notification tutorials keep no stage in the user's data.
                break;
        }
    }

    /** The materials the tutorial gave the player for its blueprint go into their permanent warehouse too. */
    private static void addMaterial(PlayerActions.AddMaterialForTutorialAction action, PlayerState player) {
        for (ObjectIntMap.Entry<ComponentID> material : action.getMaterialsMap()) {
            player.warehouse().putMaterial(material.key, material.value, WarehouseType.PERMANENT);
        }
    }
}
