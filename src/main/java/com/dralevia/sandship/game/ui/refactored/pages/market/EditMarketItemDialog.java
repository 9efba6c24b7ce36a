/*
 * Popup dialog for editing one of the player's own market listings: the listed quantity and the
 * per-item price are picked with sliders or numpad dialogs, then the listing is deleted or saved.
 * The whole layout is built in the constructor, which also registers the dialog for events, but
 * setData must run before the dialog is used because it supplies the item data and sets both
 * slider ranges. Slider changes only refresh the preview widget and price label. Save moves the
 * quantity difference between the permanent warehouse and the listing, copies the slider values
 * into the held item data and hands it to the market API.
 */
package com.dralevia.sandship.game.ui.refactored.pages.market;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.components.dialogs.PopUpDialog;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.WidgetsLibrary;
import com.dralevia.sandship.game.ui.refactored.widgets.ShopWidgetsLibrary;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.market.MarketItemDataUpdateEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketRequest;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.ui.UIContext;

public class EditMarketItemDialog extends PopUpDialog implements EventListener {

    private ShopWidgetsLibrary.ShopMainItemWidget itemWidget;
    private InternationalLabel itemNameLabel, itemPriceLabel;

    private ButtonsLibrary.MarketDeleteButton deleteButton;
    private ButtonsLibrary.TextButton saveButton;

    private ButtonsLibrary.NumPadButton countDialButton, priceDialButton;
    private WidgetsLibrary.AmountSliderWidget countSliderWidget, priceSliderWidget;

    /**
     * Null until setData runs; the save and delete handlers and onItemUpdate all read it, so
     * setData has to come before showing.
     */
    private MarketRequest.MarketItemData marketItemData;

    /**
     * Built once in the constructor and attached again to the dial buttons on every setData call.
     */
    private final NumPadDialog.NumPadListener priceNumListener, amountNumListener;

