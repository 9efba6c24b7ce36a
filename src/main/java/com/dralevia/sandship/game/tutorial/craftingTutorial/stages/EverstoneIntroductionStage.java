/*
 * Plays three introduction messages and opens an info dialog when the first one completes. Space
 * touch stays on, and a next-message listener is added. catchupState hides the whole HUD and adds
 * the consumables page to the left panel, which other stages in this package select.
 */
package com.dralevia.sandship.game.tutorial.craftingTutorial.stages;

import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.tutorial.TutorialStage;
import com.dralevia.sandship.game.tutorial.craftingTutorial.CraftingTutorial;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.CompleteListener;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;

public class EverstoneIntroductionStage extends TutorialStage {

    public EverstoneIntroductionStage(CraftingTutorial tutorial, int id) {
        super(tutorial, id);
    }

    @Override
    protected void texts() {
        speechDialog.setFacingRight(false);
        // The resonator device info dialog is opened from the completion listener of this first
        // message only, not from the other two.
        speechDialog.addMessage(new InternationalString(I18NKeys.CRAFTING_TUTORIAL_UNDERWELL_INTRO), "animation-with-fingers", 3, new CompleteListener() {
            @Override
            public void onComplete() {
                Sandship.API().UIController().Dialogs().showInfoDialog(ComponentIDLibrary.EngineComponents.RESONATORDEVICEEC, 0, 0, false);
            }
        });
        speechDialog.addMessage(new InternationalString(I18NKeys.CRAFTING_TUTORIAL_EVERSTONE_INTRO), "head-shaking-hands", 3);
        speechDialog.addMessage(new InternationalString(I18NKeys.CRAFTING_TUTORIAL_BEFORE_MAKING), "head-shaking-hands", 3);
    }

    @Override
    protected void highlights() {
        // Unlike the other stages in this package that set it, touch on all space is enabled here
        // rather than disabled.
        Sandship.API().Constraints().setAllSpaceTouchEnabled(true);

        addNextMessageListener();
    }

    @Override
    protected void arrows() {
        // no arrows
    }

    @Override
    protected void catchupState() {
        Sandship.API().UIController().UserInterface().getHud().hideAll();

        Sandship.API().UIController().UserInterface().getHud().getLeftPanel().addConsumablesPage();
    }

}
