/*
 * Shop page laid out as a row of page-mode buttons above a horizontal scroll pane whose container
 * holds one table per page mode. For each shop category it asks the server for products, then
 * handles the reply on the UI thread. Real-currency products go to billing and come back through a
 * ProductInjectedEvent. Game-currency products are resolved at once. resolveProducts compares the
 * incoming SKUs with the existing ones, drops anything filtered by remote config lists or weekday
 * masks, and hands removals, additions and updates to the subclass's updateWidgets and to the
 * ShopScreen. A RemoteConfigActivated event runs the same filtering again. Each frame, act keeps
 * the checked button in step with the scroll position.
 */
package com.dralevia.sandship.game.ui.refactored.pages.shop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.OrderedMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.product.IProductWidget;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.shop.ShopPageMode;
import com.dralevia.sandship.game.ui.refactored.shop.ShopPageModeManager;
import com.dralevia.sandship.game.ui.refactored.shop.ShopScreen;
import com.dralevia.sandship.game.ui.refactored.util.Navigation;
import com.dralevia.sandship.runtime.ads.RequesterTicket;
import com.dralevia.sandship.runtime.ads.RewardedAdRequester;
import com.dralevia.sandship.runtime.audio.WwiseCatalogue;
import com.dralevia.sandship.runtime.billing.ProductPackData;
import com.dralevia.sandship.runtime.billing.PurchasePlatform;
import com.dralevia.sandship.runtime.billing.refactor.GameCurrencyProductDescriptionData;
import com.dralevia.sandship.runtime.billing.refactor.ProductDescriptionData;
import com.dralevia.sandship.runtime.billing.refactor.ProductDescriptionType;
import com.dralevia.sandship.runtime.billing.refactor.RealCurrencyProductDescriptionData;
import com.dralevia.sandship.runtime.billing.refactor.ShopCategory;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.properties.Cost;
import com.dralevia.sandship.runtime.config.AbstractRemoteConfig;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.billing.ProductInjectedEvent;
import com.dralevia.sandship.runtime.events.billing.ProductsReceivedEvent;
import com.dralevia.sandship.runtime.events.utils.RemoteConfigActivated;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.net.http.HttpDispatch;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import com.dralevia.sandship.runtime.net.http.packets.billing.ProductRequestPacket;
import com.dralevia.sandship.runtime.net.http.packets.billing.ProductRequestResponsePacket;
import com.dralevia.sandship.runtime.utilities.BitMaskUtils;

import java.util.Calendar;
import java.util.Iterator;

public abstract class AbstractShopPage extends Table implements Navigation.IPage, EventListener {

    private static final Logger logger = LoggerFactory.getLogger(AbstractShopPage.class);
    /**
     * 24*60*60*1000 = 86,400,000, which fits in an int; even seven days (604,800,000) stays below
     * Integer.MAX_VALUE.
     */
    private static final int MILLISECONDS_IN_DAY = 24*60*60*1000; //24h 60 mins 60 secs 1000 ms

    protected final Table container;
    private final Table placeholderTable;
    private final Runnable showGemsPageOkayCallback;
    private final Runnable showCreditsPageOkayCallback;
    /**
     * One ticket per ad-rewarded product, filled while a product response is handled.
     */
    protected ObjectMap<ProductDescriptionData, RequesterTicket> adTicketMap;
    protected ScrollPane scrollPane;
    /**
     * Created in buildDefault. Its order sets the button order and the left-to-right order of page
     * tables. The first manager is the default when the scroll position is synced.
     */
    Array<ShopPageModeManager> pageModeManagers;
    protected Array<ShopPageModeManager> managersToUncheckTempArray = new Array();
    private Table buttonsTable;
    /**
     * Per category, a map from SKU to widget; its keys are what resolveProducts compares incoming
     * packs against.
     */
    private ObjectMap<ShopCategory, ObjectMap<String, IProductWidget>> skuWidgetMap;
    /**
     * Set false when a category's request is sent and true once resolveProducts runs for it;
     * selectDataPage ignores categories that are still false.
     */
    private ObjectMap<ShopCategory, Boolean> readyToShowMap;
    //Arrays for diff operations
    private Array<RealCurrencyProductDescriptionData> realCurrency;
    /**
     * Holds the game-currency products of the latest response, so onInjection can merge them into
     * the pack billing returns.
     */
    private Array<GameCurrencyProductDescriptionData> gameCurrency;
    private Array<String> removalArray;
    private OrderedMap<String, ProductDescriptionData> updateArray;
    private OrderedMap<String, ProductDescriptionData> additionArray;
    private InternationalString openGemCurrencyPageTitle;
    private InternationalString openCreditsCurrencyPageTitle;
    private InternationalString openCurrencyPageText;
    /**
     * Stage coordinates of the centre of the last widget given to setPurchasingPackLocalPosition.
     */
    private Vector2 purchasingPackPosition;
    /**
     * Empty cell appended to container at the end of each resolveProducts; scrollToPageMode fills
     * it with placeholderTable as trailing padding.
     */
    private Cell placeholderCell;
    protected final ShopScreen shopScreen;



