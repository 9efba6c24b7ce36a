/*
 * Gets a trigger's state by building a TargetCall from its call strings, its params and its
 * listened event and player-action classes, then calling it with the trigger context. getState
 * returns null when run on the wrong side: backend-only params on a client, and client-only params
 * on the backend. Otherwise it builds the call once and reuses it until reset() runs, or rebuilds
 * it on each call while DONT_CACHE_CALL is set. getEvents and getPlayerActions add the configured
 * classes to the parent's sets. set() deep-copies the params, so two components never share a
 * BaseParam instance.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.triggers.params;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectSet;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.components.annotations.ComponentProperty;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.TargetCall;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.TriggerContext;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.BaseParam;
import com.dralevia.sandship.runtime.components.properties.EventClassObject;
import com.dralevia.sandship.runtime.components.properties.PlayerActionClassObject;
import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.gameactions.PlayerActions;
import com.dralevia.sandship.runtime.utilities.trigger.TriggerUtil;

@ComponentProperty(isAbstract = true)
public class SimpleTriggerParam<T> extends AbstractTriggerParam<T> {

    /**
     * Global switch: while true, every getState call rebuilds the TargetCall instead of reusing
     * the cached one.
     */
    public static transient boolean DONT_CACHE_CALL = false;

    @EditorProperty(description = "description", name = "Params for generic api calls")
    private Array<BaseParam> params = new Array<>();

    @EditorProperty(description = "API call string", name = "API call string")
    private String apiCallString = "";

    @EditorProperty(description = "Event call string", name = "Event call String")
    private String eventCallString = "";

    @EditorProperty(description = "Player action call string", name = "Player action call string")
    private String playerActionCallString = "";

    @EditorProperty(description = "User field call string", name = "User field call string")
    private String userFieldCallString = "";

    @EditorProperty(description = "Event to listen", name = "Event to listen")
    private EventClassObject eventToListen = new EventClassObject();

    @EditorProperty(description = "Player Action class for backend to listen to", name = "Player action class")
    private PlayerActionClassObject playerActionClass = new PlayerActionClassObject();

    /**
     * The built call and a flag saying a build was attempted. Both are transient runtime state:
     * reset() clears them and set() leaves them alone.
     */
    private transient TargetCall cachedCall;
    private transient boolean resolvedApiCall;

    public PlayerActionClassObject getPlayerActionClass() {
        return playerActionClass;
    }

    /**
     * Default has no target; subclasses that compare against a value override both accessors.
     */
    protected T getTarget() {
        return null;
    }
    /**
     * Throws unless overridden, so calling it on a subclass with no target field fails at runtime.
     */
    protected void setTarget(T t){
        throw new GdxRuntimeException("Subclass is not implementing setTarget");
    }

    @SuppressWarnings("unchecked")
    @Override
    public T getState(TriggerContext context) throws ReflectionException {
        if (isBackendOnly() && !TriggerUtil.isBackend()) {
            return null;
        }

        if (isClientOnly() && TriggerUtil.isBackend()) {
            return null;
        }

        // The flag is set before the attempt, so a failed build is not retried on later calls. A
        // retry happens only once DONT_CACHE_CALL is true or reset() has run, and until then
        // cachedCall keeps its previous value.
        if (!resolvedApiCall || DONT_CACHE_CALL) {
            resolvedApiCall = true;
            try {
                cachedCall = TriggerUtil.initTargetCall(apiCallString, eventCallString, playerActionCallString, userFieldCallString, params, eventToListen.getClazz(), playerActionClass.getClazz());
            } catch (Exception e) {
                // In the editor a failed build is swallowed and cachedCall stays as it was, so
                // getState returns null or uses the earlier call. Outside the editor the error is
                // rethrown, wrapped with the API string.
                if (!ViewComponent.isEditor) {
                    throw new GdxRuntimeException("Failed to initalize trigger with API call: " + apiCallString, e);
                }
            }
        }

        // Unchecked cast: the call's result is taken to be a T, and a mismatch only surfaces as a
        // ClassCastException where the caller uses the value.
        if (cachedCall != null) {
            return (T) cachedCall.call(context);
        }

        return null;
    }

    @Override
    public boolean canEvaluateWithoutContext() {
        // Only call strings beginning with "API" count as evaluable without context; the default
        // empty string gives false.
        return apiCallString.startsWith("API");
    }

    @Override
    public ObjectSet<Class<? extends Event>> getEvents() {
        ObjectSet<Class<? extends Event>> events = super.getEvents();
        // The base Event class is skipped; only a more specific event class is added to the
        // parent's set.
        if (!Event.class.equals(eventToListen.getClazz())) {
            events.add(eventToListen.getClazz());
        }

        return events;
    }

    @Override
    public ObjectSet<Class<? extends PlayerActions.PlayerAction>> getPlayerActions() {
        ObjectSet<Class<? extends PlayerActions.PlayerAction>> addedPlayerActions = super.getPlayerActions();
        // Unlike getEvents, the player action class is added with no filter.
        addedPlayerActions.add(playerActionClass.getClazz());
        return addedPlayerActions;
    }

    @Override
    public <T extends Component> T set(T other) {
        super.set(other);
        Component.compatibleModelCheck(other, this);

        SimpleTriggerParam<T> otherComponent = (SimpleTriggerParam<T>) other;

        // Clearing first stops repeated set() calls from piling up params. Each param is
        // duplicated by copy(), which makes a blank instance of its class, and is then filled by
        // set(param).
        this.params.clear();
        this.params.ensureCapacity(otherComponent.params.size);
        for (BaseParam param : otherComponent.params) {
            BaseParam copy = (BaseParam) param.copy();
            copy.set(param);
            this.params.add(copy);
        }

        // Strings are immutable, so sharing them is the same as copying; the two class holders are
        // filled in place by their own set().
        apiCallString = otherComponent.apiCallString;
        eventCallString = otherComponent.eventCallString;
        playerActionCallString = otherComponent.playerActionCallString;
        eventToListen.set(otherComponent.eventToListen);
        playerActionClass.set(otherComponent.playerActionClass);
        userFieldCallString = otherComponent.userFieldCallString;
        return (T) this;
    }

    @Override
    public void reset() {
        super.reset();
        // Makes the next getState rebuild the TargetCall, for example after set() has changed the
        // call strings.
        cachedCall = null;
        resolvedApiCall = false;
    }

    @Override
    public <T extends Component> T copy() {
        // Returns a blank instance; callers fill it with set(other).
        return (T) new SimpleTriggerParam<T>();
    }

    @Override
    public <G extends Component> G init() {
        return super.init();
    }
}
