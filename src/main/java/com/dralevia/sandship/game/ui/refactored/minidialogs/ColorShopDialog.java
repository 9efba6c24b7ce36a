/*
 * Offers ink through up to three panels: a rewarded video ad for one chosen ink, a fixed ink
 * bundle bought with crystals, and an ink chest bought with crystals. The constructor builds all
 * three panels once and registers the dialog for events. Each time the dialog is shown,
 * configureContent reads a remote config bitmask to decide which panels go into content and
 * refreshes prices from the products provider. Crystal purchases go to the billing platform and
 * return as purchase response events that close the popup. When the ink crate animation finishes,
 * the building colour page is refreshed and, if reShowAfterChestReward is set, the building info
 * dialog is reopened.
 */
package com.dralevia.sandship.game.ui.refactored.minidialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.components.dialogs.PopUpDialog;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.ItemsLibrary;
import com.dralevia.sandship.game.ui.systems.DialogSystem;
import com.dralevia.sandship.runtime.ads.RequesterTicket;
import com.dralevia.sandship.runtime.ads.RewardedAdRequester;
import com.dralevia.sandship.runtime.audio.WwiseCatalogue;
import com.dralevia.sandship.runtime.billing.PurchasePlatform;
import com.dralevia.sandship.runtime.billing.refactor.GameCurrencyProductDescriptionData;
import com.dralevia.sandship.runtime.billing.refactor.ProductDescriptionData;
import com.dralevia.sandship.runtime.componentParsers.util.AdRewardInkAmountUtil;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.metadatas.InkMetaData;
import com.dralevia.sandship.runtime.components.metadatas.MaterialMetaData;
import com.dralevia.sandship.runtime.config.AbstractRemoteConfig;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.billing.GameProductPurchaseRequestResponseEvent;
import com.dralevia.sandship.runtime.events.player.InkVideoAdFirebaseEvent;
import com.dralevia.sandship.runtime.events.player.contract.ChestAnimationFinishEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.net.http.packets.eventdata.OpenChestData;
import com.dralevia.sandship.runtime.net.http.packets.payloads.PayloadDataObjects;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.ui.UIContext;
import com.dralevia.sandship.runtime.utilities.BitMaskUtils;
import com.dralevia.sandship.runtime.utilities.color.InkColour;

/**
 * Registered with the event system in its constructor, so its event handlers run whether or not
 * the dialog is currently on screen.
 */
public class ColorShopDialog extends PopUpDialog implements EventListener {
    private final static Logger logger = LoggerFactory.getLogger(ColorShopDialog.class);

    /**
     * Used both to look products up in configureContent and to tell purchase responses apart in
     * onGamePurchase.
     */
    private final String inkItemsSku = "com.dralevia.sandship.products.consumables.inkitems";
    private final String inkChestSku = "com.dralevia.sandship.products.chests.ink";
    private final String inkRewardAdSku = "com.dralevia.sandship.products.consumables.adrewardink";

    /**
     * Stays null until the matching panel has been configured at least once, and again whenever
     * the provider has no product for the SKU.
     */
    private GameCurrencyProductDescriptionData inkItemsProduct;
    private GameCurrencyProductDescriptionData inkChestProduct;
    private GameCurrencyProductDescriptionData rewardedAdItemsProduct;

    private ButtonsLibrary.SimpleCenterAlignedPriceButton colorsShopButton;
    private Table colorsContentTable;
    private Table colorsTable;

    private ButtonsLibrary.SimpleCenterAlignedPriceButton chestShopButton;
    private Table chestContentTable;

