package com.dralevia.sandship.server;

import com.android.vending.billing.InAppBillingService;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ObjectSet;
import com.dralevia.sandship.runtime.ads.RequesterTicket;
import com.dralevia.sandship.runtime.billing.ProductPackData;
import com.dralevia.sandship.runtime.billing.refactor.GameCurrencyProductDescriptionData;
import com.dralevia.sandship.runtime.billing.refactor.ProductDescriptionData;
import com.dralevia.sandship.runtime.billing.refactor.RealCurrencyProductDescriptionData;
import com.dralevia.sandship.runtime.componentParsers.util.AdRewardInkAmountUtil;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.metadatas.InkMetaData;
import com.dralevia.sandship.runtime.components.metadatas.MaterialMetaData;
import com.dralevia.sandship.runtime.components.properties.Cost;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.net.http.packets.billing.GameCurrencyPurchaseRequestPacket;
import com.dralevia.sandship.runtime.net.http.packets.billing.GameCurrencyPurchaseRequestResponsePacket;
import com.dralevia.sandship.runtime.net.http.packets.billing.ProductRequestPacket;
import com.dralevia.sandship.runtime.net.http.packets.billing.ProductRequestResponsePacket;
import com.dralevia.sandship.runtime.net.http.packets.billing.PurchaseError;
import com.dralevia.sandship.runtime.net.http.packets.billing.RealCurrencyPurchaseRequestPacket;
import com.dralevia.sandship.runtime.net.http.packets.billing.RealCurrencyPurchaseResponsePacket;
import com.dralevia.sandship.runtime.net.http.packets.eventdata.OpenChestData;
import com.dralevia.sandship.runtime.net.http.packets.payloads.PayloadDataObjects;
import com.dralevia.sandship.runtime.net.http.packets.rewardedad.AdRewardRequestDebugPacket;
import com.dralevia.sandship.runtime.net.http.packets.rewardedad.AdRewardRequestPacket;
import com.dralevia.sandship.runtime.net.http.packets.rewardedad.AdRewardRequestResponseDebugPacket;
import com.dralevia.sandship.runtime.net.http.packets.rewardedad.AdRewardRequestResponsePacket;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.utilities.color.InkColour;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Shop part of the game server stand-in (see GameServer): the products that products.json beside this file
 * lists (the game's own product classes in libGDX JSON), answered by shop category; purchases with game
 * currency, paid from and granted to the user's stored data; the reward of a rewarded ad, once for each ad
 * view the client reports (there is no ad network to confirm a view first); and real-money purchases, granted
 * only when the store (InAppBillingService, the Play billing stand-in) says the purchase is paid, which only a
 * test's own call makes it.
 */
public class ShopArea {
    private final GameServer server;
    private final Array<ProductDescriptionData> products;
    /** By user, the skus of the products that cost nothing (the tutorial's free booster) which the user has had. */
    private final ObjectMap<String, ObjectSet<String>> freeProductsHad = new ObjectMap<>();

    ShopArea(GameServer server) {
        this.server = server;
        Json json = new Json();
        json.addClassTag("game", GameCurrencyProductDescriptionData.class);
        json.addClassTag("real", RealCurrencyProductDescriptionData.class);
        json.addClassTag("crystals", PayloadDataObjects.CrystalPayloadData.class);
        json.addClassTag("credits", PayloadDataObjects.CreditPayloadData.class);
        // A resource payload (the colour shop's ink bundle) names its flasks by their ink's id: JSON keys are strings.
        json.setSerializer(PayloadDataObjects.ResourcePayloadData.class, new Json.ReadOnlySerializer<PayloadDataObjects.ResourcePayloadData>() {
            @Override
            public PayloadDataObjects.ResourcePayloadData read(Json json, JsonValue data, Class type) {
                PayloadDataObjects.ResourcePayloadData payload = new PayloadDataObjects.ResourcePayloadData();
                for (JsonValue flasks : data.get("resources")) {
                    payload.getResources().put(flask(Integer.parseInt(flasks.name)), flasks.asInt());
                }
                return payload;
            }
        });
        try (InputStream in = ShopArea.class.getResourceAsStream("products.json")) {
            products = json.fromJson(Array.class, ProductDescriptionData.class, new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The products of products.json, as the shop lists them. */
    public Array<ProductDescriptionData> getProducts() {
        return products;
    }

    void register(GameServer s) {
        s.on(ProductRequestPacket.class, this::products);
        s.on(RealCurrencyPurchaseRequestPacket.class, this::purchase);
        s.on(GameCurrencyPurchaseRequestPacket.class, this::purchaseInGame);
        s.on(AdRewardRequestPacket.class, this::adReward);
        s.on(AdRewardRequestDebugPacket.class, (uid, p) -> new AdRewardRequestResponseDebugPacket());
    }

    private ProductDescriptionData product(String sku) {
        for (ProductDescriptionData product : products) {
            if (product.getSku().equals(sku)) {
                return product;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private HttpPacket products(String uid, ProductRequestPacket<?> request) {
        ProductPackData<ProductDescriptionData> pack = new ProductPackData<>();
        for (ProductDescriptionData product : products) {
            if (product.getShopCategory() == request.getShopCategory()) {
                pack.getProductArray().add(product);
            }
        }
        ProductRequestResponsePacket<ProductDescriptionData> response = new ProductRequestResponsePacket<>();
        response.setShopCategory(request.getShopCategory());
        response.setProductPack(pack);
        response.setSuccess(true);
        return response;
    }

    private HttpPacket purchase(String uid, RealCurrencyPurchaseRequestPacket<?, ?> request) {
        ProductDescriptionData product = request.getProduct() == null ? null : product(request.getProduct().getSku());
        if (!(product instanceof RealCurrencyProductDescriptionData)) {
            return new RealCurrencyPurchaseResponsePacket(false, PurchaseError.NO_SKU_FOUND);
        }
        InAppBillingService store = InAppBillingService.installed();
        if (store == null || !store.isPaid(request.getPurchaseData().getPurchaseToken())) {
            return new RealCurrencyPurchaseResponsePacket(false, PurchaseError.NOT_PURCHASED_STATE);
        }
        return new RealCurrencyPurchaseResponsePacket((RealCurrencyProductDescriptionData) product, grant(uid, product),
                new PayloadDataObjects.PayloadArrayContainer<>(), true, null);
    }

    private HttpPacket purchaseInGame(String uid, GameCurrencyPurchaseRequestPacket<?> request) {
        ProductDescriptionData product = request.getProduct() == null ? null : product(request.getProduct().getSku());
        if (product == null) {
            return new GameCurrencyPurchaseRequestResponsePacket(false, PurchaseError.NO_SKU_FOUND);
        }
        if (!(product instanceof GameCurrencyProductDescriptionData)) {
            return new GameCurrencyPurchaseRequestResponsePacket(false, PurchaseError.NOT_IN_GAME_CURRENCY);
        }
        UserGameDataPacket.UserData user = server.getUserData(uid).getUserData();
        Cost cost = ((GameCurrencyProductDescriptionData) product).getCost();
        if (user.getCrystals() < cost.getAmountOfCrystals() || user.getCoins(WarehouseType.PERMANENT) < cost.getAmountOfCoins()) {
            return new GameCurrencyPurchaseRequestResponsePacket(false, PurchaseError.NOT_ENOUGH_CURRENCY);
        }
        // A product that costs nothing is given once to each user: the client takes its card off once it is had.
        boolean free = cost.getAmountOfCrystals() == 0 && cost.getAmountOfCoins() == 0;
        if (!freeProductsHad.containsKey(uid)) {
            freeProductsHad.put(uid, new ObjectSet<>());
        }
        if (free && !freeProductsHad.get(uid).add(product.getSku())) {
            return new GameCurrencyPurchaseRequestResponsePacket(false, PurchaseError.PRODUCT_NOT_ACTIVATED_FOR_USER);
        }
        user.setCrystals(user.getCrystals() - cost.getAmountOfCrystals());
        user.setCrystalsSpend(user.getCrystalsSpend() + cost.getAmountOfCrystals());
        addCoins(user, -cost.getAmountOfCoins());
        user.setCoinsSpend(user.getCoinsSpend() + cost.getAmountOfCoins());
        GameCurrencyPurchaseRequestResponsePacket response = new GameCurrencyPurchaseRequestResponsePacket((GameCurrencyProductDescriptionData) product,
                grant(uid, product), new PayloadDataObjects.PayloadArrayContainer<>(), true, null);
        response.setProductUnavailableAfterPurchase(free);
        return response;
    }

    private HttpPacket adReward(String uid, AdRewardRequestPacket request) {
        ProductDescriptionData product = request.getProduct() == null ? null : product(request.getProduct().getSku());
        if (product == null || !product.isAdRewarded()) {
            return new AdRewardRequestResponsePacket(false, PurchaseError.NO_SKU_FOUND);
        }
        AdRewardRequestResponsePacket response = new AdRewardRequestResponsePacket(true, null);
        response.setPayloadResultData(grant(uid, product));
        // An ink ad (the colour shop's video) names in its custom data the ink the player chose.
        RequesterTicket.CustomData customData = new Json().fromJson(RequesterTicket.CustomData.class, Base64Coder.decodeString(request.getCustomData(), true));
        if (customData.getInkId() != null) {
            response.getPayloadResultData().add(inks(uid, customData.getInkId()));
        }
        return response;
    }

    /**
     * Flasks of this ink for an ink ad or chest, as many as the colour shop's video shows for it (the game's own
     * count from the user's base amount and the ink's tier), added to the user's stored data.
     */
    private PayloadDataObjects.ResourceRewardPayloadData inks(String uid, int inkId) {
        UserGameDataPacket data = server.getUserData(uid);
        ComponentID flask = flask(inkId);
        int amount = AdRewardInkAmountUtil.getRewardInkAmount(data.getConfigData().getInkRewardedAdBaseAmount(), inkId);
        ObjectMap<ComponentID, Float> resources = data.getUserData().getPermanentResources();
        resources.put(flask, resources.get(flask, 0f) + amount);
        PayloadDataObjects.ResourceRewardPayloadData given = new PayloadDataObjects.ResourceRewardPayloadData();
        given.getResources().put(flask, amount);
        return given;
    }

    /** The flask of this ink, as the game names it. */
    private static ComponentID flask(int inkId) {
        ComponentID ink = ComponentID.copyWithMeta(ComponentIDLibrary.EngineComponents.INKEC, new InkMetaData(0, 0, 0, inkId));
        return ComponentID.copyWithMeta(ComponentIDLibrary.EngineComponents.FLASKEC, new MaterialMetaData(ink));
    }

    /** Adds the crystals, credits and consumables the product redeems to the user's stored data and answers them as results. */
    private PayloadDataObjects.PayloadResultArrayContainer grant(String uid, ProductDescriptionData product) {
        return grant(uid, product.getProductsToRedeem());
    }

    /**
     * Adds the crystals, credits, consumables and resources of these payloads to the user's stored data and
     * answers them as results. A chest (the colour shop's ink chest, the only one products.json sells) opens
     * to flasks of an ink drawn at random, as many as the colour shop's video gives of it.
     */
    PayloadDataObjects.PayloadResultArrayContainer grant(String uid, Array<PayloadDataObjects.PayloadData<?>> payloads) {
        UserGameDataPacket.UserData user = server.getUserData(uid).getUserData();
        PayloadDataObjects.PayloadResultArrayContainer results = new PayloadDataObjects.PayloadResultArrayContainer();
        for (PayloadDataObjects.PayloadData<?> payload : payloads) {
            if (payload instanceof PayloadDataObjects.CrystalPayloadData) {
                int crystals = ((PayloadDataObjects.CrystalPayloadData) payload).getTotalCrystals();
                user.setCrystals(user.getCrystals() + crystals);
                results.add(new PayloadDataObjects.CrystalRewardPayloadData(crystals));
            } else if (payload instanceof PayloadDataObjects.CreditPayloadData) {
                PayloadDataObjects.CreditRewardPayloadData credits = new PayloadDataObjects.CreditRewardPayloadData();
                credits.setTotalCredits(((PayloadDataObjects.CreditPayloadData) payload).getTotalCredits());
                addCoins(user, credits.getTotalCredits());
                results.add(credits);
            } else if (payload instanceof PayloadDataObjects.ConsumableData) {
                // Each consumable the product gives goes unconsumed to the user, under a unique ID of its own.
                PayloadDataObjects.ConsumableData consumables = (PayloadDataObjects.ConsumableData) payload;
                PayloadDataObjects.ConsumableResultData given = new PayloadDataObjects.ConsumableResultData();
                given.setConsumableID(consumables.getConsumableID());
                given.setCount(consumables.getCount());
                given.setShouldConsume(consumables.isShouldConsume());
                for (int i = 0; i < consumables.getCount(); i++) {
                    UserGameDataPacket.ConsumableData consumable = new UserGameDataPacket.ConsumableData();
                    consumable.setComponentID(consumables.getConsumableID());
                    consumable.setUniqueID(UUID.randomUUID().toString());
                    user.getUnconsumedConsumables().add(consumable);
                    given.getConsumableIDs().add(consumable.getUniqueID());
                }
                results.add(given);
            } else if (payload instanceof PayloadDataObjects.ResourcePayloadData) {
                PayloadDataObjects.ResourceRewardPayloadData given = new PayloadDataObjects.ResourceRewardPayloadData();
                for (ObjectMap.Entry<ComponentID, Integer> resource : ((PayloadDataObjects.ResourcePayloadData) payload).getResources()) {
                    user.getPermanentResources().put(resource.key, user.getPermanentResources().get(resource.key, 0f) + resource.value);
                    given.getResources().put(resource.key, resource.value);
                }
                results.add(given);
            } else if (payload instanceof PayloadDataObjects.ChestPayloadData) {
                PayloadDataObjects.ChestPayloadData chests = (PayloadDataObjects.ChestPayloadData) payload;
                PayloadDataObjects.ChestRewardPayloadData opened = new PayloadDataObjects.ChestRewardPayloadData();
                opened.setChestRewards(new Array<>());
                for (int i = 0; i < chests.getTotalAmount(); i++) {
                    OpenChestData chest = new OpenChestData();
                    chest.setChestID(chests.getChestID());
                    chest.setMaterials(inks(uid, InkColour.values()[MathUtils.random(InkColour.values().length - 1)].getId()).getResources());
                    opened.getChestRewards().add(chest);
                }
                results.add(opened);
            }
        }
        return results;
    }

    private static void addCoins(UserGameDataPacket.UserData user, int coins) {
        ObjectMap<ComponentID, Float> resources = user.getPermanentResources();
        resources.put(ComponentIDLibrary.EngineComponents.COINS, resources.get(ComponentIDLibrary.EngineComponents.COINS, 0f) + coins);
    }
}
