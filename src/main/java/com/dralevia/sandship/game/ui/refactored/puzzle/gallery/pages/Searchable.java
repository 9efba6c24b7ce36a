/*
 * Marks a page that supplies the listener for its search box text field.
 */
package com.dralevia.sandship.game.ui.refactored.puzzle.gallery.pages;

import com.dralevia.sandship.game.ui.refactored.WidgetsLibrary;

public interface Searchable<T extends WidgetsLibrary.SearchBoxWidget.SearchBoxTextFieldListener> {
    T getSearchBoxListener();
}
