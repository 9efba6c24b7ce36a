/*
 * Runs a two-step name change: the player types a name, the server validates it, and the player
 * must type the same name again before it is applied. The first click on the button sends a
 * validation request; the outcome comes back through the success or error event handlers, which
 * flip the validationPassed flag that the next click reads. initNameType must be called before
 * use: it creates the edit widget and fills the three layout cells that the constructor leaves
 * empty. Callers provide a NameChangeRunnable and a NameUpdateRunnable, and both are invoked once
 * the re-entered name matches the validated one.
 */
package com.dralevia.sandship.game.ui.components.dialogs.implementations;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.components.dialogs.PopUpDialog;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.GuildWidgetsLibrary;
import com.dralevia.sandship.game.ui.systems.DialogSystem;
import com.dralevia.sandship.runtime.enums.NameType;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.name_validation.NameValidationErrorEvent;
import com.dralevia.sandship.runtime.events.name_validation.NameValidationSuccessEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.net.http.packets.name_validation.NameValidationError;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.UIContext;

public class ChangeNamePopup extends PopUpDialog implements EventListener {

    /**
     * Reused list of actors passed to declineAnimation when validation fails.
     */
    protected final Array<Actor> declineActors = new Array<>();
    private final ButtonsLibrary.TextButton confirmButton;
    /**
     * The constructor reserves the alert, length-hint and edit-widget cells empty; initNameType
     * fills them, so one popup instance can serve any NameType.
     */
    private final Cell alertTableCell;
    private final Cell lengthRestrictionCell;
    private final Cell editNameWidgetCell;
    private NameChangeRunnable changeNameRunnable;
    private InternationalLabel lengthRestriction;
    private GuildWidgetsLibrary.EditNameWidget editNameWidget;
    private GuildWidgetsLibrary.EditNameContainerWidget.NameUpdateRunnable nameUpdateRunnable;
    private InternationalString continueString = new InternationalString(I18NKeys.CONTINUE);
    private InternationalString confirmString = new InternationalString(I18NKeys.CONFIRM);
    /**
     * Together with validatedName, records whether the server accepted a name and which name the
     * re-entry must match.
     */
    private boolean validationPassed;
    private String validatedName;
    private NameType nameType;

    public ButtonsLibrary.TextButton getConfirmButton() {
        return confirmButton;
    }

    public ChangeNamePopup() {
        // Registers with the event system so the @EventHandler methods below receive validation
        // results.
        Sandship.API().Events().registerEventListener(this);
        confirmButton = ButtonsLibrary.TextButton.DARK_BLUE_R_20(I18NKeys.TEXT_VALUE, BaseLabel.FontStyle.NEW_SIZE_34_BOLD, I18NKeys.CONFIRM);
        confirmButton.addListener(new ClickListener() {
            protected final Array<Actor> declineActors = new Array<>();

            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                String content = editNameWidget.getText();
                if (validationPassed) {
                    // After a successful validation the field has been cleared, so content is the
                    // player's re-entry; any difference from the validated name is rejected and no
                    // request is sent.
                    if (!validatedName.equals(content)) {
                        editNameWidget.redAlert(NameValidationError.NAME_DOESNT_MATCH.getSingletonInternationalLabelForNameType(nameType));
                        declineAnimation(null);
                    } else {
                        //call back the provided runnable;
                        changeNameRunnable.confirm(validatedName);
                        nameUpdateRunnable.setName(validatedName);
                        //disable button to avoid multiple clicks
                        confirmButton.disable();
                    }
                } else {
                    // Before validation, every click only sends a request; nothing changes until
                    // one of the validation events arrives.
                    Sandship.API().NameValidation()
                            .sendNameValidationRequest(content, nameType);
                }
            }
        });
        headerWidget.disableBackground();
        alertTableCell = content.add().padBottom(20).grow();
        content.row();

        lengthRestrictionCell = content.add().padBottom(16).growX();
        content.row();

        editNameWidgetCell = content.add().padBottom(50).growX();
        content.row();

