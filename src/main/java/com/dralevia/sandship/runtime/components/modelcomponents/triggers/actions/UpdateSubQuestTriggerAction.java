/*
 * Fires an UpdateSubQuestTriggerActionEvent naming a quest and a sub-quest. The state it carries
 * can be replaced by a fixed integer chosen in the editor. set copies all three fields from
 * another instance, and copy returns an empty instance for set to fill. execute decides between
 * the forced value and the incoming trigger state, then fires a pooled event holding that value
 * and this action.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.triggers.actions;

import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.annotations.ComponentIDType;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.QuestModel;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.SubQuestModel;
import com.dralevia.sandship.runtime.events.trigger.UpdateSubQuestTriggerActionEvent;

public class UpdateSubQuestTriggerAction extends AbstractTriggerActionModel {

    @ComponentIDType(componentType = QuestModel.class)
    @EditorProperty(name = "Quest Id", description = "Quest Id")
    private ComponentID questID;

    @ComponentIDType(componentType = SubQuestModel.class)
    @EditorProperty(name = "Subquest Id", description = "Subquest Id")
    private ComponentID subQuestID;

    /**
     * -1 means no override. Any other value, including 0 or other negatives, replaces the trigger
     * state in execute, so -1 itself can never be forced.
     */
    @EditorProperty(name = "Forced State", description = "State if is provided it is evaluated instead of trigger state")
    private int forcedState = -1;

    public ComponentID getQuestID () {
        return questID;
    }

    public ComponentID getSubQuestID () {
        return subQuestID;
    }

    public int getForcedState () {
        return forcedState;
    }

    @Override
    public <T extends Component> T set (T o) {
        super.set(o);

        Component.compatibleModelCheck(o, this);

        final UpdateSubQuestTriggerAction other = (UpdateSubQuestTriggerAction) o;
        this.questID = other.questID;
        this.subQuestID = other.subQuestID;
        // The override is copied as well, so a copy built with copy().set(x) fires the same state
        // as x.
        this.forcedState = other.forcedState;

        return (T) this;
    }

    @Override
    public <T extends Component> T copy () {
        return (T) new UpdateSubQuestTriggerAction();
    }

    @Override
    public <T extends Component> T init () {
        setBackend(true);
        return (T) this;
    }

    @Override
    public <T> void execute (T state) {
        final UpdateSubQuestTriggerActionEvent obtainFreeEvent = SandshipRuntime.Events.obtainFreeEvent(UpdateSubQuestTriggerActionEvent.class);
        // For example, forcedState 2 sends the boxed Integer 2 whatever state arrives, while
        // forcedState -1 sends state exactly as passed in.
        obtainFreeEvent.set(forcedState != -1 ? forcedState : state, this);
        SandshipRuntime.Events.fireEvent(obtainFreeEvent);
    }

}
