/*
 * Builds a two-button confirmation popup with a title, a wrapped message on a dark rounded panel,
 * and cancel and confirm buttons. Each button's click handler runs its stored callback and then
 * hides the current popup. Callers fill the dialog through the setContentValues overloads, and
 * every one of them funnels into the six-argument version, which sets both labels, the confirm
 * button text and all three callbacks. The close callback is kept apart from the buttons and runs
 * from finalHideComplete, after the superclass finishes hiding. Static strings and Runnables give
 * callers shared titles, messages and redirect actions to pass in.
 */
package com.dralevia.sandship.game.ui.refactored.minidialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.components.dialogs.SimplePopupDialog;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.MenusLibrary;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.ui.UIContext;

public class ConfirmDialog extends SimplePopupDialog {

    /**
     * Shared titles and messages for common confirmations; they are public and not final, so any
     * caller can reassign them.
     */
    public static InternationalString MISSING_ITEMS_TITLE = new InternationalString(I18NKeys.MISSING_ITEMS);
    public static InternationalString NOT_ENOUGH_CREDITS_MESSAGE = new InternationalString(I18NKeys.NOT_ENOUGH_COINS_MESSAGE);
    public static InternationalString NOT_ENOUGH_GEMS_MESSAGE = new InternationalString(I18NKeys.NOT_ENOUGH_GEMS_MESSAGE);
    public static InternationalString NOT_ENOUGH_COLLECTABLES_MESSAGE = new InternationalString(I18NKeys.NOT_ENOUGH_COLLECTABLES_MESSAGE);
    public static InternationalString CONFIRM_ANON_SIGN_OUT_TITLE = new InternationalString(I18NKeys.CONFIRM_ANON_SIGN_OUT);
    public static InternationalString CONFIRM_ANON_SIGN_OUT_MESSAGE = new InternationalString(I18NKeys.CONFIRM_ANON_SIGN_OUT_MESSAGE);

    /**
     * Ready-made confirm callbacks; each resolves the dialog service through Sandship.API() only
     * when run, not when the class loads.
     */
    public static Runnable NOT_ENOUGH_CREDITS_CALLBACK = new Runnable() {
        @Override
        public void run() {
            Sandship.API().UIController().Dialogs().showShopDialogForCredits();
        }
    };

    public static Runnable NOT_ENOUGH_GEMS_CALLBACK = new Runnable() {
        @Override
        public void run() {
            Sandship.API().UIController().Dialogs().showShopDialogForGems();
        }
    };

    public static Runnable NOT_ENOUGH_COLLECTABLES_CALLBACK = new Runnable() {
        @Override
        public void run() {
            // The HUD's left menu is switched to the contracts entry first, and only then is the
            // contracts dialog opened.
            Sandship.API().UIController().UserInterface().getHud().select(MenusLibrary.LeftPanelMenu.LeftMenuValue.CONTRACTS);
            Sandship.API().UIController().Dialogs().showContractsDialog();
        }
    };

