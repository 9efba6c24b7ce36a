/*
 * Reads material data through the component library: it detects printed tiles by their metadata,
 * prices a bundle of materials in gems from their summed coin values, and resolves a material's
 * rarity. Library lookups cast the model component to MaterialModel, so any ID looked up must
 * refer to a material model, or a ClassCastException follows.
 */
package com.dralevia.sandship.runtime.utilities.material;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentLibrary;
import com.dralevia.sandship.runtime.components.metadatas.ColoredTileMetaData;
import com.dralevia.sandship.runtime.components.metadatas.InkMetaData;
import com.dralevia.sandship.runtime.components.metadatas.MaterialMetaData;
import com.dralevia.sandship.runtime.components.modelcomponents.chests.Rarity;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.utilities.color.InkColour;

public class MaterialUtils {

    public static boolean isPrintedTile(ComponentID componentID) {
        return componentID.getMetaData() != null && componentID.getMetaData() instanceof ColoredTileMetaData;
    }

    public static int getGemTradeCost(ComponentLibrary library, ObjectMap<ComponentID, Integer> materialMap) {
        float sum = 0;
        for (ObjectMap.Entry<ComponentID, Integer> entry : materialMap) {
            MaterialModel materialModel = (MaterialModel)library.engineReference(entry.key).modelComponent;
            // Each map value is a quantity that multiplies the material's unit coin value, so 3 of
            // a 10-coin material add 30.
            sum += coinCostForMaterial(entry.key, materialModel) * entry.value;
        }
        int tradeCost;
        // Totals below 2 cost 1 gem. For a total of 1000, sqrt(0.15 * 1000) = 12.2 rounds to 12,
        // and the halving below gives 6.
        if (sum < 2) {
            tradeCost = 1;
        } else {
            // Large totals use a different curve
            if (sum < 150000) {
                tradeCost = (int)Math.round(Math.pow(0.15f * sum, 0.5));
            } else {
                tradeCost = (int)Math.round(Math.pow(0.035f * sum, 0.6041499972343445f));
            }
        }
        // Halving runs only from 2 upward, so a cost of 1 stays 1 instead of falling to 0, and 3
        // becomes 1 by integer division.
        if (tradeCost >= 2) tradeCost /= 2;

        return tradeCost;
    }

    private static float coinCostForMaterial(ComponentID materialID, MaterialModel materialModel) {
        return materialModel.getCoinValue();
    }


    public static float getCoinCostForMaterial(ComponentLibrary componentLibrary, ComponentID materialID) {
        MaterialModel materialModel = (MaterialModel) componentLibrary.engineReference(materialID).getModelComponent();
        return materialModel.getCoinValue();
    }

    /**
     * IDs wrapped in MaterialMetaData resolve through the wrapped ID; if that ID carries ink
     * metadata, the ink colour table decides rarity instead of the library model.
     */
    public static Rarity getRarityForMaterial(ComponentLibrary componentLibrary, ComponentID materialID) {
        if (materialID.getMetaData() != null && materialID.getMetaData() instanceof MaterialMetaData) {
            MaterialMetaData materialMetaData = (MaterialMetaData) materialID.getMetaData();
            ComponentID realMaterialID = materialMetaData.getMaterialID();
            if (realMaterialID.getMetaData() != null && realMaterialID.getMetaData() instanceof InkMetaData) {
                int inkID = ((InkMetaData) realMaterialID.getMetaData()).getId();
                return InkColour.getRarityForId(inkID);
            }
            return ((MaterialModel) componentLibrary.engineReference(realMaterialID).modelComponent).getRarity();

        }
        return ((MaterialModel) componentLibrary.engineReference(materialID).modelComponent).getRarity();
    }
}
