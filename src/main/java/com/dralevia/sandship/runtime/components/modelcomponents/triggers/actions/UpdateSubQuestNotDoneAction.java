/*
 * Fires an UpdateSubQuestNotDoneActionEvent for one quest and one of its sub-quests when a trigger
 * runs this action. The two IDs are set in the editor and restricted to quest and sub-quest
 * components. set copies them from another instance of this class, and copy only creates an empty
 * instance for set to fill. execute takes a free event from the runtime, gives it the incoming
 * state and this action, and fires it.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.triggers.actions;

import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.annotations.ComponentIDType;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.QuestModel;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.SubQuestModel;
import com.dralevia.sandship.runtime.events.trigger.UpdateSubQuestNotDoneActionEvent;

public class UpdateSubQuestNotDoneAction extends AbstractTriggerActionModel {

    @EditorProperty(name = "Quest Id", description = "Quest Id")
    @ComponentIDType(componentType = QuestModel.class)
    private ComponentID questID;

    @EditorProperty(name = "Subquest Id", description = "Subquest Id")
    @ComponentIDType(componentType = SubQuestModel.class)
    private ComponentID subQuestID;

    public ComponentID getQuestID () {
        return questID;
    }

    public ComponentID getSubQuestID () {
        return subQuestID;
    }

    @Override
    public <T extends Component> T set (T o) {
        // Inherited fields are copied first. The cast below assumes o really is an
        // UpdateSubQuestNotDoneAction and throws ClassCastException otherwise.
        super.set(o);

        Component.compatibleModelCheck(o, this);

        final UpdateSubQuestNotDoneAction other = (UpdateSubQuestNotDoneAction) o;
        this.questID = other.questID;
        this.subQuestID = other.subQuestID;

        return (T) this;
    }

    @Override
    public <T extends Component> T copy () {
        // Returns a blank instance with null IDs, not a duplicate. Callers pair it with set, as in
        // copy().set(x).
        return (T) new UpdateSubQuestNotDoneAction();
    }

    @Override
    public <T extends Component> T init () {
        setBackend(true);
        return (T) this;
    }

    @Override
    public <T> void execute (T state) {
        // The state is passed on unchanged, and the event also gets a reference to this action,
        // which carries both IDs.
        final UpdateSubQuestNotDoneActionEvent obtainFreeEvent = SandshipRuntime.Events.obtainFreeEvent(UpdateSubQuestNotDoneActionEvent.class);
        obtainFreeEvent.set(state, this);
        SandshipRuntime.Events.fireEvent(obtainFreeEvent);
    }

}
