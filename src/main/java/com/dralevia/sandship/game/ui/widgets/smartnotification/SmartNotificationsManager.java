/*
 * Shows one on-screen notification that suggests the player's next step: a chapter prompt, a
 * quest, a finished research or an open sub-quest. The manager registers itself for events when it
 * is built, and game events such as camp visits, quest and research changes, level-ups and the
 * first player sync rerun setup. setup picks a controller and hands it to showFor, which injects
 * it into either the puck widget or the button widget. The widget field tracks whichever of the
 * two was shown last, so visibility, highlight and label animation all act on it. A single libGDX
 * Timer task, restarted by touches, dialog closes and state changes, highlights that widget after
 * an idle delay.
 */
package com.dralevia.sandship.game.ui.widgets.smartnotification;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.screens.GameScreen;
import com.dralevia.sandship.game.ui.widgets.smartnotification.controllers.EndChapterNotifController;
import com.dralevia.sandship.game.ui.widgets.smartnotification.controllers.ISmartNotificationController;
import com.dralevia.sandship.game.ui.widgets.smartnotification.controllers.MaintenanceNotifController;
import com.dralevia.sandship.game.ui.widgets.smartnotification.controllers.QuestNotifController;
import com.dralevia.sandship.game.ui.widgets.smartnotification.controllers.RateNotifController;
import com.dralevia.sandship.game.ui.widgets.smartnotification.controllers.ResearchNotifController;
import com.dralevia.sandship.game.ui.widgets.smartnotification.controllers.StartChapterNotifController;
import com.dralevia.sandship.game.ui.widgets.smartnotification.controllers.SubQuestNotifController;
import com.dralevia.sandship.game.ui.widgets.smartnotification.widget.SmartNotificationWidget;
import com.dralevia.sandship.game.ui.widgets.smartnotification.widget.SmartNotificationWidgetWithButton;
import com.dralevia.sandship.game.ui.widgets.smartnotification.widget.SmartNotificationWidgetWithPuck;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.QuestModel;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.SubQuestModel;
import com.dralevia.sandship.runtime.components.modelcomponents.research.Research;
import com.dralevia.sandship.runtime.components.modelcomponents.research.ResearchState;
import com.dralevia.sandship.runtime.controllers.ICampProvider;
import com.dralevia.sandship.runtime.controllers.IResearchProvider;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.EventPriority;
import com.dralevia.sandship.runtime.events.camp.CampLeaveEvent;
import com.dralevia.sandship.runtime.events.camp.CampLeaveStartedEvent;
import com.dralevia.sandship.runtime.events.camp.CampVisitEvent;
import com.dralevia.sandship.runtime.events.game.GameStateChangeEvent;
import com.dralevia.sandship.runtime.events.input.BaseTouchDownEvent;
import com.dralevia.sandship.runtime.events.player.ExperienceChangeEvent;
import com.dralevia.sandship.runtime.events.player.PlayerDataSyncEvent;
import com.dralevia.sandship.runtime.events.player.ResearchCloseEvent;
import com.dralevia.sandship.runtime.events.player.ResearchFinishedEvent;
import com.dralevia.sandship.runtime.events.quest.QuestCompleteEvent;
import com.dralevia.sandship.runtime.events.quest.QuestRewardClaimedEvent;
import com.dralevia.sandship.runtime.events.quest.SubQuestCompleteEvent;
import com.dralevia.sandship.runtime.events.quest.SubQuestUnCompleteEvent;
import com.dralevia.sandship.runtime.events.render.EngineRepairAnimationFinishEvent;
import com.dralevia.sandship.runtime.events.render.TrackRepairAnimationFinishEvent;
import com.dralevia.sandship.runtime.events.tutorial.SecondCinematicWatchCompleteEvent;
import com.dralevia.sandship.runtime.events.ui.BaseDialogStatusChangeEvent;
import com.dralevia.sandship.runtime.events.ui.SmartNotificationHighlightEvent;
import com.dralevia.sandship.runtime.events.ui.SmartNotificationWidgetChangedEvent;
import com.dralevia.sandship.runtime.events.ui.SpeechDialogCompleteEvent;

public class SmartNotificationsManager implements EventListener {

	/**
	 * Delay in seconds passed to Timer.schedule. Each reschedule restarts the full wait, so the
	 * highlight fires only after 8 seconds with no touch, dialog change or game state change.
	 */
	private final float HIGHLIGHT_INTERVAL_TIME = 8;

	/**
	 * Starts as the puck widget and is reassigned by showFor. setVisible, isVisible, highlight and
	 * getWidget all act on whichever widget was shown last.
	 */
	private SmartNotificationWidget widget;

	private SmartNotificationWidgetWithPuck widgetWithPuck;
	private SmartNotificationWidgetWithButton widgetWithButton;

