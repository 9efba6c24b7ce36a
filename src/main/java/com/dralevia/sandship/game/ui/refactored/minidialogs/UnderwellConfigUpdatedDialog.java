/*
 * Builds a popup headed by the underwell-settings-updated string. Two wrapped, centred labels sit
 * stacked in a dark translucent box, with an OK button below. The constructor assembles the whole
 * layout. setContentValues replaces each label's parameter 0 and lays the content out again. The
 * button hides the current popup before running the optional callback. The header string is kept
 * in a final field and exposed through a getter.
 */
package com.dralevia.sandship.game.ui.refactored.minidialogs;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.components.dialogs.PopUpDialog;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.ui.UIContext;

public class UnderwellConfigUpdatedDialog extends PopUpDialog {
    /**
     * Null means the OK button only hides the popup.
     */
    private Runnable okCallback;
    private Table textsTable;

    public void setOkCallback(Runnable okCallback) {
        this.okCallback = okCallback;
    }

    private final InternationalString underwellSettingsUpdatedText;

    private final InternationalLabel topTextLabel;
    private final InternationalLabel bottomTextLabel;

    private ButtonsLibrary.TextButton textButton;


    public InternationalString getUnderwellSettingsUpdatedText() {
        return underwellSettingsUpdatedText;
    }

    UnderwellConfigUpdatedDialog () {
        content.pad(34);
        // Spacing of 19 applies between the text box row and the button row.
        content.defaults().space(19);
        textsTable = new Table();
        textsTable.pad(19,34, 19, 34);
        textsTable.defaults().space(26);
        textsTable.setBackground(
                BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_30, Palette.MainUIColour.BLACK));
        content.add(textsTable).grow();

        // Assigned before headerWidget uses it as title parameter 0.
        // getUnderwellSettingsUpdatedText returns this same object.
        underwellSettingsUpdatedText = new InternationalString(I18NKeys.UNDERWELL_SETTINGS_UPDATED);
        headerWidget.updateTitleParam(underwellSettingsUpdatedText, 0);

        topTextLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE,
                "Lorem ipsum dolor sit amet, consetetur sadipscing elitr, sed diam nonumy eirmod tempor invidunt ut labore et dolore magna aliquyam erat, sed diam voluptua. Lorem ipsum dolor sit amet, consetetur sadipscing elitr, sed diam nonumy eirmod tempor invidunt ut labore et dolore magna aliquyam erat, sed diam voluptua.");
        // 852 fits the room inside a 989-wide dialog: 989 − 2×34 content padding − 2×34 box
        // padding = 853.
        textsTable.add(topTextLabel).width(852).growY();
        topTextLabel.setAlignment(Align.center);
        topTextLabel.wrapIfPossible();
        textsTable.row();
        bottomTextLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "Lorem ipsum dolor sit amet, consetetur sadipscing elitr, sed diam nonumy eirmod tempor invidunt ut labore et dolore magna aliquyam erat, sed diam voluptua. At vero eos et…");
        bottomTextLabel.wrapIfPossible();
        bottomTextLabel.setAlignment(Align.center);
        textsTable.add(bottomTextLabel).width(852).growY();

        content.row();
        // getTextButton is overridable and called inside the constructor. A subclass override
        // therefore runs before the subclass's fields are assigned.
        textButton = getTextButton();
        textButton.addListener(new ClickListener() {
            @Override
            public void clicked (InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                dialogSystem.hideCurrentPopup();

                if(okCallback != null) {
                    okCallback.run();
                }
            }
        });
        content.add(textButton).size(360, 92);

    }

    @Override
    public UIContext[] getCompatibleContexts () {
        return UIContext.GAME_CONTEXT;
    }

    @Override
    protected float getWidthPercent () {
        // Turns a fixed 989-unit width into a stage fraction, e.g. 989 / 1920 ≈ 0.515. The height
        // below does the same with 739, e.g. 739 / 1080 ≈ 0.684.
        return 989f /Sandship.API().UIController().UserInterface().getStage().getWidth();
    }

    @Override
    protected float getHeightPercent () {
        return 739f / Sandship.API().UIController().UserInterface().getStage().getHeight();
    }

    @Override
    public I18NKeys getTitleKey () {
        return I18NKeys.TEXT_VALUE;
    }

    protected ButtonsLibrary.TextButton getTextButton () {
        // The DIALOG_OK text is set here directly, because this class has no setter for the button
        // text.
        return ButtonsLibrary.TextButton.DARK_BLUE_DIALOG(I18NKeys.DIALOG_OK, "");
    }

    public void setContentValues(InternationalString topText, InternationalString bottomText) {
        topTextLabel.updateParamObject(topText, 0);
        bottomTextLabel.updateParamObject(bottomText, 0);
        // Lays the content out again after the text change, so the table recomputes cell sizes for
        // the new text.
        content.layout();
    }

    public static UnderwellConfigUpdatedDialog MAKE () {
        return new UnderwellConfigUpdatedDialog();
    }

    @Override
    protected Action hideAction () {
        return super.hideAction();
    }

    @Override
    protected void build () {

    }
}
