/*
 * Holds one player's profile and progress as a model component: identity, currencies, staff and
 * van counts, tutorial flags and stages, lifetime statistics, consumable lists, and references to
 * the provider objects that other runtime code reaches through the player. Almost every member is
 * a plain getter/setter pair with no validation, derivation or cross-field bookkeeping, so keeping
 * related values consistent is up to the callers. The component hooks near the end do not read or
 * copy any of this state. log() is the only method that reaches into the providers, so the
 * warehouse and building-warehouse providers must be set before it runs.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.player;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.building.IBuildingCustomBehaviourResolver;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.ConsumableModel;
import com.dralevia.sandship.runtime.controllers.IBlueprintProvider;
import com.dralevia.sandship.runtime.controllers.IBuildingWarehouseProvider;
import com.dralevia.sandship.runtime.controllers.ICampProvider;
import com.dralevia.sandship.runtime.controllers.IChestProvider;
import com.dralevia.sandship.runtime.controllers.IContractProvider;
import com.dralevia.sandship.runtime.controllers.ICraftingProvider;
import com.dralevia.sandship.runtime.controllers.IDeviceDataProvider;
import com.dralevia.sandship.runtime.controllers.IEpisodeProvider;
import com.dralevia.sandship.runtime.controllers.IPuzzleProvider;
import com.dralevia.sandship.runtime.controllers.IQuestProvider;
import com.dralevia.sandship.runtime.controllers.IResearchProvider;
import com.dralevia.sandship.runtime.controllers.ITriggerProvider;
import com.dralevia.sandship.runtime.enums.ExternalComponentType;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketRequest;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.transport.interfaces.RecipeProvider;
import com.dralevia.sandship.runtime.transport.interfaces.WarehouseProvider;
import com.dralevia.sandship.runtime.utilities.globalcoord.GridPosition;

public class PlayerModel extends ModelComponent {
    /**
     * A single static logger serves every PlayerModel instance, and log() is the only method that
     * writes to it.
     */
    private static final Logger logger = LoggerFactory.getLogger(PlayerModel.class);

    static {
        // Runs once when the class is loaded, before any instance exists, so the level applies to
        // every instance and to every log() call.
        logger.set(Logger.LEVEL_WARN);
    }

    /**
     * Every instance field is transient, so default Java serialization skips it, as does any
     * field-based serializer that honours the modifier. The state has to be filled through the
     * setters after construction or after deserialization.
     */
    private transient String username;
    /**
     * Level and experience are stored independently; nothing here derives one from the other, so
     * setLevel(5) with experience 0 is accepted as is.
     */
    private transient int level;
    private transient int experience;

    /**
     * No clamp or sign check is applied, so setCrystals(-10) stores -10. The crystalsSpent total
     * is a separate field and is not changed when this one changes.
     */
    private transient int crystals;
    private transient int yikPoints;
    /**
     * Kept apart from yikPoints; no method here moves value from the unclaimed counter into the
     * claimed one.
     */
    private transient int unclaimedYikPoints;
    private transient float puzzleRating;

    private transient int shipLevel;
    /**
     * Totals and their free counterparts below are unrelated ints here: nothing enforces
     * freeWorkers <= workers or freeScientists <= scientists.
     */
    private transient int workers;
    private transient int scientists;

    private transient int freeWorkers;
    private transient int freeScientists;

    /**
     * As with workers, freeContractVans is not checked against contractVans by this class.
     */
    private transient int contractVans;
    private transient int freeContractVans;

    /**
     * Each tutorial has a completion flag and a stage int that are set separately; reaching any
     * stage value does not flip the matching flag.
     */
    private transient boolean introWatched;
    private transient boolean tutorialCompleted;
    private transient boolean puzzleTutorialCompleted;
    private transient int tutorialStage;

    private transient boolean transformTutorialCompleted;
    private transient int transformTutorialStage;
    private transient boolean craftingTutorialCompleted;
    private transient int craftingTutorialStage;

    private transient boolean extruderTutorialCompleted;
    private transient int extruderTutorialStage;

    private transient boolean shaperTutorialCompleted;
    private transient int shaperTutorialStage;

    private transient boolean shipDamaged;
    private transient boolean engineDamaged;

    private transient boolean blueprintsUnlocked;

    /**
     * The collections start as empty instances so their getters return non-null values on a new
     * object, until a setter replaces them, possibly with null.
     */
    private transient Array<ComponentID> itemBookmarks = new Array<>();
    private transient Array<ComponentID> warehouseLocks = new Array<>();
    /**
     * Maps each ComponentID to an int value; a key appears at most once, and log() reports the
     * number of keys.
     */
    private transient ObjectIntMap<ComponentID> trophies = new ObjectIntMap<>();

    /**
     * Each provider reference is null until injected through its setter; this class only stores
     * and returns them, apart from log() using the warehouse and building-warehouse ones.
     */
    private transient WarehouseProvider warehouse;
    private transient IResearchProvider researchProvider;
    private transient IBuildingWarehouseProvider buildingWarehouseProvider;
    private transient ITriggerProvider triggerProvider;

    private transient RecipeProvider recipeProvider;

    private transient IEpisodeProvider episodeProvider;
    private transient IContractProvider contractProvider;
    private transient IChestProvider chestProvider;
    private transient IQuestProvider questProvider;
    private transient IDeviceDataProvider deviceDataProvider;
    private transient IPuzzleProvider puzzleProvider;
    private transient IBlueprintProvider blueprintProvider;
    private transient ICampProvider campProvider;
    /**
     * Because of the wildcard, callers get a provider whose type argument is unknown, and they
     * cannot pass typed values into its generic parameters without a cast.
     */
    private transient ICraftingProvider<?> craftingProvider;

    private transient IBuildingCustomBehaviourResolver buildingCustomBehaviourResolver;

    /**
     * The setter stores the caller's object itself, so later changes to that GridPosition are seen
     * through getPlayerPosition().
     */
    private transient GridPosition playerPosition;

    /**
     * Running totals that are set only through their setters; nothing in this class updates them
     * when currency values change.
     */
    private transient int coinsSpent;
    private transient int crystalsSpent;

    private transient int contractCount;
    private transient int questCount;

    private transient int sessionCount;
    /**
     * As a float, this holds every whole number of milliseconds exactly only up to 16,777,216
     * (about 4.66 hours); larger values are rounded to the nearest representable float.
     */
    private transient float gameplayMilliseconds;

    /**
     * Also a float, so the same precision range applies to accumulated amounts.
     */
    private transient float totalSpentMoney;
    private transient Array<MarketRequest.PurchasedItemData> purchasedItems = new Array<>();

    /**
     * Three separate lists; this class never moves a ConsumableModel from one list to another, so
     * each transition is performed by callers through the getters or setters.
     */
    private transient Array<ConsumableModel> unConsumedConsumables = new Array<>();
    private transient Array<ConsumableModel> ongoingConsumables = new Array<>();
    private transient Array<ConsumableModel> completedConsumables = new Array<>();

    private transient boolean freeConsumerAwarded;
    private transient boolean freeConsumablePurchased;
    private transient boolean updatedToNewVersion;
    private transient boolean notificationsDisabled;
    /**
     * Stored as long: an int would top out at 2,147,483,647 ms, which is about 24.8 days, while
     * epoch-scale millisecond values need the wider type.
     */
    private transient long unixTimeSinceLastPuzzleSubmitMS;
    /**
     * Written by setUserDbId and read by getUserDbId, which sits at the end of the class.
     */
    private transient String userDbId;
    private transient int substancePerSecond;

    /**
     * Also a long millisecond value, so it has the same range as the puzzle-submit time above.
     */
    private transient long lastSimulationTimeMillis;

    private transient boolean seenUnderwellUpdate;

    /**
     * An ObjectMap holds at most one entry per ExternalComponentType; putting a second value for
     * the same type replaces the first.
     */
    private transient ObjectMap<ExternalComponentType, UserGameDataPacket.TypedComponentLatestConfigData> typedComponentLatestConfigDataArray = new ObjectMap<>();

    /**
     * No setter exists for this list, so the instance created here is the one every caller
     * receives for the life of the object. Changes are made in place through the getter.
     */
    private transient Array<String> activeWorldEvents = new Array<>();
    // badge
    private transient String badge;

    /**
     * Read and written only through getPlacedRecipeDeviceCount and setPlacedRecipeDeviceCount.
     */
    private transient int PlacedRecipeDeviceCount;

    /**
     * Starts at 0.0f because it has no initializer, so any multiplication with it before the
     * setter runs yields 0.
     */
    private transient float jobCompletePriceMultiplier;


    /**
     * After construction, only the field initializers have run: the collections are empty,
     * references such as username and the providers are null, and numbers and flags hold their
     * Java defaults.
     */
    public PlayerModel() {

    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getBadge() {
        return badge;
    }

    public void setBadge(String value) {
        badge = value;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getExperience() {
        return experience;
    }

    public void setExperience(int experience) {
        this.experience = experience;
    }

    public int getCrystals() {
        return crystals;
    }

    public void setCrystals(int crystals) {
        this.crystals = crystals;
    }

    public int getYikPoints() {
        return yikPoints;
    }

    public void setYikPoints(int yikPoints) {
        this.yikPoints = yikPoints;
    }

    public int getUnclaimedYikPoints() {
        return unclaimedYikPoints;
    }

    public void setUnclaimedYikPoints(int unclaimedYikPoints) {
        this.unclaimedYikPoints = unclaimedYikPoints;
    }

    public float getPuzzleRating() {
        return puzzleRating;
    }

    public void setPuzzleRating(float puzzleRating) {
        this.puzzleRating = puzzleRating;
    }

    public int getShipLevel() {
        return shipLevel;
    }

    public void setShipLevel(int shipLevel) {
        this.shipLevel = shipLevel;
    }

    public int getWorkers() {
        return workers;
    }

    public void setWorkers(int workers) {
        this.workers = workers;
    }

    public int getScientists() {
        return scientists;
    }

    public void setScientists(int scientists) {
        this.scientists = scientists;
    }

    public int getFreeWorkers() {
        return freeWorkers;
    }

    public void setFreeWorkers(int freeWorkers) {
        this.freeWorkers = freeWorkers;
    }

    public int getFreeScientists() {
        return freeScientists;
    }

    public void setFreeScientists(int freeScientists) {
        this.freeScientists = freeScientists;
    }

    public int getContractVans() {
        return contractVans;
    }

    public void setContractVans(int contractVans) {
        this.contractVans = contractVans;
    }

    public int getFreeContractVans() {
        return freeContractVans;
    }

    public void setFreeContractVans(int freeContractVans) {
        this.freeContractVans = freeContractVans;
    }

    public int getSubstancePerSecond() {
        return substancePerSecond;
    }

    public void setSubstancePerSecond(int substancePerSecond) {
        this.substancePerSecond = substancePerSecond;
    }

    public boolean isIntroWatched() {
        return introWatched;
    }

    public void setIntroWatched(boolean introWatched) {
        this.introWatched = introWatched;
    }

    public boolean isTutorialCompleted() {
        return tutorialCompleted;
    }

    public void setTutorialCompleted(boolean tutorialCompleted) {
        this.tutorialCompleted = tutorialCompleted;
    }

    public boolean isPuzzleTutorialCompleted() {
        return puzzleTutorialCompleted;
    }

    public void setPuzzleTutorialCompleted(boolean puzzleTutorialCompleted) {
        this.puzzleTutorialCompleted = puzzleTutorialCompleted;
    }

    public int getTutorialStage() {
        return tutorialStage;
    }

    public void setTutorialStage(int tutorialStage) {
        this.tutorialStage = tutorialStage;
    }

    public boolean isTransformTutorialCompleted() {
        return transformTutorialCompleted;
    }

    public void setTransformTutorialCompleted(boolean transformTutorialCompleted) {
        this.transformTutorialCompleted = transformTutorialCompleted;
    }

    public int getTransformTutorialStage() {
        return transformTutorialStage;
    }

    public void setTransformTutorialStage(int transformTutorialStage) {
        this.transformTutorialStage = transformTutorialStage;
    }

    public boolean isCraftingTutorialCompleted() {
        return craftingTutorialCompleted;
    }

    public void setCraftingTutorialCompleted(boolean craftingTutorialCompleted) {
        this.craftingTutorialCompleted = craftingTutorialCompleted;
    }

    public boolean isExtruderTutorialCompleted() {
        return extruderTutorialCompleted;
    }

    public void setExtruderTutorialCompleted(boolean extruderTutorialCompleted) {
        this.extruderTutorialCompleted = extruderTutorialCompleted;
    }

    public int getExtruderTutorialStage() {
        return extruderTutorialStage;
    }

    public void setExtruderTutorialStage(int extruderTutorialStage) {
        this.extruderTutorialStage = extruderTutorialStage;
    }

    public boolean isShaperTutorialCompleted() {
        return shaperTutorialCompleted;
    }

    public void setShaperTutorialCompleted(boolean shaperTutorialCompleted) {
        this.shaperTutorialCompleted = shaperTutorialCompleted;
    }

    public int getShaperTutorialStage() {
        return shaperTutorialStage;
    }

    public void setShaperTutorialStage(int shaperTutorialStage) {
        this.shaperTutorialStage = shaperTutorialStage;
    }

    public int getCraftingTutorialStage() {
        return craftingTutorialStage;
    }

    public void setCraftingTutorialStage(int craftingTutorialStage) {
        this.craftingTutorialStage = craftingTutorialStage;
    }

    public boolean isShipDamaged() {
        return shipDamaged;
    }

    public void setShipDamaged(boolean shipDamaged) {
        this.shipDamaged = shipDamaged;
    }

    public boolean isEngineDamaged() {
        return engineDamaged;
    }

    public void setEngineDamaged(boolean engineDamaged) {
        this.engineDamaged = engineDamaged;
    }

    public boolean isBlueprintsUnlocked() {
        return blueprintsUnlocked;
    }

    public void setBlueprintsUnlocked(boolean blueprintsUnlocked) {
        this.blueprintsUnlocked = blueprintsUnlocked;
    }

    /**
     * Returns the live array rather than a copy, so adding or removing entries through it changes
     * the model directly.
     */
    public Array<ComponentID> getItemBookmarks() {
        return itemBookmarks;
    }

    /**
     * Stores the given reference as is; passing null makes later getItemBookmarks() calls return
     * null.
     */
    public void setItemBookmarks(Array<ComponentID> itemBookmarks) {
        this.itemBookmarks = itemBookmarks;
    }

    /**
     * Like the bookmarks, returns the stored array itself, so edits through it change the model.
     */
    public Array<ComponentID> getWarehouseLocks() {
        return warehouseLocks;
    }

    public void setWarehouseLocks(Array<ComponentID> warehouseLocks) {
        this.warehouseLocks = warehouseLocks;
    }

    /**
     * Returns the live map; log() later reads its size, so the value must not be null when log()
     * runs.
     */
    public ObjectIntMap<ComponentID> getTrophies() {
        return trophies;
    }

    /**
     * setTrophies(null) is accepted, but a later log() call would then throw a
     * NullPointerException when it reads trophies.size.
     */
    public void setTrophies(ObjectIntMap<ComponentID> trophies) {
        this.trophies = trophies;
    }

    public WarehouseProvider getWarehouse() {
        return warehouse;
    }

    /**
     * log() calls getSubstance and getCoins on this reference, so it must be set before log() is
     * used.
     */
    public void setWarehouse(WarehouseProvider warehouse) {
        this.warehouse = warehouse;
    }

    public IResearchProvider getResearchProvider() {
        return researchProvider;
    }

    public void setResearchProvider(IResearchProvider researchProvider) {
        this.researchProvider = researchProvider;
    }

    public IBuildingWarehouseProvider getBuildingWarehouseProvider() {
        return buildingWarehouseProvider;
    }

    /**
     * log() asks this provider for all warehouse buildings, so it too must be non-null before
     * log() is called.
     */
    public void setBuildingWarehouseProvider(IBuildingWarehouseProvider buildingWarehouseProvider) {
        this.buildingWarehouseProvider = buildingWarehouseProvider;
    }

    public ITriggerProvider getTriggerProvider() {
        return triggerProvider;
    }

    public void setTriggerProvider(ITriggerProvider triggerProvider) {
        this.triggerProvider = triggerProvider;
    }

    public RecipeProvider getRecipeProvider() {
        return recipeProvider;
    }

    public void setRecipeProvider(RecipeProvider recipeProvider) {
        this.recipeProvider = recipeProvider;
    }

    public IEpisodeProvider getEpisodeProvider() {
        return episodeProvider;
    }

    public void setEpisodeProvider(IEpisodeProvider episodeProvider) {
        this.episodeProvider = episodeProvider;
    }

    public IContractProvider getContractProvider() {
        return contractProvider;
    }

    public void setContractProvider(IContractProvider contractProvider) {
        this.contractProvider = contractProvider;
    }

    public IChestProvider getChestProvider() {
        return chestProvider;
    }

    public void setChestProvider(IChestProvider chestProvider) {
        this.chestProvider = chestProvider;
    }

    public IQuestProvider getQuestProvider() {
        return questProvider;
    }

    public void setQuestProvider(IQuestProvider questProvider) {
        this.questProvider = questProvider;
    }

    public IDeviceDataProvider getDeviceDataProvider() {
        return deviceDataProvider;
    }

    public void setDeviceDataProvider(IDeviceDataProvider deviceDataProvider) {
        this.deviceDataProvider = deviceDataProvider;
    }

    public IPuzzleProvider getPuzzleProvider() {
        return puzzleProvider;
    }

    public void setPuzzleProvider(IPuzzleProvider puzzleProvider) {
        this.puzzleProvider = puzzleProvider;
    }

    public IBlueprintProvider getBlueprintProvider() {
        return blueprintProvider;
    }

    public void setBlueprintProvider(IBlueprintProvider blueprintProvider) {
        this.blueprintProvider = blueprintProvider;
    }

    public ICampProvider getCampProvider() {
        return campProvider;
    }

    public void setCampProvider(ICampProvider campProvider) {
        this.campProvider = campProvider;
    }

    public ICraftingProvider<?> getCraftingProvider() {
        return craftingProvider;
    }

    public void setCraftingProvider(ICraftingProvider<?> craftingProvider) {
        this.craftingProvider = craftingProvider;
    }

    public IBuildingCustomBehaviourResolver getBuildingCustomBehaviourResolver() {
        return buildingCustomBehaviourResolver;
    }

    public void setBuildingCustomBehaviourResolver(IBuildingCustomBehaviourResolver buildingCustomBehaviourResolver) {
        this.buildingCustomBehaviourResolver = buildingCustomBehaviourResolver;
    }

    /**
     * Returns the stored list itself; entries added through it go straight into the model.
     */
    public Array<MarketRequest.PurchasedItemData> getPurchasedItems() {
        return purchasedItems;
    }

    public void setPurchasedItems(Array<MarketRequest.PurchasedItemData> purchasedItems) {
        this.purchasedItems = purchasedItems;
    }

    /**
     * Returns the same GridPosition object that was stored, so changes through it affect the
     * model.
     */
    public GridPosition getPlayerPosition() {
        return playerPosition;
    }

    public void setPlayerPosition(GridPosition playerPosition) {
        this.playerPosition = playerPosition;
    }

    public int getCoinsSpent() {
        return coinsSpent;
    }

    public void setCoinsSpent(int coinsSpent) {
        this.coinsSpent = coinsSpent;
    }

    public int getCrystalsSpent() {
        return crystalsSpent;
    }

    public void setCrystalsSpent(int crystalsSpent) {
        this.crystalsSpent = crystalsSpent;
    }

    public int getContractCount() {
        return contractCount;
    }

    public void setContractCount(int contractCount) {
        this.contractCount = contractCount;
    }

    public int getQuestCount() {
        return questCount;
    }

    public void setQuestCount(int questCount) {
        this.questCount = questCount;
    }

    public int getSessionCount() {
        return sessionCount;
    }

    public void setSessionCount(int sessionCount) {
        this.sessionCount = sessionCount;
    }

    public float getGameplayMilliseconds() {
        return gameplayMilliseconds;
    }

    public void setGameplayMilliseconds(float gameplayMilliseconds) {
        this.gameplayMilliseconds = gameplayMilliseconds;
    }

    public float getTotalSpentMoney() {
        return totalSpentMoney;
    }

    public void setTotalSpentMoney(float totalSpentMoney) {
        this.totalSpentMoney = totalSpentMoney;
    }

    /**
     * Each consumable getter returns its live list, so callers move items between lists by
     * removing from one and adding to another.
     */
    public Array<ConsumableModel> getUnConsumedConsumables() {
        return unConsumedConsumables;
    }

    public void setUnConsumedConsumables(Array<ConsumableModel> unConsumedConsumables) {
        this.unConsumedConsumables = unConsumedConsumables;
    }

    public Array<ConsumableModel> getOngoingConsumables() {
        return ongoingConsumables;
    }

    public void setOngoingConsumables(Array<ConsumableModel> ongoingConsumables) {
        this.ongoingConsumables = ongoingConsumables;
    }

    public Array<ConsumableModel> getCompletedConsumables() {
        return completedConsumables;
    }

    public void setCompletedConsumables(Array<ConsumableModel> completedConsumables) {
        this.completedConsumables = completedConsumables;
    }

    public boolean isFreeConsumerAwarded() {
        return freeConsumerAwarded;
    }

    public void setFreeConsumerAwarded(boolean freeConsumerAwarded) {
        this.freeConsumerAwarded = freeConsumerAwarded;
    }

    public boolean isFreeConsumablePurchased() {
        return freeConsumablePurchased;
    }

    public void setFreeConsumablePurchased(boolean freeConsumablePurchased) {
        this.freeConsumablePurchased = freeConsumablePurchased;
    }

    public boolean isUpdatedToNewVersion() {
        return updatedToNewVersion;
    }

    public void setUpdatedToNewVersion(boolean updatedToNewVersion) {
        this.updatedToNewVersion = updatedToNewVersion;
    }

    public boolean isNotificationsDisabled() {
        return notificationsDisabled;
    }

    public void setNotificationsDisabled(boolean notificationsDisabled) {
        this.notificationsDisabled = notificationsDisabled;
    }

    public long getUnixTimeSinceLastPuzzleSubmitMS() {
        return unixTimeSinceLastPuzzleSubmitMS;
    }

    public void setUnixTimeSinceLastPuzzleSubmitMS(long unixTimeSinceLastPuzzleSubmitMS) {
        this.unixTimeSinceLastPuzzleSubmitMS = unixTimeSinceLastPuzzleSubmitMS;
    }

    /**
     * There is no validation; null or empty strings are stored unchanged.
     */
    public void setUserDbId(String userDbId) {
        this.userDbId = userDbId;
    }

    public long getLastSimulationTimeMillis() {
        return lastSimulationTimeMillis;
    }

    public void setLastSimulationTimeMillis(long lastSimulationTimeMillis) {
        this.lastSimulationTimeMillis = lastSimulationTimeMillis;
    }

    public boolean isSeenUnderwellUpdate() {
        return seenUnderwellUpdate;
    }

    public void setSeenUnderwellUpdate(boolean seenUnderwellUpdate) {
        this.seenUnderwellUpdate = seenUnderwellUpdate;
    }

    /**
     * Returns the live map, so callers can add or replace per-type config entries directly.
     */
    public ObjectMap<ExternalComponentType, UserGameDataPacket.TypedComponentLatestConfigData> getTypedComponentLatestConfigDataArray() {
        return typedComponentLatestConfigDataArray;
    }

    public void setTypedComponentLatestConfigDataArray(ObjectMap<ExternalComponentType, UserGameDataPacket.TypedComponentLatestConfigData> typedComponentLatestConfigDataArray) {
        this.typedComponentLatestConfigDataArray = typedComponentLatestConfigDataArray;
    }

    /**
     * Returns the only list this model ever holds for world events, because no setter replaces it.
     */
    public Array<String> getActiveWorldEvents() {
        return activeWorldEvents;
    }

    public int getPlacedRecipeDeviceCount() {
        return PlacedRecipeDeviceCount;
    }

    /**
     * Stores the argument into the capitalised field declared above; no range check is applied.
     */
    public void setPlacedRecipeDeviceCount(int placedRecipeDeviceCount) {
        PlacedRecipeDeviceCount = placedRecipeDeviceCount;
    }

    public float getJobCompletePriceMultiplier() {
        return jobCompletePriceMultiplier;
    }

    public void setJobCompletePriceMultiplier(float jobCompletePriceMultiplier) {
        this.jobCompletePriceMultiplier = jobCompletePriceMultiplier;
    }

    /**
     * Produces a fresh instance holding only constructor defaults; none of this object's fields or
     * provider references are carried over.
     */
    @Override
    public <T extends Component> T copy() {
        // The unchecked cast succeeds only if the caller's T is PlayerModel or one of its
        // supertypes; otherwise a ClassCastException is raised where the result is assigned.
        return (T) new PlayerModel();
    }

    /**
     * Only the superclass handles the template; none of PlayerModel's own fields are read from it,
     * and the same instance is returned for chaining.
     */
    @Override
    public <T extends Component> T set(T template) {
        // Delegates to ModelComponent.set, so whatever state the base class copies is all that
        // this call transfers.
        super.set(template);

        return (T) this;
    }

    /**
     * Performs no setup and returns the same instance, so all state must already have been
     * supplied through the setters.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T extends Component> T init() {
        return (T) this;
    }

    /**
     * Writes a snapshot of key values at info level. It dereferences warehouse,
     * buildingWarehouseProvider and trophies, so calling it while any of them is null throws a
     * NullPointerException partway through the output.
     */
    public void log() {
        logger.info("Username: " + username);
        logger.info("Level: " + level);
        logger.info("ShipLevel: " + shipLevel);
        logger.info("Experience: " + experience);
        logger.info("Crystals: " + crystals);
        logger.info("Yiks: " + yikPoints);
        // Counts distinct trophy keys, not the sum of their values: two entries holding 3 and 5
        // print as 2.
        logger.info("Trophies: " + trophies.size);
        // The warehouse is queried once for each WarehouseType, TEMPORARY and PERMANENT, and for
        // each resource, giving four separate lines.
        logger.info("Substance Temp: " + warehouse.getSubstance(WarehouseType.TEMPORARY));
        logger.info("Coins Temp: " + warehouse.getCoins(WarehouseType.TEMPORARY));
        logger.info("Substance Perm: " + warehouse.getSubstance(WarehouseType.PERMANENT));
        logger.info("Coins Perm: " + warehouse.getCoins(WarehouseType.PERMANENT));
        // Prints the size of the collection returned by the building-warehouse provider, not any
        // per-building totals.
        logger.info("Warehouse Buildings: " + buildingWarehouseProvider.getAllWarehouseBuildings().size);
    }

    /**
     * Returns the value stored by setUserDbId, or null if it was never set.
     */
    public String getUserDbId() {
        return userDbId;
    }
}
