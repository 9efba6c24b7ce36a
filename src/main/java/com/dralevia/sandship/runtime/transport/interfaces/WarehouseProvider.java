/*
 * Declares the game's economy store. Material amounts are kept per WarehouseType, with capacities
 * tied to levels per item. Coins, substance and electricity each have a cap. Costs can be paid or
 * checked with an optional multiplier, copy count or reason. It also covers building ownership and
 * upgrades, crafted and unlocked material sets, contracts, and moving materials from a temporary
 * warehouse to a permanent one.
 */
package com.dralevia.sandship.runtime.transport.interfaces;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ObjectSet;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.contracts.ContractModel;
import com.dralevia.sandship.runtime.components.properties.Cost;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.utilities.data.immutable.ImmutableObjectFloatMap;

public interface WarehouseProvider {

	/**
	 * Interface fields are implicitly public static final, so this one logger is shared by every
	 * implementation and caller.
	 */
	Logger logger = LoggerFactory.getLogger(WarehouseProvider.class);

	/**
	 * Kept apart from getCoinsCap; unlike that cap, this one has no setter declared here.
	 */
	int getTempCoinsCap();
	int getWarehouseItemsMaxLevel();
	int getWarehouseItemLevel(ComponentID warehouseItemID);
	/**
	 * These setters and init methods take whole collections, so each kind of saved state can be
	 * loaded in one call.
	 */
	void setOwnedBuildings(Array<ComponentID> owned);
	boolean isBuildingUnlocked(ComponentID buildingID);
	void initCraftedMaterials(ObjectSet<ComponentID> initLocallyCraftedMaterials);
	void initUnlockedMaterials(Array<ComponentID> initUnlockedRawMaterials);
	void setWarehouseItemLevels(ObjectMap<ComponentID, Integer> warehouseItemLevels);

	/**
	 * Float counterpart of getMaterialAmount, which returns an int for the same material and
	 * warehouse.
	 */
	float getMaterialAmountFloatUnsafe(ComponentID materialID, WarehouseType warehouseType);

	int getMaterialAmount(ComponentID materialID, WarehouseType warehouseType);

	/**
	 * Takes an int amount but returns a float; putMaterialBypassingLimit shares this exact
	 * signature.
	 */
	float putMaterial(ComponentID materialID, int amount, WarehouseType warehouseType);

	float putMaterialBypassingLimit(ComponentID materialID, int amount, WarehouseType warehouseType);

	/**
	 * The Perm variants take no WarehouseType, so the warehouse they act on is fixed by the
	 * implementation, not by the caller.
	 */
	float putPermMaterial( ComponentID materialID, int amount);

	void takeMaterial( ComponentID materialID, int amount, WarehouseType warehouseType);

	void takePermMaterial( ComponentID materialID, int amount);

	/**
	 * Capacity can be asked for at three levels: current, next and maximum, each for one material
	 * in one warehouse.
	 */
	int getMaterialCapacity( ComponentID materialID, WarehouseType warehouseType);

	int getMaterialCapacityForNextLevel( ComponentID materialID, WarehouseType warehouseType);

	int getMaterialCapacityForMaxLevel( ComponentID materialID, WarehouseType warehouseType);

	void unlockMaterial( ComponentID materialID);

	/**
	 * Fills the caller's array instead of returning a new one, so one buffer can be reused across
	 * calls.
	 */
	void getCurrentTempComponents( Array<ComponentID> toFill);

	ComponentID getFolderComponent( ComponentID componentID, WarehouseType warehouseType);

	float getTotalAmountForComposite( ComponentID componentID, WarehouseType warehouseType);

	float getTotalAmountForContainer( ComponentID componentID, WarehouseType warehouseType);

	boolean isRawMaterialUnlocked( ComponentID materialID);

	boolean canProvideMaterial( ComponentID materialID, int amount, WarehouseType warehouseType);

	/**
	 * The four purchase overloads cover each mix of the optional float multiplier and String
	 * reason.
	 */
	void purchase( Cost cost, WarehouseType warehouseType);

	void purchase(Cost cost, WarehouseType warehouseType, float multiplier);
	void purchase( Cost cost, WarehouseType warehouseType, String reason);

	void purchase( Cost cost, WarehouseType warehouseType, float multiplier, String reason);

	void addCoinsBypassingLimits( int amount, WarehouseType type);

	int getCoins( WarehouseType warehouseType);

