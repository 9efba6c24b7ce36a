/*
 * Keeps the number of caravan bots docked at the ship's caravan docking points equal to a capacity
 * taken from warehouse research. The capacity starts at one and grows with each closed research
 * whose first unlock is a warehouse capacity increase, and with each later capacity event. Once
 * spawning is enabled, a reused timer task moves toward that capacity one action every 0.3
 * seconds: it spawns a new bot, brings an undocked one back or sends a docked one away, and stops
 * when the counts match. The inUseLocations map is the shared record of which bot holds which
 * docking point. Hide, show, visit and ship-upgrade events rebuild or retarget it, and tapping a
 * caravan opens the warehouse panel.
 */
package com.dralevia.sandship.runtime.bots.systems;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ship.ShipController;
import com.dralevia.sandship.game.ui.refactored.MenusLibrary;
import com.dralevia.sandship.runtime.bots.BotState;
import com.dralevia.sandship.runtime.bots.BotSystem;
import com.dralevia.sandship.runtime.bots.BotTask;
import com.dralevia.sandship.runtime.bots.BotTaskProvider;
import com.dralevia.sandship.runtime.bots.WarpInterp;
import com.dralevia.sandship.runtime.bots.bots.CaravanBot;
import com.dralevia.sandship.runtime.bots.targets.LocationTarget;
import com.dralevia.sandship.runtime.bots.targets.ViewComponentTarget;
import com.dralevia.sandship.runtime.bots.tasks.MoveToTargetTask;
import com.dralevia.sandship.runtime.bots.tasks.tweentasks.MoveToFromTargetTaskTween;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.modelcomponents.bots.BotModel;
import com.dralevia.sandship.runtime.components.modelcomponents.research.Research;
import com.dralevia.sandship.runtime.components.modelcomponents.research.ResearchUnlock;
import com.dralevia.sandship.runtime.components.modelcomponents.research.unlocks.CapacityIncrease;
import com.dralevia.sandship.runtime.components.modelcomponents.research.unlocks.CapacityType;
import com.dralevia.sandship.runtime.components.viewcomponents.LocationDataViewComponent;
import com.dralevia.sandship.runtime.components.viewcomponents.ViewDataContainer;
import com.dralevia.sandship.runtime.components.viewcomponents.bots.CaravanBotView;
import com.dralevia.sandship.runtime.components.viewcomponents.ships.ShipView;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.EventPriority;
import com.dralevia.sandship.runtime.events.game.FrameEvent;
import com.dralevia.sandship.runtime.events.game.GameStartEvent;
import com.dralevia.sandship.runtime.events.game.ReturnFromVisitEvent;
import com.dralevia.sandship.runtime.events.game.UserDataLoadEnd;
import com.dralevia.sandship.runtime.events.input.BaseTouchDraggedEvent;
import com.dralevia.sandship.runtime.events.input.WorldTouchUpEvent;
import com.dralevia.sandship.runtime.events.research.CapIncreaseEvent;
import com.dralevia.sandship.runtime.events.ship.ShipUpgradeEvent;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.tween.Tween;
import com.dralevia.tween.controllers.Vector3TweenController;

public class BotCaravanSystem extends BotSystem<CaravanBot> implements EventListener {
    private static Logger logger = LoggerFactory.getLogger(BotCaravanSystem.class);

    /**
     * Maps each docked or docking caravan to the docking point it holds; a live bot missing here
     * is away or leaving, and the map's size is the docked count compared with the capacity.
     */
    private ObjectMap<CaravanBot, LocationDataViewComponent> inUseLocations = new ObjectMap<>();

    /**
     * Target number of caravans; starts at one and only ever gains one per warehouse capacity
     * increase.
     */
    private int currentAvailableCaravans = 1;

    /**
     * Stays false until game start or showAllBots, and equalize does nothing while it is false.
     */
    private boolean canSpawn;

    /**
     * One timer task reused for every spawn step; scheduleBotSpawn cancels it before rescheduling,
     * so at most one step is pending.
     */
    private Timer.Task spawnBotTask;

    /**
     * Supplies no follow-up work: a bot whose task ends is left with no current task, and finished
     * tasks are handed back through this system's free call.
     */
    private class BotCaravanTaskProvider implements BotTaskProvider<CaravanBot> {
        @Override
        public void freeTask(BotTask task) {
            task.free(BotCaravanSystem.this);
        }

        @Override
        public void getAndRegisterNextTask(CaravanBot bot) {
            bot.setCurrentTask(BotCaravanSystem.this, null);
        }
    }

    /**
     * Set by any drag, so the touch-up that ends the drag is not treated as a tap on a caravan.
     */
    private boolean isClickDisabled;

