/*
 * Models a building: its editor-set definition and the runtime state of one placed copy, including
 * placement flags, colours, the upgrade timer and level, devices, materials, locked floor segments
 * and painted floor tiles. Growth runs as follows: stepUpgrade counts the timer down, then
 * incrementLevelAndUpdateSize locks the next level's strip as inactiveSegments and recomputes
 * insideSize from the building shape. It then resizes the transport network and shifts nodes,
 * segments and floor tiles when the new strip lies below or left of the origin. Floor tiles are
 * keyed by x + y * insideWidth, so every resize must rebuild their keys. reset clears the runtime
 * state, while set copies the definition from another BuildingModel.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.buildings;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.DelayedRemovalArray;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectFloatMap;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectSet;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.metadatas.ColoredTileMetaData;
import com.dralevia.sandship.runtime.components.modelcomponents.EnvironmentModel;
import com.dralevia.sandship.runtime.components.modelcomponents.IGlossaryModel;
import com.dralevia.sandship.runtime.components.modelcomponents.ModifierParameterHolder;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.BuildingConsumableModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.modelcomponents.research.Industry;
import com.dralevia.sandship.runtime.components.modelcomponents.settings.UnderwellLevelSettings;
import com.dralevia.sandship.runtime.components.properties.Cost;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.components.properties.Tags;
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceViewComponent;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.job.JobTaskModel;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.net.throughput.ThroughputCalculationState;
import com.dralevia.sandship.runtime.rendering.configs.EnvLightConfig;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.tags.TagsLibrary;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.TransportNode;
import com.dralevia.sandship.runtime.transport.modifiers.BuildingModifier;
import com.dralevia.sandship.runtime.transport.requirements.PuzzleBuildingRequirement;

import java.util.Comparator;

/**
 * The JobTaskModel overrides near the end (setTimeRemainingMilli, getTimeRemainingMillis,
 * setCompleted, setForceStop) map the generic job timer onto the upgrade fields
 * millisecondsLeftUpgrade, isUpgrading and forceStop.
 */
public class BuildingModel extends ModelComponent implements JobTaskModel, ModifierParameterHolder, IGlossaryModel {

	/**
	 * set does not copy this value, and reset sets it back to null.
	 */
	private String uniqueID;
	@EditorProperty(
			description = "Display Name",
			name = "Name"
	)
	public InternationalString displayName = new InternationalString();
	@EditorProperty(
			description = "Description",
			name = "Description"
	)
	public InternationalString description = new InternationalString();
	@EditorProperty(
			description = "SCREEN_SPACE Icon",
			name = "SCREEN_SPACE Icon"
	)
	public UIResourceDescriptor uiIcon = new UIResourceDescriptor();

	@EditorProperty(
			description = "modifiers for building",
			name = "building modifiers"
	)
	public Array<BuildingModifier> modifiers = new Array<>();
	/**
	 * set refills this list with the source's element references. reset empties it.
	 */
	private transient Array<PuzzleBuildingRequirement> puzzleRequirements = new Array<>();
	@EditorProperty(
			description = "tags",
			name = "Tags"
	)
	public Tags tags = new Tags();
	@EditorProperty(
			description = "support lut and emissive",
			name = "Support Emissives"
	)
	private boolean emissiveSupported = false;

	@EditorProperty(
			description = "Max allowed on ship concurrently",
			name = "Max allowed on ship concurrently"
	)
	private int maxAllowedOnShipConcurrently;

	@EditorProperty(
			description = "Allow all devices",
			name = "allow all devices"
	)
	private boolean allowAllDevicesExceptRestricted = false;

	@EditorProperty(
			description = "Store devices in Warehouse",
			name = "store devices"
	)
	private boolean deviceStorageEnabled = true;

	@EditorProperty(
			description = "Allow All Recipes",
			name = "allow all recipes"
	)
	private boolean allRecipesAllowed = false;

	@EditorProperty(
			description = "Calculate Throughput",
			name = "calculate throughput"
	)
	private boolean calculateThroughput = true;
	/**
	 * Neither set nor reset touches the position, so it keeps its value across both.
	 */
	private Position position = new Position();
	@EditorProperty(
			description = "Outside Size",
			name = "outside size"
	)
	private Size outsideSize = new Size(2, 2);

	/**
	 * Holds the current interior size, recomputed from level by getInsideSizeForLevel and set to
	 * 0x0 by reset. Its width is the row stride for every floor tile key, so changing it without
	 * rebuilding buildingFloorsIntMap leaves stale keys.
	 */
	@EditorProperty(
			description = "Inside dummy Size",
			name = "inside dummy size"
	)
	protected transient Size insideSize = new Size(0, 0);
	private transient UnderwellLevelSettings levelSettings;

	/**
	 * reset returns this to (0, 0).
	 */
	private transient Position cellPosition = new Position(0, 0);

	@EditorProperty(
			description = "Building stats",
			name = "Stats"
	)
	public BuildingStats buildingStats = new BuildingStats();

	@EditorProperty(
			description = "Upgrade description",
			name = "Upgrade description"
	)
	private InternationalString upgradeDescription = new InternationalString();

	private ObjectFloatMap<ComponentID> deviceSpeedMultipliers = new ObjectFloatMap<>();

	private transient boolean canPlace;

	private transient boolean placing;
	private transient boolean translating;
	private transient boolean outOfBounds;
	private transient String buildingName = "";
	private transient boolean isUpgrading;
	private transient long millisecondsLeftUpgrade;
	private transient boolean isPlacing;
	private transient boolean forceStop;
	private transient boolean executing;
	private transient boolean defended;

