/*
 * Turns quest definitions read from XML into quest, subquest and trigger components, and reports
 * which must be created, updated or removed. getComponentChanges first calls initialize, which
 * fills the shared questXMLModels list with plain XML models through processQuests and its
 * helpers. For every model it then builds a Field-to-value map, and either fills a new component
 * with setData or applies the map to an existing one with updateIfNecessary. Subquests and
 * pre/post actions each get TriggerModel components whose conditions come from the
 * createTriggerParamFor* helpers. Components matched during the run are struck from "remaining"
 * lists, leftovers are reported as removed, and processParent runs last because it needs the
 * component IDs written back into questXMLModels; the inherited existingComponents map is read and
 * mutated throughout.
 */
package com.dralevia.sandship.runtime.componentParsers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.Field;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.dralevia.sandship.runtime.componentParsers.data.UpdatedComponentData;
import com.dralevia.sandship.runtime.componentParsers.internationalization.I18NTagRepository;
import com.dralevia.sandship.runtime.componentParsers.util.ComponentDataParserUtil;
import com.dralevia.sandship.runtime.components.CompatibleWorldEvents;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.DialogActionTypeEnum;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.QuestModel;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.SubQuestModel;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.SubQuestTypeEnum;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.params.AnimatedSpeechText;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.subquesttype.SubQuestTypeURLClick;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.ui.QuestLine;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.ui.QuestLineAction;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.ui.QuestLineType;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.ui.ShowTNQuestAction;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.ui.SkeletonAction;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.ui.WhiteNoiseAction;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.TriggerModel;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.UserDataField;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.actions.AbstractTriggerActionModel;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.actions.ApiCallTriggerAction;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.actions.EngineRepairTrackTriggerAction;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.actions.RepairShipTrackTriggerAction;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.actions.UpdateSubQuestNotDoneAction;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.actions.UpdateSubQuestTriggerAction;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.AbstractTriggerParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.AndTriggerParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.ComponentIDTriggerParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.CompoundTriggerParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.IntegerTriggerParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.Operation;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.OrTriggerParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.ArrayParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.BaseParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.BooleanParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.ComponentIdParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.EnumParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.FloatParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.IntegerParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.InternationalStringParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.StringParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.UIResourceDescriptorParam;
import com.dralevia.sandship.runtime.components.properties.EnumObject;
import com.dralevia.sandship.runtime.components.properties.PlayerActionClassObject;
import com.dralevia.sandship.runtime.components.properties.Reward;
import com.dralevia.sandship.runtime.enums.DialogMessageType;
import com.dralevia.sandship.runtime.events.building.BuildingColorsChangeEvent;
import com.dralevia.sandship.runtime.events.building.BuildingExecutionStateChangeEvent;
import com.dralevia.sandship.runtime.events.building.BuildingThroughputRemoteUpdateEvent;
import com.dralevia.sandship.runtime.events.building.BuildingTransferFromWarehouseEvent;
import com.dralevia.sandship.runtime.events.building.BuildingUpgradeCompleteEvent;
import com.dralevia.sandship.runtime.events.camp.CampLeaveEvent;
import com.dralevia.sandship.runtime.events.consumables.ConsumableConsumedEvent;
import com.dralevia.sandship.runtime.events.consumables.CraftedConsumableEvent;
import com.dralevia.sandship.runtime.events.player.ExperienceChangeEvent;
import com.dralevia.sandship.runtime.events.player.MaterialChangeEvent;
import com.dralevia.sandship.runtime.events.player.ResearchCloseEvent;
import com.dralevia.sandship.runtime.events.player.WarehouseItemUpgradeEvent;
import com.dralevia.sandship.runtime.events.player.chest.ChestOpenRequestEvent;
import com.dralevia.sandship.runtime.events.player.contract.ContractStartedEvent;
import com.dralevia.sandship.runtime.events.puzzle.ClaimCompletedPuzzleEvent;
import com.dralevia.sandship.runtime.events.quest.URLClickEvent;
import com.dralevia.sandship.runtime.events.ship.ShipUpgradeEvent;
import com.dralevia.sandship.runtime.gameactions.PlayerActions;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.resources.CharacterResourceUtil;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.utilities.data.CaseInsensitiveStringKeyMap;

import lombok.Data;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Keeps per-run state in questXMLModels and productionMode, and reads and writes the
 * existingComponents map it was constructed with, adding created components and deleting removed
 * ones as it goes.
 */
public class QuestDataXMLParser extends XMLComponentDataParser<QuestModel> {

    private static final Logger LOGGER = LoggerFactory.getLogger(QuestDataXMLParser.class);

    /**
     * Tag name of the quest elements collected from each input element; only direct children with
     * this name are gathered.
     */
    private static String QUEST_IDENTIFIER = "quest";
    /**
     * Attribute on a quest element that carries its component ID name; that name also becomes the
     * prefix of the generated subquest and trigger names.
     */
    private static String COMPONENT_ID_ARGUMENT = "id";

    /**
     * Every trigger this parser creates is named with this prefix. At the start of
     * getComponentChanges only existing triggers whose ID name starts with it become removal
     * candidates, so triggers named otherwise are left alone by a run.
     */
    public static final String TRIGGER_COMPONENT_ID_PREFIX = "TriggerQuest";

    /**
     * Rebuilt on every initialize call and read again by processParent; it holds one model per
     * valid quest element in input order, and component IDs are written back into it as quests are
     * created.
     */
    private List<QuestXMLModel> questXMLModels = new ArrayList<QuestXMLModel>();
    /**
     * When true, a transport network dialog action is kept only if its blueprint file exists on
     * disk; it starts true and is changed through setProductionMode.
     */
    private boolean productionMode = true;

    /**
     * Lazily created shared instance handed out by getInstance.
     */
    private static QuestDataXMLParser instance;

    /**
     * Directory placed between ComponentDataParserUtil's base path and a blueprint path from the
     * XML when checking that the blueprint file exists.
     */
    private static String pathToBlueprints = "/RefactoredProduction/Blueprints/";

    protected QuestDataXMLParser (Map<ComponentID, Component> existingComponents) {
        super(existingComponents);

        // Sets the shared static logger to debug level whenever any instance is built, including
        // instances from getNewInstance.
        LOGGER.set(Logger.LEVEL_DEBUG);
    }


    public void setProductionMode(boolean productionMode) {
        this.productionMode = productionMode;
    }

    /**
     * Creates the shared instance on the first call only; later calls return that same instance
     * and ignore the map they pass, so the first caller's map remains the one this parser reads
     * and mutates.
     */
    public static QuestDataXMLParser getInstance (Map<ComponentID, Component> existingComponents) {
        if (instance == null) {
            instance = new QuestDataXMLParser(existingComponents);
        }
        return instance;
    }

    /**
     * Returns an independent parser with its own questXMLModels list and the given map, leaving
     * the shared instance untouched.
     */
    public static QuestDataXMLParser getNewInstance(Map<ComponentID, Component> existingComponents) {
        return new QuestDataXMLParser(existingComponents);
    }

    /**
     * Gathers the direct quest children of every given element into one array, in element order
     * and then document order, and throws GdxRuntimeException when none are found. An input with
     * no quests therefore fails instead of producing an empty change set in which every existing
     * quest would be left in the removal list.
     */
    private void initialize(List<XmlReader.Element> elements) {

        // Cleared first because one parser can be reused, for example through getInstance; stale
        // models would otherwise be processed again and be revisited by processParent.
        questXMLModels.clear();

        Array<XmlReader.Element> questElements = new Array<>();
        for (XmlReader.Element element :
                elements) {
            final Array<XmlReader.Element> quests = element.getChildrenByName(QUEST_IDENTIFIER);
            questElements.addAll(quests);
        }
        if (questElements.isEmpty()) {
            throw new GdxRuntimeException("Invalid data structure");
        }

        processQuests(questElements);

    }

    /**
     * Builds one QuestXMLModel per valid quest element. The stored order is the index in the
     * combined array, and skipped elements still use up an index: if elements 0 and 2 are valid
     * and element 1 is not, the orders are 0 and 2.
     */
    private void processQuests (Array<XmlReader.Element> questElements) {
        for (int questIndex = 0; questIndex < questElements.size; questIndex++) {
            XmlReader.Element questElement = questElements.get(questIndex);
            // Elements failing the structure check are skipped without an error. The level,
            // character, rarity, title and description children read below are dereferenced
            // without null checks, which leans on this check together with the isRequired flags in
            // QuestElementStructure.
            if (!checkStructureIsValid(questElement, QuestElementStructure.values())) {
                continue;
            }
            final String componentIDName = questElement.getAttribute(COMPONENT_ID_ARGUMENT);
            // Null when the name is not known yet; a null ID later sends the quest down the create
            // path in getComponentChanges.
            final ComponentID componentID = getComponentIDOrNull(componentIDName);

            // A missing or non-numeric level is handed to getIntOrDefault with 0 as the default; a
            // level of 0 later becomes requiredLevel -1.
            final int quest_level = getIntOrDefault(questElement.getChildByName(QuestElementStructure.LEVEL.name).getText(), 0);
            final String quest_character = questElement.getChildByName(QuestElementStructure.CHARACTER.name).getText();
            final String quest_rarity = questElement.getChildByName(QuestElementStructure.RARITY.name).getText();
            final String quest_title = questElement.getChildByName(QuestElementStructure.TITLE.name).getText();
            // Parent, preaction, postaction and worldevents are optional, so only their presence
            // is recorded here and their content is read further down.
            final boolean quest_parent_existence = questElement.hasChild(QuestElementStructure.PARENT.name);

            final String quest_description = questElement.getChildByName(QuestElementStructure.DESCRIPTION.name).getText();
            final boolean quest_preaction_existence = questElement.hasChild(QuestElementStructure.PREACTION.name);
            final boolean quest_postaction_existence = questElement.hasChild(QuestElementStructure.POSTACTION.name);
            final boolean quest_worldevents_existence = questElement.hasChild(QuestElementStructure.WORLDEVENTS.name);

            // The quest's own ID name is passed in so that each subquest name can be derived from
            // it.
            final List<SubquestXMLModel> subquestXMLModels = processSubQuests(questElement, componentIDName);
            final List<DialogXMLModel> dialogXMLModels = processDialogs(questElement);
            final RewardXMLModel rewardXMLModel = processReward(questElement);


            // These three flags are true whenever the attribute is present, whatever its value, so
            // primary="false" still marks the quest as primary.
            boolean isPrimary = questElement.hasAttribute("primary");
            boolean isForceVisible = questElement.hasAttribute("forceVisible");
            boolean isManualActivating = questElement.hasAttribute("isManualActivating");
            // Without a campID attribute the quest gets a freshly constructed ComponentID rather
            // than null, so the campID field is given a non-null value on both paths.
            final ComponentID campID = questElement.hasAttribute("campID")?
                    getComponentID(questElement.getAttribute("campID"))
                    : new ComponentID();

            final QuestXMLModel questXMLModel = new QuestXMLModel();
            // Only the parent's ID name is kept here; it is resolved to a ComponentID in
            // processParent, once every quest of the run has an ID, because the parent may be
            // created in the same run.
            if (quest_parent_existence) {
                final String parentAttribute =
                        questElement.getChildByName(QuestElementStructure.PARENT.name).getText();
                questXMLModel.setParentQuestIDName(parentAttribute);
            }

            questXMLModel.setOrder(questIndex);
            questXMLModel.setComponentIDName(componentIDName);
            questXMLModel.setComponentID(componentID);
            questXMLModel.setLevel(quest_level);
            questXMLModel.setCharacter(quest_character);
            questXMLModel.setRarity(quest_rarity);
            questXMLModel.setTitle(quest_title);
            questXMLModel.setDescription(quest_description);
            questXMLModel.setSubquestXMLModels(subquestXMLModels);
            questXMLModel.setDialogXMLModels(dialogXMLModels);
            questXMLModel.setRewardXMLModel(rewardXMLModel);
            questXMLModel.setPrimary(isPrimary);
            questXMLModel.setForceVisible(isForceVisible);
            questXMLModel.setManualActivating(isManualActivating);
            questXMLModel.setCampID(campID);

            if (quest_preaction_existence) {
                final PostPreActionXMLModel preAction =
                        processPostPreAction(questElement.getChildByName(QuestElementStructure.PREACTION.name));
                questXMLModel.setPreAction(preAction);
            }

            if (quest_postaction_existence) {
                final PostPreActionXMLModel postActionXMLModel =
                        processPostPreAction(questElement.getChildByName(QuestElementStructure.POSTACTION.name));
                questXMLModel.setPostAction(postActionXMLModel);
            }

            if (quest_worldevents_existence) {
                final List<String> worldEvents =
                        processWorldEvents(questElement.getChildByName(QuestElementStructure.WORLDEVENTS.name));
                questXMLModel.setWorldEvents(worldEvents);
            }

            // Only quests that passed the structure check reach the list, so the main loop and
            // processParent work on the same set.
            questXMLModels.add(questXMLModel);
        }
    }

    /**
     * Reads a preaction or postaction element. By default the element text names the action type
     * and every attribute becomes a string param, which GiveMaterial later reads as material_id
     * and count. A ShowCharacter attribute switches to dialog mode: the type is forced to
     * ShowCharacter, the attribute value names the character, and each child element becomes one
     * speech line.
     */
    private PostPreActionXMLModel processPostPreAction(XmlReader.Element preactionElement) {
        final PostPreActionXMLModel postPreActionXMLModel = new PostPreActionXMLModel();
        postPreActionXMLModel.type = preactionElement.getText();

        if (preactionElement.hasAttribute("ShowCharacter")) {
            // speech is created only in this branch; for other types it stays null, and only the
            // ShowCharacter trigger builder iterates it.
            postPreActionXMLModel.speech = new Array<>();
            postPreActionXMLModel.type = "ShowCharacter";
            postPreActionXMLModel.character = preactionElement.getAttribute("ShowCharacter");

            int speechCount = preactionElement.getChildCount();
            for (int i = 0; i < speechCount; i++) {
                final XmlReader.Element speechElement = preactionElement.getChild(i);
                final PostPreActionSpeechXMLModel speech = new PostPreActionSpeechXMLModel();
                // Element.get reads an attribute or child named animation and, in libGDX, throws
                // GdxRuntimeException when the speech child has neither.
                speech.animation = speechElement.get("animation");
                speech.text = speechElement.getText();
                postPreActionXMLModel.speech.add(speech);
            }
        } else {
            // everything else processed as param=value;
            if (preactionElement.getAttributes() != null) {
                // Values are copied as raw strings; parsing and validation happen later in
                // getTriggerModelForPostOrPreAction, per action type.
                for (ObjectMap.Entry<String, String> entry :
                        preactionElement.getAttributes()) {
                    postPreActionXMLModel.getParams().put(entry.key, entry.value);
                }
            }
        }
        return postPreActionXMLModel;
    }


