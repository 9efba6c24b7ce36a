/*
 * Checks that a material is in one target phase and, when it is not, tells whether it is too hot
 * or too cold. The match test uses enum identity, while the jam test compares ordinals, so it
 * depends on the declaration order of MaterialPhase. CompositeMaterialRequirement owns one of
 * these and delegates both checks to it.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.recipes.requirements;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.annotations.ComponentProperty;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.properties.MaterialPhase;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;
import com.dralevia.sandship.runtime.transport.filtering.Filtering;

@ComponentProperty(isAbstract = true)
public class PhaseRequirement extends MaterialRequirement {


    @EditorProperty(description = "Required phase state", name = "Phase")
    public MaterialPhase targetPhase = MaterialPhase.SOLID;

    public MaterialPhase getTargetPhase() {
        return targetPhase;
    }

    public void setTargetPhase(MaterialPhase targetPhase) {
        this.targetPhase = targetPhase;
    }

    @Override
    public boolean meetsRequirement(EngineComponent<MaterialModel, MaterialView> engineComponent) {
        // Passes only on an exact phase match.
        return engineComponent.modelComponent.getPhase() == targetPhase;
    }

    @Override
    public Filtering.TransportTransactionState findJamStatus(EngineComponent<MaterialModel, MaterialView> engineComponent) {
        // Compares by ordinal. For a target with ordinal 1, a phase with ordinal 2 returns
        // JAMMED_ITEM_TOO_HOT.
        if (engineComponent.modelComponent.getPhase().ordinal() > targetPhase.ordinal()) {
            return Filtering.TransportTransactionState.JAMMED_ITEM_TOO_HOT;
        }
        // After the check above, this is true only when the ordinals are equal, meaning the
        // requirement is met. There is no jam to report, so it throws; callers should ask only
        // after meetsRequirement has returned false.
        if (engineComponent.modelComponent.getPhase().ordinal() >= targetPhase.ordinal()) {
            throw new GdxRuntimeException("NO JAM STATUS");
        }

        // A lower ordinal is left, for example 0 against a target of 1, which reports too cold.
        return Filtering.TransportTransactionState.JAMMED_ITEM_TOO_COLD;
    }

    @Override
    public <T extends Component> T copy() {
        return (T) new PhaseRequirement();
    }

    @Override
    public <T extends Component> T set(T other) {
        super.set(other);
        Component.compatibleModelCheck(other, this);
        // The cast is safe only because compatibleModelCheck ran first.
        this.targetPhase = ((PhaseRequirement)other).targetPhase;
        return (T) this;
    }


    @Override
    public <T extends Component> T init() {
        return (T) this;
    }


}
