/*
 * Builds a small game-context popup with a title label, a dark translucent box holding one message
 * label, and a single button below it. The constructor assembles the layout once. setContentValues
 * fills the title, swaps in the message label and sets the button text, and can be called again to
 * reuse the dialog. Clicking the button hides the current popup and then runs the callback from
 * setOkCallback. Subclasses change the button by overriding getTextButton.
 */
package com.dralevia.sandship.game.ui.refactored.minidialogs;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.components.dialogs.SimplePopupDialog;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.ui.UIContext;

public class MessageDialog extends SimplePopupDialog {

    /**
     * One shared label instance. A libGDX actor has a single parent, so passing this label to
     * setContentValues of a second dialog moves it out of the first dialog's box.
     */
    public static InternationalLabel NOT_ENOUGH_MATERIALS_MESSAGE = new InternationalLabel(BaseLabel.FontStyle
            .NEW_SIZE_34, Palette.MainUIColour.WHITE, I18NKeys.NOT_ENOUGH_MATERIALS_MESSAGE);

    /**
     * Runs after the popup is hidden. Null means the button only closes the dialog.
     */
    private Runnable okCallback;

    /**
     * This field is initialised before the constructor body runs, so getTitleKey is called at that
     * point. An override must not depend on subclass fields, because they are not assigned yet.
     */
    private InternationalLabel titleLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, Palette
            .MainUIColour.WHITE, getTitleKey(), "--title--");
    private Table innerTable;
    private ButtonsLibrary.TextButton textButton;
    private InternationalString defaultButtonText;

    public void setOkCallback(Runnable okCallback) {
        this.okCallback = okCallback;
    }

    MessageDialog () {
        titleLabel.setAlignment(Align.bottom);
        content.add(titleLabel).padTop(20).width(450);
        content.row();
        innerTable = new Table();
        innerTable.setBackground(BaseComponentProvider.obtainBackground(
                UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10,
                Palette.Opacity.OPACITY_30,
                Palette.MainUIColour.BLACK
        ));
        content.add(innerTable).pad(21, 24, 30, 24).grow();
        content.row();
        // getTextButton is overridable and runs inside this constructor. A subclass override
        // therefore executes before the subclass's own fields and constructor body are set up.
        textButton = getTextButton();
        textButton.addListener(new ClickListener() {
            @Override
            public void clicked (InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                dialogSystem.hideCurrentPopup();

                if (okCallback != null) {
                    okCallback.run();
                }
            }
        });
        content.add(textButton).padBottom(33).size(360, 92);

        defaultButtonText = new InternationalString(I18NKeys.DIALOG_OK);
    }

    @Override
    public UIContext[] getCompatibleContexts () {
        return UIContext.GAME_CONTEXT;
    }

    @Override
    protected float getWidthPercent () {
        // Converts a fixed 668-unit width into a fraction of the current stage width, e.g. 668 /
        // 1920 ≈ 0.348 on a 1920-wide stage.
        return 668f / Sandship.API().UIController().UserInterface().getStage().getWidth();
    }

    @Override
    protected float getHeightPercent () {
        return 228f / Sandship.API().UIController().UserInterface().getStage().getHeight();
    }

    @Override
    public I18NKeys getTitleKey () {
        return I18NKeys.TEXT_VALUE;
    }

    protected ButtonsLibrary.TextButton getTextButton () {
        return ButtonsLibrary.TextButton.DARK_BLUE_DIALOG(I18NKeys.TEXT_VALUE, "");
    }

    public void setContentValues (InternationalString title, InternationalLabel label, InternationalString buttonText) {
        titleLabel.updateParamObject(title, 0);
        titleLabel.toUpperCase();
        titleLabel.setWrap(true);
        // Clearing first means repeated calls replace the message instead of stacking labels.
        innerTable.clear();
        label.setAlignment(Align.bottom);
        label.setWrap(true);
        innerTable.add(label).pad(23).growX();

        content.layout();

        // A null button text falls back to the DIALOG_OK string created in the constructor.
        InternationalString resolvedButtonText = buttonText == null ? defaultButtonText : buttonText;
        textButton.updateText(resolvedButtonText);
    }

    public void setContentValues (InternationalString title, InternationalLabel label) {
        setContentValues(title, label, null);
    }

    public static MessageDialog MAKE () {
        return new MessageDialog();
    }

    @Override
    protected Action hideAction () {
        return super.hideAction();
    }

    @Override
    protected void build () {

    }


}
