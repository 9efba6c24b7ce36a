/*
 * Carries a player's saved game state and related configuration in one HTTP packet, and converts
 * placed-device and building state between live models and serializable records. The outer packet
 * holds the UserData snapshot, ConfigData, CurrencyConfigData, per-language bundle overrides, a
 * failed flag and an error message, and it is sent as POST. BuildingDeviceData.importFrom reads
 * one engine component's model into the record, and export writes the record back onto a
 * NetworkItemModel. Both methods dispatch on the model's runtime type through independent
 * instanceof checks. BuildingData.export applies a saved building's placement, colours, floors and
 * inactive areas to a BuildingModel. UserData has hand-written equals, hashCode and toString over
 * its fields, and the other nested classes are Lombok data holders that nest inside one another.
 */
package com.dralevia.sandship.runtime.net.http.packets;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.metadatas.PrinterPattern;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.BaseRecipeDevice;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ElectricPowerBankModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.InputContainerModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.OutputContainerModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.PrinterModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.SubstanceCraftingDevice;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ThrowerDeviceModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.TrophyDeviceModel;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.UndergroundInputOutputType;
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceViewComponent;
import com.dralevia.sandship.runtime.enums.TrophyColor;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import com.dralevia.sandship.runtime.transport.SmartDeviceFilter;
import com.dralevia.sandship.runtime.transport.interfaces.SmartFilterable;
import com.dralevia.sandship.runtime.transport.interfaces.Thrower;
import com.dralevia.sandship.runtime.transport.interfaces.UndergroundPair;

import java.util.Arrays;

import lombok.Data;
import lombok.EqualsAndHashCode;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.enums.PuzzleBuildingCreationState;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketRequest;
import com.dralevia.sandship.runtime.net.http.packets.payloads.PayloadDataObjects;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleRequest;
import com.dralevia.sandship.runtime.net.throughput.ThroughputCalculationState;
import com.dralevia.sandship.runtime.transport.TransportNetworkThroughput;
import com.dralevia.sandship.runtime.utilities.globalcoord.GridPosition;
import java.util.Date;
import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;
import com.dralevia.sandship.runtime.components.modelcomponents.chests.Rarity;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import com.dralevia.sandship.runtime.components.metadatas.ColoredTileMetaData;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.BaseParam;
import com.dralevia.sandship.runtime.components.properties.Tags;
import com.dralevia.sandship.runtime.enums.ExternalComponentType;
import com.dralevia.sandship.runtime.enums.JobDoer;
import com.dralevia.sandship.runtime.internationalization.BackendSafeInternationalString;
import com.dralevia.sandship.runtime.internationalization.BundleData;
import com.dralevia.sandship.runtime.internationalization.Language;
import com.dralevia.sandship.runtime.job.JobType;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleDifficulty;

/**
 * Network packet for user game data; BuildingDeviceData holds the saved state of one placed
 * device.
 * HTTP packet type whose nested UserData holds the user's game state fields and decides when two
 * such snapshots count as equal.
 * Request/response packet for a user's game state; the state itself travels in the nested
 * UserData.
 * Holds the nested UserData class: a player's game state fields and their setters.
 */
public class UserGameDataPacket extends HttpPacket {

	/**
	 * Main payload, with a Lombok getter and setter. It has no initializer, so it is null on a
	 * fresh packet until a setter or deserializer assigns it.
	 */
	@Getter
	@Setter
	private UserData userData;
	/**
	 * Holds values such as batch size, storage limits and cooldowns in ConfigData. It has no
	 * initializer, so it is null until set.
	 */
	@Getter
	@Setter
	private ConfigData configData;
	/**
	 * Wraps the string-keyed exchange-rate map. Like the other object fields of this packet, it
	 * stays null until assigned.
	 */
	@Getter
	@Setter
	private CurrencyConfigData currencyConfigData;
	/**
	 * Replacement bundle data keyed by Language. It is null until set, and once set, a language
	 * with no key in the map has no entry to read.
	 */
	@Getter
	@Setter
	private ObjectMap<Language, BundleData> bundleOverride;
	/**
	 * A primitive boolean, so it reads false on a fresh packet until something sets it.
	 */
	@Getter
	@Setter
	private boolean failed;
	/**
	 * Null until set. Nothing in this class ties it to failed, so either one can be set without
	 * the other.
	 */
	@Getter
	@Setter
	private String errorMessage;

	/**
	 * Returns the same constant for every UserGameDataPacket, whatever its fields hold. A subclass
	 * could still override it, since neither the class nor the method is final.
	 */
	@Override
	public String getHttpMethod() {
		return "POST";
	}

	/**
	 * Equality and hashing cover only the fields declared here, because callSuper = false skips
	 * DataPacketObject. Lombok compares the byte[] patternEncoding by content with Arrays.equals,
	 * so two records holding equal pattern bytes in different array instances are equal.
	 */
	@EqualsAndHashCode(callSuper = false)
	@Data
	public static class BuildingDeviceData extends DataPacketObject {
		// relevant data to keep coming in
		private ComponentID engineComponent;
		private int level;
		/**
		 * importFrom copies this from the model. export writes it back first, before any
		 * type-specific setting.
		 */
		private Orientation orientation;
		/**
		 * Created eagerly so importFrom can fill it through setFrom without a null check. export
		 * reads its x and y, so it must be non-null whenever export runs.
		 */
		private Position position = new Position();

		// IO device specifics
		private ComponentID ioDeviceComponentECID; // input or output container ID
		/**
		 * Material id for substance crafting devices. It is kept apart from ioDeviceComponentECID,
		 * so a model that is both an IO container and a SubstanceCraftingDevice keeps two separate
		 * ids.
		 */
		private ComponentID substanceDeviceECID;

		// Inputs outputs ( underground belts )
		private UndergroundInputOutputType undergroundBeltType;
		/**
		 * Relative target read from a ThrowerDeviceModel during import. It starts as an empty
		 * Position so import can write into it with set, and export skips aiming when this field
		 * is null.
		 */
		private Position throwerDeviceTargetPosition = new Position();
		/**
		 * export restores the partner location only when this is true. When it is false,
		 * positionOfOtherLinkedDevice is ignored even if importFrom filled it.
		 */
		private boolean undergroundBeltLinkedState;
		/**
		 * importFrom replaces this with a new Position for every UndergroundPair, linked or not,
		 * and for other models it stays null. export reads it only when undergroundBeltLinkedState
		 * is true.
		 */
		private Position positionOfOtherLinkedDevice;
		private Position positionOfThrowerDeviceTarget;

		// Active recipe
		private ComponentID activeRecipeId;

		// Printer
		private byte[] patternEncoding;

		// Power Bank
		private boolean isPowerBankInput;

		// Smart filter
		private SmartDeviceFilter deviceRequirements;

		// Trophy devices
		private TrophyColor activeTrophyColor;



		/**
		 * Each of x, y and combinedMask is one signed byte, so values range from -128 to 127. A
		 * coordinate such as 200 cannot be held as is, since (byte) 200 is -56.
		 */
		@Data
		public static class NodeModifierData extends DataPacketObject {
			private byte x;
			private byte y;
			byte combinedMask;

		}

		/**
		 * This method exports this data packet object into the given network item model
		 *
		 * @param networkItemModel the model that receives this object's data
		 */
		public void export (NetworkItemModel networkItemModel) {
			// Writes this record onto an existing model. Orientation and position are applied
			// before any type check, so even a model that matches none of the branches below gets
			// its placement restored.
			networkItemModel.setOrientation(orientation);
			// Writes the coordinates into the model's own Position object instead of handing over
			// this record's instance.
			networkItemModel.getPosition().set(position.getX(), position.getY());

			// These are separate ifs, not else-ifs, so a model of several of these types receives
			// every matching setting. For example, a model that is both an output and an input
			// container gets ioDeviceComponentECID through both setters.
			if (networkItemModel instanceof OutputContainerModel) {
				((OutputContainerModel)networkItemModel).setMaterialComponentECID(ioDeviceComponentECID);
			}

			if (networkItemModel instanceof InputContainerModel) {
				((InputContainerModel)networkItemModel).setMaterialComponentId(ioDeviceComponentECID);
			}

			// Uses substanceDeviceECID, the slot that importFrom fills for a
			// SubstanceCraftingDevice, not the IO container id.
			if (networkItemModel instanceof SubstanceCraftingDevice) {
				((SubstanceCraftingDevice)networkItemModel).setMaterialComponentId(substanceDeviceECID);
			}

			// The role and the linked flag are restored even for an unlinked pair, so an unlinked
			// pair still gets its input or output type back.
			if (networkItemModel instanceof UndergroundPair) {
				UndergroundPair undergroundPair = (UndergroundPair)networkItemModel;
				undergroundPair.setUndergroundInputOutputType(undergroundBeltType);
				undergroundPair.setLinked(undergroundBeltLinkedState);

				// Set and restore other linked device
				if (undergroundBeltLinkedState) {
					// The (int) casts drop any fractional part of the stored coordinates before
					// they reach setLocationOfOtherPair. This step needs
					// positionOfOtherLinkedDevice to be non-null, and importFrom always fills it
					// for pair models.
					undergroundPair.setLocationOfOtherPair((int)positionOfOtherLinkedDevice.getX(), (int)positionOfOtherLinkedDevice.getY());
				}
			}

			if (networkItemModel instanceof Thrower) {
				// Builds a fresh Position from the saved target, so the model never holds this
				// record's throwerDeviceTargetPosition instance. A null saved target yields null,
				// and aiming is then skipped.
				Position targetPoint = throwerDeviceTargetPosition != null ? new Position(throwerDeviceTargetPosition.getX(), throwerDeviceTargetPosition.getY()) : null;
				if (targetPoint != null) {
					((ThrowerDeviceModel)networkItemModel).targetTo(targetPoint);
				}
			}

			// On a record that never imported a recipe device, activeRecipeId is null, and that
			// null is passed on to setActiveRecipe as is.
			if (networkItemModel instanceof BaseRecipeDevice) {
				((BaseRecipeDevice)networkItemModel).setActiveRecipe(activeRecipeId);
			}

			// Decodes into the model's existing pattern object. The bytes come from this record's
			// own array, which importFrom made as a copy, not from the source pattern's array.
			if (networkItemModel instanceof PrinterModel) {
				((PrinterModel)networkItemModel).getPattern().decodeFromPatternEncoding(patternEncoding);
			}

			// isPowerBankInput defaults to false, so a record never imported from a power bank
			// calls setInput(false).
			if (networkItemModel instanceof ElectricPowerBankModel) {
				((ElectricPowerBankModel)networkItemModel).setInput(isPowerBankInput);
			}

			// Hands over the stored filter object itself. importFrom takes it from the source
			// model the same way, so no copy is made anywhere in this class.
			if (networkItemModel instanceof SmartFilterable) {
				((SmartFilterable)networkItemModel).setDeviceFilter(deviceRequirements);
			}

			// A record not imported from a trophy device holds a null colour, and that null is
			// passed through.
			if (networkItemModel instanceof TrophyDeviceModel) {
				((TrophyDeviceModel)networkItemModel).setActiveTrophyColor(activeTrophyColor);
			}
		}

		/**
		 * This method will extract and fill this data packet object with given engine component's network item model info
		 */
		public void importFrom(EngineComponent<? extends NetworkItemModel, ? extends DeviceViewComponent> engineComponent) {
			// Fills this record from a live engine component. The component's id is recorded
			// before the model is read, so the record names its source even when the model matches
			// no branch below.
			this.engineComponent = engineComponent.getComponentID();
			// Every check below works from this single model reference, read directly from the
			// component's modelComponent field.
			NetworkItemModel networkItemModel = engineComponent.modelComponent;
			orientation = networkItemModel.getOrientation();
			// Copies into this record's own Position object through setFrom, so the record does
			// not hold the model's Position instance.
			position.setFrom(networkItemModel.getPosition());

			if (networkItemModel instanceof OutputContainerModel) {
				ioDeviceComponentECID = ((OutputContainerModel)networkItemModel).getMaterialComponentECID();
			}

			// Runs after the output-container check, so for a model that is both, the input
			// container's id overwrites the output id in ioDeviceComponentECID.
			if (networkItemModel instanceof InputContainerModel) {
				ioDeviceComponentECID = ((InputContainerModel)networkItemModel).getMaterialComponentId();
			}

			if (networkItemModel instanceof SubstanceCraftingDevice) {
				substanceDeviceECID = ((SubstanceCraftingDevice)networkItemModel).getMaterialComponentId();
			}

			// All three underground fields are read together, and a new Position is built on each
			// import, so an earlier import's partner location is never reused.
			if (networkItemModel instanceof UndergroundPair) {
				UndergroundPair undergroundPair = (UndergroundPair)networkItemModel;
				undergroundBeltType = undergroundPair.getUndergroundInputOutputType();
				undergroundBeltLinkedState = undergroundPair.isLinked();
				positionOfOtherLinkedDevice = new Position();
				positionOfOtherLinkedDevice.setFrom(undergroundPair.getLocationOfOtherPair());
			}

			// Read through getActiveRecipeID and written back by export through setActiveRecipe.
			if (networkItemModel instanceof BaseRecipeDevice) {
				activeRecipeId = ((BaseRecipeDevice)networkItemModel).getActiveRecipeID();
			}

			if (networkItemModel instanceof PrinterModel) {
				// Reaches the pattern through engineComponent.modelComponent again, which is the
				// same object as networkItemModel.
				PrinterPattern printerPattern = ((PrinterModel)(engineComponent.modelComponent)).getPattern();
				// Must run before getPatternEncoding, so the bytes fetched on the next line are
				// produced from the pattern as it is at this moment.
				printerPattern.encodeIntoPatternEncoding();
				byte[] patternEncoding = printerPattern.getPatternEncoding();
				// Arrays.copyOf gives this record its own array of the same length, so a 16-byte
				// encoding becomes a separate 16-byte array, and re-encoding the pattern later
				// does not change what the record holds. getPatternEncoding must return a non-null
				// array here, because its length is read.
				this.patternEncoding = Arrays.copyOf(patternEncoding, patternEncoding.length);
			}

			if (networkItemModel instanceof ElectricPowerBankModel) {
				isPowerBankInput = ((ElectricPowerBankModel)networkItemModel).isInput();
			}

			// Stores the filter reference exactly as the model returns it. export later hands this
			// same object to the target model.
			if (networkItemModel instanceof SmartFilterable) {
				deviceRequirements = ((SmartFilterable)networkItemModel).getDeviceFilter();
			}

			if (networkItemModel instanceof TrophyDeviceModel) {
				activeTrophyColor = ((TrophyDeviceModel)networkItemModel).getActiveTrophyColor();
			}

			// Tests ThrowerDeviceModel rather than the Thrower interface that export checks, and
			// runs last. It writes into the existing throwerDeviceTargetPosition object, so that
			// field must be non-null when importFrom runs.
			if (networkItemModel instanceof ThrowerDeviceModel) {
				// Copies only the x and y of the relative target, calling
				// getRelativeTargetPosition once for each coordinate.
				throwerDeviceTargetPosition.set(((ThrowerDeviceModel)networkItemModel).getRelativeTargetPosition().getX(), ((ThrowerDeviceModel)networkItemModel).getRelativeTargetPosition().getY());
			}
		}
	}

