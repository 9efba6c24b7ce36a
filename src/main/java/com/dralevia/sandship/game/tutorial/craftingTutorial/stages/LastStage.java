/*
 * Shows one closing message and registers a next-message listener, with no arrows, constraints or
 * catch-up work.
 */
package com.dralevia.sandship.game.tutorial.craftingTutorial.stages;

import com.dralevia.sandship.game.tutorial.TutorialStage;
import com.dralevia.sandship.game.tutorial.craftingTutorial.CraftingTutorial;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;

public class LastStage extends TutorialStage {
    public LastStage(CraftingTutorial tutorial, int id) {
        super(tutorial, id);
    }

    @Override
    protected void texts() {
        speechDialog.addMessage(new InternationalString(I18NKeys.CRAFTING_TUTORIAL_NOW_MAKE_MORE), 2);
    }



    @Override
    protected void highlights() {
        addNextMessageListener();
    }

    @Override
    protected void arrows() {

    }



    @Override
    protected void catchupState() {

    }

    @Override
    public void clean() {
        // Adds nothing to the base cleanup, since this stage creates no constraint of its own.
        super.clean();
    }


}
