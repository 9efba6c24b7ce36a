/*
 * Asks the player to confirm recolouring the selected building and shows what the change costs.
 * The caller must call setColors, which stores the three requested colour ints and calls
 * updateCost. updateCost compares them with the building's current colours and refills the
 * material table from the reused Cost. Apply passes the stored colours to the selected building
 * controller and fires a ColorAppliedToBuildingEvent carrying the same values. Cancel hides the
 * current pop-up.
 */
package com.dralevia.sandship.game.ui.components.dialogs.implementations;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.components.dialogs.PopUpDialog;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.ItemsLibrary;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.properties.Cost;
import com.dralevia.sandship.runtime.events.ui.ColorAppliedToBuildingEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.ui.UIContext;
import com.dralevia.sandship.runtime.utilities.color.BuildingColorCostUtil;

public class ApproveChangesDialog extends PopUpDialog {

    /**
     * Each colour stays -1 until setColors is called.
     */
    private int primaryColor = -1;
    private int secondaryColor = -1;
    private int tertiaryColor = -1;

    private InternationalLabel infoLabel;
    private Table materialContentTable;
    private Table buttonsTable;
    private ButtonsLibrary.TextButton cancelButton;
    private ButtonsLibrary.TextButton applyButton;

    /**
     * Reused on every updateCost call; getColorsChangeCost is given it and its amounts are read
     * back afterwards.
     */
    private Cost tempCost = new Cost();

    private Table contentTable = new Table();

    public ApproveChangesDialog() {

        contentTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_30, Palette.MainUIColour.BLACK));

        infoLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.APPLY_INFO);
        infoLabel.setAlignment(Align.center);
        infoLabel.setWrap(true);

        materialContentTable = new Table();

        // The wrapping info label spans the width above the cost widgets, and the material table
        // takes the remaining space.
        contentTable.add(infoLabel).growX().pad(24f, 15f, 20f, 15f);
        contentTable.row();
        contentTable.add(materialContentTable).grow();

        buttonsTable = new Table();

        cancelButton =  ButtonsLibrary.TextButton.BLUE(I18NKeys.CANCELBUTTONLABEL);
        cancelButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                Sandship.API().UIController().Dialogs().hideCurrentPopup();
            }
        });

        applyButton = ButtonsLibrary.TextButton.GREEN(I18NKeys.APPLY);
        applyButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                //Set selected building colors here:
                Sandship.API().Ship().getSelectedBuildingController().setColors(primaryColor, secondaryColor, tertiaryColor);

                // The event comes from the event system's free pool and is filled with the same
                // three colours that were just applied.
                ColorAppliedToBuildingEvent colorAppliedToBuildingEvent = Sandship.API().Events().obtainFreeEvent(ColorAppliedToBuildingEvent.class);
                colorAppliedToBuildingEvent.setPrimaryColor(primaryColor);
                colorAppliedToBuildingEvent.setSecondaryColor(secondaryColor);
                colorAppliedToBuildingEvent.setTertiaryColor(tertiaryColor);

                Sandship.API().Events().fireEvent(colorAppliedToBuildingEvent);

            }
        });

        // Fixed button sizes of 416 and 507 pixels wide with a 30-pixel gap, which fit inside the
        // 1012-pixel dialog width with its side padding.
        buttonsTable.add(cancelButton).size(416f, 117f);
        buttonsTable.add(applyButton).size(507f, 117f).padLeft(30f);


        content.add(contentTable).grow().pad(30f, 29f, 26f, 29f);
        content.row();
        content.add(buttonsTable).grow().pad(0f, 29f, 27f, 29f);
    }

    /**
     * A building must be selected, because updateCost reads the selected building's model at once.
     */
    public void setColors(int primaryColor, int secondaryColor, int tertiaryColor) {
        this.primaryColor = primaryColor;
        this.secondaryColor = secondaryColor;
        this.tertiaryColor = tertiaryColor;

        updateCost();

    }

    private void updateCost() {
        // The current colours come from the building model, so the cost reflects only the
        // difference from the requested colours.
        BuildingModel buildingModel = Sandship.API().Ship().getSelectedBuildingController().getBuilding().modelComponent;

        // Calculate cost
        BuildingColorCostUtil
            .getColorsChangeCost(Sandship.API().Config().globalGameSettings.buildingColouringCosts,
                tempCost,
                primaryColor, secondaryColor, tertiaryColor,
                buildingModel.getPrimaryColor(), buildingModel.getSecondaryColor(), buildingModel.getTertiaryColor());

        //Display the cost:
        materialContentTable.clear();
        // A coins widget is shown only for a positive amount, so a change with zero coin cost
        // shows only component widgets.
        int coinsCost = tempCost.getAmountOfCoins();
        if(coinsCost > 0) {
            ItemsLibrary.InkComponentTextWidget coinsWidget = ItemsLibrary.InkComponentTextWidget.MAKE(ComponentIDLibrary.EngineComponents.COINS);
            coinsWidget.setAmount(tempCost.getAmountOfCoins());
            materialContentTable.add(coinsWidget).pad(15f);
        }

        // One widget per required component, all in a single row because row() is never called on
        // this table.
        for (ObjectMap.Entry<ComponentID, Integer> newComponentsRequired : tempCost.getNewComponentsRequired()) {
            ItemsLibrary.InkComponentTextWidget componentWidget = ItemsLibrary.InkComponentTextWidget.MAKE(newComponentsRequired.key);
            componentWidget.setAmount(newComponentsRequired.value);
            materialContentTable.add(componentWidget).pad(15f);
        }

    }

    @Override
    protected void build() {

    }

    @Override
    public void beginHide() {
        super.beginHide();
    }

    @Override
    protected float getWidthPercent() {
        // A fixed 1012-pixel width is turned into a fraction of the stage width; on a stage 2024
        // wide this returns 0.5.
        return 1012f / Sandship.API().UIController().UserInterface().getStage().getWidth();

    }

    @Override
    protected float getHeightPercent() {
        // A fixed 594-pixel height is turned into a fraction of the stage height; on a stage 1188
        // high this returns 0.5.
        return 594f / Sandship.API().UIController().UserInterface().getStage().getHeight();
    }

    @Override
    public I18NKeys getTitleKey() {
        return I18NKeys.APPROVE_CHANGES;
    }

    @Override
    public UIContext[] getCompatibleContexts() {
        return UIContext.GAME_CONTEXT;
    }
}
