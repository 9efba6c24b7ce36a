/*
 * Spawns and steers transport bots that carry resources from buildings that produce them to
 * buildings that consume them. Building events, the game-start timer and showAllBots each rebuild
 * per-resource queues of giving and taking buildings from the ship's executing, contributing
 * controllers, then grow or shrink the live bot count to match. The inner task provider is asked
 * for a bot's next task and alternates the bot between a pickup at a giving building and a drop at
 * a taking building, choosing buildings round-robin from those queues. Caravan-bot task events
 * sometimes divert a nearby transporting bot, and frame events advance all bots.
 */
package com.dralevia.sandship.runtime.bots.systems;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Queue;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.runtime.audio.WwiseCatalogue;
import com.dralevia.sandship.runtime.bots.Bot;
import com.dralevia.sandship.runtime.bots.BotSpeechManager;
import com.dralevia.sandship.runtime.bots.BotState;
import com.dralevia.sandship.runtime.bots.BotSystem;
import com.dralevia.sandship.runtime.bots.BotTask;
import com.dralevia.sandship.runtime.bots.BotTaskProvider;
import com.dralevia.sandship.runtime.bots.bots.CaravanBot;
import com.dralevia.sandship.runtime.bots.bots.ThroughputBot;
import com.dralevia.sandship.runtime.bots.targets.BuildingTarget;
import com.dralevia.sandship.runtime.bots.targets.LocationTarget;
import com.dralevia.sandship.runtime.bots.targets.OtherBotTarget;
import com.dralevia.sandship.runtime.bots.targets.ViewComponentTarget;
import com.dralevia.sandship.runtime.bots.tasks.IdleTask;
import com.dralevia.sandship.runtime.bots.tasks.MoveToTargetTask;
import com.dralevia.sandship.runtime.bots.tasks.tweentasks.MoveToFromTargetTaskTween;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.ships.ShipModel;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.components.viewcomponents.LocationDataViewComponent;
import com.dralevia.sandship.runtime.components.viewcomponents.bots.ThroughputBotView;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.components.viewcomponents.ships.ShipView;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.bots.BotCompleteTaskEvent;
import com.dralevia.sandship.runtime.events.building.BuildingThroughputRemoteUpdateEvent;
import com.dralevia.sandship.runtime.events.building.BuildingTransferToWarehouseEvent;
import com.dralevia.sandship.runtime.events.building.CampBuildingDeactivateEvent;
import com.dralevia.sandship.runtime.events.game.FrameEvent;
import com.dralevia.sandship.runtime.events.game.GameStartEvent;
import com.dralevia.sandship.runtime.ship.ResourceVelocityProvider;
import com.dralevia.sandship.runtime.transport.TransportNetworkThroughput;

public class BotThroughputSystem extends BotSystem<ThroughputBot> implements EventListener {
    /**
     * Stays false until the game-start timer fires or showAllBots runs; while it is false,
     * building events neither spawn nor hide bots.
     */
    private boolean canSpawn;

    /**
     * Keyed by resource; each queue holds the buildings with a nonzero out (giving) or in (taking)
     * velocity for that resource, rotated on each use. Every queue is created holding one
     * building, so it is never empty.
     */
    private ObjectMap<ComponentID, Queue<IBuildingController>> givingBuildings = new ObjectMap<>();
    private ObjectMap<ComponentID, Queue<IBuildingController>> takingBuildings = new ObjectMap<>();
    private Array<ComponentID> availableGiving = new Array<>();
    private Array<ComponentID> availableTaking = new Array<>();
    private int maxBots = 5;
    private boolean makeBotsTalk = true;

    /**
     * Reused for the caravan distance check, so no vector is allocated per event.
     */
    private Vector2 temp = new Vector2();

    private BotSpeechManager botSpeechManager;
    /**
     * Registers with the event bus here, so handlers can fire as soon as the system exists, but
     * spawning still waits on canSpawn.
     */
    public BotThroughputSystem() {
        super(ThroughputBot.class);
        botSpeechManager = new BotSpeechManager(this);
        botSpeechManager.setBotSpeakingEnabled(makeBotsTalk);
        Sandship.API().Events().registerEventListener(this);
    }