	/**
	 * Holder for a player's saved game state.
	 * Collection fields either start as empty containers or start as null. Code that reads the
	 * null-initialised ones must check for null before iterating. equals treats null and empty as
	 * different, so a UserData whose unlockedBuildings is null never equals one holding an empty
	 * Array.
	 * Snapshot of one player's progress. Several collections start empty and several start null,
	 * so readers must handle both until a setter or deserializer fills them.
	 * Plain state holder for one player's game data. It has no logic beyond setters, so whoever
	 * fills it must keep any relation between its fields.
	 * Collections come in two groups. Some start as empty instances and some stay null until
	 * assigned. Null until assigned: unlockedBuildings, finishedResearches, triggeredTriggers,
	 * activatedTriggers, completedEpisodes, activeContracts, the two contractSlot maps,
	 * activeSlots, unlockedMaterials, the puzzle id arrays, createdBlueprints and the three
	 * building arrays. Readers must null-check these. Every getter returns the field itself, so
	 * mutating a returned Array or ObjectMap changes this object.
	 * This class has no Lombok annotations, so its fields are reachable only through the getters
	 * written here. The two resource maps are read only via getCoins and getSubstance.
	 */
	public static class UserData extends DataPacketObject {

		/* episodes data */
		private ComponentID currentEpisode;

		/* placed recipe device count */
		private int placedRecipeDeviceCount;

		/* episodes completed */
		private Array<ComponentID> completedEpisodes;

		/* model progress */
		private ComponentID currentCampID;

		/**
		 * Compared like every boolean in this class: equals uses !=, and hashCode adds 79 for true
		 * and 97 for false.
		 */
		private boolean introWatched;
		private boolean pushNotificationsDisabled;

		private boolean engineDamaged;
		private boolean shipDamaged;

		/* player meta progress */
		private int coinLimit;
		/**
		 * Plain int counters such as this one enter hashCode directly. For example, crystals = 250
		 * adds 250 after the running result has been multiplied by 59.
		 */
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
		/**
		 * Spend totals are ints, so no total above 2,147,483,647 can be held. The setters store
		 * whatever int they are given.
		 */
		private int crystalsSpend;
		private int coinsSpend;

		private int contractCount;
		private int contractVans;
		private int freeContractVans;

		private int sessionCount;
		private int questCount;

		/**
		 * hashCode folds a long as (int)(v ^ (v >>> 32)). For v = 4,294,967,301 (2^32 + 5) this
		 * gives (int)(2^32 + 4) = 4, so the high half still affects the hash.
		 */
		private long planetUnixTime;

		/**
		 * A long compared with != in equals. planetCurrentDayTime below is a float and is compared
		 * with Float.compare instead.
		 */
		private long planetDayDurationMillis;
		/**
		 * Compared with Float.compare, so 0.0f and -0.0f differ and NaN equals NaN. This matches
		 * the floatToIntBits term in hashCode.
		 */
		private float planetCurrentDayTime;

		private boolean freeConsumerAwarded;

		/**
		 * Compared with GridPosition.equals and hashed with its hashCode. A null position is a
		 * value of its own, matching only null and hashing to 43.
		 */
		private GridPosition playerPosition;

		/**
		 * Inside ObjectMap.equals the boxed Integer values are compared with Integer.equals, so 5
		 * matches 5 even when the two are different boxed objects.
		 */
		private ObjectMap<Integer, Integer> contractSlotRemainingAmounts;

		/**
		 * Unlike contractSlotMultipliers, these two maps have no initializer and stay null until
		 * their setters run, so readers must check for null first.
         * The total and remaining maps are separate. A key present in one need not be present in
         * the other, so check each lookup for null on its own.
		 */
		private ObjectMap<Integer, Integer> contractSlotTotalAmounts;

		/**
		 * Keys are boxed Integers, which hash and compare by value, so lookups with an autoboxed
		 * int find the entry. This map and the slot maps below start null.
         * Contract data, slot totals, remaining amounts and multipliers are all keyed by boxed
         * Integer slot ids. Nothing in this class keeps their key sets in step.
		 */
		private ObjectMap<Integer, ContractData> activeContracts;
		// Activated triggers
		private Array<ComponentID> activatedTriggers;

		/**
		 * Compared with String.equals, so any difference in case or whitespace makes two snapshots
		 * unequal.
		 */
		private String badge;

		private ShipStatesData shipStatesData;

		private CampStateData campStateData;

		private Array<BuildingData> buildings;
		private Array<BuildingData> campBuildings;
		/**
		 * Each BlueprintData is matched only on its own five fields, so blueprints that differ
		 * only in inherited size or devices count as equal inside this array.
		 */
		private Array<BlueprintData> createdBlueprints;

		/**
		 * ResearchData elements match on researchID and closed, in array order.
		 */
		private Array<ResearchData> finishedResearches;
		/**
		 * Boxed Integer slot ids. Array.equals matches them with Integer.equals, position by
		 * position.
		 */
		private Array<Integer> activeSlots;

		/**
		 * Compared with Float.compare and hashed with floatToIntBits. For example, a rating of
		 * 1.0f contributes 1,065,353,216.
		 */
		private float puzzleRating;
		/**
		 * Holds the same type as activeEditingPuzzle, but the two fields are independent and may
		 * refer to the same object or to different ones.
		 */
		private PuzzleRequest.PuzzleData currentPuzzle;

		private boolean puzzleOpened;

		private Array<String> completedPuzzleIds;

		private Array<String> likedPuzzleIds;
		private Array<String> claimedPuzzleIds;

		/**
		 * Puzzle id lists are plain string arrays whose order counts in equals, so the same ids in
		 * another order make two snapshots unequal.
		 */
		private Array<String> createdPuzzleIds;
		private boolean notReachMaxLevel;

		private boolean completedTransformTutorial;

		private boolean blueprintsUnlocked;

		private boolean seenUnderwellUpdate;
		private long lastSimulationTime;

		// total gameplay time in milliseconds
		/**
		 * As a float this holds exact whole milliseconds only up to 2^24 = 16,777,216 (about 4.7
		 * hours). Past that, neighbouring values are at least 2 apart, so small additions can
		 * round away.
         * This total is a float. Above 2^24 = 16,777,216 ms (about 4.7 hours) a float can no
         * longer hold every whole millisecond, so adding small increments to a large total can
         * round them away.
		 */
		private float gameplayMilliseconds;

		// purchased items
		private Array<MarketRequest.PurchasedItemData> purchaseItems;

		/**
		 * An enum, so its equals is identity. A null state hashes to 43 and matches only another
		 * null.
		 */
		private PuzzleBuildingCreationState puzzleBuildingCreationState;

		/**
		 * Each tutorial keeps a completed flag and a stage int. equals checks both, so the same
		 * stage with a different flag still makes two snapshots differ.
		 */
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

		/**
		 * Created here, so this map is non-null right after construction and can take put calls
		 * without a null check.
         * Initialized empty so callers can read or add entries without a null check. The setters
         * can still replace this with null.
		 * These collection fields start as empty containers, so a fresh instance holds no entries
		 * rather than nulls. A setter can still replace one with null, which undoes that.
		 */
        private ObjectMap<ComponentID, Integer> materialWarehouseLevelMap = new ObjectMap<>();

		/**
		 * Values are boxed Floats, which ObjectMap.equals compares with Float.equals. So 0.0f and
		 * -0.0f under the same key make two maps unequal, while NaN under the same key matches
		 * NaN.
         * Values are boxed. ObjectMap.get returns null for an absent ComponentID, and unboxing
         * that null into a float throws NullPointerException. The same holds for the Integer maps
         * in this class.
		 */
        private ObjectMap<ComponentID, Float> resources = new ObjectMap<>();

        /**
         * A second resource map. getCoins reads COINS from it only for WarehouseType.PERMANENT,
         * and getSubstance never reads it.
         */
        private ObjectMap<ComponentID, Float> permanentResources = new ObjectMap<>();

        /**
         * Counts per ComponentID. ObjectMap.equals compares entries by key, so insertion order
         * does not affect equality.
         */
        private ObjectMap<ComponentID, Integer> storedDevices = new ObjectMap<>();

        private ObjectMap<ComponentID, Integer> trophies = new ObjectMap<>();

        /**
         * JobData equality includes the remaining time, so two snapshots that differ only in one
         * job's jobTimeRemainingMillis are unequal.
         */
        private Array<JobData> jobs = new Array<>();

        private ObjectMap<ComponentID, Integer> devices = new ObjectMap<>();
		/**
		 * Each key maps to its own Array, and those inner Arrays are compared index by index. The
		 * same recipes listed in a different order make two maps unequal.
         * Each key maps to its own Array. get on a key with no entry returns null, not an empty
         * Array, and mutating a returned inner Array changes this object.
		 */
        private ObjectMap<ComponentID, Array<ComponentID>> unlockedRecipes = new ObjectMap<>();

        /**
         * Order-sensitive list. Adding an id that is already present stores a duplicate, because
         * Array does not reject repeats.
         */
        private Array<ComponentID> craftedMaterials = new Array<>();

        private Array<ComponentID> bookMarkedItems = new Array<>();

        private Array<ComponentID> lockedWarehouseItems = new Array<>();

        /**
         * QuestData holds a map of SubQuestData, so equality here reaches down to each sub-quest's
         * progress values.
         */
        private Array<QuestData> quests = new Array<>();
        private Array<ComponentID> claimedQuests = new Array<>();

        /**
         * TriggerData elements match only when id, triggeredCount and completed all match.
         */
        private Array<TriggerData> triggeredTriggers;

        private Array<ComponentID> unlockedMaterials;

        private Array<ComponentID> visitedCamps = new Array<>();

		/**
		 * A two-level map whose inner Float values are compared with Float.equals during equals,
		 * with the same 0.0f versus -0.0f and NaN rules as resources.
         * Nested maps of chest id to rarity to float. The inner maps are shared by reference like
         * every other collection here.
         * The outer key is a chest ComponentID and the inner map holds one float per Rarity.
         * Nothing here requires the inner values to sum to any fixed total. Both maps start empty,
         * and get on an unknown chest returns null.
		 */
        private ObjectMap<ComponentID, ObjectMap<Rarity, Float>> chestIDRarityMapForDataSticks = new ObjectMap<>();

        private ObjectMap<ComponentID, ObjectMap<Rarity, Float>> chestIDRarityMapForCollectibles = new ObjectMap<>();

        /**
         * Each batch is compared by its messages array, in order.
         */
        private Array<TowerMessageBatchData> messageBatchData = new Array<>();

        /**
         * ConsumableData equality covers componentID, uniqueID, jobID and params, so two entries
         * with the same uniqueID but different params are unequal.
         */
        private Array<ConsumableData> unconsumedConsumables = new Array<>();

        private Array<ConsumableData> ongoingConsumables = new Array<>();
        private Array<ConsumableData> completedConsumables = new Array<>();
		/**
		 * Starts empty rather than null, unlike the other slot maps above, so equals can see an
		 * empty map here and null there on the same object.
         * Keyed by the same Integer slot ids as the contract maps above. It starts empty, not
         * null.
		 */
        private ObjectMap<Integer, Float> contractSlotMultipliers = new ObjectMap<>();

        /**
         * Integer seeds kept in insertion order. Duplicates are kept too.
         */
        private Array<Integer> publicSeeds = new Array<>();

        /**
         * addTypedComponent appends here, so this array must be non-null whenever that method is
         * called.
         */
        private Array<TypedComponentLatestConfigData> typedComponentsLatestConfigDataArray = new Array<>();

        /**
         * Each entry holds two mutable Date objects, and equality compares them by millisecond
         * value through Date.equals.
         */
        private Array<ItemWithCoolDownData> craftedConsumablesInCoolDown = new Array<>();

        private Array<String> activeWorldEvents = new Array<>();

        /**
         * Starts null, not empty; check for null before reading.
		 * Starts null, unlike the eagerly created collections around it, so it must be
		 * null-checked before use.
         * Left null until assigned. Null here is different from an empty array, both for readers
         * and for hashCode.
         */
        private Array<ComponentID> unlockedBuildings;