    public BotCaravanSystem() {
        super(CaravanBot.class);

        // Only the first unlock of each closed research is examined; for example, two closed
        // warehouse researches raise the capacity from 1 to 3.
        for (Research research : Sandship.API().Player().getResearchProvider().getClosedResearches()) {
            Array<ResearchUnlock> unlocks = research.getUnlocks();
            if (unlocks.size > 0) {
                ResearchUnlock researchUnlock = unlocks.first();
                if (researchUnlock instanceof CapacityIncrease) {
                    CapacityIncrease increase = (CapacityIncrease) researchUnlock;
                    if (increase.capacityType == CapacityType.WAREHOUSE) {
                        currentAvailableCaravans++;
                    }
                }
            } else {
                logger.error("Bad research with 0 unlocks: " + research.getComponentID());
            }
        }

        // Each run does one step of spawnNextBot and reschedules itself while steps keep
        // happening. When the counts already match, it opens the warehouse menu on the HUD if the
        // player is outside, not visiting and has no full-screen dialog open, then stops.
        this.spawnBotTask = new Timer.Task() {
            @Override
            public void run() {
                if (spawnNextBot()) {
                    scheduleBotSpawn();
                } else {
                    if (Sandship.API().Game().getGameState() == GameState.OUTSIDE) {
                        if (!Sandship.API().UIController().Dialogs().hasFullScreenDialogOpened()
                                && !Sandship.API().Ship().isVisiting()) {
                            Sandship.API().UIController().UserInterface().getHud().select(MenusLibrary.LeftPanelMenu.LeftMenuValue.WAREHOUSE);
                            Sandship.API().UIController().UserInterface().getHud().getLeftPanel().show();
                        }
                    }
                    spawnBotTask.cancel();
                }
            }
        };

        // Registered only after the capacity and the timer task exist, since the handlers use
        // both.
        Sandship.API().Events().registerEventListener(this);
    }

    /**
     * Returns the map itself, so changes made by callers alter the live docking assignment.
     */
    public ObjectMap<CaravanBot, LocationDataViewComponent> getInUseLocations() {
        return inUseLocations;
    }

    private void spawnBotWithDefault() {
        CaravanBot bot = obtainBot();

        bot.setBotEC(Sandship.API().Components().engineFor(ComponentIDLibrary.EngineComponents.CARAVANBOTEC));
        // New caravans start off-screen at (-40, 5), the same point departing caravans are moved
        // to.
        bot.teleport(-40f, 5f);

        // Null when every docking point is already held.
        LocationDataViewComponent nextAvailableDockingLocation = getNextAvailableDockingLocation();
        inUseLocations.put(bot, nextAvailableDockingLocation);

        moveToTargetThenIdle(bot, nextAvailableDockingLocation);

        // Added after the move task is set; liveBots.size is what spawnNextBot compares with the
        // capacity.
        liveBots.add(bot);
    }

    /**
     * Scans docking points in container order and returns the first one no bot holds, compared by
     * identity.
     */
    private LocationDataViewComponent getNextAvailableDockingLocation() {
        ViewDataContainer<LocationDataViewComponent> caravanDockingPoints = Sandship.API().Ship().getShip().getViewComponent().getCaravanDockingPoints();
        Array<LocationDataViewComponent> dataChildren = caravanDockingPoints.getDataChildren();

        for (int i = 0; i < dataChildren.size; i++) {
            LocationDataViewComponent locationDataViewComponent = dataChildren.get(i);
            if (!inUseLocations.containsValue(locationDataViewComponent, true)) {
                return locationDataViewComponent;
            }
        }
        return null;
    }

    /**
     * Takes the first live bot, in liveBots order, that holds no docking point, fades its alpha in
     * from zero over 0.4 seconds and docks it; does nothing if every live bot is docked.
     */
    private void bringRandomCaravanBack() {
        for (CaravanBot liveBot : liveBots) {
            if (!inUseLocations.containsKey(liveBot)) {

                liveBot.getAlphaContainer().setZero();
                Tween tween = Sandship.API().Tween().Tween(liveBot.getAlphaContainer(), Vector3TweenController.MOVE_TO_X);
                tween.duration(0.4f).interp(Interpolation.exp5Out).target(1f);
                Sandship.API().Tween().startTweenNow(tween);

                LocationDataViewComponent nextAvailableDockingLocation = getNextAvailableDockingLocation();
                inUseLocations.put(liveBot, nextAvailableDockingLocation);
                moveToTargetThenIdle(liveBot, nextAvailableDockingLocation);
                return;
            }
        }
    }

    @EventHandler
    public void onCapacityChange(CapIncreaseEvent event) {
        CapacityIncrease increase = event.getResearchUnlock();
        if (increase.capacityType == CapacityType.WAREHOUSE) {
            currentAvailableCaravans++;
            spawnBotWithDefault();
        }
    }

