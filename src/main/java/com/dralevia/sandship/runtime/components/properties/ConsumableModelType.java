/*
 * Lists the consumable model kinds, each paired with a translatable display name.
 */
package com.dralevia.sandship.runtime.components.properties;

import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;

public enum ConsumableModelType {
    BUILDING(
            new InternationalString(I18NKeys.CONSUMABLE_TYPE_BUILDING_NAME)
    ), CONTRACT(
            new InternationalString(I18NKeys.CONSUMABLE_TYPE_CONTRACT_NAME)
    ), TRANSPORTER(
            new InternationalString(I18NKeys.CONSUMABLE_TYPE_TRANSPORTER_NAME)
    ),
    ;

    /**
     * Built once per constant when the enum initializes, so getName hands every caller the same
     * InternationalString instance.
     */
    private InternationalString name;

    public InternationalString getName() {
        return name;
    }

    ConsumableModelType(InternationalString name){
        this.name = name;
    }
}
