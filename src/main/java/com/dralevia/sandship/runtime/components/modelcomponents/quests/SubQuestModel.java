/*
 * Describes one sub-quest: its type, description, typed params, a main trigger ID, an un-complete
 * trigger ID and a consume flag. init asks QuestTypeCachedFactory for the handler of the type and
 * builds a SubQuestProgress from params; updateProgress later feeds values into that progress and
 * records whether it reports completion. The owning quest and the resolved triggers are transient
 * links that callers set through setters. init must run before updateProgress, and reset nulls the
 * progress, so a reset instance needs init again.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.quests;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.annotations.ComponentIDType;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.progress.SubQuestProgress;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.subquesttype.QuestTypeCachedFactory;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.TriggerModel;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.BaseParam;
import com.dralevia.sandship.runtime.internationalization.InternationalString;

public class SubQuestModel extends ModelComponent {

	@EditorProperty(name = "Quest Type", description = "Quest Type")
	private SubQuestTypeEnum subQuestTypeEnum = SubQuestTypeEnum.GAIN_RESOURCES;

	@Deprecated
	private InternationalString title = new InternationalString();
	@EditorProperty(name = "Description", description = "Description")
	private InternationalString description = new InternationalString();

	@EditorProperty(name = "Params for Quests", description = "Params for Quests")
	private Array<BaseParam> params = new Array<>();

	@ComponentIDType(componentType = TriggerModel.class)
	@EditorProperty(name = "Sub Quest Main Trigger", description = "Main Trigger of Sub Quest which will be attached to it and will do the job of updating it")
	private ComponentID triggerID = new ComponentID();

	@ComponentIDType(componentType = TriggerModel.class)
	@EditorProperty(name = "Sub quest trigger for un completing quests", description = "Sub quest trigger for un completing quests")
	private ComponentID unCompleteTriggerID = new ComponentID();


	@EditorProperty(name = "Consume", description = "Consume resources upon quest complete")
	private boolean consume = false;

	/**
	 * Holds the last result of updateProgress; reset sets it back to false.
	 */
	private transient boolean completed;

	/**
	 * Runtime links filled in by callers; reset clears trigger, unCompleteTrigger and progress but
	 * leaves questModel set.
	 */
	private transient QuestModel questModel;
	private transient TriggerModel trigger;
	private transient TriggerModel unCompleteTrigger;
	private transient SubQuestProgress subQuestProgress;

	public SubQuestTypeEnum getSubQuestTypeEnum() {
		return subQuestTypeEnum;
	}

	public InternationalString getDescription() {
		return description;
	}

	public Array<BaseParam> getParams() {
		return params;
	}

	public ComponentID getTriggerID() {
		return triggerID;
	}

	public ComponentID getUnCompleteTriggerID() {
		return unCompleteTriggerID;
	}

	public boolean isConsume() {
		return consume;
	}

	public SubQuestProgress getSubQuestProgress() {
		return subQuestProgress;
	}

	public TriggerModel getTrigger() {
		return trigger;
	}

	public void setTrigger(TriggerModel trigger) {
		this.trigger = trigger;
	}

	public TriggerModel getUnCompleteTrigger() {
		return unCompleteTrigger;
	}

	public void setUnCompleteTrigger(TriggerModel unCompleteTrigger) {
		this.unCompleteTrigger = unCompleteTrigger;
	}

	public boolean isCompleted() {
		return completed;
	}

	public void setCompleted(boolean completed) {
		this.completed = completed;
	}

	public QuestModel getQuestModel() {
		return questModel;
	}

	public void setQuestModel(QuestModel questModel) {
		this.questModel = questModel;
	}

	@Override
	public <T extends Component> T set(T component) {
		super.set(component);
		Component.compatibleModelCheck(component, this);
		// The source is cast after the compatibility call; a different component type throws
		// ClassCastException here.
		SubQuestModel subQuestModel = (SubQuestModel) component;

		this.subQuestTypeEnum = subQuestModel.subQuestTypeEnum;
		// Description and both trigger IDs are shared by reference with the source, not cloned.
		this.description = subQuestModel.description;
		this.triggerID = subQuestModel.triggerID;
		this.consume = subQuestModel.consume;

		// Each param is rebuilt with copy and then set, so this model holds new BaseParam objects
		// rather than the source's.
		this.params.clear();
		for (int i = 0; i < subQuestModel.params.size; i++) {
			BaseParam param = subQuestModel.params.get(i);
			BaseParam copiedParam = param.copy().set(param);
			this.params.add(copiedParam);
		}

		this.unCompleteTriggerID = subQuestModel.unCompleteTriggerID;

		return (T) this;
	}

	@Override
	public <T extends Component> T copy() {
		// Returns a blank instance for the copy-then-set cloning pattern.
		return (T) new SubQuestModel();
	}

	@Override
	public <T extends Component> T init() {
		// Builds subQuestProgress from the current type and params, so set must run before init
		// for copied data to take effect.
		initSubQuestType();
		return (T) this;
	}

	@Override
	public void reset () {
		super.reset();
		completed = false;
		trigger = null;
		subQuestProgress = null;
		unCompleteTrigger = null;
	}

	public boolean updateProgress(Object value) {
		// Stores and returns whatever the progress reports; throws NullPointerException if init
		// has not run since construction or reset.
		return completed = subQuestProgress.progressTriggerState(value);
	}

	public SubQuestProgress getProgress () {
		return subQuestProgress;
	}

	private void initSubQuestType() {
		try {
			// The factory's handler for this type creates the progress object from this model's
			// params.
			this.subQuestProgress = QuestTypeCachedFactory.instance().getSubQuestType(subQuestTypeEnum).createSubQuestProgress(params);
		} catch (ReflectionException e) {
			// ReflectionException is checked, so it is rewrapped as the unchecked
			// GdxRuntimeException, which lets init keep its signature.
			throw new GdxRuntimeException(e);
		}
	}

	public <P extends BaseParam> P getFirstParam (Class<P> clazz) {
		for (BaseParam param : params) {
			// Matches the exact runtime class only, so a subclass of clazz is skipped; when two
			// params have the class, the first in list order wins, and null is returned when none
			// match.
			if (param.getClass().equals(clazz)) {
				return (P) param;
			}
		}
		return null;
	}
}
