/*
 * A shop dialog that lays five shop pages into a pager under a tab menu and keeps them in sync
 * with server and player events. The constructor creates and registers the pages and stores each
 * pager index in a static field. It then selects special offers. Product events reset the pager
 * and ask every page for products again. Purchase events apply payloads, show dialogs, re-enable
 * page items and fly credit or gem icons toward the HUD bars. Per-SKU seen flags are kept in
 * persistent notifiers: queued notifications are cleared when their page is opened, and stored
 * notifiers are pruned once every requested category has reported its products.
 */
package com.dralevia.sandship.game.ui.refactored.shop;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.screens.GameScreen;
import com.dralevia.sandship.game.ui.UIFlyingSystem;
import com.dralevia.sandship.game.ui.components.dialogs.LeftPanelScreenDialog;
import com.dralevia.sandship.game.ui.notifications.BasicNotifier;
import com.dralevia.sandship.game.ui.notifications.Notifier;
import com.dralevia.sandship.game.ui.notifications.NotificationAttachmentImplementations;
import com.dralevia.sandship.game.ui.notifications.SerializableNotifiers;
import com.dralevia.sandship.game.ui.product.IProductWidget;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.MenusLibrary;
import com.dralevia.sandship.game.ui.refactored.pages.FullScreenDialogPager;
import com.dralevia.sandship.game.ui.refactored.pages.shop.AbstractShopPage;
import com.dralevia.sandship.game.ui.refactored.pages.shop.ShopPageBuildings;
import com.dralevia.sandship.game.ui.refactored.pages.shop.ShopPageChests;
import com.dralevia.sandship.game.ui.refactored.pages.shop.ShopPageConsumables;
import com.dralevia.sandship.game.ui.refactored.pages.shop.ShopPageCurrencyPacks;
import com.dralevia.sandship.game.ui.refactored.pages.shop.ShopPageDailyClearance;
import com.dralevia.sandship.game.ui.refactored.pages.shop.ShopPageSpecialOffers;
import com.dralevia.sandship.game.ui.refactored.pages.shop.ShopPageSubscription;
import com.dralevia.sandship.game.ui.refactored.util.Navigation;
import com.dralevia.sandship.game.ui.systems.DialogSystem;
import com.dralevia.sandship.runtime.billing.refactor.GameCurrencyProductDescriptionData;
import com.dralevia.sandship.runtime.billing.refactor.ProductDescriptionData;
import com.dralevia.sandship.runtime.billing.refactor.RealCurrencyProductDescriptionData;
import com.dralevia.sandship.runtime.billing.refactor.ShopCategory;
import com.dralevia.sandship.runtime.config.AbstractRemoteConfig;
import com.dralevia.sandship.runtime.enums.PayloadSource;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.EventPriority;
import com.dralevia.sandship.runtime.events.billing.GameProductPurchaseFailedEvent;
import com.dralevia.sandship.runtime.events.billing.GameProductPurchaseRequestResponseEvent;
import com.dralevia.sandship.runtime.events.billing.RealProductPurchaseFailedEvent;
import com.dralevia.sandship.runtime.events.billing.RealProductPurchasePendingEvent;
import com.dralevia.sandship.runtime.events.billing.RealProductPurchaseRejectedEvent;
import com.dralevia.sandship.runtime.events.billing.RealProductPurchaseRequestResponseEvent;
import com.dralevia.sandship.runtime.events.billing.RealProductPurchasesListEmptyEvent;
import com.dralevia.sandship.runtime.events.billing.RealProductUserCancelledEvent;
import com.dralevia.sandship.runtime.events.player.DailyProductsSyncEvent;
import com.dralevia.sandship.runtime.events.player.ExperienceChangeEvent;
import com.dralevia.sandship.runtime.events.player.OffersForSpenderTypeSyncEvent;
import com.dralevia.sandship.runtime.events.player.PlayerDataSyncEvent;
import com.dralevia.sandship.runtime.events.player.ResearchCloseEvent;
import com.dralevia.sandship.runtime.events.player.ShopProductsUpdateEvent;
import com.dralevia.sandship.runtime.events.player.SpendCreditsEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.net.http.packets.billing.GameCurrencyPurchaseRequestResponsePacket;
import com.dralevia.sandship.runtime.net.http.packets.billing.RealCurrencyPurchaseResponsePacket;
import com.dralevia.sandship.runtime.net.http.packets.payloads.PayloadDataObjects;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.ui.UIContext;

public class ShopScreen extends LeftPanelScreenDialog implements EventListener {

    private static final Logger logger = LoggerFactory.getLogger(ShopScreen.class);

    /**
     * Stage positions of the HUD credit and gem icons, computed on the first fly animation that
     * needs them and then reused without being recomputed.
     */
    private Vector2 creditBarPosition;
    private Vector2 gemBarPosition;