    /**
     * Collects the text of every direct worldevent child in document order; other children are
     * ignored and an element with no such children gives an empty list.
     */
    private List<String> processWorldEvents(XmlReader.Element worldeventsElement) {
        final List<String> worldEvents = new ArrayList<>();
        final Array<XmlReader.Element> worldeventList = worldeventsElement.getChildrenByName("worldevent");
        for (XmlReader.Element worldeventElement :
                worldeventList) {
            worldEvents.add(worldeventElement.getText());
        }
        return worldEvents;
    }

    /**
     * Reads the reward element. hc, sc and xp are optional and stay 0 when absent. Boosters and
     * trophies are keyed by component ID; an entry is kept only when it has both id and amount
     * attributes, and a repeated id replaces the earlier amount because ObjectIntMap.put
     * overwrites.
     */
    private RewardXMLModel processReward(XmlReader.Element questElement) {

        final RewardXMLModel rewardXMLModel = new RewardXMLModel();
        final XmlReader.Element rewardElement = questElement.getChildByName("reward");
        final XmlReader.Element hardCurrencyElement = rewardElement.getChildByName("hc");
        if (hardCurrencyElement != null) {
            rewardXMLModel.setHardCurrency(getInt(hardCurrencyElement.getText()));
        }
        final XmlReader.Element softCurrencyElement = rewardElement.getChildByName("sc");
        if (softCurrencyElement != null) {
            rewardXMLModel.setSoftCurrency(getInt(softCurrencyElement.getText()));
        }
        final XmlReader.Element xpElement = rewardElement.getChildByName("xp");
        if (xpElement != null) {
            rewardXMLModel.setXp(getInt(xpElement.getText()));
        }

        final XmlReader.Element boostersElement = rewardElement.getChildByName("boosters");
        if (boostersElement != null) {
            Array<XmlReader.Element> boosterElementList = boostersElement.getChildrenByName("booster");
            for (XmlReader.Element boosterElement :
                    boosterElementList) {
                if (boosterElement.hasAttribute("id")) {
                    ComponentID componentID = getComponentID(boosterElement.getAttribute("id"));
                    if (boosterElement.hasAttribute("amount")) {
                        int amount = getInt(boosterElement.getAttribute("amount"));
                        rewardXMLModel.getBoosters().put(componentID, amount);
                    }
                }

            }
        }

        final XmlReader.Element trophiesElement = rewardElement.getChildByName("trophies");
        if (trophiesElement != null) {
            Array<XmlReader.Element> trophyElementList = trophiesElement.getChildrenByName("trophy");
            for (XmlReader.Element trophyElement :
                    trophyElementList) {
                if (trophyElement.hasAttribute("id")) {
                    ComponentID componentID = getComponentID(trophyElement.getAttribute("id"));
                    if (trophyElement.hasAttribute("amount")) {
                        int amount = getInt(trophyElement.getAttribute("amount"));
                        rewardXMLModel.getTrophies().put(componentID, amount);
                    }
                }

            }
        }

        return rewardXMLModel;
    }

    /**
     * Flattens the dialogs element into one list in a fixed order: the first preline if any, then
     * every line in document order, then the first main if any. This order defines the
     * QUEST_LINE_n indices used for translation tags, so changing it renames those tags for
     * existing quests.
     */
    private List<DialogXMLModel> processDialogs(XmlReader.Element questElement) {

        final XmlReader.Element dialogsElement = questElement.getChildByName("dialogs");
        List<DialogXMLModel> list = new ArrayList<>();

        final XmlReader.Element prelineElement = dialogsElement.getChildByName("preline");
        if (prelineElement != null) {
            final DialogXMLModel dialogModel = processDialog(prelineElement);
            list.add(dialogModel);
        }

        final Array<XmlReader.Element> lineElements = dialogsElement.getChildrenByName("line");
        for (XmlReader.Element lineElement : lineElements) {
            final DialogXMLModel dialogModel = processDialog(lineElement);
            if (dialogModel == null) {
                continue;
            }
            list.add(dialogModel);
        }

        final XmlReader.Element mainElement = dialogsElement.getChildByName("main");
        if (mainElement != null) {
            final DialogXMLModel dialogModel = processDialog(mainElement);
            list.add(dialogModel);
        }

        return list;
    }

    /**
     * Builds one dialog model. The element name (preline, line or main) becomes the type, later
     * uppercased into a QuestLineType. Responses are read from response_one and then response_two,
     * so a lone response_two becomes response index 0.
     */
    private DialogXMLModel processDialog(XmlReader.Element lineElement) {
        DialogXMLModel model = new DialogXMLModel();
        model.setSpeech(lineElement.getText());
        model.setType(lineElement.getName());

        model.responses = new ArrayList<>();
        if (lineElement.hasAttribute("response_one")) {
            String response1 = lineElement.getAttribute("response_one");
            model.responses.add(response1);
        }
        if (lineElement.hasAttribute("response_two")) {
            String response2 = lineElement.getAttribute("response_two");
            model.responses.add(response2);
        }

        // Every DialogActionTypeEnum whose keyword appears as an attribute yields one action, in
        // enum order rather than attribute order. Its first param is that attribute's value and
        // the rest follow getParamKeywords in order; later code reads them by index, a skeleton
        // action as [skeleton, animation] and a transport network action as [path, x, y, zoom].
        model.actions = new ArrayList<>();
        for (DialogActionTypeEnum value : DialogActionTypeEnum.values()) {
            if (lineElement.hasAttribute(value.getKeyword())) {
                DialogActionXMLModel actionModel = new DialogActionXMLModel();
                actionModel.type = value;
                actionModel.params = new ArrayList<>();
                String mainParam = lineElement.getAttribute(value.getKeyword());
                actionModel.params.add(mainParam);
                for (String s : value.getParamKeywords()) {
                    // A missing extra param drops the whole action with a warning, so any list
                    // that is kept has every entry the index-based reads in getComponentChanges
                    // expect.
                    String param = lineElement.getAttribute(s, null);
                    if (param != null) {
                        actionModel.params.add(param);
                    } else {
                        LOGGER.warn("Not found attribute for param - " + s);
                        actionModel.params = null;
                        break;
                    }
                }
                if (actionModel.params != null) {
                    model.actions.add(actionModel);
                }

            }
        }

        return model;
    }

    /**
     * Adds a material and then a speed for every item child, so params alternate as [material,
     * speed, material, speed]; getComponentIDFloatMapFromParams depends on that alternation to
     * pair each speed with the material before it. A throughput subquest with no item children is
     * rejected.
     */
    private void processThroughputType(List<String> param, XmlReader.Element subquestElement) {
        Array<XmlReader.Element> throughputs =  subquestElement.getChildrenByName("item");
        if (throughputs.size == 0) {
            throw new ComponentImporterException("Use <item> to specify each throughput");
        }
        for (XmlReader.Element element :
                throughputs) {
            param.add(element.getAttribute("material"));
            param.add(element.getAttribute("speed"));
        }
    }
    /**
     * rarity is optional while count is required: libGDX getAttribute without a default throws
     * GdxRuntimeException when the attribute is missing, which is what makes such reads mandatory
     * here and in the helpers below.
     */
    private void processRarityAndCountType(List<String> param, XmlReader.Element subquestElement) {

        if (subquestElement.hasAttribute("rarity")) {
            param.add(subquestElement.getAttribute("rarity"));
        }

        param.add(subquestElement.getAttribute("count"));
    }
    /**
     * Used for END_CHAPTER, LEARN_X and USE_X_BOOSTER; the single value is later resolved to a
     * ComponentID because those types are marked true in QUEST_TYPE_ARGS_IS_COMPONENT_ID.
     */
    private void processComponentIDType(List<String> param, XmlReader.Element subquestElement) {
        param.add(subquestElement.getAttribute("componentID"));
    }
    /**
     * The credits value is numeric text and therefore becomes an IntegerParam in
     * getComponentChanges.
     */
    private void processCreditType(List<String> param, XmlReader.Element subquestElement) {
        param.add(subquestElement.getAttribute("credits"));
    }
    /**
     * Reads the level attribute for BE_LEVEL and BE_SHIP_LEVEL; both trigger builders take the
     * first IntegerParam.
     */
    private void processIntegerType(List<String> param, XmlReader.Element subquestElement) {
        param.add(subquestElement.getAttribute("level"));
    }
    /**
     * Material first, count second; the material becomes a ComponentIdParam and the count an
     * IntegerParam, which getComponentIDAmountFromParams reads back by param type rather than by
     * position.
     */
    private void processMaterialCountType(List<String> param, XmlReader.Element subquestElement) {
        param.add(subquestElement.getAttribute("material"));
        param.add(subquestElement.getAttribute("count"));
    }
    /**
     * building is optional but level is required; the UPGRADE_BUILDING trigger builder still
     * demands a component ID, so a subquest without a building fails there rather than here.
     */
    private void processBuildingLevelType(List<String> param, XmlReader.Element subquestElement) {
        if (subquestElement.hasAttribute("building")) {
            param.add(subquestElement.getAttribute("building"));
        }
        param.add(subquestElement.getAttribute("level"));
    }
    /**
     * Unlike the other helpers, a missing material raises a GdxRuntimeException with its own
     * message before getAttribute is reached.
     */
    private void processMaterialType(List<String> param, XmlReader.Element subquestElement) {
        if (!subquestElement.hasAttribute("material")) {
            throw new GdxRuntimeException("material missing!!");
        }
        param.add(subquestElement.getAttribute("material"));
    }
    /**
     * building is optional; without it no param is added and the PLACE_BUILDING trigger gets a
     * null building ID.
     */
    private void processBuildingType(List<String> param, XmlReader.Element subquestElement) {
        if (subquestElement.hasAttribute("building")) {
            param.add(subquestElement.getAttribute("building"));
        }
    }
    /**
     * The puzzle name stays a StringParam because DO_PUZZLE_BY_NAME is not a component-ID type,
     * but purely numeric text would be typed as an IntegerParam instead.
     */
    private void processPuzzleIDType(List<String> param, XmlReader.Element subquestElement) {
        param.add(subquestElement.getAttribute("puzzleName"));
    }
    /**
     * Used for DO_X_PUZZLES and CRAFT_X_BOOSTERS; consumable is optional and count is required.
     */
    private void processConsumableCountType(List<String> param, XmlReader.Element subquestElement) {
        if (subquestElement.hasAttribute("consumable")) {
            param.add(subquestElement.getAttribute("consumable"));
        }
        param.add(subquestElement.getAttribute("count"));
    }
    /**
     * color is optional; without it the COLOR_BUILDING trigger reacts to any color change instead
     * of one color.
     */
    private void processColor(List<String> param, XmlReader.Element subquestElement) {
        if (subquestElement.hasAttribute("color")) {
            param.add(subquestElement.getAttribute("color"));
        }
    }
    /**
     * url goes in before description, but getComponentChanges classifies each value with isUrl
     * rather than by its position.
     */
    private void processURL(List<String> param, XmlReader.Element subquestElement) {
        param.add(subquestElement.getAttribute("url"));
        param.add(subquestElement.getAttribute("description"));
    }


    /**
     * Builds at most SUBQUEST_MAX_COUNT models from the subquests element, ignoring any further
     * subquest children. Names are derived, not read: for quest ID name Q1 they are
     * Q1FirstSubquest, Q1SecondSubquest and Q1ThirdSubquest, and the same names locate existing
     * subquests on later runs.
     */
    private List<SubquestXMLModel> processSubQuests(XmlReader.Element questElement, String questParentName) {
        final XmlReader.Element subquestsElement = questElement.getChildByName("subquests");
        Array<XmlReader.Element> subquestElements = subquestsElement.getChildrenByName("subquest");
        List<SubquestXMLModel> list = new ArrayList<>();

        int numberOfprocessedSubquests = 0;

        for (XmlReader.Element subquestElement : subquestElements) {
            // ordinalReturner returns Third for every index from 2 up, so this cap must stay at 3
            // or below, or later subquests would share the third one's name.
            if (numberOfprocessedSubquests >= SUBQUEST_MAX_COUNT) {
                break;
            }

            final SubquestXMLModel subquestXMLModel = new SubquestXMLModel();

            final String name = questParentName + ordinalReturner(numberOfprocessedSubquests) + "Subquest";

            // Null when no subquest of that name is known; the component is then created in
            // getComponentChanges.
            final ComponentID componentIDOrNull = getComponentIDOrNull(name);

            subquestXMLModel.setComponentIDName(name);
            subquestXMLModel.setComponentID(componentIDOrNull);

            final XmlReader.Element descriptionElement = subquestElement.getChildByName(QuestElementStructure.DESCRIPTION.name);

            // An absent description becomes the empty string, so a text is registered for
            // translation in every case.
            subquestXMLModel.setDescription("");
            if (descriptionElement != null)
                subquestXMLModel.setDescription(descriptionElement.getText());

            final String type = subquestElement.getAttribute("type");
            // The type attribute is required (getAttribute throws when it is missing) and is
            // matched exactly, case included, against SUBQEUST_TYPE_MAP.
            subquestXMLModel.setType(SUBQEUST_TYPE_MAP.get(type));

            // The consume attribute goes through getBooleanOrFalse, with "false" supplied when the
            // attribute is absent.
            final boolean consume = getBooleanOrFalse(subquestElement.getAttribute("consume", "false"));
            subquestXMLModel.setConsume(consume);

            subquestXMLModel.params = new ArrayList<>();

            // Deletes type from the element's own attribute map; its value was read above, and any
            // later getAttribute("type") on this same element would throw.
            subquestElement.getAttributes().remove("type");

            // Fills params as raw strings per subquest type; types with no case here keep an empty
            // list.
            switch (subquestXMLModel.getType()) {
                case MATERIAL_CAP_UPGRADE:
                    processMaterialType(subquestXMLModel.getParams(), subquestElement);
                    break;
                case URL_CLICK:
                    processURL(subquestXMLModel.getParams(), subquestElement);
                    break;
                case COLOR_BUILDING:
                    processColor(subquestXMLModel.getParams(), subquestElement);
                    break;
                case ACHIEVE_THROUGHPUT:
                    processThroughputType(subquestXMLModel.getParams(), subquestElement);
                    break;
                case END_CHAPTER:
                    processComponentIDType(subquestXMLModel.getParams(), subquestElement);
                    break;
                case LEARN_X:
                    processComponentIDType(subquestXMLModel.getParams(), subquestElement);
                    break;
                case PLACE_BUILDING:
                    processBuildingType(subquestXMLModel.getParams(), subquestElement);
                    break;
                case BE_SHIP_LEVEL:
                    processIntegerType(subquestXMLModel.getParams(), subquestElement);
                    break;
                case DO_X_PUZZLES:
                    processConsumableCountType(subquestXMLModel.getParams(), subquestElement);
                    break;
                case CRAFT_X_BOOSTERS:
                    processConsumableCountType(subquestXMLModel.getParams(), subquestElement);
                    break;
                case HAVE_X_CREDITS:
                    processCreditType(subquestXMLModel.getParams(), subquestElement);
                    break;
                case OPEN_X_CHESTS:
                    processRarityAndCountType(subquestXMLModel.getParams(), subquestElement);
                    break;
                case DO_X_CONTRACTS:
                    processRarityAndCountType(subquestXMLModel.getParams(), subquestElement);
                    break;
                case UPGRADE_BUILDING:
                    processBuildingLevelType(subquestXMLModel.getParams(), subquestElement);
                    break;
                case USE_X_BOOSTER:
                    processComponentIDType(subquestXMLModel.getParams(), subquestElement);
                    break;
                case BE_LEVEL:
                    processIntegerType(subquestXMLModel.getParams(), subquestElement);
                    break;
                case GAIN_RESOURCES:
                    processMaterialCountType(subquestXMLModel.getParams(), subquestElement);
                    break;
                case HAVE_X_DECORATIONS:
                    processMaterialCountType(subquestXMLModel.getParams(), subquestElement);
                    break;
                case HAVE_RESOURCES:
                    processMaterialCountType(subquestXMLModel.getParams(), subquestElement);
                    break;
                case DO_PUZZLE_BY_NAME:
                    processPuzzleIDType(subquestXMLModel.getParams(), subquestElement);
                    break;
                default:
                    break;
            }

            list.add(subquestXMLModel);
            numberOfprocessedSubquests++;
        }

        return list;
    }