	/**
	 * The default colours, here and below, are the values reset restores. Colours are stored as
	 * plain ints.
	 */
	public static final transient int DEFAULT_PRIMARY_COLOR = 30;
	@EditorProperty(
			description = "Primary colour",
			name = "Primary colour"
	)
	private transient int primaryColor = DEFAULT_PRIMARY_COLOR;
	public static final transient int DEFAULT_SECONDARY_COLOR = 17;
	@EditorProperty(
			description = "Secondary colour",
			name = "Secondary colour"
	)
	private transient int secondaryColor = DEFAULT_SECONDARY_COLOR;
	public static final transient int DEFAULT_TERTIARY_COLOR = 17;
	@EditorProperty(
			description = "Tertiary colour",
			name = "Tertiary colour"
	)
	private transient int tertiaryColor = DEFAULT_TERTIARY_COLOR;
	private transient boolean active = true;
	private transient boolean shouldHighlightBuilding = false;

	/**
	 * reset restores this multiplier to 1.
	 */
	private transient float defaultDevicePriceMult = 1f;

	/**
	 * Only x is read and written here, as the alpha (getAlpha/setAlpha). The getter hands out the
	 * live vector, so callers can change all three components. reset restores (1, 1, 1).
	 */
	private transient Vector3 alphaContainer = new Vector3(1, 1, 1);

	private transient EnvironmentModel environmentModel = new EnvironmentModel();

	/**
	 * canStartExecuting needs this above zero for EVENT buildings. reset leaves it unchanged.
	 */
	private transient int eventModifierCount = 0;

	/**
	 * Maps a device id to its maximum count. Having the key at all is what marks a device as
	 * restricted, and reset clears the map.
	 */
	protected transient ObjectIntMap<ComponentID> restrictedDevices = new ObjectIntMap<>();

	/**
	 * Scratch set reused by updateBuildingFloorsForResize. One FloorTileData is stored under a key
	 * for each of its positions, so gathering the values into a set shifts each one's positions
	 * once rather than once per key.
	 */
	private transient ObjectSet<UserGameDataPacket.FloorTileData> tempSetOfFloorTileData = new ObjectSet<>();

	private Cost nextActivationCost;

	/**
	 * reset clears this back to null.
	 */
	private transient ThroughputCalculationState throughputCalculationState;

	public InternationalString getDisplayName() {
		return displayName;
	}

	public InternationalString getDescription() {
		return description;
	}

	public UIResourceDescriptor getUiIcon() {
		return uiIcon;
	}

	public void setUiIcon(UIResourceDescriptor uiIcon) {
		this.uiIcon = uiIcon;
	}

	public Array<BuildingModifier> getModifiers() {
		return modifiers;
	}

	public Array<PuzzleBuildingRequirement> getPuzzleRequirements() {
		return puzzleRequirements;
	}

	@Override
	public Tags getTags() {
		return tags;
	}

	public void setTags(Tags tags) {
		this.tags = tags;
	}

	public boolean isEmissiveSupported() {
		return emissiveSupported;
	}

	public boolean isAllowAllDevicesExceptRestricted() {
		return allowAllDevicesExceptRestricted;
	}

	public void setAllowAllDevicesExceptRestricted(boolean allowAllDevicesExceptRestricted) {
		this.allowAllDevicesExceptRestricted = allowAllDevicesExceptRestricted;
	}

	public boolean isDeviceStorageEnabled() {
		return deviceStorageEnabled;
	}

	public void setDeviceStorageEnabled(boolean deviceStorageEnabled) {
		this.deviceStorageEnabled = deviceStorageEnabled;
	}

	public boolean isAllRecipesAllowed() {
		return allRecipesAllowed;
	}

	public boolean isCalculateThroughput() {
		return calculateThroughput;
	}

	public Position getPosition() {
		return position;
	}

	public void setPosition(Position position) {
		this.position = position;
	}

	public Size getOutsideSize() {
		return outsideSize;
	}

	public Size getInsideSize() {
		return insideSize;
	}

	public Position getCellPosition() {
		return cellPosition;
	}

	public BuildingStats getBuildingStats() {
		return buildingStats;
	}

	public InternationalString getUpgradeDescription() {
		return upgradeDescription;
	}

	public int getMaxAllowedOnShipConcurrently() {
		return maxAllowedOnShipConcurrently;
	}

	public void setMaxAllowedOnShipConcurrently(int maxAllowedOnShipConcurrently) {
		this.maxAllowedOnShipConcurrently = maxAllowedOnShipConcurrently;
	}

	public String getUniqueID() {
		return uniqueID;
	}

	public void setUniqueID(String uniqueID) {
		this.uniqueID = uniqueID;
	}

	public boolean isCanPlace() {
		return canPlace;
	}

	public void setCanPlace(boolean canPlace) {
		this.canPlace = canPlace;
	}

	public boolean isPlacing() {
		return placing;
	}

	public void setPlacing(boolean placing) {
		this.placing = placing;
	}

	public boolean isTranslating() {
		return translating;
	}

	public void setTranslating(boolean translating) {
		this.translating = translating;
	}

	public boolean isOutOfBounds() {
		return outOfBounds;
	}

	public void setOutOfBounds(boolean outOfBounds) {
		this.outOfBounds = outOfBounds;
	}

	public String getBuildingName() {
		return buildingName;
	}

	public void setBuildingName(String buildingName) {
		this.buildingName = buildingName;
	}

	public int getPrimaryColor() {
		return primaryColor;
	}

	public void setPrimaryColor(int primaryColor) {
		this.primaryColor = primaryColor;
	}

	public int getSecondaryColor() {
		return secondaryColor;
	}

	public void setSecondaryColor(int secondaryColor) {
		this.secondaryColor = secondaryColor;
	}

	public int getTertiaryColor() {
		return tertiaryColor;
	}

