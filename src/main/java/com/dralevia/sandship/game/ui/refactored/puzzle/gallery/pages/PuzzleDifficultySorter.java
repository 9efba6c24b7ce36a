/*
 * Lists the difficulty choices for a sorter: EASY, MEDIUM and HARD wrap a puzzle difficulty and
 * take its translatable name, while ALL carries only a generic all label.
 */
package com.dralevia.sandship.game.ui.refactored.puzzle.gallery.pages;

import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleDifficulty;
import com.dralevia.sandship.runtime.ui.SorterEnum;

public enum PuzzleDifficultySorter implements SorterEnum {
    EASY(PuzzleDifficulty.EASY),
    MEDIUM(PuzzleDifficulty.MEDIUM),
    HARD(PuzzleDifficulty.HARD),
    ALL(new InternationalString(I18NKeys.PUZZLE_SORTER_ALL));


    /**
     * ALL never sets this, so getDifficulty returns null for it.
     */
    private PuzzleDifficulty difficulty;
    private final InternationalString translatable;

    public PuzzleDifficulty getDifficulty() {
        return difficulty;
    }

    /**
     * The label is taken from the difficulty, so each constant's name and difficulty match.
     */
    PuzzleDifficultySorter(PuzzleDifficulty difficulty) {
        this.difficulty = difficulty;
        translatable = difficulty.getTranslatableName();
    }

    public InternationalString getTranslatable() {
        return translatable;
    }

    PuzzleDifficultySorter(InternationalString translatable) {
        this.translatable = translatable;
    }
}
