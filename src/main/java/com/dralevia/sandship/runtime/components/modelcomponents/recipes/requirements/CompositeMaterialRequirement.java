/*
 * Defines a material requirement that pairs a material reference with an amount, a nested phase
 * requirement, an ignore-meta flag and an optional output temperature. Only the nested
 * PhaseRequirement is evaluated: meetsRequirement and findJamStatus both delegate to it. The set
 * method first runs the base copy and the compatibility check, and only then copies every field
 * from another instance.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.recipes.requirements;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.annotations.ComponentIDType;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;
import com.dralevia.sandship.runtime.transport.filtering.Filtering;

public class CompositeMaterialRequirement extends MaterialRequirement {

    @ComponentIDType(componentType = EngineComponent.class, modelComponentType = MaterialModel.class)
    @EditorProperty(description = "Material", name = "Material")
    public ComponentID material;

    /**
     * Has a getter but no setter, so after construction only set changes it.
     */
    @EditorProperty(description = "Ignore meta of incoming mats", name = "Ignore Meta")
    private boolean ignoreMeta = false;

    @EditorProperty(description = "Amount of this material", name = "Amount")
    public int amount = 1;

    @EditorProperty(description = "Phase for this material to be in", name = "Phase")
    public PhaseRequirement phaseRequirement = new PhaseRequirement();

    /**
     * Stored together with hasOutputTemperatureOverride. Neither field is read by the checks in
     * this class.
     */
    @EditorProperty(description = "Output temperature", name = "Output temp override")
    public int outputTemperatureOverride = 0;

    @EditorProperty(description = "Has output temperature override", name = "Has output temp")
    public boolean hasOutputTemperatureOverride = false;

    public ComponentID getMaterial() {
        return material;
    }

    public void setMaterial(ComponentID material) {
        this.material = material;
    }

    public boolean isIgnoreMeta() {
        return ignoreMeta;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public PhaseRequirement getPhaseRequirement() {
        return phaseRequirement;
    }

    public void setPhaseRequirement(PhaseRequirement phaseRequirement) {
        this.phaseRequirement = phaseRequirement;
    }

    public int getOutputTemperatureOverride() {
        return outputTemperatureOverride;
    }

    public boolean isHasOutputTemperatureOverride() {
        return hasOutputTemperatureOverride;
    }

    @Override
    public boolean meetsRequirement(EngineComponent<MaterialModel, MaterialView> engineComponent) {
        return phaseRequirement.meetsRequirement(engineComponent);
    }

    @Override
    public Filtering.TransportTransactionState findJamStatus(EngineComponent<MaterialModel, MaterialView> engineComponent) {
        return phaseRequirement.findJamStatus(engineComponent);
    }

    @Override
    public <T extends Component> T copy() {
        // Returns a default instance with none of this object's values. To duplicate an instance,
        // chain set(original) onto the result.
        return (T) new CompositeMaterialRequirement();
    }

    @Override
    public <T extends Component> T set(T other) {
        // Runs the base copy first, then verifies that other is compatible before the unchecked
        // cast below.
        super.set(other);
        Component.compatibleModelCheck(other, this);

        CompositeMaterialRequirement otherCast = (CompositeMaterialRequirement) other;
        this.material = otherCast.material;
        this.amount = otherCast.amount;
        // Copies into this object's own PhaseRequirement rather than sharing the source's. A later
        // change to either phase does not affect the other.
        this.phaseRequirement.set(otherCast.phaseRequirement);
        this.outputTemperatureOverride = otherCast.outputTemperatureOverride;
        this.hasOutputTemperatureOverride = otherCast.hasOutputTemperatureOverride;
        this.ignoreMeta = otherCast.ignoreMeta;

        return (T) this;

    }

    @Override
    public <T extends Component> T init() {
        return (T) this;
    }

}
