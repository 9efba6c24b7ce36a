/*
 * Four data stick types, each pairing an integer value from 0 to 3 with an I18NKeys entry used to
 * label it.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.materials;

import com.dralevia.sandship.runtime.internationalization.I18NKeys;

public enum DataStickType {
    TYPE_1 (0, I18NKeys.DATASTICK), TYPE_2 (1, I18NKeys.DATATRIGON), TYPE_3 (2, I18NKeys.DATACYCLET), TYPE_4 (3, I18NKeys.DATAPENTAGON);

    private int value;
    private I18NKeys key;
    DataStickType (int value, I18NKeys key) {
        this.value = value;
        this.key = key;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns the localisation key given in the constant's declaration.
     */
    public I18NKeys getKeyTag () {
        return key;
    }
}
