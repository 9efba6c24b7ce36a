/*
 * Maps an XML action element onto an ApiCallTriggerAction that names an IApi call. The API name
 * and backend flag are fixed at construction, while the parameter containers are filled by the
 * inherited inject. generateEntity then checks the call against IApi with those containers and
 * writes the name, collected params, backend flag and delay into the action through reflection.
 */
package com.dralevia.sandship.runtime.componentParsers.camprefactor.mappers.actions;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.componentParsers.camprefactor.ParamContainer;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.actions.ApiCallTriggerAction;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.BaseParam;
import com.dralevia.sandship.runtime.controllers.IApi;
import com.dralevia.sandship.runtime.utilities.reflection.ReflectionUtilities;
import com.dralevia.sandship.runtime.utilities.trigger.TriggerValidation;

public class APITriggerAction extends ActionMapper<ApiCallTriggerAction> {

    String apiCall;
    boolean backendAlso;

    public APITriggerAction(String apiCall, boolean backendAlso, ParamContainer... containers) {
        super(containers);
        this.apiCall = apiCall;
        this.backendAlso = backendAlso;
    }

    @Override
    public ApiCallTriggerAction generateEntity() {
        // Validation runs on every generation, before the action is built, using the containers'
        // current state.
        TriggerValidation.validateAPICall(IApi.class, true, backendAlso, apiCall, null, paramContainerArray.toArray());
        ApiCallTriggerAction action = new ApiCallTriggerAction();
        action.init();
        Array<BaseParam> params = getParams();
        ReflectionUtilities.setFieldValue(action, "apiString", apiCall);
        ReflectionUtilities.setFieldValue(action, "params", params);
        ReflectionUtilities.setFieldValue(action, "backendAction", backendAlso);
        // The delay is read from the delay container's param, so setDelayContainer and inject must
        // have run first.
        ReflectionUtilities.setFieldValue(action, "delay", delayContainer.getBaseParam().getParam());
        action.setBackend(backendAlso);
        return action;
    }

    @Override
    public APITriggerAction copyTemplate() {
        // Each parameter container is copied through copyTemplate; the delay container is not
        // passed to the constructor and must be set again on the copy.
        return new APITriggerAction(apiCall, backendAlso, copyParams());
    }
}
