/*
 * Maps each sort option to its Sorter class. The enum stores classes, not instances, so no sorter
 * or sorter cache is created here.
 */
package com.dralevia.sandship.game.ui.refactored.sorters;

import com.dralevia.sandship.runtime.ui.SorterEnum;

public enum SorterType implements SorterEnum {
    LEVEL(LevelSorter.class),
    INDUSTRY(IndustrySorter.class),
    PRICE(PriceSorter.class),
    RARITY(RaritySorter.class),
    TYPE(TypeSorter.class),
    CAMPAIGN_DATE(CampaignDateSorter.class);

    private Class<? extends Sorter> sorterClass;

    public Class<? extends Sorter> getSorterClass() {
        return sorterClass;
    }

    SorterType(Class<? extends Sorter> sorterClass) {
        this.sorterClass = sorterClass;
    }
}
