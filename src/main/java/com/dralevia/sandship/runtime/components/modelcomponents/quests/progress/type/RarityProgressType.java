/*
 * Progress target type whose value is a chest rarity.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.quests.progress.type;

import com.dralevia.sandship.runtime.components.modelcomponents.chests.Rarity;

public class RarityProgressType extends ProgressTargetType<Rarity> {
    public RarityProgressType(Rarity target) {
        super(target);
    }
}
