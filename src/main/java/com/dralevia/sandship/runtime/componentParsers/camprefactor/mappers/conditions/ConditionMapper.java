/*
 * Base for mappers that turn an XML element into a trigger param. It holds the trigger class, the
 * param containers and any extra conditions built from a requirements child. Subclasses fill the
 * containers and combine the extra conditions with their own trigger.
 */
package com.dralevia.sandship.runtime.componentParsers.camprefactor.mappers.conditions;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;
import com.dralevia.sandship.runtime.componentParsers.camprefactor.ParamContainer;
import com.dralevia.sandship.runtime.componentParsers.camprefactor.mappers.AbstractXmlEntity;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.AbstractTriggerParam;

public abstract class ConditionMapper<T extends AbstractTriggerParam> extends AbstractXmlEntity<T> {

    protected Class<? extends  AbstractTriggerParam> triggerClass;

    protected Array<ParamContainer> paramContainerArray = new Array<>(ParamContainer.class);
    /**
     * Filled by inject from requirements children; EventAPIConditionEntityMapper places them after
     * its own trigger in an AND.
     */
    protected Array<AbstractTriggerParam> additionalConditions = new Array<>();

    protected ParamContainer[] copyParams() {
        // Copies each container in place, so the result has the same length and order; an empty
        // array gives an empty result.
        ParamContainer[] ret = new ParamContainer[paramContainerArray.size];

        for (int i = 0; i < ret.length; i++) {
            ParamContainer c = paramContainerArray.get(i);
            ParamContainer a = c.copyTemplate();
            ret[i] = a;
        }

        return ret;
    }

    @Override
    public void inject(XmlReader.Element root) {

        if (root.hasChild("requirements")) {
            XmlReader.Element requirements = root.getChildByName("requirements");
            int requirementsChildCount = requirements.getChildCount();
            for (int i = 0; i < requirementsChildCount; i++) {
                XmlReader.Element child = requirements.getChild(i);
                String conditionName = child.getName();

                // Children whose names have no registered mapper are skipped without error.
                if (parser.getConditionMappers().hasMapper(conditionName)) {
                    ConditionMapper conditionMapper = parser.getConditionMappers().getMapper(conditionName);
                    // The looked-up mapper is injected and generated at once, so each requirement
                    // becomes a finished trigger param here.
                    conditionMapper.inject(child);
                    AbstractTriggerParam condition = (AbstractTriggerParam) conditionMapper.generateEntity();
                    additionalConditions.add(condition);
                }
            }
        }
    }
}
