/*
 * Base for mappers that turn an XML trigger-action element into an AbstractTriggerActionModel.
 * inject fills the delay container and each parameter container from the element. An optional
 * onComplete child is turned by the parser into nested actions held in a MultipleTriggerActions.
 * generateAndWrapToSequenceIfRequired then returns either the subclass's entity alone or a
 * sequenced group that runs the entity first and the onComplete group after it. copyParams lets
 * subclass copyTemplate methods copy each container.
 */
package com.dralevia.sandship.runtime.componentParsers.camprefactor.mappers.actions;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;
import com.dralevia.sandship.runtime.componentParsers.camprefactor.ParamContainer;
import com.dralevia.sandship.runtime.componentParsers.camprefactor.mappers.AbstractXmlEntity;
import com.dralevia.sandship.runtime.componentParsers.camprefactor.paramcontainers.FloatParamContainer;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.actions.AbstractTriggerActionModel;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.actions.MultipleTriggerActions;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.BaseParam;
import com.dralevia.sandship.runtime.utilities.reflection.ReflectionUtilities;

public abstract class ActionMapper<T extends AbstractTriggerActionModel> extends AbstractXmlEntity<T> {
    /**
     * Containers kept in constructor order; getParams and copyParams both keep this order.
     */
    Array<ParamContainer> paramContainerArray = new Array<>(ParamContainer.class);
    private MultipleTriggerActions multipleTriggerActions;

    private boolean isSequence;

    /**
     * Holds the action delay; inject reads it before the other params without a check, so
     * setDelayContainer must come first.
     */
    FloatParamContainer delayContainer;

    public void setDelayContainer(FloatParamContainer delayContainer) {
        this.delayContainer = delayContainer;
    }

    public ActionMapper(ParamContainer... containers) {
        paramContainerArray.addAll(containers);
    }

    public Array<BaseParam> getParams() {
        Array<BaseParam> returnBaseParams = new Array<>();
        for (ParamContainer paramContainer : paramContainerArray) {
            returnBaseParams.add(paramContainer.getBaseParam());
        }
        return returnBaseParams;
    }

    @Override
    public void inject(XmlReader.Element element) {
        delayContainer.injectRealData(element);
        for (ParamContainer paramContainer : paramContainerArray) {
            paramContainer.injectRealData(element);
        }

        if (element.hasChild("onComplete")) {
            XmlReader.Element onComplete = element.getChildByName("onComplete");

            // The group mode defaults to parallel; only a type of "sequence", in any letter case,
            // marks the nested actions as sequenced.
            String type = onComplete.getAttribute("type", "parallel");
            Array actions = parser.processActions(onComplete);
            multipleTriggerActions = new MultipleTriggerActions();
            multipleTriggerActions.init();
            boolean sequence = type.equalsIgnoreCase("sequence");
            ReflectionUtilities.setFieldValue(multipleTriggerActions, "triggerActions", actions);
            ReflectionUtilities.setFieldValue(multipleTriggerActions, "sequenced", sequence);
            isSequence = true;
        }
    }

    protected ParamContainer[] copyParams() {
        // Copies keep the same positions as the originals, so params that depend on order still
        // line up.
        ParamContainer[] newArray = new ParamContainer[paramContainerArray.size];
        for (int i = 0; i< paramContainerArray.size; i++) {
            newArray[i] = paramContainerArray.get(i).copyTemplate();
        }
        return newArray;
    }

    @Override
    public abstract T generateEntity();


    public T generateAndWrapToSequenceIfRequired() {
        // Wrapping only happens once inject has seen an onComplete child.
        if(isSequence) {
            T entity = generateEntity();
            MultipleTriggerActions multipleTriggerActions = new MultipleTriggerActions();
            multipleTriggerActions.init();

            Array<AbstractTriggerActionModel> actions = new Array<>();

            actions.add(entity);
            // Order matters: in the sequenced wrapper the entity runs first, then the onComplete
            // group.
            actions.add(this.multipleTriggerActions);

            ReflectionUtilities.setFieldValue(multipleTriggerActions, "sequenced", Boolean.TRUE);
            ReflectionUtilities.setFieldValue(multipleTriggerActions, "triggerActions", actions);

            // The cast is unchecked, so the wrapper is returned as T even when T names a narrower
            // action type.
            return (T)multipleTriggerActions;
        }
        return generateEntity();
    }

}
