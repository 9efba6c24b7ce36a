/*
 * Runs the player's own market page: a create-market prompt until the server reports an own
 * market, then a trade log with a coin collect panel on the left and a grid of up to fifty sale
 * slots with market name and rank on the right. Market events drive all state changes. An own
 * MarketDataUpdateEvent swaps in the two panels and rebuilds slots and log from the received
 * MarketData, while item add, update and remove events patch single slots and the cached
 * ownMarketData list. Slots are drag-and-drop targets: dropping a material on an unlocked slot
 * opens a publish dialog, and its callback fills the slot, records the item, sends it to the
 * market API and takes the material from the permanent warehouse. Clicking the buyable locked slot
 * spends crystals to unlock it, and clicking a filled slot overlays an edit widget.
 */
package com.dralevia.sandship.game.ui.refactored.pages.market;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.UIFlyingSystem;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.WidgetsLibrary;
import com.dralevia.sandship.game.ui.refactored.containers.DynContainer;
import com.dralevia.sandship.game.ui.refactored.market.MarketScreen;
import com.dralevia.sandship.game.ui.refactored.util.TableWithPrefSize;
import com.dralevia.sandship.game.ui.refactored.widgets.ShopWidgetsLibrary;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.events.EventFilter;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.market.MarketDataUpdateEvent;
import com.dralevia.sandship.runtime.events.market.MarketDeletedEvent;
import com.dralevia.sandship.runtime.events.market.MarketItemAddEvent;
import com.dralevia.sandship.runtime.events.market.MarketItemDataUpdateEvent;
import com.dralevia.sandship.runtime.events.market.MarketItemPurchaseFailedEvent;
import com.dralevia.sandship.runtime.events.market.MarketItemRemovedEvent;
import com.dralevia.sandship.runtime.events.ui.BaseDialogStatusChangeEvent;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.DragAndDropSource;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.DragAndDropTarget;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.DragAndDropTargetGroup;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.DragSourceData;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketRequest;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.utilities.market.MarketSlotUnlockCalculator;

public class MarketMyPage extends AbstractMarketPage {

    /**
     * Number of slot widgets built in initSlots. updateSlotData indexes slotsList up to the
     * market's slot cap, so that cap must stay at or below this value.
     */
    private static final int MAX_SLOTS_COUNT = 50;

    /**
     * True while the two-panel layout is shown. The first own market update sets it and a delete
     * event clears it, so each layout swap happens once.
     */
    private boolean hasMarket = false;

    /**
     * Scratch map from slot index to offered item, refilled on each updateSlotData so each slot
     * can look up its item directly. With duplicate slot indices the later item wins.
     */
    IntMap<MarketRequest.MarketItemData> tempSlotContainer = new IntMap<>();

    /**
     * Shared by every slot widget. It is assigned in the constructor before initSlots, so the
     * widgets receive a non-null listener.
     */
    private final TradeSlotListener tradeItemClickListener;
    private final PublishItemListener publishItemListener;

    private InternationalLabel sumCoinAmountLabel;

    public interface PublishItemListener {
        void publish(int slotIndex, ComponentID materialId, int count, int price);
    }

    private static final Logger logger = LoggerFactory.getLogger(MarketMyPage.class);


    private Array<TradeItemSlotWidget> slotsList = new Array<>();
    /**
     * Coins owed to the seller from unclaimed purchases. updateTradeLogData sums it and clearLog
     * resets it to zero; claim pays out only when it is positive.
     */
    private int sumCoinAmount;
    private ButtonsLibrary.TextButton collectButton;


    interface TradeSlotListener {
        void slotClicked(TradeItemSlotWidget widget);
    }

    private ScrollPane locItemsScrollPane;
    private Table logContainer;


    private DynContainer<TradeItemSlotWidget> materialContainer;

    private Image coinIcon;

    /**
     * Latest own market, replaced on every own update and set to null on deletion. The item event
     * handlers, showEditItem and the edit button read and patch it, so they expect a market to
     * have been received first.
     */
    private MarketRequest.MarketData ownMarketData;

    /**
     * Left panel, built in the constructor but kept out of the layout until a market exists.
     */
    private TableWithPrefSize tradeLogContainerTable = new TableWithPrefSize<>().setPrefSize(385, 857);
    private Table itemsContainerTable = new Table();
    private MarketMetaTable marketMetaTable = new MarketMetaTable();


    private static class CreateMarketWidget extends TableWithPrefSize<CreateMarketWidget> {

        public CreateMarketWidget() {
            setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20,
                    Palette.Opacity.OPACITY_30, Palette.MainUIColour.DARK_ORANGE));

            WidgetsLibrary.StripeWidget stripeWidget = WidgetsLibrary.StripeWidget.ORANGE();

            add(stripeWidget).growX().pad(31, 20, 22, 20).row();

