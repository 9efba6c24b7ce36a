/*
 * Holds the settings for spawning one enemy kind: the enemy's component ID, a start and an end
 * spawn rate, and a start delay percent, all 0 by default. set copies these four values from
 * another instance, and the getters return them unchanged.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.settings;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;

public class EnemySpawnConfig extends ModelComponent {

    @EditorProperty(description = "spawning enemy componentID", name = "enemyID")
    private ComponentID enemyID = new ComponentID();

    @Deprecated
    private float spawnRatio = 0f; // replaced by start&end spawn rate

    @EditorProperty(description = "start spawn rate", name = "startSpawnRate")
    private float startSpawnRate = 0f;

    @EditorProperty(description = "end spawn rate", name = "endSpawnRate")
    private float endSpawnRate = 0f;

    @EditorProperty(description = "start spawn delay percent", name = "startSpawnDelayPercent")
    private float startSpawnDelayPercent = 0f;

    public ComponentID getEnemyID() {
        return enemyID;
    }

    public float getStartSpawnRate() {
        return startSpawnRate;
    }

    public float getEndSpawnRate() {
        return endSpawnRate;
    }

    public float getStartSpawnDelayPercent() {
        return startSpawnDelayPercent;
    }

    @Override
    public <T extends Component> T copy() {
        // Returns a fresh default instance; data only comes over through a following set call.
        return (T) new EnemySpawnConfig();
    }

    @Override
    public <T extends Component> T set(final T component) {
        super.set(component);
        compatibleModelCheck(component, this);
        EnemySpawnConfig that = (EnemySpawnConfig) component;
        // The ID object is shared with the source, not duplicated, so changing it through either
        // model affects both.
        this.enemyID = that.enemyID;
        this.startSpawnRate = that.startSpawnRate;
        this.endSpawnRate = that.endSpawnRate;
        this.startSpawnDelayPercent = that.startSpawnDelayPercent;
        return (T) this;
    }

    @Override
    public <T extends Component> T init() {
        return (T) this;
    }
}