    @EventHandler
    public void onGameStartEvent(GameStartEvent event) {
        // Spawning is enabled 0.1 seconds after game start, followed by the first equalizing pass.
        Timer.instance().scheduleTask(new Timer.Task() {
            @Override
            public void run() {
                canSpawn = true;
                equalize();
            }
        }, 0.1f);
    }

    @EventHandler
    public void onShipVisitEvent(UserDataLoadEnd event) {
        // Sends every docked caravan away and then re-enables stepping, so the timer brings
        // caravans back one per step to the ship's docking points.
        hideAllBots(true);
        showAllBots();
    }

    @EventHandler
    public void onReturnFromVisit(ReturnFromVisitEvent event) {
        hideAllBots(true);
        showAllBots();
    }

    private void sendRandomCaravanAway() {
        // MathUtils.random(int) is inclusive, so index lies in 0..size-1. This runs only when more
        // bots are docked than the capacity, which is at least one, so size is at least two.
        int index = MathUtils.random(inUseLocations.size-1);
        int i = 0;
        // from the chosen index on, the first caravan that is docked is sent away
        for (CaravanBot liveBot : liveBots) {
            if (i == index) {
                if (inUseLocations.containsKey(liveBot)) {
                    inUseLocations.remove(liveBot);
                    // Removing the entry first frees its docking point for
                    // getNextAvailableDockingLocation.
                    moveToTargetThenIdle(liveBot, -40f, 5f);
                    return;
                }
            } else {
                i++;
            }
        }
    }

    @EventHandler
    public void touchDragged(BaseTouchDraggedEvent event) {
        isClickDisabled = true;
    }

    @EventHandler
    public void touchUp(WorldTouchUpEvent event) {
        // The first touch-up after a drag only clears the flag and is otherwise ignored.
        if (isClickDisabled) {
            isClickDisabled = false;

            return;
        }

        for (CaravanBot liveBot : liveBots) {
            CaravanBotView viewComponent = liveBot.getBotEC().getViewComponent();
            BotModel modelComponent = liveBot.getBotEC().getModelComponent();

            // Rectangle.tmp is a shared scratch rectangle, refilled by getClickBox for each bot
            // before the hit test.
            Rectangle rectangle = Rectangle.tmp;

            viewComponent.getClickBox(modelComponent, rectangle);

            // The loop does not stop at a hit, so every caravan whose click box contains the point
            // reacts to the same tap. Example: with live bots A, B and C, index 1, B undocked and
            // C docked, i reaches 1 at B and stays there, so C is sent away.
            if (rectangle.contains(event.getWorldX(), event.getWorldY())) {
                // Emissive alpha restarts at zero and is tweened back to one over 0.5 seconds with
                // the ship's shake curve.
                liveBot.getBotEC().getViewComponent().getEmissiveAlphaContainer().set(0, 0, 0);
                Tween tween = Sandship.API().Tween().Tween(liveBot.getBotEC().viewComponent.getEmissiveAlphaContainer(), Vector3TweenController.MOVE_TO_X);
                tween.duration(0.5f).interp(ShipController.shakeInterpolation).target(+1);
                tween.startNow();

                // The warehouse page opens only after the tutorial, while outside, when not
                // visiting and when it is not already expanded.
                if (Sandship.API().Player().hasCompletedTutorial() &&
                        Sandship.API().Game().getGameState().equals(GameState.OUTSIDE)
                        && !Sandship.API().Ship().isVisiting()
                        && !Sandship.API().UIController().UserInterface().getHud().getLeftPanel().isWarehouseExpanded()) {
                    Sandship.API().UIController().UserInterface().getHud().getLeftPanel().openExtendedWarehousePage();
                }
            }
        }

    }

    /**
     * Moves a caravan between plain world points, from (-50, 1) to (x, y) over moveTime seconds;
     * it is used to send caravans away to (-40, 5).
     */
    private void moveToTargetThenIdle(CaravanBot liveBot, float x, float y, float moveTime) {
        MoveToFromTargetTaskTween task = obtainTask(MoveToFromTargetTaskTween.class);
        LocationTarget a = obtainTarget(LocationTarget.class).set(-50f, 1f, 0f);
        LocationTarget b = obtainTarget(LocationTarget.class).set(x, y, 0f);
        WarpInterp interp = new WarpInterp(0.1f, 0.7f, 1, Interpolation.pow2Out);
        task.set(interp, moveTime, a, b);

        liveBot.setCurrentState(BotState.MOVING_TO_TARGET);
        liveBot.setCurrentTask(this, task);
    }

    private void moveToTargetThenIdle(CaravanBot liveBot, float x, float y) {
        moveToTargetThenIdle(liveBot, x, y, 1f);
    }

