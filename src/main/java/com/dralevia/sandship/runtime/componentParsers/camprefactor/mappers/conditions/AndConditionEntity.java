/*
 * Combines several condition mappers into one AND trigger param. Injection, parser setup and
 * template copying fan out to each child mapper in array order. Generation collects each child's
 * entity into the triggerParams field of a new AndTriggerParam.
 */
package com.dralevia.sandship.runtime.componentParsers.camprefactor.mappers.conditions;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;
import com.dralevia.sandship.runtime.componentParsers.AbstractComponentDataParser;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.AbstractTriggerParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.AndTriggerParam;
import com.dralevia.sandship.runtime.utilities.reflection.ReflectionUtilities;

public class AndConditionEntity extends ConditionMapper<AbstractTriggerParam> {

    private final ConditionMapper[] mappers;

    public AndConditionEntity(ConditionMapper<AbstractTriggerParam>[] conditions) {
        this.mappers = conditions;
    }

    @Override
    public void inject(XmlReader.Element element) {
        // Handles a requirements child of the element for this mapper before the children see the
        // same element.
        super.inject(element);

        for (ConditionMapper condition : mappers) {
            // Each child receives the whole element, not a sub-element, so it reads whatever
            // attributes its own containers ask for.
            condition.inject(element);
        }
    }

    @Override
    public AndTriggerParam generateEntity() {
        Array<AbstractTriggerParam> params = new Array<>();
        for (ConditionMapper mapper : mappers) {
            // Child order is kept, so the first mapper's trigger is element 0; an empty mapper
            // array yields an AndTriggerParam with an empty list.
            params.add((AbstractTriggerParam) mapper.generateEntity());
        }
        AndTriggerParam ret = new AndTriggerParam();
        ReflectionUtilities.setFieldValue(ret, "triggerParams", params);

        return ret;
    }

    @Override
    public AndConditionEntity copyTemplate() {
        ConditionMapper[] mapperCopies = new ConditionMapper[mappers.length];

        for (int i = 0; i < mapperCopies.length; i++) {
            // Each child copies itself, so the new AND holds no mapper instance of this one.
            mapperCopies[i] = (ConditionMapper) mappers[i].copyTemplate();
        }
        return new AndConditionEntity(mapperCopies);
    }

    @Override
    public void setParser(AbstractComponentDataParser parser) {
        super.setParser(parser);
        // Children need the parser because ConditionMapper.inject looks up requirement mappers
        // through it.
        for (ConditionMapper mapper : mappers) {
            mapper.setParser(parser);
        }
    }
}
