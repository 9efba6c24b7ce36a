package com.dralevia.sandship.runtime.net.http.packets;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.enums.PuzzleBuildingCreationState;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketRequest;
import com.dralevia.sandship.runtime.net.http.packets.payloads.PayloadDataObjects;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleRequest;
import com.dralevia.sandship.runtime.net.throughput.ThroughputCalculationState;
import com.dralevia.sandship.runtime.transport.TransportNetworkThroughput;
import com.dralevia.sandship.runtime.utilities.globalcoord.GridPosition;
import java.util.Date;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

public class UserGameDataPacket extends HttpPacket {

	@Data
	public static class UserData extends DataPacketObject {

		/* episodes data */
		private ComponentID currentEpisode;

		/* placed recipe device count */
		private int placedRecipeDeviceCount;

		/* episodes completed */
		private Array<ComponentID> completedEpisodes;

		/* model progress */
		private ComponentID currentCampID;

		private boolean introWatched;
		private boolean pushNotificationsDisabled;

		private boolean engineDamaged;
		private boolean shipDamaged;

		/* player meta progress */
		private int coinLimit;
		private int crystals;
		private int experience;
		private int level;
		private int levelCap;
		private int shipLevel;
		private int scientists;
		private int freeScientists;
		private int freeWorkers;

		private int deviceStorageLimit;
		private int electricityLimit;

		private int crystalsSpend;
		private int coinsSpend;

		private int contractCount;
		private int contractVans;
		private int freeContractVans;

		private int sessionCount;
		private int questCount;

		private long planetUnixTime;
		private long planetDayDurationMillis;
		private float planetCurrentDayTime;

		private boolean freeConsumerAwarded;

		private GridPosition playerPosition;

		private ObjectMap<Integer, Integer> contractSlotRemainingAmounts;
		private ObjectMap<Integer, Integer> contractSlotTotalAmounts;

		private ObjectMap<Integer, ContractData> activeContracts;
		// Activated triggers
		private Array<ComponentID> activatedTriggers;

		private String badge;

		private ShipStatesData shipStatesData;

		private CampStateData campStateData;

		private Array<BuildingData> buildings;
		private Array<BuildingData> campBuildings;

		private Array<BlueprintData> createdBlueprints;

		private Array<ResearchData> finishedResearches;

		private Array<Integer> activeSlots;

		private float puzzleRating;

		private PuzzleRequest.PuzzleData currentPuzzle;

		private boolean puzzleOpened;

		private Array<String> completedPuzzleIds;
		private Array<String> likedPuzzleIds;
		private Array<String> claimedPuzzleIds;

		private Array<String> createdPuzzleIds;

		private boolean notReachMaxLevel;

		private boolean completedTransformTutorial;

		private boolean blueprintsUnlocked;

		private boolean seenUnderwellUpdate;

		private long lastSimulationTime;

		// total gameplay time in milliseconds
		private float gameplayMilliseconds;

		// purchased items
		private Array<MarketRequest.PurchasedItemData> purchaseItems;

		private PuzzleBuildingCreationState puzzleBuildingCreationState;

		private boolean craftingTutorialCompleted;
		private int craftingTutorialStage;

		private boolean extruderTutorialCompleted;
		private int extruderTutorialStage;

		private boolean shaperTutorialCompleted;
		private int shaperTutorialStage;

		private boolean puzzleTutorialCompleted;

		// active edited puzzle
		private PuzzleRequest.PuzzleData activeEditingPuzzle;

		private boolean completedTutorial;

		private boolean canStartNextEpisode;
	}

	@Data
	@AllArgsConstructor
	public static class ItemWithCoolDownData extends DataPacketObject {
		/* activation date */
		private Date activationDate;
		private Date rechargeStartedDate;

		/**
		 * Both dates start at the time of construction; the all-args constructor instead takes
		 * activationDate then rechargeStartedDate, in field order.
		 */
		public ItemWithCoolDownData () {
			activationDate = new Date();
			activationDate.setTime(System.currentTimeMillis());
			rechargeStartedDate = new Date();
		}

	}


	@Data
	@NoArgsConstructor
	public static class BuildingData extends DataPacketObject {
		private ComponentID engineComponent;
		private String buildingUniqueId;
		private int level;
		private Position position;
		private TransportNetworkThroughput serverTransportNetworkThroughput;
		private ThroughputCalculationState throughputCalculationState;

		private boolean started;
		private boolean defended;

		/**
		 * These lists start empty rather than null; devices has no default and stays null until
		 * set.
		 */
		private Array<AreaData> inactiveAreas = new Array<>();

		private Array<BuildingDeviceData> devices;

		private String buildingName;

		private int primaryColor;
		private int secondaryColor;
		private int tertiaryColor;

		private Size insideSize;

		private Array<BuildingDeviceData.NodeModifierData> nodeModifiers = new Array<>();

		// tiles
		private Array<FloorTileData> floorTiles = new Array<>();

		// active building consumables
		private Array<ConsumableData> activeBuildingConsumables = new Array<>();

		/**
		 * Copies this record onto an existing model. position and insideSize are dereferenced, so
		 * both must be non-null; devices, nodeModifiers, activeBuildingConsumables,
		 * engineComponent and serverTransportNetworkThroughput are not copied here.
		 */
		public void export(BuildingModel buildingModel) {
			// Cell position and world position both take the same x and y.
			buildingModel.getCellPosition().set(position.getX(), position.getY());
			buildingModel.getPosition().set(position.getX(), position.getY());

			buildingModel.setUniqueID(buildingUniqueId);
			// The level is applied before insideSize is copied, so the copied insideSize is the
			// last value written to the inside size in this method.
			buildingModel.setLevelAndUpdateSize(level);
			// started maps to the model's executing flag.
			buildingModel.setExecuting(started);
			buildingModel.setDefended(defended);
			buildingModel.setBuildingName(buildingName);

			buildingModel.setPrimaryColor(primaryColor);
			buildingModel.setSecondaryColor(secondaryColor);
			buildingModel.setTertiaryColor(tertiaryColor);

			buildingModel.getInsideSize().setFrom(insideSize);

			// floorTiles is passed as the reference held here.
			buildingModel.setBuildingFloors(floorTiles);
			buildingModel.setThroughputCalculationState(throughputCalculationState);

			// Each area becomes a rectangle from its start corner and size, e.g. start (2, 3) with
			// size 4 x 5 gives Rectangle(2, 3, 4, 5). An empty list adds nothing.
			for (AreaData inactiveArea : inactiveAreas) {
				buildingModel.addInactiveSegment(new Rectangle(inactiveArea.getStartPosition().getX(), inactiveArea.getStartPosition().getY(), inactiveArea.getSize().getWidth(), inactiveArea.getSize().getHeight()));
			}
		}
	}

	@Data
	@NoArgsConstructor
	public static class ConsumableData extends DataPacketObject {
		ComponentID componentID;
		String uniqueID;
		String jobID;

		Array<PayloadDataObjects.ConsumableConsumeParam> params;
	}
}