        content.add(confirmButton).width(262).height(84).padBottom(44);
        content.padLeft(121f);
        content.padRight(122f);
    }

    /**
     * Sets the popup up for one name type: it creates a fresh edit widget, resets the button to
     * "continue", clears the text and shows the format hint. Clicks on the button dereference
     * editNameWidget, so this must be called first.
     */
    public void initNameType(NameType nameType) {
        this.nameType = nameType;

        editNameWidget = GuildWidgetsLibrary.EditNameWidget.EDIT_NAME(nameType);
        Table initTable = editNameWidget.initAlert();

        lengthRestriction = NameValidationError.NAME_LENGTH_RESTRICTION.getSingletonInternationalLabelForNameType(nameType);
        lengthRestriction.setAlignment(Align.center);
        // Dims the length-restriction hint to 70% opacity.
        lengthRestriction.getColor().a = 0.7f;

        confirmButton.updateText(continueString);
        editNameWidget.clearText();

        editNameWidget.greenAlert(NameValidationError.NAME_FORMAT.getSingletonInternationalLabelForNameType(nameType));

        editNameWidgetCell.setActor(editNameWidget);
        alertTableCell.setActor(initTable);
        lengthRestrictionCell.setActor(lengthRestriction);
    }

    public void initNameChangeRunnable(NameChangeRunnable changeNameRunnable) {
        this.changeNameRunnable = changeNameRunnable;
    }

    @Override
    public void beginShow(DialogSystem system, WidgetGroup group) {
        super.beginShow(system, group);
        // Each time the popup is shown, any earlier validation is dropped, so a name validated in
        // a previous showing cannot be confirmed without validating again.
        resetValues();
    }

    @Override
    public void beginHide() {
        super.beginHide();
        // Closes the on-screen keyboard if it is open when the popup hides.
        if (Sandship.API().Platform().Keyboard().isKeyboardShown()) {
            Sandship.API().Platform().Keyboard().hideKeyboard();
        }
    }

    @Override
    protected float getWidthPercent() {
        Stage stage = Sandship.API().UIController().UserInterface().getStage();
        // Turns a fixed 811px width into a stage fraction; on a 1622px-wide stage this is 0.5.
        return 811 / stage.getWidth();
    }

    @Override
    protected float getHeightPercent() {
        // Turns a fixed 490px height into a stage fraction; on a 980px-tall stage this is 0.5.
        return 490 / Sandship.API().UIController().UserInterface().getStage().getHeight();
    }

    @Override
    protected void build() {
    }

    @Override
    public I18NKeys getTitleKey() {
        return I18NKeys.CHANGE;
    }

    @Override
    public UIContext[] getCompatibleContexts() {
        return UIContext.GAME_CONTEXT;
    }


    public void initNameUpdateRunnable(GuildWidgetsLibrary.EditNameContainerWidget.NameUpdateRunnable nameUpdateRunnable) {
        this.nameUpdateRunnable = nameUpdateRunnable;
    }

    /**
     * Clears the validation state and re-enables the button, which the confirm path disables; the
     * button text and field contents are left as they are.
     */
    private void resetValues() {
        this.validatedName = "";
        this.validationPassed = false;
        this.confirmButton.enable();
    }

    @EventHandler
    public void onNameValidationErrorEvent(NameValidationErrorEvent event) {
        // A rejected name sends the flow back to step one, so the next click sends a new
        // validation request.
        resetValues();
        NameValidationError error = event.getError();
        declineActors.clear();
        declineActors.add(lengthRestriction);
        editNameWidget.redAlert(error.getSingletonInternationalLabelForNameType(nameType));
        declineAnimation(declineActors);
    }

    @EventHandler
    public void onNameValidationSuccessEvent(NameValidationSuccessEvent event) {
        // Moves to step two: the field is cleared and the player is asked to re-enter the name,
        // and the button changes to "confirm".
        validationPassed = true;
        validatedName = event.getValidatedName();
        editNameWidget.greenAlert(NameValidationError.NAME_REENTER.getSingletonInternationalLabelForNameType(nameType));
        confirmButton.updateText(confirmString);
        editNameWidget.clearText();
    }

    /**
     * Callback for the name change; both methods are empty by default, so a caller overrides
     * confirm to act on the validated name.
     */
    public static class NameChangeRunnable {
        public void confirm(String validatedName) {

        }

        public void cancel() {
        }
    }
}