    @Override
    public UpdatedComponentData<QuestModel> getComponentChanges(List<XmlReader.Element> list, CaseInsensitiveStringKeyMap<ComponentID>... previousNameIDMaps) throws ComponentImporterException {
        try {
            // Must run first, since every later step reads questXMLModels.
            initialize(list);
            UpdatedComponentData<QuestModel> updatedComponentData = new UpdatedComponentData<>();
            UpdatedComponentData<SubQuestModel> updatedSubComponentData = new UpdatedComponentData<>();
            UpdatedComponentData<TriggerModel> updatedTriggerModelUpdatedComponentData = new UpdatedComponentData<>();


            // Snapshot of every QuestModel in existingComponents; each quest matched below is
            // taken out of it, and whatever is left at the end is reported as removed.
            List<QuestModel> remainingQuestModels = new ArrayList<>();
            for (Map.Entry<ComponentID, Component> map : existingComponents.entrySet()) {
                Component component = map.getValue();
                if (component instanceof QuestModel) {
                    remainingQuestModels.add((QuestModel) component);
                }
            }
            // The same bookkeeping for subquests, struck off as each derived subquest name is
            // matched.
            List<SubQuestModel> remainingSubQuestModels = new ArrayList<>();
            for (Map.Entry<ComponentID, Component> map : existingComponents.entrySet()) {
                Component component = map.getValue();
                if (component instanceof SubQuestModel) {
                    remainingSubQuestModels.add((SubQuestModel) component);
                }
            }
            // Only triggers named with TRIGGER_COMPONENT_ID_PREFIX are candidates; matched ones
            // are taken out by the trigger helpers, which receive this list.
            List<TriggerModel> remainingTriggerModels = new ArrayList<>();
            for (Map.Entry<ComponentID, Component> map : existingComponents.entrySet()) {
                ComponentID componentID = map.getKey();
                Component component = map.getValue();
                if (component instanceof TriggerModel && componentID.getIdName().startsWith(TRIGGER_COMPONENT_ID_PREFIX)) {
                    remainingTriggerModels.add((TriggerModel) component);
                }
            }


            for (QuestXMLModel questXMLModel : questXMLModels) {
                QuestModel questModel;

                boolean create = false;
                ComponentID componentID = questXMLModel.getComponentID();

                // An ID that is null or absent from existingComponents sends the quest down the
                // create path; a known ID is cast to QuestModel.
                if (componentID != null &&
                        existingComponents.containsKey(componentID)) {
                    // update existing
                    questModel = (QuestModel) existingComponents.get(componentID);
                }
                else {
                    // create new
                    questModel = createComponent(questXMLModel.componentIDName, new QuestModel());
                    componentID = questModel.getComponentID();
                    // Written back because processParent finds created quests through the XML
                    // model's component ID.
                    questXMLModel.componentID = componentID;

                    create = true;
                }

                // we need to set fields
                Map<Field, Object> fieldMap = new HashMap<>();

                // Values are collected in fieldMap and applied together: setData for a new quest,
                // or updateIfNecessary for an existing one, whose true result is what puts the
                // quest in the update list.
                final Field QuestModel_order = ClassReflection.getDeclaredField(QuestModel.class, "order");
                fieldMap.put(QuestModel_order, questXMLModel.getOrder());


                // reward
                Reward reward = new Reward();
                // A fresh Reward is filled through reflection on every run: xp from xp, coins from
                // sc, crystals from hc, with the booster and trophy maps passed as they are.
                final RewardXMLModel rewardXMLModel = questXMLModel.rewardXMLModel;
                final Field declaredFieldReward_xp = ClassReflection.getDeclaredField(Reward.class, "xp");
                declaredFieldReward_xp.setAccessible(true);
                declaredFieldReward_xp.set(reward, rewardXMLModel.getXp());
                final Field declaredFieldReward_coins = ClassReflection.getDeclaredField(Reward.class, "coins");
                declaredFieldReward_coins.setAccessible(true);
                declaredFieldReward_coins.set(reward, rewardXMLModel.getSoftCurrency());
                final Field declaredFieldReward_crystals = ClassReflection.getDeclaredField(Reward.class, "crystals");
                declaredFieldReward_crystals.setAccessible(true);
                declaredFieldReward_crystals.set(reward, rewardXMLModel.getHardCurrency());
                final Field declaredFieldReward_boosters = ClassReflection.getDeclaredField(Reward.class, "boosters");
                declaredFieldReward_boosters.setAccessible(true);
                declaredFieldReward_boosters.set(reward, rewardXMLModel.getBoosters());
                final Field declaredFieldReward_trophies = ClassReflection.getDeclaredField(Reward.class, "trophies");
                declaredFieldReward_trophies.setAccessible(true);
                declaredFieldReward_trophies.set(reward, rewardXMLModel.getTrophies());

                final Field declaredFieldReward = ClassReflection.getDeclaredField(QuestModel.class, "reward");
                fieldMap.put(declaredFieldReward, reward);


                // title

                final Field QuestModel_title = ClassReflection.getDeclaredField(QuestModel.class, "title");
                // registerTagSuffixAndReplaceEnglish is keyed by the quest's component ID, class
                // and field name, and its result is what the field receives, so for new quests the
                // ID must already be assigned, which createComponent above ensures.
                fieldMap.put(QuestModel_title, I18NTagRepository.getInstance().
                        registerTagSuffixAndReplaceEnglish(componentID, QuestModel.class, "title", questXMLModel.getTitle()));

                // description

                final Field QuestModel_description = ClassReflection.getDeclaredField(QuestModel.class, "description");
                fieldMap.put(QuestModel_description, I18NTagRepository.getInstance().
                        registerTagSuffixAndReplaceEnglish(componentID, QuestModel.class, "description", questXMLModel.getDescription()));


                // character
                fieldMap.put(ClassReflection.getDeclaredField(QuestModel.class, "characterResource"), CharacterResourceUtil.stringToResource(questXMLModel.character));


                // required level
                final Field QuestModel_requiredLevel = ClassReflection.getDeclaredField(QuestModel.class, "requiredLevel");
                // XML levels are stored one lower: level 5 becomes requiredLevel 4, and the
                // default 0 becomes -1.
                fieldMap.put(QuestModel_requiredLevel, questXMLModel.getLevel() - 1);


                // primary?
                final Field QuestModel_primary = ClassReflection.getDeclaredField(QuestModel.class, "primary");
                fieldMap.put(QuestModel_primary, questXMLModel.isPrimary());


                // forceVisible?
                final Field QuestModel_forceVisible = ClassReflection.getDeclaredField(QuestModel.class, "forceVisible");
                fieldMap.put(QuestModel_forceVisible, questXMLModel.isForceVisible());


                // isManualActivating?
                final Field QuestModel_isManualActivating = ClassReflection.getDeclaredField(QuestModel.class, "manualActivating");
                fieldMap.put(QuestModel_isManualActivating, questXMLModel.isManualActivating());


                // campID
                final Field QuestModel_campID = ClassReflection.getDeclaredField(QuestModel.class, "campID");
                fieldMap.put(QuestModel_campID, questXMLModel.getCampID());



                // subquests

                Array<ComponentID> subQuestIdJournal = new Array<>();
                // Subquests are handled inside the quest loop so each subquest ID lands in
                // subQuestIdJournal in XML order, which becomes the quest's subQuestIds.
                List<SubquestXMLModel> subquestXMLModelList = questXMLModel.getSubquestXMLModels();
                for (SubquestXMLModel subquestXMLModel :
                        subquestXMLModelList) {
                    boolean subquestCreate = false;
                    SubQuestModel subQuestModel;

                    ComponentID subquestXMLModelComponentID = subquestXMLModel.getComponentID();
                    // The same create-or-update choice as for quests, keyed on the derived
                    // subquest name.
                    if (subquestXMLModelComponentID != null &&
                            existingComponents.containsKey(subquestXMLModelComponentID)) {
                        // update
                        subQuestModel = (SubQuestModel) existingComponents.get(subquestXMLModelComponentID);
                    } else {
                        // create new
                        subQuestModel = createComponent(subquestXMLModel.componentIDName, new SubQuestModel());
                        subquestCreate = true;

                        subquestXMLModelComponentID = subQuestModel.getComponentID();
                        // Written back so the ID journal and the translation tags below use the
                        // new ID.
                        subquestXMLModel.componentID = subquestXMLModelComponentID;
                    }

                    // do general fields processing
                    Map<Field, Object> subquestmap = new HashMap<>();
                    // params
                    final Array<BaseParam> params = new Array<>();
                    // Each raw string is typed by its content and the subquest type, tested in
                    // this order: integer for non-float types, float, component ID, URL_CLICK
                    // description, otherwise plain string. For ACHIEVE_THROUGHPUT ["M", "2"] gives
                    // a ComponentIdParam and a FloatParam 2.0; for GAIN_RESOURCES ["M", "50"]
                    // gives a ComponentIdParam and an IntegerParam 50.
                    for (String param :
                            subquestXMLModel.params) {
                        // Numeric text is typed as a number before the component-ID rule is
                        // checked, so an all-digit value is never turned into a ComponentIdParam.
                        if (isInteger(param)) {
                            if (!QUEST_TYPE_ARGS_IS_FLOAT.get(subquestXMLModel.getType())) {
                                final IntegerParam integerParam = new IntegerParam();

                                final Field IntegerParam_param = ClassReflection.getDeclaredField(IntegerParam.class, "param");
                                IntegerParam_param.setAccessible(true);
                                IntegerParam_param.set(integerParam, Integer.valueOf(param));

                                params.add(integerParam);
                                continue;
                            }
                        }
                        // isFloat also accepts integer text, so for a float-typed subquest such as
                        // ACHIEVE_THROUGHPUT a value like 2 ends up here as 2.0.
                        if (isFloat(param)) {
                            final FloatParam floatParam = new FloatParam();
                            final Field FloatParam_param = ClassReflection.getDeclaredField(FloatParam.class, "param");
                            FloatParam_param.setAccessible(true);
                            FloatParam_param.set(floatParam, Float.valueOf(param));

                            params.add(floatParam);
                            continue;
                        } else if (QUEST_TYPE_ARGS_IS_FLOAT.get(subquestXMLModel.getType())) {
                            if (isInteger(param)) {
                                final FloatParam floatParam = new FloatParam();
                                final Field FloatParam_param = ClassReflection.getDeclaredField(FloatParam.class, "param");
                                FloatParam_param.setAccessible(true);
                                FloatParam_param.set(floatParam, Float.valueOf(param));

                                params.add(floatParam);
                                continue;
                            }
                        }

                        // Non-numeric text for component-ID types must resolve through
                        // getComponentIDOrNull, or the whole import fails with the subquest ID and
                        // the offending value in the message.
                        final boolean requiresComponentID = QUEST_TYPE_ARGS_IS_COMPONENT_ID.get(subquestXMLModel.getType());
                        if (requiresComponentID) {
                            final ComponentIdParam componentIdParam = new ComponentIdParam();
                            final Field ComponentIdParam_componentID = ClassReflection.getDeclaredField(ComponentIdParam.class, "componentID");
                            ComponentIdParam_componentID.setAccessible(true);
                            final ComponentID parentComponentID = getComponentIDOrNull(param);
                            if (parentComponentID == null) {
                                throw new GdxRuntimeException("ComponentID is null for quest : " + subquestXMLModelComponentID + " with arg: '" + param + "'");
                            }
                            params.add(componentIdParam);
                            ComponentIdParam_componentID.set(componentIdParam, parentComponentID);
                            continue;
                        }

                        // For URL_CLICK, text that is not a valid URL is taken as the description
                        // and registered for translation under SubQuestTypeURLClick; the URL
                        // itself falls through to a plain StringParam that
                        // createTriggerParamForURLCLick reads back.
                        if (subquestXMLModel.getType() == SubQuestTypeEnum.URL_CLICK) {
                            if (!isUrl(param)) {
                                final InternationalStringParam dParam = new InternationalStringParam();

                                final Field InternationalStringParam_param = ClassReflection.getDeclaredField(InternationalStringParam.class, "param");
                                InternationalStringParam_param.setAccessible(true);
                                InternationalStringParam_param.set(dParam, I18NTagRepository.getInstance().registerTagSuffixAndReplaceEnglish(subquestXMLModelComponentID, SubQuestTypeURLClick.class, "description", param));

                                params.add(dParam);
                                continue;
                            }
                        }

                        final StringParam stringParam = new StringParam();
                        final Field StringParam_param = ClassReflection.getDeclaredField(StringParam.class, "param");
                        StringParam_param.setAccessible(true);
                        StringParam_param.set(stringParam, param);

                        params.add(stringParam);
                    }
                    subquestmap.put(ClassReflection.getDeclaredField(SubQuestModel.class, "params"), params);

                    // subQuestTypeEnum
                    subquestmap.put(ClassReflection.getDeclaredField(SubQuestModel.class, "subQuestTypeEnum"), subquestXMLModel.getType());

                    //description
                    subquestmap.put(ClassReflection.getDeclaredField(SubQuestModel.class, "description"), I18NTagRepository.getInstance().registerTagSuffixAndReplaceEnglish(subquestXMLModelComponentID, SubQuestModel.class, "description", subquestXMLModel.description));


                    // consume
                    subquestmap.put(ClassReflection.getDeclaredField(SubQuestModel.class, "consume"), subquestXMLModel.isConsume());

                    // type finalization
                    if (subquestCreate) {
                        // fill data
                        setData(subQuestModel, subquestmap);

                        // On creation setData has already run, so the type and params that the
                        // trigger helpers read come from the new values; DUMMY subquests get no
                        // triggers.
                        SubQuestTypeEnum subQuestType = subQuestModel.getSubQuestTypeEnum();
                        if (subQuestType != SubQuestTypeEnum.DUMMY) {

                            // The quest's ID passed here is final even for new quests, because
                            // createComponent ran before the subquest loop.
                            TriggerModel triggerModel = processSubQuestTrigger(questModel.getComponentID(), subQuestModel, updatedTriggerModelUpdatedComponentData, remainingTriggerModels);

                            final Field subQuestTriggerID = ClassReflection.getDeclaredField(SubQuestModel.class, "triggerID");
                            subQuestTriggerID.setAccessible(true);
                            // Set directly on the model, since setData has already run and the map
                            // is not applied again on this path.
                            subQuestTriggerID.set(subQuestModel, triggerModel.getComponentID());


                            TriggerModel undoneTrigger = processSubQuestUnDoneTrigger(questModel.getComponentID(), subQuestModel, updatedTriggerModelUpdatedComponentData, remainingTriggerModels);
                            // Only HAVE_RESOURCES and HAVE_X_CREDITS produce an undone trigger;
                            // for other types unCompleteTriggerID is not touched here.
                            if (undoneTrigger != null) {
                                final Field subQuestUnDoneTriggerID = ClassReflection.getDeclaredField(SubQuestModel.class, "unCompleteTriggerID");
                                subQuestUnDoneTriggerID.setAccessible(true);
                                subQuestUnDoneTriggerID.set(subQuestModel, undoneTrigger.getComponentID());
                            }

                        }

                        updatedSubComponentData.addCreate(subQuestModel);
                        // Added to existingComponents so later lookups by ID in this run, such as
                        // trigger reuse, find it.
                        existingComponents.put(subQuestModel.getComponentID(), subQuestModel);
                    } else {
                        // Removing the subquest here keeps it out of the removal pass at the end.
                        remainingSubQuestModels.remove(subQuestModel);

                        // update
                        if (updateIfNecessary(subQuestModel, subquestmap)) {
                            // The first update applies type and params before the trigger helpers
                            // read them from the model; the second, below, applies the trigger
                            // IDs. Both may add the same subquest to the update list.
                            updatedSubComponentData.addUpdate(subQuestModel);
                        }

                        SubQuestTypeEnum subQuestType = subQuestModel.getSubQuestTypeEnum();
                        if (subQuestType != SubQuestTypeEnum.DUMMY) {

                            // Finds the subquest's current trigger through its stored triggerID
                            // and updates it, or creates one named TriggerQuest plus the subquest
                            // name.
                            TriggerModel triggerModel = processSubQuestTrigger(questModel.getComponentID(), subQuestModel, updatedTriggerModelUpdatedComponentData, remainingTriggerModels);

                            final Field subQuestTriggerID = ClassReflection.getDeclaredField(SubQuestModel.class, "triggerID");
                            subquestmap.put(subQuestTriggerID, triggerModel.getComponentID());

                            TriggerModel undoneTrigger = processSubQuestUnDoneTrigger(questModel.getComponentID(), subQuestModel, updatedTriggerModelUpdatedComponentData, remainingTriggerModels);

                            final Field subQuestUnDoneTriggerID = ClassReflection.getDeclaredField(SubQuestModel.class, "unCompleteTriggerID");
                            // With no undone trigger the link is reset to a new ComponentID; a
                            // previous undone trigger then stays in remainingTriggerModels and is
                            // removed at the end.
                            subquestmap.put(subQuestUnDoneTriggerID, undoneTrigger == null ? new ComponentID() : undoneTrigger.getComponentID());

                        }

                        if (updateIfNecessary(subQuestModel, subquestmap)) {
                            updatedSubComponentData.addUpdate(subQuestModel);
                        }
                    }

                    subQuestIdJournal.add(subquestXMLModelComponentID);
                }

                final Field declaredFieldSubQuestIds = ClassReflection.getDeclaredField(QuestModel.class, "subQuestIds");
                fieldMap.put(declaredFieldSubQuestIds, subQuestIdJournal);


                // dialogues
                final Array<QuestLine> lineJournal = new Array<>();
                final List<DialogXMLModel> dialogXMLModels = questXMLModel.dialogXMLModels;
                // Becomes true when any dialog entry is a preline.
                boolean manual = false;
                // Counts dialog entries in list order (preline, lines, main) to build translation
                // tags: the third entry is QUEST_LINE_2 and its first response
                // QUEST_LINE_2_RESPONSE_0.
                int quest_dialogues_index = 0;
                for (DialogXMLModel dialogXMLModel :
                        dialogXMLModels) {
                    final String speech = dialogXMLModel.speech;
                    final QuestLine line = new QuestLine();

                    final InternationalString internationalString =
                            I18NTagRepository.getInstance().registerTagSuffixAndReplaceEnglish(questXMLModel.componentID, QuestModel.class,
                                    "QUEST_LINE_" + quest_dialogues_index, speech);
                    line.setTextToDisplay(internationalString);
                    // valueOf throws IllegalArgumentException when the uppercased element name is
                    // not a QuestLineType constant.
                    line.setType(QuestLineType.valueOf(dialogXMLModel.type.toUpperCase()));
                    if (line.getType() == QuestLineType.PRELINE) {
                        manual = true;
                    }
                    final Array<InternationalString> journal = new Array<>();
                    int response_index = 0;
                    for (String response :
                            dialogXMLModel.responses) {
                        final InternationalString internationalStringResponse =
                                I18NTagRepository.getInstance().registerTagSuffixAndReplaceEnglish(questXMLModel.componentID, QuestModel.class,
                                        "QUEST_LINE_" + quest_dialogues_index + "_RESPONSE_" + response_index, response);
                        journal.add(internationalStringResponse);
                        response_index++;
                    }
                    line.setResponses(journal);

                    final List<DialogActionXMLModel> xmlModelActions = dialogXMLModel.getActions();
                    final Array<QuestLineAction> questLineActions = new Array<>();
                    for (DialogActionXMLModel actionXMLModel :
                            xmlModelActions) {
                        // Actions are converted by type; a type without a case adds nothing to the
                        // line.
                        switch (actionXMLModel.type) {
                            case SKELETON_ANIMATION:
                                SkeletonAction skeletonAction = new SkeletonAction();
                                final String skeletonName = actionXMLModel.getParams().get(0);
                                final String animationName = actionXMLModel.getParams().get(1);
                                // For skeleton X the resource is X_skeleton and the file checked
                                // is skeletons/X.json in internal files; the named animation must
                                // be a child of that JSON's animations object, or the import
                                // fails.
                                skeletonAction.setSkeletonResource(new UIResourceDescriptor(skeletonName + "_skeleton"));

                                boolean containsSpecificAnimation = false;
                                final FileHandle fileHandle = Gdx.files.internal("skeletons/" + skeletonName + ".json");
                                final JsonValue root = new JsonReader().parse(fileHandle);
                                // getChild returns the first child of the animations object, and
                                // next walks its siblings, so each animation name is visited once.
                                for (JsonValue child = root.getChild("animations"); child != null; child = child.next) {
                                    if (child.name.equals(animationName)) {
                                        containsSpecificAnimation = true;
                                        break;
                                    }
                                }
                                if (!containsSpecificAnimation) {
                                    throw new ComponentImporterException("There is no animation with name " + animationName
                                            + " for " + skeletonName);
                                }
                                skeletonAction.setAnimationName(animationName);
                                questLineActions.add(skeletonAction);
                                break;
                            case WHITE_NOISE:
                                WhiteNoiseAction whiteNoiseAction = new WhiteNoiseAction();
                                questLineActions.add(whiteNoiseAction);
                                break;
                            case TRANSPORT_NETWORK_ANIMATION:
                                ShowTNQuestAction showTNQuestAction = new ShowTNQuestAction();
                                final String path = actionXMLModel.getParams().get(0);

                                // Outside production mode the blueprint file is not checked and
                                // the action is always kept.
                                if (productionMode) {
                                    final String fullPath = ComponentDataParserUtil.dropboxPath + pathToBlueprints + path;
                                    final FileHandle absolute = Gdx.files.absolute(fullPath);
                                    if (!absolute.exists()) {
                                        LOGGER.warn("No blueprint file found with path: " + path);
                                        // continue moves on to the next action of this line, so a
                                        // missing blueprint drops only this action; the line
                                        // itself is still added.
                                        continue;
                                    }
                                }

                                // Params 1 to 3 are parsed as x, y and zoom; non-numeric text
                                // throws NumberFormatException and aborts the import.
                                final float targetX = Float.parseFloat(actionXMLModel.getParams().get(1));
                                final float targetY = Float.parseFloat(actionXMLModel.getParams().get(2));
                                final float targetZoom = Float.parseFloat(actionXMLModel.getParams().get(3));

                                showTNQuestAction.setBlueprintFilePath(path);
                                showTNQuestAction.setTargetX(targetX);
                                showTNQuestAction.setTargetY(targetY);
                                showTNQuestAction.setTargetZoom(targetZoom);

                                questLineActions.add(showTNQuestAction);
                                break;
                            default:
                                break;
                        }
                    }
                    line.setActionsToPlay(questLineActions);
                    lineJournal.add(line);
                    quest_dialogues_index++;
                }

                final Field declaredFieldQuestLines = ClassReflection.getDeclaredField(QuestModel.class, "questLines");
                fieldMap.put(declaredFieldQuestLines, lineJournal);
                final Field declaredFieldManual = ClassReflection.getDeclaredField(QuestModel.class, "manual");
                fieldMap.put(declaredFieldManual, manual);


                // world events
                final CompatibleWorldEvents worldEvents = new CompatibleWorldEvents();
                // Quests without a worldevents element still get an empty CompatibleWorldEvents
                // rather than null.
                if (questXMLModel.getWorldEvents() != null) {
                    for (String s :
                            questXMLModel.getWorldEvents()) {
                        worldEvents.getWorldEvents().add(s);
                    }
                }
                final Field declaredFieldWorldEvents = ClassReflection.getDeclaredField(QuestModel.class, "compatibleWorldEvents");
                fieldMap.put(declaredFieldWorldEvents, worldEvents);

                // process now
                if (create) {
                    // fill data
                    Component component = questModel;
                    // setData fills the new quest first; processPrePostActions then reads the
                    // quest's own pre/post trigger IDs and adds the resulting IDs to fieldMap,
                    // which the following updateIfNecessary applies.
                    setData(component, fieldMap);
                    processPrePostActions(questModel, questXMLModel, updatedTriggerModelUpdatedComponentData, remainingTriggerModels, fieldMap);

                    updateIfNecessary(component, fieldMap);

                    questXMLModel.componentID = component.getComponentID();
                    updatedComponentData.addCreate(questModel);
                    existingComponents.put(component.getComponentID(), component);

                } else {
                    // update
                    remainingQuestModels.remove(questModel);
                    // For an existing quest the pre/post trigger IDs join fieldMap before the
                    // single update, so every change is compared and reported together.
                    processPrePostActions(questModel, questXMLModel, updatedTriggerModelUpdatedComponentData, remainingTriggerModels, fieldMap);
                    if (updateIfNecessary(questModel, fieldMap)) {
                        updatedComponentData.addUpdate(questModel);
                    }
                }
            }

            // Quests, subquests and triggers not matched during this run are reported as removed
            // and dropped from existingComponents.
            for (QuestModel remainingQuestModel : remainingQuestModels) {
                updatedComponentData.addRemove(remainingQuestModel);
                existingComponents.remove(remainingQuestModel.getComponentID());
            }
            for (SubQuestModel remainingSubQuestModel : remainingSubQuestModels) {
                updatedSubComponentData.addRemove(remainingSubQuestModel);
                existingComponents.remove(remainingSubQuestModel.getComponentID());
            }

            for (TriggerModel remainingTriggerModel : remainingTriggerModels) {
                updatedTriggerModelUpdatedComponentData.addRemove(remainingTriggerModel);
                existingComponents.remove(remainingTriggerModel.getComponentID());
            }

            // The subquest and trigger change sets travel attached to the quest change set under
            // their classes.
            updatedComponentData.addAdditionalUpdate(updatedSubComponentData, SubQuestModel.class);
            updatedComponentData.addAdditionalUpdate(updatedTriggerModelUpdatedComponentData, TriggerModel.class);

            // Parents are linked last, once every quest of the run has an ID.
            return processParent(updatedComponentData);
        } catch (ReflectionException e) {
            // Any reflection failure, such as a field renamed in a model class, is rethrown as
            // ComponentImporterException.
            throw new ComponentImporterException("Wrong Reflection usage: ", e);
        }
    }

