/*
 * Registers the URL_CLICK sub-quest type, the only one of its siblings whose parser is
 * StringInternationalStringParamParser. Progress is a HaveProgressInteger built from the parsed
 * target and target type. The class also exposes an InternationalString description through a
 * public getter.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.quests.subquesttype;

import com.dralevia.sandship.runtime.components.modelcomponents.quests.SubQuestTypeEnum;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.params.StringInternationalStringParamParser;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.params.TargetWithType;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.progress.HaveProgressInteger;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.progress.SubQuestProgress;
import com.dralevia.sandship.runtime.internationalization.InternationalString;

public class SubQuestTypeURLClick extends AbstractSubQuestType<Integer> {

    public InternationalString getDescription () {
        return description;
    }

    private InternationalString description;

    public SubQuestTypeURLClick() {
        super(SubQuestTypeEnum.URL_CLICK, new StringInternationalStringParamParser());
    }

    /**
     * The parser's name mentions strings, but this override still receives a
     * TargetWithType<Integer>, because the class binds the base type to Integer. Target and target
     * type are forwarded unchanged.
     */
    @Override
    protected SubQuestProgress<Integer> createSubQuestProgressInstance(TargetWithType<Integer> param) {
        return new HaveProgressInteger(param.getTarget(), param.getTargetType());
    }
}
