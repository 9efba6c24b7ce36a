/*
 * Read-only popup that shows a saved blueprint's name, coin and material cost, and icon. It has OK
 * to close and a delete button that asks for confirmation first. setFrom stores a stage point
 * converted into the popup parent's local coordinates. beginShow then animates the popup from that
 * point to a spot centred between the HUD side panels and below the top bar, growing from scale 0
 * and fading in. setData must run before delete is used, because deletion reads currentBlueprint.
 */
package com.dralevia.sandship.game.ui.components.dialogs.implementations;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.systems.DialogSystem;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.properties.Cost;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;

public class BlueprintInfoDialog extends BlueprintDialog {

    private final float duration = 0.3f;

    private ButtonsLibrary.MarketDeleteButton deleteButton;

    private InternationalLabel nameLabel;

    private ButtonsLibrary.TextButton okButton;

    private UserGameDataPacket.BlueprintData currentBlueprint;

    /**
     * Animation start point in the popup parent's coordinates, set by setFrom; both are 0 until it
     * is called.
     */
    private float beginShowX, beginShowY;

    private Vector2 tmpVec = new Vector2();

    public BlueprintInfoDialog() {
        hideWarehouse = false;
    }

    public ButtonsLibrary.TextButton getOkButton() {
        return okButton;
    }

    public ButtonsLibrary.MarketDeleteButton getDeleteButton() {
        return deleteButton;
    }

    @Override
    public I18NKeys getTitleKey() {
        return I18NKeys.BLUEPRINT_INFO;
    }


    @Override
    public void beginShow(DialogSystem system, WidgetGroup targetGroup) {
        super.beginShow(system, targetGroup);

        final float targetShowY;
        final float targetShowX;
        //calculate target coordinates
        float uiBarHeight = Sandship.API().UIController().UserInterface().getHud().getTopUIBar().getHeight();
        // Centres the popup vertically in the area below the top bar. For example, height 1080,
        // bar 100 and pref height 700 give 980/2 - 350 = 140.
        targetShowY = (targetGroup.getHeight() - uiBarHeight) / 2 - popUp.getPrefHeight() / 2;
        targetShowX = getTargetX();

        // Fixes the height at 700 and lays out at once, so sizes are settled before the animation
        // starts.
        getCell(popUp).height(700f);
        this.layout();

        // Start state: invisible and at zero scale, so the parallel actions below grow and fade it
        // in.
        popUp.setScale(0f);
        popUp.getColor().a = 0f;


        // scene2d groups draw scaled only with transform enabled, so it stays on during the scale
        // animation.
        popUp.setTransform(true);
        popUp.setPosition(beginShowX, beginShowY);
        popUp.clearActions();

        popUp.addAction(Actions.parallel(
                Actions.fadeIn(duration, Interpolation.circleOut),
                Actions.scaleTo(1f, 1f, duration, Interpolation.swingOut),
                Actions.moveTo(targetShowX, targetShowY, duration, Interpolation.swingOut)));
        // Once the animation time has passed, transform is turned off and the position is snapped
        // to the exact target, whatever the swingOut overshoot did.
        popUp.addAction(Actions.sequence(Actions.delay(duration), Actions.run(new Runnable() {
            @Override
            public void run() {
                popUp.setTransform(false);
                popUp.setPosition(targetShowX, targetShowY);
            }
        })));

        // Hides the close icon and removes the background for this dialog.
        closeIcon.setVisible(false);
        background.remove();
    }

    public float getTargetX() {
        //calculate target coordinates
        float leftPanelWidth = Sandship.API().UIController().UserInterface().getHud().getLeftPanel().getContainerVisibleWidth();
        // A hidden right panel counts as zero width.
        float rightPanelWidth = Sandship.API().UIController().UserInterface().getHud().getRightPanel().isHidden() ?
                0 : Sandship.API().UIController().UserInterface().getHud().getRightPanel().getPrefWidth();
        // Centres the popup between the side panels. For example, width 1920, left panel 300,
        // right panel 400 and popup 900 give (1920-400-300)/2 + 300 - 450 = 460. A result left of
        // the left panel is clamped to 10 px past it.
        float targetX = (targetGroup.getWidth() - rightPanelWidth - leftPanelWidth) / 2 + leftPanelWidth - popUp.getPrefWidth() / 2;
        if (targetX < leftPanelWidth) {
            targetX = leftPanelWidth + 10;
        }
        return targetX;
    }

