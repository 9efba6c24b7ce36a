/*
 * Runs a talk-only tutorial step about the press. Three messages are queued, the right panel is
 * scheduled to appear after a 5.5 delay, and touches and highlighting stay restricted. It lifts
 * the drag-belts stage's lock by re-enabling ROTATE and DELETE on the strip starting at (1,7), and
 * it shows no arrows.
 */
package com.dralevia.sandship.game.tutorial.main_tutorial.main_tutorial_stages;

import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.tutorial.TutorialStage;
import com.dralevia.sandship.game.tutorial.main_tutorial.MainTutorial;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.transport.TransportNodeModifier;

public class HIntroToPress extends TutorialStage {

    public HIntroToPress(MainTutorial tutorial, int stageIndex) {

        super(tutorial, stageIndex);
    }

    @Override
	protected void texts() {
		speechDialog.setFacingRight(true);
		speechDialog.addMessage(new InternationalString(I18NKeys.TUTORIAL_MAIN_H_INTRO_TO_PRESS_A_FIVE_IRON), "idle", 1);
		speechDialog.addMessage(new InternationalString(I18NKeys.TUTORIAL_MAIN_H_INTRO_TO_PRESS_B_MAYBE_MAKE_SOMETHING), 1);
		speechDialog.addMessage(new InternationalString(I18NKeys.TUTORIAL_MAIN_H_INTRO_TO_PRESS_C_IRON_PLATE), 1);
		speechDialog.setAutoPool(false);
	}

	@Override
	protected void highlights() {
		Sandship.API().UIController().UserInterface().getHud().getRightPanel().showWithDelay(5.5f);
		Sandship.API().Constraints().setAllSpaceTouchEnabled(false);
		Sandship.API().Constraints().setHighlightingDisabled(true);

		// Re-enables the ROTATE and DELETE modifiers that FDragBelts disabled on the same
		// five-cell strip, so the laid belts can be rotated and deleted again.
		Sandship.API().Ship().getSelectedBuildingController().setModifierEnabled(1,7,5,1,true, TransportNodeModifier.ROTATE);
		Sandship.API().Ship().getSelectedBuildingController().setModifierEnabled(1,7,5,1,true, TransportNodeModifier.DELETE);

		// Registers the base class's next-message listener; no event handler in this class
		// advances the stage itself.
		addNextMessageListener();
	}

	@Override
	protected void catchupState() {
		Sandship.API().Ship().selectBuilding(Sandship.API().Ship().getBuildings().first());
		Sandship.API().Game().setGameState(GameState.INSIDE);
	}

	@Override
	public float textDelay() {
		return 7f;
	}

	@Override
	public void clean() {
		super.clean();
	}

	@Override
	protected void arrows() {

	}
}