    private Table rewardedAdContentTable;
    private Table rewardedAdColorsTable;
    private InternationalLabel rewardedInkNameLabel;
    private Image rewardedInkIcon;
    private InternationalLabel rewardedInkCountLabel;
    private ButtonsLibrary.VideoAdButton videoButton;
    /**
     * Guards the one-time product lookup, requester registration and default ink choice in
     * configureContent.
     */
    private boolean rewardedAdProductInited;
    /**
     * Null until the ad panel is first configured; updateRewardedInkItem and the video button both
     * dereference it.
     */
    private RequesterTicket requesterTicket;
    /**
     * inkID and rewardIncAmount mirror the current selection and are sent in the analytics event
     * when the video button is clicked.
     */
    private int inkID;
    private int rewardIncAmount;
    /**
     * The flask component wrapping the selected ink; passed to the choose-ink dialog as the
     * current selection.
     */
    private ComponentID rewardIncComponentId;

    /**
     * Set when a crystal purchase starts, and cleared by the close icon or once the ink crate
     * animation has reopened the building info dialog.
     */
    private boolean reShowAfterChestReward;

    private final RewardedAdRequester adRequester = new RewardedAdRequester() {

        // Remembers whether a reward arrived before the ad closed, so a rewarded close leaves the
        // video button disabled; it is reset on every close for the next ad.
        boolean rewardGranted = false;

        @Override
        public void adReady(ProductDescriptionData product) {
            enableVideoButton();
        }

        @Override
        public void adUnavailable(ProductDescriptionData product) {
            disableVideoButton();
        }

        @Override
        public void rewardGranted(ProductDescriptionData productDescriptionData, RequesterTicket ticket) {
            // The popup is hidden first, then the server is asked for the reward using the
            // ticket's custom data.
            rewardGranted = true;

            Sandship.API().UIController().Dialogs().hideCurrentPopup();
            Sandship.API().AdRewardController().requestServerForAdReward(productDescriptionData, ticket.getCustomData(), true);
        }

        @Override
        public void failedToShow(ProductDescriptionData product) {
            // Re-enabling lets the player retry, because the click handler disabled the button
            // before showing the ad.
            enableVideoButton();
            Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.UNMUTE_ALL_AUDIO);
        }

