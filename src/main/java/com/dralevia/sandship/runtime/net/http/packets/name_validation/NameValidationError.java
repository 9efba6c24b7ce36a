/*
 * Lists the name-validation failures the client can show, each tied to a translation key, a font
 * style and a colour. It builds one centred InternationalLabel for each pair of error and NameType
 * when first asked. Labels are kept in a static two-level map keyed by error and then by NameType,
 * so repeated calls for the same pair return the same label object. Only the length-restriction
 * error also passes the name type's min and max into its label.
 */
package com.dralevia.sandship.runtime.net.http.packets.name_validation;

import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.enums.NameType;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;

public enum NameValidationError {
    NAME_JUST_TAKEN(I18NKeys.NAME_JUST_TAKEN, BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE),
    NAME_IS_TAKEN(I18NKeys.NAME_IS_TAKEN, BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE),
    NAME_IS_SHORT(I18NKeys.NAME_IS_SHORT, BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE),
    NAME_FORMAT(I18NKeys.NAME_FORMAT, BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE),
    NAME_REENTER(I18NKeys.NAME_REENTER, BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE),
    NAME_DOESNT_MATCH(I18NKeys.NAME_DOESNT_MATCH, BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE),
    /**
     * Uses the smaller font, and it is the only constant whose label is built with the extra min
     * and max arguments.
     */
    NAME_LENGTH_RESTRICTION(I18NKeys.NAME_LENGTH_RESTRICTION, BaseLabel.FontStyle.NEW_SIZE_24, Palette.MainUIColour.WHITE),
    ;
    /**
     * Shared by all constants and filled lazily by getSingletonInternationalLabelForNameType.
     * MultiKeyHashMap has no remove, so each label stays cached once it is built.
     */
    private static final transient MultiKeyHashMap<NameValidationError, NameType, InternationalLabel> cache = new MultiKeyHashMap<>();

    private final I18NKeys nameKey;
    private final BaseLabel.FontStyle fontStyle;
    private final Palette.MainUIColour color;

    public I18NKeys getNameKey() {
        return nameKey;
    }

    NameValidationError(I18NKeys nameKey,  BaseLabel.FontStyle fontStyle, Palette.MainUIColour color) {
        this.nameKey = nameKey;
        this.fontStyle = fontStyle;
        this.color = color;
    }

    /**
     * Returns the cached label for this error and nameType, or builds, centres and caches a new
     * one. Every caller gets the same instance, so any change one caller makes to the label is
     * seen by later callers.
     */
    public InternationalLabel getSingletonInternationalLabelForNameType(final NameType nameType) {

        // On a hit the stored label comes back as is. For example, asking for NAME_IS_TAKEN with
        // the same NameType twice builds a label on the first call and returns that exact object
        // on the second.
        if (cache.containsKey(this, nameType)) {
            return cache.get(this, nameType);
        }

        InternationalLabel internationalLabel = null;

        // NAME_LENGTH_RESTRICTION gets the name type's min and max as two extra label arguments.
        // Every other constant gets only the translatable name.
        switch (this) {
            case NAME_LENGTH_RESTRICTION: {
                internationalLabel = new InternationalLabel(fontStyle, color, nameKey, nameType.getTranslatableName(), nameType.getMin(), nameType.getMax());
                break;
            }
            default:
                internationalLabel = new InternationalLabel(fontStyle, color, nameKey, nameType.getTranslatableName());
                break;
        }

        // Alignment is set before caching, so labels returned from the hit path are already
        // centred.
        internationalLabel.setAlignment(Align.center);
        cache.put(this, nameType, internationalLabel);

        return internationalLabel;
    }

    /**
     * Two-level map from a key pair to a value, built from nested libGDX ObjectMaps. An inner map
     * is created on the first put for a given K1.
     */
    public static class MultiKeyHashMap<K1,K2,V> {
        private final ObjectMap<K1, ObjectMap<K2, V>> collection = new ObjectMap<>();

        /**
         * Reuses the inner map for key1, or creates and registers one. It returns whatever
         * ObjectMap.put returns for key2, which is the value it replaced or null.
         */
        public V put(K1 key1, K2 key2, V value) {

            final ObjectMap<K2, V> objectMap;
            if (collection.containsKey(key1)) {
                objectMap = collection.get(key1);
            } else {
                objectMap = new ObjectMap<>();
                collection.put(key1, objectMap);
            }

            return objectMap.put(key2, value);
        }

        /**
         * Returns false when either level lacks its key. A lookup never creates an inner map.
         */
        public boolean containsKey(K1 key1, K2 key2) {
            if (collection.containsKey(key1)) {
                return collection.get(key1).containsKey(key2);
            }
            return false;
        }

        /**
         * Returns null for an absent pair. Without containsKey, that cannot be told apart from a
         * stored null.
         */
        public V get(K1 key1, K2 key2) {
            if (collection.containsKey(key1)) {
                return collection.get(key1).get(key2);
            }
            return null;
        }
    }
}
