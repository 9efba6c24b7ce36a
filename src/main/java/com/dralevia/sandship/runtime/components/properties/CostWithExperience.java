/*
 * Extends the price with a required experience level, reusing Cost's copy-in logic and adding the
 * level on top. copy creates a blank instance and fills it through set, so every field that
 * Cost.set handles is carried over along with the level.
 */
package com.dralevia.sandship.runtime.components.properties;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;

public class CostWithExperience extends Cost {
    @EditorProperty(
            description = "XP level required",
            name = "XP level required"
    )
    private int levelRequired = 0;

    public int getLevelRequired() {
        return levelRequired;
    }

    public void setLevelRequired(int levelRequired) {
        this.levelRequired = levelRequired;
    }

    /**
     * Returns a new instance holding the same amounts, items and level as this one.
     */
    @Override
    public <T extends Component> T copy() {
        CostWithExperience costWithExperience = new CostWithExperience();
        costWithExperience.set(this);
        return (T) costWithExperience;
    }

    @Override
    public <T extends Component> T set(T component) {
        // Cost.set copies the shared fields first. A plain Cost passes that step but then fails
        // the cast below with ClassCastException.
        super.set(component);
        compatibleModelCheck(component, this);

        CostWithExperience model = ((CostWithExperience) component);
        this.levelRequired = model.levelRequired;
        return (T) this;
    }

    @Override
    public <T extends Component> T init() {
        return (T) this;
    }

}
