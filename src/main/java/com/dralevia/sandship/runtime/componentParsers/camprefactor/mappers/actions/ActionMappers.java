/*
 * Registers the trigger-action mappers the XML parser can use, each under a name. Most entries are
 * an APITriggerAction built from an API call template whose $n placeholders are filled by position
 * from the parameter containers listed after it. The boolean beside each template is the
 * backendAlso flag that CampCustomApiTriggerAction passes on to validation. Three entries use
 * dedicated mappers: a variable switch, and one wrapper class registered both for grouped actions
 * and for switch cases. additionalFields gives a mapper its optional delay.
 */
package com.dralevia.sandship.runtime.componentParsers.camprefactor.mappers.actions;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.componentParsers.AbstractComponentDataParser;
import com.dralevia.sandship.runtime.componentParsers.camprefactor.mappers.MapperContainer;
import com.dralevia.sandship.runtime.componentParsers.camprefactor.paramcontainers.FloatParamContainer;
import com.dralevia.sandship.runtime.componentParsers.camprefactor.paramcontainers.StringParamContainer;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.QuestModel;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.params.AnimatedSpeechText;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.actions.AbstractTriggerActionModel;
import com.dralevia.sandship.runtime.components.properties.Tags;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;
import com.dralevia.sandship.runtime.enums.DialogMessageType;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.internationalization.BackendSafeInternationalString;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.UICatalogue;

/**
 * The wildcard bound lets mappers producing different action model types share one container.
 */
public class ActionMappers extends MapperContainer<ActionMapper<? extends AbstractTriggerActionModel>> {
	public ActionMappers(AbstractComponentDataParser parser) {
		super(parser);
		// Called only after super(parser), because every registration below builds its containers
		// from the inherited parser field.
		addMappers();
	}

