package com.dralevia.sandship.game.tutorial.main_tutorial;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TransformDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.contraints.UIActorConstraint;
import com.dralevia.sandship.game.controllers.IUIController;
import com.dralevia.sandship.game.ship.ShipController;
import com.dralevia.sandship.game.textdialogs.SpeechDialog;
import com.dralevia.sandship.game.tutorial.Tutorial;
import com.dralevia.sandship.game.tutorial.TutorialStage;
import com.dralevia.sandship.game.tutorial.main_tutorial.main_tutorial_stages.AWelcomeStage;
import com.dralevia.sandship.game.tutorial.main_tutorial.main_tutorial_stages.BHighlightSynthesizer;
import com.dralevia.sandship.game.tutorial.main_tutorial.main_tutorial_stages.CHightlightExporter;
import com.dralevia.sandship.game.tutorial.main_tutorial.main_tutorial_stages.DFirstStart;
import com.dralevia.sandship.game.tutorial.main_tutorial.main_tutorial_stages.EStuckBelts;
import com.dralevia.sandship.game.tutorial.main_tutorial.main_tutorial_stages.FDragBelts;
import com.dralevia.sandship.game.tutorial.main_tutorial.main_tutorial_stages.GSecondStart;
import com.dralevia.sandship.game.tutorial.main_tutorial.main_tutorial_stages.HIntroToPress;
import com.dralevia.sandship.game.tutorial.main_tutorial.main_tutorial_stages.IPressPlacing;
import com.dralevia.sandship.game.tutorial.main_tutorial.main_tutorial_stages.JAItsAJam;
import com.dralevia.sandship.game.tutorial.main_tutorial.main_tutorial_stages.JThirdStart;
import com.dralevia.sandship.game.tutorial.main_tutorial.main_tutorial_stages.KJamFix;
import com.dralevia.sandship.game.tutorial.main_tutorial.main_tutorial_stages.LFourthStart;
import com.dralevia.sandship.game.tutorial.main_tutorial.main_tutorial_stages.MPreOut;
import com.dralevia.sandship.game.tutorial.main_tutorial.main_tutorial_stages.NAClaimItems;
import com.dralevia.sandship.game.tutorial.main_tutorial.main_tutorial_stages.NOutsideIntro;
import com.dralevia.sandship.game.tutorial.main_tutorial.main_tutorial_stages.OOpenContracts;
import com.dralevia.sandship.game.tutorial.main_tutorial.main_tutorial_stages.PSendContract;
import com.dralevia.sandship.game.tutorial.main_tutorial.main_tutorial_stages.QFinishNowContract;
import com.dralevia.sandship.game.tutorial.main_tutorial.main_tutorial_stages.RClaimContract;
import com.dralevia.sandship.game.tutorial.main_tutorial.main_tutorial_stages.SOpenResearch;
import com.dralevia.sandship.game.tutorial.main_tutorial.main_tutorial_stages.TStartResearch;
import com.dralevia.sandship.game.tutorial.main_tutorial.main_tutorial_stages.UAResearchPressOK;
import com.dralevia.sandship.game.tutorial.main_tutorial.main_tutorial_stages.UCompleteResearch;
import com.dralevia.sandship.game.tutorial.main_tutorial.main_tutorial_stages.VEnteringFactory;
import com.dralevia.sandship.game.tutorial.main_tutorial.main_tutorial_stages.YOpenQuests;
import com.dralevia.sandship.game.tutorial.main_tutorial.main_tutorial_stages.ZAShowBackButton;
import com.dralevia.sandship.game.tutorial.main_tutorial.main_tutorial_stages.ZShowNextButton;
import com.dralevia.sandship.game.ui.UserInterface;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.MenusLibrary;
import com.dralevia.sandship.game.ui.refactored.leftpanel.LeftPanel;
import com.dralevia.sandship.game.ui.systems.DialogSystem;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.enums.TutorialType;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.game.GameStartEvent;
import com.dralevia.sandship.runtime.events.tutorial.SecondCinematicWatchCompleteEvent;
import com.dralevia.sandship.runtime.events.tutorial.TutorialStageCompleteEvent;
import com.dralevia.sandship.runtime.events.tutorial.TutorialStartEvent;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.utilities.tutorial.stages.MainTutorialStages;

/**
 * Drives the main tutorial. Stages are kept by step index, and only the stage at currentStep gets
 * events. Stage indices must run 0..size-1 without gaps, because the end checks compare against
 * stages.size.
 */
public class MainTutorial implements EventListener, Tutorial {

    private final Logger logger = LoggerFactory.getLogger(MainTutorial.class);

