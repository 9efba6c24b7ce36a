/*
 * Runs the player's stay in a camp. It picks the next camp by start level, builds the camp's
 * buildings and triggers on a visit, and tears them down on leave, when experience is also
 * awarded. It also tracks which camp buildings react to clicks, material drops and highlights,
 * selected by tag. Most methods go through currentCampController and isIncamp, so setInCamp
 * (called by visitCamp) must run before any method that uses getCampEC. The leave cleanup runs
 * only when the controller reports that its leave sequence has ended. The constructor registers
 * this object as an event listener and registers its drag-and-drop target group, so its handlers
 * can fire from construction on.
 */
package com.dralevia.sandship.game.player;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.camera.SpaceUtils;
import com.dralevia.sandship.game.camp.AITribeCampController;
import com.dralevia.sandship.game.camp.AbstractGameCampController;
import com.dralevia.sandship.game.camp.CampBuildingTarget;
import com.dralevia.sandship.game.camp.CampStateController;
import com.dralevia.sandship.game.camp.IntroCampController;
import com.dralevia.sandship.game.ui.refactored.inventory.InventoryScreen;
import com.dralevia.sandship.runtime.components.BlueprintResource;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.ComponentLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.camps.CampBuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.camps.CampModel;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.QuestModel;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.TriggerModel;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.ComponentIdParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.IntegerParam;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.components.properties.Tags;
import com.dralevia.sandship.runtime.components.properties.Transform;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.components.viewcomponents.camps.CampView;
import com.dralevia.sandship.runtime.controllers.AbstractCampController;
import com.dralevia.sandship.runtime.controllers.ICampProvider;
import com.dralevia.sandship.runtime.controllers.ICampStateController;
import com.dralevia.sandship.runtime.controllers.IPlayerController;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.enums.PayloadSource;
import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.events.EventFilter;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.building.CampBuildingActivateEvent;
import com.dralevia.sandship.runtime.events.building.CampBuildingDeactivateEvent;
import com.dralevia.sandship.runtime.events.camp.CampLeaveEvent;
import com.dralevia.sandship.runtime.events.camp.CampLeaveStartedEvent;
import com.dralevia.sandship.runtime.events.camp.CampLeaveUnlockEvent;
import com.dralevia.sandship.runtime.events.camp.CampUITriggerEvent;
import com.dralevia.sandship.runtime.events.camp.CampVisitEndEvent;
import com.dralevia.sandship.runtime.events.camp.CampVisitEvent;
import com.dralevia.sandship.runtime.events.camp.SetInCampEvent;
import com.dralevia.sandship.runtime.events.game.GameTransitionEndedEvent;
import com.dralevia.sandship.runtime.events.input.WorldTouchUpEvent;
import com.dralevia.sandship.runtime.events.ui.FullScreenDialogClosedEvent;
import com.dralevia.sandship.runtime.events.ui.FullScreenDialogOpenedEvent;
import com.dralevia.sandship.runtime.events.viewcomponent.TaggedComponentClickedEvent;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.BasicDragAndDropTargetGroup;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.Space;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.utilities.exp.ExperienceLevelCalculator;
import com.dralevia.sandship.runtime.utilities.tags.TagsLibraryUtil;

import java.util.Comparator;
import java.util.List;

public class CampProvider implements ICampProvider, EventListener {

	// View managed

	private final Array<ViewComponent> campBuildingsWithClickableTag = new Array<>();

	/**
	 * Views currently acting as drop targets; each one is also a key in targetsMap, which holds
	 * its registered CampBuildingTarget.
	 */
	private final Array<ViewComponent> campBuildingsWithDraggableTag = new Array<>();

	// It needs to be cleared each time
	private final Array<ViewComponent> tempBuildingsToUnregister = new Array<>();


	/**
	 * Scratch list that both highlight paths clear and refill on every call; it does not hold
	 * state between calls.
	 */
	private final Array<ViewComponent> campBuildingsWithHighlightTag = new Array<>();

	/**
	 * Union of tag indexes registered through the public click method, kept so
	 * reAttachBuildingTags can rebuild the click list after cleanAllListeners has emptied it.
	 */
	private Tags clickableTags = new Tags();

	/**
	 * Union of tag indexes registered for drag and drop; the matching drop amount and material per
	 * tag are kept as camp state variables.
	 */
	private Tags draggableTags = new Tags();


	/**
	 * Union of highlighted tag indexes; the sign icon per tag is read back from the "signIcon"
	 * state variable on reattach.
	 */
	private Tags highlightTags = new Tags();

	/**
	 * Set true in setInCamp and false at the end of leaveCamp or in resetCurrentCamp; guards
	 * getNextAvailableCamp, reiInit and sendTriggerToBackend.
	 */
	boolean isIncamp = false;
	boolean lightCamp = false;

	boolean buildingsLit = false;
	/**
	 * Zoom requested by showCamp while inside, or -1 when none is pending; the transition-ended
	 * handler resets it.
	 */
	private int campZoom = -1;

	//Camp management
	private AbstractGameCampController currentCampController;