    public EditMarketItemDialog() {

        content.pad(20);

        Table containerTable = new Table();
        containerTable.setTouchable(Touchable.enabled);
        containerTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10,
                Palette.Opacity.OPACITY_30, Palette.MainUIColour.BLACK));
        containerTable.pad(20);

        containerTable.defaults().space(21);

        content.add(containerTable).grow();

        containerTable.add(createInfoTable()).growX();
        containerTable.row();

        containerTable.add(createCountTable())
                .growX();
        containerTable.row();

        containerTable.add(createPriceTable())
                .growX();
        containerTable.row();

        containerTable.add(createDeleteSaveTable())
                .growX().expandY().bottom();


        // Registered for the dialog's whole lifetime, so update events reach it even while it is
        // hidden; onItemUpdate filters them.
        Sandship.API().Events().registerEventListener(this);

        // Reads from and writes to the price slider, so a numpad entry shows up exactly like a
        // slider move; closing the numpad asks the dialog controller to show this edit dialog
        // again.
        priceNumListener = new NumPadDialog.NumPadListener() {
            @Override
            public int getDefaultValue() {
                return priceSliderWidget.getAmount();
            }

            @Override
            public void set(int amount) {
                priceSliderWidget.setAmount(amount);
            }

            @Override
            public void close() {
                reopenDialog();
            }
        };

        // Same pattern as the price listener, bound to the count slider.
        amountNumListener = new NumPadDialog.NumPadListener() {
            @Override
            public int getDefaultValue() {
                return countSliderWidget.getAmount();
            }

            @Override
            public void set(int amount) {
                countSliderWidget.setAmount(amount);
            }

            @Override
            public void close() {
                reopenDialog();
            }
        };
    }

    private void reopenDialog() {
        Sandship.API().UIController().Dialogs().showBackEditMarketItemDialog();
    }

    @EventHandler
    public void onItemUpdate(final MarketItemDataUpdateEvent event) {
        // isShown is checked first, so the slot comparison is skipped while the dialog is hidden;
        // on a match the event's data object replaces the held one and every widget and range is
        // recomputed.
        if (this.isShown() && event.getMarketItemData().getSlotIndex() == this.marketItemData.getSlotIndex()) {
            setData(event.getMarketItemData());
        }
    }

    private Table createInfoTable() {
        Table table = new Table();
        table.defaults().space(14);

        // Kept in a field because setData and updateCount update its image and amount later.
        ShopWidgetsLibrary.ShopMainItemWidget materialWidget = (itemWidget = new ShopWidgetsLibrary.ShopMainItemWidget());
        table.add(materialWidget).size(164);

        // The initial parameter values are replaced by setData through updateParamObject at index
        // 0.
        itemNameLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "Come on");
        itemNameLabel.toUpperCase();
        itemPriceLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "36");

        Table statsTable = createStatsTable(
                this.createStatRow(
                        I18NKeys.ITEM,
                        false,
                        itemNameLabel
                ),

                this.createStatRow(
                        I18NKeys.PRICE_PER_ITEM,
                        true,
                        itemPriceLabel
                )
        );

        table.add(statsTable).growX().expandY().top().padTop(9);

        return table;
    }

    private Table createCountTable() {
        Table contentTable = new Table();

        contentTable.add(
                new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.WHITE, I18NKeys.COUNT)
        ).expandX().left().colspan(2);

        contentTable.row().space(11);

        ButtonsLibrary.NumPadButton dialButton = (countDialButton = ButtonsLibrary.NumPadButton.MAKE());
        contentTable.add(dialButton);

        // The 1..2 range only serves until setData sets the real range from warehouse stock.
        WidgetsLibrary.AmountSliderWidget slider = (countSliderWidget = new WidgetsLibrary.AmountSliderWidget(1, 2));
        contentTable.add(slider).growX().padLeft(24).padRight(17);

        slider.setAmountChangeListener(new WidgetsLibrary.AmountSliderWidget.AmountChangeListener() {
            @Override
            public void onAmountChange(int amount) {
                updateCount();
            }
        });

        return contentTable;
    }

    private Table createPriceTable() {
        Table contentTable = new Table();

        contentTable.add(
                new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.WHITE, I18NKeys.PRICE)
        ).expandX().left().colspan(2);

        contentTable.row().space(11);

        ButtonsLibrary.NumPadButton dialButton = (priceDialButton = ButtonsLibrary.NumPadButton.MAKE());
        contentTable.add(dialButton);

        // As with the count slider, setData replaces this starting range with one derived from the
        // material's sell price.
        WidgetsLibrary.AmountSliderWidget slider = (priceSliderWidget = new WidgetsLibrary.AmountSliderWidget(1, 100));
        contentTable.add(slider).growX().padLeft(24).padRight(17);

        slider.setAmountChangeListener(new WidgetsLibrary.AmountSliderWidget.AmountChangeListener() {
            @Override
            public void onAmountChange(int amount) {
                updatePrice();
            }
        });

        return contentTable;
    }

    private Table createDeleteSaveTable() {
        Table table = new Table();

        ButtonsLibrary.MarketDeleteButton deleteButton = (this.deleteButton = ButtonsLibrary.MarketDeleteButton.MAKE());
        deleteButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Closes this popup before opening the delete confirmation for the same item data.
                Sandship.API().UIController().Dialogs().hideCurrentPopup();
                Sandship.API().UIController().Dialogs().showDeleteMarketItemDialog(marketItemData);
            }
        });
        table.add(deleteButton).expandX().left();

        ButtonsLibrary.TextButton saveButton = (this.saveButton = ButtonsLibrary.TextButton.DARK_BLUE_R_20(I18NKeys.SAVE, BaseLabel.FontStyle.NEW_SIZE_34_BOLD));
        table.add(saveButton).size(232, 92).expandX().right();

        saveButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Example: listing holds 5 and the slider shows 8, so the difference is 3 and 3
                // are taken from the permanent warehouse; a slider value of 2 gives -3 and puts 3
                // back; equal values leave the warehouse untouched.
                final int oldItemCount = marketItemData.getRemainingCount();
                final int newItemCount = countSliderWidget.getAmount();
                final int itemCountDiff = newItemCount - oldItemCount;

                if(itemCountDiff > 0) {
                    Sandship.API().Player().getWarehouse().takeMaterial(marketItemData.getMaterialId(), itemCountDiff, WarehouseType.PERMANENT);
                } else if (itemCountDiff < 0) {
                    Sandship.API().Player().getWarehouse().putMaterial(marketItemData.getMaterialId(), -itemCountDiff, WarehouseType.PERMANENT);
                }

                // Must come after the difference is computed, because it overwrites
                // remainingCount, which oldItemCount was read from.
                updateItemFromWidget();
                Sandship.API().Market().updateItemInSlot(marketItemData);

                Sandship.API().UIController().Dialogs().hideCurrentPopup();
            }
        });

        return table;
    }

    private Table createStatsTable(Table... rows) {
        Table statsTable = new Table();
        statsTable.top().left();
        statsTable.defaults().space(6);

        for (Table row: rows) {
            statsTable.add(row).growX();
            statsTable.row();
        }

        return statsTable;
    }

    /**
     * Builds a row with a dimmed stat name, a coin icon only for prices, then the value label
     * passed in by the caller.
     */
    private Table createStatRow(final I18NKeys statLabel, final boolean isCreditCurrency, final InternationalLabel value) {
        Table statRow = new Table();
        statRow.left();
        statRow.defaults().space(10);

        Actor statName = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, BaseLabel.FontColor.WHITE, statLabel);
        // Dimming goes through the actor colour's alpha, so the font colour itself stays white.
        statName.getColor().a = Palette.Opacity.OPACITY_30.getOpacity();
        statRow.add(statName);

        if (isCreditCurrency) {
            Image coinImage = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_CREDIT));
            coinImage.setScaling(Scaling.fit);
            statRow.add(coinImage).size(46);
        }

        statRow.add(value);

        return statRow;
    }

    public void setData(final MarketRequest.MarketItemData marketItemData) {
        this.marketItemData = marketItemData;

        itemWidget.setImage((marketItemData.getMaterialId()));
        itemWidget.setAmount(marketItemData.getRemainingCount());
        itemNameLabel.updateParamObject(AbstractMarketPage.getDisplayNameForMarketItem(marketItemData), 0);
        itemPriceLabel.updateParamObject(marketItemData.getPriceInCoins(), 0);

        // Items already listed were taken out of the warehouse, so they are added back to find the
        // ceiling. Example: 7 in the warehouse and 5 listed gives a range of 1..12. The minimum of
        // 1 keeps the slider from reaching zero; removal goes through the delete button instead.
        final int max = Sandship.API().Player().getWarehouse().getMaterialAmount(marketItemData.getMaterialId(), WarehouseType.PERMANENT) + marketItemData.getRemainingCount();
        final int min = 1;

        countSliderWidget.setRange(min, max);
        countSliderWidget.setAmount(marketItemData.getRemainingCount());
        countDialButton.setRange(min, max);
        // The dial button gets the same range as the slider so numpad entries stay inside the
        // allowed amounts.
        countDialButton.setResultListener(amountNumListener);

        final ComponentID materialId = marketItemData.getMaterialId();

        // Assumes the engine's model component for this id is a MaterialModel; the price bounds
        // come from its sell price in coins.
        float cost = ((MaterialModel) Sandship.API().Components().engineReference(materialId).modelComponent).getCost().getSellPriceCoinsFloat();

        // A zero or negative sell price is replaced with 1 so the bounds below can be computed;
        // this then falls into the 1..10 fallback.
        if(cost <= 0f) {
            cost = 1f;
        }

        // price may range from half to ten times the sell price, falling back to 1..10 for cheap materials
        int minP = MathUtils.floor(cost * 0.5f);
        int maxP = MathUtils.floor(cost * 10);

        // Examples: cost 30 gives 15..300; cost 2.5 gives 1..25; cost 1.5 floors the minimum to 0,
        // so the range becomes 1..10.
        if(minP < 1) {
            minP = 1;
            maxP = 10;
        }

        priceSliderWidget.setRange(minP, maxP);
        priceSliderWidget.setAmount(marketItemData.getPriceInCoins());
        priceDialButton.setRange(minP, maxP);
        priceDialButton.setResultListener(priceNumListener);

    }

    /**
     * Count and remaining count are both set to the slider value, so a saved listing starts over
     * with nothing sold.
     */
    private void updateItemFromWidget() {
        marketItemData.setPriceInCoins(priceSliderWidget.getAmount());
        marketItemData.setRemainingCount(countSliderWidget.getAmount());
        marketItemData.setCount(countSliderWidget.getAmount());
    }

    /**
     * Only refreshes the label; marketItemData keeps its old price until save.
     */
    private void updatePrice() {
        itemPriceLabel.updateParamObject(priceSliderWidget.getAmount(), 0);
    }

    /**
     * Previews the chosen quantity on the item widget without touching marketItemData.
     */
    private void updateCount() {
        itemWidget.setAmount(countSliderWidget.getAmount());
    }

    @Override
    public I18NKeys getTitleKey() {
        return I18NKeys.EDIT_ITEM;
    }

    @Override
    public UIContext[] getCompatibleContexts() {
        return UIContext.GAME_CONTEXT;
    }

    /**
     * Converts a fixed 700-unit width into a fraction of the stage width; on a stage 1400 wide
     * this returns 0.5.
     */
    @Override
    protected float getWidthPercent() {
        return 700f / Sandship.API().UIController().UserInterface().getStage().getWidth();
    }

    /**
     * Same conversion for a fixed 802-unit height.
     */
    @Override
    protected float getHeightPercent() {
        return 802f / Sandship.API().UIController().UserInterface().getStage().getHeight();
    }

    /**
     * Left empty because the constructor builds all the content.
     */
    @Override
    protected void build() {

    }
}