    /**
     * Builds or refreshes the pre- and post-action triggers and stores their IDs in fieldMap. A
     * quest without such an action, or with an unrecognized type, gets a new ComponentID in place
     * of a trigger ID, which unlinks any earlier trigger; that trigger then stays in the remaining
     * list and is removed.
     */
    private void processPrePostActions(QuestModel questModel, QuestXMLModel questXMLModel, UpdatedComponentData<TriggerModel> updatedTriggerModelUpdatedComponentData, List<TriggerModel> remainingTriggerModels, Map<Field, Object> fieldMap) throws ReflectionException {
        final TriggerModel preActionTriggerModel = getTriggerModelForPostOrPreAction(questModel, questXMLModel.
                        getPreAction(), true,
                updatedTriggerModelUpdatedComponentData, remainingTriggerModels);
        final TriggerModel postActionTriggerModel = getTriggerModelForPostOrPreAction(questModel, questXMLModel.
                        getPostAction(), false,
                updatedTriggerModelUpdatedComponentData, remainingTriggerModels);

        final ComponentID preComponentID = preActionTriggerModel == null ? new ComponentID() : preActionTriggerModel.getComponentID();
        final ComponentID postComponentID = postActionTriggerModel == null ? new ComponentID() : postActionTriggerModel.getComponentID();
        final Field preActionTriggerField = ClassReflection.getDeclaredField(QuestModel.class, "preActionTriggerID");
        final Field postActionTriggerField = ClassReflection.getDeclaredField(QuestModel.class, "postActionTriggerID");

        fieldMap.put(preActionTriggerField, preComponentID);
        fieldMap.put(postActionTriggerField, postComponentID);
    }