	/**
	 * The controllers are created once and reused. The maintenance, research, quest and sub-quest
	 * controllers are given their data just before being injected, so each show replaces the data
	 * from the previous one.
	 */
	private final RateNotifController rateController;
	private final StartChapterNotifController startChapterController;
	private final EndChapterNotifController endChapterController;
	private final MaintenanceNotifController maintenanceController;
	private final QuestNotifController questController;
	private final SubQuestNotifController subQuestController;
	private final ResearchNotifController researchNotifController;

	/**
	 * One shared task. Every handler cancels it before scheduling it again, so at most one
	 * highlight is ever pending and Timer.schedule never receives a task that is still scheduled.
	 */
	private final Timer.Task highlightCurrentWidgetTask;

	public SmartNotificationsManager(SmartNotificationWidgetWithPuck widget, SmartNotificationWidgetWithButton widget2) {
		Sandship.API().Events().registerEventListener(this);
		this.widget = widget;
		this.widgetWithPuck = widget;
		this.widgetWithButton = widget2;

		// Both widgets start hidden. Nothing appears until setup or one of the public show methods
		// runs.
		widget.setVisible(false);
		this.widgetWithButton.setVisible(false);

		rateController = new RateNotifController();
		startChapterController = new StartChapterNotifController();
		endChapterController = new EndChapterNotifController();
		maintenanceController = new MaintenanceNotifController();
		questController = new QuestNotifController();
		subQuestController = new SubQuestNotifController();
		researchNotifController = new ResearchNotifController();

		highlightCurrentWidgetTask = new Timer.Task() {
			@Override
			public void run() {
				// The highlight applies only at UI level 2 or below while the game state is
				// OUTSIDE. For example, at level 3 the task runs but does nothing, and it does not
				// reschedule itself.
				if (Sandship.API().Player().getLevelForUI() <= 2 && Sandship.API().Game().getGameState() == GameState.OUTSIDE) {
					highlight();

					// The event is fired after the visual highlight, so listeners react to a
					// widget that is already highlighted.
					SmartNotificationHighlightEvent event = Sandship.API().Events().obtainFreeEvent(SmartNotificationHighlightEvent.class);
					Sandship.API().Events().fireEvent(event);
				}
			}
		};
	}

	public SmartNotificationWidget getWidget() {
		return widget;
	}

	/**
	 * Only level 2 starts the tutorial arrow. At level 1 a highlight changes only the widget
	 * itself.
	 */
	private void tutorialArrow() {
		if (Sandship.API().Player().getLevelForUI() == 2) {
			Sandship.API().GameScreen().startSmartNotificationTutorial();
		}
	}

	/**
	 * Order matters here. The widget field is updated before the changed event fires, so listeners
	 * that call getWidget see the new widget. setVisible runs after both widgets are hidden, so
	 * the tutorial gate still applies. controller.show runs last, on a widget that is already
	 * injected and visible.
	 */
	private void showFor(ISmartNotificationController controller, SmartNotificationWidget widget) {
		widget.inject(controller);
		this.widget = widget;
		SmartNotificationWidgetChangedEvent smartNotificationWidgetChangedEvent = Sandship.API().Events().obtainFreeEvent(SmartNotificationWidgetChangedEvent.class);
		Sandship.API().Events().fireEvent(smartNotificationWidgetChangedEvent);

		// Hiding both widgets first keeps the puck widget and the button widget from showing
		// together when the kind of notification changes.
		resetVisibility();
		setVisible(true);

		controller.show();
	}

	private void resetVisibility() {

		widgetWithButton.setVisible(false);
		widgetWithPuck.setVisible(false);
	}

	public void rate() {
		showFor(rateController, widgetWithPuck);
	}

	public void startChapter() {
		showFor(startChapterController, widgetWithPuck);
	}

	public void endChapter() {
		showFor(endChapterController, widgetWithPuck);
	}

	/**
	 * The time is stored on the controller before showFor, so the controller holds it by the time
	 * show is called.
	 */
	public void maintenance(long time) {
		maintenanceController.setTime(time);
		showFor(maintenanceController, widgetWithPuck);
	}

	/**
	 * Private, and reached only from setup when a research is finished.
	 */
	private void research(Research research) {
		researchNotifController.setResearch(research);
		showFor(researchNotifController, widgetWithButton);
	}

	public void quest(QuestModel model) {
		questController.setQuestModel(model);
		showFor(questController, widgetWithButton);
	}

	public void subQuest(SubQuestModel model) {
		subQuestController.setSubQuestModel(model);
		showFor(subQuestController, widgetWithButton);
	}

