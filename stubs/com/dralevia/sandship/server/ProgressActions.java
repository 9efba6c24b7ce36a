/*
 * Applies progress actions to the user's stored data: register binds each action type to a handler
 * for research, jobs, episodes, quests, triggers and camps. addJob keeps each job's end in the
 * server's jobEnds map, and remainingMillis measures what is left against it, so completeEnded and
 * forced completions follow the server's clock. completeJob removes the job, then hands off by job
 * type to the contract, building or consumable handlers. addExperience caps the level by the
 * current or next unvisited camp, then reapplies levelUnlocks, pays a reward for each level gained
 * and unlocks quests, which pick up sub-quests whose triggers already completed.
 */
package com.dralevia.sandship.server;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.components.BlueprintResource;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.ComponentLibrary;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.camps.CampBuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.camps.CampModel;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.QuestModel;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.SubQuestModel;
import com.dralevia.sandship.runtime.components.modelcomponents.research.Research;
import com.dralevia.sandship.runtime.components.modelcomponents.research.ResearchUnlock;
import com.dralevia.sandship.runtime.components.modelcomponents.research.unlocks.BlueprintsUnlock;
import com.dralevia.sandship.runtime.components.modelcomponents.research.unlocks.BuildingUnlock;
import com.dralevia.sandship.runtime.components.modelcomponents.research.unlocks.CapacityIncrease;
import com.dralevia.sandship.runtime.components.modelcomponents.research.unlocks.DeviceUnlock;
import com.dralevia.sandship.runtime.components.modelcomponents.research.unlocks.MaterialUnlock;
import com.dralevia.sandship.runtime.components.modelcomponents.research.unlocks.RecipeUnlock;
import com.dralevia.sandship.runtime.components.modelcomponents.research.unlocks.SubstanceSpeedUnlock;
import com.dralevia.sandship.runtime.components.modelcomponents.settings.GlobalGameSettings;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.BaseParam;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Reward;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.controllers.ICampStateController;
import com.dralevia.sandship.runtime.enums.JobDoer;
import com.dralevia.sandship.runtime.gameactions.PlayerActions;
import com.dralevia.sandship.runtime.job.JobType;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.net.http.packets.payloads.PayloadDataObjects;
import com.dralevia.sandship.runtime.net.throughput.ThroughputCalculationState;
import com.dralevia.sandship.runtime.persistence.Persist;
import com.dralevia.sandship.runtime.transport.TransportNetworkThroughput;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.utilities.JobCompletePriceCalculator;
import com.dralevia.sandship.runtime.utilities.exp.ExperienceLevelCalculator;
import com.dralevia.sandship.runtime.utilities.exp.LevelExp;
import com.dralevia.sandship.runtime.utilities.exp.LevelUpRewardUtil;

/**
 * Part of the game server stand-in (see GameServer): research, the jobs the player's scientists, workers and
 * vans do (research, contracts, building upgrades, slot cooldowns, consumable expiries), episodes,
 * quests, triggers, camps (with their buildings, made as the client makes them on a visit) and experience.
 * A job's time runs on the server's clock: its end is kept (GameServer.jobEnds), /userdata gives the time
 * that remains, and a job whose time ran out while the player was away is completed on their next login,
 * as the client no longer completes it then.
 */
final class ProgressActions {
    private ProgressActions() {
    }

