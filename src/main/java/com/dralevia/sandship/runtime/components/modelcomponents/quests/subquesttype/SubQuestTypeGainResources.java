/*
 * Registers the GAIN_RESOURCES sub-quest type with the shared AbstractSubQuestType base. It
 * supplies the enum constant and a ComponentIDIntParamParser, and turns each parsed target and
 * target type into a GainProgressInteger.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.quests.subquesttype;

import com.dralevia.sandship.runtime.components.modelcomponents.quests.SubQuestTypeEnum;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.params.ComponentIDIntParamParser;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.params.TargetWithType;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.progress.GainProgressInteger;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.progress.SubQuestProgress;

public class SubQuestTypeGainResources extends AbstractSubQuestType<Integer> {



    public SubQuestTypeGainResources() {
        // HAVE_RESOURCES and HAVE_X_DECORATIONS use this same parser class, so the progress class
        // is what sets this type apart from them.
        super(SubQuestTypeEnum.GAIN_RESOURCES, new ComponentIDIntParamParser());
    }

    @Override
    protected SubQuestProgress<Integer> createSubQuestProgressInstance(TargetWithType<Integer> param) {
        return new GainProgressInteger(param.getTarget(), param.getTargetType());
    }
}