    /**
     * Docks in two stages. First, a one-second tween becomes the current task; it runs from 2
     * units left of the point at z offset 0.8 onto the point at z offset 0.6. Then a
     * MoveToTargetTask at that same spot is added. It is never completable, so the bot keeps
     * holding its dock until another task replaces it.
     */
    private void moveToTargetThenIdle(CaravanBot liveBot, LocationDataViewComponent location) {
        MoveToFromTargetTaskTween task = obtainTask(MoveToFromTargetTaskTween.class);
        ViewComponentTarget botTarget = obtainTarget(ViewComponentTarget.class).set(location).offset(-2f, 0f, 0.8f);
        ViewComponentTarget botTarget2 = obtainTarget(ViewComponentTarget.class).set(location).offset(0f, 0f, 0.6f);

        WarpInterp interp = new WarpInterp(0.1f, 0.7f, 1, Interpolation.pow2Out);
        task.set(interp, 1f, botTarget, botTarget2);

        liveBot.setCurrentState(BotState.MOVING_TO_TARGET);
        liveBot.setCurrentTask(this, task);

        MoveToTargetTask task2 = obtainTask(MoveToTargetTask.class);
        task2.set(obtainTarget(ViewComponentTarget.class).set(location).offset(0, 0f, 0.6f));
        task2.setCompletable(false);
        liveBot.addTask(task2);

    }

    @EventHandler
    public void onFrame(FrameEvent event) {
        // Advances every bot's current task by the frame delta.
        updateBots(event.getDelta());

        for (CaravanBot liveBot : liveBots) {
            float x = liveBot.getPosition().x;
            float y = liveBot.getPosition().y;
        }
    }

    /**
     * Does nothing until spawning has been enabled; otherwise it starts the stepping timer.
     */
    private void equalize() {
        if (!canSpawn) {
            return;
        }

        scheduleBotSpawn();
    }

    private void scheduleBotSpawn() {
        spawnBotTask.cancel();
        Timer.instance().scheduleTask(spawnBotTask, 0.3f);
    }

    /**
     * Does one action per call, checked in order. With capacity 3 and 2 live bots it spawns. With
     * 3 live and 2 docked it brings one back. With 3 docked and capacity 2 it sends one away. It
     * returns false once live bots are no fewer than the capacity and docked bots equal it.
     */
    private boolean spawnNextBot() {
        int liveCaravans = liveBots.size;
        if (liveCaravans < currentAvailableCaravans) {
            spawnBotWithDefault();
            return true;
        }

        int inUseCaravans = inUseLocations.size;
        if (inUseCaravans < currentAvailableCaravans) {
            bringRandomCaravanBack();
            return true;
        }

        if (currentAvailableCaravans < inUseCaravans) {
            sendRandomCaravanAway();
            return true;
        }

        return false;
    }

    @Override
    public BotTaskProvider<CaravanBot> createTaskProvider() {
        return new BotCaravanTaskProvider();
    }

    @Override
    public void hideAllBots(boolean includingAnimations) {
        for (CaravanBot liveBot : liveBots) {
            if (!inUseLocations.containsKey(liveBot)) {
                // not in use caravans, skipping
                continue;
            }
            inUseLocations.remove(liveBot);

            if (includingAnimations) {
                this.moveToTargetThenIdle(liveBot, -40f, 5f, 1f);
            } else {
                this.moveToTargetThenIdle(liveBot, -40f, 5f);
            }
        }
    }

    @Override
    public void showAllBots() {
        // Enables stepping even if the game-start delay has not fired yet.
        canSpawn = true;
        equalize();
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onShipUpgradeEvent(ShipUpgradeEvent event) {
        updateTaskLocationTargets();
    }

    /**
     * Reads the docking points again and reassigns docked caravans by position: the n-th key in
     * the map's iteration order gets the n-th docking point. This needs at least as many docking
     * points as docked caravans.
     */
    private void updateTaskLocationTargets() {
        ViewDataContainer<LocationDataViewComponent> caravanDockingPoints = Sandship.API().Ship().getShip().getViewComponent().getCaravanDockingPoints();
        ObjectMap.Keys<CaravanBot> caravanBots = inUseLocations.keys();
        int index = 0;
        for (CaravanBot liveBot : caravanBots) {
            LocationDataViewComponent dockingLocation = caravanDockingPoints.getDataChildren().get(index);
            inUseLocations.put(liveBot, dockingLocation);

            BotTask currentTask = liveBot.getCurrentTask();
            // Only a bot whose current task is the resting MoveToTargetTask is retargeted; other
            // current tasks keep their old targets even though the map entry changes.
            if (currentTask instanceof MoveToTargetTask) {
                ((ViewComponentTarget) ((MoveToTargetTask) currentTask).getBotTarget()).set(dockingLocation);
            }

            index++;
        }
    }
}