	/**
	 * Sorted once in the constructor by ascending camp start level; getNextAvailableCamp relies on
	 * this order to stop at the first camp that is still locked.
	 */
	private Array<ComponentID> availableCamps = new Array<>();

	private Array<ComponentID> visitedCamps = new Array<>();

	/**
	 * Lets the drop target built for a view be found again and unregistered when that view leaves
	 * the draggable list.
	 */
	private ObjectMap<ViewComponent, CampBuildingTarget> targetsMap = new ObjectMap<>();

	private CampStateController campStateController;

	private BasicDragAndDropTargetGroup campBuildingTargetGroup;



	/**
	 * The sort comparator loads each camp's engine component from the component library, so the
	 * library must already be usable when this object is constructed.
	 */
	public CampProvider() {
		availableCamps.add(ComponentIDLibrary.EngineComponents.INTROCAMPEC);
		availableCamps.add(ComponentIDLibrary.EngineComponents.AITRIBEEC);
		availableCamps.sort(new Comparator<ComponentID>() {
			@Override
			public int compare(ComponentID componentID1, ComponentID componentID2) {
				EngineComponent<CampModel, CampView> firstEc = (EngineComponent<CampModel, CampView>) getComponentLibrary().engineReference(componentID1);
				EngineComponent<CampModel, CampView> secondEc = (EngineComponent<CampModel, CampView>) getComponentLibrary().engineReference(componentID2);
				CampModel firstCamp = firstEc.getModelComponent();
				CampModel secondCamp = secondEc.getModelComponent();
				// A plain difference gives ascending order: start levels 1 and 5 yield -4, so the
				// level-1 camp sorts first.
				return firstCamp.getStartLevel() - secondCamp.getStartLevel();
			}
		});

		this.campStateController = new CampStateController();
		this.campBuildingTargetGroup = new BasicDragAndDropTargetGroup(0, Space.WORLD);

		Sandship.API().DragAndDrop().registerTargetGroup(campBuildingTargetGroup);

		Sandship.API().Events().registerEventListener(this);
	}

	public BasicDragAndDropTargetGroup getCampBuildingTargetGroup() {
		return campBuildingTargetGroup;
	}

	@Override
	public Array<ComponentID> getVisitedCamps() {
		return visitedCamps;
	}

	/**
	 * Walks the sorted camps and skips visited ones. It returns the first unvisited camp whose
	 * start level the player has reached, but skips the camp the player is in now. At the first
	 * unvisited camp that is still locked it returns null, because every later camp starts at that
	 * level or higher. Example: at player level 3, with the start-level-1 camp visited and the
	 * next camp starting at level 5, the result is null.
	 */
	@Override
	public ComponentID getNextAvailableCamp() {

		int level = Sandship.API().Player().getLevel();
		for (ComponentID campID : availableCamps) {
			if (!visitedCamps.contains(campID, false)) {
				EngineComponent<CampModel, CampView> campEC = (EngineComponent<CampModel, CampView>) Sandship.API().Components().engineReference(campID);
				CampModel campModel = campEC.getModelComponent();
				if (level >= campModel.getStartLevel()) {
					//is it the current?
					if(isInCamp() && getCampEC().getComponentID().equals(campID)){
						continue;
					}
					return campID;
				} else {
					return null;
				}
			}
		}

		return null;
	}

	/**
	 * Allows leaving and resets the HUD before the optional end-of-chapter dialog.
	 * CampLeaveUnlockEvent is fired last, so listeners see a state where leaving is already
	 * allowed.
	 */
	@Override
	public void unlockLeaveCurrentCamp (boolean skipEndDialog) {
		getCampStateController().allowCampLeave();
		// Make sure that HUD is not visible
		Sandship.API().UIController().UserInterface().getHud().hideAll();
		Sandship.API().UIController().UserInterface().getHud().getSmartNotificationsManager().setup();

		if (!skipEndDialog) {
			Sandship.API().UIController().Dialogs().showEndCampChapterDialog(getCurrentCamp());
		}
		CampLeaveUnlockEvent campLeaveUnlockEvent = Sandship.API().Events().obtainFreeEvent(CampLeaveUnlockEvent.class);
		campLeaveUnlockEvent.set(getCurrentCamp());
		Sandship.API().Events().fireEvent(campLeaveUnlockEvent);
	}