    /**
     * Attaches the throughput engine component before the audio calls, because the sound object
     * comes from that component's view; the object is registered before fly-start is posted to it.
     */
    @Override
    public ThroughputBot obtainBot() {
        ThroughputBot bot = super.obtainBot();
        bot.setBotEC(Sandship.API().Components().engineFor(
                ComponentIDLibrary.EngineComponents.BOTTHROUGHPUTEC
        ));

        Sandship.API().Audio().registerAKGameObject(bot.getBotEC().getViewComponent().getAkGameObject());
        Sandship.API().Audio().postEvent(bot.getBotEC().getViewComponent().getAkGameObject(), WwiseCatalogue.EVENTS.BOT_FLY_START);

        return bot;
    }

    /**
     * Posts fly-stop while the sound object is still registered, then unregisters it before the
     * base class releases the bot.
     */
    @Override
    protected void freeBot(ThroughputBot bot) {
        Sandship.API().Audio().postEvent(bot.getBotEC().getViewComponent().getAkGameObject(), WwiseCatalogue.EVENTS.BOT_FLY_STOP);
        Sandship.API().Audio().unregisterAKGameObject(bot.getBotEC().getViewComponent().getAkGameObject());
        super.freeBot(bot);
    }

    @Override
    public BotTaskProvider<ThroughputBot> createTaskProvider() {
        return new ThroughputTaskProvider();
    }

    /**
     * Appends the building once per provider entry with nonzero velocity and creates the
     * resource's queue on first use. Two entries for the same resource put the building in the
     * queue twice, which gives it more turns in the rotation.
     */
    private void populateWithThroughput(IBuildingController building,
                                        ObjectMap<ComponentID, Queue<IBuildingController>> target, Array<ResourceVelocityProvider> velocityProviders) {
        for (ResourceVelocityProvider providerOut : velocityProviders) {
            ComponentID resource = providerOut.getResource();
            if(providerOut.getVelocity() == 0) {
                continue;
            }
            if (target.containsKey(resource)) {
                Queue<IBuildingController> iBuildingControllers = target.get(resource);
                iBuildingControllers.addLast(building);
            } else {
                Queue<IBuildingController> iBuildingControllers = new Queue<>();
                iBuildingControllers.addLast(building);
                target.put(resource, iBuildingControllers);
            }
        }
    }


    @EventHandler
    public void onThroughputChange(BuildingThroughputRemoteUpdateEvent event) {
        if(!canSpawn) {
            return;
        }

        generateBotsForCurrentThroughput();
    }

    @EventHandler
    public void onBuildingChange(BuildingTransferToWarehouseEvent event) {
        if(!canSpawn) {
            return;
        }

        generateBotsForCurrentThroughput();
    }

    /**
     * Passes the deactivated building so that the rebuild leaves it out of both maps, whatever its
     * controller still reports.
     */
    @EventHandler
    public void onBuildingDeactivate(CampBuildingDeactivateEvent event) {
        if(!canSpawn) {
            return;
        }
        generateBotsForCurrentThroughput(event.getBuilding());
    }

    private void generateBotsForCurrentThroughput() {
        generateBotsForCurrentThroughput(null);
    }
    /**
     * Rebuilds from scratch on each call. The bot target is min(maxBots, max(distinct giving
     * resources, distinct taking resources)). For example, giving {A, B} and taking {A, B, C} with
     * maxBots 5 give a target of 3: with 1 live bot, 2 are spawned; with 4 live bots, 1 is sent
     * home.
     */
    private void generateBotsForCurrentThroughput(EngineComponent<BuildingModel, BuildingView> excludeBuilding) {
        takingBuildings.clear();
        givingBuildings.clear();
        availableTaking.clear();
        availableGiving.clear();

        Array<IBuildingController> controllers = Sandship.API().Ship().getBuildingControllers();
        for (int j = 0; j < controllers.size; j++) {
            IBuildingController building = controllers.get(j);
            if(excludeBuilding != null) {
                if(excludeBuilding.equals(building.getBuilding())) {
                    continue;
                }
            }
            if(!building.isExecuting()) {
                continue;
            }
            if(!building.getThroughput().doesContribute()) {
                continue;
            }
            TransportNetworkThroughput throughput = building.getThroughput();
            Array<ResourceVelocityProvider> componentsPerSecondOut = throughput.getComponentsPerSecondOut();
            Array<ResourceVelocityProvider> componentsPerSecondIn = throughput.getComponentsPerSecondIn();
            populateWithThroughput(building, givingBuildings, componentsPerSecondOut);
            populateWithThroughput(building, takingBuildings, componentsPerSecondIn);

            // The speech manager receives each counted building's whole out list, including
            // zero-velocity entries that populateWithThroughput skips.
            botSpeechManager.updateMessagesForThroughput(componentsPerSecondOut);
        }
        for (ObjectMap.Entry<ComponentID, Queue<IBuildingController>> entry : givingBuildings) {
            availableGiving.add(entry.key);
        }

        for (ObjectMap.Entry<ComponentID, Queue<IBuildingController>> entry : takingBuildings) {
            availableTaking.add(entry.key);
        }

        int maxAvailable = Math.min(maxBots, Math.max(availableGiving.size, availableTaking.size));

        // Bots already flying home are still in liveBots, so they count toward the current total
        // until they are removed.
        int deltaBots = maxAvailable - liveBots.size;

        if(deltaBots > 0) {
            // we need more
            generateBots(deltaBots);
        } else if(deltaBots < 0) {
            // we have surplus
            hideBots(Math.abs(deltaBots));
        }
    }

