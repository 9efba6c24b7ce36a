/*
 * Registers the PLACE_BUILDING sub-quest type with OptionalComponentIDParamParser. It makes a
 * GainProgressInteger from each parsed target and target type.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.quests.subquesttype;

import com.dralevia.sandship.runtime.components.modelcomponents.quests.SubQuestTypeEnum;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.params.OptionalComponentIDParamParser;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.params.TargetWithType;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.progress.GainProgressInteger;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.progress.SubQuestProgress;

public class SubQuestTypePlaceBuilding extends AbstractSubQuestType<Integer> {



    public SubQuestTypePlaceBuilding() {
        // UPGRADE_BUILDING uses the OptionalComponentIDInt variant of this parser and
        // HaveProgressInteger instead. The two building types therefore differ in both parser and
        // progress class.
        super(SubQuestTypeEnum.PLACE_BUILDING, new OptionalComponentIDParamParser());
    }

    @Override
    protected SubQuestProgress<Integer> createSubQuestProgressInstance(TargetWithType<Integer> param) {
        return new GainProgressInteger(param.getTarget(), param.getTargetType());
    }
}