    /**
     * The collections and container must exist before buildDefault, because it wraps container in
     * the scroll pane. Event registration comes last, so handlers only ever see a fully built
     * page.
     */
    AbstractShopPage(final ShopScreen shopScreen) {
        skuWidgetMap = new ObjectMap<>();
        adTicketMap = new ObjectMap<>();

        placeholderTable = new Table();

        readyToShowMap = new ObjectMap<>();
        realCurrency = new Array<>();
        gameCurrency = new Array<>();
        removalArray = new Array<>();
        updateArray = new OrderedMap<>();
        additionArray = new OrderedMap<>();


        this.shopScreen = shopScreen;

        container = new Table();
        buildDefault();
        openGemCurrencyPageTitle = new InternationalString(I18NKeys.MISSING_GEMS);
        openCreditsCurrencyPageTitle = new InternationalString(I18NKeys.MISSING_CREDITS);
        openCurrencyPageText = new InternationalString(I18NKeys.OPEN_CURRENCY_PAGE);

        // Built once and reused by openCurrencyPage as the confirm actions of its dialogs.
        showGemsPageOkayCallback = new Runnable() {
            @Override
            public void run() {
                Sandship.API().UIController().Dialogs().showShopDialogForGems();
            }
        };
        showCreditsPageOkayCallback =  new Runnable() {
            @Override
            public void run() {
                Sandship.API().UIController().Dialogs().showShopDialogForCredits();
            }
        };
        Sandship.API().Events().registerEventListener(this);


    }

    public Vector2 getPurchasingPackPosition() {
        return purchasingPackPosition;
    }

    /**
     * Same as the two-argument form, with no completion callback.
     */
    public <T extends ProductDescriptionData>  void requestProducts(ShopCategory[] categories) {
        requestProducts(categories, null);
    }

