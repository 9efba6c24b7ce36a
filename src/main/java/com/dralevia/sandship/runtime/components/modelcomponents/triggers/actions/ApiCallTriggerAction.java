/*
 * Trigger action that calls a runtime API method described by apiString and params. The TargetCall
 * is built lazily through TriggerUtil.initApiCall and cached until reset. execute invokes it with
 * a new TriggerContext and then calls super.execute to fire the completion listeners.
 * overloadedMethodCalled tells a sequencing parent that completion will come from the overloaded
 * method's listener rather than from the normal one.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.triggers.actions;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.TargetCall;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.TriggerContext;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.BaseParam;
import com.dralevia.sandship.runtime.utilities.trigger.TriggerUtil;
import lombok.Getter;
import lombok.Setter;

public class ApiCallTriggerAction extends AbstractTriggerActionModel {

    @EditorProperty(description = "API String", name = "API String")
    private String apiString = "";

    /**
     * set deep-copies these, so copied actions never share param objects.
     */
    @EditorProperty(description = "Params for generic api calls", name = "Params for generic api calls")
    private Array<BaseParam> params = new Array<>();

    @EditorProperty(description = "backend action", name = "Backend action")
    private boolean backendAction;

    /**
     * Null until first built, after reset, or after a build failure in the editor.
     */
    private transient TargetCall targetCall;

    @Setter
    @Getter
    private transient boolean overloadedMethodCalled;

    public static transient boolean DONT_CACHE_CALL = false;


    @SuppressWarnings("unchecked")
    @Override
    public <T extends Component> T set(T obj) {
        super.set(obj);

        Component.compatibleModelCheck(obj, this);
        ApiCallTriggerAction action = (ApiCallTriggerAction) obj;

        apiString = action.apiString;
        // Clears this action's params and then adds a fresh copy of each source param; for
        // example, a source with 3 params gives 3 new objects, with capacity reserved for 3
        // beforehand.
        params.clear();
        params.ensureCapacity(action.params.size);
        for (BaseParam param : action.params) {
            params.add(param.copy().set(param));
        }

        backendAction = action.backendAction;

        return (T) this;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Component> T copy() {
        return (T) new ApiCallTriggerAction();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Component> T init() {
        // Moves the editor flag into the base backend flag, which MultipleTriggerActions reads to
        // decide whether to skip this action.
        setBackend(backendAction);
        return (T) this;
    }

    @Override
    public void reset() {
        super.reset();
        // Clearing the cache makes the next execute rebuild the call from apiString and params.
        targetCall = null;
        overloadedMethodCalled = false;
    }

    @Override
    public <T> void execute(T context) {
        try {
            TargetCall call = initAndGetTargetCall();
            // When no call could be built, the method returns before super.execute, so the
            // completion listeners are not called.
            if (call == null) return;
            call.call(new TriggerContext());
        } catch (ReflectionException e) {
            // Wraps the reflection failure with apiString so the failing action can be identified.
            throw new GdxRuntimeException("Exception when executing trigger action: "+apiString, e);
        }
        // The listeners fire only after call.call has returned without throwing.
        super.execute(context);
    }

    /**
     * In the editor (ViewComponent.isEditor) a build failure is swallowed and null is returned;
     * targetCall stays null, so each later call tries the build again. Outside the editor the
     * failure is rethrown wrapped.
     */
    public TargetCall initAndGetTargetCall() {
        if (targetCall == null) {
            try {
                targetCall = TriggerUtil.initApiCall(apiString, params);
            } catch (Exception e) {
                if (!ViewComponent.isEditor) throw new GdxRuntimeException("Exception when initializing Trigger action - "+apiString, e);
            }
        }

        return targetCall;
    }
}
