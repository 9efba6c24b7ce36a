/*
 * Computes the crystal price for unlocking each market slot, and prints the first fifty prices.
 */
package com.dralevia.sandship.runtime.utilities.market;

import com.badlogic.gdx.math.MathUtils;

public class MarketSlotUnlockCalculator {

    public static int getCrystalsToUnlock(int marketID) {
        // IDs 0 to 5 clamp to exponent 0 and cost 3; ID 7 costs 2^2 + 2 = 6.
        return (int) Math.pow(2f, MathUtils.clamp(marketID - 5, 0, 100000)) + 2;
    }

    public static void main(String args[]) {
        for (int i = 0; i < 50; i++) {
            System.out.println(getCrystalsToUnlock(i));
        }
    }
}