        /**
         * Its BuildingData entries compare by content, like those in buildings.
         */
        private Array<BuildingData> warehouseBuildings;

        private Array<Integer> doubleRewardSlotIds = new Array<>();

        /**
         * Matched with String.equals. A null id equals only another null id.
         */
        private String userDbId;
        private String username;
        private int workers;
        private int substanceLimit;
        private int substancePerSecond;
        private int tutorialStage;
        private int transformTutorialStage;
        /**
         * A float total compared with Float.compare. A float keeps about seven significant digits,
         * so near 100,000.0 the gap between neighbouring values is 0.0078125.
         */
        private float totalSpentMoney;
        private long unixTimeOfLastPuzzleSubmissionMS;
        private int yikPoints;
        private int unclaimedYikPoints;
        private Array<String> unlikedPuzzleIds;
        private Array<String> skippedPuzzleIds;

        private boolean updatedToNewVersion;

	/**
	 * Compares each field this class declares, cheap primitive checks first, so most mismatches
	 * return before any collection is walked. super.equals is never called, so DataPacketObject
	 * state plays no part.
	 */
	@Override
	public boolean equals ( final Object o ) {
		// The same reference is equal at once, skipping every field check.
		if ( o == this ) return true;
		// Also rejects null, because instanceof is false for null.
		if ( !(o instanceof UserData) ) return false;
		final UserData other = (UserData) o;
		// Calls canEqual on the other object, so a subclass that overrides canEqual can refuse
		// equality, and a.equals(b) and b.equals(a) then agree.
		if ( !other.canEqual( (Object) this ) ) return false;
		// Primitive ints and booleans are compared with !=, and the first difference returns
		// false.
		if ( this.getLevel() != other.getLevel() ) return false;
		if ( this.getExperience() != other.getExperience() ) return false;
		if ( this.getShipLevel() != other.getShipLevel() ) return false;
		if ( this.getCrystals() != other.getCrystals() ) return false;
		if ( this.getUnclaimedYikPoints() != other.getUnclaimedYikPoints() ) return false;
		if ( this.getYikPoints() != other.getYikPoints() ) return false;
		if ( this.getCoinLimit() != other.getCoinLimit() ) return false;
		if ( this.getSubstanceLimit() != other.getSubstanceLimit() ) return false;
		if ( this.getElectricityLimit() != other.getElectricityLimit() ) return false;
		if ( this.getWorkers() != other.getWorkers() ) return false;
		if ( this.getScientists() != other.getScientists() ) return false;
		if ( this.getContractVans() != other.getContractVans() ) return false;
		if ( this.getFreeWorkers() != other.getFreeWorkers() ) return false;
		if ( this.getFreeScientists() != other.getFreeScientists() ) return false;
		if ( this.getFreeContractVans() != other.getFreeContractVans() ) return false;
		if ( this.isCompletedTutorial() != other.isCompletedTutorial() ) return false;
		if ( this.isPuzzleTutorialCompleted() != other.isPuzzleTutorialCompleted() ) return false;
		if ( this.isCraftingTutorialCompleted() != other.isCraftingTutorialCompleted() ) return false;
		if ( this.isCompletedTransformTutorial() != other.isCompletedTransformTutorial() ) return false;
		if ( this.isExtruderTutorialCompleted() != other.isExtruderTutorialCompleted() ) return false;
		if ( this.isShaperTutorialCompleted() != other.isShaperTutorialCompleted() ) return false;
		if ( this.isIntroWatched() != other.isIntroWatched() ) return false;
		if ( this.getUnixTimeOfLastPuzzleSubmissionMS() != other.getUnixTimeOfLastPuzzleSubmissionMS() ) return false;
		if ( this.getTutorialStage() != other.getTutorialStage() ) return false;
		if ( this.getTransformTutorialStage() != other.getTransformTutorialStage() ) return false;
		if ( this.getCraftingTutorialStage() != other.getCraftingTutorialStage() ) return false;
		if ( this.getExtruderTutorialStage() != other.getExtruderTutorialStage() ) return false;
		if ( this.getShaperTutorialStage() != other.getShaperTutorialStage() ) return false;
		if ( this.getDeviceStorageLimit() != other.getDeviceStorageLimit() ) return false;
		if ( this.getSubstancePerSecond() != other.getSubstancePerSecond() ) return false;
		if ( this.isCanStartNextEpisode() != other.isCanStartNextEpisode() ) return false;
		if ( this.getContractCount() != other.getContractCount() ) return false;
		if ( this.getQuestCount() != other.getQuestCount() ) return false;
		// Floats go through Float.compare instead of !=, so NaN equals NaN and 0.0f differs from
		// -0.0f. This keeps equals consistent with the floatToIntBits terms in hashCode.
		if ( Float.compare( this.getGameplayMilliseconds(), other.getGameplayMilliseconds() ) != 0 ) return false;
		if ( this.getCrystalsSpend() != other.getCrystalsSpend() ) return false;
		if ( this.getCoinsSpend() != other.getCoinsSpend() ) return false;
		// Longs are compared with != on all 64 bits.
		if ( this.getPlanetUnixTime() != other.getPlanetUnixTime() ) return false;
		if ( Float.compare( this.getPlanetCurrentDayTime(), other.getPlanetCurrentDayTime() ) != 0 ) return false;
		if ( this.getPlanetDayDurationMillis() != other.getPlanetDayDurationMillis() ) return false;
		if ( this.isShipDamaged() != other.isShipDamaged() ) return false;
		if ( this.isEngineDamaged() != other.isEngineDamaged() ) return false;
		if ( this.isPuzzleOpened() != other.isPuzzleOpened() ) return false;
		if ( this.isBlueprintsUnlocked() != other.isBlueprintsUnlocked() ) return false;
		if ( this.getLevelCap() != other.getLevelCap() ) return false;
		if ( this.isNotReachMaxLevel() != other.isNotReachMaxLevel() ) return false;
		// Later primitive checks follow the same rule. Where a check sits in the chain only
		// changes how early a mismatch returns, not the result.
		if( this.getSessionCount() != other.getSessionCount()) return false;
		if( Float.compare(this.getTotalSpentMoney(), other.getTotalSpentMoney())!= 0) return false;
		if( this.isFreeConsumerAwarded() != other.isFreeConsumerAwarded()) return false;
		if( Float.compare(this.getPuzzleRating(), other.getPuzzleRating()) != 0) return false;
		if( this.isUpdatedToNewVersion() != other.isUpdatedToNewVersion()) return false;
		if( this.isPushNotificationsDisabled() != other.isPushNotificationsDisabled()) return false;
		if( this.getLastSimulationTime() != other.getLastSimulationTime()) return false;
		if( this.isSeenUnderwellUpdate() != other.isSeenUnderwellUpdate()) return false;
		if( this.getPlacedRecipeDeviceCount() != other.getPlacedRecipeDeviceCount()) return false;
		// From here on, object fields use one null-safe pattern: both null is a match, one null is
		// a mismatch, and otherwise the field's own equals decides.
		final Object this$userDbId = this.getUserDbId();
		final Object other$userDbId = other.getUserDbId();
		if ( this$userDbId == null ? other$userDbId != null : !this$userDbId.equals( other$userDbId ) ) return false;
		final Object this$username = this.getUsername();
		final Object other$username = other.getUsername();
		if ( this$username == null ? other$username != null : !this$username.equals( other$username ) ) return false;
		final Object this$badge = this.getBadge();
		final Object other$badge = other.getBadge();
		if ( this$badge == null ? other$badge != null : !this$badge.equals( other$badge ) ) return false;
		final Object this$materialWarehouseLevelMap = this.getMaterialWarehouseLevelMap();
		final Object other$materialWarehouseLevelMap = other.getMaterialWarehouseLevelMap();
		// libGDX ObjectMap.equals compares the sizes and each key's value, not the insertion
		// order.
		if ( this$materialWarehouseLevelMap == null ? other$materialWarehouseLevelMap != null : !this$materialWarehouseLevelMap.equals( other$materialWarehouseLevelMap ) )
			return false;
		final Object this$unlockedBuildings = this.getUnlockedBuildings();
		final Object other$unlockedBuildings = other.getUnlockedBuildings();
		// libGDX Array.equals checks elements index by index, so order counts for every Array
		// field compared below.
		if ( this$unlockedBuildings == null ? other$unlockedBuildings != null : !this$unlockedBuildings.equals( other$unlockedBuildings ) )
			return false;
		final Object this$finishedResearches = this.getFinishedResearches();
		final Object other$finishedResearches = other.getFinishedResearches();
		if ( this$finishedResearches == null ? other$finishedResearches != null : !this$finishedResearches.equals( other$finishedResearches ) )
			return false;
		final Object this$resources = this.getResources();
		final Object other$resources = other.getResources();
		if ( this$resources == null ? other$resources != null : !this$resources.equals( other$resources ) ) return false;
		final Object this$permanentResources = this.getPermanentResources();
		final Object other$permanentResources = other.getPermanentResources();
		if ( this$permanentResources == null ? other$permanentResources != null : !this$permanentResources.equals( other$permanentResources ) )
			return false;
		final Object this$storedDevices = this.getStoredDevices();
		final Object other$storedDevices = other.getStoredDevices();
		if ( this$storedDevices == null ? other$storedDevices != null : !this$storedDevices.equals( other$storedDevices ) )
			return false;
		final Object this$trophies = this.getTrophies();
		final Object other$trophies = other.getTrophies();
		if ( this$trophies == null ? other$trophies != null : !this$trophies.equals( other$trophies ) ) return false;
		final Object this$jobs = this.getJobs();
		final Object other$jobs = other.getJobs();
		// JobData elements are compared by value through their Lombok equals, not by reference.
		if ( this$jobs == null ? other$jobs != null : !this$jobs.equals( other$jobs ) ) return false;
		final Object this$devices = this.getDevices();
		final Object other$devices = other.getDevices();
		if ( this$devices == null ? other$devices != null : !this$devices.equals( other$devices ) ) return false;
		final Object this$unlockedRecipes = this.getUnlockedRecipes();
		final Object other$unlockedRecipes = other.getUnlockedRecipes();
		if ( this$unlockedRecipes == null ? other$unlockedRecipes != null : !this$unlockedRecipes.equals( other$unlockedRecipes ) )
			return false;
		final Object this$unlockedMaterials = this.getUnlockedMaterials();
		final Object other$unlockedMaterials = other.getUnlockedMaterials();
		if ( this$unlockedMaterials == null ? other$unlockedMaterials != null : !this$unlockedMaterials.equals( other$unlockedMaterials ) )
			return false;
		final Object this$triggeredTriggers = this.getTriggeredTriggers();
		final Object other$triggeredTriggers = other.getTriggeredTriggers();
		if ( this$triggeredTriggers == null ? other$triggeredTriggers != null : !this$triggeredTriggers.equals( other$triggeredTriggers ) )
			return false;
		final Object this$activatedTriggers = this.getActivatedTriggers();
		final Object other$activatedTriggers = other.getActivatedTriggers();
		if ( this$activatedTriggers == null ? other$activatedTriggers != null : !this$activatedTriggers.equals( other$activatedTriggers ) )
			return false;
		final Object this$completedEpisodes = this.getCompletedEpisodes();
		final Object other$completedEpisodes = other.getCompletedEpisodes();
		if ( this$completedEpisodes == null ? other$completedEpisodes != null : !this$completedEpisodes.equals( other$completedEpisodes ) )
			return false;
		final Object this$warehouseBuildings = this.getWarehouseBuildings();
		final Object other$warehouseBuildings = other.getWarehouseBuildings();
		if ( this$warehouseBuildings == null ? other$warehouseBuildings != null : !this$warehouseBuildings.equals( other$warehouseBuildings ) )
			return false;
		final Object this$buildings = this.getBuildings();
		final Object other$buildings = other.getBuildings();
		// buildings, campBuildings and warehouseBuildings are compared separately, so moving the
		// same BuildingData from one list to another makes the snapshots unequal.
		if ( this$buildings == null ? other$buildings != null : !this$buildings.equals( other$buildings ) ) return false;
		final Object this$campBuildings = this.getCampBuildings();
		final Object other$campBuildings = other.getCampBuildings();
		if ( this$campBuildings == null ? other$campBuildings != null : !this$campBuildings.equals( other$campBuildings ) )
			return false;
		final Object this$currentEpisode = this.getCurrentEpisode();
		final Object other$currentEpisode = other.getCurrentEpisode();
		if ( this$currentEpisode == null ? other$currentEpisode != null : !this$currentEpisode.equals( other$currentEpisode ) )
			return false;
		final Object this$activeContracts = this.getActiveContracts();
		final Object other$activeContracts = other.getActiveContracts();
		if ( this$activeContracts == null ? other$activeContracts != null : !this$activeContracts.equals( other$activeContracts ) )
			return false;
		final Object this$contractSlotTotalAmounts = this.getContractSlotTotalAmounts();
		final Object other$contractSlotTotalAmounts = other.getContractSlotTotalAmounts();
		if ( this$contractSlotTotalAmounts == null ? other$contractSlotTotalAmounts != null : !this$contractSlotTotalAmounts.equals( other$contractSlotTotalAmounts ) )
			return false;
		final Object this$contractSlotRemainingAmounts = this.getContractSlotRemainingAmounts();
		final Object other$contractSlotRemainingAmounts = other.getContractSlotRemainingAmounts();
		if ( this$contractSlotRemainingAmounts == null ? other$contractSlotRemainingAmounts != null : !this$contractSlotRemainingAmounts.equals( other$contractSlotRemainingAmounts ) )
			return false;
		final Object this$activeSlots = this.getActiveSlots();
		final Object other$activeSlots = other.getActiveSlots();
		if ( this$activeSlots == null ? other$activeSlots != null : !this$activeSlots.equals( other$activeSlots ) )
			return false;
		final Object this$craftedMaterials = this.getCraftedMaterials();
		final Object other$craftedMaterials = other.getCraftedMaterials();
		if ( this$craftedMaterials == null ? other$craftedMaterials != null : !this$craftedMaterials.equals( other$craftedMaterials ) )
			return false;
		final Object this$bookMarkedItems = this.getBookMarkedItems();
		final Object other$bookMarkedItems = other.getBookMarkedItems();
		if ( this$bookMarkedItems == null ? other$bookMarkedItems != null : !this$bookMarkedItems.equals( other$bookMarkedItems ) )
			return false;
		final Object this$lockedWarehouseItems = this.getLockedWarehouseItems();
		final Object other$lockedWarehouseItems = other.getLockedWarehouseItems();
		if ( this$lockedWarehouseItems == null ? other$lockedWarehouseItems != null : !this$lockedWarehouseItems.equals( other$lockedWarehouseItems ) )
			return false;
		final Object this$quests = this.getQuests();
		final Object other$quests = other.getQuests();
		if ( this$quests == null ? other$quests != null : !this$quests.equals( other$quests ) ) return false;
		final Object this$claimedQuests = this.getClaimedQuests();
		final Object other$claimedQuests = other.getClaimedQuests();
		if ( this$claimedQuests == null ? other$claimedQuests != null : !this$claimedQuests.equals( other$claimedQuests ) )
			return false;
		final Object this$currentCampID = this.getCurrentCampID();
		final Object other$currentCampID = other.getCurrentCampID();
		if ( this$currentCampID == null ? other$currentCampID != null : !this$currentCampID.equals( other$currentCampID ) )
			return false;
		final Object this$campStateData = this.getCampStateData();
		final Object other$campStateData = other.getCampStateData();
		// Compared by content through CampStateData's @Data equals, not by reference.
		if ( this$campStateData == null ? other$campStateData != null : !this$campStateData.equals( other$campStateData ) )
			return false;
		final Object this$completedPuzzleIds = this.getCompletedPuzzleIds();
		final Object other$completedPuzzleIds = other.getCompletedPuzzleIds();
		if ( this$completedPuzzleIds == null ? other$completedPuzzleIds != null : !this$completedPuzzleIds.equals( other$completedPuzzleIds ) )
			return false;
		final Object this$claimedPuzzleIds = this.getClaimedPuzzleIds();
		final Object other$claimedPuzzleIds = other.getClaimedPuzzleIds();
		if ( this$claimedPuzzleIds == null ? other$claimedPuzzleIds != null : !this$claimedPuzzleIds.equals( other$claimedPuzzleIds ) )
			return false;
		final Object this$createdPuzzleIds = this.getCreatedPuzzleIds();
		final Object other$createdPuzzleIds = other.getCreatedPuzzleIds();
		if ( this$createdPuzzleIds == null ? other$createdPuzzleIds != null : !this$createdPuzzleIds.equals( other$createdPuzzleIds ) )
			return false;
		final Object this$currentPuzzle = this.getCurrentPuzzle();
		final Object other$currentPuzzle = other.getCurrentPuzzle();
		if ( this$currentPuzzle == null ? other$currentPuzzle != null : !this$currentPuzzle.equals( other$currentPuzzle ) )
			return false;
		final Object this$activeEditingPuzzle = this.getActiveEditingPuzzle();
		final Object other$activeEditingPuzzle = other.getActiveEditingPuzzle();
		if ( this$activeEditingPuzzle == null ? other$activeEditingPuzzle != null : !this$activeEditingPuzzle.equals( other$activeEditingPuzzle ) )
			return false;
		final Object this$likedPuzzleIds = this.getLikedPuzzleIds();
		final Object other$likedPuzzleIds = other.getLikedPuzzleIds();
		if ( this$likedPuzzleIds == null ? other$likedPuzzleIds != null : !this$likedPuzzleIds.equals( other$likedPuzzleIds ) )
			return false;
		final Object this$unlikedPuzzleIds = this.getUnlikedPuzzleIds();
		final Object other$unlikedPuzzleIds = other.getUnlikedPuzzleIds();
		if ( this$unlikedPuzzleIds == null ? other$unlikedPuzzleIds != null : !this$unlikedPuzzleIds.equals( other$unlikedPuzzleIds ) )
			return false;
		final Object this$skippedPuzzleIds = this.getSkippedPuzzleIds();
		final Object other$skippedPuzzleIds = other.getSkippedPuzzleIds();
		if ( this$skippedPuzzleIds == null ? other$skippedPuzzleIds != null : !this$skippedPuzzleIds.equals( other$skippedPuzzleIds ) )
			return false;
		final Object this$createdBlueprints = this.getCreatedBlueprints();
		final Object other$createdBlueprints = other.getCreatedBlueprints();
		if ( this$createdBlueprints == null ? other$createdBlueprints != null : !this$createdBlueprints.equals( other$createdBlueprints ) )
			return false;
		final Object this$puzzleBuildingCreationState = this.getPuzzleBuildingCreationState();
		final Object other$puzzleBuildingCreationState = other.getPuzzleBuildingCreationState();
		if ( this$puzzleBuildingCreationState == null ? other$puzzleBuildingCreationState != null : !this$puzzleBuildingCreationState.equals( other$puzzleBuildingCreationState ) )
			return false;
		final Object this$visitedCamps = this.getVisitedCamps();
		final Object other$visitedCamps = other.getVisitedCamps();
		if ( this$visitedCamps == null ? other$visitedCamps != null : !this$visitedCamps.equals( other$visitedCamps ) )
			return false;
		final Object this$shipStatesData = this.getShipStatesData();
		final Object other$shipStatesData = other.getShipStatesData();
		if ( this$shipStatesData == null ? other$shipStatesData != null : !this$shipStatesData.equals( other$shipStatesData ) )
			return false;
		final Object this$chestIDRarityMapForDataSticks = this.getChestIDRarityMapForDataSticks();
		final Object other$chestIDRarityMapForDataSticks = other.getChestIDRarityMapForDataSticks();
		if ( this$chestIDRarityMapForDataSticks == null ? other$chestIDRarityMapForDataSticks != null : !this$chestIDRarityMapForDataSticks.equals( other$chestIDRarityMapForDataSticks ) )
			return false;
		final Object this$chestIDRarityMapForCollectibles = this.getChestIDRarityMapForCollectibles();
		final Object other$chestIDRarityMapForCollectibles = other.getChestIDRarityMapForCollectibles();
		if ( this$chestIDRarityMapForCollectibles == null ? other$chestIDRarityMapForCollectibles != null : !this$chestIDRarityMapForCollectibles.equals( other$chestIDRarityMapForCollectibles ) )
			return false;
		final Object this$playerPosition = this.getPlayerPosition();
		final Object other$playerPosition = other.getPlayerPosition();
		if ( this$playerPosition == null ? other$playerPosition != null : !this$playerPosition.equals( other$playerPosition ) )
			return false;
		final Object this$messageBatchData = this.getMessageBatchData();
		final Object other$messageBatchData = other.getMessageBatchData();
		if ( this$messageBatchData == null ? other$messageBatchData != null : !this$messageBatchData.equals( other$messageBatchData ) )
			return false;
		final Object this$purchaseItems = this.getPurchaseItems();
		final Object other$purchaseItems = other.getPurchaseItems();
		if ( this$purchaseItems == null ? other$purchaseItems != null : !this$purchaseItems.equals( other$purchaseItems ) )
			return false;
		final Object this$unconsumedConsumables = this.getUnconsumedConsumables();
		final Object other$unconsumedConsumables = other.getUnconsumedConsumables();
		if ( this$unconsumedConsumables == null ? other$unconsumedConsumables != null : !this$unconsumedConsumables.equals( other$unconsumedConsumables ) )
			return false;
		final Object this$ongoingConsumables = this.getOngoingConsumables();
		final Object other$ongoingConsumables = other.getOngoingConsumables();
		if ( this$ongoingConsumables == null ? other$ongoingConsumables != null : !this$ongoingConsumables.equals( other$ongoingConsumables ) )
			return false;
		final Object this$completedConsumables = this.getCompletedConsumables();
		final Object other$completedConsumables = other.getCompletedConsumables();
		if ( this$completedConsumables == null ? other$completedConsumables != null : !this$completedConsumables.equals( other$completedConsumables ) )
			return false;
		final Object this$contractSlotMultipliers = this.getContractSlotMultipliers();
		final Object other$contractSlotMultipliers = other.getContractSlotMultipliers();
		if ( this$contractSlotMultipliers == null ? other$contractSlotMultipliers != null : !this$contractSlotMultipliers.equals( other$contractSlotMultipliers ) )
			return false;
		final Object this$publicSeeds = this.getPublicSeeds();
		final Object other$publicSeeds = other.getPublicSeeds();
		if ( this$publicSeeds == null ? other$publicSeeds != null : !this$publicSeeds.equals( other$publicSeeds ) )
			return false;
		final Object this$typedComponentsLatestConfigDataArray = this.getTypedComponentsLatestConfigDataArray();
		final Object other$typedComponentsLatestConfigDataArray = other.getTypedComponentsLatestConfigDataArray();
		if ( this$typedComponentsLatestConfigDataArray == null ? other$typedComponentsLatestConfigDataArray != null : !this$typedComponentsLatestConfigDataArray.equals( other$typedComponentsLatestConfigDataArray ) )
			return false;
		final Object this$craftedConsumablesInCoolDown = this.getCraftedConsumablesInCoolDown();
		final Object other$craftedConsumablesInCoolDown = other.getCraftedConsumablesInCoolDown();
		if ( this$craftedConsumablesInCoolDown == null ? other$craftedConsumablesInCoolDown != null : !this$craftedConsumablesInCoolDown.equals( other$craftedConsumablesInCoolDown ) )
			return false;
		final Object this$activeWorldEvents = this.getActiveWorldEvents();
		final Object other$activeWorldEvents = other.getActiveWorldEvents();
		if ( this$activeWorldEvents == null ? other$activeWorldEvents != null : !this$activeWorldEvents.equals( other$activeWorldEvents ) )
			return false;
		final Object this$doubleRewardSlotIds = this.getDoubleRewardSlotIds();
		final Object other$doubleRewardSlotIds = other.getDoubleRewardSlotIds();
		if ( this$doubleRewardSlotIds == null ? other$doubleRewardSlotIds != null : !this$doubleRewardSlotIds.equals( other$doubleRewardSlotIds ) )
			return false;
		// Reached only when every comparison above has matched.
		return true;
	}

