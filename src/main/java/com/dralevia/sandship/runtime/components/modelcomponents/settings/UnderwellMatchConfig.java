/*
 * Stores match tuning values: a list of enemy spawn entries, multipliers for health, damage,
 * attack rate and movement speed, and two coefficients named for kill count and time survived.
 * Every multiplier and coefficient defaults to 1.0, and the list starts empty. Outside code can
 * only read these values through the getters, and they change only through set(), which rebuilds
 * the spawn list entry by entry.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.settings;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;

public class UnderwellMatchConfig extends ModelComponent {

    /**
     * The getter hands out this live array, so callers that add or remove entries change this
     * config directly.
     */
    @EditorProperty(description = "spawn config array", name = "spawnConfigArray")
    private Array<EnemySpawnConfig> spawnConfigArray = new Array<>();

    @EditorProperty(description = "health multiplier", name = "healthMultiplier")
    private float healthMultiplier = 1.0f;

    @EditorProperty(description = "damage multiplier", name = "damageMultiplier")
    private float damageMultiplier = 1.0f;

    @EditorProperty(description = "attack rate multiplier", name = "attackRateMultiplier")
    private float attackRateMultiplier = 1.0f;

    @EditorProperty(description = "movement speed multiplier", name = "movementSpeedMultiplier")
    private float movementSpeedMultiplier = 1.0f;

    @EditorProperty(description = "kill Count Coefficient", name = "killCountCoefficient")
    private float killCountCoefficient = 1.0f;

    @EditorProperty(description = "Time Survived Coefficient", name = "timeSurvivedCoefficient")
    private float timeSurvivedCoefficient = 1.0f;


    public Array<EnemySpawnConfig> getSpawnConfigArray() {
        return spawnConfigArray;
    }

    public float getHealthMultiplier() {
        return healthMultiplier;
    }

    public float getDamageMultiplier() {
        return damageMultiplier;
    }

    public float getAttackRateMultiplier() {
        return attackRateMultiplier;
    }

    public float getMovementSpeedMultiplier() {
        return movementSpeedMultiplier;
    }

    public float getKillCountCoefficient() {
        return killCountCoefficient;
    }

    public float getTimeSurvivedCoefficient() {
        return timeSurvivedCoefficient;
    }

    /**
     * The parent state and model check come first; the cast that follows throws ClassCastException
     * for a component of another class.
     */
    @Override
    public <T extends Component> T set(T other) {
        super.set(other);
        Component.compatibleModelCheck(other, this);

        UnderwellMatchConfig matchConfig = (UnderwellMatchConfig) other;

        // Clearing first makes set() replace the list; without it, each call would append the
        // source's entries again, so calling it twice would double them.
        spawnConfigArray.clear();
        for (EnemySpawnConfig spawnConfigs : matchConfig.spawnConfigArray) {

            // Builds a new entry with copy() and fills it from the source entry with set(),
            // instead of adding the source's own object to this array.
            EnemySpawnConfig enemySpawnConfig = spawnConfigs.copy().set(spawnConfigs);

            spawnConfigArray.add(enemySpawnConfig);
        }

        healthMultiplier = matchConfig.healthMultiplier;
        damageMultiplier = matchConfig.damageMultiplier;
        attackRateMultiplier = matchConfig.attackRateMultiplier;
        movementSpeedMultiplier = matchConfig.movementSpeedMultiplier;
        killCountCoefficient = matchConfig.killCountCoefficient;
        timeSurvivedCoefficient = matchConfig.timeSurvivedCoefficient;

        return (T) this;
    }

    /**
     * The new instance has default values and an empty spawn list; call set() on it to clone a
     * config.
     */
    @Override
    public <T extends Component> T copy() {
        return (T) new UnderwellMatchConfig();
    }

    /**
     * Nothing is derived from the fields, so init() only returns this.
     */
    @Override
    public <T extends Component> T init() {

        return (T) this;
    }
}