    private IntMap<TutorialStage> stages = new IntMap<>();
	private int currentStep = 0;
	private boolean inTutorial = false;
	private Array<UIActorConstraint> exceptions = new Array<>();
	
	public SpeechDialog speechDialog;
	private String blueprintName = "";

	public final DialogSystem dialogs;
	public final WidgetGroup textDialogGroup;
	public final IUIController uiController;
	public final UserInterface userInterface;

	public final Drawable squareDrawable;
	public final Drawable circleDrawable;
	public final TransformDrawable handDrawable;
	public final TransformDrawable arrowDrawable;
	private long lastStepStartMillis;
	
	public MainTutorial() {
		// Fraction of the UI stage height for the speech dialog; a 1080-high stage gives 561.6.
		float charPlacement = 0.52f;
		
		float height = Sandship.API().UIController().UserInterface().getStage().getHeight() * charPlacement;

		speechDialog = new SpeechDialog(height);
		speechDialog.setCharacter(UICatalogue.Regions.Characters.CHARACTER_HARVEY_SKELETON, "idle", true);
		speechDialog.setCharactersPerSecond(36f);
		
		dialogs = Sandship.API().UIController().Dialogs();
		textDialogGroup = dialogs.getTutorialGuidelineGroup();
		uiController = Sandship.API().UIController();
		userInterface = uiController.UserInterface();
		squareDrawable = (Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Tutorial.TUTORIAL_CONSTRAINT_HIGHLIGHT_SQUARE));
		((NinePatchDrawable)squareDrawable).getPatch().scale(0.4f, 0.4f);
		circleDrawable = (Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Tutorial.TUTORIAL_CONSTRAINT_HIGHLIGHT_CIRCLE));
		handDrawable = (TransformDrawable) Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Tutorial.TUTORIAL_HAND);
		arrowDrawable = (TransformDrawable) Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Tutorial.TUTORIAL_ARROW);
		
		// Stages must exist before this listener is registered; each stage adds itself through
		// register() while it is being built.
		configureStageListener();
		registerStages();
		
		Sandship.API().Events().registerEventListener(this);

	}
	
	public void setCurrentStep(int step) {
		currentStep = step;
	}

    @Override
    public boolean isInTutorial() {
		return inTutorial;
	}

    @Override
    public Array<UIActorConstraint> getExceptions() {
		return exceptions;
	}
	
	@Override
	public void setBlueprintName(String name) {
		blueprintName = name;
	}
	
	
	/* Public API */
    @Override
    public void skipTutorial() {
		TutorialStage currentStage = stages.get(currentStep);

		// removeOld fires the completion event for the current stage.
		currentStage.shouldContinueToNext();

		removeOld(currentStage);
		// Fires one completion event for every step from currentStep to the end, so analytics see
		// the whole tutorial finished. Each event carries the current stage's count, and only the
		// final step is flagged as last. For example, skipping at step 5 of 28 fires 23 events.
		// currentStep ends equal to stages.size.
		for (; currentStep < stages.size; currentStep++) {
			TutorialStageCompleteEvent event = Sandship.API().Events().obtainFreeEvent(TutorialStageCompleteEvent.class);
			event.setTutorialStage(getType(), currentStage.getStageCount(), currentStep == stages.size - 1);
			Sandship.API().Events().fireEvent(event);
		}

		speechDialog.remove();
		Sandship.API().Cameras().WorldCameraController().setEnabled(true);
		Sandship.API().Cameras().BuildingCameraController().setEnabled(true);

		((ShipController)Sandship.API().Ship()).setShipTouchEnabled(true);
		enableDevicesClicksAndDrags();
		
		inTutorial = false;

		Sandship.API().Constraints().clearConstraints();
		Sandship.API().Constraints().setAllSpaceTouchEnabled(true);
		Sandship.API().Constraints().setHighlightingDisabled(true);

		Sandship.API().UIController().showUI(0, false);
		// The tutorial may leave the player inside; skipping always returns to the outside view.
		if (Sandship.API().Game().getGameState() == GameState.INSIDE) {
			Sandship.API().Game().setGameState(GameState.OUTSIDE);
		}
		Sandship.API().UIController().UserInterface().getVisibilityController().showAll();

		Sandship.API().Bots().showAllBots();

		Sandship.API().Player().getCampProvider().visitCamp(ComponentIDLibrary.EngineComponents.INTROCAMPEC);
		Sandship.API().UIController().Dialogs().getContractsDialog().setScroll(true);

		Sandship.API().UIController().UserInterface().getHud().getLeftPanel().setVisible(true);
		Sandship.API().UIController().UserInterface().getHud().getLeftPanelMenu().selectWareHouse();
		Sandship.API().UIController().UserInterface().getHud().getLeftPanel().selectPage(LeftPanel.MATERIALS);
		
		// Sent last, after camera, touch, UI and camp state have been restored.
		SecondCinematicWatchCompleteEvent event = Sandship.API().Events().obtainFreeEvent(SecondCinematicWatchCompleteEvent.class);
		Sandship.API().Events().fireEvent(event);
    }
	
	private void configureStageListener() {
		Sandship.API().UIController().UserInterface().getTutorialStage().getRoot().setTouchable(Touchable.enabled);
	}

	// each stage registers itself with this tutorial in its constructor
	private void registerStages(){
	    new AWelcomeStage(this, 0);
	    new BHighlightSynthesizer(this, 1);
	    new CHightlightExporter(this, 2);
        new DFirstStart(this, 3);
        new EStuckBelts(this, 4);
        new FDragBelts(this, 5);
        new GSecondStart(this, 6);
        new HIntroToPress(this, 7);
        new IPressPlacing(this, 8);
        new JThirdStart(this, 9);
		new JAItsAJam(this, 10);
        new KJamFix(this, 11);
        new LFourthStart(this, 12);
        new MPreOut(this, 13, false);
        new NOutsideIntro(this, 14);
        new NAClaimItems(this, 15);
        new OOpenContracts(this, 16);
        new PSendContract(this, 17);
        new QFinishNowContract(this, 18);
        new RClaimContract(this, 19);
        new SOpenResearch(this, 20);
        new TStartResearch(this, 21);
        new UCompleteResearch(this, 22);
        new UAResearchPressOK(this, 23);
        new VEnteringFactory(this, 24);
        new YOpenQuests(this, 25);
        new ZShowNextButton(this, 26);
        new ZAShowBackButton(this, 27);
	}
	
    public void startTutorial() {
		// The first stage's duration is timed from here; removeOld resets this after each stage.
		lastStepStartMillis = System.currentTimeMillis();
		TutorialStartEvent tutorialStartEvent = Sandship.API().Events().obtainFreeEvent(TutorialStartEvent.class);
		Sandship.API().Events().fireEvent(tutorialStartEvent);

		// -1 means no stage has been completed yet; removeOld then reports each completed stage
		// count.
		Sandship.API().SmartAnalytics().setTutorialStage(-1);

		textDialogGroup.addActor(speechDialog);
		speechDialog.setFacingRight(true);
		speechDialog.resetData();

		// Resuming at the current step uses process(true); advancing in nextStage uses
		// process(false).
		stages.get(currentStep).process(true);
		addAndEnableDefaultExceptions();

		Sandship.API().Cameras().WorldCameraController().setEnabled(false);
		Sandship.API().Cameras().BuildingCameraController().setEnabled(false);

		((ShipController) Sandship.API().Ship()).setShipTouchEnabled(false);

		inTutorial = true;

		// The fade-in from black to 0.7 brightness happens only on a fresh start, not on a resume.
		if (currentStep == 0) {
            Sandship.API().Render().setBrightness(0.0f);
            Sandship.API().Render().gameBrightnessTo(0.7f, 1).startNow();
        }

		// The warehouse panel opens only outside, and only when no full-screen dialog would cover
		// it.
		if (Sandship.API().Game().getGameState() == GameState.OUTSIDE && !Sandship.API().UIController().Dialogs().hasFullScreenDialogOpened()) {
			Sandship.API().UIController().UserInterface().getHud().select(MenusLibrary.LeftPanelMenu.LeftMenuValue.WAREHOUSE);
			Sandship.API().UIController().UserInterface().getHud().getLeftPanel().show();
		}
		Sandship.API().UIController().UserInterface().getHud().getSmartNotificationsManager().setVisible(false);

    }
	
	@Override
	public void addAndEnableDefaultExceptions() {
		ButtonsLibrary.TextButton claim = Sandship.API().UIController().UserInterface().getHud().getLeftPanel().getMaterialsPage().getClaimButton();
		// Each call appends a new claim-button constraint; clearExceptions only disables the list
		// and does not empty it.
		exceptions.add(new UIActorConstraint(claim, 0));
		
		for (UIActorConstraint constraint: exceptions) {
			Sandship.API().Constraints().enableArea(constraint);
		}
	}
	
	@Override
	public Drawable getSquareDrawable() {
		return squareDrawable;
	}

	@Override
	public Drawable getCircleDrawable() {
		return circleDrawable;
	}

	@Override
	public boolean hasNextStage() {
	    TutorialStage stage = getCurrentStage();
        // Uses the current stage's own count, not currentStep. With 28 stages, count 26 gives 27 <
        // 28, so true; count 27 gives false.
        if (stage.getStageCount() + 1 < stages.size) {
            return true;
        } else {
            return false;
        }
	}

	@Override
	public void clearExceptions() {
		for (UIActorConstraint constraint: exceptions) {
			Sandship.API().Constraints().removeConstraint(constraint);
		}
	}
	
	private void configureCurrentStep() {
		currentStep++;
	}

	/* Public API */
    @Override
    public void nextStage() {
	    TutorialStage currentStage = stages.get(currentStep);
		boolean nextProcess = false;
		// The next stage runs only if the current one allows it and has not asked to skip the
		// rest. Otherwise the tutorial ends here.
		if (currentStage.shouldContinueToNext() && !currentStage.isSkipRemainingSteps()) {
			nextProcess = true;
		}
		removeOld(currentStage);

		configureCurrentStep();
		// Past the last index IntMap returns null, which also ends the tutorial.
		TutorialStage nextStage = stages.get(currentStep);

		if (nextStage != null && nextProcess) {
			nextStage.process(false);
		} else {
			// Ending restores cameras, ship touch and device clicks and drags, and clears the
			// default exceptions.
			speechDialog.remove();

			Sandship.API().Cameras().WorldCameraController().setEnabled(true);
			Sandship.API().Cameras().BuildingCameraController().setEnabled(true);

			((ShipController) Sandship.API().Ship()).setShipTouchEnabled(true);

			clearExceptions();
			enableDevicesClicksAndDrags();

			inTutorial = false;
		}
    }

	@Override
	public void previousStage() {
	}

	@Override
	public TutorialStage getCurrentStage() {
		return stages.get(currentStep);
	}
	
	@Override
	public TransformDrawable getArrowDrawable() {
		return arrowDrawable;
	}
	
	@Override
	public TransformDrawable getHandDrawable() {
		return handDrawable;
	}

	@Override
	public Group getTextDialogGroup() {
		return textDialogGroup;
	}

	@Override
	public UserInterface getUserInterface() {
		return userInterface;
	}

	private void enableDevicesClicksAndDrags() {
		Sandship.API().UIController().UserInterface().getHud().getLeftPanel().getDevicesPage().resetWidgetClickability(true);
		Sandship.API().UIController().UserInterface().getHud().getLeftPanel().getDevicesPage().resetWidgetDragability(true);
	}

	@Override
	public SpeechDialog getSpeechDialog() {
		return speechDialog;
	}

	@Override
	public void register(int stage, TutorialStage s) {
		stages.put(stage, s);
		// Registered but deactivated, so a stage gets no events until its turn.
		Sandship.API().Events().registerEventListener(s);
		Sandship.API().Events().deactivate(s);
	}

    @Override
    public TutorialType getType() {
		return TutorialType.MAINTUTORIAL;
	}

    private void removeOld(final TutorialStage current) {
		// nextStage is often called from a stage's own event handler. The listener is therefore
		// disabled first and removed on the next frame, not during that dispatch.
		Sandship.API().Events().deferredDisable(current);

		// A stage that skips the remaining steps counts as the last one, so GameStartEvent still
		// fires.
		boolean lastStep = currentStep == stages.size - 1 || current.isSkipRemainingSteps();

		TutorialStageCompleteEvent tutorialStageCompleteEvent = Sandship.API().Events().obtainFreeEvent(TutorialStageCompleteEvent.class);
		tutorialStageCompleteEvent.setTutorialStage(getType(), current.getStageCount(), lastStep);
		Sandship.API().Events().fireEvent(tutorialStageCompleteEvent);
		Sandship.API().SmartAnalytics().setTutorialStage(current.getStageCount());
		Sandship.API().GameScreen().sendStageCompleteFireBaseEvent(MainTutorialStages.STAGE_FIREBASE_EVENT_MAP, current.getStageCount(), lastStepStartMillis);
		logger.info("Main tutorial stage " + current.getStageCount() + " complete: " + current.getClass().getSimpleName());

		if (lastStep) {
			logger.info("Main tutorial ended");
			GameStartEvent gameStartEvent = Sandship.API().Events().obtainFreeEvent(GameStartEvent.class);
			Sandship.API().Events().fireEvent(gameStartEvent);
		}

		// Dialog data is reset before clean() so the next stage starts with an empty speech
		// dialog.
		speechDialog.resetData();
		current.clean();

		Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                Sandship.API().Events().removeEventListener(current);
            }
        });

		// Restarts the timer for the next stage's completion event.
		lastStepStartMillis = System.currentTimeMillis();
    }

	@Override
	public String getBlueprintName() {
		return blueprintName;
	}

	@Override
	public ObjectMap<Integer, String> getStageBlueprintMap() {
		return MainTutorialStages.STAGE_BLUEPRINT_MAP;
	}
}