    /**
     * Sets parentQuestID on every quest of the run. The name is resolved through
     * getComponentIDOrNull and, failing that, by idName among quests created in this run; an
     * unresolved or absent parent stores null, clearing any earlier link.
     */
    private UpdatedComponentData<QuestModel> processParent(UpdatedComponentData<QuestModel> updatedComponentData) throws ReflectionException {
        for (QuestXMLModel questXMLModel : questXMLModels) {
            // deal with parent quest
            final String parentQuestIDName = questXMLModel.parentQuestIDName;

            // create field map
            Map<Field, Object> updateMap = new HashMap<>();

            // process get ComponentID
            ComponentID parentComponentID = null;
            if (parentQuestIDName != null) {
                parentComponentID = getComponentIDOrNull(parentQuestIDName);
                if (parentComponentID == null) {
                    // try lookup locally
                    for (Component possibleParent : updatedComponentData.getCreateList()) {
                        // String.equals, so the parent name must match the ID name exactly, case
                        // included.
                        if (possibleParent.getComponentID().getIdName().equals(parentQuestIDName)) {
                            // we got the parent
                            parentComponentID = possibleParent.getComponentID();
                            break;
                        }
                    }
                }
                if (parentComponentID == null) {
                    LOGGER.warn("parent component id is null " + questXMLModel.parentQuestIDName);
                }
            }

            final Field parent_quest_id = ClassReflection.getDeclaredField(QuestModel.class, "parentQuestID");
            updateMap.put(parent_quest_id, parentComponentID);

            // update
            boolean found = false;
            // The quest is looked for in the create list and then in the update list; a quest in
            // neither is updated straight from existingComponents and added to the updates only if
            // its parent changed.
            for (Component createdQuest : updatedComponentData.getCreateList()) {
                if (createdQuest.getComponentID().equals(questXMLModel.componentID)) {
                    updateIfNecessary(createdQuest, updateMap);
                    found = true;
                    break;
                }
            }
            for (Component createdQuest : updatedComponentData.getUpdateList()) {
                if (createdQuest.getComponentID().equals(questXMLModel.componentID)) {
                    updateIfNecessary(createdQuest, updateMap);
                    found = true;
                    break;
                }
            }

            if (!found) {
                // update manually
                Component questComponent = existingComponents.get(questXMLModel.componentID);

                if (updateIfNecessary(questComponent, updateMap)) {
                    updatedComponentData.addUpdate((QuestModel) questComponent);
                }
            }
        }
        return updatedComponentData;
    }

    /**
     * True for text Integer.parseInt accepts, such as "12" or "-3"; false for "1.5", numbers
     * outside the int range, or null.
     */
    private boolean isInteger(String s) {
        try {
            Integer.parseInt(s);
        } catch (NumberFormatException | NullPointerException e) {
            return false;
        }
        return true;
    }

    /**
     * True for anything Float.parseFloat accepts, so integer text such as "12" passes too; false
     * for null or non-numeric text.
     */
    private boolean isFloat(String s) {
        try {
            Float.parseFloat(s);
        } catch (NumberFormatException | NullPointerException e) {
            return false;
        }
        return true;
    }

    /**
     * True when the text parses as a java.net.URL and converts to a URI; text without a known
     * protocol, such as a plain sentence, fails.
     */
    private boolean isUrl(String url) {
        try {
            new URL(url).toURI();
            return true;
        } catch (Exception e) {
            return false;
        }
    }



    /**
     * Builds the trigger that marks a subquest as not done again, only for HAVE_RESOURCES and
     * HAVE_X_CREDITS. It mirrors the completion trigger with Operation.LT instead of GE, so
     * dropping below the target fires it. Other types return null before anything is created or
     * looked up.
     */
    private TriggerModel processSubQuestUnDoneTrigger(ComponentID componentID, SubQuestModel subQuestModel, UpdatedComponentData<TriggerModel> updatedTriggerModelUpdatedComponentData, List<TriggerModel> remainingTriggerModels) throws ReflectionException {
        Map<Field, Object> fieldMap = new HashMap<>();

        UpdateSubQuestNotDoneAction action = new UpdateSubQuestNotDoneAction();
        final Field UpdateSubQuestTriggerAction_questID = ClassReflection.getDeclaredField(UpdateSubQuestNotDoneAction.class, "questID");
        UpdateSubQuestTriggerAction_questID.setAccessible(true);
        UpdateSubQuestTriggerAction_questID.set(action, componentID);

        final Field UpdateSubQuestTriggerAction_subQuestID = ClassReflection.getDeclaredField(UpdateSubQuestNotDoneAction.class, "subQuestID");
        UpdateSubQuestTriggerAction_subQuestID.setAccessible(true);
        UpdateSubQuestTriggerAction_subQuestID.set(action, subQuestModel.getComponentID());

        Array<AbstractTriggerActionModel> actions = new Array<>();
        actions.add(action);
        fieldMap.put(ClassReflection.getDeclaredField(TriggerModel.class, "triggerActions"), actions);
        // backend and multiple true and activateAtStart false, the same flags the completion
        // trigger gets.
        fieldMap.put(ClassReflection.getDeclaredField(TriggerModel.class, "backend"), true);
        fieldMap.put(ClassReflection.getDeclaredField(TriggerModel.class, "multiple"), true);
        fieldMap.put(ClassReflection.getDeclaredField(TriggerModel.class, "activateAtStart"), false);

        AbstractTriggerParam triggerParam = null;
        switch (subQuestModel.getSubQuestTypeEnum()) {
            case HAVE_RESOURCES:
                // Material ID and amount come from the typed params; for params [M, 50] the
                // condition is the permanent amount of M being below 50.
                final ComponentIDAmount componentIDAmountN = getComponentIDAmountFromParams(subQuestModel.getParams());
                final Array<Object> objects3N = new Array<>();
                objects3N.add(componentIDAmountN.getComponentID());
                triggerParam = AbstractComponentDataParser.createIntegerTriggerParam(componentIDAmountN.getAmount(), Operation.LT,
                        "API().Player().getWarehouse().getPermItemAmount($0)",
                        null, null,
                        MaterialChangeEvent.class, null, null, objects3N);
                Array<UserDataField> userDataN = new Array<>();
                userDataN.add(UserDataField.PERMANENT_RESOURCES);
                fieldMap.put(ClassReflection.getDeclaredField(TriggerModel.class, "userDataFields"), userDataN);
                break;
            case HAVE_X_CREDITS:
                final int credits = getIntFromParams(subQuestModel.getParams());

                final Array<Object> objects3C = new Array<>();
                // Credits are checked as the permanent warehouse amount of the COINS component.
                objects3C.add(ComponentIDLibrary.EngineComponents.COINS);

                triggerParam = AbstractComponentDataParser.createIntegerTriggerParam(credits, Operation.LT,
                        "API().Player().getWarehouse().getPermItemAmount($0)",
                        null, null,
                        MaterialChangeEvent.class, null, null, objects3C);
                Array<UserDataField> userData3C = new Array<>();
                userData3C.add(UserDataField.PERMANENT_RESOURCES);
                fieldMap.put(ClassReflection.getDeclaredField(TriggerModel.class, "userDataFields"), userData3C);
                break;
            default:
                return null;

        }

        fieldMap.put(ClassReflection.getDeclaredField(TriggerModel.class, "triggerParam"), triggerParam);

        TriggerModel triggerModel;
        final ComponentID unCompleteTriggerID = subQuestModel.getUnCompleteTriggerID();
        // Reuses the trigger the subquest already points to, if it still exists, and takes it off
        // the removal list; otherwise creates one named TriggerQuestUnDone plus the subquest name,
        // e.g. TriggerQuestUnDoneQ1FirstSubquest.
        if (unCompleteTriggerID != null &&
                existingComponents.get(unCompleteTriggerID) != null) {
            triggerModel = (TriggerModel) existingComponents.get(unCompleteTriggerID);
            remainingTriggerModels.remove(triggerModel);
            if (updateIfNecessary(triggerModel, fieldMap)) {
                updatedTriggerModelUpdatedComponentData.addUpdate(triggerModel);
            }
        } else {
            triggerModel = createComponent(TRIGGER_COMPONENT_ID_PREFIX + "UnDone" + subQuestModel.getComponentID().getIdName(), new TriggerModel());
            setData(triggerModel, fieldMap);
            updatedTriggerModelUpdatedComponentData.addCreate(triggerModel);
            existingComponents.put(triggerModel.getComponentID(), triggerModel);
        }
        return triggerModel;
    }

    /**
     * Builds or refreshes the trigger that completes a subquest: an UpdateSubQuestTriggerAction
     * carrying the quest and subquest IDs, plus a condition chosen by subquest type.
     */
    private TriggerModel processSubQuestTrigger(ComponentID componentID, SubQuestModel subQuestModel, UpdatedComponentData<TriggerModel> updatedTriggerModelUpdatedComponentData, List<TriggerModel> remainingTriggerModels) throws ReflectionException {
        Map<Field, Object> fieldMap = new HashMap<Field, Object>();

        UpdateSubQuestTriggerAction action = new UpdateSubQuestTriggerAction();
        final Field UpdateSubQuestTriggerAction_questID = ClassReflection.getDeclaredField(UpdateSubQuestTriggerAction.class, "questID");
        UpdateSubQuestTriggerAction_questID.setAccessible(true);
        UpdateSubQuestTriggerAction_questID.set(action, componentID);

        final Field UpdateSubQuestTriggerAction_subQuestID = ClassReflection.getDeclaredField(UpdateSubQuestTriggerAction.class, "subQuestID");
        UpdateSubQuestTriggerAction_subQuestID.setAccessible(true);
        UpdateSubQuestTriggerAction_subQuestID.set(action, subQuestModel.getComponentID());

        AbstractTriggerParam abstractTriggerParam = null;
        Array<AbstractTriggerActionModel> actions = new Array<>();
        actions.add(action);
        fieldMap.put(ClassReflection.getDeclaredField(TriggerModel.class, "triggerActions"), actions);
        fieldMap.put(ClassReflection.getDeclaredField(TriggerModel.class, "backend"), true);
        fieldMap.put(ClassReflection.getDeclaredField(TriggerModel.class, "multiple"), true);
        fieldMap.put(ClassReflection.getDeclaredField(TriggerModel.class, "activateAtStart"), false);
        // Starts empty; cases that track player data replace it, and whatever it holds after the
        // switch is stored under userDataFields, so the put inside GAIN_RESOURCES is overwritten
        // by that later put of the same key.
        Array<UserDataField> userDataFields = new Array<>();

        // event driven types get a forced state on their action
        boolean present = true;
        // present stays true for USE_X_BOOSTER, LEARN_X, MATERIAL_CAP_UPGRADE, COLOR_BUILDING,
        // PLACE_BUILDING, CRAFT_X_BOOSTERS, DO_X_CONTRACTS, OPEN_X_CHESTS, DO_X_PUZZLES,
        // DO_PUZZLE_BY_NAME, END_CHAPTER and URL_CLICK; cases that compare a player value with a
        // target set it to false, as does the default.
        int forcedState = 1;
        switch (subQuestModel.getSubQuestTypeEnum()) {
            case GAIN_RESOURCES:
                abstractTriggerParam = createTriggerParamForGainResources(subQuestModel);

                userDataFields.add(UserDataField.PERMANENT_RESOURCES);
                fieldMap.put(ClassReflection.getDeclaredField(TriggerModel.class, "userDataFields"), userDataFields);
                present = false;
                break;
            case HAVE_RESOURCES:
                abstractTriggerParam = createTriggerParamForHaveResources(subQuestModel);

                userDataFields = new Array<>();
                userDataFields.add(UserDataField.PERMANENT_RESOURCES);
                present = false;
                break;
            case HAVE_X_CREDITS:
                abstractTriggerParam = createTriggerParamForHaveCredits(subQuestModel);

                userDataFields = new Array<>();
                userDataFields.add(UserDataField.PERMANENT_RESOURCES);
                present = false;
                break;
            case ACHIEVE_THROUGHPUT:
                abstractTriggerParam = createTriggerParamForAchieveThroughput(subQuestModel);

                userDataFields = new Array<>();
                userDataFields.add(UserDataField.THROUGHPUT_RATES);
                present = false;
                break;
            case USE_X_BOOSTER:
                abstractTriggerParam = createTriggerParamForUseBooster(subQuestModel);

                break;
            case LEARN_X:
                abstractTriggerParam = createTriggerParamForLearn(subQuestModel);

                break;
            case UPGRADE_BUILDING:
                abstractTriggerParam = createTriggerParamForUpgradeBuilding(subQuestModel);

                userDataFields = new Array<>();
                userDataFields.add(UserDataField.BUILDING_LEVEL);
                present = false;
                break;
            case MATERIAL_CAP_UPGRADE:
                abstractTriggerParam = createTriggerParamForUpgradeMaterialCapacity(subQuestModel);

                break;
            case COLOR_BUILDING:
                abstractTriggerParam = createTriggerParamForColorBuilding(subQuestModel);

                break;
            case PLACE_BUILDING:
                abstractTriggerParam = createTriggerParamForPlaceBuilding(subQuestModel);

                break;
            case HAVE_X_DECORATIONS:
                // HAVE_X_DECORATIONS gets no condition: triggerParam is stored as null.
                present = false;
                break;
            case CRAFT_X_BOOSTERS:
                abstractTriggerParam = createTRiggerParamForCraftBoosters(subQuestModel);

                break;
            case DO_X_CONTRACTS:
                abstractTriggerParam = createTriggerParamForDoContract(subQuestModel);

                break;
            case OPEN_X_CHESTS:
                abstractTriggerParam = createTriggerParamForOpenChests(subQuestModel);

                break;
            case USE_X_DEVICE:
                abstractTriggerParam = createTriggerParamForUseDeevice(subQuestModel);

                present = false;
                break;
            case BE_LEVEL:
                abstractTriggerParam = createTriggerParamForBeLevel(subQuestModel);

                Array<PlayerActionClassObject> playerActionClasses = new Array<>();
                // The cast goes through raw Class because CloseResearchAction.class is typed
                // Class<CloseResearchAction>, which does not convert to
                // Class<PlayerActions.PlayerAction> directly.
                playerActionClasses.add(new PlayerActionClassObject((Class<PlayerActions.PlayerAction>) (Class) PlayerActions.CloseResearchAction.class));
                fieldMap.put(ClassReflection.getDeclaredField(TriggerModel.class, "playerActionClasses"), playerActionClasses);

                userDataFields = new Array<>();
                userDataFields.add(UserDataField.LEVEL);
                present = false;
                break;
            case DO_X_PUZZLES:
                abstractTriggerParam = createTriggerParamForDoPuzzles(subQuestModel);

                break;
            case BE_SHIP_LEVEL:
                abstractTriggerParam = createTriggerParamForBeShipLevel(subQuestModel);

                present = false;
                break;
            case DO_PUZZLE_BY_NAME:
                abstractTriggerParam = createTriggerParamForDoPuzzleByName(subQuestModel);

                break;
            case END_CHAPTER:
                abstractTriggerParam = createTriggerParamForEndChapter(subQuestModel);

                break;
            case URL_CLICK:
                abstractTriggerParam = createTriggerParamForURLCLick(subQuestModel);

                break;
            default:
                present = false;
                break;
        }

        // process user data fields
        fieldMap.put(ClassReflection.getDeclaredField(TriggerModel.class, "userDataFields"), userDataFields);

        // parse forced state;
        if (present) {
            // Set on the action after it went into triggerActions; the map holds the same object,
            // so the value is still part of what gets applied.
            final Field UpdateSubQuestTriggerAction_forcedState = ClassReflection.getDeclaredField(UpdateSubQuestTriggerAction.class, "forcedState");
            UpdateSubQuestTriggerAction_forcedState.setAccessible(true);
            UpdateSubQuestTriggerAction_forcedState.set(action, forcedState);
        }

        fieldMap.put(ClassReflection.getDeclaredField(TriggerModel.class, "triggerParam"), abstractTriggerParam);


        TriggerModel triggerModel;
        // The same reuse-or-create rule as the undone trigger, keyed on the subquest's triggerID;
        // new triggers are named TriggerQuest plus the subquest name, e.g.
        // TriggerQuestQ1FirstSubquest.
        final ComponentID triggerID = subQuestModel.getTriggerID();
        if (triggerID != null &&
                existingComponents.get(triggerID) != null) {
            triggerModel = (TriggerModel) existingComponents.get(triggerID);
            remainingTriggerModels.remove(triggerModel);
            if (updateIfNecessary(triggerModel, fieldMap)) {
                updatedTriggerModelUpdatedComponentData.addUpdate(triggerModel);
            }
        } else {
            triggerModel = createComponent(TRIGGER_COMPONENT_ID_PREFIX + subQuestModel.getComponentID().getIdName(), new TriggerModel());
            setData(triggerModel, fieldMap);
            updatedTriggerModelUpdatedComponentData.addCreate(triggerModel);
            existingComponents.put(triggerModel.getComponentID(), triggerModel);
        }
        return triggerModel;
    }