        @Override
        public void rewardedAdClosed(ProductDescriptionData product) {
            // Example: an ad closed without a reward re-enables the button, while one closed after
            // rewardGranted keeps it disabled and clears the flag.
            if (!rewardGranted) enableVideoButton();
            rewardGranted = false;
            Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.UNMUTE_ALL_AUDIO);
        }
    };

    /**
     * Building order does not affect layout, since configureContent adds the panels in its own
     * fixed order each time the dialog is shown.
     */
    public ColorShopDialog() {
        super();
        createRewardedAdContent();
        createInkProductContent();
        createChestProductContent();

        Sandship.API().Events().registerEventListener(this);
    }

    /**
     * Lays out the ad panel: a title, then a clickable table holding the ink name, the amount, the
     * icon and a choose tab, then the video button. The panel starts with placeholder values until
     * updateRewardedInkItem fills them.
     */
    private void createRewardedAdContent() {
        rewardedAdContentTable = new Table();
        rewardedAdContentTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_30, Palette.MainUIColour.BLACK));

        BaseLabel rewardedContentTitle = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.WATCH_VIDEO_AD_TO_GET_COLOR);
        rewardedContentTitle.setWrap(true);
        rewardedContentTitle.setAlignment(Align.center);
        rewardedAdContentTable.add(rewardedContentTitle).growX().top().padTop(15f).row();

        rewardedAdColorsTable = new Table();

        rewardedAdContentTable.add(rewardedAdColorsTable).grow().row();


        // The name label starts with the generic ink engine component as its parameter;
        // updateRewardedInkItem replaces it with the selected flask.
        rewardedInkNameLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24_BOLD, Palette.MainUIColour.WHITE, I18NKeys.MATERIAL_MAPPER, ComponentIDLibrary.EngineComponents.INKEC);
        rewardedAdColorsTable.add(rewardedInkNameLabel).row();


        // The count starts at 0 and is overwritten with the computed reward amount.
        rewardedInkCountLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24_BOLD, Palette.MainUIColour.WHITE, I18NKeys.AMOUNT_IN_BRACKETS, 0);
        rewardedAdColorsTable.add(rewardedInkCountLabel).row();

        final Table iconTable = new Table();
        iconTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_30, Palette.MainUIColour.BLACK));
        rewardedInkIcon = new Image();
        rewardedInkIcon.setScaling(Scaling.fit);
        iconTable.add(rewardedInkIcon).grow();
        rewardedAdColorsTable.add(iconTable).size(198f).row();


        Table chooseTable = new Table();
        chooseTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_HALF_SQUIRCLE_R_10_BOTTOM, Palette.Opacity.OPACITY_60, Palette.MainUIColour.RACKLEY));

        InternationalLabel chooseLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24_BOLD, Palette.MainUIColour.WHITE, I18NKeys.CHOOSE);
        chooseLabel.setEllipsis(true);
        chooseTable.add(chooseLabel).pad(9f);

        rewardedAdColorsTable.add(chooseTable).width(140f);


        // The selection is stored before validation, so an invalid pick still becomes the choose
        // dialog's current selection. Labels, icon and ticket change only when the metadata is a
        // MaterialMetaData whose material carries InkMetaData, which updateRewardedInkItem
        // requires for its casts.
        ChooseInkDialog.SelectInkListener selectListener = new ChooseInkDialog.SelectInkListener() {
            @Override
            public void select(ComponentID componentID) {
                rewardIncComponentId = componentID;

                if(componentID.getMetaData() == null || !(componentID.getMetaData() instanceof MaterialMetaData)) return;
                if(((MaterialMetaData) componentID.getMetaData()).getMaterialID().getMetaData() instanceof InkMetaData) {
                    updateRewardedInkItem(componentID);
                }

            }
        };

        // The whole colours area is touchable, so a tap anywhere on the name, icon or choose tab
        // opens the choose-ink dialog.
        rewardedAdColorsTable.setTouchable(Touchable.enabled);
        rewardedAdColorsTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                Sandship.API().UIController().Dialogs().showChooseInkDialog(rewardIncComponentId, true, selectListener);

            }
        });

        videoButton = ButtonsLibrary.VideoAdButton.MAKE(I18NKeys.WATCH);
        videoButton.setTouchable(Touchable.enabled);
        rewardedAdContentTable.add(videoButton).height(126f).growX().pad(16f);

        videoButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The button is disabled before the ad is requested, so repeated taps cannot start
                // a second show. adRequester re-enables it on failure or on a close without a
                // reward.
                disableVideoButton();

                Sandship.API().Platform().Ads().showAd(requesterTicket);

                // A pooled event is taken from the event system, filled with the current ink id
                // and reward amount, and fired.
                InkVideoAdFirebaseEvent inkVideoAdFirebaseEvent = Sandship.API().Events().obtainFreeEvent(InkVideoAdFirebaseEvent.class);
                inkVideoAdFirebaseEvent.setInkId(inkID);
                inkVideoAdFirebaseEvent.setCount(rewardIncAmount);
                Sandship.API().Events().fireEvent(inkVideoAdFirebaseEvent);
            }
        });
        // The button stays disabled until adRequester reports adReady.
        disableVideoButton();
    }

    private void enableVideoButton() {
        videoButton.setEnabledView();
    }

    private void disableVideoButton() {
        videoButton.setDisabledView();
    }

    /**
     * Lays out the chest panel: an uppercase title, the chest image with a caption, and a crystal
     * price button pinned to the bottom.
     */
    private void createChestProductContent() {
        chestContentTable = new Table();
        chestContentTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_30, Palette.MainUIColour.BLACK));

        BaseLabel contentTitle = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.INK_CHEST);
        contentTitle.toUpperCase();
        chestContentTable.add(contentTitle).padTop(15f).row();

        Table chestTable = new Table();

        Image chestImage = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Chest_icons.CHEST_ICON_INK));
        chestTable.add(chestImage).size(421f, 300f).padTop(25f).row();
        chestTable.add(new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, I18NKeys.GET_MORE_INK)).padTop(19f).row();


        chestContentTable.add(chestTable).height(429f).growX().row();

        chestShopButton = ButtonsLibrary.SimpleCenterAlignedPriceButton.GEM_GREEN_BUTTON(I18NKeys.GET);
        // configureContent replaces this initial price with the product's crystal cost whenever
        // the chest product is found.
        chestShopButton.updatePriceValue(9999);

        chestContentTable.bottom();
        chestContentTable.add(chestShopButton).growX().height(126).pad(16);

        chestShopButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // Without a configured product, a click only logs and does nothing else.
                if(inkChestProduct == null) {
                    logger.error("No ink chest configured");
                    return;
                }

                // Example: with a cost of 50 crystals and 30 owned, the popup closes and the
                // not-enough-gems dialog opens; with 60 owned, the purchase starts.
                if(Sandship.API().Player().getCrystals() >= inkChestProduct.getCost().amountOfCrystals) {
                    // Disabled to stop a second purchase; configureContent re-enables it the next
                    // time the dialog is shown with the product present.
                    chestShopButton.disable();
                    Sandship.API().Platform().Billing().startPurchase(inkChestProduct);

                    // Lets onChestAnimationFinished reopen the building info dialog after the ink
                    // crate opens.
                    reShowAfterChestReward = true;

                } else {
                    Sandship.API().UIController().Dialogs().hideCurrentPopup();
                    Sandship.API().UIController().Dialogs().showNotEnoughGemsDialog();
                }

            }
        });

    }

    /**
     * Lays out the ink bundle panel: an uppercase title, a colours table filled from the product,
     * and a crystal price button at the bottom.
     */
    private void createInkProductContent() {
        colorsContentTable = new Table();
        colorsContentTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_30, Palette.MainUIColour.BLACK));

        BaseLabel contentTitle = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.BASIC_COLORS);
        contentTitle.toUpperCase();
        colorsContentTable.add(contentTitle).padTop(15f).row();

        colorsTable = new Table();

        colorsContentTable.add(colorsTable).height(429f).row();

        colorsShopButton = ButtonsLibrary.SimpleCenterAlignedPriceButton.GEM_GREEN_BUTTON(I18NKeys.GET);
        colorsShopButton.updatePriceValue(9999);

        colorsContentTable.bottom();
        colorsContentTable.add(colorsShopButton).growX().height(126).pad(16);

        colorsShopButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                if(inkItemsProduct == null) {
                    logger.error("No ink chest configured");
                    return;
                }

                // Same crystal check as the chest button: enough crystals starts billing,
                // otherwise the popup is swapped for the not-enough-gems dialog.
                if(Sandship.API().Player().getCrystals() >= inkItemsProduct.getCost().amountOfCrystals) {
                    colorsShopButton.disable();
                    Sandship.API().Platform().Billing().startPurchase(inkItemsProduct);

                    // This flag is shared with the chest purchase, so buying the bundle also arms
                    // the reopen that follows an ink crate animation.
                    reShowAfterChestReward = true;

                } else {
                    Sandship.API().UIController().Dialogs().hideCurrentPopup();
                    Sandship.API().UIController().Dialogs().showNotEnoughGemsDialog();
                }

            }
        });


    }

    /**
     * Closing by the icon clears the flag, so a later ink crate animation does not reopen the
     * building info dialog.
     */
    @Override
    protected void closeIconClicked() {
        super.closeIconClicked();
        reShowAfterChestReward = false;
    }

    @Override
    protected void build() {

    }

    /**
     * The two SKU checks are independent, and either match hides the current popup. For the chest
     * SKU, chest rewards are gathered from every ChestRewardPayloadData among the already-consumed
     * payloads; other payload types are skipped.
     */
    @EventHandler
    public void onGamePurchase(GameProductPurchaseRequestResponseEvent event) {
        if(event.getResponse().getProductPurchased().getSku().equals(inkItemsSku)) {
            Sandship.API().UIController().Dialogs().hideCurrentPopup();
            logger.info("Purchased inks");
        }

        if(event.getResponse().getProductPurchased().getSku().equals(inkChestSku)) {
            Sandship.API().UIController().Dialogs().hideCurrentPopup();

            Array<OpenChestData> boughtChestRewards = new Array<>();
            PayloadDataObjects.PayloadResultArrayContainer payloadResult = event.getResponse().getSimpleProductsAlreadyConsumed();

            boughtChestRewards.clear();
            for (PayloadDataObjects.PayloadResultData payloadResultDatum : payloadResult.getPayloadResultData()) {
                if(payloadResultDatum instanceof PayloadDataObjects.ChestRewardPayloadData) {
                    PayloadDataObjects.ChestRewardPayloadData chestResults = (PayloadDataObjects.ChestRewardPayloadData) payloadResultDatum;
                    boughtChestRewards.addAll(chestResults.getChestRewards());
                }
            }
        }

    }

    /**
     * Reacts only to the ink crate chest. It refreshes the colour page containers every time, but
     * reopens the building info dialog once per armed flag.
     */
    @EventHandler
    public void onChestAnimationFinished(ChestAnimationFinishEvent event) {
        if(event.getChestId().equals(ComponentIDLibrary.ModelComponents.INKCRATE)) {
            Sandship.API().UIController().Dialogs().getBuildingInfoDialog().getBuildingCustomizeColorPage().initContainers();

            if(reShowAfterChestReward) {
                reShowAfterChestReward = false;
                Sandship.API().UIController().Dialogs().reopenBuildingInfoDialog();
            }
        }
    }

    @Override
    public I18NKeys getTitleKey() {
        return I18NKeys.GET_MORE_INK;
    }

    @Override
    public UIContext[] getCompatibleContexts() {
        return UIContext.GAME_CONTEXT;
    }

    @Override
    public void beginShow(DialogSystem controller, WidgetGroup parent) {
        // Content is configured before the base class starts showing, so the panels and prices are
        // in place when the popup appears.
        configureContent();

        super.beginShow(controller, parent);
    }

    protected void configureContent() {
        // Clearing first stops panels added on an earlier show from being added twice.
        content.clearChildren();

        // The remote config long is cast to int and tested at positions 0, 1 and 2, which select
        // the ad panel, the bundle panel and the chest panel; any combination can be shown.
        final int shopContentFlag = (int) Sandship.API().Platform().RemoteConfig().getLong(AbstractRemoteConfig.Keys.INK_SHOP_CONTENT.getString());

        if(BitMaskUtils.match(shopContentFlag, 0, 3)) {

            content.add(rewardedAdContentTable).growY().width(367f).pad(29f, 29f, 29f, 0f);

            // Done once per dialog instance: the ad product is looked up, adRequester is
            // registered to obtain the ticket, and red mercury ink wrapped in a flask becomes the
            // default selection.
            if(!rewardedAdProductInited) {
                rewardedAdProductInited = true;
                rewardedAdItemsProduct = (GameCurrencyProductDescriptionData) Sandship.API().ProductsProvider().getProductBySku(inkRewardAdSku);
                requesterTicket = Sandship.API().Platform().Ads().registerRequester(adRequester, rewardedAdItemsProduct, PurchasePlatform.getCurrentPlatform());

                final ComponentID componentID = ComponentID.copyWithMeta(ComponentIDLibrary.EngineComponents.INKEC, new InkMetaData(0, 0, 0, InkColour.INK_COLOR_RED_MERCURY.getId()));
                ComponentID flaskComponentId = ComponentID.copyWithMeta(ComponentIDLibrary.EngineComponents.FLASKEC, new MaterialMetaData(componentID));
                updateRewardedInkItem(flaskComponentId);
            }

        }

        if(BitMaskUtils.match(shopContentFlag, 1, 3)) {
            content.add(colorsContentTable).growY().width(428f).pad(29f, 29f, 29f, 0f);


            // The product is fetched on every show, so the price and the colour list follow the
            // provider.
            inkItemsProduct = (GameCurrencyProductDescriptionData) Sandship.API().ProductsProvider().getProductBySku(inkItemsSku);

            // If the product is missing, the button keeps its earlier price and state, and the
            // colours table is not rebuilt.
            if (inkItemsProduct != null) {
                colorsShopButton.updatePriceValue(inkItemsProduct.getCost().amountOfCrystals);
                colorsShopButton.enable();
                setColoursFromColoursProduct();
            }
        }

        if(BitMaskUtils.match(shopContentFlag, 2, 3)) {
            content.add(chestContentTable).grow().pad(29f, 22f, 29f, 29f);

            // Unlike the bundle, a missing chest product is also logged.
            inkChestProduct = (GameCurrencyProductDescriptionData) Sandship.API().ProductsProvider().getProductBySku(inkChestSku);

            if(inkChestProduct != null) {
                chestShopButton.updatePriceValue(inkChestProduct.getCost().amountOfCrystals);
                chestShopButton.enable();
            } else {
                logger.error("No chest product found for sku " + inkChestSku);
            }

        }
    }

    /**
     * Requires the flask metadata chain MaterialMetaData then InkMetaData, since both casts fail
     * otherwise. It also needs requesterTicket to be registered, which configureContent does
     * before its first call.
     */
    private void updateRewardedInkItem(final ComponentID componentID) {

        rewardIncComponentId = componentID;

        InkMetaData inkMetaData = ((InkMetaData) ((MaterialMetaData) componentID.getMetaData()).getMaterialID().getMetaData());
        inkID = inkMetaData.getId();

        // The ticket carries the ink id, so the ad reward is tied to the currently selected ink.
        requesterTicket.setInkId(inkID);

        rewardIncAmount = getRewardedInkCount(inkMetaData.getId());

        rewardedInkIcon.setDrawable(Sandship.API().UIResources().getDrawableForComponentID(componentID, Sandship.API().Components(), false));

        // Parameter index 0 fills the amount and name placeholders of the localized labels.
        rewardedInkCountLabel.updateParamObject(rewardIncAmount, 0);
        rewardedInkNameLabel.updateParamObject(componentID, 0);

    }

    /**
     * Combines the base amount from the dynamic game config with the ink id through
     * AdRewardInkAmountUtil, so different inks can yield different amounts.
     */
    private int getRewardedInkCount(final int id) {
        int rewardedInkAdBaseAmount = Sandship.API().Config().getDynamicGameConfig().getInkRewardedAdBaseAmount();
        return AdRewardInkAmountUtil.getRewardInkAmount(rewardedInkAdBaseAmount, id);
    }

    /**
     * Rebuilds the colours table with one row per resource entry of each ResourcePayloadData in
     * the bundle, showing the ink and its count. Other payload types add nothing.
     */
    private void setColoursFromColoursProduct() {
                colorsTable.clearChildren();

                colorsTable.defaults().pad(12, 15, 12, 15).growX();

                for (PayloadDataObjects.PayloadData payloadDatum : inkItemsProduct.getProductsToRedeem()) {

                    if(payloadDatum instanceof PayloadDataObjects.ResourcePayloadData) {
                        PayloadDataObjects.ResourcePayloadData pp = (PayloadDataObjects.ResourcePayloadData) payloadDatum;

                        for (ObjectMap.Entry<ComponentID, Integer> resource : pp.getResources()) {

                            ItemsLibrary.InkMaterialCountWidget widget = ItemsLibrary.InkMaterialCountWidget.MAKE(resource.key);
                            widget.setCount(resource.value);

                            colorsTable.add(widget).row();

                        }

                    }
                }
    }

    @Override
    public float getWidthPercent() {
        // Keeps the popup 1458 units wide whatever the stage size; for example, a 1920-wide stage
        // gives about 0.759.
        return 1458f / Sandship.API().UIController().UserInterface().getStage().getWidth();
    }

    @Override
    public float getHeightPercent() {
        // Keeps the popup 800 units tall; for example, a 1080-high stage gives about 0.741.
        return 800f / Sandship.API().UIController().UserInterface().getStage().getHeight();
    }
}
