/*
 * Lists the columns of the puzzle gallery table, pairing each with the I18N key of its header text
 * and a width that callers can set at runtime.
 */
package com.dralevia.sandship.game.ui.refactored.puzzle.gallery;

import com.dralevia.sandship.runtime.internationalization.I18NKeys;

public enum PuzzleColumnType {
    TITLE(I18NKeys.PUZZLE_LIST_HEADER_TITLE),
    AUTHOR(I18NKeys.PUZZLE_LIST_HEADER_AUTHOR),
    SOLVED_PLAYED(I18NKeys.PUZZLE_LIST_HEADER_SOLVED_PLAYER),
    RATING(I18NKeys.PUZZLE_LIST_HEADER_RATING),
    CREATED(I18NKeys.PUZZLE_LIST_HEADER_CREATED);

    private I18NKeys key;
    /**
     * One value per constant, shared by every row; rows read it when built and again in their
     * updateLayout, so setting it alone does not resize existing cells.
     */
    float width;

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public I18NKeys getKey() {
        return key;
    }

    PuzzleColumnType(I18NKeys key) {
        this.key = key;
    }
}