	@Override
	public void visitCamp (ComponentID campID) {
		// Must run first: it creates the controller and fills the trigger model list that the loop
		// below activates.
		setInCamp(campID);
		EngineComponent<? extends CampModel, ? extends CampView> campEC = getCampEC();

		// ---> CONFFIG TRIGGER SYSTEM FOR THIS CAMP

		campStateController.setToDefaultVariableValues(campEC.getModelComponent());

		//setup triggers
		for (TriggerModel triggerModel : campEC.getModelComponent().getTriggerModels()) {
			getPlayerController().getTriggerProvider().activateTrigger(triggerModel);
		}

		// --> CREATING ALL THE BUILDINGS

		for(int i = 0; i< campEC.getModelComponent().getCampBuildings().size; ++i){
			ComponentID campBuildingModelComponentID = campEC.getModelComponent().getCampBuildings().get(i);
			CampBuildingModel campBuildingModelComponent = getComponentLibrary().modelReference(campBuildingModelComponentID);
			ComponentID buildingCompID = campBuildingModelComponent.getBuildingID();
			EngineComponent<BuildingModel, BuildingView> buildingEC = (EngineComponent<BuildingModel, BuildingView>) getComponentLibrary().engineFor(buildingCompID);
			buildingEC.getModelComponent().setLevel(1); // Camp buildings are all at level 1
			buildingEC.getModelComponent().setUniqueID(i+"-"+buildingCompID.getIdName());
			// Each building starts inactive; fireBuildingActivationEvent switches one on by its
			// index.
			buildingEC.getModelComponent().setActive(false);
			campEC.getModelComponent().getBuildingInstances().add(buildingEC);
			campEC.getViewComponent().injectBuildingView(buildingEC);

			BlueprintResource blueprintResource = campBuildingModelComponent.getBuildingDataResource();
			// The blueprint resource is injected with game resources before it is loaded into the
			// building.
			blueprintResource.inject(Sandship.API().GameResources());

			Sandship.API().Ship().addCampBuilding(buildingEC);

			Sandship.API().Player().loadBlueprintIntoBuilding(blueprintResource, buildingEC);
			// The blueprint's network is new: a defence building's underwell config is applied to it, as
			// ShipController.addBuilding does once a building's devices are built.
			if (buildingEC.getModelComponent().isDefenceBuilding()) {
				Sandship.API().Ship().getBuildingController(buildingEC).getUnderwellManager().configureSettings();
			}
			// Modifiers are applied only after the blueprint and any defence settings are in
			// place.
			buildingEC.getModelComponent().applyModifiers();


			CampBuildingActivateEvent campBuildingActivateEvent = Sandship.API().Events().obtainFreeEvent(CampBuildingActivateEvent.class);
			campBuildingActivateEvent.set(buildingEC);
			Sandship.API().Events().fireEvent(campBuildingActivateEvent);
		}

		// The initial state is configured before visit starts; CampVisitEndEvent is fired only
		// when the controller reports the end of the visit.
		currentCampController.configureInitialState();
		currentCampController.visit(new AbstractCampController.CampVisitEndListener() {
			@Override
			public void onVisitEndComplete() {
				CampVisitEndEvent campVisitEndEvent = Sandship.API().Events().obtainFreeEvent(CampVisitEndEvent.class);
				campVisitEndEvent.set(currentCampController.getCampID());
				Sandship.API().Events().fireEvent(campVisitEndEvent);
			}
		});

		// Add campID to visitedCamps
		if (!visitedCamps.contains(currentCampController.getCampID(), false)) {
			visitedCamps.add(currentCampController.getCampID());
		}

		CampVisitEvent campVisitEvent = Sandship.API().Events().obtainFreeEvent(CampVisitEvent.class);
		campVisitEvent.set(currentCampController.getCampID());
		campVisitEvent.setChapterName(getCampEC().getModelComponent().getTitle().toString());
		Sandship.API().Events().fireEvent(campVisitEvent);
	}

