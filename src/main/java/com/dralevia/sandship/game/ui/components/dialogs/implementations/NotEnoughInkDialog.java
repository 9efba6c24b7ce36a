/*
 * Tells the player they lack the ink to recolour the selected building and lists what the colour
 * change costs. setColors records the three requested colours and rebuilds the cost row at once.
 * updateCost asks BuildingColorCostUtil for the cost of going from the building's current colours
 * to the requested ones, writing the result into a reused Cost. It then shows one widget for coins
 * and one for each required component, and components the warehouse holds too few of show both the
 * owned and the required amount. Cancel hides the popup, while the get-more button hides it and
 * then opens the colour shop.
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
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.ui.UIContext;
import com.dralevia.sandship.runtime.utilities.color.BuildingColorCostUtil;

public class NotEnoughInkDialog extends PopUpDialog {

    private InternationalLabel infoLabel;
    private Table materialContentTable;
    private Table buttonsTable;

    private ButtonsLibrary.TextButton cancelButton;
    private ButtonsLibrary.TextButton getMoreColors;

    /**
     * The instance initializer sets these to -1 before the constructor body runs; they keep that
     * value until setColors is called.
     */
    private int primaryColor, secondaryColor, tertiaryColor;

    private Table contentTable;

    /**
     * Reused by every updateCost call; getColorsChangeCost writes into it rather than a new Cost
     * being made each time.
     */
    private Cost tempCost;

    {
        primaryColor = -1;
        secondaryColor = -1;
        tertiaryColor = -1;
    }


    public NotEnoughInkDialog() {
        tempCost = new Cost();
        contentTable = new Table();
        contentTable.setBackground(
                BaseComponentProvider.obtainBackground(
                        UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10,
                        Palette.Opacity.OPACITY_30,
                        Palette.MainUIColour.BLACK
                ));

        infoLabel = new InternationalLabel(
                BaseLabel.FontStyle.NEW_SIZE_30_BOLD,
                Palette.MainUIColour.WHITE,
                I18NKeys.NOT_ENOUGH_INK_MESSAGE
        );

        infoLabel.setAlignment(Align.center);
        infoLabel.setWrap(true);

        materialContentTable = new Table();

        // Padding runs top, left, bottom, right; the message spans the full width above the row of
        // cost widgets.
        contentTable.add(infoLabel).growX().pad(24, 15, 20, 15);
        contentTable.row();

        contentTable.add(materialContentTable).grow();


        buttonsTable = new Table();

        cancelButton = ButtonsLibrary.TextButton.BLUE(I18NKeys.CANCELBUTTONLABEL);
        cancelButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                Sandship.API().UIController().Dialogs().hideCurrentPopup();
            }
        });
        getMoreColors = ButtonsLibrary.TextButton.GREEN(I18NKeys.GET_MORE_INK);

        getMoreColors.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // Hides this popup first, then opens the colour shop.
                Sandship.API().UIController().Dialogs().hideCurrentPopup();

                Sandship.API().UIController().Dialogs().showColorShopDialog();
            }
        });

        // Fixed button sizes, with the wider get-more button set 30 units to the right of cancel.
        buttonsTable.add(cancelButton).size(416, 117);
        buttonsTable.add(getMoreColors).size(507, 117).padLeft(30);

        content.add(contentTable).grow().pad(30, 29, 26, 29);
        content.row();
        content.add(buttonsTable).grow().pad(0, 29, 27, 29);
    }


    /**
     * Takes the requested primary, secondary and tertiary colours. The cost is recomputed right
     * away, so a building must already be selected when this is called.
     */
    public void setColors(int p, int s, int t) {
        primaryColor = p;
        secondaryColor = s;
        tertiaryColor = t;

        updateCost();
    }

    private void updateCost() {
        // get model component
        BuildingModel buildingModel = Sandship.API().Ship().getSelectedBuildingController().getBuilding().modelComponent;
        BuildingColorCostUtil.getColorsChangeCost(
                Sandship.API().Config().globalGameSettings.buildingColouringCosts, tempCost,
                primaryColor, secondaryColor, tertiaryColor,
                buildingModel.getPrimaryColor(),
                buildingModel.getSecondaryColor(),
                buildingModel.getTertiaryColor()
        );

        // Removes the earlier widgets so that a second setColors call does not add to the first
        // result.
        materialContentTable.clear();

        // The coin widget appears only for a positive coin cost; a zero coin cost shows nothing.
        if(tempCost.getAmountOfCoins() > 0) {
            ItemsLibrary.InkComponentTextWidget inkComponentTextWidget
                    = ItemsLibrary.InkComponentTextWidget.MAKE(ComponentIDLibrary.EngineComponents.COINS);
            inkComponentTextWidget.setAmount(tempCost.getAmountOfCoins());

            materialContentTable.add(inkComponentTextWidget).pad(15);
        }
        ObjectMap<ComponentID, Integer> newComponentsRequired = tempCost.getNewComponentsRequired();
        for (ObjectMap.Entry<ComponentID, Integer> componentEntry : newComponentsRequired) {
            ItemsLibrary.InkComponentTextWidget inkComponentTextWidget = ItemsLibrary.InkComponentTextWidget.MAKE(componentEntry.key);

            // If the warehouse is short, the widget shows what is held and what is needed: needing
            // 5 and holding 3 gives amount 3 with required 5. Holding 7 instead shows only amount
            // 5.
            if(Sandship.API().Player().getWarehouse().getPermItemAmount(componentEntry.key) < componentEntry.value) {
                inkComponentTextWidget.setAmount(Sandship.API().Player().getWarehouse().getPermItemAmount(componentEntry.key));
                inkComponentTextWidget.setRequired(componentEntry.value);
            } else {
                inkComponentTextWidget.setAmount((int) componentEntry.value);
            }

            materialContentTable.add(inkComponentTextWidget).pad(15);
        }
    }



    @Override
    public I18NKeys getTitleKey() {
        return I18NKeys.NOT_ENOUGH_INK;
    }

    @Override
    public UIContext[] getCompatibleContexts() {
        return UIContext.GAME_CONTEXT;
    }

    @Override
    protected float getWidthPercent() {
        // 1012 on a 2024-wide stage gives 0.5, and the height works the same way with 594.
        return 1012 / Sandship.API().UIController().UserInterface().getStage().getWidth();
    }

    @Override
    protected float getHeightPercent() {
        return 594 / Sandship.API().UIController().UserInterface().getStage().getHeight();
    }

    @Override
    protected void build() {

    }

    @Override
    public void beginHide() {
        super.beginHide();
    }
}
