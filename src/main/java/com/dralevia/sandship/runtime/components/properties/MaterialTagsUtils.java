/*
 * Pairs searchable material categories with a tag value from TagsLibrary and a translation key.
 * getTranslatableName builds a constant's InternationalString on the first request and keeps it in
 * a static map shared by all constants, so later calls return that same instance.
 */
package com.dralevia.sandship.runtime.components.properties;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.tags.TagsLibrary;

public enum MaterialTagsUtils {
    ORE(TagsLibrary.SEARCHABLE_TAGS_ORE, I18NKeys.SEARCHABLE_TAGS_ORE),
    PLATE(TagsLibrary.SEARCHABLE_TAGS_PLATE, I18NKeys.SEARCHABLE_TAGS_PLATE),
    ROD(TagsLibrary.SEARCHABLE_TAGS_ROD, I18NKeys.SEARCHABLE_TAGS_ROD),
    GAS(TagsLibrary.SEARCHABLE_TAGS_GAS, I18NKeys.SEARCHABLE_TAGS_GAS),
    LIQUID(TagsLibrary.SEARCHABLE_TAGS_LIQUID, I18NKeys.SEARCHABLE_TAGS_LIQUID),
    OIL(TagsLibrary.SEARCHABLE_TAGS_OIL, I18NKeys.SEARCHABLE_TAGS_OIL)
    ;

    public long getTag() {
        return tag;
    }

    /**
     * Filled lazily by getTranslatableName, with at most one entry per constant.
     */
    private transient static final ObjectMap<MaterialTagsUtils, InternationalString> cache = new ObjectMap<>();

    private long tag;
    private I18NKeys key;

    MaterialTagsUtils(long tag, I18NKeys key) {
        this.tag = tag;
        this.key = key;

    }

    public InternationalString getTranslatableName() {
        if(cache.containsKey(this)) {
            return cache.get(this);
        } else {
            InternationalString translatable =  new InternationalString(key);
            cache.put(this, translatable);
            return translatable;
        }
    }
}
