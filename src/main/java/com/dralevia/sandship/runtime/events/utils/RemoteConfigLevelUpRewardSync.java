/*
 * Event carrying two level-up reward settings, a minimum level and a coin refund fraction, which
 * are always written together by set.
 */
package com.dralevia.sandship.runtime.events.utils;

import com.dralevia.sandship.runtime.events.Event;

public class RemoteConfigLevelUpRewardSync extends Event {

    private int levelUpRewardMinLevel;
    private float levelUpRewardCoinRefundFraction;


    public int getLevelUpRewardMinLevel() {
        return levelUpRewardMinLevel;
    }

    public float getLevelUpRewardCoinRefundFraction() {
        return levelUpRewardCoinRefundFraction;
    }

    /**
     * Stores both values without checks, so any limit on the level or the fraction is up to the
     * code that fills or reads them.
     */
    public void set(int levelUpRewardMinLevel, float levelUpRewardCoinRefundFraction) {
        this.levelUpRewardMinLevel = levelUpRewardMinLevel;
        this.levelUpRewardCoinRefundFraction = levelUpRewardCoinRefundFraction;
    }
}