    /**
     * Set in the constructor from the pager index returned by addPage; being static, every new
     * ShopScreen overwrites it, and it reads 0 before any instance exists.
     */
    public static int SPECIAL_OFFERS;

    private ShopPageDailyClearance shopPageDailyClearance;
    private ShopPageSubscription shopPageSubscription;

    /**
     * CURRENCY_PACKS through CHESTS are filled from pager.addPage in the constructor, in the same
     * order as the pages are registered, and are compared against pager.getSelectedIndex and tab
     * indices.
     */
    public static int CURRENCY_PACKS;
    public static int BUILDINGS;
    public static int CONSUMABLES;
    public static int CHESTS;
    public static int SUBSCRIPTION;
    public static int DAILY_CLEARANCE;

    /**
     * The field initializer runs before the constructor assigns SPECIAL_OFFERS, so this takes the
     * old static value; the constructor's final selectPage call overwrites it.
     */
    private int lastPage = SPECIAL_OFFERS;

    /**
     * Pages in registration order; onPlayerDataSync relies on this order to attach its extra
     * response handler to the last entry only.
     */
    private final Array<AbstractShopPage> shopPages = new Array<>();

    /**
     * Scratch vector passed to localToStageCoordinates in onInGameResponse; libGDX writes the
     * result into this same vector and returns it, and that path caches the returned vector in
     * creditBarPosition.
     */
    private Vector2 temp = new Vector2();

    public FullScreenDialogPager getPager() {
        return pager;
    }

    public MenusLibrary.TabbedMenuWidget getTabbedMenuWidget() {
        return tabbedMenuWidget;
    }

    private final String SHOP_NOTIFIER_NAME = "SHOP_NOTIFIER_NAME";
    /**
     * Union of SKUs reported by pages through updateCurrentProducts, without duplicates; an SKU
     * stays here until a later call lists it in itemsToBeHidden.
     */
    private final Array<String> activeProductsSku = new Array<>();
    /**
     * Categories whose product report is still outstanding; removeValue drops only the first equal
     * entry, so a category added twice needs two reports before the list empties and pruning runs.
     */
    private final Array<ShopCategory> categories = new Array<>();
    /**
     * At most one wrapper per SKU, because addShopNotification returns early on a duplicate;
     * popShopNotification takes from the end, so the newest is returned first.
     */
    private Array<ShopNotificationWrapper> activeShopNotifications = new Array<>();
    /**
     * Scratch lists, cleared at the start of each use so that one list is reused across calls.
     */
    private Array<ShopCategory> categoriesToBeRemoved = new Array<>();
    private Array<String> toBeRemoved = new Array<>();

    /**
     * Persistent per-SKU notifiers holding the seen flag; changes reach storage only when save()
     * is called, which is why most methods here end with save().
     */
    private SerializableNotifiers<String> serializableNotifiers;

    /**
     * Inner (non-static) class pairing a notification with the SKU and category used to match it
     * to a page.
     */
    public class ShopNotificationWrapper {
        public BasicNotifier notifier;
        public String productSku;
        public ShopCategory shopCategory;
    }

    private InternationalString purchaseSucessTitle;
    private InternationalLabel trophiesPurchaseLabel;

    private InternationalString purchasePendingTitle;
    private InternationalLabel purchasePendingLabel;

    private ShopPageSpecialOffers shopPageSpecialOffers;
    private ShopPageCurrencyPacks shopPageCurrencyPacks;
    private ShopPageBuildings shopPageBuildings;
    private ShopPageConsumables shopPageConsumables;
    private ShopPageChests shopPageChests;

    private final Image flyingCreditIcon;
    private final Image flyingGemIcon;

    private final InternationalLabel errorDialogTextLabel;
    private final InternationalString errorTitle;
    private final FullScreenDialogPager pager;
    private final MenusLibrary.TabbedMenuWidget tabbedMenuWidget;

    public ShopPageSpecialOffers getShopPageSpecialOffers() {
        return shopPageSpecialOffers;
    }

    public ShopPageCurrencyPacks getShopPageCurrencyPacks() {
        return shopPageCurrencyPacks;
    }

    public ShopPageBuildings getShopPageBuildings() {
        return shopPageBuildings;
    }

    public ShopPageConsumables getShopPageConsumables() {
        return shopPageConsumables;
    }

    public ShopPageChests getShopPageChests() {
        return shopPageChests;
    }

