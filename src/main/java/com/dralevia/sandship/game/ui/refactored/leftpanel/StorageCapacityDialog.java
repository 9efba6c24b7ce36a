/*
 * Pop-up for one material's storage, showing its image and name, the maximum capacity, from-to
 * figures for in-transit and storage, and a coin-priced upgrade button. The layout is built once
 * in the constructor, and setFromData fills it for a material. setFromData must run before the
 * upgrade button is used, because enlarge upgrades the material last passed in. The width and
 * height percentages size the dialog to a fixed 767 by 428 stage area.
 */
package com.dralevia.sandship.game.ui.refactored.leftpanel;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.components.dialogs.PopUpDialog;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.WidgetsLibrary;
import com.dralevia.sandship.game.ui.refactored.util.TableWithPrefSize;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.ui.UIContext;

public class StorageCapacityDialog extends PopUpDialog {

    /**
     * Material last passed to setFromData and the one the upgrade acts on; it is null before the
     * first call.
     */
    private ComponentID componentID;

    private final Image materialImage;
    private final InternationalLabel materialNameLabel;
    private final InternationalLabel maxCapacityValueLabel;
    private final WidgetsLibrary.FromToStatsWidget intransitUpdradeStatsWidget;
    private final WidgetsLibrary.FromToStatsWidget storageUpdradeStatsWidget;
    private final ButtonsLibrary.PriceButton upgradeButton;

    public StorageCapacityDialog() {
        super();

        hideWarehouse = false;

        Table materialNameTable = new Table();
        // Built with an empty parameter that setFromData replaces with the material's display
        // name.
        materialNameLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD,
                BaseLabel.FontColor.WHITE, I18NKeys.STORAGE_ITEM, "");
        materialNameLabel.toUpperCase();
        materialNameTable.add(materialNameLabel);

        content.padLeft(30).padRight(30);
        content.add(materialNameTable).pad(10).row();

        // This local table shadows the dialog's content field; it holds the image and the stats
        // side by side and is added to this.content as one row below the name.
        Table content = new Table();

        // The fixed 184 by 184 preferred size keeps the image box the same for every material, and
        // Scaling.fit keeps the drawable's proportions inside it.
        Table imageContainer = new TableWithPrefSize<>().setPrefSize(184, 184);
        UIResourceDescriptor imageBg = UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20;
        Palette.Opacity opacity = Palette.Opacity.OPACITY_60;
        Palette.MainUIColour colour = Palette.MainUIColour.BLACK;

        imageContainer.setBackground(BaseComponentProvider.obtainBackground(imageBg, opacity, colour));
        materialImage = new Image();
        materialImage.setScaling(Scaling.fit);
        imageContainer.add(materialImage).pad(18).grow();
        content.add(imageContainer);

        Table statsTable = new Table();
        statsTable.top();
        statsTable.pad(10);
        // Same rounded shape as the image box, at a lower opacity.
        statsTable.setBackground(BaseComponentProvider.obtainBackground(imageBg, Palette.Opacity.OPACITY_50, colour));

        Table maxCapacity = new Table();
        InternationalLabel maxCapacityName = new InternationalLabel(
                BaseLabel.FontStyle.NEW_SIZE_30,
                BaseLabel.FontColor.WHITE,
                I18NKeys.STORAGE_MAX_CAPACITY);
        // Shows 0 until setFromData passes the real maximum.
        maxCapacityValueLabel = new InternationalLabel(
                BaseLabel.FontStyle.NEW_SIZE_30_BOLD,
                BaseLabel.FontColor.WHITE,
                I18NKeys.INTEGER_FORMATTING_VALUE,
                0);
        maxCapacity.add(maxCapacityName).expandX().left();
        maxCapacity.add(maxCapacityValueLabel).expandX().right();
        statsTable.add(maxCapacity).padBottom(20).growX().row();

