/*
 * Holds the per-slot ink and credit prices that BuildingColorCostUtil reads when pricing a
 * recolour, and exposes each one to the editor through @EditorProperty. Ink and credits are priced
 * separately for the primary, lighting and tertiary slots, with the defaults written here. set
 * copies all six prices from another instance of the same model. copy builds a new instance, so it
 * carries the field defaults, and init does no work of its own.
 */
package com.dralevia.sandship.runtime.utilities.color;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;

public class BuildingColoringCostModel extends ModelComponent {

    /**
     * Ink added to the flask entry when the primary slot changes; defaults to 200.
     */
    @EditorProperty(name = "InkCostPerPrimaryColour", description = "Ink cost per primary colour")
    private int inkCostPerPrimaryColour = 200;

    /**
     * Ink added when the lighting slot changes; it is summed with any other slot's ink that uses
     * the same flask ID.
     */
    @EditorProperty(name = "InkCostPerLightingColour", description = "Ink cost per lighting colour")
    private int inkCostPerLightingColour = 150;

    @EditorProperty(name = "InkCostPerTertiaryColour", description = "Ink cost per tertiary colour")
    private int inkCostPerTertiaryColour = 150;

    /**
     * Credits charged when the primary slot changes, regardless of which colour is chosen.
     */
    @EditorProperty(name = "CreditCostPerPrimaryColour", description = "Credit cost per primary colour")
    private int creditCostPerPrimaryColour = 2000;

    @EditorProperty(name = "CreditCostPerLightingColour", description = "Credit cost per lighting colour")
    private int creditCostPerLightingColour = 1500;

    @EditorProperty(name = "CreditCostPerTertiaryColour", description = "Credit cost per tertiary colour")
    private int creditCostPerTertiaryColour = 1500;


    public int getInkCostPerPrimaryColour() {
        return inkCostPerPrimaryColour;
    }

    public int getInkCostPerLightingColour() {
        return inkCostPerLightingColour;
    }

    public int getInkCostPerTertiaryColour() {
        return inkCostPerTertiaryColour;
    }

    public int getCreditCostPerPrimaryColour() {
        return creditCostPerPrimaryColour;
    }

    public int getCreditCostPerLightingColour() {
        return creditCostPerLightingColour;
    }

    public int getCreditCostPerTertiaryColour() {
        return creditCostPerTertiaryColour;
    }

    @Override
    public <T extends Component> T set(T component) {
        // The parent's state is copied before the type check, and the cast below relies on
        // component being a BuildingColoringCostModel.
        super.set(component);

        compatibleModelCheck(component, this);

        BuildingColoringCostModel other = (BuildingColoringCostModel) component;

        // All six prices are copied, so after set this model prices a recolour exactly as the
        // source model does.
        this.inkCostPerLightingColour = other.inkCostPerLightingColour;
        this.inkCostPerPrimaryColour = other.inkCostPerPrimaryColour;
        this.inkCostPerTertiaryColour = other.inkCostPerTertiaryColour;
        this.creditCostPerLightingColour = other.creditCostPerLightingColour;
        this.creditCostPerPrimaryColour = other.creditCostPerPrimaryColour;
        this.creditCostPerTertiaryColour = other.creditCostPerTertiaryColour;

        // Returns this, cast unchecked to the caller's type, so calls can be chained.
        return (T) this;
    }

    @Override
    public <T extends Component> T copy() {
        BuildingColoringCostModel buildingColoringCostModel = new BuildingColoringCostModel();
        return (T) buildingColoringCostModel;
    }

    @Override
    public <T extends Component> T init() {
        return (T) this;
    }

}
