/*
 * Editor-tunable configuration for a building type: level cap, shape, inside and outside size
 * bounds and growth factors, rarity, modifiers, unlock cost, currency prices and per-level build
 * time and cost tables. set overwrites this instance from another BuildingStats while keeping its
 * own Size, Array, Cost and map objects instead of taking the source's. copy returns a
 * default-valued instance that set can then fill. Upgrade time is read from buildingTimeMap by
 * level in minutes and converted to seconds on request.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.buildings;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.properties.Cost;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.transport.modifiers.TransportNetworkModifier;

public class BuildingStats extends ModelComponent {

	@EditorProperty(description = "Maximum level this building can reach", name = "Max lvl")
	public int maxLevel = 1;

	@Deprecated
	private float createPriceModifier = 1f;

	@Deprecated
	private float upgradePriceModifier = 1f;

	@Deprecated
	private float createTimeModifier = 1f;

	@Deprecated
	private float upgradeTimeModifier = 1f;

	@EditorProperty(description = "Building Shape", name = "Shape")
	public Shape buildingShape = Shape.SQUARE;


	@EditorProperty(description = "Maximal inside size to grow", name = "Max inside size")
	public Size maxSize = new Size(48, 48);

	@EditorProperty(description = "Minimal inside size to be", name = "Min inside size")
	public Size minSize = new Size(4, 4);

	@EditorProperty(description = "Outside size offset, RxC = ceil(offset + lvl x mod)", name = "Outside size offset")
	public float outsideSizeOffset = 1;

	@EditorProperty(description = "Outside size growth modifier, RxC = ceil(offset + lvl x mod)", name = "Outside growth mod")
	public float outsideGrowthModifier = 0.5f;

	@EditorProperty(description = "Inside size offset, RxC = ceil(offset + lvl x mod)", name = "Inside size offset")
	public float insideSizeOffset = 3;

	@EditorProperty(description = "Outside size growth modifier, RxC = ceil(offset + lvl x mod)", name = "Inside growth mod")
	public float insideGrowthModifier = 1f;

	@EditorProperty(description = "Minimum temperature modifier", name = "Minimum temperature")
	public float minimumTemperature = 0;

	@EditorProperty(description = "Inside upgrade chunk size", name = "Inside upgrade chunk size")
	public int insideUpgradeChunkSize = 4;

	@EditorProperty(description = "Rarity float, 0-1", name = "Rarity")
	public float rareFloat = 0;

	@EditorProperty(description = "Building Modifiers", name = "Modifiers")
	public Array<TransportNetworkModifier> modifiers = new Array<>();

	@EditorProperty(description = "Cost to unlock this building for use", name = "Unlock price")
	public Cost unlockCost = new Cost();

	@EditorProperty(description = "Inside Area Unlock Hard Currency Price", name = "Inside Area Unlock Hard Currency Price")
	private Array<Integer> insideAreaUnlockHardCurrencyPrice = new Array<>();

	@EditorProperty(description = "Building type", name = "Building type")
	private BuildingType buildingType = BuildingType.COMMON;

	@EditorProperty(description = "Unlocked with research", name = "Unlocked with research")
	private boolean unlockedWithResearch;

	/**
	 * Keyed by building level; getBuildingUpgradeTimeMinutes reads the values as minutes.
	 */
	@EditorProperty(description = "Building time map", name = "Building time map")
	public ObjectMap<Integer, Integer> buildingTimeMap = new ObjectMap<>();

	@EditorProperty(description = "Building cost map", name = "Building cost map")
	public ObjectMap<Integer, Integer> buildingCostMap = new ObjectMap<>();

	@EditorProperty(description = "Limit for active consumables", name = "Limit for active consumables")
	private int consumableLimit = 5;

	public Size getMaxSize () {
		return maxSize;
	}

	public Size getMinSize () {
		return minSize;
	}

	public float getRareFloat () {
		return rareFloat;
	}

	/**
	 * Returns the live array, so edits through it change this model until the next set replaces
	 * its contents.
	 */
	public Array<Integer> getInsideAreaUnlockHardCurrencyPrice () {
		return insideAreaUnlockHardCurrencyPrice;
	}

	public BuildingType getBuildingType () {
		return buildingType;
	}

	public boolean isUnlockedWithResearch () {
		return unlockedWithResearch;
	}

	public ObjectMap<Integer, Integer> getBuildingTimeMap () {
		return buildingTimeMap;
	}

	public ObjectMap<Integer, Integer> getBuildingCostMap () {
		return buildingCostMap;
	}

	public int getConsumableLimit () {
		return consumableLimit;
	}

	@Override
	public <T extends Component> T set(T other) {
		super.set(other);

		Component.compatibleModelCheck(other, this);

		BuildingStats set = (BuildingStats) other;


		this.maxLevel = set.maxLevel;

		this.outsideSizeOffset = set.outsideSizeOffset;
		this.outsideGrowthModifier = set.outsideGrowthModifier;
		this.insideSizeOffset = set.insideSizeOffset;
		this.insideGrowthModifier = set.insideGrowthModifier;
		this.buildingShape = set.buildingShape;
		this.insideUpgradeChunkSize = set.insideUpgradeChunkSize;

		// Copies into the existing Size objects rather than reassigning them, so references
		// already held to this.maxSize and this.minSize keep working.
		this.maxSize.setFrom(set.maxSize);
		this.minSize.setFrom(set.minSize);

		this.rareFloat = set.rareFloat;

		// Clearing before addAll makes the result match the source instead of appending to it; the
		// modifier objects themselves are shared with the source.
		this.modifiers.clear();
		this.modifiers.addAll(set.modifiers);

		this.unlockCost.set(set.unlockCost);
		this.minimumTemperature = set.minimumTemperature;

		this.insideAreaUnlockHardCurrencyPrice.clear();
		this.insideAreaUnlockHardCurrencyPrice.addAll(set.insideAreaUnlockHardCurrencyPrice);
		this.buildingType = set.buildingType;
		this.unlockedWithResearch = set.unlockedWithResearch;
		// Both maps are cleared first so that levels missing from the source do not survive.
		// ensureCapacity sizes each map for the incoming entries before putAll.
		this.buildingTimeMap.clear();
		this.buildingCostMap.clear();
		this.buildingTimeMap.ensureCapacity(set.buildingTimeMap.size);
		this.buildingTimeMap.putAll(set.buildingTimeMap);
		this.buildingCostMap.ensureCapacity(set.buildingCostMap.size);
		this.buildingCostMap.putAll(set.buildingCostMap);

		this.consumableLimit = set.consumableLimit;

		return (T) this;
	}

	/**
	 * Returns a new instance with field defaults, not this one's values; pairing it with set gives
	 * a full copy.
	 */
	@Override
	public <T extends Component> T copy() {
		return (T) new BuildingStats();
	}

	/**
	 * Returns false for a level without an entry, and getBuildingUpgradeTimeMinutes then throws
	 * for that level.
	 */
	public boolean hasUpgradeTimeForLevel (int level) {
		return buildingTimeMap.containsKey(level);
	}

	public int getBuildingUpgradeTimeMinutes (int level) {
		// Checked first because ObjectMap.get returns null for a missing key, and unboxing that
		// null into the int return would throw a NullPointerException instead of this descriptive
		// error.
		if (!hasUpgradeTimeForLevel(level)) {
			throw new GdxRuntimeException("Trying to get upgrade time for non existing building level - " + level);
		}
		return buildingTimeMap.get(level);
	}

	/**
	 * Example: with buildingTimeMap {2: 30}, level 2 gives 30 minutes and 1800 seconds, while
	 * level 3 throws from the minutes lookup.
	 */
	public int getBuildingUpgradeTimeSeconds (int level) {
		return getBuildingUpgradeTimeMinutes(level) * 60;
	}

	@Override
	public <T extends Component> T init() {
		return (T) this;
	}
}