            InternationalLabel label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, Palette.MainUIColour.WHITE, I18NKeys.CREATE_MARKET_TEXT);
            label.setAlignment(Align.center);
            label.setWrap(true);

            add(label).grow().pad(0, 90, 0, 90).row();

            ButtonsLibrary.TextButton actor = ButtonsLibrary.TextButton.GREEN_34(I18NKeys.CREATE);
            add(actor).size(302, 98).padTop(28).padBottom(24f);

            actor.addListener(new ClickListener(){

                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);

                    Sandship.API().UIController().Dialogs().showCreateMarketDialog();

                }
            });
        }

        public static CreateMarketWidget MAKE() {
            return new CreateMarketWidget().setPrefSize(710, 541);
        }

    }

    /**
     * Order matters here. The panels are built first because createRightPanel creates
     * materialContainer and createLeftPanel creates the sum label, and both listeners are assigned
     * before initSlots hands them to every slot widget.
     */
    public MarketMyPage(MarketScreen marketScreen) {
        super(marketScreen);
        Sandship.API().Events().registerEventListener(this);

        createLeftPanel();
        createRightPanel();

        editableTradeItemWidget = EditableTradeItemWidget.MAKE();

        tradeItemClickListener = new TradeSlotListener() {
            @Override
            public void slotClicked(TradeItemSlotWidget widget) {
                // Only the slot right after the last activated one is LOCKED, showing its crystal
                // price, so it is the only one a click can buy. Example: with three activated
                // slots, slot 3 is LOCKED and slots 4 and up show a padlock; a successful purchase
                // on slot 3 unlocks it and turns slot 4 into the next buyable slot.
                if (widget.getSlotState() == TradeItemSlotWidget.SlotState.LOCKED) {


                    // check if money is enough
                    int unlockPrice = widget.getUnlockPrice();

                    // Without enough crystals the click does nothing. The crystals are spent
                    // locally before the unlock request is sent.
                    if (Sandship.API().Player().getCrystals() >= unlockPrice) {
                        Sandship.API().Player().spendCrystals(unlockPrice);
                        Sandship.API().Market().unlockNextSlot();

                        widget.setUnlocked();
                        // The bound check stops a click on the last slot, index 49, from reaching
                        // past the end of slotsList.
                        if (widget.getIndex() + 1 < MAX_SLOTS_COUNT) {
                            slotsList.get(widget.getIndex() + 1).setLocked();
                        }
                    }


                } else if (widget.getSlotState() == TradeItemSlotWidget.SlotState.FILLED) {

                    showEditItem(widget);

                }
            }
        };

        publishItemListener = new PublishItemListener() {
            @Override
            public void publish(int slotIndex, ComponentID materialId, int count, int price) {
                // Runs when the publish dialog confirms. The slot shows the item at once, and the
                // new item starts with its whole count remaining, so publishing 10 shows 10 left
                // until sales update it.
                slotsList.get(slotIndex).setFromItem(materialId, count, price);

                MarketRequest.MarketItemData marketItem = new MarketRequest.MarketItemData();
                marketItem.setMarketName(ownMarketData.getMarketMeta().getMarketName());
                marketItem.setMarketId(ownMarketData.getId());
                marketItem.setMaterialId(materialId);
                marketItem.setPriceInCoins(price);
                marketItem.setCount(count);
                marketItem.setRemainingCount(count);
                marketItem.setSlotIndex(slotIndex);

                // Kept in ownMarketData so showEditItem can find the item for this slot right
                // away.
                ownMarketData.getMarketItems().add(marketItem);

                // The material leaves the permanent warehouse here. Only the unsold remainder
                // comes back, through onMarketItemRemoved.
                Sandship.API().Market().addItemInSlot(marketItem);
                Sandship.API().Player().getWarehouse().takeMaterial(materialId, count,
                        WarehouseType.PERMANENT);
            }
        };


        initSlots();
        registerTargets();


        // starting position should be add market
        container.add(CreateMarketWidget.MAKE());
    }

    @EventHandler
    public void onMarketDeleteEvent(MarketDeletedEvent event) {
        // The guard makes repeated delete events harmless and leaves the layout alone when no
        // market is shown.
        if (hasMarket) {
            hasMarket = false;

            ownMarketData = null;
            marketMetaTable.resetContent();
            container.clearChildren();

            container.add(CreateMarketWidget.MAKE());
        }
    }

    @EventHandler
    public void onEditDismiss(BaseDialogStatusChangeEvent event) {
        // Only the closing of the edit item dialog hides the overlay; other dialog status changes
        // are ignored.
        if (event.getDialog() == Sandship.API().UIController().Dialogs().getEditMarketItemDialog()){
            hideEditItem();
        }
    }

    @EventHandler
    public void onItemUpdate(MarketItemDataUpdateEvent event) {

        // Patches the slot whose index matches the event, then replaces the cached entry with the
        // same slot index so later edits read the new values. Each loop stops at its first match.
        for (TradeItemSlotWidget tradeItemSlotWidget : slotsList) {
            if (event.getMarketItemData().getSlotIndex() == tradeItemSlotWidget.getIndex()) {
                tradeItemSlotWidget.setFromMarketItem(event.getMarketItemData());
                break;
            }

        }

        for (int i = 0; i < ownMarketData.getMarketItems().size; i++) {
            if (ownMarketData.getMarketItems().get(i).getSlotIndex() ==
                    event.getMarketItemData().getSlotIndex()) {
                ownMarketData.getMarketItems().set(i, event.getMarketItemData());
                break;
            }
        }


    }

    @EventHandler
    public void onItemAdd(MarketItemAddEvent event) {

        // Matches as onItemUpdate does. The slot widget shows the item, but the cached list only
        // has an entry replaced when one with that slot index already exists, as it does after a
        // local publish.
        for (TradeItemSlotWidget tradeItemSlotWidget : slotsList) {
            if (event.getMarketItemData().getSlotIndex() == tradeItemSlotWidget.getIndex()) {
                tradeItemSlotWidget.setFromMarketItem(event.getMarketItemData());
                break;
            }

        }

        for (int i = 0; i < ownMarketData.getMarketItems().size; i++) {
            if (ownMarketData.getMarketItems().get(i).getSlotIndex() ==
                    event.getMarketItemData().getSlotIndex()) {
                ownMarketData.getMarketItems().set(i, event.getMarketItemData());
                break;
            }
        }

    }

    /**
     * The filter passes only events whose isOwn is true, so data from other markets never reaches
     * this page.
     */
    @EventHandler(filter = OwnMarketFilter.class)
    public void onMarketUpdateEvent(MarketDataUpdateEvent event) {
        // means that we have no market and we are getting info
        if (!hasMarket) {
            hasMarket = true;
            container.clearChildren();

            container.add(tradeLogContainerTable);
            container.add(itemsContainerTable).padLeft(21).grow();
        }

        // The overlay is removed because the rebuild below may re-lay out or empty its slot.
        hideEditItem();

        MarketRequest.MarketData marketData = event.getMarketData();
        ownMarketData = marketData;
        MarketRequest.MarketMeta marketMeta = marketData.getMarketMeta();
        // Slots are rebuilt before the log; both read the same marketData.
        updateSlotData(marketData);
        updateTradeLogData(marketData);

        marketMetaTable.setFromMeta(marketMeta);

    }


    @EventHandler
    public void onMarketFailedPurchase(MarketItemPurchaseFailedEvent event) {
        logger.info("Failed to purchase item: " + event.getResponseStatus());
    }


    /**
     * Empties the log rows and sets both the owed sum and its label back to 0.
     */
    private void clearLog() {
        logContainer.clearChildren();
        sumCoinAmount = 0;
        sumCoinAmountLabel.updateParamObject(0, 0);
    }

    private void updateTradeLogData(MarketRequest.MarketData marketData) {
        // The log is rebuilt from scratch, so the rows and the sum always come from the latest
        // market data alone.
        clearLog();

        for (MarketRequest.MarketItemData marketItem : marketData.getMarketItems()) {

            Array<MarketRequest.PurchasedItemData> purchasedItems = marketItem.getPurchasedItems();
            for (int i = 0; i < purchasedItems.size; i++) {

                MarketRequest.PurchasedItemData purchasedItemData = purchasedItems.get(i);
                // Purchases the seller already claimed stay out of both the log and the sum.
                // Example: unclaimed purchases of 4 at 25 coins and 2 at 10 coins give 4*25 + 2*10
                // = 120.
                if (!purchasedItemData.isClaimedBySeller()) {
                    ShopWidgetsLibrary.TradeLogWidget widget = ShopWidgetsLibrary.TradeLogWidget.MAKE();
                    widget.setFromPurchasedItemDataForSeller(purchasedItemData);
                    logContainer.add(widget).growX();
                    logContainer.row();
                    sumCoinAmount += purchasedItemData.getPurchasedCount() * purchasedItemData.getPricePerItem();
                }
            }

        }

        sumCoinAmountLabel.updateParamObject(sumCoinAmount, 0);

    }

    @EventHandler
    public void onMarketItemRemoved(MarketItemRemovedEvent event) {
        // Hides the overlay first, since it may point at the slot being emptied.
        hideEditItem();

        for (int i = 0; i < ownMarketData.getMarketItems().size; i++) {
            if (ownMarketData.getMarketItems().get(i).getSlotIndex() ==
                    event.getMarketItemData().getSlotIndex()) {
                ownMarketData.getMarketItems().removeIndex(i);
                break;
            }
        }

        // The slot goes back to the empty, droppable state. Its index comes from the event, so it
        // must be below MAX_SLOTS_COUNT.
        slotsList.get(event.getMarketItemData().getSlotIndex()).setUnlocked();

        // Unsold units go back to the permanent warehouse. Example: 10 published and 7 sold leaves
        // 3 remaining, and those 3 are returned; with nothing remaining no warehouse call is made.
        if (event.getMarketItemData().getRemainingCount() > 0) {
            Sandship.API().Player().getWarehouse().putMaterial(event.getMarketItemData().getMaterialId(),
                    event.getMarketItemData().getRemainingCount(), WarehouseType.PERMANENT);
        }
    }


    /**
     * Creates all fifty widgets once, each starting with a padlock. updateSlotData later reuses
     * them by index instead of creating new ones.
     */
    private void initSlots() {
        for (int i = 0; i < MAX_SLOTS_COUNT; i++) {
            TradeItemSlotWidget tradeItemSlotWidget = TradeItemSlotWidget.MAKE(i);
            tradeItemSlotWidget.setDragAndDropGroup(marketScreen.dragAndDropTargetGroup);
            tradeItemSlotWidget.setItemClickListener(tradeItemClickListener);
            tradeItemSlotWidget.setDropListener(publishItemListener);

            tradeItemSlotWidget.setLockedByPrev();

            slotsList.add(tradeItemSlotWidget);
            materialContainer.add(tradeItemSlotWidget);
        }

    }


    /**
     * Re-adds only the first slotCap widgets and sets each one from the activated count. Example:
     * slotCap 10 and activatedSlotCount 3 give slots 0 to 2 unlocked or filled from
     * tempSlotContainer, slot 3 LOCKED with its price, and slots 4 to 9 padlocked; slots 10 and up
     * are not shown.
     */
    private void updateSlotData(MarketRequest.MarketData marketItem) {
        materialContainer.removeAll();

        tempSlotContainer.clear();
        tempSlotContainer.ensureCapacity(marketItem.getMarketItems().size);
        for (MarketRequest.MarketItemData itemData : marketItem.getMarketItems()) {
            tempSlotContainer.put(itemData.getSlotIndex(), itemData);
        }

        int slotCap = marketItem.getSlotCap();
        int activatedSlotCount = marketItem.getActivatedSlotCount();

        for (int i = 0; i < slotCap; i++) {
            boolean shouldUnlock = i < activatedSlotCount;
            boolean nextAfterLast = (i == activatedSlotCount);
            boolean lockedByPrev = (i > activatedSlotCount);

            TradeItemSlotWidget tradeItemSlotWidget = slotsList.get(i);


            materialContainer.add(tradeItemSlotWidget);
            if (shouldUnlock) {
                MarketRequest.MarketItemData offeredItemData = tempSlotContainer.get(i);
                if (offeredItemData == null) {
                    tradeItemSlotWidget.setUnlocked();
                } else {
                    tradeItemSlotWidget.setFromMarketItem(offeredItemData);
                }
            } else if (nextAfterLast) {
                tradeItemSlotWidget.setLocked();
            } else if (lockedByPrev){
                tradeItemSlotWidget.setLockedByPrev();
            }
        }
    }


    /**
     * Registers every slot widget as a drop target, shown or not; only UNLOCKED slots react in
     * onDrop.
     */
    private void registerTargets() {
        for (TradeItemSlotWidget tradeItemSlotWidget : slotsList) {
            Sandship.API().DragAndDrop().registerTarget(tradeItemSlotWidget);
        }
    }

    /**
     * Stacks the title, the scrolling trade log and the claim panel.
     */
    private void createLeftPanel() {

        tradeLogContainerTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Dialogs_and_panels.MARKET_WIDGET_BACKGROUND));
        Table table = createTitleTable();

        tradeLogContainerTable.add(table).pad(0, 40, 18, 40).growX();
        tradeLogContainerTable.row();

        Table logTable = createLogTable();

        tradeLogContainerTable.add(logTable).grow();
        tradeLogContainerTable.row();

        Table claimTable = createClaimTable();
        tradeLogContainerTable.add(claimTable).padTop(21).padBottom(21);

    }


    /**
     * Builds the coin icon and owed sum above a collect button. It also creates sumCoinAmountLabel
     * and coinIcon, which clearLog, updateTradeLogData and flyClaimedCoins use.
     */
    private Table createClaimTable() {
        Table table = new Table();
        Table imageContainer = new Table();

        table.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20,
                Palette.Opacity.OPACITY_80, Palette.MainUIColour.DARK_BROWN));

        table.add(imageContainer).padTop(4).row();


        sumCoinAmountLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, sumCoinAmount);



        coinIcon = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Icons.ICON_UI_CREDIT));
        coinIcon.setScaling(Scaling.fit);

        imageContainer.add(coinIcon).width(46).height(46);
        imageContainer.add(sumCoinAmountLabel);

        collectButton = ButtonsLibrary.TextButton.GREEN_30(I18NKeys.COLLECT);

        collectButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                claim();
            }
        });

        table.add(collectButton).width(344).height(76).padTop(4);

        return table;
    }

    /**
     * Flies the claim panel's coin icon to the stage position of the coin widget in the top bar.
     * localToStageCoordinates turns that widget's local origin into stage coordinates.
     */
    private void flyClaimedCoins() {
        Vector2 crystalsWidgetLocationOnStage = Sandship.API().UIController().UserInterface().getHud().getTopUIBar().getCoinsProgressWidget()
                .localToStageCoordinates(new Vector2()).cpy();


        UIFlyingSystem uiFlyingSystem = Sandship.API().UIController().FlyingHouse();

        uiFlyingSystem.moveImageCircularTo(crystalsWidgetLocationOnStage.x, crystalsWidgetLocationOnStage.y, coinIcon, 100,
                5, Interpolation.swingOut, 0.25f, UIFlyingSystem.FlyLayer.ON_UI, Actions.delay(0f),
                Actions.delay(0f));


    }

    private Table createTitleTable() {
        Table table = new Table();

        table.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_HALF_SQUIRCLE_R_10_BOTTOM,
                Palette.Opacity.OPACITY_20, Palette.MainUIColour.LIGHT_ORANGE));


        InternationalLabel titleLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.LIGHT_ORANGE, I18NKeys.TRADE_LOG);
        titleLabel.toUpperCase();
        titleLabel.setAlignment(Align.center);
        table.add(titleLabel).top();


        return table;
    }

    /**
     * logContainer is top-aligned inside the scroll pane, so a few entries sit at the top rather
     * than in the middle.
     */
    private Table createLogTable() {
        Table table = new Table();
        logContainer = new Table();
        logContainer.top();
        logContainer.pad(17);

        logContainer.defaults().space(24);

        locItemsScrollPane = new ScrollPane(logContainer);

        table.add(locItemsScrollPane).grow();

        return table;
    }

    private void createRightPanel() {
        itemsContainerTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Dialogs_and_panels.MARKET_WIDGET_BACKGROUND_FLIPPED));
        itemsContainerTable.add(marketMetaTable).growX().row();
        itemsContainerTable.add(createMaterialsTable()).pad(25).grow();
    }

    private Table createMaterialsTable() {
        Table table = new Table();


        // The two 178 values equal the preferred size each slot gets in TradeItemSlotWidget.MAKE.
        materialContainer = new DynContainer<>(8, 0, 178, 178);

        // The overrides size the pane to its content. With few slots the pane is only as tall as
        // the slots, and it scrolls only when the content is taller than the space given.
        ScrollPane scrollPane = new ScrollPane(materialContainer) {
            @Override
            public float getHeight() {
                return Math.min(materialContainer.getHeight(), super.getHeight());
            }

            @Override
            public float getPrefHeight() {
                return materialContainer.getHeight();
            }
        };

        scrollPane.setOverscroll(false, false);
        // Horizontal scrolling is off; vertical scrolling stays on.
        scrollPane.setScrollingDisabled(true, false);
        table.add(scrollPane).growX().top();

        return table;
    }

    @Override
    public InternationalString getPageTitle() {
        return new InternationalString(I18NKeys.MY_MARKET);
    }

    @Override
    public void resetToEmpty() {

    }

    /**
     * Pays out the owed sum, capped at the player's coin cap. Example: with 900 coins, a cap of
     * 1000 and 250 owed, 1150 exceeds the cap, so 1000 - 900 = 100 coins are added. claimMarket
     * and clearLog then run whatever amount was added.
     */
    private void claim() {
        if (sumCoinAmount > 0) {
            int coinsToGive = sumCoinAmount;
            if (Sandship.API().Player().getCoins(WarehouseType.PERMANENT) + coinsToGive > Sandship.API().Player().getCoinsCap()) {
                coinsToGive = Sandship.API().Player().getCoinsCap() - Sandship.API().Player().getCoins(WarehouseType.PERMANENT);
            }
            Sandship.API().Player().addCoins(coinsToGive, WarehouseType.PERMANENT);

            flyClaimedCoins();
            Sandship.API().Market().claimMarket();
            clearLog();
        }

    }

    /**
     * Single overlay shared by all slots; it moves to whichever filled slot was clicked.
     */
    private EditableTradeItemWidget editableTradeItemWidget;

    /**
     * Finds the cached item with this slot's index. Group.addActor detaches the overlay from any
     * earlier parent, so clicking another filled slot moves it.
     */
    private void showEditItem(TradeItemSlotWidget widget) {
        for (MarketRequest.MarketItemData marketItemData : ownMarketData.getMarketItems()) {
            if (widget.getIndex() == marketItemData.getSlotIndex()) {
                editableTradeItemWidget.setEditingWidget(widget, marketItemData);
                materialContainer.addActor(editableTradeItemWidget);
            }
        }
    }

    /**
     * Removing an overlay that has no parent has no effect, so the handlers call this
     * unconditionally.
     */
    private void hideEditItem() {
        editableTradeItemWidget.remove();
    }

    /**
     * An inner, non-static class because its edit button reads the outer ownMarketData when
     * clicked.
     */
    private class MarketMetaTable extends Table {
        private final ShopWidgetsLibrary.MarketIconWidget marketIconWidget;
        private final InternationalLabel nameLabel;
        private final InternationalLabel rankLabel;
        private final InternationalLabel rankValueLabel;

        public MarketMetaTable() {
            top();
            marketIconWidget = ShopWidgetsLibrary.MarketIconWidget.MAKE();
            add(marketIconWidget).left().pad(18);

            Table table = new Table();


            table.left().top();
            nameLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.WHITE,
                    I18NKeys.TEXT_VALUE, "No Market");
            nameLabel.setEllipsis(true);

            // Width 0 with growX keeps a long market name from widening the row. The label fills
            // the space that is left, and ellipsis trims the rest.
            table.add(nameLabel).width(0).growX().row();

            Table rankTable = new Table();
            rankTable.left();

            rankLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE,
                    I18NKeys.MARKET_RANK, 0);
            rankValueLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE,
                    I18NKeys.TEXT_VALUE, 0);

            rankTable.add(rankLabel);
            rankTable.add(rankValueLabel).padLeft(13);
            table.add(rankTable).growX().row();

            add(table).padTop(18).grow();

            Actor editButton = ButtonsLibrary.TextButton.BLUE_GRADIENT(I18NKeys.EDIT, BaseLabel.FontStyle.NEW_SIZE_24_BOLD);
            editButton.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {

                    // Uses the cached market meta, which exists only while a market is shown.
                    Sandship.API().UIController().Dialogs().showEditMarketDialog(ownMarketData.getMarketMeta());


                }
            });
            add(editButton).width(91).height(50).pad(17).right().top();

        }

        /**
         * Called on market deletion to show rank 0 and the no-market name.
         */
        public void resetContent() {
            setRank(0);
            setMarketName("No market");
        }

        private void setRank(int rank){
            rankValueLabel.updateParamObject(rank, 0);
        }

        private void setMarketName(String marketName) {
            nameLabel.updateParamObject(marketName, 0);
        }

        public void setFromMeta(MarketRequest.MarketMeta marketMeta) {
            setRank(marketMeta.getMarketRank());
            setMarketName(marketMeta.getMarketName());
        }
    }


    /**
     * One sale slot. Its SlotState decides its look, what a click does and whether it accepts
     * drops.
     */
    private static class TradeItemSlotWidget extends TableWithPrefSize<TradeItemSlotWidget> implements
            DragAndDropTarget {

        /**
         * UNLOCKED slots are empty and accept drops, LOCKED_BY_PREV slots show a padlock, LOCKED
         * is the next buyable slot and FILLED shows an offered item.
         */
        private enum SlotState {
            UNLOCKED,
            LOCKED_BY_PREV,
            LOCKED,
            FILLED,
            INVALID
        }

        private int index;
        private SlotState slotState;
        private TradeSlotListener clickListener;
        /**
         * One item view per slot, reused by setFromItem each time the slot is filled.
         */
        TradeItemWidget tradeItemWidget = TradeItemWidget.MAKE();

        private Table containerTable;
        protected Image lockIcon;
        protected InternationalLabel unlockLabel;
        protected InternationalLabel dropLabel;

        private DragAndDropTargetGroup dragAndDropTargetGroup;
        private PublishItemListener publishItemListener;

        public int getIndex() {
            return index;
        }
        public SlotState getSlotState() {
            return slotState;
        }

        public TradeItemSlotWidget(int slotIndex) {
            this.index = slotIndex;

            containerTable = new Table();
            add(containerTable).pad(7).grow();
            containerTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20,
                    Palette.Opacity.OPACITY_70, Palette.MainUIColour.DARK_ORANGE));

            lockIcon = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Icons.ICON_UI_LOCK));

            Image gemIcon = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Icons.ICON_UI_GEM));

            unlockLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD,
                    Palette.MainUIColour.WHITE, I18NKeys.UNLOCK_SLOT);
            unlockLabel.toUpperCase();
            unlockLabel.setWrap(true);
            unlockLabel.setAlignment(Align.center);
            dropLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24_BOLD,
                    Palette.MainUIColour.WHITE, I18NKeys.DROP_TRADE_ITEMS_TO_SELL);
            dropLabel.toUpperCase();
            dropLabel.setWrap(true);
            dropLabel.setAlignment(Align.center);

            priceTable = new Table();

            priceLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD,
                    Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, 150);

            priceTable.add(gemIcon).pad(0, 9, 0, 9);
            priceTable.add(priceLabel);


            // Clicks go to the listener set by setItemClickListener, which initSlots sets before
            // any slot is shown.
            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    clickListener.slotClicked(TradeItemSlotWidget.this);
                }
            });



        }
        public void setItemClickListener(TradeSlotListener clickListener) {
            this.clickListener = clickListener;
        }

        public void setDropListener(PublishItemListener publishItemListener) {
            this.publishItemListener = publishItemListener;
        }

        /**
         * Replaces the slot content with the item view and marks the slot FILLED; the background
         * from the previous state stays as it was.
         */
        private void setFromItem(ComponentID materialId, int count, int price) {
            containerTable.clearChildren();
            tradeItemWidget.setAmount(count);
            tradeItemWidget.setPrice(price);
            tradeItemWidget.setImage(materialId);
            tradeItemWidget.setComponentID(materialId);
            containerTable.add(tradeItemWidget);
            slotState = SlotState.FILLED;

        }


        /**
         * Shows the price table and unlock label over a missing-region background, with a fixed
         * number in the price label instead of the unlock price.
         */
        private void setInvalid() {
            slotState = SlotState.INVALID;
            containerTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Missing.MISSING,
                    Palette.Opacity.OPACITY_20, Palette.MainUIColour.WHITE));
            containerTable.clearChildren();
            priceLabel.updateParamObject(69, 0);
            containerTable.add(priceTable).row();
            containerTable.add(unlockLabel).growX();
        }

        /**
         * Buyable state: the price table with the crystal cost from getUnlockPrice, above the
         * unlock label.
         */
        private void setLocked() {
            slotState = SlotState.LOCKED;
            containerTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20,
                    Palette.Opacity.OPACITY_20, Palette.MainUIColour.WHITE));
            containerTable.clearChildren();
            priceLabel.updateParamObject(getUnlockPrice(), 0);
            containerTable.add(priceTable).row();
            containerTable.add(unlockLabel).growX();
        }

        /**
         * Shows a padlock only; no price appears until the slots before this one are bought.
         */
        private void setLockedByPrev() {
            slotState = SlotState.LOCKED_BY_PREV;
            containerTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20,
                    Palette.Opacity.OPACITY_20, Palette.MainUIColour.WHITE));
            containerTable.clearChildren();
            containerTable.add(lockIcon);
        }


        /**
         * Empty, droppable state with a prompt to drop items to sell.
         */
        private void setUnlocked() {
            slotState = SlotState.UNLOCKED;
            containerTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20,
                    Palette.Opacity.OPACITY_50, Palette.MainUIColour.LIGHT_BROWN));
            containerTable.clearChildren();
            containerTable.add(dropLabel).pad(17).grow();

        }

        private Table priceTable;
        protected InternationalLabel priceLabel;

        /**
         * Shows the remaining count, not the published count, so sales shrink the number shown.
         */
        public void setFromMarketItem(MarketRequest.MarketItemData marketItem) {
            setFromItem(marketItem.getMaterialId(), marketItem.getRemainingCount(), marketItem.getPriceInCoins());
        }


        /**
         * The cost depends only on the slot index, which is passed to MarketSlotUnlockCalculator.
         */
        private int getUnlockPrice() {
            return MarketSlotUnlockCalculator.getCrystalsToUnlock(index);
        }

        @Override
        public int getAmountDragDropTargetRequires() {
            return -1;
        }

        @Override
        public <T> void onSourceStartDrag() {

        }

        @Override
        public <T> void onSourceStopDrag() {

        }

        @Override
        public <T> void overTargetEnter(DragAndDropSource<T> source, DragSourceData dragSourceData) {

        }

        @Override
        public <T> void overTargetExit() {

        }

        /**
         * Reports the stage position of the slot's bottom-left corner. localToStageCoordinates
         * converts tempCoords in place, so the same vector is reused on every call.
         */
        @Override
        public void getPosition(Position position) {
            tempCoords.setZero();
            Vector2 stageCoords = localToStageCoordinates(tempCoords);
            tempCoords = stageCoords;
            position.set(stageCoords.x, stageCoords.y);
        }

        private Vector2 tempCoords = new Vector2();

        @Override
        public void getSize(Size size) {
            size.set(getPrefWidth(), getPrefHeight());
        }


        /**
         * Only empty unlocked slots take a drop. The dragged source's data is cast to ComponentID
         * and passed with this slot's index to the publish dialog, whose confirmation calls the
         * publish listener.
         */
        @Override
        public void onDrop(DragAndDropSource source, DragSourceData dragSourceData) {
            if (getSlotState() == SlotState.UNLOCKED) {
                Sandship.API().UIController().Dialogs().showPublishMarketItemDialog(publishItemListener, index,
                        (ComponentID) source.getData());
            }
        }

        public void setDragAndDropGroup(DragAndDropTargetGroup targetGroup) {
            this.dragAndDropTargetGroup = targetGroup;
        }

        @Override
        public DragAndDropTargetGroup getGroupingTarget() {
            return dragAndDropTargetGroup;
        }

        public static TradeItemSlotWidget MAKE(int index) {
            return new TradeItemSlotWidget(index).setPrefSize(178, 178);
        }

    }

    /**
     * The item view is sized 164 so it fits inside the 178 slot after the slot's padding of 7 on
     * each side: 178 - 2*7 = 164.
     */
    private static class TradeItemWidget extends ShopWidgetsLibrary.ShopMainItemWidget {

        public static TradeItemWidget MAKE() {
            TradeItemWidget tradeItemWidget = new TradeItemWidget();
            tradeItemWidget.setPrefSize(164, 164);
            return tradeItemWidget;
        }

    }
    /**
     * Overlay shown over a filled slot, with a copy of the item view and an edit button; it
     * rereads the item data it was given every frame.
     */
    private static class EditableTradeItemWidget extends TableWithPrefSize<EditableTradeItemWidget> {
        private MarketRequest.MarketItemData marketItemData;
        private TradeItemSlotWidget ownerTradeItemWidget;
        private final ButtonsLibrary.TextButton editButton;

        private final TradeItemWidget tradeItemWidget;
        private Table container = new Table();

        public EditableTradeItemWidget() {
            container.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common
                    .Shapes.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_100, Palette.MainUIColour.DARK_BLUE));

            editButton = ButtonsLibrary.TextButton.BLUE_GRADIENT(I18NKeys.EDIT,
                    BaseLabel.FontStyle.NEW_SIZE_24_BOLD);

            editButton.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {

                    // The market is told that an edit starts before the dialog opens; closing that
                    // dialog hides this overlay through onEditDismiss.
                    Sandship.API().Market().startEditItem(marketItemData);
                    Sandship.API().UIController().Dialogs().showEditMarketItemDialog(marketItemData);


                }
            });

            add(container).grow();
            tradeItemWidget = TradeItemWidget.MAKE();

            tradeItemWidget.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20,
                    Palette.Opacity.OPACITY_70, Palette.MainUIColour.DARK_ORANGE));

            container.add(tradeItemWidget).pad(7).row();
            container.add(editButton).pad(0, 19, 7, 19).growX();
        }

        /**
         * Must be called before the overlay is added to a container, since act reads both fields
         * every frame.
         */
        public void setEditingWidget(TradeItemSlotWidget widget, MarketRequest.MarketItemData marketItemData) {
            this.ownerTradeItemWidget = widget;
            this.marketItemData = marketItemData;

            this.tradeItemWidget.setAmount(marketItemData.getRemainingCount());
            this.tradeItemWidget.setPrice(marketItemData.getPriceInCoins());
            this.tradeItemWidget.setImage(marketItemData.getMaterialId());

        }

        @Override
        public void act(float delta) {
            super.act(delta);
            // Follows the owner slot each frame at a fixed offset. Example: if the preferred size
            // is the 178 by 236 set in MAKE, the overlay sits 89 to the right of the slot's x and
            // 118 - 60 = 58 above its y.
            setPosition(ownerTradeItemWidget.getX() + getPrefWidth() / 2f,
                    ownerTradeItemWidget.getY() + getPrefHeight() / 2f - 60f);

            // Amount and price are copied only when they differ from the held item data, so the
            // view tracks changes without resetting every frame.
            if (tradeItemWidget.getAmount() != marketItemData.getRemainingCount()) {
                tradeItemWidget.setAmount(marketItemData.getRemainingCount());
            }

            if (tradeItemWidget.getPrice() != marketItemData.getPriceInCoins()) {
                tradeItemWidget.setPrice(marketItemData.getPriceInCoins());
            }
        }

        public static EditableTradeItemWidget MAKE() {

            return new EditableTradeItemWidget().setPrefSize(178, 236);
        }
    }


    /**
     * Trade log row with a name line and a material line above a coin icon, a price and a date.
     */
    private static class LogItemWidget extends Table {
        protected InternationalLabel userNameLabel;
        protected InternationalLabel materialLabel;
        protected InternationalLabel priceLabel;
        protected InternationalLabel dateLabel;


        public LogItemWidget() {
            setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20,
                    Palette.Opacity.OPACITY_30, Palette.MainUIColour.LIGHT_BROWN));

            userNameLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24_BOLD,
                    Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "TRADER - x 2017");
            materialLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24_BOLD,
                    Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "55 COOPER");

            add(userNameLabel).padLeft(12).padTop(5).left().grow().row();
            add(materialLabel).padLeft(12).padTop(5).left().growX().row();

            Table table = new Table();
            Image imageCoin = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Icons.ICON_UI_CREDIT));
            imageCoin.setScaling(Scaling.fit);

            priceLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD,
                    Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, 150);
            priceLabel.updateParamObject(150, 0);

            dateLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24,
                    Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "THU. 26.03.20");

            table.add(imageCoin).width(46).height(46);
            table.add(priceLabel).left().growX();
            table.add(dateLabel);

            add(table).growX().pad(10);


        }

        public static LogItemWidget MAKE() {
            return new LogItemWidget();
        }
    }

    /**
     * Passes only events flagged as own; it is the filter class named on onMarketUpdateEvent.
     */
    public static class OwnMarketFilter implements EventFilter<MarketDataUpdateEvent> {

        @Override
        public boolean shouldExecute(MarketDataUpdateEvent event) {
            return event.isOwn();
        }
    }
}
