/*
 * Contract for backend providers: apply writes provider data into a trigger parameter, and
 * requireAdditionalTriggerParam tells callers whether one more trigger parameter is needed.
 */
package com.dralevia.sandship.runtime.componentParsers.camprefactor.mappers.conditions.backend;

import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.AbstractTriggerParam;

public abstract class BackendTriggerParamProvider<T extends AbstractTriggerParam> {
    public abstract void apply(T abstractTriggerParam);

    public abstract boolean requireAdditionalTriggerParam();
}
