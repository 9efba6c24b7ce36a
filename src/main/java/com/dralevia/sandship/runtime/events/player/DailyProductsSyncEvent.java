/*
 * Carries two integer identifiers, one for daily products and one for daily ad products, to
 * listeners of a sync.
 */
package com.dralevia.sandship.runtime.events.player;

import com.dralevia.sandship.runtime.events.Event;

public class DailyProductsSyncEvent extends Event {
    private int dailyProductsIdentifier;
    private int dailyAdProductsIdentifier;

    public DailyProductsSyncEvent () {
    }

    public int getDailyProductsIdentifier () {
        return dailyProductsIdentifier;
    }

    public int getDailyAdProductsIdentifier () {
        return dailyAdProductsIdentifier;
    }

    /**
     * The only setter assigns both identifiers together, so a sync event carries a pair from a
     * single call.
     */
    public void set (int dailyProductsIdentifier, int dailyAdProductsIdentifier) {
        this.dailyProductsIdentifier = dailyProductsIdentifier;
        this.dailyAdProductsIdentifier = dailyAdProductsIdentifier;
    }
}
