/*
 * Names puzzle difficulty levels with translation keys and maps a numeric score to a level. It
 * uses upper boundaries supplied at run time through injectDifficulties. The boundary map starts
 * empty, so injectDifficulties has to run before getDifficultyForFloat. Translated names are
 * cached per constant, as PuzzleArea does.
 */
package com.dralevia.sandship.runtime.net.http.packets.puzzle;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;

public enum PuzzleDifficulty {
    NONE(I18NKeys.PUZZLE_FILTER_NONE),
    EASY(I18NKeys.PUZZLE_FILTER_EASY),
    MEDIUM(I18NKeys.PUZZLE_FILTER_MEDIUM),
    HARD(I18NKeys.PUZZLE_FILTER_HARD),
    ;

    private static final transient ObjectMap<PuzzleDifficulty, InternationalString> cache = new ObjectMap<>();
    /**
     * Holds an upper bound for NONE, EASY and MEDIUM. HARD needs no entry because it is the
     * fallback.
     */
    private static transient ObjectMap<PuzzleDifficulty, Float> upperBoundaries = new ObjectMap<>();

    private final I18NKeys nameKey;

    PuzzleDifficulty(I18NKeys nameKey) {
        this.nameKey = nameKey;
    }

    /**
     * Checks bounds in ascending level order and returns the first level whose bound is strictly
     * greater than f. For example, with NONE 1, EASY 2 and MEDIUM 3, f = 2.5 returns MEDIUM and f
     * = 3 returns HARD. If the map lacks one of those three keys, get returns null and unboxing it
     * throws NullPointerException.
     */
    public static PuzzleDifficulty getDifficultyForFloat(float f) {
        if (f < upperBoundaries.get(NONE)) return NONE;
        if (f < upperBoundaries.get(EASY)) return EASY;
        if (f < upperBoundaries.get(MEDIUM)) return MEDIUM;
        return HARD;
    }

    /**
     * Replaces the map reference without copying, so later changes the caller makes to
     * newBoundaries affect lookups here.
     */
    public static void injectDifficulties(ObjectMap<PuzzleDifficulty, Float> newBoundaries) {
        upperBoundaries = newBoundaries;
    }

    /**
     * Works like PuzzleArea.getTranslatableName: build once per constant, then return the cached
     * object.
     */
    public InternationalString getTranslatableName() {
        if (cache.containsKey(this)) {
            return cache.get(this);
        }

        InternationalString internationalString = new InternationalString(nameKey);
        cache.put(this, internationalString);

        return internationalString;
    }
}
