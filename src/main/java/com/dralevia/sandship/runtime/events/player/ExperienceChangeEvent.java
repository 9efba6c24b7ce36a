/*
 * Reports an experience change: the inherited amount and cap plus the level, which is exported
 * under the level field name. Two flags travel with it; only the level-up flag affects Firebase
 * propagation.
 */
package com.dralevia.sandship.runtime.events.player;

import com.dralevia.sandship.runtime.events.FirebaseEvent;
import com.dralevia.sandship.runtime.events.FirebaseField;

public class ExperienceChangeEvent extends ResourceChangeEvent implements FirebaseEvent {

    @FirebaseField(fieldName = "level")
    private int level;
    private boolean isLevelup;
    /**
     * Starts true; only setWithAnimation changes it, and the inherited reset leaves it as it was.
     */
    private boolean isWithAnimation = true;

    public ExperienceChangeEvent() {

    }

    public int getLevel () {
        return level;
    }

    public boolean isLevelup () {
        return isLevelup;
    }

    public void setLevelup (boolean levelup) {
        isLevelup = levelup;
    }

    public boolean isWithAnimation () {
        return isWithAnimation;
    }

    public void setWithAnimation (boolean withAnimation) {
        isWithAnimation = withAnimation;
    }

    /**
     * Adds one to the stored level: a stored level of 4 returns 5.
     */
    public int getLevelUI () {
        return level + 1;
    }

    /**
     * Sets amount and cap through the inherited set, then the level; the flags are left unchanged.
     */
    public void set (int amount, int cap, int level) {
        set(amount, cap);
        this.level = level;
    }

    @Override
    public boolean shouldPropagateToFirebase () {
        return isLevelup;
    }
}
