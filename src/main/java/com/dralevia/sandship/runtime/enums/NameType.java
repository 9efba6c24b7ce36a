/*
 * Pairs each user-entered name kind with its label key, a validation regex and its length limits,
 * where min and max repeat the regex's quantifier bounds. getTranslatableName builds one
 * InternationalString per constant on first request and caches it in a static map, so later calls
 * return that same instance.
 */
package com.dralevia.sandship.runtime.enums;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;

/**
 * User facing name types for input validation and presentation
 * after validation
 */
public enum NameType {

    /**
     * Letters, digits and underscore only; a guild name needs 3 to 20 characters and a username 5
     * to 20.
     */
    GUILD_NAME(I18NKeys.GUILD_NAME, "^[a-zA-Z0-9_]{3,20}$", 3, 20),
    USERNAME(I18NKeys.USERNAME, "^[a-zA-Z0-9_]{5,20}$", 5, 20),
    ;

    private final I18NKeys nameKey;
    private final String regex;
    private final int min;
    private final int max;

    public I18NKeys getNameKey() {
        return nameKey;
    }

    public String getRegex() {
        return regex;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    NameType(I18NKeys nameKey, String regex, int min, int max) {
        this.nameKey = nameKey;
        this.regex = regex;
        this.min = min;
        this.max = max;
    }

    private transient final static ObjectMap<NameType, InternationalString> cache = new ObjectMap<>();

    public InternationalString getTranslatableName() {
        if(cache.containsKey(this)) return cache.get(this);
        InternationalString string = new InternationalString(nameKey);
        cache.put(this, string);
        return string;
    }

}