    /**
     * Two conditions over MaterialChangeEvent held in an AndTriggerParam: an integer one built
     * from $.getAmountIfPermanent() and $.diff() with Operation.GT and 0, and a component-ID one
     * matching $.getMaterialId() against the subquest's material.
     */
    private static AbstractTriggerParam createTriggerParamForGainResources(SubQuestModel subQuestModel) throws ReflectionException {
        final ComponentIDAmount componentIDAmount = getComponentIDAmountFromParams(subQuestModel.getParams());
        final IntegerTriggerParam iParam = AbstractComponentDataParser.createIntegerTriggerParam(0, Operation.GT, null, "$.getAmountIfPermanent()"
                , null, MaterialChangeEvent.class, null, "$.diff()", null);
        final ComponentIDTriggerParam dParam = AbstractComponentDataParser.createComponentIDTriggerParam(componentIDAmount.getComponentID(), null, "$.getMaterialId()"
                , null, MaterialChangeEvent.class, null, "$.getDataType()", null);
        final AndTriggerParam andTriggerParam = new AndTriggerParam();
        Array<AbstractTriggerParam> nParams = new Array<>();
        nParams.add(iParam);
        nParams.add(dParam);
        // getDeclaredField sees only fields declared on the named class, so the inherited
        // triggerParams field is looked up on CompoundTriggerParam.
        Field paramsField = ClassReflection.getDeclaredField(CompoundTriggerParam.class, "triggerParams");
        paramsField.setAccessible(true);
        paramsField.set(andTriggerParam, nParams);
        return andTriggerParam;
    }

    /**
     * Completes when the permanent warehouse amount of the material reaches the target, checked on
     * MaterialChangeEvent; [M, 50] needs 50 or more of M.
     */
    private static AbstractTriggerParam createTriggerParamForHaveResources(SubQuestModel subQuestModel) throws ReflectionException {
        final ComponentIDAmount componentIDAmountN = getComponentIDAmountFromParams(subQuestModel.getParams());
        final Array<Object> objects3N = new Array<>();
        objects3N.add(componentIDAmountN.getComponentID());
        return AbstractComponentDataParser.createIntegerTriggerParam(componentIDAmountN.getAmount(), Operation.GE,
                "API().Player().getWarehouse().getPermItemAmount($0)",
                null, null,
                MaterialChangeEvent.class, null, null, objects3N);
    }

    /**
     * Uses the level as written, unlike BE_SHIP_LEVEL, which subtracts one.
     */
    private AbstractTriggerParam createTriggerParamForBeLevel(SubQuestModel subQuestModel) throws ReflectionException {
        int level = getIntFromParams(subQuestModel.getParams());

        return AbstractComponentDataParser.createIntegerTriggerParam(level, Operation.GE,
                "API().Player().getLevelForUI()", null, null,
                ExperienceChangeEvent.class, null, null, null);
    }

    /**
     * Contracts, puzzles and chests all use 1 with no operation; the condition is tied to the
     * event class and player action class passed here.
     */
    private AbstractTriggerParam createTriggerParamForDoContract(SubQuestModel subQuestModel) throws ReflectionException {
        return AbstractComponentDataParser.createIntegerTriggerParam(1, null, null, null, null,
                ContractStartedEvent.class, PlayerActions.ContractStartAction.class, null, null);
    }

    private AbstractTriggerParam createTriggerParamForDoPuzzles(SubQuestModel subQuestModel) throws ReflectionException {
        return AbstractComponentDataParser.createIntegerTriggerParam(1, null, null, null, null,
                ClaimCompletedPuzzleEvent.class, PlayerActions.ClaimCompletedPuzzleAction.class, null, null);
    }

    /**
     * Matches the claimed puzzle's getName against the first StringParam; getStringFromParams
     * throws if there is none.
     */
    private AbstractTriggerParam createTriggerParamForDoPuzzleByName(SubQuestModel subQuestModel) throws ReflectionException {
        final String name = getStringFromParams(subQuestModel.getParams());

        return AbstractComponentDataParser.createStringTriggerParam(name, null, "$.getName()"
                , "$.getName()", ClaimCompletedPuzzleEvent.class, PlayerActions.ClaimCompletedPuzzleAction.class, null, null);
    }

    private AbstractTriggerParam createTriggerParamForOpenChests(SubQuestModel subQuestModel) throws ReflectionException {
        return AbstractComponentDataParser.createIntegerTriggerParam(1, null, null, null, null,
                ChestOpenRequestEvent.class, PlayerActions.ContractClaimAction.class, null, null);
    }

    /**
     * With a consumable ID the trigger matches that crafted consumable; without one the integer
     * form is used and any craft counts.
     */
    private AbstractTriggerParam createTRiggerParamForCraftBoosters(SubQuestModel subQuestModel) throws ReflectionException {
        AbstractTriggerParam abstractTriggerParam;

        final ComponentID componentIDFromParams = getComponentIDFromParamsOrNull(subQuestModel.getParams());
        if (componentIDFromParams != null) {
            abstractTriggerParam = AbstractComponentDataParser.createComponentIDTriggerParam(componentIDFromParams, null, "$.getCraftedConsumableComponentID()"
                    , "$.getCraftedConsumableComponentID()", CraftedConsumableEvent.class, PlayerActions.CraftConsumableAction.class,
                    null, null);
        } else {
            abstractTriggerParam = AbstractComponentDataParser.createIntegerTriggerParam(1, null, null
                    , null, null,
                    CraftedConsumableEvent.class, PlayerActions.CraftConsumableAction.class, null, null);
        }
        return abstractTriggerParam;
    }

    /**
     * Without a color any color change counts; with color 4 the OrTriggerParam holds three EQ
     * checks, on the primary, secondary and tertiary color each equaling 4.
     */
    private AbstractTriggerParam createTriggerParamForColorBuilding(SubQuestModel subQuestModel) throws ReflectionException {
        AbstractTriggerParam abstractTriggerParam;

        final Integer color = getIntegerFromParamsOrNull(subQuestModel.getParams());
        if (color == null) {
            abstractTriggerParam = AbstractComponentDataParser.createIntegerTriggerParam(1, null, null,
                    null, null, BuildingColorsChangeEvent.class, PlayerActions.BuildingColorsChangeAction.class, null, null);
        } else {
            final int colorInt = color;
            final OrTriggerParam orTriggerParam = new OrTriggerParam();
            Array<AbstractTriggerParam> nParams = new Array<>();
            nParams.addAll(
                    AbstractComponentDataParser.createIntegerTriggerParam(colorInt, Operation.EQ, null
                            , "$.getPrimaryColor()", "$.getPrimaryColor()", BuildingColorsChangeEvent.class
                            , PlayerActions.BuildingColorsChangeAction.class, null, null),
                    AbstractComponentDataParser.createIntegerTriggerParam(colorInt, Operation.EQ, null
                            , "$.getSecondaryColor()", "$.getSecondaryColor()", BuildingColorsChangeEvent.class
                            , PlayerActions.BuildingColorsChangeAction.class, null, null),
                    AbstractComponentDataParser.createIntegerTriggerParam(colorInt, Operation.EQ, null
                            , "$.getTertiaryColor()", "$.getTertiaryColor()", BuildingColorsChangeEvent.class
                            , PlayerActions.BuildingColorsChangeAction.class, null, null)
            );
            final Field paramsField = ClassReflection.getDeclaredField(CompoundTriggerParam.class, "triggerParams");
            paramsField.setAccessible(true);
            paramsField.set(orTriggerParam, nParams);
            abstractTriggerParam = orTriggerParam;
        }

        return abstractTriggerParam;
    }

    /**
     * Matches the camp being left against the camp ID from params; a missing ID throws
     * GdxRuntimeException.
     */
    private AbstractTriggerParam createTriggerParamForEndChapter(SubQuestModel subQuestModel) throws ReflectionException {
        final ComponentID id = getComponentIDFromParams(subQuestModel.getParams(), subQuestModel);
        return AbstractComponentDataParser.createComponentIDTriggerParam(id, null, "$.getCampID()"
                , "$.getCampID()", CampLeaveEvent.class, PlayerActions.CampLeaveAction.class, null, null);
    }

