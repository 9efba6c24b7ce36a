package com.dralevia.sandship.game.ui.refactored.contracts.panelwidgets;

import com.esotericsoftware.spine.AnimationState;
import com.dralevia.sandship.game.Sandship;

/**
 * Listens on a chest skeleton: once its "opening" animation has played to the end, the full-screen
 * container starts revealing the chest's cards. A skipped opening is interrupted, never completed,
 * so the skip path alone starts the reveal then.
 */
public class ChestStateAnimationListener extends AnimationState.AnimationStateAdapter {

    @Override
    public void complete(AnimationState.TrackEntry entry) {
        if (entry.getAnimation().getName().equalsIgnoreCase("opening")) {
            Sandship.API().UIController().Dialogs().getFullScreenChestContainer().startReveal();
        }
    }
}
