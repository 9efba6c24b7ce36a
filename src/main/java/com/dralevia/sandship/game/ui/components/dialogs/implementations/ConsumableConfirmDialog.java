/*
 * Adds an activation step to the consumable info popup: the inherited layout shows the consumable,
 * and a row of Cancel and Activate buttons is appended under it. Callers set the consumable with
 * setConsumableModel and the target parameters with setParams before build runs, because build
 * hands the stored model to the parent and the Activate handler reads both fields. Both buttons
 * close the popup first. Activate then asks the compatibility service whether the consumable can
 * be used with those parameters, and either sends the consume request or opens a rejection dialog
 * carrying the returned status.
 */
package com.dralevia.sandship.game.ui.components.dialogs.implementations;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.ConsumableModel;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.compatibility.ConsumableCompatibilityStatus;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.net.http.packets.payloads.PayloadDataObjects;
import com.dralevia.sandship.runtime.ui.UIContext;

public class ConsumableConfirmDialog extends ConsumableInfoDialog {
    /**
     * Kept apart from the parent's private copy; it reaches the parent only when build calls
     * setConsumable.
     */
    private ConsumableModel consumableModel;

    /**
     * Target parameters passed both to the compatibility check and to the consume request; empty
     * until setParams is called.
     */
    private Array<PayloadDataObjects.ConsumableTargetParam> params = new Array<>();

    private final InternationalString targetGame = new InternationalString(I18NKeys.GAME);

    private ButtonsLibrary.TextButton cancelButton;
    private ButtonsLibrary.TextButton activateButton;

    public void setConsumableModel(ConsumableModel consumableModel) {
        this.consumableModel = consumableModel;
    }

    {
        // Runs after the parent constructor, so content already holds the header and info table
        // and the buttons land in a new row beneath them.
        content.row();
        Table buttons = new Table();

        cancelButton = ButtonsLibrary.TextButton.BLUE(I18NKeys.DIALOG_CANCEL);
        buttons.add(cancelButton).width(288f).height(117f).left().pad(0f, 20f, 20f, 20f);

        activateButton = ButtonsLibrary.TextButton.GREEN(I18NKeys.ACTIVATE);
        buttons.add(activateButton).width(318f).height(117f).left().pad(0f, 20f, 20f, 20f);

        content.add(buttons).growX();
        content.row();

        activateButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The popup is hidden before the check, so it is closed whether the activation
                // goes ahead or is rejected.
                Sandship.API().UIController().Dialogs().hideCurrentPopup();

                ConsumableCompatibilityStatus status = Sandship.API().ConsumableCompatibility().canConsume(consumableModel, params);
                if (status == ConsumableCompatibilityStatus.VALID) {
                    // The consume request uses the player's unconsumed instance with the same
                    // component ID, not the model this dialog was given.
                    ConsumableModel consumableModelToConsume = Sandship.API().Player().getUnConsumedConsumableByID(consumableModel.getComponentID());
                    Sandship.API().PayloadProvisioning().consumeConsumable(consumableModelToConsume, params, true);
                } else {
                    Sandship.API().UIController().Dialogs().showConsumableConsumeRejectionDialog(status, consumableModel);
                }
            }
        });

        cancelButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Sandship.API().UIController().Dialogs().hideCurrentPopup();
            }
        });
    }

    public void setParams(Array<PayloadDataObjects.ConsumableTargetParam> params) {
        this.params = params;
    }

    public ButtonsLibrary.TextButton getActivateButton() {
        return activateButton;
    }

    public ButtonsLibrary.TextButton getCancelButton() {
        return cancelButton;
    }

    @Override
    protected void build() {
        // Pushes this class's model into the parent before the parent lays out its rows, which
        // read it.
        setConsumable(consumableModel);
        super.build();
    }

    @Override
    public I18NKeys getTitleKey() {
        // The parent constructor also calls this to build the header label, before this class's
        // fields are set, so it has to return a constant.
        return I18NKeys.ACTIVATE_BOOSTER;
    }

    @Override
    public UIContext[] getCompatibleContexts() {
        return UIContext.GAME_CONTEXT;
    }

    @Override
    protected float getWidthPercent() {
        // Turns a fixed 622-unit width into a fraction of the stage; a 1920-wide stage gives about
        // 0.324. The 622 by 650 size is larger than the parent's 570 by 514, leaving room for the
        // button row.
        return  622f / Sandship.API().UIController().UserInterface().getStage().getWidth();
    }

    @Override
    protected float getHeightPercent() {
        return  650f / Sandship.API().UIController().UserInterface().getStage().getHeight();
    }
}
