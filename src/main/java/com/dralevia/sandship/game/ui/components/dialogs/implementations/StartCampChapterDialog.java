/*
 * Start-chapter form of the camp chapter dialog. Its constructor gives the inherited action button
 * a green START_CHAPTER button that visits the camp provider's next available camp and then closes
 * the popup, and the body shows the camp image.
 */
package com.dralevia.sandship.game.ui.components.dialogs.implementations;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.ui.UIContext;

public class StartCampChapterDialog extends CampChapterDialog {

    public StartCampChapterDialog() {
        startOrEndChapterButton = ButtonsLibrary.TextButton.GREEN_GRADIENT(I18NKeys.START_CHAPTER);
        startOrEndChapterButton.addListener(new ClickListener(){
            @Override
            public void clicked (InputEvent event, float x, float y) {
                // The next available camp is looked up at click time, not when the dialog is
                // built, and the camp is visited before the popup is hidden.
                Sandship.API().Player().getCampProvider().visitCamp(Sandship.API().Player().getCampProvider().getNextAvailableCamp());
                Sandship.API().UIController().Dialogs().hideCurrentPopup();
            }
        });
    }

    @Override
    public I18NKeys getTitleKey () {
        return I18NKeys.START_CHAPTER;
    }

    @Override
    public UIContext[] getCompatibleContexts () {
        return UIContext.GAME_CONTEXT;
    }


    @Override
    public void configureQuestsOrImageTable () {
        showCampImage();
    }
}
