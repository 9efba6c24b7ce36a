/*
 * Carries the van count before and after a change, set together. For example, set(2, 3) makes
 * getPreviousVans return 2 and getCurrentVans return 3, a change of one.
 */
package com.dralevia.sandship.runtime.events.player.contract;

import com.dralevia.sandship.runtime.events.Event;

public class ContractVanChangeEvent extends Event {

    private int previousVans;

    private int currentVans;

    public ContractVanChangeEvent () {
    }

    public int getPreviousVans () {
        return previousVans;
    }

    public int getCurrentVans () {
        return currentVans;
    }

    public void set (int previousVans, int currentVans) {
        this.previousVans = previousVans;
        this.currentVans = currentVans;
    }
}
