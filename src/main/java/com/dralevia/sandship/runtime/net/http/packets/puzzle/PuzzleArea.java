/*
 * Names the three puzzle-area filter choices and builds one InternationalString per constant from
 * its translation key when first asked. The string is kept in a static map, so later calls return
 * the same object.
 */
package com.dralevia.sandship.runtime.net.http.packets.puzzle;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;

public enum PuzzleArea {
    SMALL(I18NKeys.PUZZLE_FILTER_SMALL),
    MEDIUM(I18NKeys.PUZZLE_FILTER_MEDIUM),
    BIG(I18NKeys.PUZZLE_FILTER_BIG)
    ;

    private static final transient ObjectMap<PuzzleArea, InternationalString> cache = new ObjectMap<>();

    private final I18NKeys nameKey;

    PuzzleArea(I18NKeys nameKey) {
        this.nameKey = nameKey;
    }

    /**
     * The first call for a constant creates and stores the string. Later calls return that stored
     * object, so SMALL, for example, hands out one shared instance each time.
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
