/*
 * Defines how chests are opened and their rewards granted. initRarityProbabilities loads rarity
 * odds for each chest, and the two probability getters read them back. Chest results travel as
 * OpenChestData into giveChestRewards, together with the PayloadSource of the reward.
 */
package com.dralevia.sandship.runtime.controllers;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.modelcomponents.chests.ChestModel;
import com.dralevia.sandship.runtime.components.modelcomponents.chests.Rarity;
import com.dralevia.sandship.runtime.components.modelcomponents.contracts.ContractModel;
import com.dralevia.sandship.runtime.enums.PayloadSource;
import com.dralevia.sandship.runtime.net.http.packets.eventdata.OpenChestData;

public interface IChestProvider {

    /**
     * Each outer map is keyed by a chest's ComponentID and maps each Rarity to a float
     * probability. The collectible and data-stick tables are passed separately and read by
     * separate getters.
     */
    void initRarityProbabilities(ObjectMap<ComponentID, ObjectMap<Rarity, Float>> collectableRarityProbabilities,
                                 ObjectMap<ComponentID, ObjectMap<Rarity, Float>> dataStickRarityProbabilities);

    void openChest(ChestModel chestModel);
    void openChestResponse(OpenChestData data);
    OpenChestData openChestAndReturnData(ChestModel chestModel, ContractModel contractModel, boolean isFTUE);
    OpenChestData.OpenChestDataContainerData openChestAndReturnDataArray(ChestModel chestModel, ContractModel contractModel, boolean isFTUE);
    void giveChestRewards(OpenChestData data, PayloadSource source);
    ObjectMap<Rarity, Float> getRarityProbabilitiesForCollectibles(ComponentID chestEntityReference);
    ObjectMap<Rarity, Float> getRarityProbabilitiesForDataSticks(ComponentID chestEntityReference);

    Array<ComponentID> getGuaranteedItems(ComponentID chestEntityReference);
}