	/**
	 * Any UserData, subclasses included, qualifies here. equals calls this on the other object, so
	 * a subclass that overrides it can decline equality.
	 */
	protected boolean canEqual ( final Object other ) {
		return other instanceof UserData;
	}

        /**
         * Mixes in the same fields, in the same order, that equals compares, so two equal UserData
         * get the same hash. The hash follows the current field values, so mutating an instance
         * used as a map key or set element changes its hash.
         */
        @Override
        public int hashCode() {
            final int prime = 59;
            // Starts at 1 and multiplies by 59 before adding each term, and int overflow wraps as
            // Java defines. For example, level 3 gives 1*59 + 3 = 62, and then experience 10 gives
            // 62*59 + 10 = 3,668.
            int result = 1;
            result = result * prime + getLevel();
            result = result * prime + getExperience();
            result = result * prime + getShipLevel();
            result = result * prime + getCrystals();
            result = result * prime + getUnclaimedYikPoints();
            result = result * prime + getYikPoints();
            result = result * prime + getCoinLimit();
            result = result * prime + getSubstanceLimit();
            result = result * prime + getElectricityLimit();
            result = result * prime + getWorkers();
            result = result * prime + getScientists();
            result = result * prime + getContractVans();
            result = result * prime + getFreeWorkers();
            result = result * prime + getFreeScientists();
            result = result * prime + getFreeContractVans();
            // Booleans add 79 for true and 97 for false rather than 1 and 0, so flipping one flag
            // changes that step's term by 18.
            result = result * prime + (isCompletedTutorial() ? 79 : 97);
            result = result * prime + (isPuzzleTutorialCompleted() ? 79 : 97);
            result = result * prime + (isCraftingTutorialCompleted() ? 79 : 97);
            result = result * prime + (isCompletedTransformTutorial() ? 79 : 97);
            result = result * prime + (isExtruderTutorialCompleted() ? 79 : 97);
            result = result * prime + (isShaperTutorialCompleted() ? 79 : 97);
            result = result * prime + (isIntroWatched() ? 79 : 97);
            final long $unixTimeOfLastPuzzleSubmissionMS = getUnixTimeOfLastPuzzleSubmissionMS();
            // XORs the top 32 bits into the bottom 32 and keeps the low int, so the high half of
            // the long also affects the hash.
            result = result * prime + (int) ($unixTimeOfLastPuzzleSubmissionMS ^ ($unixTimeOfLastPuzzleSubmissionMS >>> 32));
            result = result * prime + getTutorialStage();
            result = result * prime + getTransformTutorialStage();
            result = result * prime + getCraftingTutorialStage();
            result = result * prime + getExtruderTutorialStage();
            result = result * prime + getShaperTutorialStage();
            result = result * prime + getDeviceStorageLimit();
            result = result * prime + getSubstancePerSecond();
            result = result * prime + (isCanStartNextEpisode() ? 79 : 97);
            result = result * prime + getContractCount();
            result = result * prime + getQuestCount();
            // floatToIntBits gives the raw bit pattern, so 0.0f adds 0 and -0.0f adds
            // -2,147,483,648. This matches Float.compare treating the two as different.
            result = result * prime + Float.floatToIntBits(getGameplayMilliseconds());
            result = result * prime + getCrystalsSpend();
            result = result * prime + getCoinsSpend();
            final long $planetUnixTime = getPlanetUnixTime();
            result = result * prime + (int) ($planetUnixTime ^ ($planetUnixTime >>> 32));
            result = result * prime + Float.floatToIntBits(getPlanetCurrentDayTime());
            final long $planetDayDurationMillis = getPlanetDayDurationMillis();
            result = result * prime + (int) ($planetDayDurationMillis ^ ($planetDayDurationMillis >>> 32));
            result = result * prime + (isShipDamaged() ? 79 : 97);
            result = result * prime + (isEngineDamaged() ? 79 : 97);
            result = result * prime + (isPuzzleOpened() ? 79 : 97);
            result = result * prime + (isBlueprintsUnlocked() ? 79 : 97);
            result = result * prime + getLevelCap();
            result = result * prime + (isNotReachMaxLevel() ? 79 : 97);
            result = result * prime + getSessionCount();
            result = result * prime + Float.floatToIntBits(getTotalSpentMoney());
            result = result * prime + (isFreeConsumerAwarded() ? 79 : 97);
            result = result * prime + Float.floatToIntBits(getPuzzleRating());
            result = result * prime + (isUpdatedToNewVersion() ? 79 : 97);
            result = result * prime + (isPushNotificationsDisabled() ? 79 : 97);
            final long $lastSimulationTime = getLastSimulationTime();
            result = result * prime + (int) ($lastSimulationTime ^ ($lastSimulationTime >>> 32));
            result = result * prime + (isSeenUnderwellUpdate() ? 79 : 97);
            result = result * prime + getPlacedRecipeDeviceCount();
            // A null object field adds the constant 43, so a null collection and an empty one
            // generally hash differently.
            result = result * prime + (getUserDbId() == null ? 43 : getUserDbId().hashCode());
            result = result * prime + (getUsername() == null ? 43 : getUsername().hashCode());
            result = result * prime + (getBadge() == null ? 43 : getBadge().hashCode());
            result = result * prime + (getMaterialWarehouseLevelMap() == null ? 43 : getMaterialWarehouseLevelMap().hashCode());
            result = result * prime + (getUnlockedBuildings() == null ? 43 : getUnlockedBuildings().hashCode());
            result = result * prime + (getFinishedResearches() == null ? 43 : getFinishedResearches().hashCode());
            result = result * prime + (getResources() == null ? 43 : getResources().hashCode());
            result = result * prime + (getPermanentResources() == null ? 43 : getPermanentResources().hashCode());
            result = result * prime + (getStoredDevices() == null ? 43 : getStoredDevices().hashCode());
            result = result * prime + (getTrophies() == null ? 43 : getTrophies().hashCode());
            result = result * prime + (getJobs() == null ? 43 : getJobs().hashCode());
            result = result * prime + (getDevices() == null ? 43 : getDevices().hashCode());
            result = result * prime + (getUnlockedRecipes() == null ? 43 : getUnlockedRecipes().hashCode());
            result = result * prime + (getUnlockedMaterials() == null ? 43 : getUnlockedMaterials().hashCode());
            result = result * prime + (getTriggeredTriggers() == null ? 43 : getTriggeredTriggers().hashCode());
            result = result * prime + (getActivatedTriggers() == null ? 43 : getActivatedTriggers().hashCode());
            result = result * prime + (getCompletedEpisodes() == null ? 43 : getCompletedEpisodes().hashCode());
            result = result * prime + (getWarehouseBuildings() == null ? 43 : getWarehouseBuildings().hashCode());
            result = result * prime + (getBuildings() == null ? 43 : getBuildings().hashCode());
            result = result * prime + (getCampBuildings() == null ? 43 : getCampBuildings().hashCode());
            result = result * prime + (getCurrentEpisode() == null ? 43 : getCurrentEpisode().hashCode());
            result = result * prime + (getActiveContracts() == null ? 43 : getActiveContracts().hashCode());
            result = result * prime + (getContractSlotTotalAmounts() == null ? 43 : getContractSlotTotalAmounts().hashCode());
            result = result * prime + (getContractSlotRemainingAmounts() == null ? 43 : getContractSlotRemainingAmounts().hashCode());
            result = result * prime + (getActiveSlots() == null ? 43 : getActiveSlots().hashCode());
            result = result * prime + (getCraftedMaterials() == null ? 43 : getCraftedMaterials().hashCode());
            result = result * prime + (getBookMarkedItems() == null ? 43 : getBookMarkedItems().hashCode());
            result = result * prime + (getLockedWarehouseItems() == null ? 43 : getLockedWarehouseItems().hashCode());
            result = result * prime + (getQuests() == null ? 43 : getQuests().hashCode());
            result = result * prime + (getClaimedQuests() == null ? 43 : getClaimedQuests().hashCode());
            result = result * prime + (getCurrentCampID() == null ? 43 : getCurrentCampID().hashCode());
            result = result * prime + (getCampStateData() == null ? 43 : getCampStateData().hashCode());
            result = result * prime + (getCompletedPuzzleIds() == null ? 43 : getCompletedPuzzleIds().hashCode());
            result = result * prime + (getClaimedPuzzleIds() == null ? 43 : getClaimedPuzzleIds().hashCode());
            result = result * prime + (getCreatedPuzzleIds() == null ? 43 : getCreatedPuzzleIds().hashCode());
            result = result * prime + (getCurrentPuzzle() == null ? 43 : getCurrentPuzzle().hashCode());
            result = result * prime + (getActiveEditingPuzzle() == null ? 43 : getActiveEditingPuzzle().hashCode());
            result = result * prime + (getLikedPuzzleIds() == null ? 43 : getLikedPuzzleIds().hashCode());
            result = result * prime + (getUnlikedPuzzleIds() == null ? 43 : getUnlikedPuzzleIds().hashCode());
            result = result * prime + (getSkippedPuzzleIds() == null ? 43 : getSkippedPuzzleIds().hashCode());
            result = result * prime + (getCreatedBlueprints() == null ? 43 : getCreatedBlueprints().hashCode());
            result = result * prime + (getPuzzleBuildingCreationState() == null ? 43 : getPuzzleBuildingCreationState().hashCode());
            result = result * prime + (getVisitedCamps() == null ? 43 : getVisitedCamps().hashCode());
            result = result * prime + (getShipStatesData() == null ? 43 : getShipStatesData().hashCode());
            result = result * prime + (getChestIDRarityMapForDataSticks() == null ? 43 : getChestIDRarityMapForDataSticks().hashCode());
            result = result * prime + (getChestIDRarityMapForCollectibles() == null ? 43 : getChestIDRarityMapForCollectibles().hashCode());
            result = result * prime + (getPlayerPosition() == null ? 43 : getPlayerPosition().hashCode());
            result = result * prime + (getMessageBatchData() == null ? 43 : getMessageBatchData().hashCode());
            result = result * prime + (getPurchaseItems() == null ? 43 : getPurchaseItems().hashCode());
            result = result * prime + (getUnconsumedConsumables() == null ? 43 : getUnconsumedConsumables().hashCode());
            result = result * prime + (getOngoingConsumables() == null ? 43 : getOngoingConsumables().hashCode());
            result = result * prime + (getCompletedConsumables() == null ? 43 : getCompletedConsumables().hashCode());
            result = result * prime + (getContractSlotMultipliers() == null ? 43 : getContractSlotMultipliers().hashCode());
            result = result * prime + (getPublicSeeds() == null ? 43 : getPublicSeeds().hashCode());
            result = result * prime + (getTypedComponentsLatestConfigDataArray() == null ? 43 : getTypedComponentsLatestConfigDataArray().hashCode());
            result = result * prime + (getCraftedConsumablesInCoolDown() == null ? 43 : getCraftedConsumablesInCoolDown().hashCode());
            result = result * prime + (getActiveWorldEvents() == null ? 43 : getActiveWorldEvents().hashCode());
            result = result * prime + (getDoubleRewardSlotIds() == null ? 43 : getDoubleRewardSlotIds().hashCode());
            return result;
        }

