/*
 * Works out what it costs to recolour a building, in credits and in ink, and writes the result
 * into a Cost object the caller supplies. getColorsChangeCost first resets that Cost. It then
 * decides for each of the three colour slots whether it changes, and adds that slot's credit price
 * from the BuildingColoringCostModel. For each changed slot it also adds ink, keyed by a flask
 * ComponentID that createComponentIDForColour builds from the runtime colour table. Slots whose
 * new colours give equal IDs add their ink to one shared entry.
 */
package com.dralevia.sandship.runtime.utilities.color;

import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.metadatas.InkMetaData;
import com.dralevia.sandship.runtime.components.metadatas.MaterialMetaData;
import com.dralevia.sandship.runtime.components.properties.Cost;

public class BuildingColorCostUtil {

    public static void getColorsChangeCost(BuildingColoringCostModel buildingColoringCostModel, Cost outCost, int newPrimary, int newLighting, int newTertiary, int oldPrimary, int oldLighting, int oldTertiary) {
        // outCost is reused across calls, so resetting it stops amounts from an earlier
        // calculation leaking into this one.
        outCost.reset();

        // now check if any colour changed
        boolean primaryChanged = newPrimary != -1 && newPrimary != oldPrimary;
        // A new value of -1 means the slot was not asked to change; a new value equal to the old
        // one is also treated as unchanged and costs nothing.
        boolean lightingChanged = newLighting != -1 && newLighting != oldLighting;
        boolean tertiaryChanged = newTertiary != -1 && newTertiary != oldTertiary;

        // price is applied per colour change for credits
        int credits = 0;
        // Credits are a flat price per changed slot; with the model defaults, changing primary and
        // lighting gives 2000 + 1500 = 3500.
        credits += primaryChanged ? buildingColoringCostModel.getCreditCostPerPrimaryColour() : 0;
        credits += lightingChanged ? buildingColoringCostModel.getCreditCostPerLightingColour() : 0;
        credits += tertiaryChanged ? buildingColoringCostModel.getCreditCostPerTertiaryColour() : 0;

        // ink costs
        if (primaryChanged) {
            // Primary is handled first and the map is empty after the reset, so a plain put is
            // enough here.
            ComponentID inkID = createComponentIDForColour(newPrimary);

            int inkAmount = buildingColoringCostModel.getInkCostPerPrimaryColour();

            outCost.newComponentsRequired.put(inkID, inkAmount);
        }
        if (lightingChanged) {
            ComponentID inkID = createComponentIDForColour(newLighting);
            // Lighting and tertiary read the amount already stored and add to it. With defaults,
            // if primary and lighting both change to colours whose IDs are equal keys, that single
            // entry ends at 200 + 150 = 350.
            int inkAmount = outCost.newComponentsRequired.get(inkID, 0);
            inkAmount += buildingColoringCostModel.getInkCostPerLightingColour();
            outCost.newComponentsRequired.put(inkID, inkAmount);
        }
        if (tertiaryChanged) {
            ComponentID inkID = createComponentIDForColour(newTertiary);
            int inkAmount = outCost.newComponentsRequired.get(inkID, 0);
            inkAmount += buildingColoringCostModel.getInkCostPerTertiaryColour();
            outCost.newComponentsRequired.put(inkID, inkAmount);
        }

        outCost.setAmountOfCoins(credits);

    }

    /**
     * Builds an ink ID whose InkMetaData carries the colour's r, g, b and its id, and lets the
     * runtime fill in more fields. It then wraps that ink ID as MaterialMetaData on the flask ID,
     * so the required component is a flask that holds this ink.
     */
    private static ComponentID createComponentIDForColour(int colourID) {
        ComponentID flaskcompID = ComponentIDLibrary.EngineComponents.FLASKEC;
        ComponentID inkcompID = ComponentIDLibrary.EngineComponents.INKEC;
        final ColorMixDataReader.CompactColor colour = SandshipRuntime.Colours.getCompactColourForID(colourID);
        final InkMetaData colorRecipeMetaData = new InkMetaData(colour.r, colour.g, colour.b, colourID);
        SandshipRuntime.Colours.populateMetaObjectForID(colourID, colorRecipeMetaData);

        ComponentID newVirtualID = ComponentID.copyWithMeta(inkcompID, colorRecipeMetaData);
        MaterialMetaData materialMetaData = new MaterialMetaData(newVirtualID);
        newVirtualID = ComponentID.copyWithMeta(flaskcompID, materialMetaData);

        return newVirtualID;
    }

}
