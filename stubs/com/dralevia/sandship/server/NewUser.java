package com.dralevia.sandship.server;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.ComponentLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.contracts.ContractModel;
import com.dralevia.sandship.runtime.components.modelcomponents.episodes.EpisodeModel;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.modelcomponents.settings.GlobalGameSettings;
import com.dralevia.sandship.runtime.components.modelcomponents.settings.UnderwellConfig;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.enums.ExternalComponentType;
import com.dralevia.sandship.runtime.enums.PuzzleBuildingCreationState;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleDifficulty;
import com.dralevia.sandship.runtime.net.throughput.ThroughputCalculationState;
import com.dralevia.sandship.runtime.persistence.Persist;
import com.dralevia.sandship.runtime.transport.TransportNetworkThroughput;
import com.dralevia.sandship.runtime.utilities.globalcoord.GridPosition;
import com.google.gson.JsonElement;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Part of the game server stand-in (see GameServer): the data a user gets on their first /userdata, at the
 * first level (stored as 0, the client shows the stored level plus one). Values the content names are read
 * from the server's component library (the game settings' substance rate, the first level's contract
 * slots and buildings, the first building's inside size for its level, the first episode as the
 * current one and its contracts for the open slots, an underwell config); the rest are plain starting values: one
 * contract van, scientist and worker each, a few crystals, and the dynamic config's limits.
 */
final class NewUser {
    static final String FIRST_BUILDING_ID = "building-1";
    static final int CRYSTALS = 100;
    /** The crafting seeds the client picks from (the server replaces each one used). */
    static final int PUBLIC_SEEDS = 3;
    /** How many contracts a slot gives before it cools down. */
    static final int CONTRACTS_PER_SLOT = 3;
    static final int COIN_LIMIT = 5000;
    static final int SUBSTANCE_LIMIT = 1000;
    static final int ELECTRICITY_LIMIT = 100;
    static final int DEVICE_STORAGE_LIMIT = 10;
    static final int BELT_DEVICE_STORAGE_LIMIT = 200;
    static final int WAREHOUSE_ITEM_MAX_LEVEL = 50;
    static final int TUTORIAL_MAX_LEVEL = 3;
    static final int PUZZLE_COOLDOWN_SECONDS = 60 * 60;
    static final int GUILD_MEMBERS_LIMIT = 30;
    static final int INK_REWARDED_AD_BASE_AMOUNT = 10;
    /** A planet day as long as a real one; the game divides by it every frame. */
    static final long PLANET_DAY_MILLIS = 24 * 60 * 60 * 1000L;

    private NewUser() {
    }

