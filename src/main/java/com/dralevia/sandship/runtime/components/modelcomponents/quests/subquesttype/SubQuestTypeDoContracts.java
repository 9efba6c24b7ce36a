/*
 * Defines the DO_X_CONTRACTS sub-quest. OptionalRarityIntParamParser supplies the count and target
 * type. GainProgressInteger adds up completions, and can resume from rarity-keyed server data.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.quests.subquesttype;

import com.dralevia.sandship.runtime.components.modelcomponents.quests.SubQuestTypeEnum;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.params.OptionalRarityIntParamParser;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.params.TargetWithType;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.progress.GainProgressInteger;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.progress.SubQuestProgress;

public class SubQuestTypeDoContracts extends AbstractSubQuestType<Integer> {
    public SubQuestTypeDoContracts() {
        super(SubQuestTypeEnum.DO_X_CONTRACTS, new OptionalRarityIntParamParser());
    }

    @Override
    protected SubQuestProgress<Integer> createSubQuestProgressInstance(TargetWithType<Integer> targetWithType) {
        // Clamped running total; passes once the count reaches the target.
        return new GainProgressInteger(targetWithType.getTarget(), targetWithType.getTargetType());
    }
}
