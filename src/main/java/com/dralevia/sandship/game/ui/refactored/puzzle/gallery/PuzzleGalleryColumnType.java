/*
 * Describes the columns a puzzle gallery page can show. Each constant holds a header text key, a
 * horizontal-growth flag and up to two icon descriptors, read through the getters, with no setters
 * to change them. Three static arrays group the constants for the all-puzzles, top-creators and
 * my-puzzles pages, and one constant may sit in several arrays.
 */
package com.dralevia.sandship.game.ui.refactored.puzzle.gallery;

import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public enum PuzzleGalleryColumnType {
    TITLE(I18NKeys.PUZZLE_LIST_HEADER_TITLE, true),
    AUTHOR(I18NKeys.PUZZLE_LIST_HEADER_AUTHOR, true),
    SOLVED_PLAYED(I18NKeys.PUZZLE_LIST_HEADER_SOLVED_PLAYER),
    RANK(I18NKeys.PUZZLE_LIST_HEADER_RANK),
    CREATED(I18NKeys.PUZZLE_LIST_HEADER_CREATED),
    CREATOR_NAME_LEVEL(I18NKeys.PUZZLE_LIST_HEADER_CREATOR_LEVEL, true),
    CREATOR_PUZZLES(I18NKeys.PUZZLE_LIST_HEADER_CREATOR_PUZZLES),
    CREATOR_RATING(I18NKeys.PUZZLE_LIST_HEADER_CREATOR_RATING),
    /**
     * Carries both a text key and an icon, and does not grow horizontally.
     */
    CREATOR_YIK(I18NKeys.PUZZLE_LIST_HEADER_CREATOR_YIK, UICatalogue.Regions.Coreui.Icons.ICON_UI_YIK),
    PLAYED(I18NKeys.PUZZLE_LIST_HEADER_PLAYED),
    /**
     * Has no text key, so getKey returns null; its header data is the vote-up and vote-down icon
     * pair.
     */
    LIKES_DISLIKES(UICatalogue.Regions.Coreui.Icons.ICON_UI_VOTE_UP, UICatalogue.Regions.Coreui.Icons.ICON_UI_VOTE_DOWN),
    DIFFICULTY(I18NKeys.PUZZLE_LIST_HEADER_DIFFICULTY);

    public static final PuzzleGalleryColumnType[]  ALL_PUZZLES_PAGE_COLUMNS = {
            TITLE,
            AUTHOR,
            SOLVED_PLAYED,
            RANK,
            CREATED
    };

    public static final PuzzleGalleryColumnType[] TOP_CREATORS_PAGE_COLUMNS = {
            CREATOR_NAME_LEVEL,
            CREATOR_PUZZLES,
            CREATOR_RATING,
            CREATOR_YIK
    };

    public static final PuzzleGalleryColumnType[] MY_PUZZLES_PAGE_COLUMNS = {
            TITLE,
            SOLVED_PLAYED,
            RANK,
            LIKES_DISLIKES,
            DIFFICULTY,
            CREATOR_YIK
    };

    private I18NKeys key;
    /**
     * False for every constant except TITLE, AUTHOR and CREATOR_NAME_LEVEL, the only ones passing
     * true.
     */
    private boolean isGrowingByX;

    /**
     * Set only for CREATOR_YIK and LIKES_DISLIKES; null for every other constant.
     */
    private UIResourceDescriptor descriptor;
    /**
     * Only LIKES_DISLIKES sets this; it stays null for all other constants.
     */
    private UIResourceDescriptor secondDescriptor;

    public I18NKeys getKey() {
        return key;
    }

    public boolean isGrowingByX() {
        return isGrowingByX;
    }

    public UIResourceDescriptor getDescriptor() {
        return descriptor;
    }

    /**
     * Returns the second icon, the vote-down image for LIKES_DISLIKES and null for the rest.
     */
    public UIResourceDescriptor getDescriptor2() {
        return secondDescriptor;
    }

    /**
     * Used by constants with only a header text key, which get no growth and no icons.
     */
    PuzzleGalleryColumnType(I18NKeys key) {
        this.key = key;
        this.isGrowingByX = false;
    }

    PuzzleGalleryColumnType(I18NKeys key, boolean isGrowingByX) {
        this.key = key;
        this.isGrowingByX = isGrowingByX;
    }

    PuzzleGalleryColumnType(I18NKeys key, UIResourceDescriptor descriptor) {
        this.key = key;
        this.descriptor = descriptor;
    }

    PuzzleGalleryColumnType(I18NKeys key, boolean isGrowingByX, UIResourceDescriptor descriptor) {
        this.key = key;
        this.isGrowingByX = isGrowingByX;
        this.descriptor = descriptor;
    }

    /**
     * Leaves key null and isGrowingByX false, so the column is described by its two icons alone.
     */
    PuzzleGalleryColumnType(UIResourceDescriptor descriptor, UIResourceDescriptor secondDescriptor) {
        this.descriptor = descriptor;
        this.secondDescriptor = secondDescriptor;
    }
}