    /**
     * Overrides the parent's build with nothing, so this dialog's content is set up only through
     * the table builders and setData.
     */
    @Override
    protected void build() {

    }

    private final InternationalString deleteBlueprintTitle = new InternationalString(I18NKeys.DELETE_BLUEPRINT_TITLE);
    private final InternationalString deleteBlueprintMessage = new InternationalString(I18NKeys.DELETE_BLUEPRINT_MESSAGE);

    /**
     * Runs after confirmation: deletes the blueprint, then hides every popup, including this one
     * and the confirm dialog.
     */
    private final Runnable deleteCallback = new Runnable() {
        @Override
        public void run() {
            deleteCurrentBlueprint();
            Sandship.API().UIController().Dialogs().hideAllPopups();
        }
    };

    @Override
    protected Table createActionTable() {
        Table actionTable = new Table();
        // The Stack overlays the centred OK button and the left-aligned delete button in the same
        // area.
        Stack actionStack = new Stack();
        Table okButtonStack = new Table();
        Table deleteButtonTable = new Table();

        okButton = ButtonsLibrary.TextButton.OK_BLUE();

        okButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                Sandship.API().UIController().Dialogs().hideCurrentPopup();
            }
        });

        deleteButton = ButtonsLibrary.MarketDeleteButton.MAKE();
        deleteButtonTable.add(deleteButton).left().expandX();

        deleteButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                Sandship.API().UIController().Dialogs().showConfirmDialog(deleteBlueprintTitle, deleteBlueprintMessage, deleteCallback);
            }
        });

        okButtonStack.add(okButton).size(380, 92);

        actionStack.add(okButtonStack);
        actionStack.add(deleteButtonTable);

        actionTable.add(actionStack).expandX().growX().padTop(19);
        return actionTable;
    }

    @Override
    protected Table constructNameTable() {
        Table nameTable = new Table();
        nameLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD,
                Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "--name--");

        nameTable.add(nameLabel).left().expandX().row();

        return nameTable;
    }


    /**
     * Fills every field from the blueprint and puts the dialog in read-only mode. The cost comes
     * from calculateBlueprintCost, and the icon is hidden when the blueprint has no icon ID.
     */
    public void setData(UserGameDataPacket.BlueprintData blueprintData) {
        this.currentBlueprint = blueprintData;

        nameLabel.updateParamObject(blueprintData.getName().toUpperCase(), 0);

        Cost blueprintCost = calculateBlueprintCost(blueprintData);

        coinLabel.updateParamObject(blueprintCost.amountOfCoins, 0);

        setCostMaterials(blueprintCost.getNewComponentsRequired());

        final ComponentID iconResourceID = blueprintData.getIconResourceID();
        if (iconResourceID != null) {
            iconImage.setDrawable(Sandship.API().UIResources().getDrawableForComponentID(iconResourceID, Sandship.API().Components(), false));
            iconImage.setVisible(true);
        } else {
            iconImage.setVisible(false);
        }

        setReadOnlyMode();

        // Empties the production cell and hides the substance table, since neither is shown for a
        // stored blueprint.
        productionCell.setActor(null);

        substanceTable.setVisible(false);
    }


    private void deleteCurrentBlueprint() {
        Sandship.API().Blueprints().deleteBlueprint(currentBlueprint.getBlueprintID());
    }

    /**
     * x and y are stage coordinates; the popup must already have a parent for the conversion.
     */
    public void setFrom(float x, float y) {
        tmpVec.set(x, y);
        tmpVec = popUp.getParent().stageToLocalCoordinates(tmpVec);
        beginShowX = tmpVec.x;
        beginShowY = tmpVec.y;
    }
}
