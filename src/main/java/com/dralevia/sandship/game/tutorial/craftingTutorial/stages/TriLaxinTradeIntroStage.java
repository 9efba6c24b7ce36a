/*
 * Tutorial stage that opens the booster info dialog for the consumable model with ID
 * TRILAXIANTRADESECRETBUILDINGCONSUMABLE and shows a speech message over it. highlights() blocks
 * touches outside enabled areas, turns highlighting off, opens the dialog and adds the
 * next-message listener. When the speech dialog is clicked, the override closes the current popup
 * after the base handling. No arrows or constraints are created, so clean() only defers to the
 * base class.
 */
package com.dralevia.sandship.game.tutorial.craftingTutorial.stages;

import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.tutorial.TutorialStage;
import com.dralevia.sandship.game.tutorial.craftingTutorial.CraftingTutorial;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.ConsumableModel;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;

public class TriLaxinTradeIntroStage extends TutorialStage {



    public TriLaxinTradeIntroStage(CraftingTutorial tutorial, int stageCount) {
        super(tutorial, stageCount);
    }

    @Override
    protected void texts() {
        speechDialog.addMessage(new InternationalString(I18NKeys.CRAFTING_TUTORIAL_LUCKY_DAY), "head-shaking-hands", 2);
    }

    @Override
    protected void highlights() {
        Sandship.API().Constraints().setAllSpaceTouchEnabled(false);
        Sandship.API().Constraints().setHighlightingDisabled(true);

        // The model reference is cast to ConsumableModel; a component of another type under this
        // ID would throw ClassCastException here.
        Sandship.API().UIController().Dialogs().showBoosterInfoDialog((ConsumableModel) (Sandship.API().Components().modelReference(ComponentIDLibrary.ModelComponents.TRILAXIANTRADESECRETBUILDINGCONSUMABLE)));

        addNextMessageListener();
    }

    @Override
    protected void speechDialogReceivedAClick() {
        super.speechDialogReceivedAClick();

        // Closing the popup here pairs with opening it in highlights(), so the info dialog does
        // not stay open once the player clicks past the message.
        Sandship.API().UIController().Dialogs().hideCurrentPopup();
    }

    @Override
    public void clean() {
        super.clean();
    }

    @Override
    protected void catchupState() {

    }

    @Override
    protected void arrows() {

    }
}