    /**
     * Each new bot starts in SPAWNING at a random ship spawn point with a single move task; on its
     * next task request the provider switches its light on and turns SPAWNING into a pickup run.
     */
    private void generateBots(int deltaBots) {
        for (int i = 0; i < deltaBots; i++) {
            ThroughputBot bot = obtainBot();
            bot.setCurrentState(BotState.SPAWNING);
            LocationDataViewComponent botSpawningSpot = Sandship.API().Ship().getShip().getViewComponent()
                    .getBotSpawnPoints().getDataChildren().random();

            Position pos = botSpawningSpot.getTransform().position;
            bot.getPosition().set(pos.getX(), pos.getY(), 0);

            MoveToTargetTask spawnTask = obtainTask(MoveToTargetTask.class);
            Size size = Sandship.API().Ship().getShip().getModelComponent().getSize();
            ViewComponentTarget viewSpawnTarget = obtainTarget(ViewComponentTarget.class);
            // The target sits past the ship's width by 1 to 2 units in x, with an integer y offset
            // of -1, 0 or 1 and a height of 2.5; a width of 10 and a draw of 0.4 put it 11.4 units
            // out.
            viewSpawnTarget.set(botSpawningSpot).offset(size.getWidth() + 1f + MathUtils.random(0f, 1f), MathUtils.random(-1, 1), 2.5f);
            spawnTask.set(viewSpawnTarget);

            bot.addTask(spawnTask);

            liveBots.add(bot);

        }
    }

    /**
     * With now true, each live bot flies home through hideBots and stays in liveBots meanwhile;
     * with now false, every bot is freed at once and the list is cleared.
     */
    @Override
    public void hideAllBots(boolean now) {
        if(now) {
            hideBots(liveBots.size);
        } else {
            for (ThroughputBot liveBot : liveBots) {
                freeBot(liveBot);
            }
            liveBots.clear();
        }
    }

    @Override
    public void showAllBots() {
        canSpawn = true;
        generateBotsForCurrentThroughput();
    }

    /**
     * Sends home the bots at indices count-1 down to 0, capped at the list size; with 5 live bots
     * and a count of 2, indices 1 and 0 are chosen. sendBotHome skips a bot that is already
     * PREDYING or DYING, and no other bot is hidden in its place.
     */
    private void hideBots(int availableBots) {
        int leftToHide = Math.min(liveBots.size, availableBots);

        while (leftToHide > 0){
            leftToHide--;

            ThroughputBot bot = liveBots.get(leftToHide);
            sendBotHome(bot);
        }
    }