        /**
         * Setters store the passed reference as is, so the caller and this object share the same
         * Array or ObjectMap afterwards. null is accepted and is then treated as the null case by
         * equals, hashCode and toString.
         */
        public void setActivatedTriggers(Array<ComponentID> activatedTriggers) {
            this.activatedTriggers = activatedTriggers;
        }

        public void setActiveContracts(ObjectMap<Integer, ContractData> activeContracts) {
            this.activeContracts = activeContracts;
        }

        public void setCoinLimit(int coinLimit) {
            this.coinLimit = coinLimit;
        }

        public void setCoinsSpend(int coinsSpend) {
            this.coinsSpend = coinsSpend;
        }

        public void setCompletedEpisodes(Array<ComponentID> completedEpisodes) {
            this.completedEpisodes = completedEpisodes;
        }

        public void setCompletedPuzzleIds(Array<String> completedPuzzleIds) {
            this.completedPuzzleIds = completedPuzzleIds;
        }

        public void setCampStateData(CampStateData campStateData) {
            this.campStateData = campStateData;
        }

        public void setCanStartNextEpisode(boolean canStartNextEpisode) {
            this.canStartNextEpisode = canStartNextEpisode;
        }

        public void setBuildings(Array<BuildingData> buildings) {
            this.buildings = buildings;
        }

        public void setBookMarkedItems(Array<ComponentID> bookMarkedItems) {
            this.bookMarkedItems = bookMarkedItems;
        }

        public void setBlueprintsUnlocked(boolean blueprintsUnlocked) {
            this.blueprintsUnlocked = blueprintsUnlocked;
        }

        public void setBadge(String badge) {
            this.badge = badge;
        }

        public void setActiveWorldEvents(Array<String> activeWorldEvents) {
            this.activeWorldEvents = activeWorldEvents;
        }

        public void setActiveSlots(Array<Integer> activeSlots) {
            this.activeSlots = activeSlots;
        }

        public void setActiveEditingPuzzle(PuzzleRequest.PuzzleData activeEditingPuzzle) {
            this.activeEditingPuzzle = activeEditingPuzzle;
        }

        public void setClaimedPuzzleIds(Array<String> claimedPuzzleIds) {
            this.claimedPuzzleIds = claimedPuzzleIds;
        }

        public void setClaimedQuests(Array<ComponentID> claimedQuests) {
            this.claimedQuests = claimedQuests;
        }

        public void setCompletedConsumables(Array<ConsumableData> completedConsumables) {
            this.completedConsumables = completedConsumables;
        }

        /**
         * Replaces the whole outer map. The inner per-chest maps inside it stay shared with the
         * caller as well.
         */
        public void setChestIDRarityMapForDataSticks(ObjectMap<ComponentID, ObjectMap<Rarity, Float>> chestIDRarityMapForDataSticks) {
            this.chestIDRarityMapForDataSticks = chestIDRarityMapForDataSticks;
        }

        public void setChestIDRarityMapForCollectibles(ObjectMap<ComponentID, ObjectMap<Rarity, Float>> chestIDRarityMapForCollectibles) {
            this.chestIDRarityMapForCollectibles = chestIDRarityMapForCollectibles;
        }

        public void setCampBuildings(Array<BuildingData> campBuildings) {
            this.campBuildings = campBuildings;
        }

		public void setCompletedTransformTutorial(boolean completedTransformTutorial) {
			this.completedTransformTutorial = completedTransformTutorial;
		}

		public void setCompletedTutorial(boolean completedTutorial) {
			this.completedTutorial = completedTutorial;
		}

		public void setContractCount(int contractCount) {
			this.contractCount = contractCount;
		}

		public void setContractSlotMultipliers(ObjectMap<Integer, Float> contractSlotMultipliers) {
			this.contractSlotMultipliers = contractSlotMultipliers;
		}

		public void setContractSlotRemainingAmounts(ObjectMap<Integer, Integer> contractSlotRemainingAmounts) {
			this.contractSlotRemainingAmounts = contractSlotRemainingAmounts;
		}

		public void setContractSlotTotalAmounts(ObjectMap<Integer, Integer> contractSlotTotalAmounts) {
			this.contractSlotTotalAmounts = contractSlotTotalAmounts;
		}

		public void setContractVans(int contractVans) {
			this.contractVans = contractVans;
		}

		public void setCraftedConsumablesInCoolDown(Array<ItemWithCoolDownData> craftedConsumablesInCoolDown) {
			this.craftedConsumablesInCoolDown = craftedConsumablesInCoolDown;
		}

		public void setCraftedMaterials(Array<ComponentID> craftedMaterials) {
			this.craftedMaterials = craftedMaterials;
		}

		public void setCraftingTutorialCompleted(boolean craftingTutorialCompleted) {
			this.craftingTutorialCompleted = craftingTutorialCompleted;
		}

		public void setCraftingTutorialStage(int craftingTutorialStage) {
			this.craftingTutorialStage = craftingTutorialStage;
		}

		public void setCreatedBlueprints(Array<BlueprintData> createdBlueprints) {
			this.createdBlueprints = createdBlueprints;
		}

		public void setCreatedPuzzleIds(Array<String> createdPuzzleIds) {
			this.createdPuzzleIds = createdPuzzleIds;
		}

		/**
		 * Stored without validation, so a negative balance is kept as given.
		 */
		public void setCrystals(int crystals) {
			this.crystals = crystals;
		}

		public void setCrystalsSpend(int crystalsSpend) {
			this.crystalsSpend = crystalsSpend;
		}

		public void setCurrentCampID(ComponentID currentCampID) {
			this.currentCampID = currentCampID;
		}

