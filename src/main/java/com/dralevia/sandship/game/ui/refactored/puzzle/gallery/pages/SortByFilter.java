/*
 * Marks a page that supplies the listener for its sort-by criteria button.
 */
package com.dralevia.sandship.game.ui.refactored.puzzle.gallery.pages;

import com.dralevia.sandship.game.ui.refactored.puzzle.gallery.PuzzleSearchWidget;

public interface SortByFilter<T extends PuzzleSearchWidget.CriteriaButton.ButtonListener> {
    T getSortByButtonListener();
}
