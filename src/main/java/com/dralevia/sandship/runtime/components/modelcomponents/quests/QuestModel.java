/*
 * Holds one quest's editor-set configuration (order, texts, reward, level gate, parent and trigger
 * IDs, sub-quest IDs, UI lines, camp, world events) together with transient runtime state: the
 * started, main-reached and completed flags and the sub-quest instances keyed by ID. copy creates
 * an empty instance and set fills it from another QuestModel, so the two are used as a pair to
 * clone a quest. reset clears only the transient state and leaves the configuration intact. Quests
 * sort by their order value through compareTo.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.quests;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.components.CompatibleWorldEvents;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.annotations.ComponentIDType;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.ui.QuestLine;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.TriggerModel;
import com.dralevia.sandship.runtime.components.properties.Reward;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.UICatalogue;

/**
 * Raw Comparable, so compareTo accepts any Object but casts it to QuestModel.
 */
public class QuestModel extends ModelComponent implements Comparable {

	@EditorProperty(name = "Order", description = "Order")
	private int order;

	@EditorProperty(name = "Title", description = "Title")
	private InternationalString title = new InternationalString();

	@EditorProperty(name = "Description", description = "Description")
	private InternationalString description = new InternationalString();

	@EditorProperty(name = "Reward", description = "Reward")
	private Reward reward = new Reward();

	@Deprecated
	private String npc = "";

	@Deprecated
	private InternationalString characterName = new InternationalString();

	@Deprecated
	private UIResourceDescriptor questThumbnail = new UIResourceDescriptor();

	/**
	 * Not exposed in the editor; it defaults to a character skeleton region and is carried over by
	 * set.
	 */
	private UIResourceDescriptor characterResource = new UIResourceDescriptor(UICatalogue.Regions.Characters.CHARACTER_HARVEY_SKELETON);

	@EditorProperty(name = "Required Level", description = "Required Level")
	private int requiredLevel = 0;

	@EditorProperty(name = "Is Manual", description = "Is Manual")
	private boolean manual = false;

	/**
	 * Unlike campID this field has no initializer, so it stays null unless it is deserialized or
	 * assigned by set.
	 */
	@ComponentIDType(componentType = QuestModel.class)
	@EditorProperty(name = "Parent Quest ID", description = "Parent Quest ID")
	private ComponentID parentQuestID;

	@ComponentIDType(componentType = TriggerModel.class)
	@EditorProperty(name = "Pre Action Trigger ID", description = "Pre Action Trigger ID")
	private ComponentID preActionTriggerID;

	@ComponentIDType(componentType = TriggerModel.class)
	@EditorProperty(name = "Post Action Trigger ID", description = "Post Action Trigger ID")
	private ComponentID postActionTriggerID;

	@EditorProperty(name = "Sub Quests", description = "Sub Quests")
	private Array<ComponentID> subQuestIds = new Array<>();

	@EditorProperty(name = "Quest lines", description = "Text and actions to display in UI")
	private Array<QuestLine> questLines = new Array<>();

	@EditorProperty(name = "Primary", description = "Primary")
	private boolean primary;

	@EditorProperty(name = "Force Visible", description = "Force Visible")
	private boolean forceVisible;

	@EditorProperty(name = "Manual Activating", description = "Manual Activating")
	private boolean manualActivating;

	@Deprecated
	private boolean isCampSecondary;

	@EditorProperty(name = "Camp ID", description = "Camp ID")
	private ComponentID campID = new ComponentID();

	@EditorProperty(name = "Compatible World Events", description = "Compatible World Events")
	private CompatibleWorldEvents compatibleWorldEvents = new CompatibleWorldEvents();

	/**
	 * Runtime sub-quest objects keyed by their component ID; because the field is transient it is
	 * not serialized, reset empties it and set does not touch it.
	 */
	private transient ObjectMap<ComponentID, SubQuestModel> subQuestInstances = new ObjectMap<>();

	public int getOrder() {
		return order;
	}

	public InternationalString getTitle() {
		return title;
	}

	public InternationalString getDescription() {
		return description;
	}

	public Reward getReward() {
		return reward;
	}

	public UIResourceDescriptor getCharacterResource() {
		return characterResource;
	}

	public int getRequiredLevel() {
		return requiredLevel;
	}

	public boolean isManual() {
		return manual;
	}

	public ComponentID getParentQuestID() {
		return parentQuestID;
	}