    static void register(ActionHandlers handlers) {
        handlers.on(PlayerActions.StartResearchAction.class, ProgressActions::startResearch);
        handlers.on(PlayerActions.CloseResearchAction.class, ProgressActions::closeResearch);
        handlers.on(PlayerActions.JobCompleteAction.class, ProgressActions::jobComplete);
        handlers.on(PlayerActions.EpisodeStartAction.class, (action, player) -> {
            if (player.user.getCurrentEpisode() != null) {
                player.user.getCompletedEpisodes().add(player.user.getCurrentEpisode());
            }
            player.user.setCurrentEpisode(action.getEpisodeID());
            player.user.setCanStartNextEpisode(false);
        });
        handlers.on(PlayerActions.QuestStartAction.class, (action, player) -> quest(player, action.getQuestID()).setStarted(true));
        handlers.on(PlayerActions.QuestMainMessageReachAction.class, (action, player) -> quest(player, action.getQuestID()).setMainReached(true));
        handlers.on(PlayerActions.QuestRewardClaimAction.class, ProgressActions::questRewardClaim);
        handlers.on(PlayerActions.TriggerCompleteAction.class, ProgressActions::triggerComplete);
        handlers.on(PlayerActions.CampVisitAction.class, (action, player) -> {
            player.user.setCurrentCampID(action.getCampID());
            if (!player.user.getVisitedCamps().contains(action.getCampID(), false)) {
                player.user.getVisitedCamps().add(action.getCampID());
            }
            CampModel camp = (CampModel) player.components.engineReference(action.getCampID()).modelComponent;
            campState(player.user.getCampStateData()).setToDefaultVariableValues(camp);
            player.user.getCampBuildings().clear();
            for (int i = 0; i < camp.getCampBuildings().size; i++) {
                player.user.getCampBuildings().add(campBuilding(player.components.modelReference(camp.getCampBuildings().get(i)), i));
            }
        });
        handlers.on(PlayerActions.CampLeaveAction.class, (action, player) -> {
            player.user.setCurrentCampID(null);
            player.user.getCampBuildings().clear();
            // The experience the client adds as it leaves a camp (CampProvider.leaveCamp): the intro camp's tops it
            // up to the next level, another camp's is a share of what there is.
            ExperienceLevelCalculator levels = ExperienceLevelCalculator.getInstance();
            addExperience(player, action.getCampID().equals(ComponentIDLibrary.EngineComponents.INTROCAMPEC)
                    ? levels.getRequiredExpForNextLevel(player.user.getLevel() + 1) - player.user.getExperience()
                    : levels.getCampLeavingExp(player.user.getExperience()));
        });
        // A camp's UI trigger only shows the camp's own dialogs; the user's data keeps nothing of it.
        handlers.on(PlayerActions.CampUITriggerAction.class, (action, player) -> {
        });
    }

    /**
     * The camp's building as the client makes it on a visit (CampProvider.visitCamp): at level 1, its unique ID
     * its index and building ID, its layout the camp building's blueprint.
     */
    private static UserGameDataPacket.BuildingData campBuilding(CampBuildingModel campBuilding, int index) {
        BlueprintResource resource = campBuilding.getBuildingDataResource();
        resource.inject(null);
        UserGameDataPacket.BlueprintData blueprint = (UserGameDataPacket.BlueprintData) Persist.instance().getPersistor()
                .load(UserGameDataPacket.BlueprintData.class, Gdx.files.internal(resource.getResource()));
        UserGameDataPacket.BuildingData building = NewUser.empty(new UserGameDataPacket.BuildingData());
        building.setEngineComponent(campBuilding.getBuildingID());
        building.setBuildingUniqueId(index + "-" + campBuilding.getBuildingID().getIdName());
        building.setLevel(1);
        building.setBuildingName("");
        building.setPosition(new Position());
        building.setInsideSize(new Size(blueprint.getSize().getWidth(), blueprint.getSize().getHeight()));
        building.getDevices().addAll(blueprint.getDevices());
        building.setServerTransportNetworkThroughput(new TransportNetworkThroughput());
        building.setThroughputCalculationState(ThroughputCalculationState.COMPLETED);
        return building;
    }

    private static void startResearch(PlayerActions.StartResearchAction action, PlayerState player) {
        Research research = player.components.modelReference(action.getResearchId());
        player.warehouse().purchase(research.getCost(), WarehouseType.PERMANENT);
        player.user.setFreeScientists(player.user.getFreeScientists() - 1);
        addJob(player, action.getJobId(), JobType.RESEARCH, JobDoer.SCIENTIST, (long) (research.getResearchTime() * 1000), action.getResearchId());
    }

