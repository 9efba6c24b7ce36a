/*
 * Fills the positional parameters of a sub-quest's localized description label from the
 * sub-quest's typed params, choosing what to insert by sub-quest type. Component IDs are resolved
 * through the game's component API to a model, and that model's display or consumable name is
 * inserted. Integer, float, string and localized-string params are inserted as stored. Slot 0
 * carries the main value, and slot 1, where used, a second one. Types not listed leave the label's
 * params as they were.
 */
package com.dralevia.sandship.game.ui.quests;

import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.ConsumableModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.SubQuestModel;
import com.dralevia.sandship.runtime.components.modelcomponents.research.Research;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.ComponentIdParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.FloatParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.IntegerParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.InternationalStringParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.StringParam;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;

public class QuestUtils {
    public static void updateSubQuestDescriptionParams(InternationalLabel descriptionLabel, SubQuestModel subQuestModel) {
        switch (subQuestModel.getSubQuestTypeEnum()) {
            case LEARN_X: {
                // Reads the first ComponentIdParam and resolves it as a model reference; the
                // sub-quest must carry one, since getParam is called on the result without a null
                // check.
                ComponentID researchID = subQuestModel.getFirstParam(ComponentIdParam.class).getParam();
                Research research = Sandship.API().Components().modelReference(researchID);
                descriptionLabel.updateParamObject(research.getDisplayName(), 0);
                break;
            }
            case USE_X_BOOSTER: {
                ComponentID boosterID = subQuestModel.getFirstParam(ComponentIdParam.class).getParam();
                ConsumableModel consumableModel = Sandship.API().Components().modelReference(boosterID);
                descriptionLabel.updateParamObject(consumableModel.getConsumableName(), 0);
                break;
            }
            case PLACE_BUILDING: {
                ComponentID buildingID = subQuestModel.getFirstParam(ComponentIdParam.class).getParam();
                BuildingModel buildingModel = Sandship.API().Components().modelReference(buildingID);
                descriptionLabel.updateParamObject(buildingModel.getDisplayName(), 0);
                break;
            }
            case USE_X_DEVICE: {
                ComponentID buildingID = subQuestModel.getFirstParam(ComponentIdParam.class).getParam();
                // Unlike the cases above, this resolves through the engine reference and casts its
                // model component, so the ID must point at a NetworkItemModel or the cast throws
                // ClassCastException.
                NetworkItemModel device = (NetworkItemModel) Sandship.API().Components().engineReference(buildingID).getModelComponent();
                descriptionLabel.updateParamObject(device.getDisplayName(), 0);
                break;
            }
            case BE_LEVEL: {
                // The level param is inserted unchanged, in contrast to the ship level below.
                descriptionLabel.updateParamObject(subQuestModel.getFirstParam(IntegerParam.class).getParam(), 0);
                break;
            }
            case BE_SHIP_LEVEL: {
                // The stored level is shown one higher, so a stored 4 reads as 5 in the
                // description.
                descriptionLabel.updateParamObject(subQuestModel.getFirstParam(IntegerParam.class).getParam() + 1, 0);
                break;
            }
            case UPGRADE_BUILDING: {
                // Literal fallback name used when the sub-quest has no ComponentIdParam; the
                // IntegerParam for slot 1 is still required.
                String param = "Building";
                ComponentIdParam componentIdParam = subQuestModel.getFirstParam(ComponentIdParam.class);
                if (componentIdParam != null) {
                    ComponentID buildingID = componentIdParam.getParam();
                    BuildingModel buildingModel = (BuildingModel) Sandship.API().Components().engineReference(buildingID).getModelComponent();
                    // Reads the displayName field directly and converts it to String, where the
                    // other building case passes getDisplayName() unconverted.
                    param = buildingModel.displayName.toString();
                }
                descriptionLabel.updateParamObject(param, 0);
                descriptionLabel.updateParamObject(subQuestModel.getFirstParam(IntegerParam.class).getParam(), 1);
                break;
            }
            case MATERIAL_CAP_UPGRADE: {
                // Same fallback pattern as the building upgrade, but only slot 0 is filled.
                String param = "Material";
                ComponentIdParam componentIdParam = subQuestModel.getFirstParam(ComponentIdParam.class);
                if (componentIdParam != null) {
                    ComponentID materialID = componentIdParam.getParam();
                    MaterialModel materialModel = (MaterialModel) Sandship.API().Components().engineReference(materialID).getModelComponent();
                    param = materialModel.getDisplayName().toString();
                }
                descriptionLabel.updateParamObject(param, 0);

                break;
            }
            case DO_X_CONTRACTS: {
                descriptionLabel.updateParamObject(subQuestModel.getFirstParam(IntegerParam.class).getParam(), 0);
                break;
            }
            // Both types share one layout: the amount goes to slot 0 and the raw ComponentID
            // object, not a resolved name, to slot 1.
            case HAVE_RESOURCES:
            case GAIN_RESOURCES:{
                ComponentID componentID = subQuestModel.getFirstParam(ComponentIdParam.class).getParam();

                descriptionLabel.updateParamObject(subQuestModel.getFirstParam(IntegerParam.class).getParam(), 0);
                descriptionLabel.updateParamObject(componentID, 1);
                break;
            }
            // These types need only a count in slot 0.
            case HAVE_X_CREDITS:
            case HAVE_X_DECORATIONS:
            case OPEN_X_CHESTS:
            case DO_X_PUZZLES:
            case CRAFT_X_BOOSTERS: {
                descriptionLabel.updateParamObject(subQuestModel.getFirstParam(IntegerParam.class).getParam(), 0);
                break;
            }
            case ACHIEVE_THROUGHPUT: {
                ComponentID componentID = subQuestModel.getFirstParam(ComponentIdParam.class).getParam();
                // The target throughput is a float in slot 0, with the raw ComponentID in slot 1.
                descriptionLabel.updateParamObject(subQuestModel.getFirstParam(FloatParam.class).getParam(), 0);
                descriptionLabel.updateParamObject(componentID, 1);
                break;
            }
            case DO_PUZZLE_BY_NAME: {
                // The puzzle name string is inserted as stored.
                descriptionLabel.updateParamObject(subQuestModel.getFirstParam(StringParam.class).getParam(), 0);
                break;
            }
            case URL_CLICK: {
                // Inserts an already localized string param rather than a plain string.
                descriptionLabel.updateParamObject(subQuestModel.getFirstParam(InternationalStringParam.class).getParam(), 0);
                break;
            }
            // Any other type calls updateParamObject not at all, so the label keeps whatever
            // params it had.
            default:
                break;

        }
    }
}