		public void setCurrentEpisode(ComponentID currentEpisode) {
			this.currentEpisode = currentEpisode;
		}

		public void setCurrentPuzzle(PuzzleRequest.PuzzleData currentPuzzle) {
			this.currentPuzzle = currentPuzzle;
		}

		public void setDeviceStorageLimit(int deviceStorageLimit) {
			this.deviceStorageLimit = deviceStorageLimit;
		}

		public void setDevices(ObjectMap<ComponentID, Integer> devices) {
			this.devices = devices;
		}

		public void setDoubleRewardSlotIds(Array<Integer> doubleRewardSlotIds) {
			this.doubleRewardSlotIds = doubleRewardSlotIds;
		}

		public void setElectricityLimit(int electricityLimit) {
			this.electricityLimit = electricityLimit;
		}

		public void setEngineDamaged(boolean engineDamaged) {
			this.engineDamaged = engineDamaged;
		}

		public void setExperience(int experience) {
			this.experience = experience;
		}

		public void setExtruderTutorialCompleted(boolean extruderTutorialCompleted) {
			this.extruderTutorialCompleted = extruderTutorialCompleted;
		}

		public void setExtruderTutorialStage(int extruderTutorialStage) {
			this.extruderTutorialStage = extruderTutorialStage;
		}

		public void setFinishedResearches(Array<ResearchData> finishedResearches) {
			this.finishedResearches = finishedResearches;
		}

		public void setFreeConsumerAwarded(boolean freeConsumerAwarded) {
			this.freeConsumerAwarded = freeConsumerAwarded;
		}

		public void setFreeContractVans(int freeContractVans) {
			this.freeContractVans = freeContractVans;
		}

		public void setFreeScientists(int freeScientists) {
			this.freeScientists = freeScientists;
		}

		public void setFreeWorkers(int freeWorkers) {
			this.freeWorkers = freeWorkers;
		}

		public void setGameplayMilliseconds(float gameplayMilliseconds) {
			this.gameplayMilliseconds = gameplayMilliseconds;
		}

		public void setIntroWatched(boolean introWatched) {
			this.introWatched = introWatched;
		}

		public void setJobs(Array<JobData> jobs) {
			this.jobs = jobs;
		}

		public void setLastSimulationTime(long lastSimulationTime) {
			this.lastSimulationTime = lastSimulationTime;
		}

		/**
		 * No range check here: a negative level or a level above levelCap is stored as given.
		 */
		public void setLevel(int level) {
			this.level = level;
		}

		public void setLevelCap(int levelCap) {
			this.levelCap = levelCap;
		}

		public void setLikedPuzzleIds(Array<String> likedPuzzleIds) {
			this.likedPuzzleIds = likedPuzzleIds;
		}

		public void setLockedWarehouseItems(Array<ComponentID> lockedWarehouseItems) {
			this.lockedWarehouseItems = lockedWarehouseItems;
		}

		public void setMaterialWarehouseLevelMap(ObjectMap<ComponentID, Integer> materialWarehouseLevelMap) {
			this.materialWarehouseLevelMap = materialWarehouseLevelMap;
		}

		public void setMessageBatchData(Array<TowerMessageBatchData> messageBatchData) {
			this.messageBatchData = messageBatchData;
		}

		public void setNotReachMaxLevel(boolean notReachMaxLevel) {
			this.notReachMaxLevel = notReachMaxLevel;
		}

		public void setOngoingConsumables(Array<ConsumableData> ongoingConsumables) {
			this.ongoingConsumables = ongoingConsumables;
		}

		/**
		 * getCoins reads this map for WarehouseType.PERMANENT, so it must be non-null before
		 * getCoins runs with that type.
		 */
		public void setPermanentResources(ObjectMap<ComponentID, Float> permanentResources) {
			this.permanentResources = permanentResources;
		}

		public void setPlacedRecipeDeviceCount(int placedRecipeDeviceCount) {
			this.placedRecipeDeviceCount = placedRecipeDeviceCount;
		}

		public void setPlanetCurrentDayTime(float planetCurrentDayTime) {
			this.planetCurrentDayTime = planetCurrentDayTime;
		}

		/**
		 * No check for zero or negative durations; the value is stored as given.
		 */
		public void setPlanetDayDurationMillis(long planetDayDurationMillis) {
			this.planetDayDurationMillis = planetDayDurationMillis;
		}

		public void setPlanetUnixTime(long planetUnixTime) {
			this.planetUnixTime = planetUnixTime;
		}

		/**
		 * GridPosition is stored by reference, so later changes to the passed object change the
		 * position this snapshot reports.
		 */
		public void setPlayerPosition(GridPosition playerPosition) {
			this.playerPosition = playerPosition;
		}

		public void setPublicSeeds(Array<Integer> publicSeeds) {
			this.publicSeeds = publicSeeds;
		}

		public void setPurchaseItems(Array<MarketRequest.PurchasedItemData> purchaseItems) {
			this.purchaseItems = purchaseItems;
		}

		public void setPushNotificationsDisabled(boolean pushNotificationsDisabled) {
			this.pushNotificationsDisabled = pushNotificationsDisabled;
		}

		public void setPuzzleBuildingCreationState(PuzzleBuildingCreationState puzzleBuildingCreationState) {
			this.puzzleBuildingCreationState = puzzleBuildingCreationState;
		}

		public void setPuzzleOpened(boolean puzzleOpened) {
			this.puzzleOpened = puzzleOpened;
		}

		public void setPuzzleRating(float puzzleRating) {
			this.puzzleRating = puzzleRating;
		}

		public void setPuzzleTutorialCompleted(boolean puzzleTutorialCompleted) {
			this.puzzleTutorialCompleted = puzzleTutorialCompleted;
		}

		public void setQuestCount(int questCount) {
			this.questCount = questCount;
		}

		public void setQuests(Array<QuestData> quests) {
			this.quests = quests;
		}

		/**
		 * getCoins for any type other than PERMANENT, and getSubstance, both call get on this map,
		 * so it must be non-null before either runs.
		 */
		public void setResources(ObjectMap<ComponentID, Float> resources) {
			this.resources = resources;
		}

		public void setScientists(int scientists) {
			this.scientists = scientists;
		}

		public void setSeenUnderwellUpdate(boolean seenUnderwellUpdate) {
			this.seenUnderwellUpdate = seenUnderwellUpdate;
		}

		public void setSessionCount(int sessionCount) {
			this.sessionCount = sessionCount;
		}

		public void setShaperTutorialCompleted(boolean shaperTutorialCompleted) {
			this.shaperTutorialCompleted = shaperTutorialCompleted;
		}

		public void setShaperTutorialStage(int shaperTutorialStage) {
			this.shaperTutorialStage = shaperTutorialStage;
		}

		public void setShipDamaged(boolean shipDamaged) {
			this.shipDamaged = shipDamaged;
		}

		public void setShipLevel(int shipLevel) {
			this.shipLevel = shipLevel;
		}

		public void setShipStatesData(ShipStatesData shipStatesData) {
			this.shipStatesData = shipStatesData;
		}

		public void setSkippedPuzzleIds(Array<String> skippedPuzzleIds) {
			this.skippedPuzzleIds = skippedPuzzleIds;
		}

		public void setStoredDevices(ObjectMap<ComponentID, Integer> storedDevices) {
			this.storedDevices = storedDevices;
		}

		public void setSubstanceLimit(int substanceLimit) {
			this.substanceLimit = substanceLimit;
		}

		public void setSubstancePerSecond(int substancePerSecond) {
			this.substancePerSecond = substancePerSecond;
		}

		public void setTotalSpentMoney(float totalSpentMoney) {
			this.totalSpentMoney = totalSpentMoney;
		}

		public void setTransformTutorialStage(int transformTutorialStage) {
			this.transformTutorialStage = transformTutorialStage;
		}

		public void setTriggeredTriggers(Array<TriggerData> triggeredTriggers) {
			this.triggeredTriggers = triggeredTriggers;
		}

		public void setTrophies(ObjectMap<ComponentID, Integer> trophies) {
			this.trophies = trophies;
		}

		public void setTutorialStage(int tutorialStage) {
			this.tutorialStage = tutorialStage;
		}

		/**
		 * addTypedComponent appends to whichever array is set here. When the caller keeps its own
		 * reference, later additions show up in the caller's array too.
		 */
		public void setTypedComponentsLatestConfigDataArray(Array<TypedComponentLatestConfigData> typedComponentsLatestConfigDataArray) {
			this.typedComponentsLatestConfigDataArray = typedComponentsLatestConfigDataArray;
		}

		public void setUnclaimedYikPoints(int unclaimedYikPoints) {
			this.unclaimedYikPoints = unclaimedYikPoints;
		}

		public void setUnconsumedConsumables(Array<ConsumableData> unconsumedConsumables) {
			this.unconsumedConsumables = unconsumedConsumables;
		}

		public void setUnixTimeOfLastPuzzleSubmissionMS(long unixTimeOfLastPuzzleSubmissionMS) {
			this.unixTimeOfLastPuzzleSubmissionMS = unixTimeOfLastPuzzleSubmissionMS;
		}

		public void setUnlikedPuzzleIds(Array<String> unlikedPuzzleIds) {
			this.unlikedPuzzleIds = unlikedPuzzleIds;
		}

		public void setUnlockedBuildings(Array<ComponentID> unlockedBuildings) {
			this.unlockedBuildings = unlockedBuildings;
		}

		public void setUnlockedMaterials(Array<ComponentID> unlockedMaterials) {
			this.unlockedMaterials = unlockedMaterials;
		}

		public void setUnlockedRecipes(ObjectMap<ComponentID, Array<ComponentID>> unlockedRecipes) {
			this.unlockedRecipes = unlockedRecipes;
		}

		public void setUpdatedToNewVersion(boolean updatedToNewVersion) {
			this.updatedToNewVersion = updatedToNewVersion;
		}