    /** The research's unlocks apply when it is collected (closed), as the client applies them then. */
    private static void closeResearch(PlayerActions.CloseResearchAction action, PlayerState player) {
        UserGameDataPacket.UserData user = player.user;
        for (UserGameDataPacket.ResearchData research : user.getFinishedResearches()) {
            if (research.getResearchID().equals(action.getResearchId())) {
                research.setClosed(true);
            }
        }
        Research research = player.components.modelReference(action.getResearchId());
        for (ResearchUnlock unlock : research.getUnlocks()) {
            if (unlock instanceof RecipeUnlock) {
                RecipeUnlock recipe = (RecipeUnlock) unlock;
                if (!user.getUnlockedRecipes().containsKey(recipe.deviceId)) {
                    user.getUnlockedRecipes().put(recipe.deviceId, new Array<>());
                }
                user.getUnlockedRecipes().get(recipe.deviceId).add(recipe.recipeId);
            } else if (unlock instanceof DeviceUnlock) {
                user.getDevices().put(((DeviceUnlock) unlock).deviceId, ((DeviceUnlock) unlock).level);
            } else if (unlock instanceof BuildingUnlock) {
                user.getUnlockedBuildings().add(((BuildingUnlock) unlock).buildingId);
            } else if (unlock instanceof MaterialUnlock) {
                user.getUnlockedMaterials().add(((MaterialUnlock) unlock).materialId);
            } else if (unlock instanceof BlueprintsUnlock) {
                user.setBlueprintsUnlocked(true);
            } else if (unlock instanceof SubstanceSpeedUnlock) {
                user.setSubstancePerSecond(((SubstanceSpeedUnlock) unlock).substancePerSecond);
            } else if (unlock instanceof CapacityIncrease) {
                CapacityIncrease capacity = (CapacityIncrease) unlock;
                switch (capacity.capacityType) {
                    case COIN:
                        user.setCoinLimit(capacity.newCapacity);
                        break;
                    case SUBSTANCE:
                        user.setSubstanceLimit(capacity.newCapacity);
                        break;
                    default:
                        user.setDeviceStorageLimit(capacity.newCapacity);
                        break;
                }
            }
        }
        addExperience(player, research.getRewardXp());
    }

    private static void jobComplete(PlayerActions.JobCompleteAction action, PlayerState player) {
        UserGameDataPacket.JobData job = job(player.user, action.getJobId());
        if (job == null) {
            // A job the client keeps on its own (an episode's arrival timer) or one already completed.
            return;
        }
        if (action.isForceComplete()) {
            int remainingSeconds = (int) (remainingMillis(player.server, job) / 1000);
            int price = JobCompletePriceCalculator.calculateJobCompletePrice(remainingSeconds, totalSeconds(player, job),
                    player.user.getLevel(), player.server.priceMultipliers.getOrDefault(player.uid, 1f));
            player.user.setCrystals(player.user.getCrystals() - Math.min(price, player.user.getCrystals()));
            player.user.setCrystalsSpend(player.user.getCrystalsSpend() + price);
        }
        completeJob(player, job);
    }

    /** Completes every job whose time ran out while the player was away. */
    static void completeEnded(PlayerState player) {
        for (UserGameDataPacket.JobData job : new Array<>(player.user.getJobs())) {
            if (remainingMillis(player.server, job) == 0) {
                completeJob(player, job);
            }
        }
    }

    static void completeJob(PlayerState player, UserGameDataPacket.JobData job) {
        UserGameDataPacket.UserData user = player.user;
        user.getJobs().removeValue(job, true);
        player.server.jobEnds.remove(job.getJobId());
        switch (job.getJobType()) {
            case RESEARCH:
                user.getFinishedResearches().add(new UserGameDataPacket.ResearchData(job.getDataComponentID()));
                user.setFreeScientists(user.getFreeScientists() + 1);
                break;
            case CONTRACT:
                ContractActions.contractDone(player, job.getDataComponentID());
                break;
            case CONTRACT_CONFIGURATION:
                ContractActions.slotCooldownDone(player, job.getDataInt(), job.getJobId());
                break;
            case BUILDING_UPGRADE:
                BuildingActions.upgradeDone(player, job.getDataString());
                break;
            case CONSUMABLE_EXPIRATION:
                ConsumableActions.expired(player, job.getJobId());
                break;
            case NEXT_EPISODE:
                user.setCanStartNextEpisode(true);
                break;
        }
    }

