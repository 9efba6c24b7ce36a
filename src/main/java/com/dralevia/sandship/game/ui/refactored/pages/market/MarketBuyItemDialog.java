/*
 * A popup dialog for buying a market listing. The constructor builds two panels: a shop stats
 * panel, and an item panel with an amount slider, a num pad button and a buy button. It then
 * registers the dialog as an event listener. setData must run before the dialog is used, because
 * it stores the listing that the distance, shipment cost, delivery time and total price helpers
 * all read. The num pad writes its value into the slider, so the slider holds the single amount
 * that the total price and the purchase both use.
 */
package com.dralevia.sandship.game.ui.refactored.pages.market;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.components.dialogs.PopUpDialog;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.WidgetsLibrary;
import com.dralevia.sandship.game.ui.refactored.widgets.ShopWidgetsLibrary;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketRequest;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.ui.UIContext;
import com.dralevia.sandship.runtime.utilities.globalcoord.ShipmentPriceAndTimeCalculator;

/**
 * Its label fields are created while the layout is built and filled later by setData, so they must
 * stay fields rather than locals.
 */
public class MarketBuyItemDialog extends PopUpDialog implements EventListener {
    /**
     * Connects the num pad to the slider: the pad starts from the slider's current amount and
     * writes its result back into the slider.
     */
    private final NumPadDialog.NumPadListener amountNumListener;
    private ShopWidgetsLibrary.ShopMainItemWidget itemWidget;
    private MarketRequest.MarketItemData itemData;
    private InternationalLabel shopValueLabel;
    private InternationalLabel rankValueLabel;
    private InternationalLabel distanceValueLabel;
    private InternationalLabel itemNameLabel;
    private InternationalLabel itemPriceLabel;
    private InternationalLabel itemDeliveryTimeLabel;
    private InternationalLabel deliveryFeeValueLabel;
    private InternationalLabel totalPriceValueLabel;
    private WidgetsLibrary.AmountSliderWidget amountSliderWidget;
    /**
     * The error title and the label below are built once and reused every time the player cannot
     * afford a purchase.
     */
    private InternationalString tempErrorMessage = new InternationalString(I18NKeys.ERROR);
    private InternationalLabel tempErrorLabel;
    private ButtonsLibrary.NumPadButton numPadButton;

    public MarketBuyItemDialog() {

        content.pad(20f);
        content.defaults().space(20 - 8);

        // This listener must exist before createItemTable runs, because that method hands it to
        // the num pad button. Its methods read amountSliderWidget only when called, so it is safe
        // that the slider does not exist yet at this point.
        amountNumListener = new NumPadDialog.NumPadListener() {
            @Override
            public int getDefaultValue() {
                return amountSliderWidget.getAmount();
            }

            @Override
            public void set(int value) {
                amountSliderWidget.setAmount(value);
            }

            @Override
            public void close() {
                // When the num pad closes, the buy dialog is requested again through the dialog
                // controller rather than left to this instance.
                reopenDialog();
            }
        };

        content.add(createShopTable()).growX();
        content.row();
        content.add(createItemTable()).grow();

        tempErrorLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, BaseLabel.FontColor.WHITE, I18NKeys.TEXT_VALUE, "");

