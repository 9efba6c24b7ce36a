/*
 * Turns the "chapter" elements of camp XML into changes to camp models and to their condition
 * triggers, measured against the components already loaded. getComponentChanges first marks every
 * existing camp, and every trigger whose ID name starts with one of the two condition prefixes, as
 * a removal candidate. processCamp then rebuilds a copy of each chapter's camp and one trigger per
 * condition, with the camp-visit "init" trigger first. Triggers found again by name are updated
 * only when they differ, new names are created, and anything still marked at the end is removed.
 * The per-run lists and update sets are instance state shared by these methods, so parseXML relies
 * on getComponentChanges having set them up.
 */
package com.dralevia.sandship.runtime.componentParsers.camprefactor;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.dralevia.sandship.runtime.componentParsers.AbstractComponentDataParser;
import com.dralevia.sandship.runtime.componentParsers.ComponentImporterException;
import com.dralevia.sandship.runtime.componentParsers.XMLComponentDataParser;
import com.dralevia.sandship.runtime.componentParsers.camprefactor.mappers.actions.APITriggerAction;
import com.dralevia.sandship.runtime.componentParsers.camprefactor.mappers.actions.ActionMapper;
import com.dralevia.sandship.runtime.componentParsers.camprefactor.mappers.conditions.AndConditionEntity;
import com.dralevia.sandship.runtime.componentParsers.camprefactor.mappers.conditions.ConditionMapper;
import com.dralevia.sandship.runtime.componentParsers.camprefactor.mappers.conditions.EventAPIConditionEntityMapper;
import com.dralevia.sandship.runtime.componentParsers.camprefactor.mappers.conditions.EventQueryTriggerParam;
import com.dralevia.sandship.runtime.componentParsers.camprefactor.mappers.conditions.backend.BackendAPICall;
import com.dralevia.sandship.runtime.componentParsers.camprefactor.mappers.conditions.backend.BackendOnlyAPIConditionEntityMapper;
import com.dralevia.sandship.runtime.componentParsers.camprefactor.mappers.conditions.backend.BackendPlayerActionCall;
import com.dralevia.sandship.runtime.componentParsers.camprefactor.mappers.conditions.backend.BackendTriggerParamProvider;
import com.dralevia.sandship.runtime.componentParsers.camprefactor.mappers.conditions.backend.BackendUserFieldCall;
import com.dralevia.sandship.runtime.componentParsers.camprefactor.paramcontainers.ComponentIDParamContainer;
import com.dralevia.sandship.runtime.componentParsers.camprefactor.paramcontainers.FloatParamContainer;
import com.dralevia.sandship.runtime.componentParsers.camprefactor.paramcontainers.StringParamContainer;
import com.dralevia.sandship.runtime.componentParsers.data.UpdatedComponentData;
import com.dralevia.sandship.runtime.componentParsers.internationalization.I18NTagRepository;
import com.dralevia.sandship.runtime.componentParsers.util.TranslateUtil;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.camps.CampModel;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.TriggerModel;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.UserDataField;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.actions.AbstractTriggerActionModel;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.actions.ApiCallTriggerAction;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.actions.CampVariableConditionalAction;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.actions.MultipleTriggerActions;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.AbstractTriggerParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.AndTriggerParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.ComponentIDTriggerParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.CompoundTriggerParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.ComponentIdParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.StringParam;
import com.dralevia.sandship.runtime.components.viewcomponents.camps.CampView;
import com.dralevia.sandship.runtime.controllers.AbstractCampController;
import com.dralevia.sandship.runtime.controllers.ICampProvider;
import com.dralevia.sandship.runtime.events.camp.CampVisitEvent;
import com.dralevia.sandship.runtime.gameactions.PlayerActions;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.utilities.data.CaseInsensitiveStringKeyMap;
import com.dralevia.sandship.runtime.utilities.reflection.ReflectionUtilities;
import com.dralevia.sandship.runtime.utilities.trigger.TriggerValidation;
import lombok.Data;
import lombok.Getter;
import lombok.Setter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CampXmlParser2 extends XMLComponentDataParser<CampModel> {

	private static final Logger logger = LoggerFactory.getLogger(CampXmlParser2.class);

	/**
	 * Condition triggers under either prefix belong to this parser: existing ones become removal
	 * candidates, and new ones are always named with the newer prefix.
	 */
	private static final String OLD_CONDITION_COMPONENTID_PREFIX = "TriggerCamp";
	private static final String CONDITION_COMPONENTID_PREFIX = "CampCondition";

	/**
	 * Shared instance handed out by getInstance; set once and never cleared.
	 */
	static CampXmlParser2 instance;

	/**
	 * Existing components that no chapter has claimed yet. Both lists are rebuilt at the start of
	 * each getComponentChanges and shrink as processCamp matches camps and triggers.
	 */
	List<CampModel> campRemoveList;
	List<TriggerModel> triggerRemoveList;

	/**
	 * Result sets for one run; the trigger changes are attached to the camp result at the end of
	 * getComponentChanges.
	 */
	UpdatedComponentData<CampModel> updatedCampData;
	UpdatedComponentData<TriggerModel> updatedTriggerData;


	/**
	 * Lazily creates the shared parser without synchronization; once it exists, later calls return
	 * it and ignore their existingComponents argument.
	 */
	public static CampXmlParser2 getInstance(Map<ComponentID, Component> existingComponents) {
		if (instance == null) {
			instance = new CampXmlParser2(existingComponents);
		}
		return instance;
	}

	/**
	 * Unlike getInstance, each call gets its own parser with its own run state.
	 */
	public static CampXmlParser2 getNewInstance(Map<ComponentID, Component> existingComponents) {
		return new CampXmlParser2(existingComponents);
	}

	/**
	 * This parser exposes no name-to-ID map; callers receive null.
	 */
	@Override
	public CaseInsensitiveStringKeyMap<ComponentID> getNameIDMap() {
		return null;
	}

	protected CampXmlParser2(Map<ComponentID, Component> existingComponents) {
		super(existingComponents);
	}

	/**
	 * dependencyResults is not read here. Order matters: candidates are collected before parsing
	 * so processCamp can strike out what it reuses, and trigger removals are queued only after
	 * parsing, so only unclaimed triggers are deleted.
	 */
	@Override
	public UpdatedComponentData<CampModel> getComponentChanges(final List<XmlReader.Element> xmlCamps,
															   CaseInsensitiveStringKeyMap<ComponentID>... dependencyResults) throws ComponentImporterException {
		updatedCampData = new UpdatedComponentData<>();
		updatedTriggerData = new UpdatedComponentData<>();

		campRemoveList = new ArrayList<>();
		triggerRemoveList = new ArrayList<>();

		// A trigger outside both prefixes is never marked, so it survives the run; every CampModel
		// is marked whatever its name.
		for (ComponentID componentID : existingComponents.keySet()) {
			Component component = existingComponents.get(componentID);
			if (component instanceof TriggerModel) {
				String idName = component.getComponentID().getIdName();
				if (idName.startsWith(OLD_CONDITION_COMPONENTID_PREFIX) || idName.startsWith(CONDITION_COMPONENTID_PREFIX)) {
					triggerRemoveList.add((TriggerModel) component);
				}
			}

			if (component instanceof CampModel) campRemoveList.add((CampModel) component);
		}


		parseCamps(xmlCamps);

		for (TriggerModel triggerModel : triggerRemoveList) {
			updatedTriggerData.addRemove(triggerModel);
		}

		// The trigger changes travel with the camp result, keyed by TriggerModel.class, instead of
		// being returned separately.
		updatedCampData.addAdditionalUpdate(
				updatedTriggerData,
				TriggerModel.class
		);

		return updatedCampData;
	}

	private void parseCamps(final List<XmlReader.Element> xmlCamps) {
		for (XmlReader.Element xmlCamp : xmlCamps) {
			parseXML(xmlCamp);
		}
	}


	/**
	 * Precondition: getComponentChanges must already have created updatedCampData and the removal
	 * lists; otherwise these fields are null and the first chapter fails.
	 */
	public void parseXML(XmlReader.Element xml) {
		Array<XmlReader.Element> camps = xml.getChildrenByName("chapter");
		for (XmlReader.Element campElement : camps) {
			processCamp(campElement);
		}

		for (CampModel campModel : campRemoveList) {
			updatedCampData.addRemove(campModel);
		}
	}

	/**
	 * Invokes the static, possibly private resolveCampController(ComponentID) of clazz and returns
	 * the runtime class of the returned object, not the declared return type. Any failure,
	 * including a missing method or a null result, is wrapped in GdxRuntimeException.
	 */
	private Class getClassForCamp(ComponentID campID, Class clazz) {
		try {
			Method method = clazz.getDeclaredMethod("resolveCampController", ComponentID.class);
			method.setAccessible(true);
			Object invoke = method.invoke(null, campID);
			return invoke.getClass();
		} catch (Exception e) {
			throw new GdxRuntimeException(e);
		}
	}

	/**
	 * The class is looked up by name at runtime; if it cannot be loaded, the lookup fails with
	 * GdxRuntimeException.
	 */
	private Class getCampProviderClass() {
		try {
			return Class.forName("com.dralevia.sandship.game.player.CampProvider");
		} catch (Exception e) {
			throw new GdxRuntimeException(e);
		}
	}

	private Class getCampGameControllerClass() {
		try {
			return Class.forName("com.dralevia.sandship.game.camp.AbstractGameCampController");
		} catch (Exception e) {
			throw new GdxRuntimeException(e);
		}
	}

	/**
	 * Works on a copy of the camp model so the original stays intact as the baseline for
	 * requiresUpdate.
	 */
	private void processCamp(XmlReader.Element campElement) {
		String campID = campElement.getAttribute("id");

		ComponentID nodeEC = getComponentIDOrNull(campID);
		// An unknown id aborts the whole run instead of skipping this chapter.
		if (nodeEC == null) {
			throw new GdxRuntimeException("No camp ec found for : " + campID);
 		}

		Class campProviderClass = getCampProviderClass();
		Class campGameControllerClass = getCampGameControllerClass();

		// Trigger validation then resolves both controller types to the controller class this camp
		// uses, and ICampProvider to CampProvider. These static settings are set anew for each
		// chapter before its triggers are built.
		Class contextCampController = getClassForCamp(nodeEC, campProviderClass);
		TriggerValidation.setContextClassForClass(AbstractCampController.class, contextCampController);
		TriggerValidation.setContextClassForClass(campGameControllerClass, contextCampController);
		TriggerValidation.setContextClassForClass(ICampProvider.class, campProviderClass);


		validateComponentIDForTypes(nodeEC, EngineComponent.class, CampModel.class, CampView.class);

		EngineComponent EC = (EngineComponent) existingComponents.get(nodeEC);
		// The camp model is reached through the engine component's modelComponentID, not through
		// the chapter id itself.
		CampModel originalCampModel = (CampModel) existingComponents.get(EC.modelComponentID);

		CampModel campModel = originalCampModel.copy().init().set(originalCampModel);

		// XML levels are one-based, so start_level="3" is stored as 2. A missing or non-numeric
		// value throws and stops the run.
		int zeroBasedStartLevel = Integer.parseInt(campElement.getAttribute("start_level")) - 1;
		int zeroBasedEndLevel = Integer.parseInt(campElement.getAttribute("end_level")) - 1;

		boolean notReach = false;

		// not_reach_max is optional and defaults to false; any value other than a case-insensitive
		// "true" also gives false.
		if (campElement.hasAttribute("not_reach_max")) {
			notReach = Boolean.parseBoolean(campElement.getAttribute("not_reach_max"));
		}


		ReflectionUtilities.setFieldValue(campModel, "startLevel", zeroBasedStartLevel);
		ReflectionUtilities.setFieldValue(campModel, "endLevel", zeroBasedEndLevel);
		ReflectionUtilities.setFieldValue(campModel, "notReachMaxLevel", notReach);
		// Camp variables start empty on each import instead of carrying over from the original
		// model.
		ReflectionUtilities.setFieldValue(campModel, "variables", new ObjectMap<>());

		String titleBilingual = campElement.getChildByName("title").getText();
		String descriptionBilingual = campElement.getChildByName("description").getText();

		// The texts are registered as tags under the camp ID with the suffixes title and
		// description, and the returned international strings replace the model's fields.
		InternationalString title = I18NTagRepository.getInstance()
				.registerTagSuffixAndReplaceEnglish(nodeEC, CampModel.class, "title", titleBilingual);
		InternationalString description = I18NTagRepository.getInstance()
				.registerTagSuffixAndReplaceEnglish(nodeEC, CampModel.class, "description", descriptionBilingual);

		ReflectionUtilities.setFieldValue(campModel, "title", title);
		ReflectionUtilities.setFieldValue(campModel, "description", description);

		XmlReader.Element initXML = campElement.getChildByName("init");
		XmlReader.Element triggersXML = campElement.getChildByName("triggers");

		TriggerContainer initModel = processInit(nodeEC, initXML);
		Array<TriggerContainer> triggerContainers = processTriggers(triggersXML);

		// Because the init container goes to index 0, it always takes number 0 in the trigger
		// names and comes first in the camp's trigger list.
		triggerContainers.insert(0, initModel);

		String pureCamp = nodeEC.getIdName();

		Array<TriggerModel> triggers = new Array<>();

		int i = 0;
		for (TriggerContainer container : triggerContainers) {
			// The camp's ID name must contain "EC". For "DesertEC" the stem is "Desert", and the
			// init trigger becomes "CampCondition_Desert_INIT_0". Without "EC", lastIndexOf gives
			// -1 and substring throws.
			String conditionName = pureCamp.substring(0, pureCamp.lastIndexOf("EC"));
			// i counts containers, so adding or dropping a condition earlier in the list renames
			// every later trigger. Those triggers are then created fresh, while the old names stay
			// on the removal list.
			String triggerName = CONDITION_COMPONENTID_PREFIX + "_" + conditionName + "_" + container.getConditionName().toUpperCase() +  "_" + i;


			// Looking up by name is how a trigger from an earlier import is recognised and reused.
			ComponentID conditionID = getComponentIDOrNull(triggerName);
			TriggerModel triggerModel;

			boolean newComponent = false;
			if (conditionID == null) {
				triggerModel = new TriggerModel();

				triggerModel = createNewComponent(triggerName, triggerModel);

				conditionID = triggerModel.getComponentID();
				newComponent = true;

			} else {
				triggerModel = (TriggerModel) existingComponents.get(conditionID);
			}

			// As with the camp, a copy is edited so the stored trigger remains the baseline for
			// requiresUpdate.
			TriggerModel updatedData = triggerModel.copy().init().set(triggerModel);
			// This must run before isConditionsAllClient is read, because that flag is computed
			// only here.
			container.resolveBackendStatus();
			final AbstractTriggerParam conditionTrigger = container.conditionTrigger;

			if (container.isConditionsAllClient()) {
				// insert fake backend trigger and fake attendant backend action
				ApiCallTriggerAction fakeClientAction = createFakeClientAction(triggerName);
				AbstractTriggerParam fakeBackendTrigger = createFakeBackendTrigger(triggerName);

				// The container's own array is reused: its contents are copied first, then it is
				// emptied and left holding only the wrapper. The later addAll therefore puts a
				// single MultipleTriggerActions on the trigger.
				Array<AbstractTriggerActionModel> actions = (Array<AbstractTriggerActionModel>) container.getActions();
				Array<AbstractTriggerActionModel> updatedActions = new Array<>(actions);
				updatedActions.add(fakeClientAction);

				MultipleTriggerActions actionModel = new MultipleTriggerActions();
				ReflectionUtilities.setFieldValue(actionModel, "triggerActions", updatedActions);

				actions.clear();
				actions.add(actionModel);

				// A compound condition gets the fake backend trigger appended to its existing
				// parameter list in place; any other condition is paired with it under a new AND.
				if (conditionTrigger instanceof CompoundTriggerParam) {
					Array<AbstractTriggerParam> triggerParams = ReflectionUtilities.getFieldValue(conditionTrigger, "triggerParams", Array.class);
					triggerParams.add(fakeBackendTrigger);
				} else {
					AndTriggerParam andTriggerParam = new AndTriggerParam();
					Array<AbstractTriggerParam> triggerParams = ReflectionUtilities.getFieldValue(andTriggerParam, "triggerParams", Array.class);
					triggerParams.add(conditionTrigger, fakeBackendTrigger);

					container.setConditionTrigger(andTriggerParam);
				}
			}


			// backend is set again from the container below, so the container's value is the one
			// kept.
			ReflectionUtilities.setFieldValue(updatedData, "activateAtStart", Boolean.FALSE);
			ReflectionUtilities.setFieldValue(updatedData, "backend", Boolean.TRUE);
			ReflectionUtilities.setFieldValue(updatedData, "userDataFields", container.userDataFields);
			// Read from the container, not from the local conditionTrigger, because the
			// client-only branch may have replaced it with the new AND wrapper.
			ReflectionUtilities.setFieldValue(updatedData, "triggerParam", container.conditionTrigger);

			updatedData.getTriggerActions().clear();
			updatedData.getTriggerActions().addAll(container.actions);

			ReflectionUtilities.setFieldValue(updatedData, "backend", container.isBackend());
			ReflectionUtilities.setFieldValue(updatedData, "multiple", container.isMultiple());

			// A reused trigger is struck from the removal list even when unchanged; only a real
			// difference produces an update.
			if (!newComponent) {
				triggerRemoveList.remove(triggerModel);
				if (requiresUpdate(updatedData, triggerModel)) {
					updatedTriggerData.addUpdate(updatedData);
				}
			} else {
				updatedTriggerData.addCreate(updatedData);
			}
			triggers.add(updatedData);
			++i;
		}




		// update the camp
		campModel.getCampTriggers().clear();
		for (TriggerModel triggerModel : triggers) {
			campModel.getCampTriggers().add(triggerModel.getComponentID());
		}

		// An unchanged camp produces no update but is still taken off the removal list below.
		if (requiresUpdate(campModel, originalCampModel)) {
			updatedCampData.addUpdate(campModel);
		}

		// Taking the camp off the removal list keeps parseXML from queuing it for removal, and
		// takes back the removal an earlier element queued for it.
		campRemoveList.remove(originalCampModel);
		updatedCampData.removeFromRemoveList(originalCampModel);
	}

	/**
	 * Builds the first trigger, present for every camp: it fires on a CampVisitEvent whose
	 * getCampID() equals this camp's ID, with a backend variant built on CampVisitAction. The
	 * translation context is set to the camp and "init" before the actions are parsed, so their
	 * texts are registered under that name.
	 */
	private TriggerContainer processInit(ComponentID nodeEC, XmlReader.Element initXML) {
		TranslateUtil.getContext().startFrom(nodeEC, "init");

		// Process triggers init
		Array<? extends AbstractTriggerActionModel> actions = processActions(initXML);

		// The parameter holds the camp's own ID, the value that the event's camp ID is compared
		// with.
		ParamContainer paramContainer = new ComponentIDParamContainer();
		paramContainer.setType(ComponentID.class);
		paramContainer.setParserContext(this);
		paramContainer.createBaseParam();
		((ComponentIdParam)paramContainer.getBaseParam()).setComponentID(nodeEC);

		EventQueryTriggerParam<ComponentIDTriggerParam> combo = new EventQueryTriggerParam<>(CampVisitEvent.class, "$.getCampID()", paramContainer, ComponentIDTriggerParam.class);

		AbstractTriggerParam trigger = combo
				// special backend variant
				.backendTrigger(ACTION("$.getCampID()", PlayerActions.CampVisitAction.class))
				.generateEntity();

		TriggerContainer triggerContainer = new TriggerContainer();
		triggerContainer.setConditionName("init");
		triggerContainer.setConditionTrigger(trigger);
		triggerContainer.setActions((Array<? extends AbstractTriggerActionModel>) actions);

		return triggerContainer;
	}

	/**
	 * Each child of the triggers element is looked up by element name among the condition mappers.
	 * Unknown names are logged and skipped and produce no container.
	 */
	private Array<TriggerContainer> processTriggers(XmlReader.Element triggersXML) {

		Array<TriggerContainer> triggersModel = new Array<>();
		int numChildren = triggersXML.getChildCount();
		// i is the child position and counts skipped children too, so the context name built from
		// it can differ from the number later used in the trigger name.
		for (int i = 0; i < numChildren; ++i) {
			XmlReader.Element triggerXML = triggersXML.getChild(i);

			if (conditionMappers.hasMapper(triggerXML.getName())) {

				// Add trigger
				ConditionMapper mapper = (ConditionMapper) conditionMappers.getMapper(triggerXML.getName());
				// inject loads this element into the mapper before generateEntity builds the
				// condition from it.
				mapper.inject(triggerXML);

				AbstractTriggerParam param = (AbstractTriggerParam) mapper.generateEntity();

				Array<UserDataField> userDataFields = new Array<>();

				 // Only a backend provider that reads a user field contributes a UserDataField;
				 // other providers add none.
				 if (mapper instanceof EventAPIConditionEntityMapper) {
					 EventAPIConditionEntityMapper eventAPIConditionEntityMapper = (EventAPIConditionEntityMapper) mapper;
					 BackendTriggerParamProvider<? extends AbstractTriggerParam> backendTriggerParamProvider = eventAPIConditionEntityMapper.getBackendTriggerParamProvider();
					 if (backendTriggerParamProvider != null) {
						 if (backendTriggerParamProvider instanceof BackendUserFieldCall) {
							 UserDataField userDataField = ((BackendUserFieldCall) backendTriggerParamProvider).getUserDataField();
							 userDataFields.add(userDataField);
						 }
					 }
				}

				Array<AbstractTriggerActionModel> actions = new Array<>();

				// Extract action
				XmlReader.Element actionsXML = triggerXML.getChildByName("actions");
				// The context keeps its current component ID and only the name changes: a child
				// named visit at position 2 gets "visit_2".
				TranslateUtil.getContext().startFrom(TranslateUtil.getContext().getComponentID(), triggerXML.getName() + "_" + i);

				// A single actions mapper handles the whole actions child, so each condition ends
				// up with exactly one action entity.
				ActionMapper<? extends AbstractTriggerActionModel> actionMapper = (ActionMapper) actionMappers.getMapper("actions");
				actionMapper.inject(actionsXML);
				final AbstractTriggerActionModel action = actionMapper.generateEntity();
				actions.add(action);


				TriggerContainer triggerContainer = new TriggerContainer();
				triggerContainer.setConditionName(triggerXML.getName());
				triggerContainer.setConditionTrigger(param);
				triggerContainer.setActions(actions);
				triggerContainer.getUserDataFields().addAll(userDataFields);

				// Mark as multiple if requested by the xml attribute
				boolean isMultiple = triggerXML.hasAttribute("multiple") && triggerXML.getBooleanAttribute("multiple");

				// A missing or false multiple attribute leaves this false, but
				// resolveBackendStatus can still turn it on from the actions.
				triggerContainer.setMultiple(isMultiple);

				triggersModel.add(triggerContainer);

			} else {
				logger.warn("No condition mapper found for condition: " + triggerXML.getName());
			}
		}

		return triggersModel;
	}

	/**
	 * Compares the two components through componentsAreEqual; reflection failures become
	 * GdxRuntimeException.
	 */
	private <T extends Component> boolean requiresUpdate(T updatedData, T originalComponent) {
		try {
			return !AbstractComponentDataParser.componentsAreEqual(updatedData, originalComponent);
		} catch (ReflectionException e) {
			throw new GdxRuntimeException(e);
		}
	}

	/**
	 * Builds a backend-only condition that matches a CampUITriggerAction whose getUniqueID()
	 * equals triggerName. createFakeClientAction receives the same name for its call, which links
	 * the two.
	 */
	private AbstractTriggerParam createFakeBackendTrigger(String triggerName) {
		ParamContainer<String, StringParam> stringParamContainer = new StringParamContainer();
		stringParamContainer.setType(String.class);
		stringParamContainer.setParserContext(this);
		stringParamContainer.createBaseParam();
		stringParamContainer.getBaseParam().setParam(triggerName);

		BackendOnlyAPIConditionEntityMapper stringParamContainerBackendOnlyAPIConditionEntityMapper = new BackendOnlyAPIConditionEntityMapper(stringParamContainer, stringParamContainer);

		return stringParamContainerBackendOnlyAPIConditionEntityMapper
				.backendTrigger(ACTION("$.getUniqueID()", PlayerActions.CampUITriggerAction.class))
				.generateEntity();
	}

	/**
	 * Builds an action whose code calls sendTriggerToBackend on the camp provider, with the
	 * trigger name as its single parameter. Its delay comes from optionalAttribute with 0f as the
	 * default.
	 */
	private ApiCallTriggerAction createFakeClientAction(String triggerName) {
		ParamContainer<String, StringParam> stringParamContainer = new StringParamContainer();
		stringParamContainer.setType(String.class);
		stringParamContainer.setParserContext(this);
		stringParamContainer.createBaseParam();
		stringParamContainer.getBaseParam().setParam(triggerName);


		APITriggerAction apiTriggerAction = new APITriggerAction("API().Player().getCampProvider().sendTriggerToBackend($0)", false, stringParamContainer);
		apiTriggerAction.setDelayContainer((FloatParamContainer) optionalAttribute("delay", Float.class, 0f));

		return apiTriggerAction.generateEntity();
	}

	/**
	 * Holds one condition, its actions and its user data fields before they are copied onto a
	 * TriggerModel. resolveBackendStatus derives the three flags, except that multiple may also be
	 * preset from XML.
	 */
	@Data
	private static class TriggerContainer {
		@Getter
		@Setter
		String conditionName;
		@Getter
		@Setter
		AbstractTriggerParam conditionTrigger;
		@Getter
		@Setter
		Array<? extends AbstractTriggerActionModel> actions;
		@Getter
		@Setter
		Array<UserDataField> userDataFields = new Array<>();
		@Getter
		@Setter
		private boolean backend;
		@Getter
		@Setter
		private boolean multiple;
		@Getter
		@Setter
		private boolean conditionsAllClient;

		/**
		 * Precondition: actions and conditionTrigger are set, otherwise iteration or isClientOnly
		 * throws. backend and multiple only ever turn true here, so a preset multiple stays; with
		 * no actions, both keep their current values.
		 */
		public void resolveBackendStatus() {
			for (AbstractTriggerActionModel action : actions) {
				if (action.isBackend()) {
					backend = true;
				}
				if (!multiple) {
					multiple = isMultipleAction(action);
				}
			}
			conditionsAllClient = conditionTrigger.isClientOnly();
		}

		/**
		 * Recurses into MultipleTriggerActions, so a CampVariableConditionalAction nested at any
		 * depth marks the trigger as multiple.
		 */
		boolean isMultipleAction(AbstractTriggerActionModel actionModel) {
			if (actionModel instanceof CampVariableConditionalAction) return true;
			if (actionModel instanceof MultipleTriggerActions) {
				Array<AbstractTriggerActionModel> innerActions = ReflectionUtilities.getFieldValue(actionModel, "triggerActions", Array.class);

				for (int i = 0; i < innerActions.size; i++) {
					AbstractTriggerActionModel innerAction = innerActions.get(i);
					if (isMultipleAction(innerAction)) {
						return true;
					}
				}
			}

			return false;
		}
	}

	/**
	 * API, ACTION and USER_FIELD are short factories for the three backend provider kinds; ACTION
	 * is what processInit and createFakeBackendTrigger pass to backendTrigger.
	 */
	public static BackendTriggerParamProvider<AbstractTriggerParam> API(String code) {
		return new BackendAPICall(code);
	}

	public static BackendTriggerParamProvider<AbstractTriggerParam> ACTION(String code, Class<? extends PlayerActions.PlayerAction> clazz) {
		return new BackendPlayerActionCall(code, clazz);
	}

	/**
	 * A provider made here is the kind processTriggers inspects for a UserDataField.
	 */
	public static BackendTriggerParamProvider<AbstractTriggerParam> USER_FIELD(String code, UserDataField field) {
		return new BackendUserFieldCall(code, field);
	}


	/**
	 * Wraps the given condition mappers in one AndConditionEntity.
	 */
	public static AndConditionEntity AND(ConditionMapper... conditions) {
		return new AndConditionEntity(conditions);
	}
}
