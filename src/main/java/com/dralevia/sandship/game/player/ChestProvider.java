/*
 * Handles chests on the client. Opening a chest only fires a request event; the reply comes back
 * through openChestResponse, which republishes it as a response event marked as coming from a
 * contract. giveChestRewards credits a chest's returned crystals, coins and permanent warehouse
 * materials. initRarityProbabilities sets the rarity probability tables for data sticks and
 * collectibles. getGuaranteedItems uses those tables to list, per chest ID, the collectible
 * materials whose rarity has probability 1, and caches each list. The two synchronous open methods
 * always throw.
 */
package com.dralevia.sandship.game.player;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.modelcomponents.chests.ChestModel;
import com.dralevia.sandship.runtime.components.modelcomponents.chests.Rarity;
import com.dralevia.sandship.runtime.components.modelcomponents.contracts.ContractModel;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialCategory;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.controllers.IChestProvider;
import com.dralevia.sandship.runtime.enums.PayloadSource;
import com.dralevia.sandship.runtime.events.player.chest.ChestOpenRequestEvent;
import com.dralevia.sandship.runtime.events.player.chest.ChestOpenResponseEvent;
import com.dralevia.sandship.runtime.net.http.packets.eventdata.OpenChestData;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.transport.interfaces.WarehouseProvider;

import static com.dralevia.sandship.game.Sandship.API;

public class ChestProvider implements IChestProvider {

	/**
	 * Maps each chest ID to a chance per rarity; stays null until initRarityProbabilities, and the
	 * getters throw until then.
	 */
	private ObjectMap<ComponentID, ObjectMap<Rarity, Float>> dataStickProbs;
	private ObjectMap<ComponentID, ObjectMap<Rarity, Float>> collectibleProbs;
	/**
	 * Filled lazily by getGuaranteedItems; entries are never removed in this class.
	 */
	private ObjectMap<ComponentID, Array<ComponentID>> cachedGuaranteedMaterials = new ObjectMap<>();

	@Override
	public void openChest (ChestModel chestModelComponent) {

		ChestOpenRequestEvent requestEvent = API().Events().obtainFreeEvent(ChestOpenRequestEvent.class);
		// Only the chest's component ID goes into the request.
		requestEvent.set(chestModelComponent.getComponentID());
		API().Events().fireEvent(requestEvent);
	}

	@Override
	public void openChestResponse (OpenChestData data) {
		ChestOpenResponseEvent event = API().Events().obtainFreeEvent(ChestOpenResponseEvent.class);
		event.set(data);
		event.setHasMagnificientItem(data.isMagnificentChest());
		// The source is set to CONTRACT for every response, whatever chest it came from.
		event.setSource(ChestOpenResponseEvent.ChestSource.CONTRACT);

		API().Events().fireEvent(event);
	}

	@Override
	public OpenChestData openChestAndReturnData (ChestModel chestModelComponent, ContractModel contract, boolean isMagnificentChest) {
		// No chest outcome is computed on the client, so this path always fails.
		throw new GdxRuntimeException("Client implementation of IChestProvider does not support this method. Call " +
			"openChest method instead");
	}

	@Override
	public OpenChestData.OpenChestDataContainerData openChestAndReturnDataArray (ChestModel chestModelComponent, ContractModel contract, boolean isMagnificentChest) {
		throw new GdxRuntimeException("Client implementation of IChestProvider does not support this method. Call " +
			"openChest method instead");
	}

	@Override
	public void giveChestRewards (OpenChestData chestData, PayloadSource payloadSource) {
		WarehouseProvider warehouse = API().Player().getWarehouse();
		// Crystals and coins go through the player methods together with the payload source;
		// materials go straight into the permanent warehouse.
		API().Player().addCrystals(chestData.getCrystals(), payloadSource);
		API().Player().addCoins(chestData.getCoins(), WarehouseType.PERMANENT, payloadSource);
		for (ObjectMap.Entry<ComponentID, Integer> materials : chestData.getMaterials()) {
			warehouse.putMaterial(materials.key, materials.value, WarehouseType.PERMANENT);
		}
	}