    /**
     * Order matters: pages must exist before pager.addPage, the static indices must be set before
     * the tab listener and selectPage use them, and the pager must be built before the tab widget
     * is created from it.
     */
    public ShopScreen() {
        Sandship.API().Events().registerEventListener(this);

        serializableNotifiers = new SerializableNotifiers<>(NotificationAttachmentImplementations.GLOBAL_SHOP_NOTIFICATION_SYSTEM, SHOP_NOTIFIER_NAME);
        purchaseSucessTitle = new InternationalString(I18NKeys.PURCHASE_SUCCESSFUL);
        trophiesPurchaseLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.SHOP_TROPHY_PURCHASED_TEXT, "");
        purchasePendingTitle = new InternationalString(I18NKeys.PURCHASE_PENDING);
        purchasePendingLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.SHOP_PURCHASE_PENDING_TEXT);

        // registerShopPage both stores each page in a field and appends it to shopPages, so this
        // order is also the iteration order of every page loop.
        shopPageSpecialOffers = registerShopPage(new ShopPageSpecialOffers(this));
        shopPageCurrencyPacks = registerShopPage(new ShopPageCurrencyPacks(this));
        shopPageBuildings = registerShopPage(new ShopPageBuildings(this));
        shopPageConsumables = registerShopPage(new ShopPageConsumables(this));
        shopPageChests = registerShopPage(new ShopPageChests(this));

        flyingCreditIcon = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_CREDIT));
        flyingGemIcon = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_GEM));

        errorDialogTextLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.UNABLE_TO_COMPLETE_PURCHASE);
        errorTitle = new InternationalString(I18NKeys.ERROR);


        content.top();
        content.padTop(8);

        Table menus = new Table();
        menus.defaults().space(38);

        pager = new FullScreenDialogPager();
        SPECIAL_OFFERS = pager.addPage(shopPageSpecialOffers);
        CURRENCY_PACKS = pager.addPage(shopPageCurrencyPacks);
        BUILDINGS = pager.addPage(shopPageBuildings);
        CONSUMABLES = pager.addPage(shopPageConsumables);
        CHESTS = pager.addPage(shopPageChests);

        tabbedMenuWidget = MenusLibrary.TabbedMenuWidget.TEXT_WITH_NO_ARROW(pager);
        tabbedMenuWidget.setOnSelectListener(new Navigation.SelectListener() {
            @Override
            public void onSelect(int index) {
                // Keyboard focus is dropped before the page switch so that a focused field on the
                // old page does not keep input.
                ShopScreen.this.getStage().setKeyboardFocus(null);
                selectPage(index);
            }
        });

        // On iOS the restore button is stacked over the tab menu; Stack overlays its children, and
        // the button's table pushes it to the right edge.
        if(Gdx.app.getType() == Application.ApplicationType.iOS) {
            Stack menuWithRestore = new Stack();
            menuWithRestore.add(tabbedMenuWidget);
            menuWithRestore.add(makeRestoreButton());
            menus.add(menuWithRestore).growX();
        } else {
            menus.add(tabbedMenuWidget).growX();
        }


        content.add(menus).growX();
        content.row();
        content.add(pager).grow();

        // Besides showing the first page, this sets lastPage and clears any queued special-offer
        // notifications.
        selectPage(SPECIAL_OFFERS);
    }
    @Override
    public void beginShow(DialogSystem dialogSystem, WidgetGroup actor) {
        super.beginShow(dialogSystem, actor);

        if(!shopPageSpecialOffers.hasItems()) {
            tabbedMenuWidget.hideTab(SPECIAL_OFFERS);
        } else {
            tabbedMenuWidget.showTab(SPECIAL_OFFERS);
        }
    }

    /**
     * Builds a right-aligned button that opens a confirm dialog; the Runnable handed to that
     * dialog is what calls billing restorePurchases.
     */
    private Table makeRestoreButton() {
        Table table = new Table();

        I18NKeys restoreButtonKey = I18NKeys.RESTORE_PURCHASES;

        Actor restoreButton = ButtonsLibrary.TextButton.DARK_BLUE_R_10(restoreButtonKey, BaseLabel.FontStyle.NEW_SIZE_34_BOLD);

        table.add(restoreButton).expandX().right().padRight(10).height(65);

        InternationalString titleString = new InternationalString(restoreButtonKey);
        InternationalString textString = new InternationalString(I18NKeys.SHOP_RESTORE_CONFIRM_TEXT);

        restoreButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Sandship.API().UIController().Dialogs().showConfirmDialog(titleString, textString, new Runnable() {
                    @Override
                    public void run() {
                        Sandship.API().Platform().Billing().restorePurchases();
                    }
                });
                super.clicked(event, x, y);
            }
        });

        return table;
    }

    /**
     * Generic so that the caller gets back the concrete page type and can assign it to a typed
     * field in the same expression.
     */
    private <T extends AbstractShopPage> T registerShopPage(T shopPage) {
        shopPages.add(shopPage);
        return shopPage;
    }

    /**
     * Left empty; the layout is assembled in the constructor instead.
     */
    @Override
    protected void build() {
    }

    @Override
    public InternationalLabel getTitleLabel() {
        // A new label is built on every call.
        return new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30,BaseLabel.FontColor.WHITE, I18NKeys.SHOPTITLE);
    }

    @Override
    public Image getTitleImage() {
        return new Image(Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Icons.ICON_UI_SHOP));
    }

    @Override
    public UIContext[] getCompatibleContexts() {
        return UIContext.GAME_CONTEXT;
    }

    public int getSelectedPageIndex() {
        return pager.getSelectedIndex();
    }

    /**
     * Falls back to currency packs only when the remembered page is special offers and that page
     * is empty; for example, lastPage == CHESTS reopens chests even if special offers now has
     * items.
     */
    public void selectPageDefault() {
        if(lastPage == SPECIAL_OFFERS && !shopPageSpecialOffers.hasItems()) {
            selectPage(CURRENCY_PACKS);
        } else {
            selectPage(lastPage);
        }
    }

    /**
     * Returns false for an SKU with no stored notifier, so an unknown product counts as unseen.
     */
    public boolean isProductSeen(String productSKU) {
        boolean result = false;
        if (serializableNotifiers.containsId(productSKU)) {
            result = serializableNotifiers.getNotifiers().get(productSKU).isSeen();
        }
        return result;
    }

    public void addRequestedCategory(ShopCategory shopCategory) {
        categories.add(shopCategory);
    }

    /**
     * Queues a notification for an SKU not already queued. The stored notifier is created only
     * when absent, so a seen flag saved earlier survives a re-add.
     */
    public void addShopNotification(ShopCategory shopCategory, IProductWidget productWidget, String productSKU) {
        for (ShopNotificationWrapper shopNotificationWrapper : activeShopNotifications) {
            if (shopNotificationWrapper.productSku.equals(productSKU)) {
                return;
            }
        }

        //only create notification when player level >= 2
        if(Sandship.API().Player().getLevel() >= 2) {
            ShopNotificationWrapper shopNotificationWrapper = new ShopNotificationWrapper();
            shopNotificationWrapper.notifier = new NotificationAttachmentImplementations.ShopProductDependency();
            shopNotificationWrapper.shopCategory = shopCategory;
            shopNotificationWrapper.productSku = productSKU;

            if (!serializableNotifiers.containsId(productSKU)) {
                serializableNotifiers.addShopNotifier(productSKU);
            }

            activeShopNotifications.add(shopNotificationWrapper);
        }
    }

    /**
     * Marks the popped SKU as seen and saves at once; returns null when the queue is empty.
     */
    public ShopNotificationWrapper popShopNotification() {
        if (!activeShopNotifications.isEmpty()) {
            ShopNotificationWrapper wrapper = activeShopNotifications.pop();
            serializableNotifiers.markAsSeen(wrapper.productSku);
            serializableNotifiers.save();
            return wrapper;
        }

        return null;
    }

    /**
     * Tab state is refreshed from the pager after the switch, and notifications for the new page
     * are cleared and saved.
     */
    public void selectPage(int index) {
        pager.selectPage(index);
        tabbedMenuWidget.update(pager);
        this.lastPage = index;
        clearNotificationsForPage(index);
    }

    /**
     * Maps a page index to the shop categories shown on it, using the same mapping as
     * navigateToProduct, with trophy packs living on the buildings page. An index matching none of
     * these clears nothing but still saves.
     */
    private void clearNotificationsForPage(int index) {
        categoriesToBeRemoved.clear();
        if (index == BUILDINGS) {
            categoriesToBeRemoved.add(ShopCategory.BUILDINGS, ShopCategory.TROPHY_PACKS);
        } else if (index == CURRENCY_PACKS) {
            categoriesToBeRemoved.add(ShopCategory.GEM_PACKS, ShopCategory.CREDIT_PACKS);
        } else if (index == CONSUMABLES) {
            categoriesToBeRemoved.add(ShopCategory.CONSUMABLE_PACKS);
        } else if (index == CHESTS) {
            categoriesToBeRemoved.add(ShopCategory.CHEST_PACKS);
        } else if (index == SPECIAL_OFFERS) {
            categoriesToBeRemoved.add(ShopCategory.SPECIAL_OFFERS);
        }

        // Walks backwards because clearNotification removes from this array; removing index 2 of 3
        // leaves indices 0 and 1 in place, whereas a forward walk would skip the element shifted
        // into the removed slot.
        for (int i = activeShopNotifications.size - 1; i >= 0; i--) {
            if (categoriesToBeRemoved.contains(activeShopNotifications.get(i).shopCategory, true)) {
                clearNotification(activeShopNotifications.get(i));
            }
        }
        serializableNotifiers.save();
    }

    private void clearNotification(ShopNotificationWrapper shopNotificationWrapper) {
        serializableNotifiers.markAsSeen(shopNotificationWrapper.productSku);
        activeShopNotifications.removeValue(shopNotificationWrapper, true);
    }

    /**
     * One call per category report. It drops the category from the outstanding list, merges its
     * SKUs into activeProductsSku and removes hidden ones. For example, with GEM_PACKS and
     * CREDIT_PACKS outstanding, the first report leaves one category, and the second empties the
     * list and triggers updateNotifications.
     */
    public void updateCurrentProducts(final Array<String> itemsToBeHidden, final ObjectMap<String, ProductDescriptionData> currentProductsSku, final ShopCategory shopCategory) {
        categories.removeValue(shopCategory, false);

        for (String sku : currentProductsSku.keys().toArray()) {
            if (!activeProductsSku.contains(sku, false)) {
                activeProductsSku.add(sku);
            }
        }
        // Equality-based removal, so a hidden SKU is removed even if it was added in this same
        // call.
        activeProductsSku.removeAll(itemsToBeHidden, false);

        if (categories.isEmpty()) {
            updateNotifications();
        }
    }

    /**
     * Deletes stored notifiers whose SKU is no longer active. Keys are first collected into
     * toBeRemoved and removed in a second pass, so the notifier map is not modified while it is
     * being iterated.
     */
    private void updateNotifications() {
        toBeRemoved.clear();
        for (ObjectMap.Entry<String, Notifier> result:serializableNotifiers.getNotifiers()) {
            if (!activeProductsSku.contains(result.key, false)) {
                toBeRemoved.add(result.key);
            }
        }

        for (String sku:toBeRemoved) {
            serializableNotifiers.removeNotifier(sku);
        }

        serializableNotifiers.save();
    }

    /**
     * Same countdown as updateCurrentProducts for a category that finishes without contributing
     * any SKUs.
     */
    public void removeRequestedCategory(ShopCategory shopCategory) {
        categories.removeValue(shopCategory, false);
        if (categories.isEmpty()) {
            updateNotifications();
        }
    }

    @EventHandler(filter = GameScreen.FirstPlayerDataSyncEvent.class)
    public void onPlayerDataSync(PlayerDataSyncEvent event) {
        pager.resetAllToEmpty();
        pager.build();

        Array<String> prediction = Sandship.API().Platform().RemoteConfig().getPredictionKeys("prediction");

        OffersForSpenderTypeSyncEvent offerEvent = Sandship.API().Events().obtainFreeEvent(OffersForSpenderTypeSyncEvent.class);
        offerEvent.set(prediction);
        Sandship.API().Events().fireEvent(offerEvent);

        DailyProductsSyncEvent dailyProductsSyncEvent = Sandship.API().Events().obtainFreeEvent(DailyProductsSyncEvent.class);
        // getLong results are narrowed to int, so values outside the int range wrap.
        int base_daily_products_identifier = (int) Sandship.API().Platform().RemoteConfig().getLong(AbstractRemoteConfig.Keys.DAILY_PRODUCTS_IDENTIFIER.getString());
        int rewarded_products_identifier = (int) Sandship.API().Platform().RemoteConfig().getLong(AbstractRemoteConfig.Keys.DAILY_AD_REWARDED_PRODUCTS_IDENTIFIER.getString());

        dailyProductsSyncEvent.set(base_daily_products_identifier, rewarded_products_identifier);
        Sandship.API().Events().fireEvent(dailyProductsSyncEvent);

        for (int i = 0; i < shopPages.size; i++) {
            AbstractShopPage shopPage = shopPages.get(i);

            AbstractShopPage.RequestProductResponseHandler responseHandler = null;

            // Only the last registered page (chests) gets a handler, so the unconsumed-purchase
            // query is started when that page's product response arrives, not once per page.
            if(i == shopPages.size - 1) {
                responseHandler = new AbstractShopPage.RequestProductResponseHandler() {
                    @Override
                    public void onResponse() {
                        Sandship.API().Platform().Billing().queryUnconsumedPurchases();
                    }
                };
            }
            shopPage.requestProducts(shopPage.getCategories(), responseHandler);
        }
    }

    @EventHandler
    public void onProductsUpdate(ShopProductsUpdateEvent event) {
        pager.resetAllToEmpty();
        pager.build();

        for (AbstractShopPage shopPage : shopPages) {
            shopPage.requestProducts(shopPage.getCategories());
        }
    }

    @EventHandler
    public void onPlayerLevelUp(ExperienceChangeEvent event) {
        if (event.isLevelup()) {
            for (AbstractShopPage shopPage : shopPages) {
                shopPage.requestProducts(shopPage.getCategories());
            }
        }
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onResearchCompleted(ResearchCloseEvent event) {
        shopPageBuildings.requestProducts(shopPageBuildings.getCategories());
    }

    @EventHandler
    public void onInGameResponse(GameProductPurchaseRequestResponseEvent event) {
        GameCurrencyPurchaseRequestResponsePacket response = event.getResponse();
        PayloadDataObjects.PayloadResultArrayContainer consumedAlready = response.getSimpleProductsAlreadyConsumed();

        Sandship.API().ProductPurchasing().purchase(response.getProductPurchased());

        int costInCredits = response.getProductPurchased().getCost().getAmountOfCoins();

        // A spend event and an analytics entry are sent only for buildings bought with a nonzero
        // credit cost; other categories and free buildings send neither.
        if(event.getResponse().getProductPurchased().getShopCategory() == ShopCategory.BUILDINGS && costInCredits != 0) {
            SpendCreditsEvent spendCreditsEvent = Sandship.API().Events().obtainFreeEvent(SpendCreditsEvent.class);
            spendCreditsEvent.setCount(costInCredits);
            spendCreditsEvent.setSource("BUILDING_PURCHASE");
            Sandship.API().Events().fireEvent(spendCreditsEvent);

            Sandship.API().Platform().Analytics()
                    .putParam("item_name", "BUILDING_PURCHASE")
                    .putParam("virtual_currency_name", "credit")
                    .putParam("value", costInCredits)
                    .logEvent("spend_virtual_currency");
        }

        // Special-offer purchases are tagged as bundles for payload consumption; every other
        // category uses PURCHASE.
        PayloadSource source = PayloadSource.PURCHASE;
        if(response.getProductPurchased().getShopCategory() == ShopCategory.SPECIAL_OFFERS) {
            source = PayloadSource.PURCHASE_BUNDLE;
        }

        Sandship.API().PayloadProvisioning().consumePayloadResult(consumedAlready, source);
        Sandship.API().PayloadProvisioning().processAndConsumeConsumables(response.getConsumables());

        // Must come before showInGamePurchasedMessage, which reads the injected name.
        response.getProductPurchased().injectInternationalization(Sandship.API().Internationalization());
        showInGamePurchasedMessage(response.getProductPurchased());

        if (response.isProductUnavailableAfterPurchase()) {
            removeProduct(response.getProductPurchased());
        }

        enableAllItems();

        //flying animation
        for(PayloadDataObjects.PayloadData itemToFly: response.getProductPurchased().getProductsToRedeem()) {
            if(itemToFly instanceof PayloadDataObjects.CrystalPayloadData) {
                doCrystalFlyAnimation();
            } else if(itemToFly instanceof PayloadDataObjects.CreditPayloadData) {
                if(creditBarPosition == null) {
                    creditBarPosition = Sandship.API().UIController().UserInterface().getHud().getTopUIBar().getCoinsProgressWidget().getIconImage().localToStageCoordinates(temp);
                }
                // The cast holds because every page added to the pager is an AbstractShopPage; the
                // flight starts at the pack position recorded by the page currently shown.
                AbstractShopPage currentShopPage = (AbstractShopPage) pager.getSelectedPage();
                flyingCreditIcon.setPosition(currentShopPage.getPurchasingPackPosition().x, currentShopPage.getPurchasingPackPosition().y);
                // MathUtils.random(100, 150) returns an int from 100 to 150 inclusive, so repeated
                // flights differ.
                Sandship.API().UIController().FlyingHouse().moveImageCircularTo(creditBarPosition.x, creditBarPosition.y, flyingCreditIcon, MathUtils.random(100, 150), 10, Interpolation.swingOut,
                        0.25f, UIFlyingSystem.FlyLayer.ON_UI, Actions.delay(0), Actions.delay(0));
            }
        }

        // Special offers are always requested again after a purchase, and the bought item is
        // hidden first if the server reports it unavailable.
        if (response.getProductPurchased().getShopCategory() == ShopCategory.SPECIAL_OFFERS) {
            if (response.isProductUnavailableAfterPurchase()) {
                shopPageSpecialOffers.hidePurchasedItem(response.getProductPurchased());
            }
            shopPageSpecialOffers.requestProducts(shopPageSpecialOffers.getCategories());
        }
    }

    /**
     * Every page that reports the category removes the product, so a category shared by several
     * pages is removed from each of them.
     */
    public void removeProduct(ProductDescriptionData product) {
        ShopCategory category = product.getShopCategory();
        for (AbstractShopPage shopPage : shopPages) {
            if (shopPage.hasCategory(category)) {
                shopPage.removeProduct(product);
            }
        }
    }

    /**
     * Only trophy packs get a success dialog; parameter 0 of the label is filled with the
     * product's injected name.
     */
    private void showInGamePurchasedMessage(GameCurrencyProductDescriptionData product) {
        if (product.getShopCategory() == ShopCategory.TROPHY_PACKS) {
            trophiesPurchaseLabel.updateParamObject(product.getInjectedName(), 0);
            Sandship.API().UIController().Dialogs().showMessageDialog(purchaseSucessTitle, trophiesPurchaseLabel);
        }
    }

    @EventHandler
    public void onInGameResponseFailed(GameProductPurchaseFailedEvent event) {
        showPurchaseFailedDialog(event.getResponse().getError().name());

        logger.warn("Failed purchase request for in game item: " + event.getResponse().getError());
        enableAllItems();
    }

    @EventHandler
    public void onRealProductResponse(RealProductPurchaseRequestResponseEvent event) {
        RealCurrencyPurchaseResponsePacket response = event.getResponse();
        PayloadDataObjects.PayloadResultArrayContainer consumedAlready = response.getSimpleProductsAlreadyConsumed();

        Sandship.API().ProductPurchasing().purchase(response.getProductPurchased());

        PayloadSource source = PayloadSource.PURCHASE;
        if(response.getProductPurchased().getShopCategory() == ShopCategory.SPECIAL_OFFERS) {
            source = PayloadSource.PURCHASE_BUNDLE;
        }
        Sandship.API().PayloadProvisioning().consumePayloadResult(consumedAlready, source);
        Sandship.API().PayloadProvisioning().processAndConsumeConsumables(response.getConsumables());

        response.getProductPurchased().injectInternationalization(Sandship.API().Internationalization());

        if (response.getProductPurchased().getShopCategory() == ShopCategory.SPECIAL_OFFERS) {
            if (response.isProductUnavailableAfterPurchase()) {
                shopPageSpecialOffers.hidePurchasedItem(response.getProductPurchased());
            }

            shopPageSpecialOffers.requestProducts(shopPageSpecialOffers.getCategories());
        } else {
            enableAllItems();
        }

        //flying animation
        doflyAnimation(response.getProductPurchased());
    }

    /**
     * Chooses by PayloadDataType rather than by instanceof; types other than CRYSTAL and CREDITS
     * produce no flight.
     */
    private void doflyAnimation(RealCurrencyProductDescriptionData product) {
        for(PayloadDataObjects.PayloadData itemToFly: product.getProductsToRedeem()) {
            if (itemToFly.getType() == PayloadDataObjects.PayloadDataType.CRYSTAL){
                doCrystalFlyAnimation();
            } else if(itemToFly.getType() == PayloadDataObjects.PayloadDataType.CREDITS) {
                doCreditFlyAnimation();
            }
        }
    }

    public void doCreditFlyAnimation() {
        if(creditBarPosition == null) {
            // cpy() keeps the cached position apart from the vector passed to
            // localToStageCoordinates.
            creditBarPosition = Sandship.API().UIController().UserInterface().getHud().getTopUIBar().getCoinsProgressWidget().getIconImage().localToStageCoordinates(new Vector2()).cpy();
        }
        AbstractShopPage currentShopPage = (AbstractShopPage) pager.getSelectedPage();
        flyingCreditIcon.setPosition(currentShopPage.getPurchasingPackPosition().x, currentShopPage.getPurchasingPackPosition().y);
        Sandship.API().UIController().FlyingHouse().moveImageCircularTo(creditBarPosition.x, creditBarPosition.y, flyingCreditIcon, MathUtils.random(100, 150), 10, Interpolation.swingOut,
                0.25f, UIFlyingSystem.FlyLayer.ON_UI, Actions.delay(0), Actions.delay(0));
    }

    public void doCrystalFlyAnimation() {
        // Same flow as doCreditFlyAnimation but aimed at the crystals widget on the HUD bar, using
        // its own cached position and icon.
        if(gemBarPosition == null) {
            gemBarPosition = Sandship.API().UIController().UserInterface().getHud().getTopUIBar().getCrystalsProgressWidget().getIconImage().localToStageCoordinates(new Vector2()).cpy();
        }
        AbstractShopPage currentShopPage = (AbstractShopPage) pager.getSelectedPage();
        flyingGemIcon.setPosition(currentShopPage.getPurchasingPackPosition().x, currentShopPage.getPurchasingPackPosition().y);
        Sandship.API().UIController().FlyingHouse().moveImageCircularTo(gemBarPosition.x, gemBarPosition.y, flyingGemIcon, MathUtils.random(100, 150), 10, Interpolation.swingOut,
                0.25f, UIFlyingSystem.FlyLayer.ON_UI, Actions.delay(0), Actions.delay(0));
    }

    @EventHandler
    public void onRealProductUserCancelledEvent(RealProductUserCancelledEvent event) {
        logger.warn("User has cancelled the purchase. ");

        enableAllItems();
    }

    @EventHandler
    public void onPurchaseFailedEvent(RealProductPurchaseFailedEvent event) {
        showPurchaseFailedDialog(event.getResponse().getError().name());
        logger.warn("Failed purchase request for in game item: " + event.getResponse().getError());

        enableAllItems();
    }

    @EventHandler
    public void onPurchaseRejectedEvent(RealProductPurchaseRejectedEvent event) {
        showPurchaseFailedDialog();
        logger.warn("Purchase request was rejected with a response error code " + event.getErrorResponseCode());

        enableAllItems();
    }

    @EventHandler
    public void onRealProductPurchasesListEmptyEvent(RealProductPurchasesListEmptyEvent event) {
        logger.warn("Purchases list is empty on response.");

        enableAllItems();
    }

    @EventHandler
    public void onPurchasePendingEvent(RealProductPurchasePendingEvent event){
        showPurchasePendingDialog();
    }

    /**
     * Undoes the item disabling done on the pages for every registered page, whichever page
     * started the purchase.
     */
    private void enableAllItems() {
        for (int i = 0; i < shopPages.size; i++) {
            AbstractShopPage shopPage = shopPages.get(i);
            shopPage.enableAllActivatedItems();
        }
    }

    public void showPurchasePendingDialog() {
        // Skipped while another popup is open, so repeated pending events do not stack dialogs.
        if (!Sandship.API().UIController().Dialogs().hasCurrentPopup()) {
            Sandship.API().UIController().Dialogs().showMessageDialog(purchasePendingTitle, purchasePendingLabel);
        }
    }

    public void showPurchaseFailedDialog(String errorName) {
        Sandship.API().UIController().Dialogs().showErrorDialog(errorTitle, errorName, false, 200);
    }

    public void showPurchaseFailedDialog() {
        Sandship.API().UIController().Dialogs().showMessageDialog(errorTitle, errorDialogTextLabel);
    }

    /**
     * Each of these helpers switches the top-level tab first (which also clears that page's
     * notifications) and then lets the page pick its sub-view or scroll target.
     */
    public void selectPageForGems() {
        selectPage(CURRENCY_PACKS);
        shopPageCurrencyPacks.selectGemPage();
    }

    public void selectPageForCredits() {
        selectPage(CURRENCY_PACKS);
        shopPageCurrencyPacks.selectCreditsPage();
    }

    public void selectForContractBooster(int slot) {
        selectPage(CONSUMABLES);
        shopPageConsumables.scrollToContractConsumableBySlot(slot);
    }

    public void selectForFreeContractBooster() {
        selectPage(CONSUMABLES);
        shopPageConsumables.scrollToFreeContractConsumable();
    }

    public void selectForBuildings() {
        selectPage(BUILDINGS);
        shopPageBuildings.selectBuildingPage();
    }

    public void selectForCrates() {
        selectPage(CHESTS);
        shopPageChests.selectMainChestsPage();
    }

    /**
     * Maps the category to its page and index; a category not listed keeps the special offers page
     * with index 0. Nothing happens when that page has no widget for the SKU.
     */
    public void navigateToProduct(ShopCategory shopCategory, String productSKU) {
        AbstractShopPage shopPage = this.shopPageSpecialOffers;
        int selectedIndex = 0;
        switch (shopCategory) {
            case SPECIAL_OFFERS:
                shopPage = this.shopPageSpecialOffers;
                selectedIndex = SPECIAL_OFFERS;
                break;
            case GEM_PACKS:
            case CREDIT_PACKS:
                shopPage = this.shopPageCurrencyPacks;
                selectedIndex = CURRENCY_PACKS;
                break;
            case BUILDINGS:
            case TROPHY_PACKS:
                shopPage = this.shopPageBuildings;
                selectedIndex = BUILDINGS;
                break;
            case CONSUMABLE_PACKS:
                shopPage = this.shopPageConsumables;
                selectedIndex = CONSUMABLES;
                break;
            case CHEST_PACKS:
                shopPage = this.shopPageChests;
                selectedIndex = CHESTS;
        }

        IProductWidget widget = shopPage.getWidgetForCategoryAndSku(shopCategory, productSKU);
        if(widget != null) {
            selectPage(selectedIndex);
            // By this point the page is already selected; a detached widget is logged and left
            // unscrolled.
            if(widget.getWidget().getParent() == null) {
                logger.error("Trying to show a widget that has no parent. Should never happen");
                return;
            }
            shopPage.scrollAndAnimate(widget.getWidget());
        }
    }

    /**
     * Same mapping as navigateToProduct, but without a widget lookup or null check: it always
     * selects a page and scrolls to the given widget.
     */
    public void navigateToWidget(ShopCategory shopCategory, IProductWidget iProductWidget) {
        int selectedIndex = 0;
        AbstractShopPage shopPage = this.shopPageSpecialOffers;
        switch (shopCategory) {
            case SPECIAL_OFFERS:
                shopPage = this.shopPageSpecialOffers;
                selectedIndex = SPECIAL_OFFERS;
                break;
            case GEM_PACKS:
            case CREDIT_PACKS:
                shopPage = this.shopPageCurrencyPacks;
                selectedIndex = CURRENCY_PACKS;
                break;
            case BUILDINGS:
            case TROPHY_PACKS:
                shopPage = this.shopPageBuildings;
                selectedIndex = BUILDINGS;
                break;
            case CONSUMABLE_PACKS:
                shopPage = this.shopPageConsumables;
                selectedIndex = CONSUMABLES;
                break;
            case CHEST_PACKS:
                shopPage = this.shopPageChests;
                selectedIndex = CHESTS;
        }
        selectPage(selectedIndex);
        shopPage.scrollAndAnimate(iProductWidget.getWidget());
    }

    @Override
    public void beginHide() {
        super.beginHide();
        serializableNotifiers.save();
    }
}
