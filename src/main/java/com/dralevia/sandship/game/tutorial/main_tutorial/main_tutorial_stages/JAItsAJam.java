/*
 * Tutorial stage that tells the player the press has jammed and that iron needs melting, using two
 * speech messages and a square highlight with no arrows. highlights turns off touch and default
 * highlighting everywhere, enables one building-space constraint and registers the next-message
 * listener. clean removes that constraint. catchupState selects the first building and enters the
 * INSIDE state.
 */
package com.dralevia.sandship.game.tutorial.main_tutorial.main_tutorial_stages;

import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.contraints.BuildingSpaceRectConstraint;
import com.dralevia.sandship.game.contraints.Constraint;
import com.dralevia.sandship.game.contraints.ConstraintHighlight;
import com.dralevia.sandship.game.tutorial.TutorialStage;
import com.dralevia.sandship.game.tutorial.main_tutorial.MainTutorial;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;

public class JAItsAJam extends TutorialStage {

    Constraint buildingPlacementConstraint;

    public JAItsAJam(MainTutorial tutorial, int id) {
        super(tutorial, id);
    }

    @Override
    protected void texts() {

        speechDialog.setFacingRight(true);
        // Only the first message passes the "disappointed" argument; the second uses the plain
        // overload.
        speechDialog.addMessage(new InternationalString(I18NKeys.TUTORIAL_MAIN_J_A_ITS_A_JAM_A_PRESS_JAMMED), "disappointed", 1);
        speechDialog.addMessage(new InternationalString(I18NKeys.TUTORIAL_MAIN_J_A_ITS_A_JAM_B_IRON_NEEDS_MELTING), 3);
        speechDialog.setAutoPool(false);
    }

    @Override
    protected void highlights() {
        Sandship.API().Constraints().setAllSpaceTouchEnabled(false);
        Sandship.API().Constraints().setHighlightingDisabled(true);

        // Only highlights are added; no constraint rectangle is set on this constraint.
        buildingPlacementConstraint = new BuildingSpaceRectConstraint();

        Position rectPos = new Position(0, 7);
        // A 3 by 1 strip from (0, 7) covers columns 0 to 2 of row 7.
        Size rectSize = new Size(3, 1);
        ConstraintHighlight.BuildingConstraintHighlight buildingConstraintRect = new ConstraintHighlight.BuildingConstraintHighlight(tutorial.getSquareDrawable(), rectPos, rectSize, 1.0f);
        buildingPlacementConstraint.getHighlights().add(buildingConstraintRect);

        Sandship.API().Constraints().enableArea(buildingPlacementConstraint);

        // This class declares no event handler, so moving on through the messages rests on this
        // listener from the base stage.
        addNextMessageListener();
    }

    @Override
    public void clean() {
        super.clean();

        Sandship.API().Constraints().removeConstraint(buildingPlacementConstraint);
    }

    @Override
    protected void arrows() {

    }

    @Override
    protected void catchupState() {
        Sandship.API().Ship().selectBuilding(Sandship.API().Ship().getBuildings().first());

        Sandship.API().Game().setGameState(GameState.INSIDE);
    }

    @Override
    public float textDelay() {
        return 1f;
    }
}
