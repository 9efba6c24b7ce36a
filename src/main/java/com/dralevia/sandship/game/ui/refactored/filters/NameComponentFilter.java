/*
 * Matches a component against a lowercase query held in nameFilter, which setNameFilter sets and
 * clear() empties; an empty query accepts every ID. For engine components, accept tries material
 * tag names first, then rejects INKEC, disabled and lore materials, then tries an ink container's
 * colour name, and finally compares display names. The last step accepts a substring hit or a
 * Jaro-Winkler score above 0.9. Each instance holds its own query, so it has a public constructor
 * instead of a shared Filter().
 */
package com.dralevia.sandship.game.ui.refactored.filters;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.MetaData;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.metadatas.InkMetaData;
import com.dralevia.sandship.runtime.components.metadatas.MaterialMetaData;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.ConsumableModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.ContainerMaterial;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialCategory;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.properties.MaterialTagsUtils;
import com.dralevia.sandship.runtime.components.properties.Tags;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.utilities.color.InkColour;

import info.debatty.java.stringsimilarity.JaroWinkler;

public class NameComponentFilter extends ComponentFilter {

    /**
     * The similarity must be strictly above this, so a score of exactly 0.9 is rejected.
     * Jaro-Winkler scores run from 0 to 1.
     */
    private final static float ACCEPTED_SIMILARITY = 0.9f;

    private final JaroWinkler jaroWinkler = new JaroWinkler();
    /**
     * Starts empty, so a new filter accepts everything until setNameFilter is called.
     */
    private String nameFilter = "";

    public NameComponentFilter() {
    }

    @Override
    public boolean accept(ComponentID componentID) {
        // Returns before any component lookup, so an empty query costs nothing per ID.
        if(nameFilter.isEmpty()) return true;
        Component component = Sandship.API().Components().getReferenceLazy(componentID);

        InternationalString componentName = null;

        // Both the query and each candidate name are lowercased before comparison, which makes
        // every match below case-insensitive.
        String nameFilterLower = nameFilter.toLowerCase();

        if (component instanceof EngineComponent) {
            EngineComponent engineComponent = (EngineComponent) component;
            if(engineComponent.getModelComponent() instanceof MaterialModel
                    && !((MaterialModel) engineComponent.getModelComponent()).isDisabled()
                    && ((MaterialModel) engineComponent.getModelComponent()).getMaterialCategory() != MaterialCategory.LORE_ITEM) {
                Tags materialTags = ((MaterialModel) engineComponent.getModelComponent()).getTags();
                // A match on a tag's translated name returns before the INKEC check below, so a
                // tag hit bypasses that exclusion. Disabled and lore materials skip the tag match.
                // The tag name is lowercased, so this comparison is case-insensitive.
                for (MaterialTagsUtils enumInstance : MaterialTagsUtils.values()) {
                    if (materialTags.hasTag(enumInstance.getTag())) {
                        if (enumInstance.getTranslatableName().toString().toLowerCase().contains(nameFilterLower)) {
                            return true;
                        }
                    }
                }
            }


            // These three exclusions run after the tag loop and before any name lookup, so a
            // rejected component never reaches getName.
            if(componentID.equals(ComponentIDLibrary.EngineComponents.INKEC)) {
                return false;
            }
            if(engineComponent.modelComponent instanceof MaterialModel && ((MaterialModel) engineComponent.modelComponent).isDisabled()) {
                return false;
            }
            if(engineComponent.modelComponent instanceof MaterialModel && ((MaterialModel) engineComponent.modelComponent).getMaterialCategory() == MaterialCategory.LORE_ITEM) {
                return false;
            }

            // For an ink container, the ID's MaterialMetaData points at the contained material,
            // whose InkMetaData id is mapped to a colour name. A query can then match the
            // container by its ink colour even when the display name lacks it.
            if(engineComponent.modelComponent instanceof ContainerMaterial) {

                MetaData metaData = component.getComponentID().getMetaData();

                if(metaData != null){
                    if (metaData instanceof MaterialMetaData) {
                        InkMetaData inkMetaData = (InkMetaData) ((MaterialMetaData) metaData).getMaterialID().getMetaData();
                        String id = InkColour.getStringForId(inkMetaData.getId()).toString();
                        if (id.toString().toLowerCase().contains(nameFilterLower)) {
                            return true;
                        }
                    }
                }

            }

            // getName throws GdxRuntimeException when the model is neither a NetworkItemModel nor
            // a MaterialModel, so such an ID makes accept throw instead of returning false.
            componentName = getName(engineComponent);

        } else if (component instanceof ModelComponent) {
            componentName = getName((ModelComponent) component);
        }


        // Reached when the component is neither an engine nor a model component, for example a
        // null lookup, or when a name getter returned null.
        if (componentName == null) return false;

        String nameLower = componentName.toString().toLowerCase();

        // For example, the query "ore" accepts the name "Iron Ore" because the name becomes "iron
        // ore".
        if(nameLower.contains(nameFilterLower)) return true;

        // Runs only after the substring test fails, and compares the whole lowercased name with
        // the whole query.
        double similarity = jaroWinkler.similarity(nameLower, nameFilterLower);

        return similarity > ACCEPTED_SIMILARITY;
    }

    @Override
    public void clear() {
        this.nameFilter = "";
    }

    /**
     * Stores the query lowercased. A later clear() resets it to empty, after which accept passes
     * everything.
     */
    public void setNameFilter(String filter) {
        this.nameFilter = filter.toLowerCase();
    }

    private static InternationalString getName(EngineComponent component) {
        ModelComponent modelComponent = component.modelComponent;

        if(modelComponent instanceof NetworkItemModel) {
            return ((NetworkItemModel) modelComponent).getDisplayName();
        } else if (modelComponent instanceof MaterialModel) {
            return ((MaterialModel) modelComponent).getDisplayName();
        } else {
            throw new GdxRuntimeException("Unsupported EC");
        }
    }

    private static InternationalString getName(ModelComponent modelComponent) {
        if(modelComponent instanceof ConsumableModel) {
            return ((ConsumableModel) modelComponent).getConsumableName();
        } else {
            throw new GdxRuntimeException("Unsupported model component");
        }
    }
}
