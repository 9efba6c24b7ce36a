/*
 * Base for conditions built from a list of child params. getState collects one state per child in
 * list order, getEvents and getPlayerActions return the union of the children's sets, and
 * canEvaluateWithoutContext and isClientOnly hold only when every child agrees. set rebuilds the
 * child list as independent copies, and init initialises each child before the base init runs.
 * AndTriggerParam and OrTriggerParam supply evaluate over the state array that getState returns.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.triggers.params;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectSet;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.ComponentProperty;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.TriggerContext;
import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.gameactions.PlayerActions;

@ComponentProperty(isAbstract = true)
public class CompoundTriggerParam extends AbstractTriggerParam<Array<?>> {

    @EditorProperty(name = "Trigger params", description = "Trigger params")
    private Array<AbstractTriggerParam> triggerParams = new Array<>();

    /**
     * A buffer reused on every getState call, so a returned Array is overwritten by the next call
     * and should not be kept. It is transient and is not copied by set.
     */
    private transient Array<Object> states = new Array<Object>();

    protected Array<AbstractTriggerParam> getTriggerParams () {
        return triggerParams;
    }

    @Override
    public Array<?> getState (TriggerContext context) throws ReflectionException {
        // Clearing first keeps entry i paired with child i, which the index-by-index checks in And
        // and Or rely on. Null child states are added as they are.
        states.clear();
        for (int i = 0; i < triggerParams.size; i++) {
            final AbstractTriggerParam triggerParam = triggerParams.get(i);
            states.add(triggerParam.getState(context));
        }
        return states;
    }

    @Override
    public ObjectSet<Class<? extends Event>> getEvents () {
        // super.getEvents returns a new empty set, so each call builds a fresh union. Nested
        // compounds recurse through their own getEvents.
        ObjectSet<Class<? extends Event>> events = super.getEvents();
        for (int i = 0; i < triggerParams.size; i++) {
            final AbstractTriggerParam triggerParam = triggerParams.get(i);
            events.addAll(triggerParam.getEvents());
        }
        return events;
    }

    @Override
    public boolean canEvaluateWithoutContext () {
        // A single child that needs a context makes the whole compound need one. An empty list
        // returns true.
        for (int i = 0; i < triggerParams.size; i++) {
            final AbstractTriggerParam triggerParam = triggerParams.get(i);
            if (!triggerParam.canEvaluateWithoutContext()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ObjectSet<Class<? extends PlayerActions.PlayerAction>> getPlayerActions () {
        ObjectSet<Class<? extends PlayerActions.PlayerAction>> playerActions = super.getPlayerActions();
        for (int i = 0; i < triggerParams.size; i++) {
            final AbstractTriggerParam triggerParam = triggerParams.get(i);
            playerActions.addAll(triggerParam.getPlayerActions());
        }
        return playerActions;
    }

    @Override
    public boolean isClientOnly () {
        // Decided from the children alone, not from this param's own flag. An empty list returns
        // true. isBackendOnly is not overridden and still returns the stored flag.
        for (AbstractTriggerParam triggerParam : triggerParams) {
            if (!triggerParam.isClientOnly()) return false;
        }
        return true;
    }

    @Override
    public <T extends Component> T set (T o) {
        super.set(o);

        Component.compatibleModelCheck(o, this);

        final CompoundTriggerParam other = (CompoundTriggerParam) o;

        // Clearing first keeps repeated set calls from appending duplicate children.
        triggerParams.clear();
        for (AbstractTriggerParam otherTriggerParam : other.triggerParams) {
            // copy makes an empty instance of the child's concrete class, and set fills it. Nested
            // compounds therefore copy their whole subtree recursively, and the two parents never
            // share child objects.
            AbstractTriggerParam newTriggerParam = otherTriggerParam.copy().set(otherTriggerParam);
            triggerParams.add(newTriggerParam);
        }

        return (T) this;
    }

    @Override
    public <T extends Component> T copy () {
        return (T) new CompoundTriggerParam();
    }

    @Override
    public <T extends Component> T init () {
        // Children are initialised first, then the inherited init returns this param.
        for (AbstractTriggerParam trigger : triggerParams) {
            trigger.init();
        }

        return super.init();
    }
}
