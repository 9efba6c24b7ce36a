/*
 * Spawns enemies over time from a match config. Each spawn config gets its own accumulator and a
 * start delay derived from the prep time, and tick turns elapsed time into spawns at a rate
 * ramping linearly from the start rate to the end rate. configureFrom must run before tick.
 */
package com.dralevia.sandship.runtime.transport.ai;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.modelcomponents.settings.EnemySpawnConfig;
import com.dralevia.sandship.runtime.components.modelcomponents.settings.UnderwellMatchConfig;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.utilities.Accumulator;

public class EnemySpawnSystem {


    private Array<SpawnConfigWrapper> configWrapperArray = new Array<>();

    /**
     * duration is the prep time, where every ramp reaches its end rate; passedTime counts seconds
     * since the last reset.
     */
    private float duration;
    private float passedTime;

    public EnemySpawnSystem() {

    }

    /**
     * Rebuilds the spawn wrappers from the match config.
     */
    public void configureFrom(UnderwellMatchConfig matchConfig, float prepTime) {
        this.duration = prepTime;

        configWrapperArray.clear();

        for (EnemySpawnConfig enemySpawnConfig : matchConfig.getSpawnConfigArray()) {
            // The delay is a fraction of the prep time, e.g. 0.25 of 120 starts the config at 30.
            // passedTime is not reset here.
            float spawnDelay = enemySpawnConfig.getStartSpawnDelayPercent() * prepTime;
            Accumulator accumulator = new Accumulator();

            SpawnConfigWrapper wrapper = new SpawnConfigWrapper(enemySpawnConfig, accumulator, spawnDelay);

            configWrapperArray.add(wrapper);
        }
    }


    public void tick(TransportNetwork transportNetwork, float delta, float overallSpawnRate) {
        this.passedTime += delta;

        // delta is in seconds; the accumulators work in nanoseconds.
        long nanoDelta = (long) (delta * 1E09);

        for (SpawnConfigWrapper spawnConfig : configWrapperArray) {

            if (passedTime < spawnConfig.spawnDelay) continue;

            // Progress is 0 at the config's delay and 1 at duration, e.g. passedTime 75, delay 30,
            // duration 120 gives 0.5. Past duration it is held at 1, so the rate stays at the
            // end rate.
            float rampTime = duration - spawnConfig.spawnDelay;
            float progress = rampTime > 0 ? Math.min(1f, (passedTime - spawnConfig.spawnDelay) / rampTime) : 1f;
            EnemySpawnConfig enemySpawnConfig = spawnConfig.enemySpawnConfig;
            float startSpawnRate = enemySpawnConfig.getStartSpawnRate();
            float endSpawnRate = enemySpawnConfig.getEndSpawnRate();

            float enemiesPerSecond = Interpolation.linear.apply(startSpawnRate, endSpawnRate, progress);

            // Nanoseconds per enemy: 2 per second gives 500,000,000. A rate of 0 gives infinity,
            // which the cast turns into Long.MAX_VALUE.
            long timeStep = (long) (1.0F / enemiesPerSecond * 1E09);
            Accumulator accumulator = spawnConfig.accumulator;
            accumulator.setStepTime(timeStep);

            // overallSpawnRate scales the time fed in, so 2 doubles spawns per second and 0 feeds
            // none.
            accumulator.update((long) (nanoDelta * overallSpawnRate));

            // One enemy spawns per step() while hasSteps holds, so a single tick can spawn
            // several.
            while (accumulator.hasSteps()) {
                // spawn enemy in transport
                transportNetwork.spawnEnemy(enemySpawnConfig.getEnemyID());

                accumulator.step();
            }
        }
    }

    /**
     * Keeps the configs and their delays, so the next tick restarts every ramp from its start
     * rate; resetConfigs drops the configs instead.
     */
    public void reset() {
        passedTime = 0;
        for (SpawnConfigWrapper wrapper : configWrapperArray) {
            wrapper.accumulator.reset();
        }
    }

    public void resetConfigs() {
        configWrapperArray.clear();
    }


    private static class SpawnConfigWrapper {
        EnemySpawnConfig enemySpawnConfig;
        Accumulator accumulator;
        float spawnDelay;

        public SpawnConfigWrapper(EnemySpawnConfig enemySpawnConfig, Accumulator accumulator, float spawnDelay) {
            this.enemySpawnConfig = enemySpawnConfig;
            this.accumulator = accumulator;
            this.spawnDelay = spawnDelay;
        }
    }
}