	// Picks what to show: chapter state first, then completed quests, finished research, then pending quests and sub quests
	public void setup() {
		// Cancels any pending highlight. setup does not reschedule the task, so highlighting
		// resumes only after the next touch, dialog close, change to OUTSIDE or first player sync.
		highlightCurrentWidgetTask.cancel();

		ICampProvider campProvider = Sandship.API().Player().getCampProvider();
		// Inside a camp, the end-chapter prompt appears only when leaving is allowed; otherwise
		// the quest checks below run. Outside a camp, any next available camp triggers the
		// start-chapter prompt. Both chapter prompts return early and skip every later check.
		if (campProvider.isInCamp()) {
			if (campProvider.getCampStateController().isAllowCampLeave()) {
				endChapter();
				return;
			}
		} else {
			boolean availableCamp = campProvider.getNextAvailableCamp() != null;
			if (availableCamp) {
				startChapter();
				return;
			}
		}

		Array<QuestModel> availableQuests = Sandship.API().Player().getQuestProvider().getAvailableQuests();

		// Set when a completed quest or a finished research is shown. In both loops the first
		// match in list order wins.
		boolean placed = false;
        for (QuestModel quest : availableQuests) {
            if (quest.isCompleted()) {
                quest(quest);
                placed = true;
                break;
            }
        }

		if (!placed) {
			IResearchProvider researchProvider = Sandship.API().Player().getResearchProvider();
			for (Research research : researchProvider.getAvailableResearches()) {
				if (research.getState(researchProvider) == ResearchState.FINISHED) {
					research(research);
					placed = true;
					break;
				}
			}
		}

		// Set both for an unstarted manual quest and for a sub-quest, since either one ends the
		// search.
		boolean placedSubQuest = false;
		if (!placed) {
			for (int i = 0; i < availableQuests.size; i++) {
				QuestModel element = availableQuests.get(i);
				// Manual quests and primary sub-quests are checked in the same pass, in list
				// order. For example, with the list [primary A with an open sub-quest, manual B
				// not started], A's sub-quest is shown, not B.
				if (element.isManual() && !element.isStarted()) {
					quest(element);
					placedSubQuest = true;
					break;
				}
				if (!element.isCompleted() && element.isPrimary()) {
					for (int j = 0; j < element.getSubQuestIds().size; j++) {
						ComponentID subQuestId = element.getSubQuestIds().get(j);
						// The order of getSubQuestIds decides which incomplete sub-quest is shown
						// first.
						SubQuestModel subQuestModel = element.getSubQuestInstances().get(subQuestId);
						if (!subQuestModel.isCompleted()) {
							subQuest(subQuestModel);
							placedSubQuest = true;
							break;
						}
					}
					// The break above leaves only the sub-quest loop; this one also ends the quest
					// loop.
					if (placedSubQuest) {
						break;
					}
				}
			}
			// Fallback pass over every incomplete quest, primary or not. It shows the first
			// incomplete sub-quest it finds, and skips quests whose sub-quests are all complete.
			if (!placedSubQuest) {
                for (int i = 0; i < availableQuests.size; i++) {
                    QuestModel element = availableQuests.get(i);
                    if (!element.isCompleted()) {
                        for (int j = 0; j < element.getSubQuestIds().size; j++) {
                            ComponentID subQuestId = element.getSubQuestIds().get(j);
                            SubQuestModel subQuestModel = element.getSubQuestInstances().get(subQuestId);
                            if (!subQuestModel.isCompleted()) {
                                subQuest(subQuestModel);
								placedSubQuest = true;
                                break;
                            }
                        }
                        if (placedSubQuest) {
                            break;
                        }
                    }
                }
			}
		}

		// Nothing matched, so the current widget is hidden. The widget field still points at the
		// last widget shown.
		if (!placedSubQuest && !placed) {
			setVisible(false);
		}
	}

	/**
	 * Until the tutorial is completed, the widget stays hidden whatever value is passed. Only the
	 * current widget changes; the other keeps its state.
	 */
	public void setVisible(boolean isVisible) {
		if (!Sandship.API().Player().hasCompletedTutorial()) {
			isVisible = false;
		}
		widget.setVisible(isVisible);
	}

	public boolean isVisible() {
		return widget.isVisible();
	}

	@EventHandler
	public void onCampLeaveStartedEvent(CampLeaveStartedEvent event) {
		// Leaving the chapter named "The Ruins" permanently finishes the smart notification
		// tutorial.
		String closingChapter = event.getChapterName();
		if (closingChapter.equals("The Ruins")) {
			Sandship.API().GameScreen().getSmartNotificationTutorial().permanentFinishTutorial();
		}
	}

	@EventHandler
	public void onLeaveCampStart(CampLeaveStartedEvent event) {
		setVisible(false);
	}

	public void onCampLeave(CampLeaveEvent event) {
		setVisible(true);
	}

