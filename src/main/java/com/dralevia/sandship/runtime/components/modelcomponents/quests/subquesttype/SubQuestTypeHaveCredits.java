/*
 * Registers the HAVE_X_CREDITS sub-quest type with a plain IntParamParser rather than a
 * component-ID parser. Each parsed target is wrapped in a HaveProgressInteger.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.quests.subquesttype;

import com.dralevia.sandship.runtime.components.modelcomponents.quests.SubQuestTypeEnum;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.params.IntParamParser;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.params.TargetWithType;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.progress.HaveProgressInteger;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.progress.SubQuestProgress;

public class SubQuestTypeHaveCredits extends AbstractSubQuestType<Integer> {



    public SubQuestTypeHaveCredits() {
        super(SubQuestTypeEnum.HAVE_X_CREDITS, new IntParamParser());
    }

    /**
     * Target and target type are passed straight from the parsed param with no check or conversion
     * here. Any bound on them has to come from the parser or the progress class.
     */
    @Override
    protected SubQuestProgress<Integer> createSubQuestProgressInstance(TargetWithType<Integer> param) {
        return new HaveProgressInteger(param.getTarget(), param.getTargetType());
    }
}
