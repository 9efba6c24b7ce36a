/*
 * Registers the OPEN_X_CHESTS sub-quest type, the only one of its sibling types that uses
 * OptionalRarityIntParamParser. Each parsed target and target type becomes a GainProgressInteger.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.quests.subquesttype;

import com.dralevia.sandship.runtime.components.modelcomponents.quests.SubQuestTypeEnum;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.params.OptionalRarityIntParamParser;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.params.TargetWithType;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.progress.GainProgressInteger;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.progress.SubQuestProgress;

public class SubQuestTypeOpenChests extends AbstractSubQuestType<Integer> {



    public SubQuestTypeOpenChests() {
        super(SubQuestTypeEnum.OPEN_X_CHESTS, new OptionalRarityIntParamParser());
    }

    /**
     * Gain progress is used here, as it is for GAIN_RESOURCES, PLACE_BUILDING and USE_X_DEVICE.
     * Target and target type pass through without any check of their own.
     */
    @Override
    protected SubQuestProgress<Integer> createSubQuestProgressInstance(TargetWithType<Integer> param) {
        return new GainProgressInteger(param.getTarget(), param.getTargetType());
    }
}
