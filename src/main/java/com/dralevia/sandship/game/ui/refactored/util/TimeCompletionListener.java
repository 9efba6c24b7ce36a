package com.dralevia.sandship.game.ui.refactored.util;

/**
 * Callback for the end of a countdown; it carries no data.
 */
public interface TimeCompletionListener {

    /**
     * Called when countdown completes;
     */
    void onComplete();

}
