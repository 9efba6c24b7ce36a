/*
 * Describes one ship level entry for the editor: the level number, a synth rate, and the cost with
 * experience needed for it. Callers get an empty instance from copy and fill it through set, which
 * copies the two ints. The cost is copied into the existing cost object instead of taking the
 * source's reference.
 */
package com.dralevia.sandship.runtime.components.properties;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;

public class ShipUpgradeCost extends ModelComponent {

    @EditorProperty(description = "Ship Level", name = "Ship Level")
    int level;

    @EditorProperty(description = "Synth Rate", name = "Synth Rate")
    int synthRate;

    @EditorProperty(description = "upgradeCosts", name = "Upgrade Costs")
    CostWithExperience cost = new CostWithExperience();

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public CostWithExperience getCost() {
        return cost;
    }

    public void setCost(CostWithExperience cost) {
        this.cost = cost;
    }

    public int getSynthRate() {
        return synthRate;
    }

    public void setSynthRate(int synthRate) {
        this.synthRate = synthRate;
    }

    @Override
    public <T extends Component> T copy() {
        // This returns a new default instance and copies no values.
        return (T) new ShipUpgradeCost();
    }

    @Override
    public <T extends Component> T set(T model) {
        super.set(model);
        compatibleModelCheck(model, this);
        ShipUpgradeCost modelCast = (ShipUpgradeCost) model;
        this.level = modelCast.level;
        // Copying into the existing cost object keeps this entry's cost separate from the
        // source's, so later edits to one do not change the other.
        this.cost.set(modelCast.cost);
        this.synthRate = modelCast.synthRate;
        return super.set(model);
    }

    @Override
    public <T extends Component> T init() {
        return (T) this;
    }

}