	/**
	 * canAfford checks one warehouse, while the canManage family takes no WarehouseType. Each
	 * family has Multiple forms that take a copies count, and forms that take a float multiplier.
	 */
	boolean canAfford( Cost cost, WarehouseType warehouseType);

	boolean canAfford( Cost cost, WarehouseType warehouseType, float multiplier);

	boolean canAffordMultiple( Cost cost, int copies, WarehouseType warehouseType);
    boolean canAffordMultiple(Cost cost, int copies, WarehouseType warehouseType, float multiplier);
    boolean canManage( Cost cost);
    boolean canManageMultiple( Cost cost, int copies);
    boolean canManage(Cost cost, float multiplier);
	boolean canManageMultiple(Cost cost, int copies, float multiplier);

	/**
	 * Coins are set as a float but read back as an int through getCoins; substance follows the
	 * same pattern.
	 */
	void setCoins( float coins, WarehouseType warehouseType);

	void logContents();

	int getCoinsCap();

	void setCoinsCap(int coinsCap);

	Cost adjustCostForTutorial(Cost originalCost);

	void purchaseBuilding(EngineComponent<BuildingModel, BuildingView> buildingComponent, WarehouseType warehouseType);

	boolean canAffordBuildingUpgrade(EngineComponent<BuildingModel, BuildingView> buildingComponent, WarehouseType warehouseType);

	void purchaseBuildingUpgrade(EngineComponent<BuildingModel, BuildingView> buildingComponent, WarehouseType warehouseType);

	void addOwnedBuilding(ComponentID buildingID);

	boolean addCraftedMaterial(ComponentID materialID);
	@Deprecated
	void removeCraftedMaterial(ComponentID materialID);
	boolean isMaterialCrafted(ComponentID materialID);

	void clearCraftedMaterials();

	/** get amount of smt */
	int getSubstance(WarehouseType warehouseType);

	/** get substance cap */
	int getSubstanceCap();

	/** set substance amount */
	void setSubstance(float newSubstance, WarehouseType warehouseType);

	/** set substance cap */
	void setSubstanceCap(int newCap);

	/**
	 * Uses wildcard bounds, unlike the other building methods, so it accepts components typed with
	 * subclasses of BuildingModel or BuildingView.
	 */
	boolean canAffordBuildingPurchase(EngineComponent<? extends BuildingModel, ? extends BuildingView> buildingComponent, WarehouseType warehouseType);

	Cost getMissingCost(Cost cost);

	boolean canAffordWarehouseItemUpgrade(ComponentID warehouseItem);

	void upgradeWarehouseItem(ComponentID warehouseItem);

	void upgradeWarehouseItemToMaxCheat(ComponentID warehouseItem);

	int getWarehouseItemUpgradeCoinCost(ComponentID warehouseItem);

	/** get temp item amounts */
	int getTempItemAmount(ComponentID warehouseItem);

	/** get perm item amounts */
	int getPermItemAmount(ComponentID warehouseItem);

	/**
	 * The two state-change hooks each take a material and its new boolean state: whether it is
	 * available, and whether it is full.
	 */
	void materialAvailabilityStateChange(ComponentID materialID, boolean available);

	void materialFullnessStateChange(ComponentID materialID, boolean full);

	void setElectricityCap(int newCap);

	int getElectricityCap();

	/**
	 * Both transfer methods name the source and destination warehouse types explicitly, instead of
	 * relying on fixed temporary and permanent stores.
	 */
	void transferMaterials(ComponentID materialID, int amount, WarehouseType tempWarehouse, WarehouseType permWarehouse);

	void transferAllMaterialsFromTemporaryToPermanent(WarehouseType tempWarehouse, WarehouseType permWarehouse);

	void purchaseContract(ContractModel contract, WarehouseType warehouseType, boolean enforceTutorialRestriction);

	/**
	 * setMaterialSilent takes the same parameters as setMaterial but returns an int.
	 */
	void setMaterial( ComponentID materialID, float v, WarehouseType warehouseType);

	int setMaterialSilent( ComponentID materialID, float v, WarehouseType warehouseType);

	boolean isMaterialCraftedIgnoreMeta(ComponentID referenced);

	/**
	 * Results come back as an ImmutableObjectFloatMap keyed by material ID, holding float amounts
	 * for one warehouse.
	 */
	ImmutableObjectFloatMap<ComponentID> getAvailableResources(WarehouseType warehouseType);

	/**
	 * percentage is the whole percent of each requirement that must be held, e.g. 50 for half.
	 */
	boolean canSuggestPurchaseDialog(Cost cost, int percentage);
	void kill();

}
