/*
 * Keeps contract van bots parked at the ship's van docking points. It spawns or recalls vans into
 * free points, sends them off when contracts are pending, hides them, and kills extras when the
 * van count drops. The map inUseLocations is the shared state: spawning and recalling add an
 * entry, and hiding, sending and killing remove it. Three self-rescheduling Timer tasks space out
 * spawn, hide and send steps until their condition fails. Event handlers drive all of this, and
 * frame events pass their delta to updateBots.
 */
package com.dralevia.sandship.runtime.bots.systems;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.OrderedMap;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.MenusLibrary;
import com.dralevia.sandship.runtime.bots.BotState;
import com.dralevia.sandship.runtime.bots.BotSystem;
import com.dralevia.sandship.runtime.bots.BotTask;
import com.dralevia.sandship.runtime.bots.BotTaskProvider;
import com.dralevia.sandship.runtime.bots.WarpInterp;
import com.dralevia.sandship.runtime.bots.bots.VanBot;
import com.dralevia.sandship.runtime.bots.targets.ViewComponentTarget;
import com.dralevia.sandship.runtime.bots.tasks.MoveToTargetTask;
import com.dralevia.sandship.runtime.bots.tasks.tweentasks.MoveToFromTargetTaskTween;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.modelcomponents.bots.BotModel;
import com.dralevia.sandship.runtime.components.viewcomponents.LocationDataViewComponent;
import com.dralevia.sandship.runtime.components.viewcomponents.ViewDataContainer;
import com.dralevia.sandship.runtime.components.viewcomponents.bots.VanBotView;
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
import com.dralevia.sandship.runtime.events.player.contract.ContractFinishedEvent;
import com.dralevia.sandship.runtime.events.player.contract.ContractStartedEvent;
import com.dralevia.sandship.runtime.events.player.contract.TransporterCountChangedEvent;
import com.dralevia.sandship.runtime.events.ship.ShipUpgradeEvent;
import com.dralevia.sandship.runtime.events.ui.FullScreenDialogClosedEvent;

public class VanBotSystem extends BotSystem<VanBot> implements EventListener {

	/**
	 * X offset from a docking point where hide and kill tweens end.
	 */
	private static final float HIDE_DISTANCE = 1.7f;
	/**
	 * Sending first backs the van up by this much in x, then drives forward to SEND_DISTANCE -
	 * RACING_DISTANCE, which is 2.4.
	 */
	private static final float RACING_DISTANCE = 0.4f;
	private static final float SEND_DISTANCE = 2.8f;
	/**
	 * Spawn and recall tweens start this far left of the docking point.
	 */
	private static final float SHOW_OFFSET = -1f;
	/**
	 * A docking point counts as taken only while it is a value here. Insertion order matters: hide
	 * and send steps take the first key, killBot takes the last.
	 */
	private OrderedMap<VanBot, LocationDataViewComponent> inUseLocations = new OrderedMap<>();

	private Timer.Task spawnBotTask;
	private Timer.Task hideBotTask;
	private Timer.Task sendBotTask;

	/**
	 * Scratch vectors that getHideTaskForTarget reads at once into target offsets, so each caller
	 * sets them right before the call.
	 */
	private Vector3 temp1 = new Vector3();
	private Vector3 temp2 = new Vector3();
	/**
	 * Gates spawn and send scheduling and the recall on contract finish; it is set by showAllBots.
	 */
	private boolean canSpawn;
	/**
	 * Set by a drag and consumed by the next touch-up, so releasing a drag is not taken as a click
	 * on a van.
	 */
	private boolean isClickDisabled;
	/**
	 * Started contracts whose van has not left yet. It goes up on contract start and down per send
	 * step or contract finish, never below zero.
	 */
	private int botsToSend;

	/**
	 * The tasks are built before registering, because handlers may schedule them as soon as events
	 * arrive.
	 */
	public VanBotSystem () {
		super(VanBot.class);
		initTasks();
		Sandship.API().Events().registerEventListener(this);
	}

	public OrderedMap<VanBot, LocationDataViewComponent> getInUseLocations () {
		return inUseLocations;
	}

