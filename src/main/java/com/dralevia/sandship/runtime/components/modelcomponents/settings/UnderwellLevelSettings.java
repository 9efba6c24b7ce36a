/*
 * Holds one level's tuning values as editor properties: health, damage and speed multipliers,
 * counts, per-second rates, a duration, a building warm-up time and a building inside size. All
 * values start at 1 (1.0 for floats), except the warm-up at 0 and a default-constructed Size. A
 * full clone is built in two calls: copy() makes a new instance with these defaults, then set()
 * overwrites every field from the source. init() does no work.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.settings;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.properties.Size;

@Deprecated
public class UnderwellLevelSettings extends ModelComponent {

    @EditorProperty(description = "HP multiplier", name = "HP multiplier")
    private float hpMult = 1.0f;

    @EditorProperty(description = "DPS multiplier", name = "DPS multiplier")
    private float dpsMult = 1.0f;

    @EditorProperty(description = "Speed multiplier", name = "Speed multiplier")
    private float speedMult = 1.0f;

    @EditorProperty(description = "Resonator Count", name = "Resonator Count")
    private int resonatorCount = 1;

    @EditorProperty(description = "Spawn Per Second", name = "Spawn Per Second")
    private float spawnPerSecond = 1.0f;

    @EditorProperty(description = "Game Duration", name = "Game Duration")
    private float gameDuration = 1.0f;

    @EditorProperty(description = "Everstone Per Second", name = "Everstone Per Second")
    private float everstonePerSecond = 1.0f;

    @EditorProperty(description = "Mob Maximum Count", name = "Mob Maximum Count")
    private int mobMaxCount = 1;

    /**
     * Unlike the other values, this defaults to 0 rather than 1.
     */
    @EditorProperty(description = "Building Warm up", name = "Building Warm Up")
    private float buildingWarmUp = 0.0f;

    /**
     * Owned by this instance; set() writes into this object instead of replacing the reference.
     */
    @EditorProperty(description = "inside size", name = "inside size")
    private Size buildingInsideSize = new Size();

    public float getHpMult() {
        return hpMult;
    }

    public void setHpMult(float hpMult) {
        this.hpMult = hpMult;
    }

    public float getDpsMult() {
        return dpsMult;
    }

    public void setDpsMult(float dpsMult) {
        this.dpsMult = dpsMult;
    }

    public float getSpeedMult() {
        return speedMult;
    }

    public void setSpeedMult(float speedMult) {
        this.speedMult = speedMult;
    }

    public int getResonatorCount() {
        return resonatorCount;
    }

    public void setResonatorCount(int resonatorCount) {
        this.resonatorCount = resonatorCount;
    }

    public float getSpawnPerSecond() {
        return spawnPerSecond;
    }

    public void setSpawnPerSecond(float spawnPerSecond) {
        this.spawnPerSecond = spawnPerSecond;
    }

    public float getGameDuration() {
        return gameDuration;
    }

    public void setGameDuration(float gameDuration) {
        this.gameDuration = gameDuration;
    }

    public float getEverstonePerSecond() {
        return everstonePerSecond;
    }

    public void setEverstonePerSecond(float everstonePerSecond) {
        this.everstonePerSecond = everstonePerSecond;
    }

    public int getMobMaxCount() {
        return mobMaxCount;
    }

    public void setMobMaxCount(int mobMaxCount) {
        this.mobMaxCount = mobMaxCount;
    }

    public float getBuildingWarmUp() {
        return buildingWarmUp;
    }

    public void setBuildingWarmUp(float buildingWarmUp) {
        this.buildingWarmUp = buildingWarmUp;
    }

    public Size getBuildingInsideSize() {
        return buildingInsideSize;
    }

    /**
     * Replaces the held object with the caller's, so later set() calls write their values into
     * that same caller-held Size.
     */
    public void setBuildingInsideSize(Size buildingInsideSize) {
        this.buildingInsideSize = buildingInsideSize;
    }


    /**
     * Returns defaults, not this instance's values; pair with set(this) to duplicate the current
     * settings.
     */
    @Override
    public <T extends Component> T copy() {
        return (T) new UnderwellLevelSettings();
    }

    /**
     * The parent state is copied first, then the model check runs before the cast; an argument of
     * another class would still fail at the cast with a ClassCastException.
     */
    @Override
    public <T extends Component> T set(T other) {
        super.set(other);
        Component.compatibleModelCheck(other, this);

        UnderwellLevelSettings underwellLevelSettings = (UnderwellLevelSettings) other;

        this.hpMult = underwellLevelSettings.hpMult;
        this.dpsMult = underwellLevelSettings.dpsMult;
        this.speedMult = underwellLevelSettings.speedMult;
        this.resonatorCount = underwellLevelSettings.resonatorCount;
        this.spawnPerSecond = underwellLevelSettings.spawnPerSecond;
        this.gameDuration = underwellLevelSettings.gameDuration;

        this.buildingWarmUp = underwellLevelSettings.buildingWarmUp;
        this.everstonePerSecond = underwellLevelSettings.everstonePerSecond;
        this.mobMaxCount = underwellLevelSettings.mobMaxCount;
        // Copies the width and height into the existing Size, so the two settings objects never
        // end up sharing one Size.
        this.buildingInsideSize.setFrom(underwellLevelSettings.buildingInsideSize);
        return (T) this;
    }

    /**
     * There is no derived state to build, so init() only returns this for chaining.
     */
    @Override
    public <T extends Component> T init() {
        return (T) this;
    }
}