    static void addJob(PlayerState player, String jobID, JobType type, JobDoer doer, long millis, ComponentID data) {
        UserGameDataPacket.JobData job = new UserGameDataPacket.JobData();
        job.setJobId(jobID);
        job.setJobType(type);
        job.setJobDoer(doer);
        job.setJobTimeRemainingMillis(millis);
        job.setDataComponentID(data);
        player.user.getJobs().add(job);
        player.server.jobEnds.put(jobID, System.currentTimeMillis() + millis);
    }

    static UserGameDataPacket.JobData job(UserGameDataPacket.UserData user, String jobID) {
        for (UserGameDataPacket.JobData job : user.getJobs()) {
            if (job.getJobId().equals(jobID)) {
                return job;
            }
        }
        return null;
    }

    /** What remains of the job on the server's clock, also written into the job for /userdata. */
    static long remainingMillis(GameServer server, UserGameDataPacket.JobData job) {
        Long end = server.jobEnds.get(job.getJobId());
        if (end != null) {
            job.setJobTimeRemainingMillis(Math.max(0, end - System.currentTimeMillis()));
        }
        return job.getJobTimeRemainingMillis();
    }

    private static int totalSeconds(PlayerState player, UserGameDataPacket.JobData job) {
        switch (job.getJobType()) {
            case RESEARCH:
                return (int) ((Research) player.components.modelReference(job.getDataComponentID())).getResearchTime();
            case CONTRACT:
                return ContractActions.durationSeconds(player, job.getDataComponentID());
            default:
                return (int) (remainingMillis(player.server, job) / 1000);
        }
    }

    private static void questRewardClaim(PlayerActions.QuestRewardClaimAction action, PlayerState player) {
        UserGameDataPacket.QuestData quest = quest(player, action.getQuestID());
        quest.setCompleted(true);
        // A claimed quest is no longer one under way: the client takes every quest of the user's data as one to do.
        player.user.getQuests().removeValue(quest, true);
        player.user.getClaimedQuests().add(action.getQuestID());
        player.user.setQuestCount(player.user.getQuestCount() + 1);
        QuestModel model = player.components.modelReference(action.getQuestID());
        Reward reward = model.getReward();
        ServerWarehouse warehouse = player.warehouse();
        // As the client claims it (AbstractQuestProvider.claimRewardForQuestModel): each consumed sub-quest's
        // materials are taken, then the coins are paid up to the coin limit.
        for (ComponentID subQuestID : model.getSubQuestIds()) {
            // An obtained sub-quest, as the client's, has its progress (its target) made from its params.
            SubQuestModel subQuest = player.components.modelFor(subQuestID);
            if (subQuest.isConsume()) {
                warehouse.takeMaterial((ComponentID) subQuest.getSubQuestProgress().getProgressTargetType().getTargetType(),
                        (Integer) subQuest.getSubQuestProgress().getTarget(), WarehouseType.PERMANENT);
            }
            player.components.free(subQuest);
        }
        warehouse.putMaterial(ComponentIDLibrary.EngineComponents.COINS, reward.getCoins(), WarehouseType.PERMANENT);
        player.user.setCrystals(player.user.getCrystals() + reward.getCrystals());
        for (ObjectMap.Entry<ComponentID, Integer> material : reward.getMaterialsRewards()) {
            warehouse.putMaterial(material.key, material.value, WarehouseType.PERMANENT);
        }
        for (PayloadDataObjects.ConsumableData booster : action.getBoostersData()) {
            for (String uniqueID : booster.getConsumableUniqueIds()) {
                UserGameDataPacket.ConsumableData consumable = new UserGameDataPacket.ConsumableData();
                consumable.setComponentID(booster.getConsumableID());
                consumable.setUniqueID(uniqueID);
                player.user.getUnconsumedConsumables().add(consumable);
            }
        }
        for (ObjectIntMap.Entry<ComponentID> trophy : reward.getTrophies()) {
            player.user.getTrophies().put(trophy.key, player.user.getTrophies().get(trophy.key, 0) + trophy.value);
        }
        addExperience(player, reward.getXp());
    }

