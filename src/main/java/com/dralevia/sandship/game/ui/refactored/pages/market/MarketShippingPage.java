/*
 * Shows the player's bought-but-unclaimed market items as a two-column grid of widgets, with an
 * order log panel on the right. Unclaimed purchases from the first player sync, and every new
 * purchase event, go through addPurchasedItem, which lays out a widget and records it in
 * purchasedItemsMap by purchase id. A new purchase also takes its total cost in coins from the
 * permanent warehouse. Each widget's claim button is wired to detailedItemListener. That listener
 * sends the claim, removes and re-lays the widgets, logs the order and adds the bought material to
 * the permanent warehouse.
 */
package com.dralevia.sandship.game.ui.refactored.pages.market;

import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.screens.GameScreen;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.market.MarketScreen;
import com.dralevia.sandship.game.ui.refactored.util.TableWithPrefSize;
import com.dralevia.sandship.game.ui.refactored.widgets.ShopWidgetsLibrary;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.market.MarketDataUpdateEvent;
import com.dralevia.sandship.runtime.events.market.MarketItemPurchasedEvent;
import com.dralevia.sandship.runtime.events.player.PlayerDataSyncEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketRequest;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class MarketShippingPage extends AbstractMarketPage {

    private Table shippingItemsContainer;
    private Table orderLogTable;

    private ObjectMap<String, ShopWidgetsLibrary.DetailedShopItemWidget> purchasedItemsMap;

    public MarketShippingPage(MarketScreen marketScreen) {
        super(marketScreen);
        // Registering makes the @EventHandler methods receive events. The panels and the map are
        // created before detailedItemListener is set here, so widgets built by the handlers pick
        // it up.
        Sandship.API().Events().registerEventListener(this);

        purchasedItemsMap = new ObjectMap<>();

        container.top();

        createLeftPanel();
        createRightPanel();

        // The steps run in this order: send the claim, drop the widget from the map, re-lay the
        // grid from the remaining widgets, append a log line, then credit the purchased count of
        // the material to the permanent warehouse.
        this.detailedItemListener = new ShopWidgetsLibrary.DetailedItemListener() {
            @Override
            public void onClaimButtonClicked(ShopWidgetsLibrary.DetailedShopItemWidget shopItemWidget) {
                MarketRequest.PurchasedItemData purchasedItemData = shopItemWidget.getPurchasedItemData();
                Sandship.API().Market().claimItem(purchasedItemData);

                purchasedItemsMap.remove(purchasedItemData.getId());
                reinitPurchasedItemAfterClaim();

                addLog(purchasedItemData);

                Sandship.API().Player().getWarehouse().putMaterial(purchasedItemData.getMarketItemData().getMaterialId(), purchasedItemData.getPurchasedCount(), WarehouseType.PERMANENT);
            }
        };
    }

    /**
     * The filter limits this handler to the first player sync. Purchases already claimed by the
     * buyer are skipped, so only pending claims appear.
     */
    @EventHandler(filter = GameScreen.FirstPlayerDataSyncEvent.class)
    public void onFirstPlayerSync(PlayerDataSyncEvent event) {
        Array<MarketRequest.PurchasedItemData> purchaseItems = event.getPurchaseItems();
        for (MarketRequest.PurchasedItemData purchaseItem : purchaseItems) {
            if (!purchaseItem.isClaimedByBuyer()) {
                addPurchasedItem(purchaseItem);
            }
        }
    }

    @EventHandler
    public void onMarketItemPurchase(MarketItemPurchasedEvent event) {
        MarketRequest.PurchasedItemData purchaseItemData = event.getPurchaseItemData();

        addPurchasedItem(purchaseItemData);

        // essentially we have to remove the cost from the shipper
        int costToPay = purchaseItemData.getPurchasedCount() * purchaseItemData.getPricePerItem() + purchaseItemData.getDeliveryCost();

        // The total is count × price per item + delivery cost. For example, 5 items at 12 with a
        // delivery cost of 20 take 80 coins.
        Sandship.API().Player().getWarehouse().takeMaterial(ComponentIDLibrary.EngineComponents.COINS, costToPay, WarehouseType.PERMANENT);
    }

    @EventHandler(filter = MarketMyPage.OwnMarketFilter.class)
    public void onMarketUpdateEvent(MarketDataUpdateEvent marketDataUpdateEvent) {
        // the market data is not used yet
        marketDataUpdateEvent.getMarketData();
    }

    /**
     * Assigned in the constructor and attached to every widget made by addPurchasedItem.
     */
    private ShopWidgetsLibrary.DetailedItemListener detailedItemListener;

    /**
     * The map size before insertion serves as the new widget's grid index. At size 0 the widget
     * gets a fixed 620 width, at size 1 it grows and the row ends, and so on in pairs. The first
     * widget keeps the 620 width even after more are added; only reinitPurchasedItemAfterClaim
     * narrows a widget when a single one remains.
     */
    private void addPurchasedItem (MarketRequest.PurchasedItemData purchaseItem) {


        ShopWidgetsLibrary.DetailedShopItemWidget widget = ShopWidgetsLibrary.DetailedShopItemWidget.MAKE();
        widget.setFromPurchasedItemData(purchaseItem);
        widget.setItemListener(this.detailedItemListener);

        if (purchasedItemsMap.isEmpty()) {
            shippingItemsContainer.add(widget).width(620);
        } else {
            shippingItemsContainer.add(widget).growX();
        }
        if (purchasedItemsMap.size % 2 == 1) {
            shippingItemsContainer.row();
        }
        // The put happens after layout, so that the size read above is the index this widget took.
        purchasedItemsMap.put(purchaseItem.getId(), widget);
    }

    /**
     * Clears the grid and adds the remaining widgets again in ObjectMap iteration order. The break
     * rule after odd indices is the same as in addPurchasedItem. A lone remaining widget is pinned
     * to 620 and aligned left.
     */
    private void reinitPurchasedItemAfterClaim () {
        shippingItemsContainer.clearChildren();
        int counter = 0;
        Cell lastCell = null;
        for (ObjectMap.Entry<String, ShopWidgetsLibrary.DetailedShopItemWidget> entry : purchasedItemsMap) {

            if (counter == 0) {
                lastCell = shippingItemsContainer.add(entry.value).growX();
            } else {
                shippingItemsContainer.add(entry.value).growX();
            }

            if (counter % 2 == 1) {
                shippingItemsContainer.row();
            }

            counter++;
        }

        if (lastCell != null && counter == 1) {
            lastCell.width(620).left();
        }

    }

    private void createLeftPanel () {

        shippingItemsContainer = new Table();
        shippingItemsContainer.top().left();

        shippingItemsContainer.defaults().pad(9);

        ScrollPane scrollPane = new ScrollPane(shippingItemsContainer);
        container.top();
        // Horizontal scrolling is disabled, so the item grid scrolls only vertically.
        scrollPane.setScrollingDisabled(true, false);

        container.add(scrollPane).growX().top();
    }

    private void createRightPanel () {
        TableWithPrefSize rightPanelTable = new TableWithPrefSize();
        rightPanelTable.top();
        rightPanelTable.setPrefSize(467, 852);
        rightPanelTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Dialogs_and_panels.MARKET_WIDGET_BACKGROUND_FLIPPED));

        Table titleTable = createOrderLogTitle();

        // The 172 top padding pushes the order log title down within the fixed 467 by 852 panel.
        rightPanelTable.add(titleTable).growX().pad(0, 82, 0, 82).padTop(172).row();

        orderLogTable = new Table();
        orderLogTable.top();

        ScrollPane scrollPane = new ScrollPane(orderLogTable);
        scrollPane.setScrollingDisabled(true, false);

        // The log scroll pane takes the remaining height, with a 48 bottom margin.
        rightPanelTable.add(scrollPane).grow().pad(0, 14, 48, 14);

        container.add(rightPanelTable).padLeft(9);
    }

    private Table createOrderLogTitle() {
        Table titleTable = new Table();
        titleTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_HALF_SQUIRCLE_R_10_BOTTOM, Palette.Opacity.OPACITY_20, Palette.MainUIColour.LIGHT_ORANGE));

        InternationalLabel title = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.LIGHT_ORANGE, I18NKeys.ORDER_LOG);
        title.toUpperCase();
        title.setAlignment(Align.center);

        titleTable.add(title).pad(6, 0, 6, 0);

        return titleTable;
    }

    /**
     * Each claim appends one trade log row, filled using the seller-side formatting of the
     * purchase data, beneath the earlier rows.
     */
    private void addLog (MarketRequest.PurchasedItemData purchaseItem) {
        ShopWidgetsLibrary.TradeLogWidget tradeLogWidget = ShopWidgetsLibrary.TradeLogWidget.MAKE();
        tradeLogWidget.setFromPurchasedItemDataForSeller(purchaseItem);

        orderLogTable.add(tradeLogWidget).growX().pad(18, 14, 0, 14).row();
    }

    @Override
    public void resetToEmpty() {

    }

    @Override
    public InternationalString getPageTitle() {
        return new InternationalString(I18NKeys.SHIPPING_TITLE);
    }


    /**
     * A row with a market icon beside a column that shows the market name, its rank, and a
     * distance line that is built with the rank key and the constant 1000.
     */
    private static class ShippingMarketInfoWidget extends Table {

        private final InternationalLabel nameLabel;
        private final InternationalLabel rankValueLabel;
        private final InternationalLabel distanceValueLabel;

        public ShippingMarketInfoWidget (MarketRequest.MarketMeta marketMeta) {
            top().left();

            add(ShopWidgetsLibrary.MarketIconWidget.MAKE());

            Table centerTable = new Table();
            centerTable.top().left();

            add(centerTable).padRight(14).padLeft(14).growX();

            nameLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, marketMeta.getMarketName());
            nameLabel.setEllipsis(true);

            // Width 0 combined with growX lets the cell shrink to the space available. The
            // ellipsized label then truncates long market names instead of widening the row.
            centerTable.add(nameLabel).width(0).growX().row();

            InternationalLabel rankTitleLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, I18NKeys.RANK);
            rankValueLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, marketMeta.getMarketRank());

            Table rankTable = new Table();
            rankTable.left();
            rankTable.add(rankTitleLabel);
            rankTable.add(rankValueLabel).padLeft(13);

            centerTable.add(rankTable).padTop(3).growX().row();

            InternationalLabel distanceTitleLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, I18NKeys.RANK);
            distanceValueLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, 1000);

            Table distanceTable = new Table();
            distanceTable.left();
            distanceTable.add(distanceTitleLabel);
            distanceTable.add(distanceValueLabel).padLeft(13);

            centerTable.add(distanceTable).padTop(3).growX().row();

        }

        public static ShippingMarketInfoWidget MAKE(MarketRequest.MarketMeta marketDataMeta) {
            return new ShippingMarketInfoWidget(marketDataMeta);
        }

        /**
         * Replaces parameter 0 of each label, so the same widget can show another market's name
         * and rank without being rebuilt. The distance is set back to 1000.
         */
        public void reinit(MarketRequest.MarketMeta marketDataMeta) {
            this.nameLabel.updateParamObject(marketDataMeta.getMarketName(), 0);
            this.rankValueLabel.updateParamObject(marketDataMeta.getMarketRank(), 0);
            this.distanceValueLabel.updateParamObject(1000, 0);
        }
    }

    private interface ItemClaimListener {
        void claimed(MarketRequest.PurchasedItemData purchaseItemData);
    }

}
