/*
 * Base for trigger conditions. A condition lists the event and player-action classes it reacts to,
 * reads its state from a TriggerContext, and tests that state. Every default here is inert: no
 * events, no actions, a null state, evaluate false, and no evaluation without a context.
 * Subclasses override the parts they need. The client-only and backend-only flags are copied by
 * set.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.triggers.params;

import com.badlogic.gdx.utils.ObjectSet;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.annotations.ComponentProperty;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.TriggerContext;
import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.gameactions.PlayerActions;

@ComponentProperty(isAbstract = true)
public class AbstractTriggerParam<T> extends ModelComponent implements ConditionEvaluator<T> {

    private boolean clientOnly;

    public boolean isClientOnly () {
        return clientOnly;
    }

    private boolean backendOnly;

    public boolean isBackendOnly () {
        return backendOnly;
    }

    /**
     * Builds a new set on each call, so callers such as CompoundTriggerParam can add to the result
     * without touching shared data.
     */
    public ObjectSet<Class<? extends Event>> getEvents () {
        return new ObjectSet<>();
    };

    /**
     * Also a fresh set per call, which CompoundTriggerParam fills with its children's actions.
     */
    public ObjectSet<Class<? extends PlayerActions.PlayerAction>> getPlayerActions () {
        return new ObjectSet<>();
    }

    @Override
    public <T extends Component> T set (T o) {
        super.set(o);

        Component.compatibleModelCheck(o, this);

        AbstractTriggerParam other = (AbstractTriggerParam) o;
        this.clientOnly = other.clientOnly;
        this.backendOnly = other.backendOnly;

        return (T) this;
    }

    @Override
    public <T extends Component> T copy () {
        return (T) new AbstractTriggerParam();
    }

    public boolean canEvaluateWithoutContext () {
        return false;
    };

    @Override
    public boolean evaluate (T state) {
        return false;
    }

    /**
     * A null state is kept by CompoundTriggerParam.getState, and And and Or then skip that child.
     */
    public T getState (TriggerContext contex) throws ReflectionException {
        return null;
    }

    @Override
    public <T extends Component> T init () {
        return (T) this;
    }
}
