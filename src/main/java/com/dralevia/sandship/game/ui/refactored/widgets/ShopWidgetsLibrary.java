/*
 * Market and shop screen widgets built on scene2d tables: a trade log row, a detailed item row
 * that tracks shipping, a selectable icon slot, an item tile with amount and price overlays, and a
 * prompt to create a market. Each widget is filled from MarketRequest item data, and material
 * names and icons are resolved through the Sandship component API. Most widgets are made through a
 * static MAKE that fixes their preferred size. DetailedShopItemWidget keeps its sub-tables alive
 * and rebuilds its layout for a market, in-progress or shipped view. While delivering, its act
 * method drives a progress bar every frame until the delivery time passes, then switches to the
 * shipped view, whose claim button reports to a DetailedItemListener.
 */
package com.dralevia.sandship.game.ui.refactored.widgets;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.WidgetsLibrary;
import com.dralevia.sandship.game.ui.refactored.pages.market.AbstractMarketPage;
import com.dralevia.sandship.game.ui.refactored.util.HighlightTable;
import com.dralevia.sandship.game.ui.refactored.util.TableWithPrefSize;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketRequest;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.utilities.globalcoord.ShipmentPriceAndTimeCalculator;

public class ShopWidgetsLibrary {

    /**
     * Row for one finished trade: the material name on top, then a role caption followed by the
     * counterpart's name, then the total price with a coin icon and the delivery date in the
     * lower-right corner. The same widget serves both sides of a trade; the two setFrom methods
     * choose the caption and the name shown.
     */
    public static class TradeLogWidget extends TableWithPrefSize<TradeLogWidget> {

        /**
         * Both captions are built once so the setFrom methods can swap the role label's parameter
         * without creating new strings.
         */
        private InternationalString buyerString;
        private InternationalString shopString;

        /**
         * Labels built with TEXT_VALUE take one parameter, and every setter below replaces it with
         * updateParamObject(value, 0).
         */
        protected InternationalLabel buyerSellLabel, priceLabel, materialLabel, shopNameLabel, priceValueLabel, dateLabel;

        public TradeLogWidget () {
            super();
            setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_30, Palette.MainUIColour.LIGHT_BROWN));

            buyerString = new InternationalString(I18NKeys.BUYER);
            shopString = new InternationalString(I18NKeys.SHOP);

            buyerSellLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24, Palette.MainUIColour.ORANGE, I18NKeys.TEXT_VALUE, buyerString);
            priceLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24, Palette.MainUIColour.ORANGE, I18NKeys.PRICE);
            materialLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "");
            shopNameLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "");
            priceValueLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, 0);
            // The date label starts with a long zero, matching the long millisecond timestamps
            // that setDateLabel later passes in.
            dateLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24, Palette.MainUIColour.WHITE, I18NKeys.LONG_DATE_FORMATTER_LONG, 0l);

            Image coinImage = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Icons.ICON_UI_CREDIT));
            coinImage.setScaling(Scaling.fit);


            // Anchors rows to the top-left inside the fixed 127-pixel preferred height set by
            // MAKE.
            top().left();

            add(materialLabel).growX().padLeft(10).padTop(7).row();

            Table topPart = new Table();
            topPart.left();
            topPart.add(buyerSellLabel).padLeft(10);
            topPart.add(shopNameLabel).padLeft(8);

            add(topPart).growX().row();

            Table marketPart = new Table();
            marketPart.left().top();


            marketPart.add(priceLabel).padLeft(10).padBottom(15);
            marketPart.add(coinImage).size(46).padLeft(8).padBottom(6);
            marketPart.add(priceValueLabel).padLeft(8).padBottom(8);

            Table bottomSubPart = new Table();
            bottomSubPart.bottom().right();

            bottomSubPart.add(dateLabel).padRight(12).padBottom(8);

            // The sub-table grows into the space left of the price row and aligns its content
            // bottom-right, so the date stays in the corner however wide the price gets.
            marketPart.add(bottomSubPart).grow();

            add(marketPart).grow();

        }


        private void setPrice (int price) {
            priceValueLabel.updateParamObject(price, 0);
        }

        private void setBuyerSellerName (String sellerName) {
            shopNameLabel.updateParamObject(sellerName, 0);
        }

        private void setMaterialName (InternationalString materialName) {
            materialLabel.updateParamObject(materialName, 0);
        }

        private void setDateLabel (long timeMillis) {
            dateLabel.updateParamObject(timeMillis, 0);
        }

        /**
         * Seller's view: the counterpart is the buyer. The material id is resolved to an engine
         * component, whose model must be a MaterialModel or the cast throws ClassCastException.
         */
        public void setFromPurchasedItemDataForSeller (MarketRequest.PurchasedItemData item) {
            ComponentID materialID = item.getMarketItemData().getMaterialId();
            EngineComponent engineComponent = Sandship.API().Components().engineReference(materialID);
            InternationalString displayName = ((MaterialModel) (engineComponent.modelComponent)).getDisplayName();
            setMaterialName(displayName);
            setDateLabel(item.getDeliverTimestamp());
            // The total is an int product of count and unit price: 12 items at 35 coins shows 420.
            // Totals past Integer.MAX_VALUE wrap around.
            setPrice(item.getPurchasedCount() * item.getPricePerItem());
            setBuyerSellerName(item.getBuyerName());
            // The caption is set on every call because an earlier call may have left the shop
            // caption on the same instance.
            buyerSellLabel.updateParamObject(buyerString, 0);
        }


        /**
         * Buyer's view: the counterpart is the market, shown under the shop caption.
         */
        public void setFromPurchasedItemDataForBuyer (MarketRequest.PurchasedItemData item) {
            ComponentID materialID = item.getMarketItemData().getMaterialId();
            EngineComponent engineComponent = Sandship.API().Components().engineReference(materialID);
            InternationalString displayName = ((MaterialModel) (engineComponent.modelComponent)).getDisplayName();
            setMaterialName(displayName);
            setDateLabel(item.getDeliverTimestamp());

            setPrice(item.getPurchasedCount() * item.getPricePerItem());
            setBuyerSellerName(item.getMarketName());
            buyerSellLabel.updateParamObject(shopString, 0);
        }


        /**
         * Only the preferred height is fixed, so the width comes from the parent layout.
         */
        public static TradeLogWidget MAKE () {
            return new TradeLogWidget().setPrefHeightOnly(127);
        }

    }

    /**
     * Row for one market listing or purchase. Its constructor builds every part but attaches none;
     * a view method must run before anything shows. Use MAKE, since the constructor is private.
     */
    public static class DetailedShopItemWidget extends TableWithPrefSize<DetailedShopItemWidget> {
        /**
         * These tables outlive view switches: each view method clears them and adds the needed
         * children again.
         */
        private Table imageTable, rightContentTable, baseContainerTable, priceContainerTable;

        ShippingTable shippingSubTable;

        ShippedTable shippedSubTable;

        ShopTable shopNameSubTable;
        PriceTable priceTable;

        private InternationalLabel itemName;

        private ShopMainItemWidget shopItemWidget;
        private final WidgetsLibrary.ProgressWidget progressWidget;

        /**
         * May be null; the claim click checks for it before forwarding.
         */
        DetailedItemListener itemListener;

        /**
         * Set only by setFromPurchasedItemData and read by act while delivering, so
         * setInProgressView must not run before it, or act dereferences null.
         */
        private MarketRequest.PurchasedItemData purchasedItemData;
        /**
         * While true, act recomputes progress each frame; it is cleared once when the delivery
         * time has passed.
         */
        boolean delivering = false;

        public MarketRequest.PurchasedItemData getPurchasedItemData() {
            return purchasedItemData;
        }

        public void setItemListener(DetailedItemListener itemListener) {
            this.itemListener = itemListener;
        }

        private DetailedShopItemWidget() {
            setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_20 , Palette.MainUIColour.WHITE));
            imageTable = new Table();

            rightContentTable = new Table();
            // Default spacing between the name row and the shipping and shop cells below it.
            rightContentTable.defaults().space(5);

            baseContainerTable = new Table();
            baseContainerTable.pad(10);
            baseContainerTable.defaults().space(10);
            baseContainerTable.top().left();
            baseContainerTable.defaults().top().left();

            priceContainerTable = new Table();
            priceContainerTable.bottom().right();


            priceContainerTable.add(priceTable = new PriceTable()).right().bottom();

            shippingSubTable = new ShippingTable();

            shippedSubTable = new ShippedTable();
            // Passes the widget itself so the listener can read the purchase through
            // getPurchasedItemData.
            shippedSubTable.claimButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if (itemListener != null) {
                        itemListener.onClaimButtonClicked(DetailedShopItemWidget.this);
                    }
                }
            });

            shopNameSubTable = new ShopTable();

            itemName = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "item name");
            // Combined with width(0).growX() in the view methods, the label cannot widen its cell,
            // so long names get cut off with an ellipsis.
            itemName.setEllipsis(true);


            shopItemWidget = new ShopMainItemWidget();
            imageTable.add(shopItemWidget).size(164, 164);

            progressWidget = WidgetsLibrary.ProgressWidget.BIG(Palette.MainUIColour.GREEN);
        }


        /**
         * Listing view: amount is the remaining stock, and delivery time is estimated from the
         * player's position to the seller's. The calculator returns seconds and the shipping table
         * takes milliseconds, so 90 seconds is stored as 90000.
         */
        public void setFromMarketItem (MarketRequest.MarketItemData item) {
            shopItemWidget.setFromMarketItem(item);

            shopNameSubTable.setShopName(item.getMarketName());

            Object displayName = AbstractMarketPage.getDisplayNameForMarketItem(item);
            itemName.updateParamObject(displayName, 0);

            final long shipmentTimeSecondsForDistance = ShipmentPriceAndTimeCalculator.calculateShipmentTimeSecondsForDistance(Sandship.API().Player().getPlayerPosition(), item.getSellerPosition());
            shippingSubTable.setDeliveryTime(shipmentTimeSecondsForDistance * 1000);

            priceTable.setPrice(item.getPriceInCoins());

            setInMarketView();

            // Drops click listeners from earlier calls, so each click opens only one buy dialog,
            // for the item captured by this call.
            clearListeners();
            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    Sandship.API().UIController().Dialogs().showMarketBuyItemDialog(item);
                }
            });

        }


        /**
         * Purchase view: the shipped table gets the absolute delivery timestamp as its date. The
         * shipping table gets the same timestamp, and act replaces it with the time left while
         * delivering.
         */
        public void setFromPurchasedItemData (MarketRequest.PurchasedItemData purchasedItemData) {
            this.purchasedItemData = purchasedItemData;

            shopItemWidget.setFromPurchasedItem(purchasedItemData);
            shopNameSubTable.setShopName(purchasedItemData.getMarketName());
            shippedSubTable.setDeliveryTime(purchasedItemData.getDeliverTimestamp());
            shippingSubTable.setDeliveryTime(purchasedItemData.getDeliverTimestamp());


            Object displayName = AbstractMarketPage.getDisplayNameForMarketItem(this.purchasedItemData.getMarketItemData());
            itemName.updateParamObject(displayName, 0);

            setInProgressView();
        }


        /**
         * Layout for a listing: image and text side by side, with the price overlay stacked on
         * top.
         */
        public void setInMarketView() {
            clearChildren();


            baseContainerTable.clearChildren();
            baseContainerTable.add(imageTable);


            rightContentTable.clearChildren();
            // The name spans both columns of the shipping and shop cells below it.
            rightContentTable.add(itemName).colspan(2).width(0).growX();
            rightContentTable.row();
            rightContentTable.add(shippingSubTable).width(180).padRight(10);
            rightContentTable.add(shopNameSubTable).growX();

            baseContainerTable.add(rightContentTable).growX();

            // Stacking lays the bottom-right aligned price table over the content rather than
            // beside it.
            stack(baseContainerTable, priceContainerTable).grow();
        }


        /**
         * Layout for a purchase still on its way; setting delivering lets act advance the progress
         * bar. Requires purchase data already set.
         */
        public void setInProgressView () {
            delivering = true;
            clearChildren();

            baseContainerTable.clearChildren();
            baseContainerTable.add(imageTable);

            rightContentTable.clearChildren();

            rightContentTable.add(itemName).colspan(2).width(0).growX();
            rightContentTable.row();
            rightContentTable.add(shippingSubTable).width(180).padRight(10);
            rightContentTable.add(shopNameSubTable).growX();

            baseContainerTable.add(rightContentTable).growX();
            baseContainerTable.row();
            // The progress bar spans the image column and the text column.
            baseContainerTable.add(progressWidget).growX().colspan(2);

            add(baseContainerTable).grow();
        }

        /**
         * Layout once delivery has passed: no shipping time or price, only the shop and the
         * shipped date with the claim button. Here the right column has one cell per row, so the
         * name needs no colspan.
         */
        public void setShippedView () {
            clearChildren();

            baseContainerTable.clearChildren();
            baseContainerTable.add(imageTable);


            rightContentTable.clearChildren();
            rightContentTable.add(itemName).width(0).growX();
            rightContentTable.row();
            rightContentTable.add(shopNameSubTable).growX();
            rightContentTable.row();
            rightContentTable.add(shippedSubTable).growX();

            baseContainerTable.add(rightContentTable).growX();



            add(baseContainerTable).grow();
        }


        /**
         * Progress is measured in seconds from purchase to delivery. For a purchase at 1,000,000
         * ms due at 1,060,000 ms, checked at 1,045,000 ms: the maximum is 60, the time left is
         * 15,000 ms and the value is 45. The flag is cleared before switching views so the switch
         * runs once; on that last frame the time left can be negative.
         */
        @Override
        public void act(float delta) {
            super.act(delta);
            if (delivering) {
                final long timestamp = purchasedItemData.getDeliverTimestamp();
                final long currentTime = System.currentTimeMillis();

                final long timeLeft = timestamp - currentTime;

                final long delta1 = purchasedItemData.getDeliverTimestamp() - purchasedItemData.getPurchaseTimestamp();

                progressWidget.setMaxAmount(delta1 / 1000f);
                progressWidget.setValue((delta1 - timeLeft) / 1000f);

                shippingSubTable.setDeliveryTime(timeLeft);
                if (timeLeft <= 0) {
                    delivering = false;
                    setShippedView();
                }
            }
        }

        /**
         * Preferred size 620 by 215; the image cell inside it is 164 square.
         */
        public static DetailedShopItemWidget MAKE () {
            return new DetailedShopItemWidget().setPrefSize(620, 215);
        }


        /**
         * Orange shop caption over the shop name, which is cut off with an ellipsis when too long.
         */
        private static class ShopTable extends Table {
            InternationalLabel shopNameLabel;
            ShopTable () {
                top().left();
                defaults().top().left().spaceTop(5).spaceBottom(5);

                InternationalLabel shopLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24, Palette.MainUIColour.ORANGE, I18NKeys.SHOP);
                shopNameLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "Shop name");
                shopNameLabel.setEllipsis(true);

                add(shopLabel);
                row();
                add(shopNameLabel).width(0).growX();
            }

            void setShopName (String sellerName) {
                shopNameLabel.updateParamObject(sellerName, 0);
            }
        }

        /**
         * Price-per-item caption beside a dark badge holding a coin icon and the price.
         */
        private static class PriceTable extends Table {
            private final InternationalLabel priceLabel;

            PriceTable() {
                InternationalLabel priceText = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.ORANGE, I18NKeys.PRICE_PER_ITEM);


                add(priceText);
                Image coinImage = new Image(Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Icons.ICON_UI_CREDIT));
                coinImage.setScaling(Scaling.fit);
                Table priceTable = new Table();
                priceTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_LEAF_R_20, Palette.Opacity.OPACITY_60 , Palette.MainUIColour.BLACK));
                priceTable.add(coinImage).size(46).padLeft(14).padTop(14).padBottom(6);

                priceLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, 0);
                priceTable.add(priceLabel).padRight(14);
                add(priceTable).padLeft(10);
            }

            void setPrice(int price) {
                priceLabel.updateParamObject(price, 0);
            }
        }


        /**
         * Caption over a timer label. The setter only stores the milliseconds; the label picks
         * them up on its next act, so a value shows one frame after it is set.
         */
        private static class ShippingTable extends Table {

            private final InternationalLabel shippingTime;
            /**
             * Holds either an estimated duration or the time left, both in milliseconds, depending
             * on which setFrom method filled the widget.
             */
            private long deliveryTime;

            ShippingTable () {
                top().left();
                defaults().top().left().spaceTop(5).spaceBottom(5);
                InternationalLabel shippingLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24, Palette.MainUIColour.ORANGE, I18NKeys.SHIPPING);
                shippingTime = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, I18NKeys.TIMER_LONG_SHORTENED, 0l);
                add(shippingLabel);
                row();
                add(shippingTime);

            }

            void setDeliveryTime (long deliveryTime) {
                this.deliveryTime = deliveryTime;
            }

            @Override
            public void act(float delta) {
                super.act(delta);
                shippingTime.updateParamObject(deliveryTime, 0);
            }
        }

        /**
         * Shipped caption and date on the left, with the claim button pushed to the right edge by
         * an empty expanding cell.
         */
        private static class ShippedTable extends Table {

            InternationalLabel shippedDate;
            ButtonsLibrary.TextButton claimButton;

            ShippedTable () {
                top().left();
                defaults().top().left().spaceTop(5).spaceBottom(5);

                InternationalLabel shippedLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24, Palette.MainUIColour.ORANGE, I18NKeys.SHIPPED);
                // Shows the current time until setDeliveryTime replaces it with the delivery
                // timestamp.
                shippedDate = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24, Palette.MainUIColour.WHITE, I18NKeys.LONG_DATE_FORMATTER_LONG, System.currentTimeMillis());

                claimButton = ButtonsLibrary.TextButton.GREEN_34(I18NKeys.CLAIMBUTTONLABEL);

                Table subTable = new Table();
                subTable.left();
                subTable.defaults().left();

                subTable.add(shippedLabel);
                subTable.row();
                subTable.add(shippedDate);


                Table claimButtonTable = new Table();

                claimButtonTable.add(claimButton).size(164, 76);


                add(subTable);
                add().expandX();
                add(claimButtonTable);




            }

            void setDeliveryTime (long deliveryTime) {
                shippedDate.updateParamObject(deliveryTime, 0);
            }
        }
    }

    /**
     * Receives the claim click of a shipped purchase, together with the widget that holds its
     * data.
     */
    public interface DetailedItemListener {

        void onClaimButtonClicked (DetailedShopItemWidget deliveredWidget);
    }

    /**
     * Icon slot that knows its position in a list: a click reports the index unless the slot is
     * empty, and a highlight overlay can be toggled on top of the icon.
     */
    public static class SelectableMarketIconWidget extends MarketIconWidget {
        public interface SelectListener {
            void select (int index);
        }

        /**
         * Starts false, so a new slot is selectable until setEmpty is called.
         */
        private boolean isEmpty;

        private int index;

        public int getIndex () {
            return index;
        }

        private final HighlightTable highlightTable;

        public SelectableMarketIconWidget (final int index) {
            super();
            this.index = index;

            highlightTable = new HighlightTable();
            // Added after the main image, so the highlight draws above it.
            stack.add(highlightTable);

            hideHighlight();
        }

        /**
         * Each call adds another listener, so calling it twice reports every click twice.
         */
        public void setSelectListener (final SelectListener selectListener) {
            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    if (!isEmpty) {
                        selectListener.select(index);
                    }
                }
            });
        }

        /**
         * Hides the image and blocks selection; setFilled reverses both.
         */
        public void setEmpty() {
            isEmpty = true;
            mainImage.setVisible(false);
        }

        public void setFilled(Drawable drawable) {
            isEmpty = false;
            setImage(drawable);
        }

        public void highlight() {
            highlightTable.setVisible(true);
        }

        public void hideHighlight() {
            highlightTable.setVisible(false);
        }

        public static SelectableMarketIconWidget MAKE (final int index) {
            SelectableMarketIconWidget selectableIconWidget = new SelectableMarketIconWidget(index);
            selectableIconWidget.setPrefSize(136, 136);

            return selectableIconWidget;
        }
    }

    /**
     * Icon tile whose image sits in a Stack, so subclasses can layer actors over it. It starts
     * with the credits icon until setImage is called.
     */
    public static class MarketIconWidget extends TableWithPrefSize<MarketIconWidget> {


        protected Image mainImage;
        protected final Stack stack;

        public MarketIconWidget () {
            super();

            setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_30, Palette.MainUIColour.DARK_BROWN));

            mainImage = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Icons.ICON_UI_CREDITS));

            stack = new Stack();
            stack.add(mainImage);


            add(stack).grow();
        }


        /**
         * Makes the image visible again, since setEmpty may have hidden it.
         */
        public void setImage (Drawable drawable) {
            mainImage.setVisible(true);
            mainImage.setDrawable(drawable);
        }

        public static MarketIconWidget MAKE () {
            return new MarketIconWidget().setPrefSize(136, 136);
        }
    }


    /**
     * Material tile: the icon in the middle, an amount badge in the bottom-right and a price
     * overlay in the top-left, which is hidden until setPrice is called. The three layers are
     * stacked, so each wrapper positions its content with filler cells.
     */
    public static class ShopMainItemWidget extends TableWithPrefSize<ShopMainItemWidget> {
        protected ComponentID componentID;

        public ComponentID getComponentID() {
            return componentID;
        }

        public void setComponentID(ComponentID componentID) {
            this.componentID = componentID;
        }

        /**
         * Mirrors what the labels show, for the getters; both are zero while the labels are built.
         */
        protected int amount;
        protected int price;

        protected InternationalLabel amountLabel, priceLabel;

        private Table amountTable, priceTable;

        private Table imageWrapper, amountWrapper, priceWrapper;

        protected Image mainImage;

        public int getAmount() {
            return amount;
        }

        public int getPrice() {
            return price;
        }

        public ShopMainItemWidget () {
            super();

            setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_70 , Palette.MainUIColour.DARK_ORANGE));

            imageWrapper = new Table();
            amountWrapper = new Table();
            // Both helpers add into their wrappers, so each wrapper must exist before its helper
            // runs.
            amountTable();
            priceWrapper = new Table();
            priceTable();
            priceWrapper.setVisible(false);

            mainImage = new Image();
            mainImage.setScaling(Scaling.fit);
            imageWrapper.add(mainImage).size(100);

            stack(imageWrapper, amountWrapper, priceWrapper).grow();
        }

        private void amountTable () {
            amountTable = new Table();
            amountTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_LEAF_R_20, Palette.Opacity.OPACITY_60 , Palette.MainUIColour.BLACK));

            amountLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.WHITE, I18NKeys.SIMPLE_INTEGER, amount);
            amountTable.add(amountLabel).padLeft(20).padRight(20);

            // A growY filler row above and a growX filler cell to the left push the badge into the
            // bottom-right corner.
            amountWrapper.add().growY().row();
            amountWrapper.add().growX();
            amountWrapper.add(amountTable).right();
        }

        private void priceTable () {
            priceTable = new Table();

            Image coinImage = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Icons.ICON_UI_CREDIT));
            coinImage.setScaling(Scaling.fit);

            priceLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, price);

            priceTable.add(coinImage).width(46).height(46);
            priceTable.add(priceLabel).row();

            priceWrapper.add(priceTable);
            // Filler to the right and a filler row below keep the price in the top-left corner.
            priceWrapper.add().growX().row();
            priceWrapper.add().growY();
        }

        public void setAmount (int amount) {
            this.amount = amount;
            amountLabel.updateParamObject(amount, 0);
        }

        /**
         * Reveals the price overlay; nothing in this class hides it again.
         */
        public void setPrice (int price) {
            this.price = price;
            priceLabel.updateParamObject(price, 0);
            priceWrapper.setVisible(true);
        }

        /**
         * Resolves the id to its engine component and shows the drawable the UI resources give for
         * it.
         */
        public void setImage (ComponentID componentID) {
            EngineComponent engineComponent = Sandship.API().Components().engineReference(componentID);

            mainImage.setDrawable(Sandship.API().UIResources().getDrawable(engineComponent, false));
        }

        /**
         * For a purchase, the amount shown is the purchased count.
         */
        public void setFromPurchasedItem (MarketRequest.PurchasedItemData purchasedItemData) {
            componentID = purchasedItemData.getMarketItemData().getMaterialId();
            setImage(purchasedItemData.getMarketItemData().getMaterialId());
            setAmount(purchasedItemData.getPurchasedCount());
        }

        /**
         * For a listing, the amount shown is the stock still remaining.
         */
        public void setFromMarketItem (MarketRequest.MarketItemData marketItemData) {
            componentID = marketItemData.getMaterialId();
            setImage(marketItemData.getMaterialId());
            setAmount(marketItemData.getRemainingCount());
        }
    }

    /**
     * Wrapped caption above a button that opens the create-market dialog; MAKE sets no preferred
     * size here.
     */
    public static class ShippingCreateMarketWidget extends Table {
        public ShippingCreateMarketWidget () {
            super();

            Label label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24_BOLD, Palette.MainUIColour.WHITE, I18NKeys.CREATE_YOUR_OWN_MARKET);
            label.setWrap(true);
            label.setAlignment(Align.center);

            // A wrapping label needs a fixed cell width to break its lines; here it is 186.
            add(label).width(186).row();

            Actor button = ButtonsLibrary.TextButton.DARK_BLUE(I18NKeys.CREATE);

            add(button).padTop(9).size(230, 65);

            button.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);


                    Sandship.API().UIController().Dialogs().showCreateMarketDialog();

                }
            });
        }

        public static ShippingCreateMarketWidget MAKE () {
            return new ShippingCreateMarketWidget();
        }
    }

}
