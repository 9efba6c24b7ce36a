package com.dralevia.sandship.runtime.components.properties;

import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.UICatalogue;

/**
 * Each target pairs a self-determined flag with its icon. BUILDING is the only one that is not
 * self-determined.
 */
public enum ConsumableTargetType  {
    /**
     * Tool that's used when opening contracts
     */
    CONTRACT(true, UICatalogue.Regions.Coreui.Icons.ICON_UI_CONTRACT_SLOT),

    /**
     * Tool that's used to build (place/remove/repair/boost) buildings
     */
    BUILDING(false, UICatalogue.Regions.Coreui.Icons.ICON_UI_BUILDINGS),

    /**
     * Generic tool, that's used on the whole board
     */
    GLOBAL(true, UICatalogue.Regions.Coreui.Icons.ICON_UI_GAME),

    /**
     * Tool, that's used by the ship
     */
    SHIP_VFX(true, UICatalogue.Regions.Coreui.Icons.ICON_UI_SANDSHIP),


    ;

    public boolean isSelfDetermined() {
        return isSelfDetermined;
    }

    public UIResourceDescriptor getIconDescriptor() {
        return iconDescriptor;
    }

    /**
     * if it's set to true, that means that opening contracts or anything else will use consumable specific logic to determine
     * which part to use
     */
    private boolean isSelfDetermined;

    private UIResourceDescriptor iconDescriptor;


    ConsumableTargetType(boolean isSelfDetermined, UIResourceDescriptor iconDescriptor) {
        this.isSelfDetermined = isSelfDetermined;
        this.iconDescriptor = iconDescriptor;
    }
}