	private void initTasks () {
		// Each run spawns or recalls one van and schedules the next run 0.3s later. It cancels
		// itself once every owned van is docked.
		spawnBotTask = new Timer.Task() {
			@Override
			public void run () {
				if (spawnNextBot()) {
					scheduleBotSpawn();
				} else {
					spawnBotTask.cancel();
				}
			}
		};

		// Hides one docked van per run until the map is empty. The size check also keeps
		// hideBotStep from iterating an empty map.
		hideBotTask = new Timer.Task() {
			@Override
			public void run () {
				if (inUseLocations.size > 0) {
					hideBotStep();
				} else {
					hideBotTask.cancel();
				}
			}
		};

		// Sends one van per run while botsToSend is positive.
		sendBotTask = new Timer.Task() {
			@Override
			public void run () {
				if (botsToSend > 0) {
					sendBotStep();
				} else {
					sendBotTask.cancel();
				}
			}
		};

	}

	/**
	 * Creating a new bot is preferred while there are fewer live bots than owned vans; otherwise a
	 * live but undocked van is recalled. With 3 vans: 2 live gives a spawn; 3 live with 2 docked
	 * gives a recall; 3 docked returns false.
	 */
	private boolean spawnNextBot () {
		int availableVans = Sandship.API().Player().getAmountOfContractVans();
		if (liveBots.size < availableVans) {
			spawnBotWithDefault();
			return true;
		} else if (inUseLocations.size < availableVans) {
			bringRandomVanBack();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Docks the first live bot that holds no docking point; does nothing if all are docked.
	 */
	private void bringRandomVanBack () {
		for (VanBot bot : liveBots) {
			if (bringVanBack(bot)) return;
		}
	}

	/**
	 * Returns false for an already docked van so the loop in bringRandomVanBack moves on to the
	 * next bot.
	 */
	private boolean bringVanBack (VanBot vanBot) {
		if (inUseLocations.containsKey(vanBot)) return false;
		LocationDataViewComponent target = getNextAvailableDockingLocation();

		inUseLocations.put(vanBot, target);

		VanBotView viewComponent = vanBot.getBotEC().getViewComponent();
		viewComponent.setDefaultAnimation();

		moveToTargetWithTweenThenIdle(vanBot, target);

		Sandship.API().Audio().postGlobalEvent(2482572358l);
		return true;
	}

	/**
	 * Teleports to the origin before the show tween moves the van in.
	 */
	private void spawnBotWithDefault () {
		VanBot newBot = obtainLiveBot();

		newBot.teleport(0f, 0f);

		LocationDataViewComponent target = getNextAvailableDockingLocation();

		inUseLocations.put(newBot, target);

		moveToTargetWithTweenThenIdle(newBot, target);
	}

	/**
	 * Adds the bot to liveBots without a docking point; onContractFinishedEvent relies on
	 * bringRandomVanBack to dock it afterwards.
	 */
	private VanBot obtainLiveBot () {
		VanBot newBot = obtainBot();
		newBot.setBotEC(Sandship.API().Components().engineFor(ComponentIDLibrary.EngineComponents.VANBOTEC));
		VanBotView viewComponent = newBot.getBotEC().getViewComponent();
		viewComponent.setDefaultAnimation();
		liveBots.add(newBot);
		return newBot;
	}

	/**
	 * Scans points in the ship view's order and compares by reference, because containsValue is
	 * called with identity true. Returns null when every point is taken.
	 */
	private LocationDataViewComponent getNextAvailableDockingLocation () {
		ShipView viewComponent = Sandship.API().Ship().getShip().getViewComponent();
		ViewDataContainer<LocationDataViewComponent> vanPoints = viewComponent.getVanDockingPoints();
		for (int i = 0; i < vanPoints.getDataChildren().size; i++) {
			LocationDataViewComponent dockingLoc = vanPoints.getDataChildren().get(i);
			if (!inUseLocations.containsValue(dockingLoc, true)) {
				return dockingLoc;
			}
		}
		return null;
	}

	@Override
	public BotTaskProvider<VanBot> createTaskProvider () {
		return new VanBotTaskProvider();
	}

	/**
	 * The instant flag is ignored; every docked van is hidden at once.
	 */
	@Override
	public void hideAllBots (boolean instant) {
		hideBotsTogether();
	}

	@Override
	public void showAllBots () {
		canSpawn = true;
		scheduleBotSpawn();
	}

	/**
	 * Cancelling first means each call restarts the 0.3s delay instead of leaving an earlier
	 * schedule pending.
	 */
	private void scheduleBotSpawn () {
		if (!canSpawn) {
			return;
		}
		spawnBotTask.cancel();
		Timer.instance().scheduleTask(spawnBotTask, 0.3f);
	}

	private void scheduleBotHide () {
		hideBotTask.cancel();
		Timer.instance().scheduleTask(hideBotTask, 0.3f);
	}

	/**
	 * Sends are spaced 0.6s apart, twice the spawn and hide spacing.
	 */
	public void scheduleBotSend () {
		if (!canSpawn) {
			return;
		}
		sendBotTask.cancel();
		Timer.instance().scheduleTask(sendBotTask, 0.6f);
	}

	/**
	 * Iterates liveBots rather than the map, so removing map entries does not disturb the loop.
	 */
	private void hideBotsTogether () {
		for (VanBot bot : liveBots) {
			if (!inUseLocations.containsKey(bot)) continue;
			hideAway(bot, inUseLocations.get(bot));
			inUseLocations.remove(bot);
		}
	}

	private void hideBotStep () {
		VanBot vanBot = inUseLocations.iterator().next().key;

		hideAway(vanBot, inUseLocations.get(vanBot));
		inUseLocations.remove(vanBot);
		scheduleBotHide();
	}

	/**
	 * Takes the most recently docked van. Its hide tween completes as DEAD instead of SLEEPING;
	 * callers check that the map is not empty.
	 */
	private void killBot () {
		VanBot vanBot = inUseLocations.orderedKeys().get(inUseLocations.size - 1);

		kill(vanBot, inUseLocations.get(vanBot));
		inUseLocations.remove(vanBot);
	}

	private void sendBotsTogether () {
		for (VanBot bot : liveBots) {
			if (!inUseLocations.containsKey(bot)) continue;
			animate(bot, inUseLocations.get(bot));
			inUseLocations.remove(bot);
		}
	}

	/**
	 * Always reschedules; the send task itself stops once botsToSend reaches zero.
	 */
	private void sendBotStep () {
		VanBot vanBot = inUseLocations.iterator().next().key;

		animate(vanBot, inUseLocations.get(vanBot));
		inUseLocations.remove(vanBot);
		botsToSend--;
		scheduleBotSend();
		Sandship.API().Audio().postGlobalEvent(3200023602l);
	}

	@EventHandler
	public void onGameStartedEvent (GameStartEvent event) {
		// Waits 0.1s after game start before showing bots.
		Timer.instance().scheduleTask(new Timer.Task() {
			@Override
			public void run () {
				showAllBots();
			}
		}, 0.1f);
	}

	@EventHandler
	public void onFrame (FrameEvent event) {
		updateBots(event.getDelta());
	}

	/**
	 * Only counts here; vans actually leave when a full-screen dialog closes.
	 */
	@EventHandler
	public void onContractStartedEvent (ContractStartedEvent event) {
		botsToSend++;
	}

	@EventHandler
	public void onContractFinishedEvent (ContractFinishedEvent event) {
		if (botsToSend > 0) {
			botsToSend--;
		}

		if (!canSpawn) {
			return;
		}

		final int amountOfContractVans = Sandship.API().Player().getAmountOfContractVans();

		// Creates bots for any owned vans not yet alive. Then each bringRandomVanBack docks at
		// most one van, so one call per owned van docks them all. Example: 3 vans, 1 live: two
		// bots are created, two calls dock them, and the third finds none left.
		final int missingVans = amountOfContractVans - liveBots.size;
		for (int i = 0; i < missingVans; i++) {
			obtainLiveBot();
		}

		for (int i = 0; i < amountOfContractVans; i++) {
			bringRandomVanBack();
		}
	}

	/**
	 * Pending sends wait until a full-screen dialog closes.
	 */
	@EventHandler
	public void onFullScreenDialogClosedEvent (FullScreenDialogClosedEvent event) {
		if (botsToSend > 0) {
			scheduleBotSend();
		}
	}

	@EventHandler(priority = EventPriority.LOWEST)
	public void onTransporterCountChanged (TransporterCountChangedEvent event) {
		final int amountOfContractVans = Sandship.API().Player().getAmountOfContractVans();
		int liveBotsSize = liveBots.size;
		// A positive difference spawns or recalls right away instead of through the timer. A
		// negative one kills the newest docked vans, bounded by how many are docked. Example: 4
		// live, 2 owned means two kills; zero means nothing happens.
		int difference = amountOfContractVans - liveBotsSize;
		if (difference > 0) {
			for (int i = 0; i < difference; i++) {
				spawnNextBot();
			}
		} else {
			difference = Math.abs(difference);
			for (int i = 0; i < difference && inUseLocations.size > 0; i++) {
				killBot();
			}
		}
	}

	@EventHandler
	public void touchDragged (BaseTouchDraggedEvent event) {
		isClickDisabled = true;
	}

	/**
	 * A click is ignored after a drag, while visiting, before the tutorial is done, or outside the
	 * OUTSIDE game state. With one van, a hit opens the contracts dialog; otherwise it toggles
	 * that van's tooltip.
	 */
	@EventHandler
	public void touchUp (WorldTouchUpEvent event) {
		if (isClickDisabled) {
			isClickDisabled = false;
			return;
		}
		if (Sandship.API().Ship().isVisiting()) return;

		if (!Sandship.API().Player().hasCompletedTutorial()) return;

		if (!Sandship.API().Game().getGameState().equals(GameState.OUTSIDE)) {
			return;
		}

		for (VanBot bot : liveBots) {
			VanBotView viewComponent = bot.getBotEC().getViewComponent();
			BotModel modelComponent = bot.getBotEC().getModelComponent();

			// Rectangle.tmp is a shared scratch rectangle refilled for each bot before the hit
			// test.
			Rectangle clickRect = Rectangle.tmp;
			viewComponent.getClickBox(modelComponent, clickRect);
			if (clickRect.contains(event.getWorldX(), event.getWorldY())) {

				if (liveBots.size == 1) {
					Sandship.API().UIController().UserInterface().getHud().getLeftPanel().hide(true);
					Sandship.API().UIController().UserInterface().getHud().select(MenusLibrary.LeftPanelMenu.LeftMenuValue.CONTRACTS);
					Sandship.API().UIController().Dialogs().showContractsDialog();
				} else {
					Sandship.API().UIController().UserInterface().getTransporterToolTip().toggleVisibilityForTransporter(bot.getBotEC(), true);
				}
			}
		}

	}

	@EventHandler(priority = EventPriority.LOWEST)
	public void onShipUpgradeEvent (ShipUpgradeEvent event) {
		updateTaskLocationTargets();
	}

	@EventHandler
	public void onShipVisitEvent (UserDataLoadEnd event) {
		hideAllBots(true);
		showAllBots();
	}

	@EventHandler
	public void onReturnFromVisit (ReturnFromVisitEvent event) {
		hideAllBots(true);
		showAllBots();
	}

	/**
	 * Reassigns points by position: the i-th docked van in insertion order gets the i-th point of
	 * the upgraded ship, which needs at least as many points as docked vans. A van still moving
	 * has its current target moved too.
	 */
	private void updateTaskLocationTargets () {
		ShipView viewComponent = Sandship.API().Ship().getShip().getViewComponent();
		ViewDataContainer<LocationDataViewComponent> vanPoints = viewComponent.getVanDockingPoints();

		int i = 0;
		for (VanBot vanBot : inUseLocations.keys()) {
			LocationDataViewComponent targetLocationNode = vanPoints.getDataChildren().get(i);
			inUseLocations.put(vanBot, targetLocationNode);
			i++;
			BotTask currentTask = vanBot.getCurrentTask();
			if (!(currentTask instanceof MoveToTargetTask)) continue;
			MoveToTargetTask moveToTargetTask = (MoveToTargetTask)currentTask;
			ViewComponentTarget currentTarget = (ViewComponentTarget)moveToTargetTask.getBotTarget();
			currentTarget.set(targetLocationNode);
		}

	}

	/**
	 * Backs off 0.4 in x at z 0.6, settling as SLEEPING, then queues a tween to x 2.4 at z 0.7.
	 */
	private void animate (VanBot bot, LocationDataViewComponent location) {
		VanBotView viewComponent = bot.getBotEC().getViewComponent();
		viewComponent.setReceiveContainerAnimation();

		bot.getCurrentBotTasks().clear();

		temp1.set(-RACING_DISTANCE, 0, 0.6f);


		MoveToTargetTask moveToTargetTask = obtainTask(MoveToTargetTask.class);

		ViewComponentTarget target = obtainTarget(ViewComponentTarget.class);
		ViewComponentTarget offsetTarget = target.set(location).offset(temp1.x, temp1.y, temp1.z);
		moveToTargetTask.setCompletionState(BotState.SLEEPING);
		moveToTargetTask.set(offsetTarget);

		bot.setCurrentState(BotState.MOVING_TO_TARGET);
		bot.setCurrentTask(this, moveToTargetTask);

		temp2.set(SEND_DISTANCE - RACING_DISTANCE, 0, temp1.z + 0.1f);
		bot.addTask(getHideTaskForTarget(location, temp1, temp2));
	}

	/**
	 * Tweens for 1s from 1 left of the point at z 0.8 to the point at z 0.6, using pow2Out easing.
	 * A queued non-completable move then holds the van there.
	 */
	private void moveToTargetWithTweenThenIdle (VanBot bot, LocationDataViewComponent target) {
		bot.getCurrentBotTasks().clear();

		MoveToFromTargetTaskTween moveToTargetTaskTween = obtainTask(MoveToFromTargetTaskTween.class);

		ViewComponentTarget offsetTarget = obtainTarget(ViewComponentTarget.class).set(target).offset(SHOW_OFFSET, 0f, 0.8f);
		ViewComponentTarget secondTarget = obtainTarget(ViewComponentTarget.class).set(target).offset(0f, 0f, 0.6f);
		moveToTargetTaskTween.set(new WarpInterp(0.1f, 0.7f, 1f, Interpolation.pow2Out), 1f, offsetTarget, secondTarget);

		bot.setCurrentState(BotState.MOVING_TO_TARGET);
		bot.setCurrentTask(this, moveToTargetTaskTween);

		addArriveTask(bot, target);
	}

	private void addArriveTask (VanBot bot, LocationDataViewComponent target) {
		MoveToTargetTask moveToTargetTask = obtainTask(MoveToTargetTask.class);

		ViewComponentTarget offsetTarget = obtainTarget(ViewComponentTarget.class).set(target).offset(0f, 0f, 0.6f);
		moveToTargetTask.set(offsetTarget);
		moveToTargetTask.setCompletable(false);
		bot.addTask(moveToTargetTask);
	}

	/**
	 * Same tween as kill, but the van stays alive and can be recalled later.
	 */
	private void hideAway (VanBot bot, LocationDataViewComponent target) {
		bot.getCurrentBotTasks().clear();

		bot.setCurrentState(BotState.SLEEPING);

		temp1.set(0, 0, 0.6f);
		temp2.set(HIDE_DISTANCE, 0, 0.5f);
		bot.setCurrentTask(this, getHideTaskForTarget(target, temp1, temp2));
	}

	private void kill (VanBot bot, LocationDataViewComponent target) {
		bot.getCurrentBotTasks().clear();

		bot.setCurrentState(BotState.SLEEPING);

		temp1.set(0, 0, 0.6f);
		temp2.set(HIDE_DISTANCE, 0, 0.5f);
		BotTask hideTask = getHideTaskForTarget(target, temp1, temp2);
		hideTask.setCompletionState(BotState.DEAD);
		bot.setCurrentTask(this, hideTask);
	}

	/**
	 * Builds a 1.2s pow2In tween between two offsets of the same point. The vectors are only read
	 * here.
	 */
	private MoveToFromTargetTaskTween getHideTaskForTarget (LocationDataViewComponent target, Vector3 temp1, Vector3 temp2) {
		MoveToFromTargetTaskTween moveToTargetTaskTween = obtainTask(MoveToFromTargetTaskTween.class);

		ViewComponentTarget offsetTarget = obtainTarget(ViewComponentTarget.class).set(target).offset(temp1.x, temp1.y, temp1.z);
		ViewComponentTarget secondTarget = obtainTarget(ViewComponentTarget.class).set(target).offset(temp2.x, temp2.y, temp2.z);
		moveToTargetTaskTween.set(new WarpInterp(0.1f, 1f, 1f, Interpolation.pow2In), 1.2f, offsetTarget, secondTarget);
		return moveToTargetTaskTween;

	}

	/**
	 * freeTask returns tasks to this system, and getAndRegisterNextTask clears the current task
	 * rather than choosing a new one.
	 */
	private class VanBotTaskProvider implements BotTaskProvider<VanBot> {

		@Override
		public void freeTask (BotTask task) {
			task.free(VanBotSystem.this);
		}

		@Override
		public void getAndRegisterNextTask (VanBot bot) {
			bot.setCurrentTask(VanBotSystem.this, null);
		}
	}
}
