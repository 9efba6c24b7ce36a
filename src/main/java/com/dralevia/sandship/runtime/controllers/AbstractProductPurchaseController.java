/*
 * Dispatches canPurchase and purchase to a validator or processor chosen by the exact runtime
 * class of the product description. The constructor registers handlers for game-currency and
 * real-currency products. Lookup uses getClass(), so a subclass of a registered class finds no
 * handler, and the call logs an error and throws. Game-currency purchases spend crystals with an
 * analytics source label, then Yik points, then pass the cost to the permanent warehouse. The
 * real-currency validator always accepts.
 */
package com.dralevia.sandship.runtime.controllers;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.billing.refactor.GameCurrencyProductDescriptionData;
import com.dralevia.sandship.runtime.billing.refactor.ProductDescriptionData;
import com.dralevia.sandship.runtime.billing.refactor.RealCurrencyProductDescriptionData;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.transport.WarehouseType;

public abstract class AbstractProductPurchaseController implements IProductPurchaseController {

    private static final Logger logger = LoggerFactory.getLogger(AbstractProductPurchaseController.class);


    /**
     * Both maps are keyed by exact class; the register methods tie each key class T to a handler
     * for T, and the casts in canPurchase and purchase rely on that pairing.
     */
    private final ObjectMap<Class<? extends ProductDescriptionData>, PurchaseProcessor<? extends ProductDescriptionData>> purchaserProcessorMap;
    private final ObjectMap<Class<? extends ProductDescriptionData>, PurchaseValidator<? extends ProductDescriptionData>> purchaserValidatorMap;

    public AbstractProductPurchaseController() {
        this.purchaserProcessorMap = new ObjectMap<>();
        this.purchaserValidatorMap = new ObjectMap<>();

        registerPurchaseProcessor(GameCurrencyProductDescriptionData.class, this::purchaseGameCurrencyProductData);
        registerPurchaseProcessor(RealCurrencyProductDescriptionData.class, this::purchaseRealCurrencyProductData);

        registerPurchaseValidator(GameCurrencyProductDescriptionData.class, this::canPurchaseGameCurrencyProductData);
        registerPurchaseValidator(RealCurrencyProductDescriptionData.class, this::canPurchaseRealCurrencyProductData);
    }


    @Override
    public <T extends ProductDescriptionData> boolean canPurchase(T productDescriptionData) {
        // A missing validator is treated as a programming error: it is logged and then thrown as a
        // GdxRuntimeException rather than returning false.
        PurchaseValidator<T> purchaseValidator = (PurchaseValidator<T>) purchaserValidatorMap.get(productDescriptionData.getClass());

        if(purchaseValidator == null) {
            logger.error("No purchase validator found for product description data - " + productDescriptionData.getClass());

            throw new GdxRuntimeException("No purchase validator found for product description data - " + productDescriptionData.getClass());
        }

        return purchaseValidator.canPurchase(productDescriptionData);
    }


    @Override
    public <T extends ProductDescriptionData> void purchase(T productDescriptionData) {
        // Same lookup rule as canPurchase, with a processor instead of a validator.
        PurchaseProcessor<T> purchaseProcessor = (PurchaseProcessor<T>) purchaserProcessorMap.get(productDescriptionData.getClass());

        if(purchaseProcessor == null) {
            logger.error("No purchase processor found for product description data - " + productDescriptionData.getClass());

            throw new GdxRuntimeException("No purchase processor found for product description data - " + productDescriptionData.getClass());
        }

        purchaseProcessor.purchase(productDescriptionData);
    }


    private interface PurchaseProcessor<T extends ProductDescriptionData> {

        void purchase(T descriptionData);

    }

    private interface PurchaseValidator<T extends ProductDescriptionData> {

        boolean canPurchase(T descriptionData);

    }

    private <T extends ProductDescriptionData> void registerPurchaseProcessor(Class<T> productDescriptionDataClass, PurchaseProcessor<T> purchaseProcessor) {
        purchaserProcessorMap.put(productDescriptionDataClass, purchaseProcessor);
    }


    private <T extends ProductDescriptionData> void registerPurchaseValidator(Class<T> productDescriptionDataClass, PurchaseValidator<T> purchaseValidator) {
        purchaserValidatorMap.put(productDescriptionDataClass, purchaseValidator);
    }


    /**
     * Crystals are spent only when the cost has some. The two SKUs checked first take precedence
     * over the shop category when choosing the source label, and any category not listed maps to
     * "UNKNOWN".
     */
    private void purchaseGameCurrencyProductData(GameCurrencyProductDescriptionData productDescriptionData) {
        if (productDescriptionData.getCost().amountOfCrystals > 0) {
            String analPurchaseSource;
            String productSku = productDescriptionData.getSku();
            if(productSku.equals("com.dralevia.sandship.products.consumables.inkitems")) {
                analPurchaseSource = "INK_PURCHASE";
            } else if(productSku.equals("com.dralevia.sandship.products.chests.ink")) {
                analPurchaseSource = "INK_CHEST_PURCHASE";
            } else {
                switch (productDescriptionData.getShopCategory()) {
                    case BUILDINGS:
                        analPurchaseSource = "BUILDING_PURCHASE";
                        break;
                    case CONSUMABLE_PACKS:
                        analPurchaseSource = "CONSUMABLE_PURCHASE";
                        break;
                    case CHEST_PACKS:
                        analPurchaseSource = "CHEST_PURCHASE";
                        break;
                    case CREDIT_PACKS:
                        analPurchaseSource = "GAME_CURRENCY_PURCHASE";
                        break;
                    default:
                        analPurchaseSource = "UNKNOWN";
                        break;
                }
            }
            getPlayerController().spendCrystals(productDescriptionData.getCost().amountOfCrystals, analPurchaseSource);
        }

        // Yik points are spent separately and only when positive. After both currencies, the whole
        // Cost is passed to the permanent warehouse.
        if (productDescriptionData.getCost().getAmountOfYikPoints() > 0) {
            getPlayerController().spendYikPoints(productDescriptionData.getCost().getAmountOfYikPoints());
        }

        getPlayerController().getWarehouse().purchase(productDescriptionData.getCost(), WarehouseType.PERMANENT);
    }

    /**
     * Needs both a crystal balance at least equal to the cost's crystals and warehouse canAfford
     * on the permanent warehouse; both checks run before the result is combined.
     */
    private boolean canPurchaseGameCurrencyProductData(GameCurrencyProductDescriptionData productDescriptionData) {
        boolean hasCurrencyBalance = getPlayerController().getCrystals() >= productDescriptionData.getCost().getAmountOfCrystals();
        boolean canAfford = getPlayerController().getWarehouse().canAfford(productDescriptionData.getCost(), WarehouseType.PERMANENT);

        return hasCurrencyBalance && canAfford;
    }

    /**
     * Accepts every real-currency product without checking anything.
     */
    private boolean canPurchaseRealCurrencyProductData(RealCurrencyProductDescriptionData productDescriptionData) {

        return true;
    }

    private void purchaseRealCurrencyProductData(RealCurrencyProductDescriptionData productDescriptionData) {

    }


    protected abstract IPlayerController getPlayerController();

}
