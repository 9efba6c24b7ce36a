package com.dralevia.sandship.runtime.componentParsers.util;

import com.badlogic.gdx.utils.IntIntMap;
import com.dralevia.sandship.runtime.utilities.color.InkColour;

/**
 * Cached for ad rewards, used to quickly get the amount of ink bottles that the ad will give
 * based on the ink amount
 *
 */
public class AdRewardInkAmountUtil {

    /**
     * Holds each ink id's tier after its first lookup so InkColour is queried once per id.
     */
    private static IntIntMap inkDataCache = new IntIntMap();

    public static int getRewardInkAmount(int inkAmount, int inkID) {
        if (!inkDataCache.containsKey(inkID)) {
            inkDataCache.put(inkID, InkColour.getTierForId(inkID));
        }
        // Integer division drops the remainder: an ink amount of 250 with a tier of 3 gives 83.
        return inkAmount / inkDataCache.get(inkID, 0);

    }


}