	@Override
	public void initRarityProbabilities (ObjectMap<ComponentID, ObjectMap<Rarity, Float>> collectibleProbs, ObjectMap<ComponentID, ObjectMap<Rarity, Float>> dataStickProbs) {
		// The arguments arrive collectibles first and data sticks second; both references are
		// stored as given.
		this.dataStickProbs = dataStickProbs;
		this.collectibleProbs = collectibleProbs;
	}

	@Override
	public ObjectMap<Rarity, Float> getRarityProbabilitiesForDataSticks (ComponentID id) {
		if (dataStickProbs == null) {
			throw new GdxRuntimeException("Not initialized yet");
		}
		// Returns null for a chest ID with no table.
		return dataStickProbs.get(id);
	}

	@Override
	public ObjectMap<Rarity, Float> getRarityProbabilitiesForCollectibles (ComponentID id) {
		if (collectibleProbs == null) {
			throw new GdxRuntimeException("Not initialized yet");
		}
		return collectibleProbs.get(id);
	}

	@Override
	public Array<ComponentID> getGuaranteedItems (ComponentID id) {
		// Both tables are required, because a chest's guaranteed list combines data sticks and
		// collectibles.
		if (collectibleProbs == null || dataStickProbs == null) {
			throw new GdxRuntimeException("Not initialized yet");
		}

		Array<ComponentID> componentIDS = cachedGuaranteedMaterials.get(id);
		if (componentIDS == null) {
			Array<Rarity> guaranteedRaritiesDS = new Array<>();
			for (ObjectMap.Entry<Rarity, Float> d : dataStickProbs.get(id)) {
				// MathUtils.isEqual compares within libGDX's float tolerance; a table {COMMON:
				// 1.0, RARE: 0.25} makes only COMMON guaranteed.
				if (MathUtils.isEqual(d.value, 1f)) {
					guaranteedRaritiesDS.add(d.key);
				}
			}
			Array<Rarity> guaranteedRaritiesCollectibles = new Array<>();
			for (ObjectMap.Entry<Rarity, Float> d : collectibleProbs.get(id)) {
				if (MathUtils.isEqual(d.value, 1f)) {
					guaranteedRaritiesCollectibles.add(d.key);
				}
			}

			// The arguments are passed collectibles first and data sticks second, in the order of
			// getItemsByRarities' parameters.
			componentIDS = getItemsByRarities(guaranteedRaritiesCollectibles, guaranteedRaritiesDS);
			cachedGuaranteedMaterials.put(id, componentIDS);
		}

		return componentIDS;
	}

	/**
	 * Scans every available material, so its cost grows with the material library; the cache in
	 * getGuaranteedItems limits this to one scan per chest ID.
	 */
	private static Array<ComponentID> getItemsByRarities (Array<Rarity> collectibleRarities, Array<Rarity> dataStickRarities) {
		Array<ComponentID> componentIDS = new Array<>();
		Array<ComponentID> allMaterials = API().Components().getComponentIDLibrary().getAvailableMaterials();

		for (int i = 0; i < allMaterials.size; i++) {
			ComponentID componentID = allMaterials.get(i);
			MaterialModel
				engineComponent
				= (MaterialModel)API().Components().engineReference(componentID).modelComponent;

			if (engineComponent.getMaterialCategory() == MaterialCategory.COLLECTIBLE) {
				// Only COLLECTIBLE materials qualify. Data sticks are checked against the
				// data-stick rarities and other collectibles against the collectible rarities, and
				// contains(..., true) compares by identity.
				if (engineComponent.isDataStick() && dataStickRarities.contains(engineComponent.getRarity(), true)) {
					componentIDS.add(componentID);
				} else if (!engineComponent.isDataStick() && collectibleRarities.contains(engineComponent.getRarity(), true)) {
					componentIDS.add(componentID);
				}
			}
		}

		return componentIDS;
	}
}