    /**
     * "--title--" is a placeholder parameter; setContentValues replaces parameter 0 with the real
     * title.
     */
    private InternationalLabel titleLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD,
            Palette.MainUIColour.WHITE, this.getTitleKey(), "--title--");
    private Table innerTable;
    private InternationalLabel contentLabel;
    private final ButtonsLibrary.TextButton cancelButton;
    private ButtonsLibrary.TextButton confirmButton;
    private InternationalString defaultButtonText;

    public ButtonsLibrary.TextButton getCancelButton() {
        return cancelButton;
    }

    public ButtonsLibrary.TextButton getConfirmButton() {
        return confirmButton;
    }

    /**
     * Callbacks stored by setContentValues. A null confirm or cancel callback means that button
     * only hides the popup, and a null close callback means nothing extra runs after the hide.
     */
    protected Runnable confirmCallback;
    protected Runnable cancelCallback;
    protected Runnable closeCallback;

    public ConfirmDialog() {


        titleLabel.setAlignment(Align.bottom);
        content.add(titleLabel).padTop(20).width(450);
        content.row();

        innerTable = new Table();
        innerTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_30, Palette.MainUIColour.BLACK));
        // colspan(2) with grow() lets the message panel stretch over the full dialog width.
        content.add(innerTable).pad(14, 31, 42, 31).colspan(2).grow();
        content.row();

        contentLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.ORANGE, I18NKeys.TEXT_VALUE, "--content--");
        contentLabel.setAlignment(Align.bottom);
        contentLabel.setWrap(true);

        // The label wraps inside the panel with 37 units of padding on every side.
        innerTable.add(contentLabel).pad(30 + 7).growX();

        Table table = new Table();
        table.defaults().space(42);

        cancelButton = ButtonsLibrary.TextButton.DARK_BLUE_DIALOG(I18NKeys.DIALOG_CANCEL);
        cancelButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The callback runs before hideCurrentPopup, so this dialog is still the current
                // popup while the callback executes.
                if (cancelCallback != null) {
                    cancelCallback.run();
                }
                dialogSystem.hideCurrentPopup();
            }
        });
        table.add(cancelButton).width(306).growY();

        // The confirm button starts with placeholder text; setContentValues always overwrites it
        // through setText.
        confirmButton = ButtonsLibrary.TextButton.GREEN_DIALOG(this.getTitleKey(), "--button--");
        confirmButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (confirmCallback != null) {
                    confirmCallback.run();
                }
                dialogSystem.hideCurrentPopup();
            }
        });
        table.add(confirmButton).width(306).growY();

        // The button row has a fixed height of 117, and both buttons fill it through growY.
        content.add(table).growX().pad(0, 42, 41, 42).height(117);


        // Button text used by every overload that takes no buttonText argument.
        defaultButtonText = new InternationalString(I18NKeys.DIALOG_OK);
    }

    @Override
    public I18NKeys getTitleKey() {
        return I18NKeys.TEXT_VALUE;
    }

    @Override
    public UIContext[] getCompatibleContexts() {
        return UIContext.GAME_CONTEXT;
    }

    @Override
    protected void build() {

    }

    @Override
    public void beginHide() {
        super.beginHide();
    }

    @Override
    protected void finalHideComplete() {
        super.finalHideComplete();


        // Runs only after super.finalHideComplete() returns, whichever button or other path
        // started the hide.
        if (closeCallback != null) {
            closeCallback.run();
        }
    }

    @Override
    protected float getWidthPercent() {
        // Converts a fixed 812-unit width into a fraction of the stage; for example, a stage 1624
        // wide gives 0.5.
        return 812f / Sandship.API().UIController().UserInterface().getStage().getWidth();
    }

    @Override
    protected float getHeightPercent() {
        return 512f / Sandship.API().UIController().UserInterface().getStage().getHeight();
    }

    public void setContentValues(InternationalString title, InternationalString content, InternationalString buttonText, Runnable confirmCallback, Runnable cancelCallback, Runnable closeCallback) {
        // Each label gets the new text as parameter 0, is upper-cased, and has wrapping turned on
        // again.
        titleLabel.updateParamObject(title, 0);
        titleLabel.toUpperCase();
        titleLabel.setWrap(true);

        contentLabel.updateParamObject(content, 0);
        contentLabel.toUpperCase();
        contentLabel.setWrap(true);

        confirmButton.setText(buttonText);


        // All three callbacks are overwritten, so passing null clears a callback left over from an
        // earlier call.
        this.confirmCallback = confirmCallback;
        this.cancelCallback = cancelCallback;
        this.closeCallback = closeCallback;
    }

    public void setContentValues(InternationalString title, InternationalString content, Runnable confirmCallback, Runnable cancelCallback, Runnable closeCallback) {
        setContentValues(title, content, defaultButtonText, confirmCallback, cancelCallback, closeCallback);
    }

    /**
     * Uses the default OK text and clears both the cancel and close callbacks.
     */
    public void setContentValues(InternationalString title, InternationalString content, Runnable confirmCallback) {
        setContentValues(title, content, defaultButtonText, confirmCallback, null, null);
    }

    /**
     * Uses the default OK text and clears only the close callback.
     */
    public void setContentValues(InternationalString title, InternationalString content, Runnable confirmCallback, Runnable cancelCallback) {
        setContentValues(title, content, defaultButtonText, confirmCallback, cancelCallback, null);
    }

    public void setContentValuesWithDefaultCallbacks(InternationalString title, InternationalString content, InternationalString buttonText) {
        // Passes the fields themselves, so the confirm and cancel callbacks from the previous call
        // are kept; the close callback is cleared.
        setContentValues(title, content, buttonText, confirmCallback, cancelCallback, null);
    }
}