    static UserGameDataPacket data(ComponentLibrary components) {
        GlobalGameSettings settings = components.modelReference(ComponentIDLibrary.ModelComponents.GAMESETTINGS);
        UserGameDataPacket.UserData user = empty(new UserGameDataPacket.UserData());
        user.setUsername("Player");
        user.setCrystals(CRYSTALS);
        user.setContractVans(1);
        user.setFreeContractVans(1);
        user.setScientists(1);
        user.setFreeScientists(1);
        user.setWorkers(1);
        user.setFreeWorkers(1);
        user.setCoinLimit(COIN_LIMIT);
        user.setSubstanceLimit(SUBSTANCE_LIMIT);
        user.setElectricityLimit(ELECTRICITY_LIMIT);
        user.setDeviceStorageLimit(DEVICE_STORAGE_LIMIT);
        user.setSubstancePerSecond(settings.getSubstancePerSecond());
        user.setSeenUnderwellUpdate(true);
        user.setPuzzleBuildingCreationState(PuzzleBuildingCreationState.PUZZLE_SOLVING);
        user.setShipStatesData(new UserGameDataPacket.ShipStatesData());
        user.setCampStateData(new UserGameDataPacket.CampStateData());
        user.setPlanetDayDurationMillis(PLANET_DAY_MILLIS);
        user.setPlanetUnixTime(System.currentTimeMillis());
        // Where the ship stands on the planet: the market reckons its shipping from the buyer's and seller's.
        user.setPlayerPosition(new GridPosition(0, 0));

        ProgressActions.levelUnlocks(user, components);
        for (int i = 0; i < PUBLIC_SEEDS; i++) {
            user.getPublicSeeds().add(MathUtils.random.nextInt());
        }
        // The journey starts in the first episode; each open slot takes its contracts in turn, the first
        // slot the first.
        user.getActiveSlots().sort();
        EpisodeModel firstEpisode = firstEpisode(components);
        if (firstEpisode != null) {
            user.setCurrentEpisode(firstEpisode.getComponentID());
        }
        for (int i = 0; i < user.getActiveSlots().size; i++) {
            int slot = user.getActiveSlots().get(i);
            user.getContractSlotTotalAmounts().put(slot, CONTRACTS_PER_SLOT);
            user.getContractSlotRemainingAmounts().put(slot, CONTRACTS_PER_SLOT);
            if (firstEpisode != null && i < firstEpisode.getContracts().size) {
                user.getActiveContracts().put(slot, ContractActions.data(firstEpisode.getContracts().get(i)));
            }
        }
        // The raw materials that the first episode's contracts ask for (raw iron, which the first building's
        // synthesizer makes, among them) are unlocked: the synthesizer offers only unlocked raw materials.
        for (int i = 0; firstEpisode != null && i < firstEpisode.getContracts().size; i++) {
            ContractModel contract = components.modelReference(firstEpisode.getContracts().get(i));
            for (ComponentID material : contract.getCost().getNewComponentsRequired().keys()) {
                ModelComponent model = components.engineReference(material).modelComponent;
                if (model instanceof MaterialModel && ((MaterialModel) model).isRaw() && !user.getUnlockedMaterials().contains(material, false)) {
                    user.getUnlockedMaterials().add(material);
                }
            }
        }

        user.getBuildings().add(firstBuilding(components));
        // The devices of the first building and those the main tutorial has the player place in it (belts, a
        // press and a heater, which the player holds) are unlocked, at their first level,
        for (ComponentID device : new ComponentID[] {ComponentIDLibrary.EngineComponents.SUBSTANCECREATOREC,
                ComponentIDLibrary.EngineComponents.OUTPUTCONTAINEREC, ComponentIDLibrary.EngineComponents.CONVEYOREC,
                ComponentIDLibrary.EngineComponents.PRESSEC, ComponentIDLibrary.EngineComponents.HEATEREC}) {
            user.getDevices().put(device, 1);
        }
        // and the press makes iron plates (recipes are kept by the device's model).
        user.getUnlockedRecipes().put(components.engineReference(ComponentIDLibrary.EngineComponents.PRESSEC).getModelComponentID(),
                Array.with(components.getComponentIDLibrary().getComponentIDForName("IronPlateRecipe")));
        user.getStoredDevices().put(ComponentIDLibrary.EngineComponents.CONVEYOREC, 4);
        user.getStoredDevices().put(ComponentIDLibrary.EngineComponents.PRESSEC, 1);
        user.getStoredDevices().put(ComponentIDLibrary.EngineComponents.HEATEREC, 1);
        // The underwell config: the first the content names (by name) for each type the game keys them by.
        Array<UnderwellConfig> underwellConfigs = new Array<>();
        for (ModelComponent model : components.getModelComponents().values()) {
            if (model instanceof UnderwellConfig) {
                underwellConfigs.add((UnderwellConfig) model);
            }
        }
        underwellConfigs.sort((a, b) -> a.getComponentID().getIdName().compareTo(b.getComponentID().getIdName()));
        ObjectMap<ExternalComponentType, UserGameDataPacket.TypedComponentLatestConfigData> configs = new ObjectMap<>();
        for (UnderwellConfig underwell : underwellConfigs) {
            // The game keys a config by the building it is for: the one it is named after (ForgottenUnderwellConfig: ForgottenUnderwellEC).
            String building = underwell.getComponentID().getIdName().replace("Config", "EC");
            ExternalComponentType type = UnderwellConfig.getExternalComponentType(new ComponentID(building, "EngineComponent/" + building + ".data", EngineComponent.class, false));
            if (!configs.containsKey(type)) {
                UserGameDataPacket.TypedComponentLatestConfigData config = new UserGameDataPacket.TypedComponentLatestConfigData();
                config.setType(type);
                config.setVersion(underwell.getId());
                config.setComponent(Persist.instance().getPersistor().toBytes(underwell));
                configs.put(type, config);
                user.getTypedComponentsLatestConfigDataArray().add(config);
            }
        }

        UserGameDataPacket.ConfigData config = empty(new UserGameDataPacket.ConfigData());
        config.setBatchPacketSize(1);
        config.setTutorialMaxLevel(TUTORIAL_MAX_LEVEL);
        config.setWarehouseItemMaxLevel(WAREHOUSE_ITEM_MAX_LEVEL);
        config.setDeviceStorageLimit(DEVICE_STORAGE_LIMIT);
        config.setBeltBasedDeviceStorageLimit(BELT_DEVICE_STORAGE_LIMIT);
        config.setPuzzleCooldownSeconds(PUZZLE_COOLDOWN_SECONDS);
        config.setGuildMembersLimit(GUILD_MEMBERS_LIMIT);
        config.setInkRewardedAdBaseAmount(INK_REWARDED_AD_BASE_AMOUNT);
        // The puzzle difficulty bounds, from the server's data file: the gallery names a puzzle's difficulty by them.
        for (Map.Entry<String, JsonElement> bound : ServerData.section("puzzle").getAsJsonObject("difficultyUpperBoundaries").entrySet()) {
            config.getPuzzleDifficultyUpperBoundaries().put(PuzzleDifficulty.valueOf(bound.getKey()), bound.getValue().getAsFloat());
        }

        UserGameDataPacket packet = empty(new UserGameDataPacket());
        packet.setUserData(user);
        packet.setConfigData(config);
        packet.setCurrencyConfigData(empty(new UserGameDataPacket.CurrencyConfigData()));
        return packet;
    }

