/*
 * Guides the player to the puzzle properties button of the selected building and marks the puzzle
 * tutorial as done once that button is clicked. The constructor registers for events, makes the
 * tutorial stage root touchable, loads the circle and arrow drawables and queues two messages on a
 * hidden speech dialog. startTutorial must then be called while a building is selected. It circles
 * the button, shows the dialog, adds a hidden arrow, and installs two click listeners. The first
 * touch anywhere on the stage root advances the dialog, unlocks the button area and reveals the
 * arrow. A click on the button tears the tutorial down and fires a completion event.
 */
package com.dralevia.sandship.game.tutorial;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TransformDrawable;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.contraints.ConstraintHighlight;
import com.dralevia.sandship.game.contraints.UIActorConstraint;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.game.guides.ArrowDrawable;
import com.dralevia.sandship.game.guides.ArrowGuide;
import com.dralevia.sandship.game.guides.BaseGuide;
import com.dralevia.sandship.game.textdialogs.SpeechDialog;
import com.dralevia.sandship.game.ui.buildings.PuzzleBuildingThroughputWidget;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.tutorial.PuzzleTutorialCompleteEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class PuzzleTutorial implements EventListener {

	private UIActorConstraint uiConstraint;
	private WidgetGroup textDialogGroup;
	private SpeechDialog speechDialog;
	private TransformDrawable arrowDrawable;
	private Drawable circleDrawable;
	private ArrowGuide arrowGuide;
	/**
	 * Touch listener on the tutorial stage root; it removes itself after its first effective
	 * touch.
	 */
	private ClickListener listener;
	/**
	 * Click listener on the puzzle button; it ends the tutorial and then removes itself.
	 */
	private ClickListener puzzleListener;
	private ButtonsLibrary.PanelPropertiesButton puzzleButton;

	public PuzzleTutorial () {

		Sandship.API().Events().registerEventListener(this);

		Stage tutorialStage = Sandship.API().UIController().UserInterface().getTutorialStage();
		// The root must be touchable, or the root listener added at the end of startTutorial would
		// never receive touches.
		tutorialStage.getRoot().setTouchable(Touchable.enabled);

		circleDrawable = Sandship.API().UIResources()
				.getDrawable(UICatalogue.Regions.Tutorial.TUTORIAL_CONSTRAINT_HIGHLIGHT_CIRCLE );
		arrowDrawable = (TransformDrawable) Sandship.API().UIResources()
				.getDrawable(UICatalogue.Regions.Tutorial.TUTORIAL_ARROW);
		arrowGuide = new ArrowGuide();
		// This value is handed to SpeechDialog; for a stage 1080 units high it is 561.6.
		float lowerHalf = tutorialStage.getHeight() * 0.52f;
		speechDialog = new SpeechDialog(lowerHalf);
		speechDialog.setCharacter(UICatalogue.Regions.Characters.CHARACTER_DROID_18_SKELETON, "idle", true);
		speechDialog.setCharactersPerSecond(60);
		// Stays hidden until startTutorial shows it, so constructing the tutorial alone puts
		// nothing on screen.
		speechDialog.setVisible(false);

		addMessages();


	}

	private void addMessages () {

		// Messages play in the order they are added: greeting first, then the instruction to
		// create a set.
		speechDialog.addMessage(new InternationalString(I18NKeys.TUTORIAL_PUZZLE_MAIN_A_GREETINGS), "talk", 2);
		speechDialog.addMessage(new InternationalString(I18NKeys.TUTORIAL_PUZZLE_MAIN_B_CREATE_A_SET), "talk", 3);

	}

	/**
	 * Requires a selected building whose throughput widget is a PuzzleBuildingThroughputWidget; a
	 * null controller or another widget type makes this throw before any UI is changed.
	 */
	public void startTutorial () {

		Sandship.API().Constraints().setHighlightingDisabled(false);
		// Touches outside allowed areas stay blocked until the puzzle button click turns this back
		// on.
		Sandship.API().Constraints().setAllSpaceTouchEnabled(false);

		IBuildingController selectedBuildingController =
				Sandship.API().Ship().getSelectedBuildingController();
		BuildingModel buildingModel =
				selectedBuildingController.getBuilding().modelComponent;

		puzzleButton = ((PuzzleBuildingThroughputWidget) Sandship.API().UIController()
				.UserInterface().getBuildingUIManager(buildingModel).getThroughputWidget()).getPuzzlePropertiesButton();

		// The constraint is not enabled here; the root listener enables its area on the first
		// touch, so the button cannot be reached before the dialog has advanced once.
		uiConstraint = new UIActorConstraint(puzzleButton, 20);

		final ConstraintHighlight.UIWidgetConstraintHighlight highlight =
				new ConstraintHighlight.UIWidgetConstraintHighlight(circleDrawable,
				                                                    new Position(),
				                                                    new Size(), 1, puzzleButton, 90f);

		uiConstraint.getHighlights().add(highlight);


		arrowGuide.target(new BaseGuide.ActorTarget(puzzleButton, true));
		arrowGuide.drawable(new ArrowDrawable(arrowDrawable, TutorialStage.arrowWidth, TutorialStage.arrowHeight,
											  TutorialStage.arrowWidth, TutorialStage.arrowHeight));

		arrowGuide.setGuideRotation(Orientation.SOUTH);
		// Hidden until the first stage touch, so the arrow appears together with the unlocked
		// button area.
		arrowGuide.setVisible(false);
		arrowGuide.relativeOffset(0.83f, 1.2f);


		speechDialog.setVisible(true);
		speechDialog.setFacingRight(true);

		textDialogGroup = Sandship.API().UIController().Dialogs().getTutorialGuidelineGroup();

		textDialogGroup.addActor(speechDialog);

		textDialogGroup.addActor(arrowGuide);

		listener = new ClickListener(){
			@Override
			public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
				// This branch removes the listener, so its body runs at most once; touches that
				// arrive after all messages are complete do nothing here.
				if(speechDialog != null && speechDialog.isVisible() && !speechDialog.allMessagesComplete()) {
					speechDialog.onWorldClicked();
					Sandship.API().Constraints().enableArea(uiConstraint);
					arrowGuide.setVisible(true);
					Sandship.API().UIController()
									.UserInterface().getTutorialStage().getRoot()
									.removeListener(listener);


				}
				// Calling super keeps ClickListener's pressed-state tracking intact.
				return super.touchDown(event, x, y, pointer, button);
			}
		};

		puzzleListener = new ClickListener(){

			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);

				// Clearing the guideline group removes the dialog and the arrow added in
				// startTutorial.
				textDialogGroup.clear();
				speechDialog.clear();

				Sandship.API().Constraints().setAllSpaceTouchEnabled(true);

				puzzleButton.removeListener(puzzleListener);
				// The listener and constraint are removed before the completion flag is stored and
				// the event is fired.
				Sandship.API().Constraints().removeConstraint(uiConstraint);

				Sandship.API().Player().setPuzzleTutorialCompleted(true);
				PuzzleTutorialCompleteEvent puzzleTutorialCompleteEvent =
						Sandship.API().Events().obtainFreeEvent(PuzzleTutorialCompleteEvent.class);
				puzzleTutorialCompleteEvent.setPuzzleTutorialCompleted(true);
				Sandship.API().Events().fireEvent(puzzleTutorialCompleteEvent);

			}
		};

		// Listeners are attached last, once the constraint, highlight, arrow and dialog they use
		// all exist.
		Sandship.API().UIController().UserInterface().getTutorialStage().getRoot().addListener(listener);
		puzzleButton.addListener(puzzleListener);
	}



}
