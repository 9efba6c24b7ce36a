/*
 * Models a unit with a spawn timer: stepTick moves the timer toward spawnTime, isReady reports
 * true once it gets there, and resetProgress restarts the timer and clears the id.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.devices;

import com.badlogic.gdx.math.MathUtils;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;

public class SimpleAttackDefenceUnit extends NetworkItemModel {
    private transient int id = -1;

    @EditorProperty(description = "Spawn Time", name = "Spawn Time")
    private float spawnTime = 3.5f;

    private transient float localSpawnTimer = 0f;

    public int getId () {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public float getSpawnTime() {
        return spawnTime;
    }

    @Override
    public <T extends Component> T copy() {
        return (T) new SimpleAttackDefenceUnit();
    }

    @Override
    public <T extends Component> T set(T from) {
        super.set(from);
        compatibleModelCheck(from, this);
        spawnTime = ((SimpleAttackDefenceUnit) from).spawnTime;
        return (T) this;
    }

    @Override
    public void stepTick (float delta) {
        super.stepTick(delta);
        // Clamping makes the timer land exactly on spawnTime, so the comparison in hasSpawned
        // holds; with 3.5 and a delta of 1 it reads 1, 2, 3, 3.5 and is ready on the fourth tick.
        localSpawnTimer = Math.min(localSpawnTimer + delta, spawnTime);
    }

    @Override
    public boolean isReady() {
        return hasSpawned();
    }

    private boolean hasSpawned() {
        return MathUtils.isEqual(localSpawnTimer, spawnTime);
    }

    @Override
    public void resetProgress() {
        super.resetProgress();
        localSpawnTimer = 0f;
        // -1 is the value the id starts with.
        id = -1;
    }
}