	@Override
	public void setInCamp (final ComponentID campID) {
		// resolveCampController throws for any camp id it does not know, so nothing below runs for
		// an unsupported camp.
		currentCampController = resolveCampController(campID);
		currentCampController.initialize();
		isIncamp = true;
		EngineComponent<? extends CampModel, ? extends CampView> campEC = getCampEC();
		// Resolves every camp trigger id from the library into the camp model's trigger list,
		// which visitCamp then activates and leaveCamp clears.
		for (ComponentID componentID : campEC.getModelComponent().getCampTriggers()) {
			TriggerModel triggerModel = getComponentLibrary().modelFor(componentID);
			campEC.getModelComponent().getTriggerModels().add(triggerModel);
		}

		// Posting the runnable makes SetInCampEvent fire later on the libGDX application thread,
		// after this method and its caller (for example visitCamp) have returned.
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				SetInCampEvent  setInCampEvent = Sandship.API().Events().obtainFreeEvent(SetInCampEvent.class);
				setInCampEvent.set(campID);
				Sandship.API().Events().fireEvent(setInCampEvent);
			}
		});

	}

	@Override
	public boolean isInCamp () {
		return isIncamp;
	}

	@Override
	public boolean isInIntroCamp() {
		// The && stops before getCurrentCamp when not in camp, because after a leave the
		// controller is null.
		return isInCamp() && ComponentIDLibrary.EngineComponents.INTROCAMPEC.equals(getCurrentCamp());
	}

	@Override
	public ComponentID getCurrentCamp () {
		// Valid only while a controller is set; after leaveCamp or resetCurrentCamp the field is
		// null.
		return currentCampController.getCampID();
	}

	@Override
	public void leaveCamp () {
		// The started event fires before the controller's leave sequence; CampLeaveEvent fires
		// only once that sequence has completed.
		CampLeaveStartedEvent campLeaveStartedEvent = Sandship.API().Events().obtainFreeEvent(CampLeaveStartedEvent.class);
		campLeaveStartedEvent.set(getCurrentCamp());
		campLeaveStartedEvent.setChapterName(getCampEC().getModelComponent().getTitle().toString());
		Sandship.API().Events().fireEvent(campLeaveStartedEvent);

		currentCampController.leaveCamp(new AbstractCampController.CampLeaveEndListener() {
			@Override
			public void onLeaveEndComplete() {
				// The cleanup order matters: these steps read getCampEC and getCurrentCamp, so the
				// controller is disposed and set to null only at the very end.
				discardCampSecondaryQuests();
				cleanAllListeners();
				isIncamp = false;
				// Each building gets a deactivate event, is removed from the ship and is freed,
				// mirroring the activate event and addCampBuilding calls made in visitCamp.
				for (EngineComponent<BuildingModel, BuildingView> building : getCampEC().modelComponent.getBuildingInstances()) {
					CampBuildingDeactivateEvent campBuildingDeactivateEvent = Sandship.API().Events().obtainFreeEvent(CampBuildingDeactivateEvent.class);
					campBuildingDeactivateEvent.set(building);
					Sandship.API().Events().fireEvent(campBuildingDeactivateEvent);
					Sandship.API().Ship().removeCampBuilding(building);
					Sandship.API().Components().free(building);
				}
				getCampEC().modelComponent.getBuildingInstances().clear();

				// Only triggers that are still active are removed from the trigger provider; the
				// whole list is then cleared, so the next setInCamp refills it from scratch.
				for (TriggerModel triggerModel : getCampEC().getModelComponent().getTriggerModels()) {
					if (triggerModel.isActive()) {
						Sandship.API().Player().getTriggerProvider().removeRegisteredTrigger(triggerModel);
					}
				}

				getCampEC().getModelComponent().getTriggerModels().clear();



				// Fire CampLeaveEvents
				CampLeaveEvent campLeaveEvent = Sandship.API().Events().obtainFreeEvent(CampLeaveEvent.class);
				campLeaveEvent.set(getCurrentCamp());
				campLeaveEvent.setChapterName(getCampEC().getModelComponent().getTitle().toString());
				Sandship.API().Events().fireEvent(campLeaveEvent);

				// In the intro camp the award is the value required for level+1 minus the current
				// experience: with 500 required and 420 held, 80 is added. In other camps it is
				// the camp-leaving amount computed from current experience.
				int expToAdd = getPlayerController().getCampProvider().getCurrentCamp().equals(ComponentIDLibrary.EngineComponents.INTROCAMPEC) ? ExperienceLevelCalculator.getInstance().getRequiredExpForNextLevel(getPlayerController().getLevel() + 1) - getPlayerController().getExperience()
						: ExperienceLevelCalculator.getInstance().getCampLeavingExp(getPlayerController().getExperience());

				getPlayerController().addExperience(expToAdd);


				currentCampController.dispose();
				currentCampController = null;
			}
		});

	}

	@Override
	public AbstractGameCampController getCurrentCampController () {
		return currentCampController;
	}

	@Override
	public ICampStateController getCampStateController () {
		return campStateController;
	}

	/**
	 * When in camp, the current camp is dropped from the visited list and the click and drop
	 * registrations are emptied, while the tag caches stay for reAttachBuildingTags. When not in
	 * camp, only the camp state variables are cleared.
	 */
	@Override
	public void reiInit () {
		if(isIncamp) {
			getVisitedCamps().removeValue(getCurrentCamp(), false);
			cleanAllListeners();
		} else {
			campStateController.clear();
		}
	}

	/**
	 * This will create the highlights and listeners again from the cached tags
	 */
	@Override
	public void reAttachBuildingTags() {
		// Attach all for highlight

		int[] highlightTagsArray = highlightTags.getActiveIndexes();


		// Each highlighted tag is applied on its own because each one has its own sign icon stored
		// under "signIcon" plus the tag name.
		for (int tag : highlightTagsArray) {
			String tagName = TagsLibraryUtil.getTagName(tag);

			String signIcon = (String) campStateController.getVariableValue("signIcon" + tagName);

			Tags tags = new Tags();
			tags.addTag(tag);

			highlightAllBuildingsWithTagsWithoutCaching(tags, signIcon);
		}

		// Attach for clickable tags
		registerBuildingsForClickListenerWithoutCaching(clickableTags);

		// Attach for draggable tags
		int[] draggableTagsArray = draggableTags.getActiveIndexes();

		// Amount and material are read from the variables that
		// registerBuildingsForDragAndDropListenerWithoutCaching writes for each tag. The
		// without-caching variants are used so the caches are not altered while they are being
		// replayed.
		for (int tag : draggableTagsArray) {
			String tagName = TagsLibraryUtil.getTagName(tag);
			int amount = (int) campStateController.getVariableValue("CampDropAmount" + tagName);
			ComponentID componentID = (ComponentID) campStateController.getVariableValue("CampDropMaterial" + tagName);
			Tags tags = new Tags();
			tags.addTag(tag);

			registerBuildingsForDragAndDropListenerWithoutCaching(tags, amount, componentID);
		}



	}

	/**
	 * Adds every active index of tags to the cache; indexes already present stay set.
	 */
	private void cacheTag(Tags tags, Tags targetCache) {
		int[] activeIndexes = tags.getActiveIndexes();

		for (int index : activeIndexes) {
			targetCache.addTag(index);
		}
	}

	/**
	 * Clears only the given indexes, so other cached tags survive.
	 */
	private void removeTagCache(Tags tags, Tags targetCache) {
		int[] activeIndexes = tags.getActiveIndexes();
		for (int index : activeIndexes) {
			targetCache.removeTag(index);
		}
	}

	@Override
	public EngineComponent<? extends CampModel, ? extends CampView> getCampEC () {
		// Returns null rather than throwing when no camp controller is set.
		return currentCampController == null ? null : currentCampController.getCampEC();
	}

	@Override
	public IPlayerController getPlayerController () {
		return Sandship.API().Player();
	}

	@Override
	public ComponentLibrary getComponentLibrary () {
		return Sandship.API().Components();
	}

	/**
	 * Reused by giveMaterial for the world-to-UI conversion instead of allocating a vector on
	 * every call.
	 */
	Vector3 loreTmp = new Vector3();

	@Override
	public void registerBuildingsForClickListener (Tags tags) {
		registerBuildingsForClickListenerWithoutCaching(tags);
		cacheTag(tags, clickableTags);
	}

	/**
	 * Appends the matching camp children to the click list that onWorldTouchUpEventWhenOutside
	 * scans.
	 */
	private void registerBuildingsForClickListenerWithoutCaching(Tags tags) {
		CampView campViewComponent = getCampEC().getViewComponent();
		campViewComponent.gatherAllAutoRenderableChildrenWithTags(campBuildingsWithClickableTag, tags);
	}

	@Override
	public void registerBuildingsForDragAndDropListener (Tags tags, int amount, ComponentID materialID) {
		registerBuildingsForDragAndDropListenerWithoutCaching(tags, amount, materialID);
		cacheTag(tags, draggableTags);
	}

	/**
	 * Rejects the whole call if any view already in the draggable list carries any of the given
	 * tags. It then returns before building targets or writing state variables, so a tag keeps the
	 * amount and material from its first registration.
	 */
	private void registerBuildingsForDragAndDropListenerWithoutCaching(Tags tags, int amount, ComponentID materialID) {
		int[] activeIndexes = tags.getActiveIndexes();

		//1. check if in any actives there is something
		for (int activeIndex : activeIndexes) {
			for (ViewComponent viewComponent : campBuildingsWithDraggableTag) {
				// 2. if in any forbidden return
				if(viewComponent.getTags().hasTag(activeIndex)) {
					return;
				}
			}
		}
		// 3. all good, lets add
		CampView campViewComponent = getCampEC().getViewComponent();
		// Remembering the old size means that only views gathered by this call get new drop
		// targets.
		int firstNewIndex = campBuildingsWithDraggableTag.size;
		campViewComponent.gatherAllAutoRenderableChildrenWithTags(campBuildingsWithDraggableTag, tags);


		// make sure you add all the drop targets
		for (int i = firstNewIndex; i < campBuildingsWithDraggableTag.size; i++) {
			ViewComponent viewComponent = campBuildingsWithDraggableTag.get(i);
			CampBuildingTarget target = new CampBuildingTarget(viewComponent, getCampBuildingTargetGroup(), amount, materialID);
			Sandship.API().DragAndDrop().registerTarget(target);
			targetsMap.put(viewComponent, target);
		}
		// The camp target group is offered to both the permanent and the temporary materials
		// panels as a place to drop materials.
		Sandship.API().UIController().UserInterface().getHud().getLeftPanel().getMaterialsPage().getPermanentMaterialsContent().registerPossibleTargets(getCampBuildingTargetGroup());
		Sandship.API().UIController().UserInterface().getHud().getLeftPanel().getMaterialsPage().getTemporaryMaterialsContent().registerPossibleTargets(getCampBuildingTargetGroup());




		int[] activeIndexes1 = tags.getActiveIndexes();

		// remember the drop amount and material for each tag
		for (int activeIndex : activeIndexes1) {
			String tagName = TagsLibraryUtil.getTagName(activeIndex);
			IntegerParam amountParam = new IntegerParam();
			amountParam.setParam(amount);
			campStateController.setVariable("CampDropAmount" + tagName, amountParam);
			ComponentIdParam componentIDTagParam = new ComponentIdParam();
			componentIDTagParam.setComponentID(materialID);
			campStateController.setVariable("CampDropMaterial" + tagName, componentIDTagParam);
		}

	}


	@Override
	public void unregisterBuildingsForClickListener (Tags tags) {
		unregisterBuildingsForClickListenerWithoutCache(tags);
		removeTagCache(tags, clickableTags);
	}

	private void unregisterBuildingsForClickListenerWithoutCache(Tags tags) {
		// The matches are collected first and removed afterwards, so the list is not changed while
		// it is being iterated. A view that matches several tags is listed more than once, but
		// removeValue finds nothing after the first removal.
		tempBuildingsToUnregister.clear();

		for (ViewComponent viewComponent : campBuildingsWithClickableTag) {
			int[] activeIndexes = viewComponent.tags.getActiveIndexes();

			for (int activeIndex : activeIndexes) {
				if (tags.hasTag(activeIndex)) {
					tempBuildingsToUnregister.add(viewComponent);
				}
			}
		}

		for (ViewComponent viewComponent : tempBuildingsToUnregister) {
			campBuildingsWithClickableTag.removeValue(viewComponent, false);
		}
	}

	@Override
	public void unregisterBuildingsForDragAndDropListener (Tags tags) {
		unregisterBuildingsForDragAndDropWithoutCache(tags);
		removeTagCache(tags, draggableTags);
	}

	private void unregisterBuildingsForDragAndDropWithoutCache(Tags tags) {
		tempBuildingsToUnregister.clear();
		for (ViewComponent viewComponent : campBuildingsWithDraggableTag) {
			int[] activeIndexes = viewComponent.tags.getActiveIndexes();

			for (int activeIndex : activeIndexes) {
				if (tags.hasTag(activeIndex)) {
					tempBuildingsToUnregister.add(viewComponent);
				}
			}
		}

		// Removing the view also unregisters its drop target and drops it from targetsMap, keeping
		// the two collections in step.
		for (ViewComponent viewComponent : tempBuildingsToUnregister) {
			campBuildingsWithDraggableTag.removeValue(viewComponent, false);
			Sandship.API().DragAndDrop().unregisterTarget(targetsMap.get(viewComponent));
			targetsMap.remove(viewComponent);
		}
	}

	@Override
	public void highlightAllBuildingsWithTags (Tags tags, String signIcon) {
		highlightAllBuildingsWithTagsWithoutCaching(tags, signIcon);
		cacheTag(tags, highlightTags);
	}

	/**
	 * Each view is unhighlighted before it is highlighted, so a repeated call starts from an
	 * unhighlighted object and applies the current sign icon.
	 */
	private void highlightAllBuildingsWithTagsWithoutCaching(Tags tags, String signIcon) {
		campBuildingsWithHighlightTag.clear();
		CampView campViewComponent = getCampEC().getViewComponent();
		campViewComponent.gatherAllAutoRenderableChildrenWithTags(campBuildingsWithHighlightTag, tags);

		for (ViewComponent viewComponent : campBuildingsWithHighlightTag) {
			currentCampController.unhighlightObject(viewComponent);
			currentCampController.highlightObject(viewComponent, signIcon);
		}
	}

	@Override
	public void unhighlightAllBuildingsWithTags (Tags tags) {
		unhighlightAllBuildingsWithTagsWithoutCache(tags);
		removeTagCache(tags, highlightTags);
	}

	/**
	 * Leaves the highlight cache alone; only the public method and resetCurrentCamp's caller
	 * decide what stays cached.
	 */
	private void unhighlightAllBuildingsWithTagsWithoutCache(Tags tags) {
		campBuildingsWithHighlightTag.clear();
		CampView campViewComponent = getCampEC().getViewComponent();
		campViewComponent.gatherAllAutoRenderableChildrenWithTags(campBuildingsWithHighlightTag, tags);

		for (ViewComponent viewComponent : campBuildingsWithHighlightTag) {
			currentCampController.unhighlightObject(viewComponent);
		}
	}

	@Override
	public void discardCampSecondaryQuests() {
		ComponentID campID = getCurrentCamp();
		if (campID == null) {
			return;
		}

		QuestProvider questProvider = (QuestProvider) Sandship.API().Player().getQuestProvider();
		Array<ComponentID> toBeDiscarded = new Array<>();
		Array<ComponentID> toBeClaimed = new Array<>();
		for (QuestModel questModel : questProvider.getAvailableQuests()) {
			if (campID.equals(questModel.getCampID())) {
				if (questModel.isCompleted()) {
					toBeClaimed.add(questModel.getComponentID());
				} else {
					toBeDiscarded.add(questModel.getComponentID());
				}
			}
		}

		for (ComponentID componentID : toBeDiscarded) {
			Sandship.API().Player().getQuestProvider().discardQuest(componentID);
		}

		for (ComponentID componentID : toBeClaimed) {
			Sandship.API().Player().getQuestProvider().claimRewardSilently(componentID);
		}
	}

	@Override
	public Array<ComponentID> getAvailableCampsArray() {
		return availableCamps;
	}

	@Override
	public EngineComponent<BuildingModel, BuildingView> getBuildingAtCoords (float x, float y) {
		Array<EngineComponent<BuildingModel, BuildingView>> buildingInstances = getCampEC().getModelComponent().getBuildingInstances();

		for (EngineComponent<BuildingModel, BuildingView> ec : buildingInstances) {
			if (ec.getViewComponent().hit(x, y)) {
				return ec;
			}
		}
		return null;
	}

	@Override
	public void importCampBuildings (Array<EngineComponent<BuildingModel, BuildingView>> ecs) {
		EngineComponent<? extends CampModel, ? extends CampView> campEC = getCampEC();
		for (int i = 0; i < ecs.size; i++) {
			EngineComponent<BuildingModel, BuildingView> ec = ecs.get(i);
			ec.getModelComponent().setActive(false);
			campEC.getModelComponent().getBuildingInstances().add(ec);
			campEC.getViewComponent().injectBuildingView(ec);

			CampBuildingActivateEvent campBuildingActivateEvent = Sandship.API().Events().obtainFreeEvent(CampBuildingActivateEvent.class);
			campBuildingActivateEvent.set(ec);
			Sandship.API().Events().fireEvent(campBuildingActivateEvent);
		}

	}

	@Override
	public List<ComponentID> getAvailableCampsList() {
		// Throws on every call.
		throw new GdxRuntimeException("Frontend implementation of camp provider does not support this method.");
	}

	@Override
	public void setVisitedCamps(Array<ComponentID> visitedCamps) {
		// Appends to the current list without filtering duplicates.
		this.visitedCamps.addAll(visitedCamps);
	}

	/**
	 * Frames the first child matching the tags; libGDX's Array.first throws if nothing matched.
	 * From inside, it switches to outside and stores the tags, and the transition-ended handler
	 * calls this again once the state is OUTSIDE. The vertical span is y−height/2 to y+1.5·height:
	 * y=100 and height=40 give 80 to 160.
	 */
	@Override
	public void showCampBuilding (Tags buildingTags) {
		Array<ViewComponent> tmp = new Array<>();
		EngineComponent<CampModel, CampView> cEc = (EngineComponent<CampModel, CampView>) getCampEC();
		cEc.getViewComponent().gatherAllAutoRenderableChildrenWithTags(tmp, buildingTags);
		Transform transform = tmp.first().getTransform();
		Position position = transform.position;
		float x = position.getX();
		float y = position.getY();

		Size size = transform.size;
		float width = size.getWidth();
		float height = size.getHeight();

		GameState gameState = Sandship.API().Game().getGameState();

		if (gameState == GameState.INSIDE) {
			Sandship.API().Game().setGameState(GameState.OUTSIDE);
			this.campBuildingTags = buildingTags;
		} else {
			Sandship.API().Cameras().WorldCameraController().setToShowRectangle(x, x + width, y - height / 2f, y + height * 1.5f, 0.25f);
		}
	}

	@Override
	public void showCamp(int zoomSize) {
		GameState gameState = Sandship.API().Game().getGameState();

		if (gameState == GameState.INSIDE) {
			// The extra true argument and the explicit camera transition differ from
			// showCampBuilding; the transition is sized from twice the selected building's inside
			// height.
			Sandship.API().Game().setGameState(GameState.OUTSIDE, true);
			this.campZoom = zoomSize;
			Sandship.API().Cameras().transitionToOutsideBuilding(0.15f, getBuildingZoomSize() * 2f, 0.05f, 0.08f, 0.07f, 0.45f, zoomSize);
		} else {
			// Already outside, the camera is sent straight to a rectangle with zero horizontal
			// extent and a vertical span of ±zoomSize.
			Sandship.API().Cameras().WorldCameraController().setToShowRectangle(0, 0, -zoomSize, zoomSize, 0.25f);
		}
	}
	/**
	 * Needs a selected building controller; it returns that building's inside height.
	 */
	private float getBuildingZoomSize() {
		BuildingModel buildingModel = Sandship.API().Ship().getSelectedBuildingController().getBuilding().getModelComponent();
		Size insideSize = buildingModel.getInsideSize();
		return insideSize.getHeight();
	}
	private Tags campBuildingTags;
	/**
	 * Runs on every transition end. Pending building tags take priority and are cleared after use;
	 * otherwise a pending camp zoom is only reset to -1.
	 */
	@EventHandler
	public void onEndedOutSideTransitionEvent(GameTransitionEndedEvent gameTransitionEndedEvent) {
		// Show camp building
		if (campBuildingTags != null) {
			showCampBuilding(campBuildingTags);
			campBuildingTags = null;
		} else if (campZoom > 0) {
			campZoom = -1;
		}
	}

	public void sendTriggerToBackend(String triggerName) {
		// Throws when not in camp; otherwise the trigger name goes out in a CampUITriggerEvent
		// tagged with the current camp.
		if (!isInCamp()) throw new GdxRuntimeException("Not in camp can't call this method");

		//if in camp we need to send this to back end
		CampUITriggerEvent campUITriggerEvent = Sandship.API().Events().obtainFreeEvent(CampUITriggerEvent.class);
		campUITriggerEvent.set(getCurrentCamp(), triggerName);
		Sandship.API().Events().fireEvent(campUITriggerEvent);

	}

	/**
	 * Drops click and drag registrations and every drop target, and removes the target group from
	 * both materials panels. Highlights and the three tag caches are left untouched.
	 */
	private void cleanAllListeners() {
		campBuildingsWithClickableTag.clear();
		for (CampBuildingTarget target : targetsMap.values()) {
			Sandship.API().DragAndDrop().unregisterTarget(target);
		}
		targetsMap.clear();
		campBuildingsWithDraggableTag.clear();
		Sandship.API().UIController().UserInterface().getHud().getLeftPanel().getMaterialsPage().getPermanentMaterialsContent().unregisterPossibleTargets(getCampBuildingTargetGroup());
		Sandship.API().UIController().UserInterface().getHud().getLeftPanel().getMaterialsPage().getTemporaryMaterialsContent().unregisterPossibleTargets(getCampBuildingTargetGroup());
	}



	/**
	 * Maps exactly two camp ids to new controller instances; any other id, including null, throws.
	 */
	public static AbstractGameCampController resolveCampController(ComponentID campID) {
		if(ComponentIDLibrary.EngineComponents.INTROCAMPEC.equals(campID)) {
			return new IntroCampController();
		} else if(ComponentIDLibrary.EngineComponents.AITRIBEEC.equals(campID)) {
			return new AITribeCampController();
		}

		throw new GdxRuntimeException("Not supported camp - " + campID);
	}

	/**
	 * Runs only while the game state is OUTSIDE. Every registered view under the touch that is
	 * visible fires its own click event, so overlapping views all respond.
	 */
	@EventHandler(filter = OutsideFilter.class)
	public void onWorldTouchUpEventWhenOutside(WorldTouchUpEvent event) {
		// dispatch to tagged buildings listeners;
		for (int i = 0; i < campBuildingsWithClickableTag.size; i++) {
			ViewComponent viewComponent = campBuildingsWithClickableTag.get(i);
			if(viewComponent.hit(event.getWorldX(), event.getWorldY())) {
				if(viewComponent.isVisible()) {
					TaggedComponentClickedEvent taggedComponentClickedEvent = Sandship.API().Events().obtainFreeEvent(TaggedComponentClickedEvent.class);
					taggedComponentClickedEvent.set(viewComponent);
					Sandship.API().Events().fireEvent(taggedComponentClickedEvent);
				}
			}
		}
	}


	// This will disable the drag and drop of the camp builings when there is menu open
	@EventHandler
	public void onFullScreenDialogOpened(FullScreenDialogOpenedEvent event) {
		// Paired with the handler below: the group is unregistered while a full-screen dialog is
		// open and registered again when it closes.
		Sandship.API().DragAndDrop().unregisterTargetGroup(getCampBuildingTargetGroup());
	}

	@EventHandler
	public void onFullScreenDialogClosed(FullScreenDialogClosedEvent event) {
		Sandship.API().DragAndDrop().registerTargetGroup(getCampBuildingTargetGroup());
	}

	/**
	 * Lets the event bus skip the handler unless the game state is OUTSIDE when the event is
	 * dispatched.
	 */
	public static final class OutsideFilter implements EventFilter {
		@Override
		public boolean shouldExecute(Event event) {
			boolean isWorldFocused = Sandship.API().Game().getGameState() == GameState.OUTSIDE;
			return isWorldFocused;
		}
	}

	@Override
	public void giveMaterial(ComponentID component, int amount, Tags tags) {
		// Add material to player
		if (component.equals(ComponentIDLibrary.EngineComponents.COINS)) {
			Sandship.API().Player().addCoins(amount, WarehouseType.PERMANENT, PayloadSource.CAMP_LEAVE);
		} else {
			Sandship.API().Player().getWarehouse().putPermMaterial(component, amount);
		}

		CampView campView = getCampEC().getViewComponent();
		Array<ViewComponent> children = new Array<>();
		campView.gatherAllAutoRenderableChildrenWithTags(children, tags);

		// The animation starts from the centre of the first matching view: position (10, 20) and
		// size (4, 6) give (12, 23) before conversion to UI space. With no match, the material is
		// still given but nothing is animated.
		if (!children.isEmpty()) {
			ViewComponent firstChild = children.get(0);
			loreTmp.set(firstChild.getTransform().position.getX() + firstChild.getTransform().size.getWidth() / 2f, firstChild.getTransform().position.getY() + firstChild.getTransform().size.getHeight() / 2f, firstChild.getTransform().position.getZ());
			SpaceUtils.worldToUISpace(loreTmp);
			InventoryScreen inventoryScreen = Sandship.API().UIController().Dialogs().getInventoryScreen();
			inventoryScreen.doLoreRecieveAnimation(component, loreTmp.x, loreTmp.y);
		}
	}

	@Override
	public void fireBuildingActivationEvent (int index) {
		// The index is the building's position in the instance list, the same index i used when
		// visitCamp created it; the method only sets the active flag.
		EngineComponent<BuildingModel, BuildingView> building = ((CampModel) getCampEC().getModelComponent()).getBuildingInstances().get(index);
		BuildingModel modelComponent = building.getModelComponent();
		modelComponent.setActive(true);
	}

	@Override
	public void resetCurrentCamp() {
		// Uses the without-cache variants, so the tag caches survive for a later
		// reAttachBuildingTags. Only the instance list is cleared here, and the controller is
		// disposed and set to null.
		if (isIncamp) {
			unregisterBuildingsForClickListenerWithoutCache(clickableTags);
			unregisterBuildingsForDragAndDropWithoutCache(draggableTags);
			unhighlightAllBuildingsWithTagsWithoutCache(highlightTags);
			((CampModel) getCampEC().getModelComponent()).getBuildingInstances().clear();
			isIncamp = false;
			currentCampController.dispose();
			currentCampController = null;
		}
	}
}
