/*
 * Turns experience gains into level and leftover-experience pairs using the per-level XP costs in
 * GlobalGameSettings. The instance is a lazily created singleton. init must supply the settings
 * before any cost lookup, and clear drops them. addExperience goes through
 * levelUpMoreThanOneLevel, which carries surplus across as many level-ups as the gain covers and
 * stops at a cap. isChangingExp uses it to test whether one more point would change the state.
 */
package com.dralevia.sandship.runtime.utilities.exp;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.dralevia.sandship.runtime.components.modelcomponents.settings.GlobalGameSettings;

public final class ExperienceLevelCalculator {

    public static final int MAX_LEVEL = 19;
    public static final int MAX_LEVEL_IN_UI = 20;
    private static ExperienceLevelCalculator instance;

    {
        // The instance initializer records each new object as the singleton.
        instance = this;
    }


    private GlobalGameSettings globalGameSettings = null;

    private ExperienceLevelCalculator() {
    }

    public void init(GlobalGameSettings globalGameSettings) {
        this.globalGameSettings = globalGameSettings;
    }

    public void clear() {
        this.globalGameSettings = null;
    }

    public static ExperienceLevelCalculator getInstance() {
        if (instance == null) {
            instance = new ExperienceLevelCalculator();
        }

        return instance;
    }

    /**
     * Adds a single point with funnelLevel as the level cap. Returns false when that changes
     * nothing, for example when already capped.
     */
    public boolean isChangingExp(LevelExp levelExp, int funnelLevel, boolean campExp) {
        LevelExp addedExperience = addExperience(levelExp, 1, funnelLevel, campExp);
        // LevelExp compares by value, so a change in either level or exp counts.
        return !levelExp.equals(addedExperience);
    }

    public LevelExp addExperience(LevelExp levelExp, int toAdd, int funnelLevel , boolean campExp) {
        return levelUpMoreThanOneLevel(levelExp, toAdd, funnelLevel, campExp);
    }

    public int getRequiredExpForNextLevel(int level) {
        // The cost of reaching the next level is stored under level + 1, so at level 3 the
        // threshold is the entry for 4.
        return getRequiredExp(level + 1);
    }

    public int getRequiredExp(int level) {
        // A level with no configured cost throws, including a lookup past the last configured
        // level.
        if (!globalGameSettings.levelUpXpCostMap.containsKey(level)) {
            throw new GdxRuntimeException("Level: " + level + " not found in levelUpXpCostMap");
        }

        return globalGameSettings.levelUpXpCostMap.get(level);
    }

    /**
     * Use this method if you expect to only level up one level at the time
     */
    private LevelExp levelUpOnlyOneLevel(LevelExp initLevelExp, int toAdd, int funnelLevel) {
        int level = initLevelExp.getLevel();
        int exps = initLevelExp.getExp() + toAdd;

        int requiredExpForNextLevel = this.getRequiredExpForNextLevel(level);

        // At or above the cap, the result is pinned at that level with exp equal to the full
        // threshold.
        if (level >= funnelLevel) {
            return new LevelExp(level, requiredExpForNextLevel);
        }

        if (exps >= requiredExpForNextLevel) {
            level++;

            int newRequiredExpForNextLevel = this.getRequiredExpForNextLevel(level);

            int expAfterLevelUp = exps - requiredExpForNextLevel;

            // Leftover experience must stay below the following threshold; otherwise this path
            // throws instead of skipping a level.
            if (expAfterLevelUp >= newRequiredExpForNextLevel) {
                throw new GdxRuntimeException("Can't level up with more than one level at once");
            }

            return new LevelExp(level, exps - requiredExpForNextLevel);
        } else {
            return new LevelExp(level, exps);
        }
    }

    /**
     * Use this method if you expect or might level up more than one level at the time
     */
    private LevelExp levelUpMoreThanOneLevel(LevelExp initLevelExp, int toAdd, int funnelLevel, boolean campExp) {
        int level = initLevelExp.getLevel();
        int exps = initLevelExp.getExp() + toAdd;

        int requiredExpForNextLevel = this.getRequiredExpForNextLevel(level);

        // Camp experience is capped one level lower.
        if(campExp) {
             funnelLevel -= 1;
         }

        // Each pass pays the current threshold and raises the level. Example: if level 2 costs 100
        // and level 3 costs 150, level 1 with 240 exp becomes level 2 with 140, then stops because
        // 140 < 150.
        while (exps >= requiredExpForNextLevel) {
            exps -= requiredExpForNextLevel;
            level++;

            // Passing the cap undoes the last level-up and sets exp to that level's threshold. A
            // state already pinned there therefore comes back equal, and isChangingExp reports
            // false.
            if (level > funnelLevel) {
                level = level - 1;
                exps = requiredExpForNextLevel;
                break;
            }

            requiredExpForNextLevel = this.getRequiredExpForNextLevel(level);
        }

        return new LevelExp(level, exps);
    }

    public int getCampLeavingExp(int totalExp) {
        // Keeps 5% of the total, truncated toward zero: 1999 gives 99.
        return (int) (totalExp * 0.05f);
    }
}