    private static UserGameDataPacket.QuestData quest(PlayerState player, ComponentID questID) {
        for (UserGameDataPacket.QuestData quest : player.user.getQuests()) {
            if (quest.getQuestID().equals(questID)) {
                return quest;
            }
        }
        UserGameDataPacket.QuestData quest = new UserGameDataPacket.QuestData();
        quest.setQuestID(questID);
        quest.setSubQuests(new ObjectMap<>());
        // The client starts a quest that is not manual, with its sub-quests, as it adds it, and tells only of a
        // manual one's start; a sub-quest is completed once its trigger is.
        QuestModel model = (QuestModel) player.components.modelReference(questID);
        quest.setStarted(!model.isManual());
        for (ComponentID subQuestID : model.getSubQuestIds()) {
            quest.getSubQuests().put(subQuestID, new UserGameDataPacket.SubQuestData());
        }
        player.user.getQuests().add(quest);
        subQuestsByTriggers(player);
        return quest;
    }

    private static void subQuestsByTriggers(PlayerState player) {
        for (UserGameDataPacket.TriggerData trigger : player.user.getTriggeredTriggers()) {
            for (UserGameDataPacket.QuestData quest : player.user.getQuests()) {
                for (ObjectMap.Entry<ComponentID, UserGameDataPacket.SubQuestData> subQuest : quest.getSubQuests()) {
                    if (trigger.isCompleted() && trigger.getTriggerID().equals(((SubQuestModel) player.components.modelReference(subQuest.key)).getTriggerID())) {
                        subQuest.value.setCompleted(true);
                    }
                }
            }
        }
    }

    private static void triggerComplete(PlayerActions.TriggerCompleteAction action, PlayerState player) {
        UserGameDataPacket.TriggerData trigger = null;
        for (UserGameDataPacket.TriggerData each : player.user.getTriggeredTriggers()) {
            if (each.getTriggerID().equals(action.getTriggerID())) {
                trigger = each;
            }
        }
        if (trigger == null) {
            trigger = new UserGameDataPacket.TriggerData(action.getTriggerID());
            player.user.getTriggeredTriggers().add(trigger);
        }
        trigger.setTriggeredCount(action.getCount());
        trigger.setCompleted(action.isCompleted());
        subQuestsByTriggers(player);
    }

    /**
     * Experience by the game's level calculator, in the client's terms: the stored level is the shown
     * level less one, and levels stop at the current camp's end level or, once the stored level reaches
     * it, the start level of the first camp (by start level) not visited yet.
     */
    static void addExperience(PlayerState player, int experience) {
        UserGameDataPacket.UserData user = player.user;
        int before = user.getLevel();
        CampModel camp = user.getCurrentCampID() == null ? null : (CampModel) player.components.engineReference(user.getCurrentCampID()).modelComponent;
        int cap = ExperienceLevelCalculator.MAX_LEVEL;
        if (camp != null) {
            cap = camp.getEndLevel();
        } else {
            CampModel next = null;
            for (ComponentID id : player.components.getComponentIDLibrary().getEngineComponents()) {
                if (player.components.engineReference(id).modelComponent instanceof CampModel && !user.getVisitedCamps().contains(id, false)) {
                    CampModel each = (CampModel) player.components.engineReference(id).modelComponent;
                    if (next == null || each.getStartLevel() < next.getStartLevel()) {
                        next = each;
                    }
                }
            }
            if (next != null && user.getLevel() >= next.getStartLevel()) {
                cap = next.getStartLevel();
            }
        }
        LevelExp level = ExperienceLevelCalculator.getInstance().addExperience(new LevelExp(user.getLevel() + 1, user.getExperience()),
                experience, cap + 1, camp != null && camp.isNotReachMaxLevel());
        user.setLevel(level.getLevel() - 1);
        user.setExperience(level.getExp());
        levelUnlocks(user, player.components);
        for (int reached = before + 1; reached <= user.getLevel(); reached++) {
            levelUpReward(player, reached);
        }
        unlockQuests(player);
    }