	public void setTertiaryColor(int tertiaryColor) {
		this.tertiaryColor = tertiaryColor;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isShouldHighlightBuilding() {
		return shouldHighlightBuilding;
	}

	public void setShouldHighlightBuilding(boolean shouldHighlightBuilding) {
		this.shouldHighlightBuilding = shouldHighlightBuilding;
	}

	public float getDefaultDevicePriceMult() {
		return defaultDevicePriceMult;
	}

	public void setDefaultDevicePriceMult(float defaultDevicePriceMult) {
		this.defaultDevicePriceMult = defaultDevicePriceMult;
	}

	public Vector3 getAlphaContainer() {
		return alphaContainer;
	}

	public EnvironmentModel getEnvironmentModel() {
		return environmentModel;
	}

	public ThroughputCalculationState getThroughputCalculationState() {
		return throughputCalculationState;
	}

	public void setThroughputCalculationState(ThroughputCalculationState throughputCalculationState) {
		this.throughputCalculationState = throughputCalculationState;
	}

	public float getAlpha() {
		return alphaContainer.x;
	}

	public void setAlpha(float alpha) {
		this.alphaContainer.x = alpha;
	}

	/**
	 * Starts at 0 and goes back to 0 on reset. getNextLevelUpgradeInsideSize treats level 0 as a
	 * special case.
	 */
	private transient int level = 0;

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * Keeps the underwell level settings that a defence building runs with.
	 */
	public void setLevelSettings(UnderwellLevelSettings levelSettings) {
		this.levelSettings = levelSettings;
	}

	/**
	 * Recomputes insideSize for the new level by passing it as the Size to fill, and calls the
	 * transition hook. If a network is attached, it resizes it to the new interior. The network
	 * gets a content shift only when moveContent is true. Example: level 3 with chunk size 4 and
	 * moveContent gives a shift of (0, 4); without moveContent it gets (0, 0).
	 */
	public void setLevelAndUpdateSize (int level, boolean moveContent) {
		this.level = level;
		getInsideSizeForLevel(this, this.insideSize, level);
		transition(true);

		final Vector2 resizePosShift;
		if(moveContent) {
			resizePosShift = getResizePosShiftForLevel(level);
		} else {
			resizePosShift = new Vector2();
		}

		if (transportNetwork != null) {
			transportNetwork.resize(insideSize, resizePosShift);
		}
	}

	/**
	 * Same resize with a zero shift, so existing content keeps its coordinates.
	 */
	public void setLevelAndUpdateSize (int level) {
		this.setLevelAndUpdateSize(level, false);
	}

	/**
	 * The order matters here. The locked segments are read while level still holds the old value,
	 * so they belong to level + 1 and are in pre-shift coordinates. They, the network nodes and
	 * each node's materials are then moved by the same shift that the resize used. Example: going
	 * to level 4 with chunk 4 shifts everything by (4, 0). Going to level 2 or 6 shifts by (0, 0).
	 */
	public void incrementLevelAndUpdateSize() {
		inactiveSegments.clear();
		inactiveSegments.addAll(getNextLevelUnlockSegments());
		setLevelAndUpdateSize(level + 1, true);

		Vector2 resizePosShiftForLevel = getResizePosShiftForLevel(level);
		// getResizePosShiftForLevel only ever adds the chunk size, so a non-zero shift always has
		// a positive component and this test picks out exactly the levels that move content.
		if (resizePosShiftForLevel.x > 0 || resizePosShiftForLevel.y > 0) {
			// The raw cast views the network's node collection as an Array of TransportNode.
			Array<TransportNode> allNodes = (Array) transportNetwork.getAllNodes();
			for (TransportNode allNode : allNodes) {

				NetworkItemModel networkComponent = allNode.getNetworkComponent();
				networkComponent.getPosition().addX(resizePosShiftForLevel.x);
				networkComponent.getPosition().addY(resizePosShiftForLevel.y);

				// Material parameters are refreshed after the owning node's position has been
				// shifted.
				for (EngineComponent materialComponent : networkComponent.getOwnedMaterials()) {
					MaterialModel modelComponent = (MaterialModel) materialComponent.getModelComponent();
					networkComponent.updateMaterialParameters(transportNetwork, modelComponent);
				}
			}

			for (Rectangle inactiveSegment : this.inactiveSegments) {
				// getPosition copies into a fresh vector, so the rectangle's coordinates are read,
				// shifted and written back without aliasing.
				inactiveSegment.setPosition(inactiveSegment.getPosition(new Vector2()).add(resizePosShiftForLevel));
			}
		}

		// This runs even when the shift is zero, because the interior width has changed and every
		// floor key depends on it.
		updateBuildingFloorsForResize(resizePosShiftForLevel);
	}

	/**
	 * Gathers the distinct tile data, empties the map and shifts every stored position in place by
	 * the given offset. setBuildingFloors then re-keys them all with the new width. Example: a
	 * tile at (1, 2) had key 9 with width 4. After growing to width 8 with no shift, its key
	 * becomes 17.
	 */
	private void updateBuildingFloorsForResize(Vector2 shift) {
		tempSetOfFloorTileData.clear();

		for (IntMap.Entry<UserGameDataPacket.FloorTileData> floorTileDataEntry : this.buildingFloorsIntMap) {
			int key = floorTileDataEntry.key;
			UserGameDataPacket.FloorTileData value = floorTileDataEntry.value;
			tempSetOfFloorTileData.add(value);
		}

		this.buildingFloorsIntMap.clear();

		for (UserGameDataPacket.FloorTileData floorTileData : tempSetOfFloorTileData) {
			Array<Position> positions = floorTileData.getPositions();
			for (int i = 0; i < positions.size; i++) {
				Position position = positions.get(i);
				position.add(shift);
			}
		}

		setBuildingFloors(tempSetOfFloorTileData);
	}

	public void setUpgrading(boolean isUpgrading) {
		this.isUpgrading = isUpgrading;
	}

	/**
	 * Gives how far existing content moves when a level's strip is added. Levels 0 and 1 give no
	 * move. Odd levels move up by one chunk because their strip sits at negative y, and multiples
	 * of 4 move right by one chunk because their strip sits at negative x. Other even levels add
	 * on the right and give (0, 0). Example with chunk 4: level 3 gives (0, 4), level 4 gives (4,
	 * 0), level 6 gives (0, 0).
	 */
	private Vector2 getResizePosShiftForLevel(int level) {
		Vector2 posChange = new Vector2(0, 0);

		if (level <= 1) {
			return posChange;
		}

		if (level % 2 == 1) {
			posChange.y += buildingStats.insideUpgradeChunkSize;
		} else if (level % 4 == 0) {
			posChange.x += buildingStats.insideUpgradeChunkSize;
		}

		return posChange;
	}



	public boolean isUpgrading() {
		return isUpgrading;
	}

	public long getMillisecondsLeftUpgrade() {
		return millisecondsLeftUpgrade;
	}

	public void setMillisecondsLeftUpgrade(long millisecondsLeftUpgrade) {
		this.millisecondsLeftUpgrade = millisecondsLeftUpgrade;
	}

	public TransportNetwork getTransportNetwork() {
		return transportNetwork;
	}

	public void setTransportNetwork(TransportNetwork transportNetwork) {
		this.transportNetwork = transportNetwork;
	}

	/**
	 * Devices placed in the building. sortDevices reorders this list, and the find/remove helpers
	 * match entries by model identity.
	 */
	private transient Array<EngineComponent<NetworkItemModel, DeviceViewComponent>> engineComponents = new Array<>();
	/**
	 * resetSetup frees these between begin() and end(), so any removals made during that loop are
	 * deferred until end().
	 */
	private transient DelayedRemovalArray<EngineComponent<NetworkItemModel, DeviceViewComponent>> spawnedDevices = new DelayedRemovalArray<>();
	private transient Array<EngineComponent<MaterialModel, MaterialView>> materials = new Array<>();
	private transient boolean endEarlyClientSide = false;
	/**
	 * This one instance is rewritten by each getMaxAreaRectangle call, so callers that keep the
	 * returned rectangle see later changes.
	 */
	private transient Rectangle maxAreaRectangle = new Rectangle();
	private transient Array<BuildingConsumableModel> activeBuildingConsumables = new Array<>();

	// orders devices by descending y; the x comparison result is not used
	private static Comparator<EngineComponent<NetworkItemModel, DeviceViewComponent>> tiledSorter = new Comparator<EngineComponent<NetworkItemModel, DeviceViewComponent>>() {
		@Override
		public int compare(EngineComponent<NetworkItemModel, DeviceViewComponent> o1, EngineComponent<NetworkItemModel, DeviceViewComponent> o2) {
			Integer.compare((int) o1.modelComponent.getPosition().getX(), (int) o2.modelComponent.getPosition().getX());
			return -Integer.compare((int) o1.modelComponent.getPosition().getY(), (int) o2.modelComponent.getPosition().getY());
		}
	};
	private transient TransportNetwork transportNetwork;

	/**
	 * Key is x + y * insideWidth, with the width taken when the entry was written. A FloorTileData
	 * with several positions appears under several keys, all pointing to the same object.
	 */
	private transient IntMap<UserGameDataPacket.FloorTileData> buildingFloorsIntMap = new IntMap<>();

	public Array<EngineComponent<NetworkItemModel, DeviceViewComponent>> getEngineComponents() {
		return engineComponents;
	}

	public DelayedRemovalArray<EngineComponent<NetworkItemModel, DeviceViewComponent>> getSpawnedDevices() {
		return spawnedDevices;
	}

	public Array<EngineComponent<MaterialModel, MaterialView>> getMaterials() {
		return materials;
	}

	@Override
	public boolean isForceStop() {
		return forceStop;
	}

	@Override
	public boolean isEndEarlyClientSide() {
		return endEarlyClientSide;
	}

	public boolean isExecuting() {
		return executing;
	}

	public void setExecuting(boolean executing) {
		this.executing = executing;
	}

	public boolean isDefended() {
		return defended;
	}

	public void setDefended(boolean defended) {
		this.defended = defended;
	}

	public Array<BuildingConsumableModel> getActiveBuildingConsumables() {
		return activeBuildingConsumables;
	}

	public void setActiveBuildingConsumables(Array<BuildingConsumableModel> activeBuildingConsumables) {
		this.activeBuildingConsumables = activeBuildingConsumables;
	}

	public IntMap<UserGameDataPacket.FloorTileData> getBuildingFloorsIntMap() {
		return buildingFloorsIntMap;
	}

	/**
	 * Sorts in place, putting the highest y first.
	 */
	public void sortDevices () {
		engineComponents.sort(tiledSorter);
	}

	// helper method to find a network item by a binded model
	public EngineComponent<NetworkItemModel, DeviceViewComponent> findNetworkItemEngineComponentForModel(NetworkItemModel model) {
		for (int i = 0; i < engineComponents.size; i++) {
			EngineComponent<NetworkItemModel, DeviceViewComponent> component = engineComponents.get(i);
			// Compares by reference, so a different but equal model is not found and the method
			// returns null.
			if (component.modelComponent == model) {
				return engineComponents.get(i);
			}
		}

		return null;
	}

	/**
	 * Returns the removed component, or null if no entry holds this exact model, in which case
	 * nothing changes.
	 */
	public EngineComponent<NetworkItemModel, DeviceViewComponent> removeNetworkItemEngineComponentForModel(NetworkItemModel model) {
		EngineComponent<NetworkItemModel, DeviceViewComponent> component = findNetworkItemEngineComponentForModel(model);
		if (component != null) {
			engineComponents.removeValue(component, true);
		}
		return component;
	}

	/**
	 * Both limits are inclusive. Example: with minSize 2x2 and maxSize 10x10, x = 10 is inside and
	 * x = 11 is out.
	 */
	public boolean isNotInAllocatedBounds(int x, int y) {
		return (x < buildingStats.minSize.getWidth() || x > buildingStats.maxSize.getWidth() || y < buildingStats.minSize.getHeight() || y > buildingStats.maxSize.getHeight());
	}

	/**
	 * An empty string, which is also what reset stores, counts as having no custom name.
	 */
	public boolean hasCustomName() {
		return !buildingName.equals("");
	}

	/**
	 * Each modifier receives this building, in list order. detachModifiers below walks the same
	 * list.
	 */
	public void applyModifiers() {
		for (BuildingModifier modifier : this.modifiers) {
			modifier.apply(this);
		}
	}

	public void detachModifiers() {
		for (BuildingModifier modifier : this.modifiers) {
			modifier.detach(this);
		}
	}

	/**
	 * Returns runtime state to its starting values. The editor definition, position,
	 * eventModifierCount, activeBuildingConsumables, shouldHighlightBuilding, levelSettings and
	 * environmentModel are not touched.
	 */
	@Override
	public void reset() {
		insideSize.set(0, 0);

		canPlace = false;
		placing = false;
		translating = false;
		outOfBounds = false;
		buildingName = "";
		isUpgrading = false;
		millisecondsLeftUpgrade = 0L;
		isPlacing = false;
		forceStop = false;
		executing = false;
		primaryColor = DEFAULT_PRIMARY_COLOR;
		secondaryColor = DEFAULT_SECONDARY_COLOR;
		tertiaryColor = DEFAULT_TERTIARY_COLOR;

		inactiveSegments.clear();

		uniqueID = null;
		transportNetwork = null;
		engineComponents.clear();
		spawnedDevices.clear();
		restrictedDevices.clear();
		materials.clear();
		maxAreaRectangle.set(0, 0, 0, 0);
		defaultDevicePriceMult = 1;
		puzzleRequirements.clear();
		cellPosition.set(0, 0);
		alphaContainer.set(1, 1, 1);
		defended = false;
		active = true;
		level = 0;
		buildingFloorsIntMap.clear();
		throughputCalculationState = null;
	}

	/**
	 * Returns a new default instance without any of this object's values. Field values arrive only
	 * through set.
	 */
	@Override
	public <T extends Component> T copy() {
		return (T) new BuildingModel();
	}

	@Override
	public <T extends Component> T set(T componentType) {
		super.set(componentType);
		Component.compatibleModelCheck(componentType, this);
		// The cast comes after compatibleModelCheck. displayName, description, upgradeDescription
		// and the modifier and requirement elements are shared by reference. uiIcon, outsideSize,
		// tags and buildingStats copy their values into this object's own instances.
		BuildingModel building = (BuildingModel) componentType;
		this.displayName = building.displayName;
		this.description = building.description;
		this.deviceStorageEnabled = building.deviceStorageEnabled;
		this.allowAllDevicesExceptRestricted = building.allowAllDevicesExceptRestricted;
		this.calculateThroughput = building.calculateThroughput;
		this.uiIcon.set(building.uiIcon);
		this.outsideSize.setFrom(building.outsideSize);
		this.tags.setFrom(building.tags);
		this.outsideSize.setFrom(building.getOutsideSize());
		this.buildingStats.set(building.buildingStats);
		this.allRecipesAllowed = building.allRecipesAllowed;
		// This model keeps its own Array instance. Only the elements are shared with the source.
		this.modifiers.clear();
		for (int i = 0; i < building.modifiers.size; i++) {
			this.modifiers.add(building.modifiers.get(i));
		}

		this.puzzleRequirements.clear();
		for (int i = 0; i < building.puzzleRequirements.size; i++) {
			this.puzzleRequirements.add(building.puzzleRequirements.get(i));
		}
		this.emissiveSupported = building.emissiveSupported;

		this.upgradeDescription = building.upgradeDescription;
		this.maxAllowedOnShipConcurrently = building.maxAllowedOnShipConcurrently;
		return (T) this;
	}

	/**
	 * Starts the building's environment on the dark colour-grade config with the building LUT
	 * strength at zero.
	 */
	@Override
	public <T extends Component> T init() {
		this.environmentModel.init();
		this.environmentModel.setColorGradeConfig(EnvLightConfig.DARKLUT);
		this.environmentModel.getBuildingLUTStrengthContainer().x = 0;
		return (T) this;
	}

	/**
	 * deltaTime is in seconds and is truncated to whole milliseconds; for example, 0.0166 s
	 * removes 16 ms. When the time runs out, the level rises by one and content is moved to fit.
	 */
	public void stepUpgrade (float deltaTime) {
		//deltaTime in sec. -> convert it to milliseconds
		millisecondsLeftUpgrade = millisecondsLeftUpgrade - (long) (int) (deltaTime * 1000);
		// When the countdown ends, any overshoot stays in millisecondsLeftUpgrade as a negative
		// value, since it is not clamped.
		if (millisecondsLeftUpgrade <= 0) {
			setUpgrading(false);
			incrementLevelAndUpdateSize();
		}
	}

	/**
	 * Asks the building shape for the interior size of the given level and chunk size, then raises
	 * each dimension to at least minSize. It returns the Size the shape produced. Example: minSize
	 * 4x4 and a shape result of 2x6 gives 4x6.
	 */
	public static Size getInsideSizeForLevel(BuildingModel model, Size buildingInsideSizePointer, int level) {
		BuildingStats buildingStats = model.getBuildingStats();
		buildingInsideSizePointer = buildingStats.buildingShape.getInsideSize(level, buildingStats.insideUpgradeChunkSize, buildingInsideSizePointer);
		if (buildingInsideSizePointer.getWidth() < buildingStats.getMinSize().getWidth()) {
			buildingInsideSizePointer.setWidth(buildingStats.getMinSize().getWidth());
		}
		if (buildingInsideSizePointer.getHeight() < buildingStats.getMinSize().getHeight()) {
			buildingInsideSizePointer.setHeight(buildingStats.getMinSize().getHeight());
		}
		return buildingInsideSizePointer;
	}

	/**
	 * Truncates x and y toward zero, clamps each into [0, size - 1] and sets z to 0. Example on an
	 * 8x8 interior: (-0.5, 9.7) becomes (0, 7). With a zero size the upper bound is -1, so the
	 * result is -1.
	 */
	public void getNearestCellPositionInside(Vector3 posInside) {
		int translatedX = (int) posInside.x;
		int translatedY = (int) posInside.y;

		translatedX = MathUtils.clamp(translatedX, 0, (int) insideSize.getWidth() - 1);
		translatedY = MathUtils.clamp(translatedY, 0, (int) insideSize.getHeight() - 1);
		posInside.set(translatedX, translatedY, 0);
	}

	/**
	 * A cell counts only when it lies inside the interior and outside every locked segment. Each
	 * segment covers x to x + width without the right edge, and the same for y.
	 */
	public boolean isPositionWithinBounds(int posX, int posY) {
		if (posX < 0 || posY < 0 || posX >= insideSize.getWidth() || posY >= insideSize.getHeight()) {
			return false;
		}

		for (Rectangle segment : getInactiveSegments()) {
			if (posX >= segment.x && posX < segment.x + segment.width
					&& posY >= segment.y && posY < segment.y + segment.height) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Gives the strip added at level lvl, in the coordinates of level lvl - 1's interior. Odd
	 * levels add a full-width strip below, multiples of 4 add a full-height strip on the left, and
	 * other levels add one on the right. Example: chunk 4, previous interior 8x4, lvl 3 gives (0,
	 * -4, 8, 4).
	 */
	public Rectangle getUpgradeRectangleForLevel(int lvl) {
		float chunkSize = buildingStats.insideUpgradeChunkSize;
		Size insideSize = new Size();
		getInsideSizeForLevel(this, insideSize, lvl - 1);
		float xStart = 0;
		float yStart = 0;
		if (lvl % 2 == 1) {
			yStart = -chunkSize;
			return new Rectangle(xStart, yStart, insideSize.getWidth(), chunkSize);
		} else if (lvl % 4 == 0) {
			xStart = -chunkSize;
			return new Rectangle(xStart, yStart, chunkSize, insideSize.getHeight());
		} else {
			xStart = insideSize.getWidth();
			return new Rectangle(xStart, yStart, chunkSize, insideSize.getHeight());
		}
	}

	public Rectangle getNextLevelUpgradeAreaRectangle() {
		return getUpgradeRectangleForLevel(level + 1);
	}

	// return inside size of building for next level
	public Size getNextLevelUpgradeInsideSize() {
		// This works from the current insideSize and does not apply the minSize raise used by
		// getInsideSizeForLevel. Example: level 2 at 8x4 with chunk 4 moves to odd level 3, giving
		// 8x8.
		float chunkSize = buildingStats.insideUpgradeChunkSize;

		if (level == 0) {
			return new Size(chunkSize, chunkSize);
		}

		if ((level + 1) % 2 == 1) {
			return new Size(insideSize.getWidth(), insideSize.getHeight() + chunkSize);
		} else {
			return new Size(insideSize.getWidth() + chunkSize, insideSize.getHeight());
		}
	}

	public void addInactiveSegment(Rectangle rectangle) {
		inactiveSegments.add(rectangle);
	}

	/**
	 * Matches with equals rather than identity, so any Rectangle with the same bounds is removed.
	 */
	public void removeInactiveSegment(Rectangle rectangle) {
		inactiveSegments.removeValue(rectangle, false);
	}

	public Array<Rectangle> getInactiveSegments() {
		return inactiveSegments;
	}

	/**
	 * Segments are unlocked in list order. For vertical strips that means the highest y comes
	 * first, because getUnlockSegmentsForLevel reverses them.
	 */
	public Rectangle getNextActivationSegment() {
		if (isFullyActivated()) {
			return null;
		}
		return inactiveSegments.get(0);
	}

	/**
	 * The index equals the number of segments already unlocked in the current level's strip.
	 * Example: a 3-chunk strip with 1 segment still locked reads price index 2.
	 */
	public int getNextActivationHardCurrencyCost() {
		int currentItemIndex = getCurrentLevelUpgradeSegmentSize() - inactiveSegments.size;
		int hardCurrencyCost = buildingStats.getInsideAreaUnlockHardCurrencyPrice().get(currentItemIndex);
		return hardCurrencyCost;
	}

	/**
	 * Chunk-sized rectangles of the current level's strip that are still locked. They are filled
	 * when the level rises and shifted along with content. Tiles inside them count as inactive.
	 */
	Array<Rectangle> inactiveSegments = new Array<>();

	/**
	 * Counts the chunks along the strip's long side. Example: an 8x4 strip with chunk 4 holds 2
	 * segments.
	 */
	public int getCurrentLevelUpgradeSegmentSize() {
		Rectangle upgradeRectangleForLevel = getUpgradeRectangleForLevel(level);
		int chunkSize = buildingStats.insideUpgradeChunkSize;

		return (int) (Math.max(upgradeRectangleForLevel.getWidth(), upgradeRectangleForLevel.getHeight()) / chunkSize);
	}

	public boolean isFullyActivated() {
		return inactiveSegments.size == 0;
	}

	/**
	 * Same result as isPositionWithinBounds, with the two checks done in the opposite order.
	 */
	public boolean isTileActive(int x, int y) {
		for (Rectangle inactiveSegment : inactiveSegments) {
			if (x >= inactiveSegment.x && x < inactiveSegment.x + inactiveSegment.width) {
				if (y >= inactiveSegment.y && y < inactiveSegment.y + inactiveSegment.height) {
					return false;
				}
			}
		}

		if (x < 0 || x > insideSize.getWidth() - 1 || y < 0 || y > insideSize.getHeight() - 1) {
			return false;
		}

		return true;
	}

	/**
	 * Returns an empty list at maxLevel. Otherwise it returns level + 1's segments without the
	 * resize shift.
	 */
	public Array<Rectangle> getNextLevelUnlockSegments() {
		if (level == buildingStats.maxLevel) {
			return new Array<>();
		}

		return getUnlockSegmentsForLevel(level + 1, false);
	}

	/**
	 * Devices the network has not counted return 0. A transport network must be attached.
	 */
	public int getCountForDeviceType(ComponentID componentID) {
		ObjectIntMap<ComponentID> deviceCountMap = transportNetwork.getDeviceCountMap();
		int deviceCount = deviceCountMap.get(componentID, 0);
		return deviceCount;
	}

	public void setDeviceRestrictionCount (ComponentID componentID, int maxCount) {
		restrictedDevices.put(componentID, maxCount);
	}

	public boolean isDeviceRestricted(ComponentID id) {
		return restrictedDevices.containsKey(id);
	}

	/**
	 * Throws if the id has no restriction, so check isDeviceRestricted first.
	 */
	public int getDeviceMaxCount(ComponentID id) {
		if (!restrictedDevices.containsKey(id)) {
			throw new GdxRuntimeException("make sure device is restricted");
		}
		return restrictedDevices.get(id, 0);
	}

	public void removeDeviceRestriction(ComponentID id) {
		restrictedDevices.remove(id, 0);
	}

	/**
	 * Gives the 1-based position of the rectangle among the shifted segments of targetLvl, matched
	 * by equals, or 0 if none matches.
	 */
	public int getIndexOfChunk(int targetLvl, Rectangle rectangle) {
		Array<Rectangle> unlockSegments = getUnlockSegmentsForLevel(targetLvl, true);
		int index = unlockSegments.indexOf(rectangle, false);
		return (index + 1);
	}

	/**
	 * Cuts the level's strip into chunk-sized squares. Vertical strips are reversed so the highest
	 * y comes first, horizontal strips run left to right, and any other strip shape throws. With
	 * the shift flag set, the squares move into post-resize coordinates. Example: chunk 4, level 4
	 * with a 4x8 previous interior gives (-4, 4) then (-4, 0), which become (0, 4) and (0, 0)
	 * after the (4, 0) shift.
	 */
	public Array<Rectangle> getUnlockSegmentsForLevel(int level, boolean shiftToNewPortion) {
		if (level == 1) {
			return new Array<>();
		}

		float chunkSize = buildingStats.insideUpgradeChunkSize;
		Rectangle areaRectangle = getUpgradeRectangleForLevel(level);


		Array<Rectangle> segments = new Array<>();
		if (MathUtils.isEqual(areaRectangle.getWidth(), chunkSize)) {
			int chunkCount = (int) (areaRectangle.getHeight() / chunkSize);
			for (int i = 0; i < chunkCount; i++) {
				segments.add(new Rectangle(areaRectangle.getX(), areaRectangle.getY() + i * chunkSize, chunkSize, chunkSize));
			}
			segments.reverse();
		} else if (MathUtils.isEqual(areaRectangle.getHeight(), chunkSize)) {
			int chunkCount = (int) (areaRectangle.getWidth() / chunkSize);
			for (int i = 0; i < chunkCount; i++) {
				segments.add(new Rectangle(areaRectangle.getX() + i * chunkSize, areaRectangle.getY(), chunkSize, chunkSize));
			}
		} else {
			throw new GdxRuntimeException("Invalid data next upgrade should be either with chunkSize width or height");
		}

		if (shiftToNewPortion) {
			Vector2 resizePosShiftForLevel = getResizePosShiftForLevel(level);
			for (Rectangle segment : segments) {
				segment.setPosition(segment.getPosition(new Vector2()).add(resizePosShiftForLevel));
			}
		}

		return segments;
	}

	/**
	 * Centres the max area horizontally on the interior and puts its top edge on the interior's
	 * top edge. Example: max 20x20 and interior 8x8 give x = -6, y = -12, 20x20.
	 */
	public Rectangle getMaxAreaRectangle() {
		maxAreaRectangle.x = (int) (-buildingStats.maxSize.getWidth() / 2 + insideSize.getWidth() / 2);
		maxAreaRectangle.y = (int) (-buildingStats.maxSize.getHeight() + insideSize.getHeight());
		maxAreaRectangle.width = (int) buildingStats.maxSize.getWidth();
		maxAreaRectangle.height = (int) buildingStats.maxSize.getHeight();
		return maxAreaRectangle;
	}

	/**
	 * Any value of 0 or less also marks the upgrade as not running.
	 */
	@Override
	public void setTimeRemainingMilli(long timeMilli) {
		millisecondsLeftUpgrade = timeMilli;
		isUpgrading = (timeMilli > 0);
	}

	@Override
	public long getTimeRemainingMillis() {
		return millisecondsLeftUpgrade;
	}

	/**
	 * Clears isUpgrading whatever value is passed.
	 */
	@Override
	public void setCompleted(boolean completed) {
		isUpgrading = false;
	}

	@Override
	public void setForceStop(boolean forceStop) {
		this.forceStop = forceStop;
	}

	/**
	 * Applies the same test as isAbleToUpgrade.
	 */
	public boolean canUpgradeBuilding() {
		return getLevel() < buildingStats.maxLevel;
	}

	public void addSpawnedDevice(EngineComponent<NetworkItemModel, DeviceViewComponent> deviceEngineComponent) {
		this.spawnedDevices.add(deviceEngineComponent);
	}

	public void removeSpawnedDevice(EngineComponent<NetworkItemModel, DeviceViewComponent> deviceEngineComponent) {
		this.spawnedDevices.removeValue(deviceEngineComponent, true);
	}

	public boolean isAbleToUpgrade() {
		return getLevel() < getBuildingStats().maxLevel;
	}

	/**
	 * Ends a match. It notifies AI-controlled devices and then clears their enemies, and frees the
	 * spawned devices inside a begin/end pair. Each placed device is then notified and has its
	 * health restored, and finally materials are cleared. The argument goes only to the listeners;
	 * the defended field is unchanged. It needs an attached transport network.
	 */
	public void resetSetup (boolean defended) {

		Array<TransportNode> enemyAIDevices = (Array) transportNetwork.getActiveAIControlledDevices();

		for (TransportNode activeEnemyAIDevice : enemyAIDevices) {
			activeEnemyAIDevice.getNetworkComponent().notifyListenersMatchEnded(defended);
		}

		transportNetwork.clearEnemiesFromAIDevices();

		spawnedDevices.begin();
		for (EngineComponent<NetworkItemModel, DeviceViewComponent> spawnedDevice : getSpawnedDevices()) {
			transportNetwork.getDeviceProvider().freeDevice(spawnedDevice);
		}
		spawnedDevices.end();

		for (EngineComponent<NetworkItemModel, DeviceViewComponent> component : getEngineComponents()) {
			NetworkItemModel model = component.getModelComponent();
			model.notifyListenersMatchEnded(defended);

			transportNetwork.getDeviceDamage().restoreDeviceHealth(transportNetwork, model);
		}

		transportNetwork.clearMaterials();


	}

	/**
	 * Rebuilds the map from scratch, keying each position by the current interior width. A later
	 * position with the same key overwrites an earlier one. Keys stay distinct only while 0 <= x <
	 * width.
	 */
	public void setBuildingFloors(Iterable<UserGameDataPacket.FloorTileData> floorTileDataSet) {
		buildingFloorsIntMap.clear();

		int w = (int) insideSize.getWidth();
		int h = (int) insideSize.getHeight();
		for (UserGameDataPacket.FloorTileData next : floorTileDataSet) {
			Array<Position> positions = next.getPositions();
			for (int i = 0; i < positions.size; i++) {
				Position position = positions.get(i);
				int packedInt = getPackedIntForXY((int) position.getX(), (int) position.getY(), w, h);
				buildingFloorsIntMap.put(packedInt,next);

			}
		}
	}

	/**
	 * Gives the column of a row-major key and does not use h. Example: key 17 with w 8 gives x 1,
	 * and getYFromPackedInt gives y 2.
	 */
	public static int getXFromPackedInt(int packedInt, int w, int h) {
		int x = packedInt % w;
		return x;
	}

	public static int getYFromPackedInt(int packedInt, int w, int h) {
		int x = getXFromPackedInt(packedInt, w, h);
		return (packedInt - x) / w;
	}

	/**
	 * The removal first means the key is always absent when getOrCreateFloorTileData runs. Each
	 * call therefore makes a new FloorTileData holding one copied position.
	 */
	public void applyTileToPosition(ColoredTileMetaData coloredTileMetaData, Position tilePosition) {
		removeTileFromPosition(tilePosition);

		UserGameDataPacket.FloorTileData floorTileData = getOrCreateFloorTileData(coloredTileMetaData, tilePosition);
		Position value = new Position().setFrom(tilePosition);
		floorTileData.getPositions().add(value);
	}

	/**
	 * Removes the position from its tile data's list by equals and drops the key. The tile data
	 * may still hold other positions under other keys.
	 */
	public void removeTileFromPosition(Position position) {
		int w = (int) insideSize.getWidth();
		int h = (int) insideSize.getHeight();
		int xyIndex = getPackedIntForXY((int)position.getX(), (int)position.getY(), w, h);

		if (buildingFloorsIntMap.containsKey(xyIndex)) {
			UserGameDataPacket.FloorTileData floorAtLoc = buildingFloorsIntMap.get(xyIndex);
			floorAtLoc.getPositions().removeValue(position, false);
			buildingFloorsIntMap.remove(xyIndex);
		}
	}

	public void clearAllTiles() {
		buildingFloorsIntMap.clear();
	}

	private UserGameDataPacket.FloorTileData getOrCreateFloorTileData(ColoredTileMetaData data, Position pos) {
		int w = (int) insideSize.getWidth();
		int h = (int) insideSize.getHeight();
		int xyIndex = getPackedIntForXY((int)pos.getX(), (int)pos.getY(), w, h);

		if (buildingFloorsIntMap.containsKey(xyIndex)) {
			return buildingFloorsIntMap.get(xyIndex);
		}

		UserGameDataPacket.FloorTileData floorTileData = new UserGameDataPacket.FloorTileData();
		floorTileData.setColoredTileMetaData(data);
		buildingFloorsIntMap.put(xyIndex, floorTileData);
		return floorTileData;
	}

	/**
	 * Compares the stored metadata with equals. An empty cell returns false.
	 */
	public boolean isSameTileOnPosition(ColoredTileMetaData data, Position pos) {
		int w = (int) insideSize.getWidth();
		int h = (int) insideSize.getHeight();
		int xyIndex = getPackedIntForXY((int)pos.getX(), (int)pos.getY(), w, h);

		if (!buildingFloorsIntMap.containsKey(xyIndex)) {
			return false;
		}

		UserGameDataPacket.FloorTileData floorTileData = buildingFloorsIntMap.get(xyIndex);

		return floorTileData.getColoredTileMetaData().equals(data);
	}

	/**
	 * Returns the tile data painted at the cell, or null when there is none.
	 */
	public UserGameDataPacket.FloorTileData isCustomTile(int positionX, int positionY) {
		int w = (int) insideSize.getWidth();
		int h = (int) insideSize.getHeight();
		int xyIndex = getPackedIntForXY(positionX, positionY, w, h);

		if (buildingFloorsIntMap.containsKey(xyIndex)) {
			return buildingFloorsIntMap.get(xyIndex);
		}

		return null;
	}

	/**
	 * Only buildings tagged DEVICE_UNLIMITED_BUILDING have no limit.
	 */
	public boolean hasDeviceLimit () {
		return !getTags().hasTag(TagsLibrary.DEVICE_UNLIMITED_BUILDING);
	}

	public void addActiveBuildingConsumableModel(BuildingConsumableModel model) {
		activeBuildingConsumables.add(model);
	}

	@Override
	public ComponentID getECComponentID() {
		return getEcReference().getComponentID();
	}

	public boolean isDefenceBuilding() {
		return buildingStats.getBuildingType() == BuildingType.DEFENCE;
	}

	@Override
	public boolean isHiddenFromGlossary() {
		return tags.hasTag(TagsLibrary.NON_EXPORT);
	}

	public void incrementEventCounter() {
		eventModifierCount++;
	}

	public void decrementEventCounter() {
		eventModifierCount--;
	}

	/**
	 * Only EVENT buildings are gated, and they need at least one event modifier counted. All other
	 * types may start at any time.
	 */
	public boolean canStartExecuting() {
		if (this.buildingStats.getBuildingType() == BuildingType.EVENT) {
			return eventModifierCount > 0;
		}
		return true;
	}

	/**
	 * Row-major index in which h is not used. Example: (3, 2) with w 8 gives 19.
	 */
	public static int getPackedIntForXY(int posX, int posY, int w, int h) {
		int index = posX + posY * w;
		return index;
	}

	@Override
	public Industry getIndustry() {
		return null;
	}

	/**
	 * setLevelAndUpdateSize calls this with true after each resize. It does nothing in this class.
	 */
	public void transition(boolean instant) {}
}
