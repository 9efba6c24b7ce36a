/*
 * Registers named condition mapper templates, keyed by element name as ConditionMapper.inject
 * looks mappers up by child element name. Each name maps to a single event or API query, or to an
 * AND of several queries built with CampXmlParser2.AND. Param and target containers come from the
 * parser's attribute, body and arg helpers, so the XML element later injected supplies their
 * values. Some entries attach a backend provider through backendTrigger, which changes the client
 * and backend flags written into the built trigger.
 */
package com.dralevia.sandship.runtime.componentParsers.camprefactor.mappers.conditions;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.componentParsers.AbstractComponentDataParser;
import com.dralevia.sandship.runtime.componentParsers.camprefactor.CampXmlParser2;
import com.dralevia.sandship.runtime.componentParsers.camprefactor.mappers.MapperContainer;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.QuestModel;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.UserDataField;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.AbstractTriggerParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.BooleanTriggerParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.ComponentIDTriggerParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.IntegerTriggerParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.Operation;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.StringTriggerParam;
import com.dralevia.sandship.runtime.components.properties.Tags;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;
import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.events.camp.CampCustomEvent;
import com.dralevia.sandship.runtime.events.player.ExperienceChangeEvent;
import com.dralevia.sandship.runtime.events.player.MaterialCraftedEvent;
import com.dralevia.sandship.runtime.events.quest.QuestRewardClaimedEvent;
import com.dralevia.sandship.runtime.events.viewcomponent.ComponentDroppedOnTaggedComponentEvent;
import com.dralevia.sandship.runtime.events.viewcomponent.TaggedComponentClickedEvent;

/**
 * Constructor argument order differs by kind: query mappers take event, call string, target,
 * trigger class, then params, while number mappers put the Operation before the target. A literal
 * true as target pairs with BooleanTriggerParam and becomes the value passed to setTarget.
 */
public class ConditionMappers extends MapperContainer<ConditionMapper<? extends AbstractTriggerParam>> {


    public ConditionMappers(AbstractComponentDataParser parser) {
        super(parser);
        // addMappers reads the inherited parser field, so it is called only after super(parser).
        addMappers();
    }

    /**
     * In onMaterialDrop all three parts listen to ComponentDroppedOnTaggedComponentEvent: a tag
     * check with target true and the id tag as its param, a component match whose target is the
     * material attribute, and an API number query with Operation.GE whose target is the amount
     * attribute and whose only param is the material attribute again. That last part also gets an
     * API backend provider built from the same call string. Call strings containing $0 are exactly
     * the ones given a param container, and onQuestsComplete passes an Array arg.
     */
    private void addMappers() {
        // questID
        addMapper("questActive", new APIQueryTriggerParam<>(Event.class, "API().Player().getQuestProvider().isQuestActive($0)", true,
                BooleanTriggerParam.class, parser.bodyBasic(ComponentID.class, QuestModel.class)));

        // questID
        addMapper("questComplete", new APIQueryTriggerParam<>(Event.class, "API().Player().getQuestProvider().isQuestCompleted($0)", true,
                BooleanTriggerParam.class, parser.attribute("id", ComponentID.class, QuestModel.class)));

        // tagID
        addMapper("onViewTouch", new EventQueryTriggerParam<>(TaggedComponentClickedEvent.class, "$.hasTag($0)", true, BooleanTriggerParam.class,
                parser.attribute("id", Tags.class)));

        // componentID(MaterialModel)
        addMapper("onMaterialCrafted", new EventQueryTriggerParam<>(MaterialCraftedEvent.class, "$.getMaterialID()",
                parser.attribute("id", ComponentID.class, EngineComponent.class, MaterialModel.class, MaterialView.class),
                ComponentIDTriggerParam.class).backendTrigger(
                        CampXmlParser2.USER_FIELD("$.getDataType()", UserDataField.CRAFTED_MATERIAL)
        ));

        // [Level(int) && LevelUp(boolean)]
        addMapper("onLevelUp",
                CampXmlParser2.AND(new EventQueryTriggerParam<>(ExperienceChangeEvent.class, "$.isLevelup()", true, BooleanTriggerParam.class),
                new EventQueryTriggerParam<>(ExperienceChangeEvent.class, "$.getLevelUI()", parser.attribute("level", Integer.class), IntegerTriggerParam.class)
        ));
        // eventID
        addMapper("onCustomEvent", new EventQueryTriggerParam<>(CampCustomEvent.class, "$.getUniqueID()",
                parser.attribute("id", String.class),
                StringTriggerParam.class));

        // [tagID && material(ComponentID) && amount(int)]
        addMapper("onMaterialDrop", CampXmlParser2.AND(
                new EventQueryTriggerParam<>(ComponentDroppedOnTaggedComponentEvent.class, "$.hasTag($0)", true,
                    BooleanTriggerParam.class, parser.attribute("id", Tags.class)),
                new EventQueryTriggerParam<>(ComponentDroppedOnTaggedComponentEvent.class, "$.getDroppedComponent()",
                    parser.attribute("material", ComponentID.class, EngineComponent.class, MaterialModel.class, MaterialView.class),
                    ComponentIDTriggerParam.class),

                new APIQueryNumberTriggerParam(ComponentDroppedOnTaggedComponentEvent.class, "API().Player().getWarehouse().getPermItemAmount($0)", Operation.GE,
                        parser.attribute("amount", Integer.class),IntegerTriggerParam.class,
                        parser.attribute("material", ComponentID.class, EngineComponent.class, MaterialModel.class, MaterialView.class))
                        .backendTrigger(CampXmlParser2.API("API().Player().getWarehouse().getPermItemAmount($0)"))
        ));



        // questID
        addMapper("onQuestComplete", new EventQueryTriggerParam<>(QuestRewardClaimedEvent.class, "$.getQuestID()",
                parser.attribute("questId", ComponentID.class, QuestModel.class), ComponentIDTriggerParam.class));

        // questIDs(array)
        addMapper("onQuestsComplete", new APIQueryTriggerParam<>(QuestRewardClaimedEvent.class,"API().Player().getQuestProvider()" +
                ".areQuestsCompleted($0)", true, BooleanTriggerParam.class, parser.arg("questIDs", Array.class, ComponentID.class, QuestModel.class)));

    }
}
