/*
 * Points the player at the contracts button in the left panel menu and advances once a
 * BaseDialogStatusChangeEvent names the contracts dialog. highlights() locates the button and adds
 * a plain constraint around it, with no highlight drawable. arrows() builds a hidden arrow and
 * starts the button's highlight animation. texts() reveals the arrow, so arrows() must run before
 * texts() or the field is still null there. clean() stops the animation and removes the
 * constraint.
 */
package com.dralevia.sandship.game.tutorial.main_tutorial.main_tutorial_stages;

import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.contraints.Constraint;
import com.dralevia.sandship.game.contraints.UIActorConstraint;
import com.dralevia.sandship.game.guides.ArrowDrawable;
import com.dralevia.sandship.game.guides.ArrowGuide;
import com.dralevia.sandship.game.guides.BaseGuide;
import com.dralevia.sandship.game.tutorial.TutorialStage;
import com.dralevia.sandship.game.tutorial.main_tutorial.MainTutorial;
import com.dralevia.sandship.game.ui.UserInterface;
import com.dralevia.sandship.game.ui.refactored.MenusLibrary;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.ui.BaseDialogStatusChangeEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;

public class OOpenContracts extends TutorialStage {

	/**
	 * Created hidden in arrows() and shown in texts(), so the arrow appears together with the
	 * speech.
	 */
	private ArrowGuide arrowGuide;

	Constraint uiConstraint;

	/**
	 * Assigned in highlights() and used by arrows() as the guide target, so highlights() must run
	 * first.
	 */
	MenusLibrary.LeftPanelMenu.LeftPanelMenuButtonWidget contractsButton;

	public OOpenContracts(MainTutorial mainTutorial, int stageCount) {
		super(mainTutorial, stageCount);
	}

	@Override
	protected void texts() {
		// Depends on arrows() having already created the guide.
		arrowGuide.setVisible(true);

		speechDialog.setFacingRight(false);
		speechDialog.addMessage(new InternationalString(I18NKeys.TUTORIAL_MAIN_O_OPEN_CONTRACTS), "talk", 2);
	}

	@Override
	protected void highlights() {
		Sandship.API().Constraints().setAllSpaceTouchEnabled(false);
		Sandship.API().Constraints().setHighlightingDisabled(true);

		UserInterface userInterface = Sandship.API().UIController().UserInterface();

		contractsButton = userInterface.getHud().getLeftPanelMenu().getButtonFor(MenusLibrary.LeftPanelMenu.LeftMenuValue.CONTRACTS);


		// No highlight drawable is added here; with highlighting disabled, the button's own
		// highlight animation started in arrows() serves as the cue.
		uiConstraint = new UIActorConstraint(contractsButton, 20);

		Sandship.API().Constraints().enableArea(uiConstraint);
	}

	@Override
	protected void arrows() {
		arrowGuide= new ArrowGuide();
		arrowGuide.target(new BaseGuide.ActorTarget(contractsButton, true));
		arrowGuide.drawable(new ArrowDrawable(tutorial.getArrowDrawable(), arrowWidth, arrowHeight, arrowWidth, arrowHeight));
		// Kept hidden until texts() shows it.
		arrowGuide.setVisible(false);
		arrowGuide.setGuideRotation(Orientation.WEST);
		// Anchors half across the button and 0.3 of its height below its bottom, then shifts 80
		// right, so the west-facing arrow sits beside the button.
		arrowGuide.relativeOffset(0.5f, -0.3f);
		arrowGuide.absoluteOffset(80, 0);

		this.arrows.add(arrowGuide);
		tutorial.getTextDialogGroup().addActor(arrowGuide);

		// Must be matched by stopHighlightAnimation() in clean(), or the button keeps animating
		// after the stage ends.
		contractsButton.animateHighlight();
	}

	@Override
	protected void catchupState() {

	}

	@EventHandler
	public void onDialogFinishShow(BaseDialogStatusChangeEvent event){
		// Compared by identity against the contracts dialog, so status changes of any other dialog
		// are ignored; any status change of this dialog advances.
		if(event.getDialog() == Sandship.API().UIController().Dialogs().getContractsDialog()){
			tutorial.nextStage();
		}
	}

	@Override
	public float textDelay() {
		// Overrides the base delay with 3.5 for this stage.
		return 3.5f;
	}

	@Override
	public void clean () {
		super.clean();

		contractsButton.stopHighlightAnimation();
		Sandship.API().Constraints().removeConstraint(uiConstraint);
	}
}