    /** The episode that comes first in the game's order, or null when the content has none. */
    static EpisodeModel firstEpisode(ComponentLibrary components) {
        EpisodeModel first = null;
        for (ComponentID episodeID : components.getComponentIDLibrary().getAvailableEpisodes()) {
            EpisodeModel episode = components.modelReference(episodeID);
            if (first == null || episode.compareTo(first) < 0) {
                first = episode;
            }
        }
        return first;
    }

    /** The ship's first building, which the tutorial opens: a basic building at level 1, stopped. */
    private static UserGameDataPacket.BuildingData firstBuilding(ComponentLibrary components) {
        BuildingModel model = (BuildingModel) components.engineReference(ComponentIDLibrary.EngineComponents.BASICBUILDINGEC).modelComponent;
        UserGameDataPacket.BuildingData building = empty(new UserGameDataPacket.BuildingData());
        building.setEngineComponent(ComponentIDLibrary.EngineComponents.BASICBUILDINGEC);
        building.setBuildingUniqueId(FIRST_BUILDING_ID);
        building.setLevel(1);
        building.setBuildingName("");
        building.setPosition(new Position());
        building.setInsideSize(BuildingModel.getInsideSizeForLevel(model, new Size(), 1));
        building.setServerTransportNetworkThroughput(new TransportNetworkThroughput());
        building.setThroughputCalculationState(ThroughputCalculationState.COMPLETED);
        // The synthesizer (making raw iron) and the exporter that the tutorial's first stages show, at the
        // cells they highlight, where the content has these devices.
        Array<ComponentID> devices = components.getComponentIDLibrary().getAvailableDevices();
        if (devices.contains(ComponentIDLibrary.EngineComponents.SUBSTANCECREATOREC, false)
                && devices.contains(ComponentIDLibrary.EngineComponents.OUTPUTCONTAINEREC, false)) {
            UserGameDataPacket.BuildingDeviceData synthesizer = device(ComponentIDLibrary.EngineComponents.SUBSTANCECREATOREC, 0, 7);
            synthesizer.setSubstanceDeviceECID(ComponentIDLibrary.EngineComponents.MATERIALIRONRAWEC);
            building.getDevices().add(synthesizer);
            // and a belt beside each, stuck until the player drags the belts between them.
            building.getDevices().add(device(ComponentIDLibrary.EngineComponents.CONVEYOREC, 1, 7));
            building.getDevices().add(device(ComponentIDLibrary.EngineComponents.CONVEYOREC, 6, 7));
            building.getDevices().add(device(ComponentIDLibrary.EngineComponents.OUTPUTCONTAINEREC, 7, 7));
        }
        return building;
    }

    private static UserGameDataPacket.BuildingDeviceData device(ComponentID id, int x, int y) {
        UserGameDataPacket.BuildingDeviceData device = new UserGameDataPacket.BuildingDeviceData();
        device.setEngineComponent(id);
        device.setOrientation(Orientation.EAST);
        device.getPosition().set(x, y);
        return device;
    }

    /** Sets every null Array and ObjectMap field of the data to an empty one, as the client reads them without null checks. */
    static <T> T empty(T data) {
        try {
            for (Field field : data.getClass().getDeclaredFields()) {
                field.setAccessible(true);
                if (field.get(data) == null && (field.getType() == Array.class || field.getType() == ObjectMap.class)) {
                    field.set(data, field.getType().getConstructor().newInstance());
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return data;
    }
}
