/*
 * Lists the puzzle-area choices for a sorter: BIG, MEDIUM and SMALL wrap a puzzle area and take
 * its translatable name, while ALL carries only a generic all label.
 */
package com.dralevia.sandship.game.ui.refactored.puzzle.gallery.pages;

import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleArea;
import com.dralevia.sandship.runtime.ui.SorterEnum;

public enum PuzzleAreaSorter implements SorterEnum {

    BIG(PuzzleArea.BIG),
    MEDIUM(PuzzleArea.MEDIUM),
    SMALL(PuzzleArea.SMALL),
    ALL(new InternationalString(I18NKeys.PUZZLE_SORTER_ALL));

    /**
     * ALL never sets this, so getArea returns null for it.
     */
    private PuzzleArea area;
    private final InternationalString translatable;

    public PuzzleArea getArea() {
        return area;
    }

    /**
     * The label comes from the area itself, so the two always match.
     */
    PuzzleAreaSorter(PuzzleArea area) {
        this.area = area;
        translatable = area.getTranslatableName();
    }

    public InternationalString getTranslatable() {
        return translatable;
    }

    PuzzleAreaSorter(InternationalString translatable) {
        this.translatable = translatable;
    }
}
