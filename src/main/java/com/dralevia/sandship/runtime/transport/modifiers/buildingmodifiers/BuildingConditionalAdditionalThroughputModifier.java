/*
 * Derives extra output throughput from the spare input capacity of one condition material, and
 * tests whether a condition on current throughputs holds. The caller passes current and maximum
 * input maps and the material's base transfer time to calculatedValueFor, which adds the result
 * into the caller's output map. matchesConditions reads the condition settings and compares a
 * current input or output total with the required amount.
 */
package com.dralevia.sandship.runtime.transport.modifiers.buildingmodifiers;

import com.badlogic.gdx.utils.ObjectFloatMap;
import com.badlogic.gdx.utils.ObjectFloatMap.Entries;
import com.badlogic.gdx.utils.ObjectFloatMap.Entry;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.transport.ThroughputType;
import com.dralevia.sandship.runtime.transport.modifiers.BuildingModifier;
import com.dralevia.sandship.runtime.transport.modifiers.buildingmodifiers.conditions.ThroughputCondition;

import static com.dralevia.sandship.runtime.transport.ThroughputType.INPUT;
import static com.dralevia.sandship.runtime.transport.ThroughputType.OUTPUT;

/**
 * Adds output throughput to the targeted materials, computed linearly from the unused
 * input capacity of the condition's material.
 */
public class BuildingConditionalAdditionalThroughputModifier<DataModel extends BuildingModel> extends BuildingModifier<DataModel> {

    @EditorProperty(description = "Conditions for this additional throughput", name = "Conditions")
    private ThroughputCondition throughputCondition = new ThroughputCondition();

    @EditorProperty(description = "multiplier in linear equation", name = "multiplier")
    private float multiplierForLinearEquation = 0f;

    @EditorProperty(description = "intercept in linear equation", name = "intercept")
    private float interceptForLinearEquation = 0f;

    @EditorProperty(description = " Additional Throughput type", name = "Additional Throughput type")
    private ThroughputType throughputType = OUTPUT;

    @EditorProperty(description = "Modifier material target", name = "Material Target")
    private ModifierTarget materialTarget = new ModifierTarget();

    public ThroughputCondition getThroughputCondition() {
        return throughputCondition;
    }

    public float getMultiplierForLinearEquation() {
        return multiplierForLinearEquation;
    }

    public float getInterceptForLinearEquation() {
        return interceptForLinearEquation;
    }

    public ThroughputType getThroughputType() {
        return throughputType;
    }

    public ModifierTarget getMaterialTarget() {
        return materialTarget;
    }


    @Override
    public <T extends Component> T copy() {
        return (T) new BuildingConditionalAdditionalThroughputModifier();
    }

    @Override
    public <T extends Component> T set(T modelComponent) {
        super.set(modelComponent);
        Component.compatibleModelCheck(modelComponent, this);

        BuildingConditionalAdditionalThroughputModifier<DataModel> castComponent = (BuildingConditionalAdditionalThroughputModifier<DataModel>) modelComponent;

        // The condition object is assigned by reference, so this instance and the source share it
        // and a change through either is seen by both; the material target is instead loaded
        // through materialTarget.set.
        this.throughputCondition = castComponent.throughputCondition;
        this.multiplierForLinearEquation = castComponent.multiplierForLinearEquation;
        this.interceptForLinearEquation = castComponent.interceptForLinearEquation;
        this.throughputType = castComponent.throughputType;
        this.materialTarget.set(castComponent.materialTarget);

        return (T) this;
    }

    @Override
    public <T extends Component> T init() {
        return super.init();
    }

    /**
     * Only OUTPUT modifiers contribute. Spare capacity is the maximum minus the current input for
     * the condition material, with missing entries counting as 0; when none is left the method
     * returns before the intercept is applied. Example: max 10, current 4 and transfer time 2 give
     * 6 / 2 = 3 per second, and with multiplier 0.5 and intercept 1 the result of 2.5 is added to
     * every target material.
     */
    public void calculatedValueFor(ObjectFloatMap<ComponentID> inputThroughput, ObjectFloatMap<ComponentID> maxInputThroughput, ObjectFloatMap<ComponentID> output, float conditionalMaterialBaseTransferTime) {

        if (throughputType == OUTPUT) {
            ComponentID materialRequired = getThroughputCondition().getMaterialRequired();
            float value = inputThroughput.get(materialRequired, 0f);


            float difference = maxInputThroughput.get(materialRequired, 0f) - value;
            if(difference <= 0) return;

            // Dividing by the base transfer time turns the spare amount into a rate; since this is
            // float division, a time of 0 gives Infinity.
            difference = difference / conditionalMaterialBaseTransferTime; // convert to per second


            float newValue = difference * multiplierForLinearEquation + interceptForLinearEquation;
            for (int i = 0; i < materialTarget.getComponentIDs().size; i++) {
                // getAndIncrement adds to any value already in output, so the caller's map
                // accumulates across modifiers and calls and is never cleared here.
                output.getAndIncrement(materialTarget.getComponentIDs().get(i), 0f, newValue);
            }
        }
    }


    /**
     * Uses the input map for an INPUT condition and the output map for any other type, then tests
     * the amount with a strict greater-than. With ignoreMeta, every entry whose key matches the
     * material through equalsIgnoreMeta is summed; otherwise only the exact key is read,
     * defaulting to 0. Example: a required amount of 5 and matching entries of 3 and 2 sum to 5,
     * which fails.
     */
    public boolean matchesConditions(ObjectFloatMap<ComponentID> currentInputThroughputs, ObjectFloatMap<ComponentID> currentOutputThroughputs) {
        ThroughputType conditionType = getThroughputCondition().getThroughputType();
        ComponentID materialRequired = getThroughputCondition().getMaterialRequired();
        float amountRequired = getThroughputCondition().getRequiredAmount();
        boolean ignoreMeta =getThroughputCondition().isIgnoreMeta();
        float enough;

        ObjectFloatMap<ComponentID> tester = conditionType == INPUT ? currentInputThroughputs : currentOutputThroughputs;

        if(ignoreMeta) {
            enough = 0f;
            Entries<ComponentID> iterator = tester.iterator();
            while(iterator.hasNext()) {
                Entry<ComponentID> next = iterator.next();
                if(next.key.equalsIgnoreMeta(materialRequired)) enough += next.value;
            }
            return enough > amountRequired;
        } else {
            enough = tester.get(materialRequired, 0f);
        }

        return enough > amountRequired;
    }
}