    /**
     * Replaces the bot's tasks with two moves. The first goes to a spot offset past the ship from
     * a random spawn point and ends in DYING; the second goes onto the spawn point itself and ends
     * in DEAD. The early return keeps repeated calls from restarting a bot that is already
     * leaving.
     */
    private void sendBotHome(ThroughputBot bot) {
        if(bot.getCurrentState() == BotState.DYING || bot.getCurrentState() == BotState.PREDYING) {
            return;
        }

        bot.setCurrentState(BotState.PREDYING);
        bot.getCurrentBotTasks().clear();
        LocationDataViewComponent botSpawningSpot = Sandship.API().Ship().getShip().getViewComponent()
                .getBotSpawnPoints().getDataChildren().random();

        MoveToTargetTask returnToPortal = obtainTask(MoveToTargetTask.class);
        Size size = Sandship.API().Ship().getShip().getModelComponent().getSize();
        ViewComponentTarget viewSpawnTarget = obtainTarget(ViewComponentTarget.class);
        viewSpawnTarget.set(botSpawningSpot).offset(size.getWidth() + 1.5f + MathUtils.random(0f, 1f), MathUtils.random(-1, 0), 0);
        returnToPortal.set(viewSpawnTarget);
        returnToPortal.setCompletionState(BotState.DYING);

        MoveToTargetTask forceBotToStay = obtainTask(MoveToTargetTask.class);
        ViewComponentTarget forceStayTarget = obtainTarget(ViewComponentTarget.class);
        forceStayTarget.set(botSpawningSpot);
        forceBotToStay.set(forceStayTarget);
        forceBotToStay.setCompletionState(BotState.DEAD);


        bot.setCurrentTask(this, returnToPortal);
        bot.addTask(forceBotToStay);

        // The light goes dark here and is set back to 1 only when a SPAWNING bot asks for its next
        // task.
        bot.setLightOpacity(0);
    }

