/*
 * Registers the UPGRADE_BUILDING sub-quest type. It parses parameters with
 * OptionalComponentIDIntParamParser and creates a HaveProgressInteger from each parsed target and
 * target type.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.quests.subquesttype;

import com.dralevia.sandship.runtime.components.modelcomponents.quests.SubQuestTypeEnum;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.params.OptionalComponentIDIntParamParser;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.params.TargetWithType;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.progress.HaveProgressInteger;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.progress.SubQuestProgress;

public class SubQuestTypeUpgradeBuilding extends AbstractSubQuestType<Integer> {



    public SubQuestTypeUpgradeBuilding() {
        super(SubQuestTypeEnum.UPGRADE_BUILDING, new OptionalComponentIDIntParamParser());
    }

    /**
     * Have progress is used here where PLACE_BUILDING uses gain progress. Target and target type
     * pass through without any check in this method, so any limit must come from the parser or the
     * progress class.
     */
    @Override
    protected SubQuestProgress<Integer> createSubQuestProgressInstance(TargetWithType<Integer> param) {
        return new HaveProgressInteger(param.getTarget(), param.getTargetType());
    }
}
