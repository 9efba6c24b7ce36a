/*
 * Exposes a page's listener for value changes of the difficulty criteria button.
 */
package com.dralevia.sandship.game.ui.refactored.puzzle.gallery.pages;

import com.dralevia.sandship.game.ui.refactored.puzzle.gallery.PuzzleSearchWidget;

public interface DifficultyFilter<T extends PuzzleSearchWidget.CriteriaButton.ButtonListener> {
    T getDifficultyButtonListener();
}