	public ComponentID getPreActionTriggerID() { return preActionTriggerID; }

	public ComponentID getPostActionTriggerID() { return postActionTriggerID; }

	public Array<ComponentID> getSubQuestIds() {
		return subQuestIds;
	}

	public Array<QuestLine> getQuestLines() {
		return questLines;
	}

	public boolean isPrimary() {
		return primary;
	}

	public boolean isForceVisible () {
		return forceVisible;
	}

	public boolean isManualActivating() {
		return manualActivating;
	}

	public ComponentID getCampID() {
		return campID;
	}

	public CompatibleWorldEvents getCompatibleWorldEvents () {
		return compatibleWorldEvents;
	}

	public ObjectMap<ComponentID, SubQuestModel> getSubQuestInstances () {
		return subQuestInstances;
	}

	/**
	 * These progress flags exist only at runtime; set leaves them alone and reset returns them to
	 * false.
	 */
	private transient boolean completed = false;
	private transient boolean started = false;
	private transient boolean mainReached = false;

	public boolean isCompleted() {
		return completed;
	}

	public void setCompleted(boolean completed) {
		this.completed = completed;
	}

	public boolean isStarted() {
		return started;
	}

	public void setStarted(boolean started) {
		this.started = started;
	}

	public boolean isMainReached() {
		return mainReached;
	}

	public void setMainReached(boolean mainReached) {
		this.mainReached = mainReached;
	}

	@Override
	public <T extends Component> T init() {
		// No runtime setup happens here; init only returns this, cast to the caller's type.
		return (T) this;
	}

	@Override
	public <T extends Component> T set(T component) {
		// Base fields are copied first; a source that is not a QuestModel fails at the cast below
		// with ClassCastException unless compatibleModelCheck stops it earlier.
		super.set(component);
		Component.compatibleModelCheck(component, this);

		QuestModel questModel = (QuestModel) component;

		this.order = questModel.order;
		// Title, description and characterResource are assigned by reference, so this quest shares
		// those objects with the source.
		this.title = questModel.title;
		this.description = questModel.description;
		// Reward is filled through its own set, so this instance keeps its own Reward object
		// instead of adopting the source's.
		this.reward.set(questModel.reward);
		this.characterResource = questModel.characterResource;

		this.requiredLevel = questModel.requiredLevel;
		this.manual = questModel.manual;
		// Component IDs are shared by reference as well, including any null values from the
		// source.
		this.parentQuestID = questModel.parentQuestID;
		this.preActionTriggerID = questModel.preActionTriggerID;
		this.postActionTriggerID = questModel.postActionTriggerID;

		// Clearing first makes the list match the source exactly instead of appending to old
		// entries; the ID objects themselves are shared.
		this.subQuestIds.clear();
		this.subQuestIds.addAll(questModel.subQuestIds);

		this.questLines.clear();
		for (QuestLine line : questModel.questLines) {
			// Each line gets a new QuestLine from copy, which set then fills from the source line,
			// so the lists do not share line objects.
			QuestLine copiedLine = line.copy().set(line);
			this.questLines.add(copiedLine);
		}

		this.primary = questModel.primary;
		this.forceVisible = questModel.forceVisible;
		this.manualActivating = questModel.manualActivating;

		// campID is shared by reference, while compatibleWorldEvents below is copied into this
		// instance's own object.
		this.campID = questModel.campID;

		this.compatibleWorldEvents.set(questModel.compatibleWorldEvents);

		return (T) this;
	}

	@Override
	public <T extends Component> T copy() {
		// Returns a blank QuestModel, not a clone; callers follow it with set to copy the data, as
		// set itself does for quest lines.
		return (T) new QuestModel();
	}

	@Override
	public void reset () {
		// Clears transient progress and drops the sub-quest instances; configured fields stay as
		// they are.
		super.reset();
		completed = false;
		started = false;
		mainReached = false;
		subQuestInstances.clear();
	}

	@Override
	public int compareTo(Object o) {
		// Sorts ascending by order: orders 3 and 7 give a negative result, so 3 comes first;
		// passing a non-QuestModel throws ClassCastException.
		return Integer.compare(this.getOrder(), ((QuestModel)o).getOrder());
	}

	public boolean isWorldEvent() {
		// A quest counts as a world event when it lists at least one compatible world event; an
		// empty list returns false.
		return compatibleWorldEvents.getWorldEvents().size > 0;
	}
}
