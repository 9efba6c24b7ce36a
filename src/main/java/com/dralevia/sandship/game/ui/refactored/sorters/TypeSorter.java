package com.dralevia.sandship.game.ui.refactored.sorters;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialCategory;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialType;
import com.dralevia.sandship.runtime.components.modelcomponents.settings.GlobalGameSettings;

import java.util.Comparator;

public class TypeSorter implements ComponentSorter {


    private Comparator<ComponentID> comparator = new Comparator<ComponentID>() {
        @Override
        public int compare(ComponentID o1, ComponentID o2) {

            return compareItems(o1, o2);
        }
    };

    /**
     * Resulting order: non-collectible materials first, then non-materials, then collectibles.
     * Among collectibles, data sticks come first, ordered by type and then rarity, and the other
     * collectibles follow, ordered by sell price.
     */
    public int compareItems(ComponentID id1, ComponentID id2) {
        // Check if both are collectible materials or not
        boolean isCollectible1 = isCollectible(id1);
        boolean isCollectible2 = isCollectible(id2);

        if (isCollectible1 && isCollectible2) {
            // Both are collectible materials, so apply specific ordering rules
            MaterialModel materialModel1 = (MaterialModel) Sandship.API().Components().engineReference(id1).getModelComponent();
            // The casts hold because isCollectible is only true for an engine component whose
            // model is a MaterialModel.
            MaterialModel materialModel2 = (MaterialModel) Sandship.API().Components().engineReference(id2).getModelComponent();
            Enum dataStickType1 = getDataStickType(id1);
            Enum dataStickType2 = getDataStickType(id2);
            // Data stick types compare by enum ordinal. For two collectibles that are not data
            // sticks, the sell prices are compared with Float.compare, so even prices that differ
            // by less than one coin, such as 2.7 and 2.2, keep their order.
            if (dataStickType1 != null && dataStickType2 != null) {
                // Both are data sticks, order by data stick type
                int typeComparison = dataStickType1.ordinal() - dataStickType2.ordinal();
                if (typeComparison == 0) {
                    // Same data stick type, order by rarity
                    return materialModel1.getRarity().getValue() - materialModel2.getRarity().getValue();
                }
                return typeComparison;
            } else if (dataStickType1 != null) {
                // First is a data stick, so it should come first
                return -1;
            } else if (dataStickType2 != null) {
                // Second is a data stick, so first should come later
                return 1;
            } else {
                // Neither are data sticks, order by coin sell price
                return Float.compare(materialModel1.getCost().getSellPriceCoinsFloat(), materialModel2.getCost().getSellPriceCoinsFloat());
            }
        } else if (isCollectible(id1)) {
            // id1 is collectible, id2 is not, so id2 comes first
            return 1;
        } else if (isCollectible(id2)) {
            // id2 is collectible, id1 is not, so id1 comes first
            return -1;
        } else {
            // Neither is collectible, fall back to comparing by order value or other conditions

            boolean material1 = isMaterialComponent(id1);
            boolean material2 = isMaterialComponent(id2);


            if (material1 && material2) {
                // The order value comes from the material type's entry in GlobalGameSettings.
                // Materials of the same type fall back to their glossary index.
                int orderComp = getOrderValue(id1) - getOrderValue(id2);
                if (orderComp == 0) {

                    // compare by glossary order value

                    MaterialModel material1Model = (MaterialModel) Sandship.API().Components().engineReference(id1).getModelComponent();
                    MaterialModel material2Model = (MaterialModel) Sandship.API().Components().engineReference(id2).getModelComponent();

                    return material1Model.getGlossaryOrderIndex() - material2Model.getGlossaryOrderIndex();
                } else {
                    return orderComp;
                }
            }

            if (material1) {
                return -1;
            }

            if (material2) {
                return 1;
            }

            // Two non-materials always compare as equal.
            return 0;
        }
    }

    private boolean isMaterialComponent(ComponentID id) {
        Component entry = Sandship.API().Components().getReferenceLazy(id);
        if (entry instanceof EngineComponent) {
            EngineComponent<?, ?> component = (EngineComponent<?, ?>) entry;
            ModelComponent modelComponent = component.getModelComponent();
            if (modelComponent instanceof MaterialModel) {
                return true;
            }
        }

        return false;
    }


    /**
     * True only for an engine component whose MaterialModel has the COLLECTIBLE category. A
     * reference that is missing or not an engine component gives false.
     */
    private boolean isCollectible(ComponentID id) {
        Component entry = Sandship.API().Components().getReferenceLazy(id);
        if (entry instanceof EngineComponent) {
            EngineComponent<?, ?> component = (EngineComponent<?, ?>) entry;
            ModelComponent modelComponent = component.getModelComponent();
            if (modelComponent instanceof MaterialModel) {
                MaterialModel materialModel = (MaterialModel) modelComponent;
                return materialModel.getMaterialCategory() == MaterialCategory.COLLECTIBLE;
            }
        }
        return false;
    }

    /**
     * Returns null for anything that is not a data stick material. compareItems reads null as "not
     * a data stick".
     */
    private Enum getDataStickType(ComponentID id) {
        Component entry = Sandship.API().Components().getReferenceLazy(id);
        if (entry instanceof EngineComponent) {
            EngineComponent<?, ?> component = (EngineComponent<?, ?>) entry;
            ModelComponent modelComponent = component.getModelComponent();
            if (modelComponent instanceof MaterialModel) {
                MaterialModel materialModel = (MaterialModel) modelComponent;
                if (materialModel.isDataStick()) {
                    return materialModel.getDataStickType();
                }
            }
        }
        return null;
    }

    /**
     * The -1 for non-materials is never reached from compareItems, which only calls this when both
     * IDs are materials.
     */
    private int getOrderValue(ComponentID id) {
        Component entry = Sandship.API().Components().getReferenceLazy(id);
        if (entry instanceof EngineComponent) {
            EngineComponent<?, ?> component = (EngineComponent<?, ?>) entry;
            ModelComponent modelComponent = component.getModelComponent();
            if (modelComponent instanceof MaterialModel) {
                MaterialType materialType = ((MaterialModel) modelComponent).getMaterialType();
                // The game settings are looked up again on every call, and the comparator calls
                // this many times per sort.
                GlobalGameSettings settings = (GlobalGameSettings) Sandship.API().Components().modelReference(ComponentIDLibrary.ModelComponents.GAMESETTINGS);
                return settings.getMaterialTypeIDMap().get(materialType);
            }
        }
        return -1;
    }

    @Override
    public void sort(Array<ComponentID> array) {
        array.sort(comparator);
    }
}