    /**
     * Waits two seconds after game start, then enables canSpawn and builds the first set of bots.
     */
    @EventHandler
    public void onGameStartEvent(GameStartEvent event) {
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                canSpawn = true;
                generateBotsForCurrentThroughput();
            }
        }, 2);
    }

    @EventHandler
    public void onBotTaskCompleteEvent(BotCompleteTaskEvent event) {
        if(!(event.getBot() instanceof CaravanBot)) return;

        if(!(event.getTask() instanceof MoveToFromTargetTaskTween)) {
            return;
        }

        Bot bot = event.getBot();
        if(bot.getCurrentState() == BotState.MOVING_TO_TARGET) {
            randomInspection((CaravanBot) bot);
        }
    }

    /**
     * With a 50% chance, draws one random throughput bot. If it lies within 20 units in the plane
     * and is mid pickup or drop, it is sent toward the caravan bot in the INTERACTING state. Only
     * one bot is drawn, so a far or idle pick means no inspection this time.
     */
    private void randomInspection(CaravanBot bot) {
        if(liveBots.size == 0) return;

        if(MathUtils.randomBoolean(0.5f)) {
            ThroughputBot randomBot = liveBots.random();
            temp.set(randomBot.getPosition().x, randomBot.getPosition().y);
            float distance = temp.dst(bot.getPosition().x, bot.getPosition().y);
            if (distance > 20) {
                return;
            }

            if (randomBot.getCurrentState() == BotState.TRANSPORT_DROP
                    || randomBot.getCurrentState() == BotState.TRANSPORT_PICKUP
            ) {
                OtherBotTarget obTarget = obtainTarget(OtherBotTarget.class).set(bot);
                // The provider treats INTERACTING like SPAWNING, so the bot's next task after the
                // visit is a new pickup, not the pending drop.
                randomBot.setCurrentState(BotState.INTERACTING);
                MoveToTargetTask task = obtainTask(MoveToTargetTask.class);
                task.set(obTarget);
                randomBot.setCurrentTask(this, task);
            }
        }
    }

    @EventHandler
    public void onFrameEvent(FrameEvent event) {
        updateBots(event.getDelta());
    }

    /**
     * Supplies tasks as bots ask for them; freed tasks go back to this system's pools through
     * task.free.
     */
    private class ThroughputTaskProvider implements BotTaskProvider<ThroughputBot> {

        @Override
        public void freeTask(BotTask task) {
            task.free(BotThroughputSystem.this);
        }

        @Override
        public void getAndRegisterNextTask(ThroughputBot bot) {
            BotTask nextTask = getBuildingTaskForBot(bot);

            if(nextTask != null) {
                bot.setCurrentTask(BotThroughputSystem.this, nextTask);
            }
        }

        /**
         * SPAWNING or INTERACTING becomes TRANSPORT_DROP and so falls into the pickup branch,
         * which sets TRANSPORT_PICKUP. Every other state, including TRANSPORT_PICKUP and SLEEPING,
         * takes the drop branch and sets TRANSPORT_DROP. A null result leaves the bot without a
         * new task.
         */
        private BotTask getBuildingTaskForBot(ThroughputBot bot) {
            if(bot.getCurrentState() == BotState.SPAWNING) {
                bot.setLightOpacity(1);
            }

            if(bot.getCurrentState() == BotState.INTERACTING || bot.getCurrentState() == BotState.SPAWNING) {
                bot.setCurrentState(BotState.TRANSPORT_DROP);
            }

            if(bot.getCurrentState() == BotState.TRANSPORT_DROP) {
                bot.setCurrentState(BotState.TRANSPORT_PICKUP);

                // Array.random returns null when no resource is being given, which leads to the
                // sleeping path.
                ComponentID resourcePickup = availableGiving.random();
                if(resourcePickup != null) {
                    Queue<IBuildingController> resourceQueue = givingBuildings.get(resourcePickup);
                    // Rotates the queue so the next request for this resource goes to the next
                    // building; the target hovers 2 units above the building.
                    IBuildingController foundBuilding = resourceQueue.removeFirst();
                    resourceQueue.addLast(foundBuilding);


                    MoveToTargetTask task = obtainTask(MoveToTargetTask.class);

                    BuildingTarget buildingTarget = obtainTarget(BuildingTarget.class).set(foundBuilding.getBuilding().modelComponent);
                    buildingTarget.offset(0,0,2);
                    task.set(buildingTarget);

                    bot.setTransporting(resourcePickup);
                    return task;
                } else {
                    // With nothing to pick up, the bot becomes SLEEPING and the method returns
                    // null, so nothing is registered; the bot's next request takes the drop
                    // branch.
                    IdleTask task = obtainTask(IdleTask.class);
                    LocationTarget idleTarget = obtainTarget(LocationTarget.class);
                    idleTarget.set(bot.getPosition().x, bot.getPosition().y, bot.getPosition().z);
                    task.setBotTarget(idleTarget);
                    bot.setCurrentState(BotState.SLEEPING);
                }
            } else {
                bot.setCurrentState(BotState.TRANSPORT_DROP);
                ComponentID transporting = bot.getTransporting();
                // With no consumer at all or no carried resource, the bot is sent home and null is
                // returned, because sendBotHome has already set its tasks.
                if(takingBuildings.size == 0 || transporting == null) {
                    sendBotHome(bot);
                    return null;
                }

                if(takingBuildings.containsKey(transporting)) {

                    Queue<IBuildingController> resourceQueue = takingBuildings.get(transporting);
                    IBuildingController foundBuilding = resourceQueue.removeFirst();
                    resourceQueue.addLast(foundBuilding);


                    MoveToTargetTask task = obtainTask(MoveToTargetTask.class);

                    BuildingTarget buildingTarget = obtainTarget(BuildingTarget.class).set(foundBuilding.getBuilding().modelComponent);
                    buildingTarget.offset(0,0,2);
                    task.set(buildingTarget);

                    return task;
                } else {
                    // When no building takes the carried resource, the bot delivers to a random
                    // caravan bot if that bot is among the caravan system's in-use locations, and
                    // otherwise to the ship's tower.
                    ShipView shipView = Sandship.API().Ship().getShip().getViewComponent();
                    CaravanBot caravanBot = Sandship.API().Bots().CaravanBots().getLiveBots().random();
                    MoveToTargetTask task = obtainTask(MoveToTargetTask.class);
                    if (caravanBot != null && Sandship.API().Bots().CaravanBots().getInUseLocations().containsKey(caravanBot)) {
                        task.set(obtainTarget(OtherBotTarget.class).set(caravanBot).slowRadius(1f).offset(0.5f, 1, 0f));
                    } else {
                        task.set(obtainTarget(ViewComponentTarget.class).set(shipView.tower).slowRadius(1f).offset(0,1,0.2f));
                    }
                    return task;
                }
            }


            return null;
        }
    }

    /**
     * Empties the maps without touching any bots; until the next rebuild, pickup requests end in
     * SLEEPING and drop requests send bots home.
     */
    public void clearBuildings() {
        givingBuildings.clear();
        takingBuildings.clear();
        availableTaking.clear();
        availableGiving.clear();

    }
}
