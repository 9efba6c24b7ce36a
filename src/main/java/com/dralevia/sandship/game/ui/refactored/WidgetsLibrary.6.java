package com.dralevia.sandship.game.ui.refactored;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.util.TableWithPrefSize;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.chests.Rarity;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.ConsumableModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialCategory;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.modelcomponents.recipes.MaterialRecipe;
import com.dralevia.sandship.runtime.components.properties.Cost;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.player.MaterialChangeEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class WidgetsLibrary {

    /**
     * Stats panel for one selected component. It builds every label, icon and row table once, and
     * setComponentID rebuilds the layout for a device, a material or a consumable by reusing them.
     */
    public static class StatsWidget extends TableWithPrefSize<StatsWidget> implements EventListener {

        private ComponentID selectedComponent;
        private InternationalLabel materialLabel, deviceLabel, consumableContractLabel, consumableTitle;
        private Cell<InternationalLabel> titleCell;
        private Table infoTable;
        private Table firstRow, secondRow, thirdRow, fourthRow, fifthRow;
        private InternationalLabel name1Label, name2Label, name3Label, name4Label, name5Label;
        private InternationalLabel youHaveValueLabel, priceValueLabel, meltingTemperatureLabel, timerLabel;
        private InternationalLabel typeValueLabel, rarityValueLabel, durationValueLabel, targetValueLabel, boosterLimitValueLabel;
        private InternationalLabel buildingTargetCount;

        private InternationalString artefactTitle;
        private InternationalString youHaveTitle;
        private InternationalString rarityTitle;
        private InternationalString typeTitle;
        private InternationalString priceTitle, materialMeltTitle, materialMadeTimeTitle, targetTitle;
        private InternationalString consumableDurationTitle, boosterLimitTitle;

        private Image creditIcon;
        private Image meltableIcon;
        private Image timeIcon;
        private Image targetIcon;

        private ItemsLibrary.ConsumableTargetItemWidget consumableTargetItemWidget;

        private StatsWidget() {
            pad(4, 26, 0, 26);
            setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_30, Palette.MainUIColour.BLACK));

            top().left();

            materialLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.MATERIAL_MAPPER, ComponentIDLibrary.EngineComponents.ALGAEEC);
            materialLabel.setWrap(true);

            deviceLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "");

            consumableContractLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.CONTRACT_SLOT_TARGET, 0);

            consumableTitle = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "");
            consumableTitle.setWrap(true);
            consumableTitle.setAlignment(Align.topLeft);
            consumableTitle.toUpperCase();

            // The cell is kept so each selection can swap in a different title label and reset its
            // alignment and padding without rebuilding the outer table.
            titleCell = add(materialLabel).growX();
            row();
            infoTable = new Table();
            infoTable.top();
            add(infoTable).grow();

            firstRow = new Table();
            secondRow = new Table();
            thirdRow = new Table();
            fourthRow = new Table();
            fifthRow = new Table();

            name1Label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "");
            name2Label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "");
            name3Label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "");
            name4Label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "");
            name5Label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "");

            youHaveValueLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.INTEGER_FORMATTING_VALUE, 0);
            priceValueLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.FLOAT_FORMATTING_VALUE, 0f);
            meltingTemperatureLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.MAT_MELTING_TEMP, 0f);
            timerLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TIMER_FLOAT, 0f);

            typeValueLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "");
            rarityValueLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "");

            durationValueLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TIMER_LONG_SHORTENED, (long) 0);

            targetValueLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "");
            boosterLimitValueLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "");

            buildingTargetCount = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.BUILDING_TARGET_COUNT, 1);

            artefactTitle = new InternationalString(I18NKeys.ARTEFACT);
            youHaveTitle = new InternationalString(I18NKeys.YOUHAVE);
            rarityTitle = new InternationalString(I18NKeys.RARITY);
            typeTitle = new InternationalString(I18NKeys.TYPE);
            priceTitle = new InternationalString(I18NKeys.PRICE);
            materialMeltTitle = new InternationalString(I18NKeys.MATERIAL_MELT);
            materialMadeTimeTitle = new InternationalString(I18NKeys.MATERIAL_MADE_TIME);
            targetTitle = new InternationalString(I18NKeys.TARGET);
            consumableDurationTitle = new InternationalString(I18NKeys.CONSUMABLE_PACK_CONTRACT_DURATION);
            boosterLimitTitle = new InternationalString(I18NKeys.BOOSTER_LIMIT);

            creditIcon = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_IU_SHOP_CREDIT, Palette.MainUIColour.LIGHT_BROWN));
            meltableIcon = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_TEMPERATURE, Palette.MainUIColour.LIGHT_BROWN));
            timeIcon = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_TIME, Palette.MainUIColour.LIGHT_BROWN));
            targetIcon = new Image();

            consumableTargetItemWidget = ItemsLibrary.ConsumableTargetItemWidget.MAKE_BUILDING_TARGET_ITEM_WIDGET(8);

            addDevicePriceContent();

            // Every instance registers itself on construction, so it receives permanent-warehouse
            // material changes from then on, even if no component is ever selected.
            Sandship.API().Events().registerEventListener(this);
        }

        /**
         * Row with an icon; the value label keeps its current parameter.
         */
        private void updateRow(Table rowTable, InternationalLabel title, Image amountIcon, InternationalString titleCode, InternationalLabel amountText, Palette.MainUIColour color) {
            // The title text always goes in parameter slot 0. This overload leaves the value
            // label's parameter as it is.
            title.updateParamObject(titleCode, 0);
            amountText.setWrap(true);
            title.setWrap(true);

            if (color != null) amountText.setFontColor(color);
            assembleRow(rowTable, title, amountIcon, amountText);
        }

        /**
         * Row with an icon and a new value parameter.
         */
        private void updateRow(Table rowTable, InternationalLabel title, Image amountIcon, InternationalString titleCode, InternationalLabel amountText, Palette.MainUIColour color, Object textCode) {
            title.updateParamObject(titleCode, 0);
            amountText.setWrap(true);
            title.setWrap(true);

            if (color != null) amountText.setFontColor(color);
            amountText.updateParamObject(textCode, 0);
            assembleRow(rowTable, title, amountIcon, amountText);
        }

        /**
         * The title row's value side is a whole table rather than a single label.
         */
        private void updateRow(Table rowTable, InternationalLabel title, Image amountIcon, InternationalString titleCode, Table content) {
            title.updateParamObject(titleCode, 0);
            title.setWrap(true);
            assembleRow(rowTable, title, amountIcon, content);
        }

        /**
         * Row without an icon.
         */
        private void updateRow(Table rowTable, InternationalLabel title, InternationalString titleCode, InternationalLabel amountText, Palette.MainUIColour color, Object textCode) {
            title.updateParamObject(titleCode, 0);
            if (color != null) amountText.setFontColor(color);
            amountText.updateParamObject(textCode, 0);
            assembleRow(rowTable, title, amountText);
        }

        private void assembleRow(Table rowTable, Actor title, Actor amountIcon, Actor amountText) {
            // Row tables are shared across selections, so each one is emptied before refilling.
            // Otherwise cells would pile up on every call.
            rowTable.clear();
            // The four cells take 9 + 1 + 1 + 3 = 14 columns. Callers widen single cells through
            // getCell after this, for example a value colspan of 12 in the duration row.
            rowTable.add(title).colspan(9).growX().left();
            rowTable.add().colspan(1).growX();
            rowTable.add(amountIcon).colspan(1).expandX().right();
            rowTable.add(amountText).colspan(3).expandX().left();
            infoTable.add(rowTable).growX().row();
        }

        /**
         * Without icon
         */
        private void assembleRow(Table rowTable, Actor title, Actor amountText) {
            rowTable.clear();
            // The empty growX cell pushes the value to the right edge, so the title and value sit
            // at opposite ends of the row.
            rowTable.add(title);
            rowTable.add().growX();

            rowTable.add(amountText);
            infoTable.add(rowTable).growX().padBottom(20).row();
        }

        /**
         * Swaps the device label into the title cell. It is upper-cased after each parameter
         * update.
         */
        private void updateDeviceTitle(InternationalString title, int bottomPad) {
            titleCell.setActor(deviceLabel);
            deviceLabel.updateParamObject(title, 0);
            deviceLabel.toUpperCase();
            titleCell.padBottom(bottomPad);
        }

        /**
         * Swaps the material label into the title cell, with the component ID as its parameter.
         */
        private void updateMaterialTitle(ComponentID id, int bottomPad) {
            titleCell.setActor(materialLabel);
            materialLabel.updateParamObject(id, 0);
            materialLabel.toUpperCase();
            titleCell.padBottom(bottomPad);
        }

        private ScrollPane devicePriceScrollPane;
        private Table devicePriceTable;
        private InternationalLabel priceLabel;

        /**
         * Built once in the constructor. Only updateDevicePriceContent refills the table, on each
         * device selection.
         */
        private void addDevicePriceContent() {
            devicePriceTable = new Table();
            devicePriceScrollPane = new ScrollPane(devicePriceTable);
            devicePriceTable.defaults().spaceLeft(24);
            devicePriceTable.left().top();
            priceLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, I18NKeys.GLOSSARY_PAGE_DEVICES_UNIT_PRICE);

        }

        private void updateDevicePriceContent(Cost cost) {
            devicePriceTable.clear();
            // The label spans the coin cell plus one cell per required material. For example, two
            // materials give a colspan of 3, so the label covers the whole cost row.
            devicePriceTable.add(priceLabel).expandX().left().padBottom(4).colspan(cost.newComponentsRequired.size + 1);
            devicePriceTable.row();
            ItemsLibrary.GlossaryDeviceCostItem costCoinsWidget = ItemsLibrary.GLOSSARY_DEVICE_COST_ITEM(Sandship.API().Components().engineReference(ComponentIDLibrary.EngineComponents.COINS), cost.amountOfCoins);
            devicePriceTable.add(costCoinsWidget);

            // ObjectMap iterates in hash order, so the material cost widgets have no fixed order
            // relative to each other. Coins always come first.
            for (ObjectMap.Entry<ComponentID, Integer> entry : cost.newComponentsRequired) {
                ItemsLibrary.GlossaryDeviceCostItem costMaterialWidget = ItemsLibrary.GLOSSARY_DEVICE_COST_ITEM(Sandship.API().Components().engineReference(entry.key), entry.value);
                devicePriceTable.add(costMaterialWidget);
            }
        }

        public void setComponentID(ComponentID id) {


            this.selectedComponent = id;
            Component component = Sandship.API().Components().getReferenceLazy(id);
            // The collectible branch centres the title, so alignment is reset to left here before
            // any branch runs.
            titleCell.left();

            // Rows are re-added to infoTable on every call, so clearing first keeps rows from an
            // earlier selection off the panel.
            infoTable.clear();

            if (component instanceof EngineComponent) {
                ModelComponent modelComponent = ((EngineComponent) component).modelComponent;

                if (modelComponent instanceof NetworkItemModel) {
                    // Devices show only the cost scroll pane and no stat rows.
                    infoTable.add(devicePriceScrollPane).expand().top().left();

                    defaults().space(0);
                    NetworkItemModel modelComponent1 = (NetworkItemModel) modelComponent;
                    updateDeviceTitle(modelComponent1.getDisplayName(), 4);
                    updateDevicePriceContent(modelComponent1.cost);
                } else if (modelComponent instanceof MaterialModel) {
                    defaults().space(19);
                    updateMaterialTitle(id, 14);
                    MaterialModel materialModel = (MaterialModel) modelComponent;

                    // Collectibles show the permanent-warehouse amount, rarity and type. The
                    // amount matches what onMaterialChangeEvent keeps up to date.
                    if (materialModel.getMaterialCategory().equals(MaterialCategory.COLLECTIBLE)) {
                        titleCell.center();

                        // Read from the PERMANENT warehouse only, the same scope as the event
                        // filter on onMaterialChangeEvent.
                        int amount = Sandship.API().Player().getWarehouse().getMaterialAmount(id, WarehouseType.PERMANENT);
                        updateRow(firstRow, name1Label, youHaveTitle, youHaveValueLabel, Palette.MainUIColour.DARK_ORANGE, amount);

                        Rarity rarity = materialModel.getRarity();
                        updateRow(secondRow, name2Label, rarityTitle, rarityValueLabel, rarity.getColour(), rarity.getTranslatableName());

                        InternationalString typeName;
                        // Data sticks take their type text from their own key tag. Every other
                        // collectible is labelled as an artefact.
                        if (materialModel.isDataStick()) {
                            typeName = new InternationalString(materialModel.getDataStickType().getKeyTag());
                        } else {
                            typeName = artefactTitle;
                        }
                        updateRow(thirdRow, name3Label, typeTitle, typeValueLabel, Palette.MainUIColour.WHITE, typeName);

                    } else {
                        // Tracks which row table the recipe time goes into. It is the second row
                        // when the material isn't meltable and the third when it is, so no gap is
                        // left.
                        Table nextRowTable = firstRow;

                        // price row
                        updateRow(nextRowTable, name1Label, creditIcon, priceTitle, priceValueLabel, Palette.MainUIColour.DARK_ORANGE, materialModel.cost.getSellPriceCoinsFloat());
                        nextRowTable = secondRow;

                        if (materialModel.isMeltable()) {
                            //row melt temperature
                            updateRow(secondRow, name2Label, meltableIcon, materialMeltTitle, meltingTemperatureLabel, Palette.MainUIColour.LIGHT_RED, materialModel.meltingTemperature);
                            nextRowTable = thirdRow;
                        }

                        MaterialRecipe recipe = Sandship.API().Components().Recipes().getRecipeForOutputMaterial(id);


                        // Materials with no producing recipe get no time row.
                        if (recipe != null) {
                            // non collectible recipe time
                            updateRow(nextRowTable, name3Label, timeIcon, materialMadeTimeTitle, timerLabel, Palette.MainUIColour.DARK_ORANGE, recipe.recipeTime);
                        }

                    }
                }
            } else if (component instanceof ModelComponent) {

                if (component instanceof ConsumableModel) {
                    defaults().space(22);
                    // These title cell settings apply only to consumables. The other branches
                    // reset just alignment and bottom padding.
                    titleCell.minHeight(80);
                    titleCell.padRight(232);
                    titleCell.padBottom(40);
                    ConsumableModel consumableModel = (ConsumableModel) component;

                    consumableTitle.updateParamObject(consumableModel.getConsumableName(), 0);
                    titleCell.setActor(consumableTitle);

                    // The value passed here is overwritten by the counted amount further down.
                    updateRow(firstRow, name1Label, youHaveTitle, youHaveValueLabel, Palette.MainUIColour.DARK_ORANGE, 2);


                    firstRow.padRight(232);

                    int consumableCount = 0;
                    // Counts each unconsumed consumable whose ID matches the selected one. With
                    // none owned the label shows 0.
                    for (ConsumableModel unconsumedConsumable : Sandship.API().Player().getUnconsumedConsumables()) {
                        if (unconsumedConsumable.getComponentID().equals(consumableModel.getComponentID())) {
                            consumableCount++;
                        }
                    }
                    youHaveValueLabel.updateParamObject(consumableCount, 0);

                    Rarity rarity = consumableModel.getRarity();
                    updateRow(secondRow, name2Label, rarityTitle, rarityValueLabel, rarity.getColour(), rarity.getTranslatableName());
                    secondRow.padRight(232);

                    updateRow(thirdRow, name3Label, boosterLimitTitle, boosterLimitValueLabel, Palette.MainUIColour.DARK_ORANGE, 2);
                    // getCell only works after updateRow has put the label into this row table, so
                    // this must follow that call.
                    thirdRow.getCell(boosterLimitValueLabel).padLeft(20);
                    thirdRow.padRight(232);
                    boosterLimitValueLabel.updateParamObject(consumableModel.getTargetApplyLimit(), 0);

                    // The value is passed as a long to match the parameter type the duration label
                    // was created with.
                    updateRow(fourthRow, name4Label, timeIcon, consumableDurationTitle, durationValueLabel, Palette.MainUIColour.DARK_ORANGE, (long) 0);
                    fourthRow.getCell(durationValueLabel).colspan(12).padLeft(20);
                    durationValueLabel.updateParamObject(consumableModel.getDurationMillis(), 0);

                    consumableTargetItemWidget.update(consumableModel);
                    // Passing null for the icon leaves that column empty, so the target widget
                    // fills the value side.
                    updateRow(fifthRow, name5Label, null, targetTitle, consumableTargetItemWidget);
                    // This widens the target widget cell to 16 columns so it can take the rest of
                    // the row.
                    fifthRow.getCell(consumableTargetItemWidget).colspan(16).padLeft(20).growX();
                }
            }
        }

        /**
         * Only permanent-warehouse changes arrive here, which matches the amount shown for
         * collectibles.
         */
        @EventHandler(filter = MaterialChangeEvent.PermanentWarehouseFilter.class)
        public void onMaterialChangeEvent(MaterialChangeEvent event) {
            ComponentID id = event.getMaterialId();
            int newAmount = event.getAmount();
            // The model is read as a MaterialModel, so every ID in these events has to resolve to
            // a material engine component.
            MaterialModel modelComponent = Sandship.API().Components().engineReference(id).getModelComponent();
            boolean hasSelection = selectedComponent != null;

            // The label is updated only while the selected component is that same collectible.
            // Other selections use youHaveValueLabel for a different count, or not at all.
            if (modelComponent.getMaterialCategory() == MaterialCategory.COLLECTIBLE && hasSelection && selectedComponent.equals(id)) {
                youHaveValueLabel.updateParamObject(newAmount, 0);
            }
        }

        /**
         * Factory with a fixed preferred size of 484 x 232. A null ID skips selection and leaves
         * the layout as the constructor built it.
         */
        public static StatsWidget ID(ComponentID id) {
            StatsWidget widget = new StatsWidget();
            widget.setPrefSize(484, 232);
            if (id != null) {
                widget.setComponentID(id);
            }
            return widget;
        }

    }

}