		public void setUserDbId(String userDbId) {
			this.userDbId = userDbId;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public void setVisitedCamps(Array<ComponentID> visitedCamps) {
			this.visitedCamps = visitedCamps;
		}

		public void setWarehouseBuildings(Array<BuildingData> warehouseBuildings) {
			this.warehouseBuildings = warehouseBuildings;
		}

		public void setWorkers(int workers) {
			this.workers = workers;
		}

		public void setYikPoints(int yikPoints) {
			this.yikPoints = yikPoints;
		}

        /**
         * Prints fields as name=value pairs in an order of its own, not declaration order. Each
         * collection prints through its own toString, so a large snapshot gives a very long
         * string.
         */
        @Override
        public String toString() {
            return "UserGameDataPacket.UserData(userDbId=" + this.getUserDbId() + ", username=" + this.getUsername() + ", badge=" + this.getBadge() + ", level=" + this.getLevel() + ", experience=" + this.getExperience() + ", shipLevel=" + this.getShipLevel() + ", crystals=" + this.getCrystals() + ", unclaimedYikPoints=" + this.getUnclaimedYikPoints() + ", yikPoints=" + this.getYikPoints() + ", coinLimit=" + this.getCoinLimit() + ", substanceLimit=" + this.getSubstanceLimit() + ", electricityLimit=" + this.getElectricityLimit() + ", materialWarehouseLevelMap=" + this.getMaterialWarehouseLevelMap() + ", workers=" + this.getWorkers() + ", scientists=" + this.getScientists() + ", contractVans=" + this.getContractVans() + ", freeWorkers=" + this.getFreeWorkers() + ", freeScientists=" + this.getFreeScientists() + ", freeContractVans=" + this.getFreeContractVans() + ", completedTutorial=" + this.isCompletedTutorial() + ", puzzleTutorialCompleted=" + this.isPuzzleTutorialCompleted() + ", craftingTutorialCompleted=" + this.isCraftingTutorialCompleted() + ", completedTransformTutorial=" + this.isCompletedTransformTutorial() + ", extruderTutorialCompleted=" + this.isExtruderTutorialCompleted() + ", shaperTutorialCompleted=" + this.isShaperTutorialCompleted() + ", introWatched=" + this.isIntroWatched() + ", unixTimeOfLastPuzzleSubmissionMS=" + this.getUnixTimeOfLastPuzzleSubmissionMS() + ", tutorialStage=" + this.getTutorialStage() + ", transformTutorialStage=" + this.getTransformTutorialStage() + ", craftingTutorialStage=" + this.getCraftingTutorialStage() + ", extruderTutorialStage=" + this.getExtruderTutorialStage() + ", shaperTutorialStage=" + this.getShaperTutorialStage() + ", unlockedBuildings=" + this.getUnlockedBuildings() + ", finishedResearches=" + this.getFinishedResearches() + ", resources=" + this.getResources() + ", permanentResources=" + this.getPermanentResources() + ", storedDevices=" + this.getStoredDevices() + ", trophies=" + this.getTrophies() + ", deviceStorageLimit=" + this.getDeviceStorageLimit() + ", jobs=" + this.getJobs() + ", devices=" + this.getDevices() + ", unlockedRecipes=" + this.getUnlockedRecipes() + ", unlockedMaterials=" + this.getUnlockedMaterials() + ", substancePerSecond=" + this.getSubstancePerSecond() + ", triggeredTriggers=" + this.getTriggeredTriggers() + ", activatedTriggers=" + this.getActivatedTriggers() + ", completedEpisodes=" + this.getCompletedEpisodes() + ", warehouseBuildings=" + this.getWarehouseBuildings() + ", buildings=" + this.getBuildings() + ", campBuildings=" + this.getCampBuildings() + ", currentEpisode=" + this.getCurrentEpisode() + ", canStartNextEpisode=" + this.isCanStartNextEpisode() + ", activeContracts=" + this.getActiveContracts() + ", contractSlotTotalAmounts=" + this.getContractSlotTotalAmounts() + ", contractSlotRemainingAmounts=" + this.getContractSlotRemainingAmounts() + ", activeSlots=" + this.getActiveSlots() + ", craftedMaterials=" + this.getCraftedMaterials() + ", bookMarkedItems=" + this.getBookMarkedItems() + ", lockedWarehouseItems=" + this.getLockedWarehouseItems() + ", quests=" + this.getQuests() + ", claimedQuests=" + this.getClaimedQuests() + ", contractCount=" + this.getContractCount() + ", questCount=" + this.getQuestCount() + ", gameplayMilliseconds=" + this.getGameplayMilliseconds() + ", crystalsSpend=" + this.getCrystalsSpend() + ", coinsSpend=" + this.getCoinsSpend() + ", currentCampID=" + this.getCurrentCampID() + ", planetUnixTime=" + this.getPlanetUnixTime() + ", campStateData=" + this.getCampStateData() + ", planetCurrentDayTime=" + this.getPlanetCurrentDayTime() + ", planetDayDurationMillis=" + this.getPlanetDayDurationMillis() + ", shipDamaged=" + this.isShipDamaged() + ", engineDamaged=" + this.isEngineDamaged() + ", completedPuzzleIds=" + this.getCompletedPuzzleIds() + ", claimedPuzzleIds=" + this.getClaimedPuzzleIds() + ", createdPuzzleIds=" + this.getCreatedPuzzleIds() + ", currentPuzzle=" + this.getCurrentPuzzle() + ", activeEditingPuzzle=" + this.getActiveEditingPuzzle() + ", likedPuzzleIds=" + this.getLikedPuzzleIds() + ", unlikedPuzzleIds=" + this.getUnlikedPuzzleIds() + ", skippedPuzzleIds=" + this.getSkippedPuzzleIds() + ", createdBlueprints=" + this.getCreatedBlueprints() + ", puzzleOpened=" + this.isPuzzleOpened() + ", puzzleBuildingCreationState=" + this.getPuzzleBuildingCreationState() + ", blueprintsUnlocked=" + this.isBlueprintsUnlocked() + ", levelCap=" + this.getLevelCap() + ", notReachMaxLevel=" + this.isNotReachMaxLevel() + ", visitedCamps=" + this.getVisitedCamps() + ", shipStatesData=" + this.getShipStatesData() + ", chestIDRarityMapForDataSticks=" + this.getChestIDRarityMapForDataSticks() + ", chestIDRarityMapForCollectibles=" + this.getChestIDRarityMapForCollectibles() + ", playerPosition=" + this.getPlayerPosition() + ", messageBatchData=" + this.getMessageBatchData() + ", purchaseItems=" + this.getPurchaseItems() + ", sessionCount=" + this.getSessionCount() + ", totalSpentMoney=" + this.getTotalSpentMoney() + ", freeConsumerAwarded=" + this.isFreeConsumerAwarded() + ", unconsumedConsumables=" + this.getUnconsumedConsumables() + ", ongoingConsumables=" + this.getOngoingConsumables() + ", completedConsumables=" + this.getCompletedConsumables() + ", contractSlotMultipliers=" + this.getContractSlotMultipliers() + ", publicSeeds=" + this.getPublicSeeds() + ", puzzleRating=" + this.getPuzzleRating() + ", updatedToNewVersion=" + this.isUpdatedToNewVersion() + ", pushNotificationsDisabled=" + this.isPushNotificationsDisabled() + ", lastSimulationTime=" + this.getLastSimulationTime() + ", seenUnderwellUpdate=" + this.isSeenUnderwellUpdate() + ", typedComponentsLatestConfigDataArray=" + this.getTypedComponentsLatestConfigDataArray() + ", craftedConsumablesInCoolDown=" + this.getCraftedConsumablesInCoolDown() + ", activeWorldEvents=" + this.getActiveWorldEvents() + ", doubleRewardSlotIds=" + this.getDoubleRewardSlotIds() + ", placedRecipeDeviceCount=" + this.getPlacedRecipeDeviceCount() + ")";
        }

        /**
         * equals, hashCode and toString read fields through these getters rather than the fields.
         * Each getter returns the stored value or reference without copying.
         */
        public String getUserDbId() {
            return this.userDbId;
        }

        public String getUsername() {
            return this.username;
        }

        public String getBadge() {
            return this.badge;
        }

        /**
         * hashCode starts from this value, so level is the first term and is multiplied by 59 at
         * every later step.
         */
        public int getLevel() {
            return this.level;
        }

        public int getExperience() {
            return this.experience;
        }

        public int getShipLevel() {
            return this.shipLevel;
        }

        public int getCrystals() {
            return this.crystals;
        }

        public int getUnclaimedYikPoints() {
            return this.unclaimedYikPoints;
        }

        public int getYikPoints() {
            return this.yikPoints;
        }

        public int getCoinLimit() {
            return this.coinLimit;
        }

        public int getSubstanceLimit() {
            return this.substanceLimit;
        }

        public int getElectricityLimit() {
            return this.electricityLimit;
        }

        public ObjectMap<ComponentID, Integer> getMaterialWarehouseLevelMap() {
            return this.materialWarehouseLevelMap;
        }

        public int getWorkers() {
            return this.workers;
        }

        public int getScientists() {
            return this.scientists;
        }

        public int getContractVans() {
            return this.contractVans;
        }

        public int getFreeWorkers() {
            return this.freeWorkers;
        }

        public int getFreeScientists() {
            return this.freeScientists;
        }

        public int getFreeContractVans() {
            return this.freeContractVans;
        }

        public boolean isCompletedTutorial() {
            return this.completedTutorial;
        }

        public boolean isPuzzleTutorialCompleted() {
            return this.puzzleTutorialCompleted;
        }

        public boolean isCraftingTutorialCompleted() {
            return this.craftingTutorialCompleted;
        }

        public boolean isCompletedTransformTutorial() {
            return this.completedTransformTutorial;
        }

        public boolean isExtruderTutorialCompleted() {
            return this.extruderTutorialCompleted;
        }

        public boolean isShaperTutorialCompleted() {
            return this.shaperTutorialCompleted;
        }

        public boolean isIntroWatched() {
            return this.introWatched;
        }

        public long getUnixTimeOfLastPuzzleSubmissionMS() {
            return this.unixTimeOfLastPuzzleSubmissionMS;
        }

        public int getTutorialStage() {
            return this.tutorialStage;
        }

        public int getTransformTutorialStage() {
            return this.transformTutorialStage;
        }

        public int getCraftingTutorialStage() {
            return this.craftingTutorialStage;
        }

        public int getExtruderTutorialStage() {
            return this.extruderTutorialStage;
        }

        public int getShaperTutorialStage() {
            return this.shaperTutorialStage;
        }

        public Array<ComponentID> getUnlockedBuildings() {
            return this.unlockedBuildings;
        }

        public Array<ResearchData> getFinishedResearches() {
            return this.finishedResearches;
        }

        /**
         * Returns the live map, so a put through it changes what getCoins and getSubstance return
         * on this same object.
         */
        public ObjectMap<ComponentID, Float> getResources() {
            return this.resources;
        }

        public ObjectMap<ComponentID, Float> getPermanentResources() {
            return this.permanentResources;
        }

        public ObjectMap<ComponentID, Integer> getStoredDevices() {
            return this.storedDevices;
        }

        public ObjectMap<ComponentID, Integer> getTrophies() {
            return this.trophies;
        }

        public int getDeviceStorageLimit() {
            return this.deviceStorageLimit;
        }

        public Array<JobData> getJobs() {
            return this.jobs;
        }

        public ObjectMap<ComponentID, Integer> getDevices() {
            return this.devices;
        }

        public ObjectMap<ComponentID, Array<ComponentID>> getUnlockedRecipes() {
            return this.unlockedRecipes;
        }

        public Array<ComponentID> getUnlockedMaterials() {
            return this.unlockedMaterials;
        }

        public int getSubstancePerSecond() {
            return this.substancePerSecond;
        }

        public Array<TriggerData> getTriggeredTriggers() {
            return this.triggeredTriggers;
        }

        public Array<ComponentID> getActivatedTriggers() {
            return this.activatedTriggers;
        }

        public Array<ComponentID> getCompletedEpisodes() {
            return this.completedEpisodes;
        }

        public Array<BuildingData> getWarehouseBuildings() {
            return this.warehouseBuildings;
        }

        public Array<BuildingData> getBuildings() {
            return this.buildings;
        }

        public Array<BuildingData> getCampBuildings() {
            return this.campBuildings;
        }

        public ComponentID getCurrentEpisode() {
            return this.currentEpisode;
        }

        public boolean isCanStartNextEpisode() {
            return this.canStartNextEpisode;
        }

        public ObjectMap<Integer, ContractData> getActiveContracts() {
            return this.activeContracts;
        }

        public ObjectMap<Integer, Integer> getContractSlotTotalAmounts() {
            return this.contractSlotTotalAmounts;
        }

        public ObjectMap<Integer, Integer> getContractSlotRemainingAmounts() {
            return this.contractSlotRemainingAmounts;
        }

        public Array<Integer> getActiveSlots() {
            return this.activeSlots;
        }

        public Array<ComponentID> getCraftedMaterials() {
            return this.craftedMaterials;
        }

        public Array<ComponentID> getBookMarkedItems() {
            return this.bookMarkedItems;
        }

        public Array<ComponentID> getLockedWarehouseItems() {
            return this.lockedWarehouseItems;
        }

        public Array<QuestData> getQuests() {
            return this.quests;
        }

        public Array<ComponentID> getClaimedQuests() {
            return this.claimedQuests;
        }

        public int getContractCount() {
            return this.contractCount;
        }

        public int getQuestCount() {
            return this.questCount;
        }

        public float getGameplayMilliseconds() {
            return this.gameplayMilliseconds;
        }

        public int getCrystalsSpend() {
            return this.crystalsSpend;
        }

        public int getCoinsSpend() {
            return this.coinsSpend;
        }

        public ComponentID getCurrentCampID() {
            return this.currentCampID;
        }

        public long getPlanetUnixTime() {
            return this.planetUnixTime;
        }

        public CampStateData getCampStateData() {
            return this.campStateData;
        }

        public float getPlanetCurrentDayTime() {
            return this.planetCurrentDayTime;
        }

        public long getPlanetDayDurationMillis() {
            return this.planetDayDurationMillis;
        }

        public boolean isShipDamaged() {
            return this.shipDamaged;
        }

        public boolean isEngineDamaged() {
            return this.engineDamaged;
        }

        public Array<String> getCompletedPuzzleIds() {
            return this.completedPuzzleIds;
        }

        public Array<String> getClaimedPuzzleIds() {
            return this.claimedPuzzleIds;
        }

        public Array<String> getCreatedPuzzleIds() {
            return this.createdPuzzleIds;
        }

        public PuzzleRequest.PuzzleData getCurrentPuzzle() {
            return this.currentPuzzle;
        }

        public PuzzleRequest.PuzzleData getActiveEditingPuzzle() {
            return this.activeEditingPuzzle;
        }

        public Array<String> getLikedPuzzleIds() {
            return this.likedPuzzleIds;
        }

        public Array<String> getUnlikedPuzzleIds() {
            return this.unlikedPuzzleIds;
        }

        public Array<String> getSkippedPuzzleIds() {
            return this.skippedPuzzleIds;
        }

        public Array<BlueprintData> getCreatedBlueprints() {
            return this.createdBlueprints;
        }

        public boolean isPuzzleOpened() {
            return this.puzzleOpened;
        }

        public PuzzleBuildingCreationState getPuzzleBuildingCreationState() {
            return this.puzzleBuildingCreationState;
        }

        public boolean isBlueprintsUnlocked() {
            return this.blueprintsUnlocked;
        }

        public int getLevelCap() {
            return this.levelCap;
        }

        public boolean isNotReachMaxLevel() {
            return this.notReachMaxLevel;
        }

        public Array<ComponentID> getVisitedCamps() {
            return this.visitedCamps;
        }

        public ShipStatesData getShipStatesData() {
            return this.shipStatesData;
        }

        public ObjectMap<ComponentID, ObjectMap<Rarity, Float>> getChestIDRarityMapForDataSticks() {
            return this.chestIDRarityMapForDataSticks;
        }

        public ObjectMap<ComponentID, ObjectMap<Rarity, Float>> getChestIDRarityMapForCollectibles() {
            return this.chestIDRarityMapForCollectibles;
        }

        public GridPosition getPlayerPosition() {
            return this.playerPosition;
        }

        public Array<TowerMessageBatchData> getMessageBatchData() {
            return this.messageBatchData;
        }

        public int getSessionCount() {
            return this.sessionCount;
        }

        public float getTotalSpentMoney() {
            return this.totalSpentMoney;
        }

        public boolean isFreeConsumerAwarded() {
            return this.freeConsumerAwarded;
        }

        public Array<ConsumableData> getUnconsumedConsumables() {
            return this.unconsumedConsumables;
        }

        public Array<ConsumableData> getOngoingConsumables() {
            return this.ongoingConsumables;
        }

        public Array<ConsumableData> getCompletedConsumables() {
            return this.completedConsumables;
        }

		public ObjectMap<Integer, Float> getContractSlotMultipliers() {
			return contractSlotMultipliers;
		}

		public Array<Integer> getPublicSeeds() {
			return publicSeeds;
		}

		public Array<MarketRequest.PurchasedItemData> getPurchaseItems() {
			return purchaseItems;
		}

		public boolean isUpdatedToNewVersion() {
			return updatedToNewVersion;
		}

		public boolean isPushNotificationsDisabled() {
			return pushNotificationsDisabled;
		}

		public long getLastSimulationTime() {
			return lastSimulationTime;
		}

		public boolean isSeenUnderwellUpdate() {
			return seenUnderwellUpdate;
		}

		public Array<TypedComponentLatestConfigData> getTypedComponentsLatestConfigDataArray() {
			return typedComponentsLatestConfigDataArray;
		}

		public Array<ItemWithCoolDownData> getCraftedConsumablesInCoolDown() {
			return craftedConsumablesInCoolDown;
		}

		public Array<String> getActiveWorldEvents() {
			return activeWorldEvents;
		}

		public Array<Integer> getDoubleRewardSlotIds() {
			return doubleRewardSlotIds;
		}

		public int getPlacedRecipeDeviceCount() {
			return placedRecipeDeviceCount;
		}

		/**
		 * Picks the map by type. PERMANENT reads permanentResources, and any other value, null
		 * included, falls through to resources, because == against the constant is false. The
		 * two-argument get returns 0f when COINS is absent, so an empty map gives 0.0.
		 */
		public float getCoins(WarehouseType type) {
			if (type == WarehouseType.PERMANENT) {
				return permanentResources.get(ComponentIDLibrary.EngineComponents.COINS, 0f);
			} else {
				return resources.get(ComponentIDLibrary.EngineComponents.COINS, 0f);
			}
		}

		/**
		 * Reads SUBSTANCE only from resources, never from permanentResources. An absent key yields
		 * 0f rather than null, so no unboxing of null happens here.
		 */
		public float getSubstance() {
			return resources.get(ComponentIDLibrary.EngineComponents.SUBSTANCE, 0f);
		}

		public float getPuzzleRating() {
			return puzzleRating;
		}

		/**
		 * Appends without looking for an existing entry of the same type or version, so repeated
		 * calls store duplicates in call order.
		 */
		public void addTypedComponent(TypedComponentLatestConfigData data) {
			typedComponentsLatestConfigDataArray.add(data);
		}
	}