    /**
     * The quests the client unlocks, and starts unless manual, as its experience changes or a quest is claimed
     * (AbstractQuestProvider.initNewActiveQuests), by the same rules; it tells the server of none of them.
     */
    private static void unlockQuests(PlayerState player) {
        UserGameDataPacket.UserData user = player.user;
        for (ComponentID questID : player.components.getComponentIDLibrary().getAvailableQuests()) {
            QuestModel quest = (QuestModel) player.components.modelReference(questID);
            ComponentID parent = quest.getParentQuestID();
            boolean isSubQuest = parent != null && !parent.getIdName().equals("null");
            if (!user.getClaimedQuests().contains(questID, false) && !quest.isManualActivating()
                    && quest.getCompatibleWorldEvents().isCompatibleWithAny(user.getActiveWorldEvents())
                    && user.getLevel() >= quest.getRequiredLevel() && (!isSubQuest || user.getClaimedQuests().contains(parent, false))) {
                quest(player, questID);
            }
        }
    }

    /**
     * What the client gives when a level's level-up screen closes (LevelUpWidgetGroup.giveCoins): coins up to the cap
     * (above the synced minimum level only the synced fraction of the cap), then the level's materials.
     */
    private static void levelUpReward(PlayerState player, int level) {
        ServerWarehouse warehouse = player.warehouse();
        int cap = player.user.getCoinLimit();
        warehouse.setCoinsCap(cap);
        PlayerActions.RemoteConfigLevelUpRewardSyncAction settings = player.server.levelUpRewards.get(player.uid);
        int refund = cap;
        if (settings != null && level > settings.getLevelUpRewardMinLevel()) {
            refund = MathUtils.clamp((int) (cap * settings.getLevelUpRewardCoinRefundFraction()), 0, cap);
        }
        if (refund <= 0) {
            return;
        }
        int coins = warehouse.getCoins(WarehouseType.PERMANENT);
        if (coins <= cap) {
            warehouse.putMaterial(ComponentIDLibrary.EngineComponents.COINS, Math.min(refund, cap - coins), WarehouseType.PERMANENT);
        }
        ObjectIntMap<ComponentID> materials = new ObjectIntMap<>();
        LevelUpRewardUtil.getResourcesForLevel(level, materials);
        for (ObjectIntMap.Entry<ComponentID> material : materials) {
            warehouse.putPermMaterial(material.key, material.value);
        }
    }

    /** The camp's variables (leave unlocked and the camp's own) as the user's data keeps them, for the game's own camp state rules. */
    static ICampStateController campState(UserGameDataPacket.CampStateData data) {
        return new ICampStateController() {
            @Override
            public <T> BaseParam<T> getVariable(String name) {
                return data.getVariables().get(name);
            }

            @Override
            public void setVariable(String name, BaseParam value) {
                data.getVariables().put(name, value);
            }

            @Override
            public void clear() {
                data.getVariables().clear();
            }
        };
    }

    /** The contract slots and buildings the game settings unlock up to the user's level (shown level). */
    static void levelUnlocks(UserGameDataPacket.UserData user, ComponentLibrary components) {
        GlobalGameSettings settings = components.modelReference(ComponentIDLibrary.ModelComponents.GAMESETTINGS);
        int shownLevel = user.getLevel() + 1;
        for (ObjectMap.Entry<ComponentID, Integer> unlock : settings.getBuildingUnlockMap()) {
            BuildingModel building = (BuildingModel) components.engineReference(unlock.key).modelComponent;
            if (unlock.value <= shownLevel && !building.getBuildingStats().isUnlockedWithResearch()
                    && !user.getUnlockedBuildings().contains(unlock.key, false)) {
                user.getUnlockedBuildings().add(unlock.key);
            }
        }
        for (ObjectMap.Entry<Integer, Integer> slot : settings.getContractSlotUnlock()) {
            if (slot.value <= shownLevel && !user.getActiveSlots().contains(slot.key, false)) {
                user.getActiveSlots().add(slot.key);
            }
        }
    }
}