        Sandship.API().Events().registerEventListener(this);

    }


    private void reopenDialog() {
        Sandship.API().UIController().Dialogs().showMarketBuyItemDialog();
    }

    private Table createShopTable() {
        Table shopTable = new Table();

        // A black squircle at 30% opacity forms the panel background; the item panel uses the same
        // style.
        shopTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_30, Palette.MainUIColour.BLACK));
        shopTable.pad(20f);
        shopTable.defaults().space(20f - 6f);

        Drawable shopIcon = BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.MainUIColour.BLACK);
        // expandY with top keeps the 136 px icon pinned to the top edge however tall the stats
        // column becomes.
        shopTable.add(new Image(shopIcon)).size(136f).expandY().top();

        // These start with placeholder parameters; setData replaces them via updateParamObject at
        // parameter index 0.
        shopValueLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "");
        rankValueLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, 0);
        distanceValueLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, 0);
        deliveryFeeValueLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, 0);

        // The four stat rows are stacked vertically, and the column grows to fill the width beside
        // the icon.
        shopTable.add(createStatsTable(
                createStatRow(I18NKeys.SHOP, false, shopValueLabel),
                createStatRow(I18NKeys.RANK, false, rankValueLabel),
                createStatRow(I18NKeys.DISTANCE, false, distanceValueLabel),
                createStatRow(I18NKeys.DELIVERY_FEE, false, deliveryFeeValueLabel)
        )).grow().top();

        Table merchantTable = new Table();
        merchantTable.defaults().space(6);

        InternationalLabel label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24, Palette.MainUIColour.WHITE, I18NKeys.MORE_FROM_MERCHANT);
        label.setWrap(true);
        label.setAlignment(Align.center);

        ButtonsLibrary.TextButton visitButton = ButtonsLibrary.TextButton.DARK_BLUE_R_10(I18NKeys.VISIT, BaseLabel.FontStyle.NEW_SIZE_34_BOLD);
        merchantTable.add(label).width(114);
        merchantTable.row();
        merchantTable.add(visitButton).width(172).height(65);

        return shopTable;
    }

    private Table createItemTable() {
        Table container = new Table();
        container.left().top();
        container.pad(20f);

        container.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_30, Palette.MainUIColour.BLACK));

        itemWidget = new ShopWidgetsLibrary.ShopMainItemWidget();
        itemNameLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "No");
        itemNameLabel.toUpperCase();

        itemPriceLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "36");
        // The delivery time label formats a millisecond long, which getDelieryTimeMS supplies once
        // data is set.
        itemDeliveryTimeLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TIMER_LONG_SHORTENED, 363636L);

        Table statsTable = createStatsTable(
                createStatRow(I18NKeys.ITEM, false, itemNameLabel),
                createStatRow(I18NKeys.PRICE_PER_ITEM, true, itemPriceLabel),
                createStatRow(I18NKeys.DELIVERY_TIME, false, itemDeliveryTimeLabel)
        );

        Table itemRow = new Table();
        itemRow.defaults().space(20f - 6f);
        itemRow.left();
        // The item widget is a fixed 164 px square and the stats column takes the remaining width.
        itemRow.add(itemWidget).size(164f);
        itemRow.add(statsTable).growX();


        container.add(itemRow).growX();
        container.row();

        Table purschaseTable = new Table();
        purschaseTable.bottom().left();
        purschaseTable.defaults().space(50f - 14f);

        // The purchase area grows into all leftover space, and its bottom-left alignment keeps the
        // controls anchored to the bottom edge.
        container.add(purschaseTable).grow();

        numPadButton = ButtonsLibrary.NumPadButton.MAKE();
        purschaseTable.add(numPadButton).bottom();
        numPadButton.setResultListener(amountNumListener);
        // The starting 1..400 range is replaced with 1..remaining count when setData runs.
        numPadButton.setRange(1, 400);

        amountSliderWidget = new WidgetsLibrary.AmountSliderWidget(1, 400);
        purschaseTable.add(amountSliderWidget).growX().bottom().padBottom(50f - 24f);
        // Every change to the slider amount recomputes the total price label.
        amountSliderWidget.setAmountChangeListener(new WidgetsLibrary.AmountSliderWidget.AmountChangeListener() {
            @Override
            public void onAmountChange(int amount) {
                updateTotalPrice();
            }
        });


        Table totalBuyTable = new Table();
        InternationalLabel totalPriceLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, I18NKeys.TOTAL_PRICE);
        // The caption is drawn at 70% opacity so it reads as secondary to the value below it.
        totalPriceLabel.getColor().a = Palette.Opacity.OPACITY_70.getOpacity();

        totalBuyTable.add(totalPriceLabel);
        totalBuyTable.row();

        Table creditTable = new Table();
        creditTable.pad(6, 10, 6, 10);
        creditTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.MainUIColour.DARK_BROWN));
        Image image = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_CREDIT));
        image.setScaling(Scaling.fit);
        creditTable.add(image).size(46f);
        totalPriceValueLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, 666);
        totalPriceValueLabel.setAlignment(Align.center);
        creditTable.add(totalPriceValueLabel).grow();
        // 13 px of side padding insets the credit box from the buy button's width.
        totalBuyTable.add(creditTable).growX().padLeft(10f + 3f).padRight(10f + 3f);
        totalBuyTable.row();

        Actor buyButton = ButtonsLibrary.TextButton.GREEN_34(I18NKeys.BUY);
        buyButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The popup is hidden before handleBuy, so any shortage message appears after this
                // dialog is dismissed.
                Sandship.API().UIController().Dialogs().hideCurrentPopup();
                handleBuy();
            }
        });
        totalBuyTable.add(buyButton).growX().height(70f + 22f).padTop(12f);

        purschaseTable.add(totalBuyTable).width(232f).bottom();

        return container;
    }

    private void handleBuy() {
        // A non-positive amount returns silently, with no purchase and no message.
        if(amountSliderWidget.getAmount() <= 0) {
            return;
        }
        // Only coins in the permanent warehouse count. The total includes shipping: 5 items at 36
        // coins with a 20 coin fee need 200 coins.
        if(Sandship.API().Player().getCoins(WarehouseType.PERMANENT) >= getTotalPrice()) {
            Sandship.API().Market().purchaseItem(itemData, amountSliderWidget.getAmount());
        } else {
            tempErrorLabel.updateParamObject("Can't afford to purchase item", 0);
            Sandship.API().UIController().Dialogs().showMessageDialog(tempErrorMessage, tempErrorLabel);
        }
    }

    private int getDistanceToCurrentItem() {
        // The cast truncates the distance, so 12.9 is shown as 12.
        return (int) itemData.getSellerPosition().distanceFrom(Sandship.API().Player().getPlayerPosition());
    }

    private int getShipmentCostForCurrentData() {
        // The fee depends only on the seller and player positions, not on the amount, so it is
        // added once per purchase.
        return ShipmentPriceAndTimeCalculator.calculateShipmentPriceForDistance(itemData.getSellerPosition(), Sandship.API().Player().getPlayerPosition());
    }


    /**
     * Each row is placed on its own line and stretched to the table's full width.
     */
    private Table createStatsTable(Table... rows) {
        Table table = new Table();
        table.top().left();
        table.defaults().space(18f - 12f);


        for(Table row: rows) {
            table.add(row).growX();
            table.row();
        }
        return table;
    }

    /**
     * Builds one line: a title at 30% opacity, an optional 46 px credit icon, then the value
     * label, which fills the rest of the row.
     */
    private Table createStatRow(I18NKeys statTitleKey, boolean setCreditIcon, InternationalLabel label) {
        Table row = new Table();
        row.left();
        row.defaults().space(25f - 15f);

        InternationalLabel statTitleLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, BaseLabel.FontColor.WHITE, statTitleKey);
        statTitleLabel.getColor().a = Palette.Opacity.OPACITY_30.getOpacity();

        row.add(statTitleLabel);

        if(setCreditIcon) {
            Image image = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_CREDIT));
            image.setScaling(Scaling.fit);
            row.add(image).size(46f);
        }


        // With a zero width plus growX, the label's preferred width is ignored, so long text is
        // cut with an ellipsis instead of widening the row.
        label.setEllipsis(true);
        row.add(label).width(0f).growX();

        return row;
    }

    /**
     * The itemData field is assigned first because the distance, fee, delivery time and total
     * price helpers all read it.
     */
    public void setData(MarketRequest.MarketItemData itemData) {
        this.itemData = itemData;

        shopValueLabel.updateParamObject(itemData.getMarketName(), 0);
        rankValueLabel.updateParamObject(12, 0);
        distanceValueLabel.updateParamObject(getDistanceToCurrentItem(), 0);
        deliveryFeeValueLabel.updateParamObject(getShipmentCostForCurrentData(), 0);

        itemWidget.setImage(this.itemData.getMaterialId());
        itemWidget.setAmount(this.itemData.getRemainingCount());

        itemNameLabel.updateParamObject(AbstractMarketPage.getDisplayNameForMarketItem(this.itemData), 0);
        itemPriceLabel.updateParamObject(this.itemData.getPriceInCoins(), 0);
        itemDeliveryTimeLabel.updateParamObject(getDelieryTimeMS(), 0);
        // The slider and the num pad get the same 1..remaining range, and the amount then defaults
        // to buying every remaining item.
        amountSliderWidget.setRange(1, this.itemData.getRemainingCount());
        numPadButton.setRange(1, this.itemData.getRemainingCount());
        amountSliderWidget.setAmount(this.itemData.getRemainingCount());
    }

    private long getDelieryTimeMS() {
        // The calculator returns seconds; multiplying by 1000 gives the milliseconds the timer
        // label expects, so 90 s becomes 90000.
        return (ShipmentPriceAndTimeCalculator.calculateShipmentTimeSecondsForDistance(Sandship.API().Player().getPlayerPosition(), itemData.getSellerPosition()) * 1000);
    }

    private void updateTotalPrice() {
        totalPriceValueLabel.updateParamObject(getTotalPrice(), 0);
    }

    private int getTotalPrice() {
        // Unit price times amount plus a single shipment fee: 3 items at 36 coins with a 20 coin
        // fee gives 128.
        return (amountSliderWidget.getAmount() * this.itemData.getPriceInCoins()) + getShipmentCostForCurrentData();
    }

    @Override
    protected void build() {

    }

    @Override
    public I18NKeys getTitleKey() {
        return I18NKeys.BUY_ITEM;
    }

    @Override
    public UIContext[] getCompatibleContexts() {
        // The dialog is offered only in the game UI context.
        return UIContext.GAME_CONTEXT;
    }

    @Override
    protected float getWidthPercent() {
        // A fixed 875 px width becomes a fraction of the stage width; a 1750 px stage gives 0.5.
        return (875f) / Sandship.API().UIController().UserInterface().getStage().getWidth();
    }

    @Override
    protected float getHeightPercent() {
        // Likewise, 760 px of height on a 1520 px tall stage gives 0.5.
        return (760f) / Sandship.API().UIController().UserInterface().getStage().getHeight();
    }
}