    /**
     * For each category, the request is recorded on the ShopScreen, a packet is tagged with the
     * current purchase platform, and the packet is dispatched. The response is posted to the UI
     * thread. So when this runs on that thread, the false ready flag below is written before
     * resolveProducts can set it to true.
     */
    public <T extends ProductDescriptionData> void requestProducts(ShopCategory[] categories, final RequestProductResponseHandler responseHandler) {
        for (final ShopCategory category : categories) {
            shopScreen.addRequestedCategory(category);

            ProductRequestPacket<T> packet = new ProductRequestPacket<T>();
            packet.setShopCategory(category);
            packet.setPurchasePlatform(PurchasePlatform.getCurrentPlatform());

            final HttpPacket.HttpPacketListener<ProductRequestResponsePacket<T>> listener = new HttpPacket.HttpPacketListener<ProductRequestResponsePacket<T>>() {

                @Override
                public void onResponse(final ProductRequestResponsePacket<T> response) {


                    //Run on UI thread
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            onProductsResponse(response);
                            if(responseHandler != null) {
                                responseHandler.onResponse();
                            }
                        }
                    });

                }
            };


            packet.addListener(listener);

            HttpDispatch.getInstance().dispatch(packet);
            readyToShowMap.put(category, false);

        }
    }

    /**
     * An empty product array goes straight to resolveProducts, which marks every existing SKU of
     * the category for removal, and returns without firing ProductsReceivedEvent. A non-empty
     * reply is added to the products provider and fires the event whether or not it succeeded.
     * Only a successful reply gets localisation, ad tickets and resolution.
     */
    protected synchronized  <T extends ProductDescriptionData> void onProductsResponse(ProductRequestResponsePacket<T> response) {

        //Per category

        if(response.getProductPack().getProductArray().size == 0) {
            logger.info("No products for :"+response.getShopCategory());
            resolveProducts(response.getProductPack(), response.getShopCategory());
            return;
        }

        //FIXME this always keeps filling but somehow it works -_-
        Sandship.API().ProductsProvider().addProducts(response.getProductPack().getProductArray());

        ShopCategory category = response.getShopCategory();
        if(!response.isSuccess()) {
            logger.error("Error requesting products: "+category + " "+response.getErrorMessage());
        } else {
            //Packdata
            Array<T> productArray = response.getProductPack().getProductArray();
            for (T productDescriptionData : productArray) {
                productDescriptionData.injectInternationalization(Sandship.API().Internationalization());

                //Ad rewarded products get a requester ticket
                if (productDescriptionData.isAdRewarded()) {
                    // rewardGranted is kept per requester. When a reward was granted, closing the
                    // ad leaves the items disabled rather than re-enabling them. The flag is then
                    // reset, so the next showing starts clean. Both failure to show and closing
                    // post the global unmute event.
                    RewardedAdRequester requester = new RewardedAdRequester() {

                        boolean rewardGranted = false;

                        @Override
                        public void adReady(ProductDescriptionData product) {
                            product.setAdReady(true);
                            enableAllActivatedItems();
                        }

                        @Override
                        public void adUnavailable(ProductDescriptionData product) {
                            enableAllActivatedItems();
                            disableItem(product);
                        }

                        @Override
                        public void rewardGranted(ProductDescriptionData product, RequesterTicket ticket) {
                            rewardGranted = true;
                            Sandship.API().AdRewardController().requestServerForAdReward(product, ticket.getCustomData(), true);
                        }

                        @Override
                        public void failedToShow(ProductDescriptionData product) {
                            enableAllActivatedItems();
                            Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.UNMUTE_ALL_AUDIO);
                        }

                        @Override
                        public void rewardedAdClosed(ProductDescriptionData product) {
                            if(!rewardGranted) {
                                enableAllActivatedItems();
                            }
                            rewardGranted = false;
                            Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.UNMUTE_ALL_AUDIO);
                        }
                    };

                    RequesterTicket ticket = Sandship.API().Platform().Ads().registerRequester(requester, productDescriptionData, PurchasePlatform.getCurrentPlatform());
                    adTicketMap.put(productDescriptionData, ticket);
                }
            }

            // Fresh arrays are taken for each response. Every product that is not REAL_CURRENCY is
            // cast to the game-currency type.
            realCurrency.clear();
            gameCurrency.clear();
            realCurrency = new Array<>();
            gameCurrency = new Array<>();

            for (T productDescriptionData : productArray) {
                if(productDescriptionData.getType() == ProductDescriptionType.REAL_CURRENCY) {
                    realCurrency.add((RealCurrencyProductDescriptionData) productDescriptionData);
                } else {
                    gameCurrency.add((GameCurrencyProductDescriptionData) productDescriptionData);
                }
            }

            //Real currency goes to billing, game currency is resolved right away
            if(!realCurrency.isEmpty()) {
                ProductPackData<RealCurrencyProductDescriptionData> pack = new ProductPackData<>();
                pack.setProductArray(realCurrency);
                Sandship.API().Platform().Billing().injectBillingData(pack);
            } else {
                ProductPackData<GameCurrencyProductDescriptionData> pack = new ProductPackData<>();
                pack.setProductArray(gameCurrency);
                resolveProducts(pack, category);
            }
        }

        ProductsReceivedEvent event = Sandship.API().Events().obtainFreeEvent(ProductsReceivedEvent.class);
        event.setProductPack(response.getProductPack());
        event.setShopCategory(response.getShopCategory());
        Sandship.API().Events().fireEvent(event);



    }

    /**
     * Reacts only to injections for a category this page owns. It appends the stored game-currency
     * products to the injected pack before resolving it.
     */
    @EventHandler
    public void onInjection(ProductInjectedEvent event) {
        for (ShopCategory categoryTemp : getCategories()) {
            ProductPackData packData = event.getProductPack();
            if(categoryTemp == event.getShopCategory()) {
                packData.getProductArray().addAll(gameCurrency);
                resolveProducts(packData, event.getShopCategory());

                return;
            }
        }
    }

    /**
     * Marks the category ready before anything else, including the trophy-pack early return.
     * Worked example: widgets {A,B}, pack {B,C,D} with D flagged not-show-in-shop, and ignore list
     * {C}. The first loop gives removal {A} and update {B}. The second loop adds C and skips D.
     * After filtering, removal is {A,C}, addition is {} and update is {B}.
     */
    private  <T extends ProductDescriptionData> void resolveProducts(ProductPackData<T> packData, ShopCategory category) {

        readyToShowMap.put(category, true);

        if (category == ShopCategory.TROPHY_PACKS) {
            if (!Sandship.API().Player().getResearchProvider().isResearchClosed(ComponentIDLibrary.ModelComponents.RESEARCHPUZZLE)) {//Trophy packs stay hidden until the research puzzle is closed
                shopScreen.removeRequestedCategory(category);
                return;
            }
        }

        final Array<T> packArray = packData.getProductArray();

        removalArray.clear();
        updateArray.clear();
        additionArray.clear();

        // Lazily creates the category's SKU map, so the lookup below never returns null.
        if (!skuWidgetMap.containsKey(category)) {
            skuWidgetMap.put(category, new ObjectMap<String, IProductWidget>());
        }

        final ObjectMap<String, IProductWidget> widgetMap = skuWidgetMap.get(category);
        //First Index all existing, those left over are to be removed
        //Widget map has only UI stuff
        for(ObjectMap.Entry<String, IProductWidget> pair : widgetMap) {
            ProductDescriptionData fetchProduct = null;
            boolean found = false;
            for(int i = 0; i < packArray.size; i++) {
                T data = packArray.get(i);
                if(data.getSku().equals(pair.key)) {
                    fetchProduct = data;
                    found = true;
                    break;
                }
            }
            if(!found) {
                removalArray.add(pair.key); //By the end we remove all marked for removal

            } else {
                // Existing SKUs are updated with the freshly received data object.
                updateArray.put(pair.key, fetchProduct);
            }
        }

        //Second index all new
        for(T packData1 : packArray ) {
            if(!widgetMap.containsKey(packData1.getSku())) {
                if(!packData1.isNotShowInShop()) {
                    additionArray.put(packData1.getSku(), packData1);
                }
            }
        }

        Array<String> ignoreList = getRemoteConfigIgnoreList();
        // Runs on additionArray before ignored SKUs are removed from it, which is why it is given
        // the ignore list to skip.
        updateWeekMaskProductsTime(ignoreList);

        // Ignored SKUs join the removal list and are stripped from additions and updates. A SKU
        // can therefore be listed for removal even if it never had a widget.
        removalArray.addAll(ignoreList);
        for(String ignoredListItem : removalArray) {
            additionArray.remove(ignoredListItem);
            updateArray.remove(ignoredListItem);
        }

        //Apply remote config feature overrides to the new products
        ObjectMap<String, Integer> featureOffers = (ObjectMap<String, Integer>) Sandship.API().Platform().RemoteConfig().getObject(AbstractRemoteConfig.Keys.PRODUCT_FEATURE_OVERRIDE.getString());

        // Feature overrides are applied only to products being added in this pass.
        for (String sku : featureOffers.keys()) {
            if(additionArray.containsKey(sku)) {
                ProductDescriptionData desc = additionArray.get(sku);
                desc.setFeature(featureOffers.get(sku));
            }
        }


        //DIFF CALL
        updateWidgets(removalArray, additionArray, updateArray, category);

        shopScreen.updateCurrentProducts(removalArray, additionArray, category);
        // A new empty cell is appended on every pass; only the newest one is kept for placeholder
        // padding.
        placeholderCell = container.add();

    }

    /**
     * Returns the SKUs that remote config filters out, either explicitly or by today's weekday mask
     * @return list of ignored SKUs
     */
    protected Array<String> getRemoteConfigIgnoreList() {
        // The result can hold the same SKU twice, if it is both in the manual list and filtered by
        // its mask.
        Array<String> ignoreList = new Array<>();

        //Ignore new way first
        Array<String> manualIgnoreList = (Array<String>) Sandship.API().Platform().RemoteConfig().getObject(AbstractRemoteConfig.Keys.PRODUCT_REMOVE_FILTER.getString());
        ignoreList.addAll(manualIgnoreList);

        //Then ignore by date
        ObjectMap<String, Integer> filterMaskMap = (ObjectMap<String, Integer>) Sandship.API().Platform().RemoteConfig().getObject(AbstractRemoteConfig.Keys.PRODUCT_DISPLAY_BITMASK.getString());
        for(String sku : filterMaskMap.keys()) {

            // Calendar.DAY_OF_WEEK runs from SUNDAY=1 to SATURDAY=7. Subtracting 2 gives Monday=0
            // through Saturday=5, and Sunday=-1 wraps to 6, so the index is Monday-based, 0 to 6.
            int dayIndex = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 2);
            if(dayIndex < 0) {
                //Means that today is Sunday
                //So offset it
                dayIndex+= 7;
            }

            int valueMask = filterMaskMap.get(sku);

            boolean matchesToday = BitMaskUtils.match(valueMask, dayIndex, 7);

            //The mask from remote config is a week format with 7 days 0-6 indexed
            //If today is not matched then add it to ignore list
            if(!matchesToday) {
                ignoreList.add(sku);
            }

        }
        return ignoreList;
    }

    /**
     * @param ignoreList passed for diff updates to pre-emtively skip products that aren't supposed to be updated in bulk widget update
     */
    public void updateWeekMaskProductsTime(Array<String> ignoreList) {
        ObjectMap<String, Integer> filterMaskMap = (ObjectMap<String, Integer>) Sandship.API().Platform().RemoteConfig().getObject(AbstractRemoteConfig.Keys.PRODUCT_DISPLAY_BITMASK.getString());
        int dayIndex = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 2);
        if(dayIndex < 0) {
            //Means that today is Sunday
            //So offset it
            dayIndex+= 7;
        }

        // Epoch milliseconds modulo one day gives the time of day since UTC midnight, while
        // dayIndex comes from the local calendar.
        long timeInMillis = Calendar.getInstance().getTimeInMillis() % (MILLISECONDS_IN_DAY);

        for(ProductDescriptionData data : additionArray.values()) {
            //First check if this product is part of mask list
            if(filterMaskMap.containsKey(data.getSku())) {

                if(ignoreList.contains(data.getSku(), false)){
                    //If we are ignoring this item, this means that also expire time should not be changed
                    continue;
                }

                int amountOfSeconds = 0;
                for(int day = dayIndex; day < 7; day++) {
                    boolean matchesToday = BitMaskUtils.match(filterMaskMap.get(data.getSku()), day, 7);
                    if(matchesToday) {
                        amountOfSeconds += 1;
                    } else {
                        //Means we have the final GREATEST value
                        break;
                    }
                }
                //Convert the remaining days to milliseconds until expiry
                data.setExpireTime(amountOfSeconds * MILLISECONDS_IN_DAY - timeInMillis);
            }
        }
    }



    /**
     * Re-applies remote config without a server request. Only products from the last resolve's
     * additionArray can be updated: those named in the flavour or feature overrides, with feature
     * values applied. The full ignore list is pushed as removals to every category that has a
     * widget map, with no additions.
     */
    @EventHandler
    public void onRemoteConfigUpdate(RemoteConfigActivated event) {
        final Array<String> fullDiff = new Array<>();
        Array<String> productIgnoreList = getRemoteConfigIgnoreList();
        updateWeekMaskProductsTime(productIgnoreList);
        fullDiff.addAll(productIgnoreList);

        final ObjectMap<String, ProductDescriptionData> updates = new ObjectMap<>();

        ObjectMap<String, String> offerFlavours = (ObjectMap<String, String>) Sandship.API().Platform().RemoteConfig().getObject(AbstractRemoteConfig.Keys.OFFER_FLAVOUR_OVERRIDE.getString());
        ObjectMap<String, Integer> featureOffers = (ObjectMap<String, Integer>) Sandship.API().Platform().RemoteConfig().getObject(AbstractRemoteConfig.Keys.PRODUCT_FEATURE_OVERRIDE.getString());

        for (String sku : offerFlavours.keys()) {
            if(additionArray.containsKey(sku)) {
                updates.put(sku, additionArray.get(sku));
            }
        }

        for (String sku : featureOffers.keys()) {
            if(additionArray.containsKey(sku)) {
                ProductDescriptionData productDescriptionData = additionArray.get(sku);
                productDescriptionData.setFeature(featureOffers.get(sku));
                updates.put(sku, additionArray.get(sku));

            }
        }

        for (ShopCategory shopCategory : skuWidgetMap.keys()) {
            updateWidgets(productIgnoreList, new ObjectMap<String, ProductDescriptionData>(), updates, shopCategory);
            shopScreen.updateCurrentProducts(productIgnoreList, new ObjectMap<String, ProductDescriptionData>(), shopCategory);
        }
    }

    /**
     * Implementations get removal SKUs that may have no widget in this category and may repeat,
     * plus additions and updates keyed by SKU.
     */
    protected abstract void updateWidgets(Array<String> removalArray, ObjectMap<String, ProductDescriptionData> additionArray, ObjectMap<String, ProductDescriptionData> updateArray, ShopCategory category);

    /**
     * Lays out two rows: the buttons table on top, and below it the scroll pane, which grows to
     * fill the page. It runs from the constructor, so an override sees subclass fields that are
     * not yet initialised.
     */
    protected void buildDefault() {
        purchasingPackPosition = new Vector2();
        pageModeManagers = new Array<>();
        pad(35f);
        top();
        buttonsTable = new Table();
        buttonsTable.defaults().spaceRight(32f);
        add(buttonsTable);

        row();

        container.left();

        scrollPane = new ScrollPane(container);
        add(scrollPane).padTop(76f).grow();
    }

    @Override
    public void act(float delta) {
        // The scroll sync runs after children act, so it sees this frame's scroll position.
        super.act(delta);
        handleScrollPaneChanged();
    }

    /**
     * With zero or one manager there is nothing to choose. Otherwise every button is unchecked,
     * and the last manager whose table x is at or left of scrollX is checked. Example: tables at x
     * 0, 900 and 1800 with scrollX 1000 selects the second. Calling setChecked from code does not
     * trigger the ClickListener attached in addListenerToButton.
     */
    private void handleScrollPaneChanged() {
        if (pageModeManagers == null || pageModeManagers.size <= 1) return;
        for (int i = 0; i < pageModeManagers.size; i++) {
            ButtonsLibrary.ShopPageModeButton pageButton = pageModeManagers.get(i).getPageModeButton();
            if (pageButton != null) pageButton.setChecked(false);
        }
        ShopPageModeManager firstTable = pageModeManagers.get(0);
        ShopPageModeManager selectedManager = firstTable;
        for (int i = 0; i < pageModeManagers.size; i++) {
            ShopPageModeManager manager = pageModeManagers.get(i);
            float x = getScrollForManager(manager);
            float scrollX = scrollPane.getScrollX();
            if(scrollX < 0) scrollX = 0f;
            if (scrollX >= x)
                selectedManager = manager;
        }
        if (selectedManager.getPageModeButton() != null) selectedManager.getPageModeButton().setChecked(true);
    }

    @Override
    public void build() {
        // Only the buttons table is cleared. Each manager's table is appended to container again,
        // so container must be emptied first, for example with resetToEmpty, before building
        // twice.
        buttonsTable.clearChildren();
        for(ShopPageModeManager manager : pageModeManagers) {
            ButtonsLibrary.ShopPageModeButton button = manager.getPageModeButton();
            if (button != null) {
                addListenerToButton(button);
                buttonsTable.add(button).size(264f, 72f);
            } else {
                // A manager without a button still takes an empty, zero-height cell.
                buttonsTable.add().height(0);
            }
            buildManagerTable(manager);
        }
        buttonsTable.layout();
    }

    private void buildManagerTable(ShopPageModeManager manager) {
        Table managerTable = manager.getPageModeTable();
        // All page tables share one container row, 30 px apart, which is why a table's x works as
        // its scroll offset.
        container.add(managerTable).spaceRight(30f).growY().expandX().left();
    }

    protected void centralizePage(ShopPageModeManager manager) {
        // The manager's table must already be in container, or getCell returns null.
        container.getCell(manager.getPageModeTable()).center();
        container.layout();
    }

    private void addListenerToButton(final ButtonsLibrary.ShopPageModeButton button) {
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The button's own toggle listener was added first, so isChecked here already
                // reflects the state after the click. Stopping the scroll velocity keeps momentum
                // from moving the view off the target page.
                super.clicked(event, x, y);
                scrollPane.setVelocityX(0);
                if (button.isChecked()) {
                    ShopPageMode selectedPageMode = null;
                    for (int i = 0; i < pageModeManagers.size; i++) {
                        ShopPageModeManager pageModeManagerTemp = pageModeManagers.get(i);
                        ButtonsLibrary.ShopPageModeButton buttonTemp = pageModeManagerTemp.getPageModeButton();
                        if (buttonTemp == button) {
                            selectedPageMode = pageModeManagerTemp.getPageMode();
                        } else if (buttonTemp != null) {
                            buttonTemp.setChecked(false);
                        }
                    }
                    scrollToPageMode(selectedPageMode);
                } else {
                    //Unchecking a button moves the selection to the next enabled page
                    for (int i = 0; i < pageModeManagers.size; i++) {
                        ShopPageModeManager pageModeManagerTemp = pageModeManagers.get(i);
                        ButtonsLibrary.ShopPageModeButton buttonTemp = pageModeManagerTemp.getPageModeButton();
                        if (buttonTemp == button) {
                            int next = i;
                            ShopPageModeManager nextPageModeManagerTemp;
                            do {
                                // Walks forward with wrap-around, skipping managers with no button
                                // or a disabled one. Example with three managers: unchecking index
                                // 2 tries 0, then 1. If the walk returns to the clicked button, it
                                // is re-checked, or the loop breaks if it is disabled.
                                next = (next == pageModeManagers.size - 1) ? 0 : next + 1;
                                nextPageModeManagerTemp = pageModeManagers.get(next);
                                buttonTemp = nextPageModeManagerTemp.getPageModeButton();
                            } while (next != i && (buttonTemp == null || buttonTemp.isDisabled()));
                            if (buttonTemp.isDisabled()) break;
                            buttonTemp.setChecked(true);
                            scrollToPageMode(nextPageModeManagerTemp.getPageMode());
                            break;
                        }
                    }

                }
            }
        });
    }

    /**
     * Linear search that returns null when no manager has the mode. The scroll helpers dereference
     * the result, so the mode must belong to a manager.
     */
    ShopPageModeManager getPageModeManager(ShopPageMode mode) {
        for (ShopPageModeManager pageModeManager : pageModeManagers) {
            if (pageModeManager.getPageMode() == mode)
                return pageModeManager;
        }
        return null;
    }

    private float getScrollForManager(ShopPageModeManager manager) {
        // The table's x inside container, used as the scroll amount that puts the table at the
        // left edge.
        return manager.getPageModeTable().getX();
    }

    private float getScrollForPageMode(ShopPageMode mode) {
        return getPageModeManager(mode).getPageModeTable().getX();
    }

    @Override
    public float getCurrentDynamicWidth() {
        return 0;
    }

    @Override
    public float getClosestWidthForInterp(float width) {
        return 0;
    }

    @Override
    public Actor getActor() {
        return this;
    }

    public abstract ShopCategory[] getCategories();


    @Override
    public void onSelect() {

    }

    @Override
    public void onClose() {

    }

    /**
     * Always reports that the page has items.
     */
    public boolean hasItems() {
        return true;
    }

    /**
     * The category must have been passed to requestProducts first, so its ready flag exists. Every
     * manager in the list must also have a button.
     */
    public void selectDataPage(Array<ShopPageModeManager> managers, ShopPageModeManager manager, ShopCategory category) {

        if(!readyToShowMap.get(category)) {
            return;
        }

        for (ShopPageModeManager managerTemp : managers) {
            if (managerTemp.getPageModeButton().isChecked()) {
                managerTemp.getPageModeButton().setChecked(false);
            }
        }
        manager.getPageModeButton().setChecked(true);
        container.layout();
        scrollToPageMode(manager.getPageMode());
    }

    /**
     * If the page is narrower than the visible area, the placeholder cell is widened by the
     * difference so the page can still be scrolled to the left edge. Example: a 1600 px viewport
     * and a 1000 px page give 600 px of padding. Passing container's full width to scrollTo makes
     * it settle on the page's x itself.
     */
    public void scrollToPageMode(ShopPageMode pageMode) {
        float width = getPageModeManager(pageMode).getPageModeTable().getPrefWidth();
        float scrollPaneWidth = scrollPane.getScrollWidth();
        if (width < scrollPaneWidth) {
            float offset = scrollPaneWidth - width;
            if(placeholderCell != null) {
                placeholderCell.clearActor();
                placeholderCell.setActor(placeholderTable).width(offset);
            }

        }
        // A zero fling cancels any fling already under way before jumping.
        scrollPane.fling(0,0,0);
        scrollPane.scrollTo(getScrollForPageMode(pageMode), 0, container.getPrefWidth(), container.getPrefHeight());

        scrollPane.setFlingTime(2f);

    }

    public void scrollToXpos(float xPos) {

        scrollPane.scrollTo(xPos, 0, container.getPrefWidth(), container.getPrefHeight());

        scrollPane.setFlingTime(2f);

    }

    /**
     * Disables the widget in the first manager that holds the SKU, then stops looking.
     */
    public void disableItem(ProductDescriptionData data) {

        for (ShopPageModeManager manager : pageModeManagers) {
            IProductWidget dataWidget = manager.getForSku(data.getSku());
            if(dataWidget != null) {
                dataWidget.disable();
                break;
            }
        }
    }

    public void disableAllItems()
    {
        for (ShopPageModeManager manager : pageModeManagers) {

            for (int i = 0; i < manager.getPageModeWidgets().size; i++) {
                IProductWidget widget = manager.getPageModeWidgets().get(i);
                widget.disable();
            }
        }
    }

    /**
     * Re-enables only widgets that report themselves activated, leaving deactivated ones disabled.
     */
    public void enableAllActivatedItems() {
        for (ShopPageModeManager manager : pageModeManagers) {

            for (int i = 0; i < manager.getPageModeWidgets().size; i++) {
                IProductWidget widget = manager.getPageModeWidgets().get(i);
                if(widget.isActivated()) {
                    widget.enable();
                }

            }
        }
    }

    protected void setPurchasingPackLocalPosition(IProductWidget iProductWidget) {
        Actor widget = iProductWidget.getWidget();

        // localToStageCoordinates writes into the new vector it is given, so each call stores a
        // fresh Vector2 pointing at the widget's centre.
        Vector2 position = widget.localToStageCoordinates(new Vector2(widget.getWidth() / 2f, widget.getHeight() / 2f));
        purchasingPackPosition = position;
    }

    @Override
    public void resetToEmpty() {
        container.clearChildren();
    }



    /**
     * Gems take priority: if both amounts are positive, only the gem dialog appears. If both are
     * zero, nothing is shown.
     */
    protected void openCurrencyPage(Cost cost) {

        if(cost.amountOfCrystals > 0) {
            // add open gems page
            Sandship.API().UIController().Dialogs().showConfirmDialog(openGemCurrencyPageTitle, openCurrencyPageText, showGemsPageOkayCallback);
        } else if(cost.amountOfCoins > 0) {
            Sandship.API().UIController().Dialogs().showConfirmDialog(openCreditsCurrencyPageTitle, openCurrencyPageText, showCreditsPageOkayCallback);
        }

    }

    /**
     * Removes the SKU from every manager, not only the first one that has it.
     */
    public void removeProduct(ProductDescriptionData data) {
        for (ShopPageModeManager pageModeManager : pageModeManagers) {
            pageModeManager.removeSku(data.getSku());
        }
    }

    public boolean hasCategory(ShopCategory category) {
        for (ShopCategory category1 : getCategories()) {
            if(category1.equals(category)) {
                return true;
            }
        }
        return false;
    }

    public void scrollAndAnimate(Actor widget) {
        container.layout();
        // Laying out first makes the positions current. The widget's x plus its parent's x gives a
        // container-space x when the parent sits directly in container. After a 0.5 s delay, the
        // widget bounces up 25 px and back down, 0.1 s each way.
        scrollToXpos((widget.getParent()).getX()+ widget.getX());
        widget.addAction(
                Actions.sequence(
                        Actions.delay(0.5f),
                        Actions.moveBy(0, 25, 0.1f),
                        Actions.moveBy(0, -25, 0.1f)
                )
        );

    }

    /**
     * Looks the SKU up in every manager in order and returns the first widget found, or null.
     */
    public IProductWidget getWidgetForCategoryAndSku(ShopCategory category, String productId) {
        for (ShopPageModeManager pageModeManager : pageModeManagers) {
            IProductWidget widget = pageModeManager.getForSku(productId);
            if(widget != null) {
                return widget;
            }
        }
        return null;
    }

    /**
     * Called on the UI thread after onProductsResponse has handled the reply.
     */
    public interface RequestProductResponseHandler {
        void onResponse();
    }
}