	@EventHandler
	public void onSpeechDialogCompleteEvent(SpeechDialogCompleteEvent event) {
		// Only dialogs that ask for it trigger this. The pending timer is cancelled so the idle
		// highlight does not repeat right after this one, and the label animates before the
		// highlight and tutorial arrow.
		if (event.isHighlightNotification()) {
			highlightCurrentWidgetTask.cancel();
			widget.animateLabel();
			highlight();
		}
	}

	private void highlight() {
		widget.highlight();
		tutorialArrow();
	}

	@EventHandler
	public void onEngineRepairAnimationFinishEvent(EngineRepairAnimationFinishEvent event) {
		setup();
	}

	@EventHandler
	public void onTrackRepairAnimationFinishEvent(TrackRepairAnimationFinishEvent event) {
		setup();
	}

	@EventHandler
	public void onQuestRewardClaimedEvent(QuestRewardClaimedEvent event) {
		// Setup reruns only when the claim event asks to update the label.
		if (event.isUpdateSmartLabel()) {
			setup();
		}
	}

	@EventHandler
	public void onIntroCinematicEvent(SecondCinematicWatchCompleteEvent event) {
		setup();
	}

	@EventHandler
	public void onCampLeaveEvent(CampLeaveEvent event) {
		setup();
	}

	@EventHandler
	public void onCampVisitEvent(CampVisitEvent event) {
		setup();
	}

	/**
	 * Filtered by GameScreen.FirstPlayerDataSyncEvent. It starts the idle countdown first, then
	 * picks the initial notification.
	 */
	@EventHandler(filter = GameScreen.FirstPlayerDataSyncEvent.class)
	public void onPlayerSync(PlayerDataSyncEvent event) {
		if (highlightCurrentWidgetTask.isScheduled()) {
			highlightCurrentWidgetTask.cancel();
		}
		Timer.schedule(highlightCurrentWidgetTask, HIGHLIGHT_INTERVAL_TIME);

		setup();
	}

	@EventHandler
	public void onLevelUp(ExperienceChangeEvent event) {
		if (event.isLevelup()) {
			setup();
		}
	}

	@EventHandler
	public void onQuestCompleteEvent(QuestCompleteEvent event) {
		setup();
	}

	/**
	 * Uses EventPriority.LOWEST, like the research handlers, which sets when it runs relative to
	 * other listeners of the same event.
	 */
	@EventHandler(priority = EventPriority.LOWEST)
	public void onSubQuestCompleteEvent(SubQuestCompleteEvent event) {
		setup();
	}

	@EventHandler
	public void onBaseTouchDownEvent(BaseTouchDownEvent event) {
		// Every base touch restarts the idle countdown, but only while outside. In any other
		// state, a touch just cancels it.
		if (highlightCurrentWidgetTask.isScheduled()) {
			highlightCurrentWidgetTask.cancel();
		}
		if (Sandship.API().Game().getGameState() == GameState.OUTSIDE) {
			Timer.schedule(highlightCurrentWidgetTask, HIGHLIGHT_INTERVAL_TIME);
		}
	}

	@EventHandler
	public void onGameStateChangeEvent(GameStateChangeEvent event) {
		if (highlightCurrentWidgetTask.isScheduled()) {
			highlightCurrentWidgetTask.cancel();
		}
		// Entering OUTSIDE starts the countdown. Switching to any other state only cancels it.
		if (event.getNewGameState() == GameState.OUTSIDE) {
			Timer.schedule(highlightCurrentWidgetTask, HIGHLIGHT_INTERVAL_TIME);
		}
	}

	@EventHandler
	public void onBaseDialogStatusChangeEvent(BaseDialogStatusChangeEvent event) {
		if (highlightCurrentWidgetTask.isScheduled()) {
			highlightCurrentWidgetTask.cancel();
		}
		// Opening a dialog stops the countdown, and closing one restarts it from the full
		// interval.
		if (!event.isOpen()) {
			Timer.schedule(highlightCurrentWidgetTask, HIGHLIGHT_INTERVAL_TIME);
		}
	}

	@EventHandler
	public void onSubQuestUnCompleteEvent(SubQuestUnCompleteEvent event) {
		setup();
	}

	@EventHandler(priority = EventPriority.LOWEST)
	public void onResearchFinishedEvent(ResearchFinishedEvent event) {
		setup();
	}

	@EventHandler(priority = EventPriority.LOWEST)
	public void onResearchCloseEvent(ResearchCloseEvent event) {
		setup();
	}

	/**
	 * Pads both widgets, not only the current one, so switching between them keeps the same
	 * layout.
	 */
	public void padByNotchSize() {
		widgetWithPuck.padByNotchSize();
		widgetWithButton.padByNotchSize();
	}
}