    /**
     * One float GE condition per material, held in an AndTriggerParam. HashMap iteration order is
     * unspecified, so child order need not follow the XML.
     */
    private AbstractTriggerParam createTriggerParamForAchieveThroughput(SubQuestModel subQuestModel) throws ReflectionException {
        final Map<ComponentID, Float> map = getComponentIDFloatMapFromParams(subQuestModel.getParams());
        final AndTriggerParam andTriggerParam = new AndTriggerParam();
        Array<AbstractTriggerParam> nParams = new Array<>();

        final Iterator<ComponentID> iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            final ComponentID entry = iterator.next();
            final Array<Object> objects = new Array<>();
            objects.add(entry);
            final AbstractTriggerParam triggerParam = AbstractComponentDataParser.createFloatTriggerParam(map.get(entry), Operation.GE, "API().Player().getMaxThroughputForMaterial($)", null, null, BuildingThroughputRemoteUpdateEvent.class, null, objects);
            nParams.add(triggerParam);
        }
        final Field paramsField = ClassReflection.getDeclaredField(CompoundTriggerParam.class, "triggerParams");
        paramsField.setAccessible(true);
        paramsField.set(andTriggerParam, nParams);
        return andTriggerParam;
    }

    /**
     * Ship level is compared one lower: a subquest asking for ship level 3 checks getShipLevel()
     * against 2 with GE.
     */
    private AbstractTriggerParam createTriggerParamForBeShipLevel(SubQuestModel subQuestModel) throws ReflectionException {
        final int level = getIntFromParams(subQuestModel.getParams());

        final int requirementLevel = level - 1;
        return AbstractComponentDataParser.createIntegerTriggerParam(requirementLevel, Operation.GE, "API().Player().getShipLevel()",
                null, null, ShipUpgradeEvent.class, PlayerActions.ShipUpgrade.class, null, null);
    }

    /**
     * Completes when the permanent amount of COINS reaches the credits value.
     */
    private AbstractTriggerParam createTriggerParamForHaveCredits(SubQuestModel subQuestModel) throws ReflectionException {
        final int credits = getIntFromParams(subQuestModel.getParams());

        final Array<Object> objects3C = new Array<>();
        objects3C.add(ComponentIDLibrary.EngineComponents.COINS);

        return AbstractComponentDataParser.createIntegerTriggerParam(credits, Operation.GE,
                "API().Player().getWarehouse().getPermItemAmount($0)",
                null, null,
                MaterialChangeEvent.class, null, null, objects3C);
    }

    /**
     * The url value precedes the description in params, so the first StringParam found is the URL.
     */
    private AbstractTriggerParam createTriggerParamForURLCLick(SubQuestModel subQuestModel) throws ReflectionException {
        final String url = getStringFromParams(subQuestModel.getParams());
        return AbstractComponentDataParser.createStringTriggerParam(url, null, "$.getUrl()"
                , "$.getUrl()", URLClickEvent.class, PlayerActions.URLClickAction.class, null, null);
    }

    /**
     * Completes when isResearchClosed is true for the research ID; a missing ID throws
     * GdxRuntimeException.
     */
    private AbstractTriggerParam createTriggerParamForLearn(SubQuestModel subQuestModel) throws ReflectionException {
        final ComponentID id = getComponentIDFromParams(subQuestModel.getParams(), subQuestModel);
        final Array<Object> objects = new Array<>();
        objects.add(id);
        return AbstractComponentDataParser.createBooleanTriggerParam(true,
                "API().Player().getResearchProvider().isResearchClosed($0)",
                null, null,
                ResearchCloseEvent.class, PlayerActions.CloseResearchAction.class,
                null, objects);
    }

    /**
     * Completes when hasConsumableBeenConsumed is true for the booster ID.
     */
    private AbstractTriggerParam createTriggerParamForUseBooster(SubQuestModel subQuestModel) throws ReflectionException {
        final ComponentID id = getComponentIDFromParams(subQuestModel.getParams(), subQuestModel);
        final Array<Object> objects = new Array<>();
        objects.add(id);
        return AbstractComponentDataParser.createBooleanTriggerParam(true,
                "API().Player().hasConsumableBeenConsumed($0)", null, null, ConsumableConsumedEvent.class,
                PlayerActions.ConsumeConsumableAction.class, null, objects);
    }

    /**
     * Completes once the device's used amount is at least 1; without a ComponentIdParam in params
     * it throws.
     */
    private AbstractTriggerParam createTriggerParamForUseDeevice(SubQuestModel subQuestModel) throws ReflectionException {
        final ComponentID deviceID = getComponentIDFromParams(subQuestModel.getParams(), subQuestModel);
        final Array<Object> objects = new Array<>();
        objects.add(deviceID);
        return AbstractComponentDataParser.createIntegerTriggerParam(1, Operation.GE,
                "API().Player().getDeviceUsedAmount($0)", null, null, BuildingExecutionStateChangeEvent.class, null, null, objects);
    }

    /**
     * Level comes from the first IntegerParam and the building from the first ComponentIdParam,
     * and both must be present. With building B and level 3 the trigger checks
     * getMaxLevelForShipBuildings(B) against 3 with GE.
     */
    private AbstractTriggerParam createTriggerParamForUpgradeBuilding(SubQuestModel subQuestModel) throws ReflectionException {
        final int level = getIntFromParams(subQuestModel.getParams());
        final ComponentID buildingID = getComponentIDFromParams(subQuestModel.getParams(), subQuestModel);
        final Array<Object> objects = new Array<>();
        objects.add(buildingID);

        return AbstractComponentDataParser.createIntegerTriggerParam(level, Operation.GE,
                "API().Player().getMaxLevelForShipBuildings($0)", null, null, BuildingUpgradeCompleteEvent.class, null, null, objects);
    }

    /**
     * Matches the upgraded warehouse item's getMaterialID against the material from params.
     */
    private AbstractTriggerParam createTriggerParamForUpgradeMaterialCapacity(SubQuestModel subQuestModel) throws ReflectionException {
        final ComponentID materialID = getComponentIDFromParams(subQuestModel.getParams(), subQuestModel);
        final Array<Object> objects = new Array<>();
        objects.add(materialID);

        return AbstractComponentDataParser.createComponentIDTriggerParam(materialID, null, "$.getMaterialID()", "$.getMaterialID()", WarehouseItemUpgradeEvent.class, PlayerActions.WarehouseItemUpgradeAction.class, null, null);
    }

    /**
     * Without a building param the ID and both accessor strings are passed as null; with one, the
     * event's building ID and component ID accessors are named.
     */
    private AbstractTriggerParam createTriggerParamForPlaceBuilding(SubQuestModel subQuestModel) throws ReflectionException {
        final ComponentID buildingComponentID = getComponentIDFromParamsOrNull(subQuestModel.getParams());

        String buildingID = null;
        String componentID = null;

        if (buildingComponentID != null) {
            buildingID = "$.getBuildingID()";
            componentID = "$.getBuildingComponentID()";
        }
        return AbstractComponentDataParser.createComponentIDTriggerParam(buildingComponentID, null, buildingID
                , componentID, BuildingTransferFromWarehouseEvent.class, PlayerActions.BuildingTransferFromWarehouse.class, null, null);
    }


    /**
     * Maps a pre/post action type to a trigger action: RepairShipTrack and RepairEngine need no
     * params, UnlockCampLeave and GiveMaterial become backend API calls, and ShowCharacter becomes
     * a non-backend speech dialog call. A null model or an unknown type returns null, so no
     * trigger is made, and multiple stays false for all types.
     */
    private TriggerModel getTriggerModelForPostOrPreAction(QuestModel questModel, PostPreActionXMLModel postPreActionXMLModel, boolean isPreAction,
                                                           UpdatedComponentData<TriggerModel> triggerModelUpdatedComponentData, List<TriggerModel> triggers) throws ReflectionException {
        if (postPreActionXMLModel == null) {
            return null;
        }
        AbstractTriggerActionModel abstractTriggerActionModel;
        boolean backend = false;
        boolean multiple = false;
        // check type for action
        if ("RepairShipTrack".equals(postPreActionXMLModel.type)) {
            abstractTriggerActionModel = new RepairShipTrackTriggerAction();
        } else if ("RepairEngine".equals(postPreActionXMLModel.type)) {
            abstractTriggerActionModel = new EngineRepairTrackTriggerAction();
        } else if ("UnlockCampLeave".equals(postPreActionXMLModel.type)) {
            ApiCallTriggerAction apiCallTriggerAction = new ApiCallTriggerAction();
            Array params = new Array<>();
            BooleanParam booleanParam = new BooleanParam();
            // unlockLeaveCurrentCamp receives false as its single argument.
            booleanParam.setParam(false);
            params.add(booleanParam);

            final Field apiString = ClassReflection.getDeclaredField(ApiCallTriggerAction.class, "apiString");
            apiString.setAccessible(true);
            apiString.set(apiCallTriggerAction, "API().Player().getCampProvider().unlockLeaveCurrentCamp($0)");

            final Field params_field = ClassReflection.getDeclaredField(ApiCallTriggerAction.class, "params");
            params_field.setAccessible(true);
            params_field.set(apiCallTriggerAction, params);

            final Field backendAction_field = ClassReflection.getDeclaredField(ApiCallTriggerAction.class, "backendAction");
            backendAction_field.setAccessible(true);
            backendAction_field.set(apiCallTriggerAction, true);

            backend = true;
            abstractTriggerActionModel = apiCallTriggerAction;
        } else if ("ShowCharacter".equals(postPreActionXMLModel.type)) {
            ApiCallTriggerAction apiCallTriggerAction = new ApiCallTriggerAction();
            Array params = new Array<>();

            final String character = postPreActionXMLModel.getCharacter();
            UIResourceDescriptorParam characterParam = new UIResourceDescriptorParam();
            characterParam.setParam(CharacterResourceUtil.stringToResource(character));
            params.add(characterParam);

            final ArrayParam<AnimatedSpeechText> arrayParam = new ArrayParam<>();
            Array<AnimatedSpeechText> speechesArray = new Array<>();
            // Speech lines are tagged preAction_n or postAction_n in order, n being the number
            // already added: the second line of a post action is postAction_1.
            for (PostPreActionSpeechXMLModel element : postPreActionXMLModel.speech) {
                String speechString = element.text;
                final InternationalString internationalString = I18NTagRepository.getInstance().registerTagSuffixAndReplaceEnglish(questModel.getComponentID(), QuestModel.class,
                        (isPreAction ? "preAction" : "postAction") + "_" + speechesArray.size, speechString);
                final AnimatedSpeechText internationalString1 = new AnimatedSpeechText();
                internationalString1.setAnimation(element.animation);
                internationalString1.setText(internationalString);
                speechesArray.add(internationalString1);
            }
            arrayParam.setParam(speechesArray);
            params.add(arrayParam);

            // The dialog's remaining arguments: not facing left, speeches in sequence, the idle
            // animation and no auto pool.
            params.add(new BooleanParam());
            final EnumParam<DialogMessageType> dialogTypeParam = new EnumParam<>();
            dialogTypeParam.setParam(new EnumObject<>(DialogMessageType.class, DialogMessageType.SEQUENCE));
            params.add(dialogTypeParam);
            StringParam animationParam = new StringParam();
            animationParam.setParam("idle");
            params.add(animationParam);
            params.add(new BooleanParam());

            final Field apiString = ClassReflection.getDeclaredField(ApiCallTriggerAction.class, "apiString");
            apiString.setAccessible(true);
            apiString.set(apiCallTriggerAction, "API().UIController().UserInterface().getSpeechDialog().initAnimationSpeechDialog($0, $1, $2, $3, $4, $5)");

            final Field params_field = ClassReflection.getDeclaredField(ApiCallTriggerAction.class, "params");
            params_field.setAccessible(true);
            params_field.set(apiCallTriggerAction, params);

            final Field backendAction_field = ClassReflection.getDeclaredField(ApiCallTriggerAction.class, "backendAction");
            backendAction_field.setAccessible(true);
            backendAction_field.set(apiCallTriggerAction, false);

            abstractTriggerActionModel = apiCallTriggerAction;
        } else if ("GiveMaterial".equals(postPreActionXMLModel.type)) {
            ApiCallTriggerAction callTriggerParam = new ApiCallTriggerAction();

            // material_id must resolve through getComponentID, and count must be integer text; a
            // missing count becomes Integer.parseInt(null), which throws NumberFormatException.
            String materialIDString = postPreActionXMLModel.params.get("material_id");
            ComponentID material_id = getComponentID(materialIDString);

            String materialCountString = postPreActionXMLModel.params.get("count");
            int count = Integer.parseInt(materialCountString);

            Array params = new Array<>();

            final ComponentIdParam materialComponentIDParam = new ComponentIdParam();
            materialComponentIDParam.setComponentID(material_id);
            params.add(materialComponentIDParam);

            final IntegerParam materialCountParam = new IntegerParam();
            materialCountParam.setParam(count);
            params.add(materialCountParam);

            final EnumParam<WarehouseType> warehouseTypeEnumParam = new EnumParam<>();
            // The material goes into the permanent warehouse in every case.
            final EnumObject<WarehouseType> warehouseTypeEnumObject = new EnumObject<>(WarehouseType.class, WarehouseType.PERMANENT);
            warehouseTypeEnumParam.setParam(warehouseTypeEnumObject);
            params.add(warehouseTypeEnumParam);


            final Field apiString = ClassReflection.getDeclaredField(ApiCallTriggerAction.class, "apiString");
            apiString.setAccessible(true);
            apiString.set(callTriggerParam, "API().Player().getWarehouse().putMaterial($0, $1, $2)");

            final Field params_field = ClassReflection.getDeclaredField(ApiCallTriggerAction.class, "params");
            params_field.setAccessible(true);
            params_field.set(callTriggerParam, params);

            final Field backendAction_field = ClassReflection.getDeclaredField(ApiCallTriggerAction.class, "backendAction");
            backendAction_field.setAccessible(true);
            backendAction_field.set(callTriggerParam, true);

            backend = true;
            abstractTriggerActionModel = callTriggerParam;
        } else {
            abstractTriggerActionModel = null;
        }

        if (abstractTriggerActionModel != null) {
            return processPrePostTriggerActions(questModel, postPreActionXMLModel.type, isPreAction, triggerModelUpdatedComponentData, triggers, backend, multiple, abstractTriggerActionModel);
        }
        return null;
    }

    /**
     * Finds the quest's current pre or post trigger and updates it, or creates one named
     * TriggerQuest plus the quest name plus PreAction or PostAction, e.g.
     * TriggerQuestQ1PostAction.
     */
    private TriggerModel processPrePostTriggerActions(QuestModel questModel, String actionType, boolean isPreAction,
                                                      UpdatedComponentData<TriggerModel> triggerModelUpdatedComponentData,
                                                      List<TriggerModel> triggers, boolean backend, boolean multiple,
                                                      AbstractTriggerActionModel abstractTriggerActionModel) throws ReflectionException {
        TriggerModel triggerModel;

        Map<Field, Object> TriggerModelFieldMap = new HashMap<>(); // fields we set inside trigger model

        // actions
        Array<AbstractTriggerActionModel> actions = new Array<>();
        actions.add(abstractTriggerActionModel);
        TriggerModelFieldMap.put(ClassReflection.getDeclaredField(TriggerModel.class, "triggerActions"), actions);

        // backend
        TriggerModelFieldMap.put(ClassReflection.getDeclaredField(TriggerModel.class, "backend"), backend);

        // multiple
        TriggerModelFieldMap.put(ClassReflection.getDeclaredField(TriggerModel.class, "multiple"), multiple);

        // activate at start
        TriggerModelFieldMap.put(ClassReflection.getDeclaredField(TriggerModel.class, "activateAtStart"), false);

        final ComponentID preActionTriggerID;
        if (isPreAction) {
            preActionTriggerID = questModel.getPreActionTriggerID();
        } else {
            preActionTriggerID = questModel.getPostActionTriggerID();
        }

        // try to find
        if (preActionTriggerID != null &&
                existingComponents.get(preActionTriggerID) != null) {
            // update the existing trigger
            triggerModel = (TriggerModel) existingComponents.get(preActionTriggerID);
            triggers.remove(triggerModel);
            if (updateIfNecessary(triggerModel, TriggerModelFieldMap)) {
                triggerModelUpdatedComponentData.addUpdate(triggerModel);
            }
        } else {

            final String preOrPost = isPreAction ? "PreAction" : "PostAction";

            // create new trigger
            triggerModel = createComponent(TRIGGER_COMPONENT_ID_PREFIX + questModel.getComponentID().getIdName() + preOrPost, new TriggerModel());
            setData(triggerModel, TriggerModelFieldMap);

            // If createComponent hands back an ID already in existingComponents, the stored
            // trigger wins: the freshly filled model is discarded, and the stored one is updated
            // and taken off the removal list.
            if (existingComponents.get(triggerModel.getComponentID()) != null) {
                triggerModel = (TriggerModel) existingComponents.get(triggerModel.getComponentID());
                triggers.remove(triggerModel);
                if (updateIfNecessary(triggerModel, TriggerModelFieldMap)) {
                    triggerModelUpdatedComponentData.addUpdate(triggerModel);
                }
            } else {
                triggerModelUpdatedComponentData.addCreate(triggerModel);
                existingComponents.put(triggerModel.getComponentID(), triggerModel);
            }

        }

        return triggerModel;

    }

    /**
     * Scans every param, so the last ComponentIdParam and the last IntegerParam win; with none,
     * the ID stays null and the amount 0.
     */
    private static ComponentIDAmount getComponentIDAmountFromParams(Array<BaseParam> params) {
        final ComponentIDAmount componentIDAmount = new ComponentIDAmount();

        for (BaseParam param : params) {
            if (param instanceof ComponentIdParam) {
                final ComponentID componentID = ((ComponentIdParam) param).getParam();
                componentIDAmount.setComponentID(componentID);
            }
            if (param instanceof IntegerParam) {
                final int amount = ((IntegerParam) param).getParam();
                componentIDAmount.setAmount(amount);
            }
        }

        return componentIDAmount;
    }

    /**
     * Returns the first IntegerParam; having none is treated as invalid data and throws.
     */
    private static int getIntFromParams(Array<BaseParam> params) {
        for (BaseParam param : params) {
            if (param instanceof IntegerParam) {
                return ((IntegerParam) param).getParam();
            }
        }
        throw new GdxRuntimeException("Invalid data shouldn't get here");
    }

    /**
     * Like getIntFromParams but returns null instead of throwing, which lets COLOR_BUILDING tell a
     * missing color apart.
     */
    private static Integer getIntegerFromParamsOrNull(Array<BaseParam> params) {
        for (BaseParam param : params) {
            if (param instanceof IntegerParam) {
                final int level = ((IntegerParam) param).getParam();
                return level;
            }
        }
        return null;
    }

    /**
     * Returns the first StringParam, or throws GdxRuntimeException when none exists.
     */
    private static String getStringFromParams(Array<BaseParam> params) {
        for (BaseParam param : params) {
            if (param instanceof StringParam) {
                return ((StringParam) param).getParam();
            }
        }
        throw new GdxRuntimeException("Invalid data shouldn't get here");
    }

    /**
     * Throws with the subquest's ID in the message when params hold no ComponentIdParam.
     */
    private static ComponentID getComponentIDFromParams(Array<BaseParam> params, SubQuestModel subQuestModel) {
        final ComponentID componentIDFromParamsOrNull = getComponentIDFromParamsOrNull(params);
        if (componentIDFromParamsOrNull == null) {
            throw new GdxRuntimeException("Can't find component id for params of " + subQuestModel.getComponentID());
        }
        return componentIDFromParamsOrNull;
    }

    private static ComponentID getComponentIDFromParamsOrNull(Array<BaseParam> params) {
        for (BaseParam param : params) {
            if (param instanceof ComponentIdParam) {
                return ((ComponentIdParam) param).getParam();
            }
        }
        return null;
    }

    /**
     * Pairs each FloatParam with the latest ComponentIdParam before it: [A, 1.5, B, 2] gives
     * {A=1.5, B=2.0}. A float before any ID is dropped, and a repeated material keeps its last
     * speed.
     */
    private static Map<ComponentID, Float> getComponentIDFloatMapFromParams(Array<BaseParam> params) {
        Map<ComponentID, Float> map = new HashMap<>();
        ComponentID currentID = null;
        for (BaseParam param : params) {
            if (param instanceof ComponentIdParam) {
                final ComponentID componentID = ((ComponentIdParam) param).getParam();
                currentID = componentID;
            }
            if (param instanceof FloatParam) {
                float speed = ((FloatParam) param).getParam();
                if (currentID != null) {
                    map.put(currentID, speed);
                }
            }
        }
        return map;
    }

    /**
     * @param index number of element which started with 0
     */
    private String ordinalReturner(int index) {
        // Any index above 1 maps to Third.
        if (index == 0) {
            return "First";
        } else if (index == 1) {
            return "Second";
        } else {
            return "Third";
        }
    }

    /**
     * QuestElement name and is required constants. used to validate structure of one element
     */
    private enum QuestElementStructure implements StructureEnum {
        /**
         * Required entries are flagged for checkStructureIsValid; optional ones are read in
         * processQuests only when hasChild finds them.
         */
        LEVEL(true, "level"),
        CHARACTER(true, "character"),
        RARITY(true, "rarity"),
        TITLE(true, "title"),
        DESCRIPTION(true, "description"),
        SUBQUESTS(true, "subquests"),
        DIALOGS(true, "dialogs"),
        REWARD(true, "reward"),
        PARENT(false, "parent"),
        PREACTION(false, "preaction"),
        POSTACTION(false, "postaction"),
        WORLDEVENTS(false, "worldevents");

        boolean isRequired;
        /**
         * Child element name, also returned by fieldName().
         */
        String name;

        QuestElementStructure (boolean isRequired, String name) {
            this.isRequired = isRequired;
            this.name = name;
        }

        @Override
        public boolean required() {
            return isRequired;
        }

        @Override
        public String fieldName() {
            return name;
        }

    }

    ///////////
    // Models
    ///////////

    /**
     * Class which models single quest from XML. After that it is binding into quest model as assigning all
     * required fields. Optional fields, it will be assigned if present.
     */
    @Data
    private static class QuestXMLModel {

        /**
         * Index of the quest element in the combined input, stored into QuestModel.order.
         */
        private int order;
        /**
         * Null until the name is known or the component is created, then written back by
         * getComponentChanges.
         */
        private ComponentID componentID;
        private ComponentID parentQuestID;
        /**
         * Raw parent name from the parent element, resolved in processParent; null when the quest
         * has no parent.
         */
        private String parentQuestIDName;
        private String componentIDName;
        private int level;
        private String character;
        private String rarity;
        private String title;
        private String description;
        private List<SubquestXMLModel> subquestXMLModels;
        private List<DialogXMLModel> dialogXMLModels;
        private DialogXMLModel mainDialog;
        private RewardXMLModel rewardXMLModel;
        private PostPreActionXMLModel preAction;
        private PostPreActionXMLModel postAction;
        /**
         * Null when the quest has no worldevents element; getComponentChanges treats that as an
         * empty list.
         */
        private List<String> worldEvents;
        private boolean primary;
        private boolean forceVisible;
        private boolean manualActivating;
        /**
         * Set on every quest by processQuests: a freshly constructed ComponentID when the campID
         * attribute is absent.
         */
        private ComponentID campID;
    }

    /**
     * One subquest as read from XML, with its derived name and raw string params.
     */
    @Data
    private static class SubquestXMLModel {

        private ComponentID componentID;
        private String componentIDName;
        private String description;
        private SubQuestTypeEnum type;
        /**
         * Raw attribute strings, typed into BaseParams in getComponentChanges.
         */
        private List<String> params;
        private boolean consume;
    }

    /**
     * One dialog entry before conversion into a QuestLine.
     */
    @Data
    private static class DialogXMLModel {

        /**
         * Element name of the dialog entry: preline, line or main.
         */
        private String type;
        private String speech;
        private List<DialogActionXMLModel> actions;
        /**
         * At most two entries, from response_one and response_two.
         */
        private List<String> responses;
    }

    @Data
    private static class DialogActionXMLModel {
        private DialogActionTypeEnum type;
        /**
         * Main keyword value first, then one value per param keyword; actions missing any of these
         * are not kept.
         */
        private List<String> params;
    }

    @Data
    private static class PostPreActionXMLModel {
        /**
         * Action name from the element text, or ShowCharacter when that attribute is present.
         */
        private String type;
        private String character;
        private Array<PostPreActionSpeechXMLModel> speech;
        /**
         * Attributes of a non-ShowCharacter action; empty for ShowCharacter.
         */
        ObjectMap<String, String> params = new ObjectMap<>();
    }

    @Data
    private static class PostPreActionSpeechXMLModel {
        private String animation;
        private String text;
    }

    @Data
    private static class RewardXMLModel {
        /**
         * Amounts stay 0 when the reward omits them.
         */
        int hardCurrency;
        int softCurrency;
        int xp;
        /**
         * Booster and trophy amounts by component ID, handed as they are to the Reward.
         */
        ObjectIntMap<ComponentID> boosters = new ObjectIntMap<>();
        ObjectIntMap<ComponentID> trophies = new ObjectIntMap<>();
    }

    /**
     * Result holder for getComponentIDAmountFromParams.
     */
    @Data
    private static class ComponentIDAmount {
        private ComponentID componentID;
        private int amount;
    }

    ////////
    // STATICS
    ////////
    private static int SUBQUEST_MAX_COUNT = 3;

    /**
     * Maps the type attribute of a subquest element to its enum; keys are matched exactly, so
     * "Be_Level" finds nothing and get returns null.
     */
    private static final ObjectMap<String, SubQuestTypeEnum> SUBQEUST_TYPE_MAP = new ObjectMap<String, SubQuestTypeEnum>();

    private static final ObjectMap<String, DialogActionTypeEnum> DIALOG_TYPE_MAP = new ObjectMap<String, DialogActionTypeEnum>();

    /**
     * For true types, non-numeric param text is resolved to a ComponentIdParam; for false types it
     * stays a string, or a translated description for URL_CLICK.
     */
    private static final ObjectMap<SubQuestTypeEnum, Boolean> QUEST_TYPE_ARGS_IS_COMPONENT_ID = new ObjectMap<SubQuestTypeEnum, Boolean>();
    /**
     * Only ACHIEVE_THROUGHPUT is float-typed, so its integer text is stored as FloatParam. The
     * table is read with get and unboxed, so every type that has params needs an entry.
     */
    private static final ObjectMap<SubQuestTypeEnum, Boolean> QUEST_TYPE_ARGS_IS_FLOAT = new ObjectMap<SubQuestTypeEnum, Boolean>();

    static {
        QUEST_TYPE_ARGS_IS_COMPONENT_ID.put(SubQuestTypeEnum.GAIN_RESOURCES, true);
        QUEST_TYPE_ARGS_IS_COMPONENT_ID.put(SubQuestTypeEnum.HAVE_RESOURCES, true);
        QUEST_TYPE_ARGS_IS_COMPONENT_ID.put(SubQuestTypeEnum.BE_LEVEL, false);
        QUEST_TYPE_ARGS_IS_COMPONENT_ID.put(SubQuestTypeEnum.DO_X_CONTRACTS, false);
        QUEST_TYPE_ARGS_IS_COMPONENT_ID.put(SubQuestTypeEnum.OPEN_X_CHESTS, false);
        QUEST_TYPE_ARGS_IS_COMPONENT_ID.put(SubQuestTypeEnum.ACHIEVE_THROUGHPUT, true);
        QUEST_TYPE_ARGS_IS_COMPONENT_ID.put(SubQuestTypeEnum.BE_SHIP_LEVEL, false);
        QUEST_TYPE_ARGS_IS_COMPONENT_ID.put(SubQuestTypeEnum.HAVE_X_CREDITS, false);
        QUEST_TYPE_ARGS_IS_COMPONENT_ID.put(SubQuestTypeEnum.LEARN_X, true);
        QUEST_TYPE_ARGS_IS_COMPONENT_ID.put(SubQuestTypeEnum.USE_X_BOOSTER, true);
        QUEST_TYPE_ARGS_IS_COMPONENT_ID.put(SubQuestTypeEnum.HAVE_X_DECORATIONS, true);
        QUEST_TYPE_ARGS_IS_COMPONENT_ID.put(SubQuestTypeEnum.USE_X_DEVICE, true);
        QUEST_TYPE_ARGS_IS_COMPONENT_ID.put(SubQuestTypeEnum.UPGRADE_BUILDING, true);
        QUEST_TYPE_ARGS_IS_COMPONENT_ID.put(SubQuestTypeEnum.MATERIAL_CAP_UPGRADE, true);
        QUEST_TYPE_ARGS_IS_COMPONENT_ID.put(SubQuestTypeEnum.PLACE_BUILDING, true);
        QUEST_TYPE_ARGS_IS_COMPONENT_ID.put(SubQuestTypeEnum.DUMMY, true);
        QUEST_TYPE_ARGS_IS_COMPONENT_ID.put(SubQuestTypeEnum.DO_X_PUZZLES, false);
        QUEST_TYPE_ARGS_IS_COMPONENT_ID.put(SubQuestTypeEnum.DO_PUZZLE_BY_NAME, false);
        QUEST_TYPE_ARGS_IS_COMPONENT_ID.put(SubQuestTypeEnum.CRAFT_X_BOOSTERS, true);
        QUEST_TYPE_ARGS_IS_COMPONENT_ID.put(SubQuestTypeEnum.COLOR_BUILDING, false);
        QUEST_TYPE_ARGS_IS_COMPONENT_ID.put(SubQuestTypeEnum.END_CHAPTER, true);
        QUEST_TYPE_ARGS_IS_COMPONENT_ID.put(SubQuestTypeEnum.URL_CLICK, false);


        QUEST_TYPE_ARGS_IS_FLOAT.put(SubQuestTypeEnum.GAIN_RESOURCES, false);
        QUEST_TYPE_ARGS_IS_FLOAT.put(SubQuestTypeEnum.HAVE_RESOURCES, false);
        QUEST_TYPE_ARGS_IS_FLOAT.put(SubQuestTypeEnum.BE_LEVEL, false);
        QUEST_TYPE_ARGS_IS_FLOAT.put(SubQuestTypeEnum.DO_X_CONTRACTS, false);
        QUEST_TYPE_ARGS_IS_FLOAT.put(SubQuestTypeEnum.OPEN_X_CHESTS, false);
        QUEST_TYPE_ARGS_IS_FLOAT.put(SubQuestTypeEnum.ACHIEVE_THROUGHPUT, true);
        QUEST_TYPE_ARGS_IS_FLOAT.put(SubQuestTypeEnum.BE_SHIP_LEVEL, false);
        QUEST_TYPE_ARGS_IS_FLOAT.put(SubQuestTypeEnum.HAVE_X_CREDITS, false);
        QUEST_TYPE_ARGS_IS_FLOAT.put(SubQuestTypeEnum.LEARN_X, false);
        QUEST_TYPE_ARGS_IS_FLOAT.put(SubQuestTypeEnum.USE_X_BOOSTER, false);
        QUEST_TYPE_ARGS_IS_FLOAT.put(SubQuestTypeEnum.HAVE_X_DECORATIONS, false);
        QUEST_TYPE_ARGS_IS_FLOAT.put(SubQuestTypeEnum.USE_X_DEVICE, false);
        QUEST_TYPE_ARGS_IS_FLOAT.put(SubQuestTypeEnum.UPGRADE_BUILDING, false);
        QUEST_TYPE_ARGS_IS_FLOAT.put(SubQuestTypeEnum.MATERIAL_CAP_UPGRADE, false);
        QUEST_TYPE_ARGS_IS_FLOAT.put(SubQuestTypeEnum.PLACE_BUILDING, false);
        QUEST_TYPE_ARGS_IS_FLOAT.put(SubQuestTypeEnum.DO_X_PUZZLES, false);
        QUEST_TYPE_ARGS_IS_FLOAT.put(SubQuestTypeEnum.DO_PUZZLE_BY_NAME, false);
        QUEST_TYPE_ARGS_IS_FLOAT.put(SubQuestTypeEnum.CRAFT_X_BOOSTERS, false);
        QUEST_TYPE_ARGS_IS_FLOAT.put(SubQuestTypeEnum.COLOR_BUILDING, false);
        QUEST_TYPE_ARGS_IS_FLOAT.put(SubQuestTypeEnum.END_CHAPTER, false);
        QUEST_TYPE_ARGS_IS_FLOAT.put(SubQuestTypeEnum.URL_CLICK, false);

        SUBQEUST_TYPE_MAP.put("have_resources", SubQuestTypeEnum.HAVE_RESOURCES);
        SUBQEUST_TYPE_MAP.put("gain_resources", SubQuestTypeEnum.GAIN_RESOURCES);
        SUBQEUST_TYPE_MAP.put("be_level", SubQuestTypeEnum.BE_LEVEL);
        SUBQEUST_TYPE_MAP.put("do_contracts", SubQuestTypeEnum.DO_X_CONTRACTS);
        SUBQEUST_TYPE_MAP.put("open_chests", SubQuestTypeEnum.OPEN_X_CHESTS);
        SUBQEUST_TYPE_MAP.put("achieve_throughput", SubQuestTypeEnum.ACHIEVE_THROUGHPUT);
        SUBQEUST_TYPE_MAP.put("ship_level", SubQuestTypeEnum.BE_SHIP_LEVEL);
        SUBQEUST_TYPE_MAP.put("have_credits", SubQuestTypeEnum.HAVE_X_CREDITS);
        SUBQEUST_TYPE_MAP.put("research", SubQuestTypeEnum.LEARN_X);
        SUBQEUST_TYPE_MAP.put("use_booster", SubQuestTypeEnum.USE_X_BOOSTER);
        SUBQEUST_TYPE_MAP.put("have_decorations", SubQuestTypeEnum.HAVE_X_DECORATIONS);
        SUBQEUST_TYPE_MAP.put("use_device", SubQuestTypeEnum.USE_X_DEVICE);
        SUBQEUST_TYPE_MAP.put("upgrade_building", SubQuestTypeEnum.UPGRADE_BUILDING);
        SUBQEUST_TYPE_MAP.put("upgrade_material_capacity", SubQuestTypeEnum.MATERIAL_CAP_UPGRADE);
        SUBQEUST_TYPE_MAP.put("place_building", SubQuestTypeEnum.PLACE_BUILDING);
        SUBQEUST_TYPE_MAP.put("dummy", SubQuestTypeEnum.DUMMY);
        SUBQEUST_TYPE_MAP.put("do_puzzles", SubQuestTypeEnum.DO_X_PUZZLES);
        SUBQEUST_TYPE_MAP.put("do_puzzle_by_name", SubQuestTypeEnum.DO_PUZZLE_BY_NAME);
        SUBQEUST_TYPE_MAP.put("craft_boosters", SubQuestTypeEnum.CRAFT_X_BOOSTERS);
        SUBQEUST_TYPE_MAP.put("color_building", SubQuestTypeEnum.COLOR_BUILDING);
        SUBQEUST_TYPE_MAP.put("end_chapter", SubQuestTypeEnum.END_CHAPTER);
        SUBQEUST_TYPE_MAP.put("url_click", SubQuestTypeEnum.URL_CLICK);
    }

    /**
     * This parser supplies no name-to-ID map of its own and returns null.
     */
    @Override
    public CaseInsensitiveStringKeyMap<ComponentID> getNameIDMap() {
        return null;
    }
}