        Table intranst = new Table();
        InternationalLabel intransitLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30,
                BaseLabel.FontColor.WHITE,
                I18NKeys.STORAGE_IN_TRANSIT);
        intransitUpdradeStatsWidget = WidgetsLibrary.FromToStatsWidget.STORGE_UPGRADE();
        intranst.add(intransitLabel).expandX().left();
        intranst.add(intransitUpdradeStatsWidget).expandX().right();
        statsTable.add(intranst).padBottom(20).growX().row();

        Table storageTable = new Table();

        InternationalLabel storageLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30,
                BaseLabel.FontColor.WHITE,
                I18NKeys.STORAGE_STORAGE);
        storageUpdradeStatsWidget = WidgetsLibrary.FromToStatsWidget.STORGE_UPGRADE();
        storageTable.add(storageLabel).expandX().left();
        storageTable.add(storageUpdradeStatsWidget).expandX().right();

        statsTable.add(storageTable).growX();

        content.add(statsTable).grow().padLeft(20);

        this.content.add(content).grow().row();

        // setFromData sets the price from the warehouse's coin cost.
        upgradeButton = ButtonsLibrary.PriceButton.COIN(I18NKeys.UPGRADELABEL);
        this.content.add(upgradeButton).size(474, 90).pad(20);

        upgradeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                enlarge();
            }
        });
    }

    private void enlarge() {

        // Upgrades only when the warehouse reports the cost as affordable, then closes this
        // pop-up; otherwise the not-enough-credits dialog opens and nothing changes.
        if (Sandship.API().Player().getWarehouse().canAffordWarehouseItemUpgrade(componentID)) {
            Sandship.API().Player().getWarehouse().upgradeWarehouseItem(componentID);

            Sandship.API().UIController().Dialogs().hideCurrentPopup();
        } else {
            Sandship.API().UIController().Dialogs().showNotEnoughCreditsDialog();
        }
    }

    @Override
    protected void build() {

    }

    public void setFromData(ComponentID componentID,
                             int value,
                             int intransitUpdradeStatsA,
                             int intransitUpdradeStatsB,
                             int storageUpdradeStatsA,
                             int storageUpdradeStatsB) {
        // Each A and B pair is the from and to figure of one stats widget, and value fills the
        // maximum capacity label.
        this.componentID = componentID;

        // The model is cast to MaterialModel, so the ID must name a material.
        MaterialModel materialModel = (MaterialModel) Sandship.API().Components().engineReference(componentID).getModelComponent();
        materialImage.setDrawable(Sandship.API().UIResources().getDrawableForComponentID(componentID, Sandship.API().Components(), false));

        materialNameLabel.updateParamObject(materialModel.getDisplayName(), 0);
        maxCapacityValueLabel.updateParamObject(value, 0);

        intransitUpdradeStatsWidget.setSimpleStats(intransitUpdradeStatsA, intransitUpdradeStatsB);
        storageUpdradeStatsWidget.setSimpleStats(storageUpdradeStatsA, storageUpdradeStatsB);

        // The cost is read only here, so it is not refreshed while the dialog stays open.
        int warehouseItemUpgradeCoinCost = Sandship.API().Player().getWarehouse().getWarehouseItemUpgradeCoinCost(componentID);
        upgradeButton.updatePriceValue(warehouseItemUpgradeCoinCost);
    }

    @Override
    public I18NKeys getTitleKey() {
        return I18NKeys.STORAGE_CAPACITY;
    }

    @Override
    public UIContext[] getCompatibleContexts() {
        return UIContext.GAME_CONTEXT;
    }

    @Override
    public float getWidthPercent() {
        // Turns the fixed 767 pixel width into a share of the stage: a 1920 wide stage gives about
        // 0.40.
        return 767f / Sandship.API().UIController().UserInterface().getStage().getWidth();
    }

    @Override
    public float getHeightPercent() {
        // Same for the 428 pixel height: a 1080 high stage gives about 0.40.
        return 428f / Sandship.API().UIController().UserInterface().getStage().getHeight();
    }
}