	private void addMappers() {
		// Placeholders bind in order: $0 is the bodyBasic material ComponentID, $1 the required
		// amount, and $2 the viewTag, which is an empty Tags when the attribute is absent.
		addMapper("giveMaterial", new APITriggerAction("API().Player().getCampProvider().giveMaterial($0, $1, $2)", true,
				parser.bodyBasic(ComponentID.class, EngineComponent.class, MaterialModel.class, MaterialView.class),
				parser.attribute("amount", Integer.TYPE),
				parser.optionalAttribute("viewTag", Tags.class, new Tags())));

		// Same material parameter as giveMaterial but with no viewTag, matching the two
		// placeholders in this template.
		addMapper("takeMaterial", new APITriggerAction("API().Player().getWarehouse().takePermMaterial($0, $1)", true,
				parser.bodyBasic(ComponentID.class, EngineComponent.class, MaterialModel.class, MaterialView.class),
				parser.attribute("amount", Integer.TYPE)));

		// Six placeholders and six parameters; when left out, the optional ones fall back to the
		// defaults given here: a fixed character region, right false, animation "idle" and
		// autopool false.
		addMapper("dialog", new APITriggerAction("API().UIController().UserInterface().getSpeechDialog().initAnimationSpeechDialog($0, $1, $2, $3, $4, $5)", false,
				parser.optionalArg("character", UIResourceDescriptor.class, UICatalogue.Regions.Characters.CHARACTER_HARVEY_SKELETON),
				parser.arg("messages", Array.class, AnimatedSpeechText.class),
				parser.optionalArg("right", Boolean.TYPE, false),
				parser.attribute("type", DialogMessageType.class),
				parser.optionalAttribute("animation", String.class, "idle"),
				parser.optionalAttribute("autopool", Boolean.TYPE, false)));

		// targetedDialog, basicTargetedDialog and customTargetedDialog all call the same
		// seven-argument initSpeechDialog. They differ only in the first argument (a character
		// region here, a display name in the other two), the message element type, and whether
		// target is read as Tags or as a plain String.
		addMapper("targetedDialog", new APITriggerAction("API().UIController().UserInterface().getTargetedSpeechDialog().initSpeechDialog($0, $1, $2, $3, $4, $5, $6)", false,
				parser.optionalArg("character", UIResourceDescriptor.class, UICatalogue.Regions.Characters.CHARACTER_HARVEY_SKELETON),
				parser.arg("messages", Array.class, AnimatedSpeechText.class),
				parser.attribute("type", DialogMessageType.class),
				parser.optionalAttribute("autopool", Boolean.TYPE, false),
				parser.arg("target", Tags.class),
				parser.optionalAttribute("bubbleOffsetX", Float.TYPE, 0f),
				parser.optionalAttribute("bubbleOffsetY", Float.TYPE, 0f)));

		// Unlike targetedDialog, the first argument is a required display name and the messages
		// are plain InternationalString entries.
		addMapper("basicTargetedDialog", new APITriggerAction("API().UIController().UserInterface().getTargetedSpeechDialog().initSpeechDialog($0, $1, $2, $3, $4, $5, $6)", false,
				parser.arg("displayName", BackendSafeInternationalString.class),
				parser.arg("messages", Array.class, InternationalString.class),
				parser.attribute("type", DialogMessageType.class),
				parser.optionalAttribute("autopool", Boolean.TYPE, false),
				parser.arg("target", Tags.class),
				parser.optionalAttribute("bubbleOffsetX", Float.TYPE, 0f),
				parser.optionalAttribute("bubbleOffsetY", Float.TYPE, 0f)));

		// The single argument is the whole Array of InternationalString messages.
		addMapper("addTowerDialog", new APITriggerAction("API().Ship().addMessageBatch($0)", false,
				parser.arg("messages", Array.class, InternationalString.class)));


		// Same as basicTargetedDialog except that target stays a raw String instead of being read
		// as Tags.
		addMapper("customTargetedDialog", new APITriggerAction("API().UIController().UserInterface().getTargetedSpeechDialog().initSpeechDialog($0, $1, $2, $3, $4, $5, $6)", false,
				parser.arg("displayName", BackendSafeInternationalString.class),
				parser.arg("messages", Array.class, InternationalString.class),
				parser.attribute("type", DialogMessageType.class),
				parser.optionalAttribute("autopool", Boolean.TYPE, false),
				parser.arg("target", String.class),
				parser.optionalAttribute("bubbleOffsetX", Float.TYPE, 0f),
				parser.optionalAttribute("bubbleOffsetY", Float.TYPE, 0f)));

		// Takes a single bodyBasic Tags parameter; disableTouchListener below has the same shape
		// and calls the matching unregister method.
		addMapper("enableTouchListener", new APITriggerAction("API().Player().getCampProvider().registerBuildingsForClickListener($0)", true,
				parser.bodyBasic(Tags.class)));

		addMapper("disableTouchListener", new APITriggerAction("API().Player().getCampProvider().unregisterBuildingsForClickListener($0)", true,
				parser.bodyBasic(Tags.class)));

		// $0 is the bodyBasic Tags, $1 the amount and $2 the material, resolved through the same
		// class chain as giveMaterial's material; both attributes are required.
		addMapper("enableDrop", new APITriggerAction("API().Player().getCampProvider().registerBuildingsForDragAndDropListener($0, $1, $2)", true,
				parser.bodyBasic(Tags.class),
				parser.attribute("amount", Integer.TYPE),
				parser.attribute("material", ComponentID.class, EngineComponent.class, MaterialModel.class, MaterialView.class)));

		addMapper("disableDrop", new APITriggerAction("API().Player().getCampProvider().unregisterBuildingsForDragAndDropListener($0)", true,
				parser.bodyBasic(Tags.class)));

		// key and value are both required attributes, and value is read as a primitive int.
		addMapper("setVariable", new APITriggerAction("API().Player().getCampProvider().getCampStateController().setVariable($0, $1)", true,
				parser.attribute("key", String.class), parser.attribute("value", Integer.TYPE).asBaseParam()));

		addMapper("closeWarehouse", new APITriggerAction("API().UIController().UserInterface().getHud().getLeftPanel().hide($0)", false,
				parser.attribute("animate", Boolean.TYPE)));

		// Both attributes are required, and state is read as a GameState constant.
		addMapper("changeGameState", new APITriggerAction("API().Game().checkAndChangeGameState($0, $1)", false,
				parser.attribute("state", GameState.class), parser.attribute("animate", Boolean.TYPE)));


		// zoomData becomes 15 when the attribute is missing.
		addMapper("showCamp", new APITriggerAction("API().Player().getCampProvider().showCamp($0)", false,
				parser.optionalAttribute("zoomData", int.class, 15)));

		// signIcon falls back to a fixed sprite name when absent.
		addMapper("highlightView", new APITriggerAction("API().Player().getCampProvider().highlightAllBuildingsWithTags($0, $1)", true,
				parser.bodyBasic(Tags.class),
				parser.optionalAttribute("signIcon", String.class,"camp-object-exclamation-sprite")));

		addMapper("unHighlightView", new APITriggerAction("API().Player().getCampProvider().unhighlightAllBuildingsWithTags($0)", true,
				parser.bodyBasic(Tags.class)));

		// silent defaults to false when the attribute is left out.
		addMapper("unlockLeaveCamp", new APITriggerAction("API().Player().getCampProvider().unlockLeaveCurrentCamp($0)", true,
				parser.optionalAttribute("silent", boolean.class, false)));

		addMapper("giveQuest", new APITriggerAction("API().Player().getQuestProvider().activateQuest($0)", true,
				parser.bodyBasic(ComponentID.class, QuestModel.class)));

		addMapper("completeQuest", new APITriggerAction("API().Player().getQuestProvider().completeDummyQuest($0)", true,
				parser.bodyBasic(ComponentID.class, QuestModel.class)));

		addMapper("setShipStatus", new APITriggerAction("API().Player().setShipStatus($0, $1)", true,
				parser.attribute("key", String.class), parser.bodyBasic(BackendSafeInternationalString.class)));

		addMapper("setShipCrewName", new APITriggerAction("API().Player().setShipCrewStatus($0, $1)", true,
				parser.attribute("key", String.class), parser.bodyBasic(BackendSafeInternationalString.class)));

		// $0 comes from the id attribute read as Tags, and $1 from the bodyBasic QuestModel
		// ComponentID.
		addMapper("setShipDamageState", new APITriggerAction("API().Player().addShipDamageState($0, $1)", true,
				parser.attribute("id", Tags.class), parser.bodyBasic(ComponentID.class, QuestModel.class)));

		// All three floats are required and are passed as duration, frequency and magnitude, in
		// that order.
		addMapper("shakeWorldCamera", new APITriggerAction("API().Cameras().WorldCameraController().shake($0, $1, $2);", false,
				parser.attribute("duration", float.class), parser.attribute("frequency", float.class), parser.attribute("magnitude", float.class)));

		addMapper("removeShipStatus", new APITriggerAction("API().Player().removeShipStatus($0)", true,
				parser.bodyBasic(String.class)));

		addMapper("removeShipDamageState", new APITriggerAction("API().Player().removeShipDamageState($0)", true,
				parser.bodyBasic(Tags.class)));

		// This template names no method and has no placeholders; during inject,
		// CampCustomApiTriggerAction appends the method named by the String parameter and one
		// placeholder for each attribute.
		addMapper("callCampMethod", new CampCustomApiTriggerAction("API().Player().getCampProvider().getCurrentCampController()", false,
				parser.bodyBasic(String.class)));

		addMapper("timeofday", new APITriggerAction("API().Environment().Planet().setTimeOfDay($0);", false,
				parser.bodyBasic(String.class)));

		addMapper("playSound", new APITriggerAction("API().Audio().postGlobalEventWithTagName($0)", false,
				parser.bodyBasic(String.class)));


		// index is read as a boxed Integer, not the primitive int used for the amount attributes
		// above.
		addMapper("activateBuilding", new APITriggerAction("API().Player().getCampProvider().fireBuildingActivationEvent($0)", false,
				parser.attribute("index", Integer.class)));

		addMapper("print", new APITriggerAction("API().Player().debugPrint($0)", false,
				parser.bodyBasic(String.class)));

		// One name container and one type container are made here and handed to the single
		// variableSwitch template; copies made through copyTemplate get their own.
		StringParamContainer variableName = (StringParamContainer) parser.attribute("name", String.class);
		StringParamContainer variableType = (StringParamContainer) parser.attribute("type", String.class);

		addMapper("variableSwitch", new VariableSwitchAction(variableName, variableType));

		// Both wrapper templates default their type to "parallel", and each gets its own container
		// so the two templates do not share one.
		StringParamContainer actionsType = (StringParamContainer) parser.optionalAttribute("type", String.class, "parallel");

		// The same wrapper class is also registered under "case" below, and "case" is the element
		// name VariableSwitchAction hands to processAction for each switch branch.
		addMapper("actions", new ActionsWrapperAction(actionsType));
		StringParamContainer caseType = (StringParamContainer) parser.optionalAttribute("type", String.class, "parallel");

		addMapper("case", new ActionsWrapperAction(caseType));

	}

	@Override
	protected void additionalFields(ActionMapper<? extends AbstractTriggerActionModel> mapper) {
		// Each call creates a fresh optional delay container for the given mapper, holding 0f when
		// no delay attribute is given; the cast expects a Float attribute to produce a
		// FloatParamContainer.
		mapper.setDelayContainer((FloatParamContainer) parser.optionalAttribute("delay", Float.class, 0f));
	}
}