	@Data
	@AllArgsConstructor
	public static class ItemWithCoolDownData extends DataPacketObject {
		/* activation date */
		private Date activationDate;
		private Date rechargeStartedDate;

		/**
		 * The no-arg constructor stamps both dates with the current clock reading.
		 */
		public ItemWithCoolDownData () {
			activationDate = new Date();
			// new Date() already holds the current time, and this call reads the clock again, so
			// the two dates can differ slightly.
			activationDate.setTime(System.currentTimeMillis());
			rechargeStartedDate = new Date();
		}

	}


	@Data
	@NoArgsConstructor
	public static class BuildingData extends DataPacketObject {
		private ComponentID engineComponent;
		/**
		 * export passes this to setUniqueID unchanged, null included.
		 */
		private String buildingUniqueId;
		private int level;
		private Position position;
		private TransportNetworkThroughput serverTransportNetworkThroughput;
		private ThroughputCalculationState throughputCalculationState;

		/**
		 * export passes this flag to setExecuting.
		 */
		private boolean started;
		private boolean defended;

		/**
		 * Starts empty, so on a fresh record the loop in export runs zero times instead of failing
		 * on null.
		 */
		private Array<AreaData> inactiveAreas = new Array<>();

		private Array<BuildingDeviceData> devices;

		private String buildingName;

		private int primaryColor;
		private int secondaryColor;
		private int tertiaryColor;

		private Size insideSize;

		/**
		 * Uses BuildingDeviceData.NodeModifierData, so each modifier's coordinates are limited to
		 * the byte range.
		 */
		private Array<BuildingDeviceData.NodeModifierData> nodeModifiers = new Array<>();

		// tiles
		private Array<FloorTileData> floorTiles = new Array<>();

		// active building consumables
		private Array<ConsumableData> activeBuildingConsumables = new Array<>();

		public void export(BuildingModel buildingModel) {
			// Applies the saved building to an existing BuildingModel. The same saved x and y go
			// to both the cell position and the position, so the two start equal after export, and
			// position must be non-null.
			buildingModel.getCellPosition().set(position.getX(), position.getY());
			buildingModel.getPosition().set(position.getX(), position.getY());

			buildingModel.setUniqueID(buildingUniqueId);
			// The level is applied before insideSize below, so the saved insideSize is written
			// after anything this call does to the inside size.
			buildingModel.setLevelAndUpdateSize(level);
			buildingModel.setExecuting(started);
			buildingModel.setDefended(defended);
			buildingModel.setBuildingName(buildingName);

			buildingModel.setPrimaryColor(primaryColor);
			buildingModel.setSecondaryColor(secondaryColor);
			buildingModel.setTertiaryColor(tertiaryColor);

			// insideSize must be non-null here. It is copied into the model's existing Size object
			// rather than replacing it.
			buildingModel.getInsideSize().setFrom(insideSize);

			// Hands this record's floorTiles array object to the model. Whether it gets copied is
			// up to setBuildingFloors.
			buildingModel.setBuildingFloors(floorTiles);
			buildingModel.setThroughputCalculationState(throughputCalculationState);

			// Each inactive area becomes a Rectangle of (startX, startY, width, height), so an
			// area starting at (2, 3) with size 4 by 1 becomes Rectangle(2, 3, 4, 1). Every area
			// needs a non-null startPosition and size.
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

	@Setter
	@Getter
	@EqualsAndHashCode(callSuper = false)
	@ToString
	public static class UserPublicData extends DataPacketObject {

		private String userDbId;
		private String username;
		private String badge;

		private int level;
		private int experience;

		private int shipLevel;
		private Array<BuildingData> buildings;
		private Array<BuildingData> campBuildings;
		private ComponentID currentCampID;
		private long planetUnixTime;
		private long planetDayDurationMillis;
		private boolean shipDamaged;
		private boolean engineDamaged;

		/**
		 * Starts empty, while unlockedRecipes below stays null until set.
		 */
		private Array<ConsumableData> ongoingConsumables = new Array<>();

		private ObjectMap<ComponentID, Array<ComponentID>> unlockedRecipes;
	}

	/**
	 * All three collections start empty, so a fresh instance can be read and filled without null
	 * checks.
	 */
	@Getter
	@Setter
	@EqualsAndHashCode(callSuper = false)
	@ToString
	public static class UserTnUnlockData extends DataPacketObject {
		// devices available to user
		private ObjectMap<ComponentID, Integer> unlockedDevices = new ObjectMap<>();

		private ObjectMap<ComponentID, Array<ComponentID>> unlockedRecipes = new ObjectMap<>();

		private Array<ComponentID> unlockedMaterials = new Array<>();
	}

	/**
	 * size is created up front, so callers can set its dimensions directly on a fresh instance.
	 */
	@Getter
	@Setter
	@EqualsAndHashCode(callSuper = false)
	@ToString
	public static class ShipData extends DataPacketObject {

		private Size size = new Size();
	}

	/**
	 * No field has an initializer, so the ints read 0 and both maps are null until set.
	 */
	@Data
	public static class ConfigData extends DataPacketObject {
		private int batchPacketSize;
		private int tutorialMaxLevel;
		private int warehouseItemMaxLevel;
		private int deviceStorageLimit;
		private int beltBasedDeviceStorageLimit;
		/**
		 * This value is in seconds, unlike the millisecond fields of UserData.
		 */
		private int puzzleCooldownSeconds;
		private int guildMembersLimit;
		private int inkRewardedAdBaseAmount;
		/**
		 * Boxed Float values keyed by PuzzleDifficulty. get on a difficulty with no entry returns
		 * null.
		 */
		private ObjectMap<PuzzleDifficulty, Float> puzzleDifficultyUpperBoundaries;
		/**
		 * Date values are mutable objects, shared by reference through the generated getter.
		 */
		private ObjectMap<String, Date> worldEventEndDates;
	}

	/**
	 * exchangeRates is null until set. Its rates are boxed Floats keyed by string.
	 */
	@Data
	public static class CurrencyConfigData extends DataPacketObject {
		private ObjectMap<String, Float> exchangeRates;
	}

	@Data
	@NoArgsConstructor
	public static class JobData extends DataPacketObject {
		private String jobId;
		private JobType jobType;
		private JobDoer jobDoer;
		private long jobTimeRemainingMillis;
		private ComponentID dataComponentID;
		private int dataInt;
		private String dataString;
	}

	/**
	 * Three constructors are available: no arguments, both fields, or only the id, which leaves
	 * closed false.
	 */
	@Data
	@NoArgsConstructor
	@AllArgsConstructor
	public static class ResearchData extends DataPacketObject {
		private ComponentID researchID;
		private boolean closed;

		public ResearchData (ComponentID researchID) {
			this.researchID = researchID;
		}
	}

	/**
	 * The id-only constructor leaves triggeredCount at 0 and completed false.
	 */
	@Data
	@NoArgsConstructor
	public static class TriggerData extends DataPacketObject {
		private ComponentID triggerID;
		private int triggeredCount;
		private boolean completed;

		public TriggerData (ComponentID triggerID) {
			this.triggerID = triggerID;
		}
	}

	/**
	 * materialCost is null until set. The cost and reward ints default to 0.
	 */
	@Data
	@NoArgsConstructor
	public static class ContractData extends DataPacketObject {
		private ComponentID contractID;
		private boolean completed;
		private boolean dynamic;
		private boolean supportContract;
		private boolean adRewarded;
		private int coinCost;
		private ObjectMap<ComponentID, Integer> materialCost;
		private int durationSeconds;
		private int xpReward;
		private int coinReward;
		private ComponentID chestID;
	}

	/**
	 * BuildingData.export turns each AreaData into a Rectangle, so both fields need values before
	 * that runs.
	 */
	@Data
	@NoArgsConstructor
	public static class AreaData extends DataPacketObject {
		private Position startPosition;
		private Size size;
	}

	/**
	 * subQuests is null until set. Equality compares it key by key through SubQuestData's own
	 * equals.
	 */
	@Data
	@NoArgsConstructor
	public static class QuestData extends DataPacketObject {
		private ComponentID questID;
		private boolean started;
		private boolean completed;
		private boolean mainReached;
		private ObjectMap<ComponentID, SubQuestData> subQuests;
	}

	@Data
	@NoArgsConstructor
	public static class SubQuestData extends DataPacketObject {
		private boolean completed;
		private SubQuestProgressData progressData;
	}

	/**
	 * Only one kind of progress is expected to be set; the others stay null.
	 */
	@Data
	@NoArgsConstructor
	public static class SubQuestProgressData extends DataPacketObject {
		/**
		 * Boxed types let null mean that no progress of this kind is recorded, which differs from
		 * a recorded 0.
		 */
		private Integer intProgress;
		private Float floatProgress;
		private ObjectMap<ComponentID, Integer> componentIDIntegerProgress;
		private ObjectMap<ComponentID, Float> componentIDFloatProgress;
		private ObjectMap<Rarity, Integer> rarityIntegerProgress;
	}

	@Data
	@NoArgsConstructor
	public static class OwnershipData extends DataPacketObject {
		private String creator;
	}

	/**
	 * Shared by blueprints and puzzles: the inside size and the devices placed in it, positioned
	 * relative to the area's corner. T is the subclass itself.
	 */
	@Data
	@NoArgsConstructor
	public static class PreconfiguredBuildingData<T extends PreconfiguredBuildingData> extends DataPacketObject {
		/**
		 * size and devices start null. devices reuses BuildingDeviceData, so each entry can be
		 * exported onto a device model.
		 */
		private Size size;
		private Array<BuildingDeviceData> devices;
	}

	@Getter
	@Setter
	@ToString
	@EqualsAndHashCode(callSuper = false)
	public static class BlueprintData extends PreconfiguredBuildingData<BlueprintData> {
		private String blueprintID;
		private String name;
		private String description;
		private ComponentID iconResourceID;
		private String ownerMongoID;
	}

	/**
	 * All four collections start empty, so readers need no null checks on a fresh instance.
	 */
	@Data
	@NoArgsConstructor
	public static class CampStateData extends DataPacketObject {
		/**
		 * BaseParam values keyed by string name. get on an unknown name returns null.
		 */
		private ObjectMap<String, BaseParam> variables = new ObjectMap<>();
		private Array<String> highlightTags = new Array<>();
		private Array<String> clickableTags = new Array<>();
		private Array<String> droppableTags = new Array<>();
	}

	/**
	 * Both maps and the damage array start empty.
	 */
	@Data
	@NoArgsConstructor
	public static class ShipStatesData extends DataPacketObject {
		private ObjectMap<String, BackendSafeInternationalString> crewNames = new ObjectMap<>();
		private ObjectMap<String, BackendSafeInternationalString> shipStatusChecks = new ObjectMap<>();
		private Array<ShipDamageStateData> shipDamageStates = new Array<>();
	}

	/**
	 * Pairs a Tags value with a quest id. Both are null until set.
	 */
	@Data
	@NoArgsConstructor
	public static class ShipDamageStateData extends DataPacketObject {
		private Tags shipPartTag;
		private ComponentID questID;
	}

	/**
	 * Messages start as an empty array, so they can be added to right after construction.
	 */
	@Data
	@NoArgsConstructor
	public static class TowerMessageBatchData extends DataPacketObject {
		private Array<BackendSafeInternationalString> messages = new Array<>();
	}

	/**
	 * positions start empty, so a new tile can take positions right after construction.
	 */
	@Data
	@NoArgsConstructor
	public static class FloorTileData extends DataPacketObject {
		private ColoredTileMetaData coloredTileMetaData;
		private Array<Position> positions = new Array<>();
	}

	@Data
	@NoArgsConstructor
	public static class TypedComponentLatestConfigData extends DataPacketObject {
		private ExternalComponentType type;
		private String version;
		private byte[] component;
	}

}
