/*
 * Adds a fixed per-second amount to the network's combined extra input or output throughput for
 * each targeted material. apply increments the controller's entry for every target, and detach
 * takes the same amount back, dropping entries that would reach zero. Modifiers stack because they
 * share the controller's maps, so each apply needs a matching detach with unchanged settings for
 * the totals to balance.
 */
package com.dralevia.sandship.runtime.transport.modifiers.buildingmodifiers;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.properties.Tags;
import com.dralevia.sandship.runtime.transport.BuildingModifierController;
import com.dralevia.sandship.runtime.transport.ThroughputType;
import com.dralevia.sandship.runtime.transport.modifiers.BuildingModifier;

import static com.dralevia.sandship.runtime.transport.ThroughputType.INPUT;
import static com.dralevia.sandship.runtime.transport.ThroughputType.OUTPUT;

/**
 * Adds a fixed per-second throughput to the targeted materials, on input or output.
 */
public class BuildingAdditionalThroughputModifier<DataModel extends BuildingModel> extends BuildingModifier<DataModel> {

    /**
     * Used as an additive amount, not a factor: apply adds it to the stored total for each target.
     */
    @EditorProperty(description = "Additional Throughput multipler", name = "Additional Throughput multiplier")
    private float additionPerSecond = 1f;

    /**
     * Selects which combined map is changed; only OUTPUT and INPUT are handled, and any other
     * value leaves both maps untouched.
     */
    @EditorProperty(description = " Additional Throughput type", name = "Additional Throughput type")
    private ThroughputType throughputType = OUTPUT;

    @EditorProperty(description = "Modifier material target", name = "Material Target")
    private ModifierTarget materialTarget = new ModifierTarget();

    @Deprecated
    private boolean all = false;
    @Deprecated
    private Tags tags = new Tags();
    @Deprecated
    private Array<ComponentID> componentIDS = new Array<>();


    public float getAdditionPerSecond() {
        return additionPerSecond;
    }

    public void setAdditionPerSecond(float additionPerSecond) {
        this.additionPerSecond = additionPerSecond;
    }

    public ThroughputType getThroughputType() {
        return throughputType;
    }

    public ModifierTarget getMaterialTarget() {
        return materialTarget;
    }

    /**
     * Returns a fresh instance with default values; call set on it to carry over this one's
     * settings.
     */
    @Override
    public <T extends Component> T copy() {
        return (T) new BuildingAdditionalThroughputModifier<DataModel>();
    }

    /**
     * After the base copy and the type check, the amount and type are copied by value and the
     * target is loaded through materialTarget.set, so this instance keeps its own ModifierTarget
     * object. The deprecated fields are not copied.
     */
    @Override
    public <T extends Component> T set(T modelComponent) {
        super.set(modelComponent);
        Component.compatibleModelCheck(modelComponent, this);

        BuildingAdditionalThroughputModifier<DataModel> castComponent = (BuildingAdditionalThroughputModifier<DataModel>) modelComponent;

        this.additionPerSecond = castComponent.additionPerSecond;
        this.throughputType = castComponent.throughputType;
        this.materialTarget.set(castComponent.materialTarget);

        return (T) this;
    }

    @Override
    public <T extends Component> T init() {
        return super.init();
    }

    @Override
    public void apply(DataModel dataModel) {
        super.apply(dataModel);
        // Without a network there is no controller to update, so the modifier has no effect;
        // detach checks the same way.
        if ( dataModel.getTransportNetwork() == null) {
            return;
        }
        BuildingModifierController buildingModifierController = dataModel.getTransportNetwork().getModifiersController();

        // getAndIncrement with default 0 starts a missing entry at 0 before adding, so the first
        // modifier for a material yields exactly additionPerSecond. Example: two modifiers of 1.5
        // on one material leave 3.0.
        for (ComponentID componentID : materialTarget.getComponentIDs()) {
            if (getThroughputType() == OUTPUT)
                buildingModifierController.getCombinedOutputAdditionalThroughput().getAndIncrement(componentID, 0f, getAdditionPerSecond());
            else if (getThroughputType() == INPUT)
                buildingModifierController.getCombinedInputAdditionalThroughput().getAndIncrement(componentID, 0f, getAdditionPerSecond());

        }
    }

    @Override
    public void detach(DataModel dataModel) {
        super.detach(dataModel);
        if ( dataModel.getTransportNetwork() == null) {
            return;
        }
        BuildingModifierController buildingModifierController = dataModel.getTransportNetwork().getModifiersController();

        for (ComponentID componentID : materialTarget.getComponentIDs()) {
            if (getThroughputType() == OUTPUT) {
                // Output entries are dropped when the stored total is at most
                // additionPerSecond.
                if (buildingModifierController.getCombinedOutputAdditionalThroughput().containsKey(componentID)) {
                    // Example: with a total of 3.0 and an amount of 1.5, the first detach leaves
                    // 1.5; on the second, 1.5 is not above 1.5, so the entry is removed rather
                    // than left at 0.
                    if (buildingModifierController.getCombinedOutputAdditionalThroughput().get(componentID, 0f) <= getAdditionPerSecond()) {
                        buildingModifierController.getCombinedOutputAdditionalThroughput().remove(componentID, 0f);
                    } else

                        buildingModifierController.getCombinedOutputAdditionalThroughput().getAndIncrement(componentID, 0f, -getAdditionPerSecond());
                }
            } else if (getThroughputType() == INPUT) {

                // Same rule for the input map; a material missing from the map is skipped, so
                // detaching never creates an entry or leaves a negative value.
                if (buildingModifierController.getCombinedInputAdditionalThroughput().containsKey(componentID)) {
                    if (buildingModifierController.getCombinedInputAdditionalThroughput().get(componentID, 0f) <= getAdditionPerSecond()) {
                        buildingModifierController.getCombinedInputAdditionalThroughput().remove(componentID, 0f);
                    } else
                        buildingModifierController.getCombinedInputAdditionalThroughput().getAndIncrement(componentID, 0f, -getAdditionPerSecond());
                }
            }
        }
    }
}
