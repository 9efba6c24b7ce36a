/*
 * Listens on the game event bus and turns player events into calls on the platform's DTD tracker;
 * real purchases also go to Appsflyer. Each handler, except for experience changes that are not
 * level-ups, first calls syncUserProperties. That call refreshes one shared map with xp, ship
 * level, building count, gems and credits and sends it as user data, so each event is recorded
 * against the latest state. initialize starts the tracker with the player id and level and sets
 * the Appsflyer user id.
 */
package com.dralevia.sandship.game.platform;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.properties.Cost;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.billing.GameProductPurchaseRequestResponseEvent;
import com.dralevia.sandship.runtime.events.billing.RealProductPurchaseRequestResponseEvent;
import com.dralevia.sandship.runtime.events.camp.CampLeaveEvent;
import com.dralevia.sandship.runtime.events.camp.CampVisitEvent;
import com.dralevia.sandship.runtime.events.player.CreditsAddedEvent;
import com.dralevia.sandship.runtime.events.player.ExperienceChangeEvent;
import com.dralevia.sandship.runtime.events.player.GemsAddedEvent;
import com.dralevia.sandship.runtime.events.player.ResearchFinishedEvent;
import com.dralevia.sandship.runtime.events.quest.QuestRewardClaimedEvent;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.net.http.packets.payloads.PayloadDataObjects;
import com.dralevia.sandship.runtime.transport.WarehouseType;

import java.util.HashMap;

public class SmartAnalytics implements EventListener {

    /**
     * Negative markers for the tutorial's start and end. setTutorialStage drops them, as it drops
     * any stage at or below 0.
     */
    public static final int TUTORIAL_START = -1;
    public static final int TUTORIAL_END = -2;
    public static final String XP = "xp";
    public static final String SHIP_LEVEL = "ship_level";
    public static final String SHIP_BUILDING_COUNT = "ship_building_count";
    public static final String GEMS = "gems";
    public static final String CREDITS = "credits";
    public static final String ID_STRING = "id";
    public static final String CAMP_EXIT = "Camp Exit";
    public static final String CAMP_VISIT = "Camp Visit";
    public static final String QUEST_COMPLETE = "Quest Complete";
    public static final String RESEARCH_COMPLETE = "Research Complete";

    /**
     * Shared user-data map, overwritten key by key by syncUserProperties and also passed to
     * Appsflyer with real purchases.
     */
    HashMap<String, Object> properties = new HashMap<>();

    /**
     * Registers at construction, so the instance receives events from then on; nothing here
     * unregisters it.
     */
    public SmartAnalytics () {
        Sandship.API().Events().registerEventListener(this);
    }

    /**
     * Only positive stages are reported: -1, -2 and 0 return early, and 3 is sent as tutorial
     * stage 3.
     */
    public void setTutorialStage (int stage) {
        if (stage <= 0) {
            // skip the tutorial start and end markers
            return;
        }
        Sandship.API().Platform().DTD().tutorialStage(stage);
    }

    /**
     * The credits and gems handlers report the added amount together with whether its source was a
     * purchase.
     */
    @EventHandler
    public void onCreditsAdded (CreditsAddedEvent event) {
        syncUserProperties();
        Sandship.API().Platform().DTD().currencyAccrual(CREDITS, event.getAmount(), event.getSource().isPurchase());
    }

    @EventHandler
    public void onGemsAdded (GemsAddedEvent event) {
        syncUserProperties();
        Sandship.API().Platform().DTD().currencyAccrual(GEMS, event.getAmount(), event.getSource().isPurchase());
    }

    /**
     * Only level-ups are reported, with permanent-warehouse credits and the gem count as the
     * resource snapshot. Other experience changes send nothing, not even user data.
     */
    @EventHandler
    public void onExperienceChange (ExperienceChangeEvent event) {
        if (event.isLevelup()) {
            syncUserProperties();

            HashMap<String, Integer> resourceMap = new HashMap<>();
            resourceMap.put(CREDITS, Sandship.API().Player().getCoins(WarehouseType.PERMANENT));
            resourceMap.put(GEMS, Sandship.API().Player().getCrystals());

            Sandship.API().Platform().DTD().levelUp(event.getLevelUI(), resourceMap);
        }
    }

    /**
     * Sends the payment to DTD with the order id, price, purchased sku and currency, then passes
     * the freshly synced shared map to Appsflyer along with the event.
     */
    @EventHandler
    public void onRealPurchase (RealProductPurchaseRequestResponseEvent event) {
        syncUserProperties();
        float priceNumber = event.getPriceNumber();
        Sandship.API().Platform().DTD().realPayment(event.getOrderId(), priceNumber, event.getResponse().getProductPurchased().getSku(), event.getCurrency());

        Sandship.API().Platform().Appsflyer().handlePurchase(event, properties);
    }

    @EventHandler
    public void onGamePurchase (GameProductPurchaseRequestResponseEvent event) {
        syncUserProperties();

        Array<PayloadDataObjects.PayloadData<?>> productsToRedeem = event.getResponse().getProductPurchased().getProductsToRedeem();

        // An amount is derived only for a single-item purchase. One CreditPayloadData with 500
        // total credits gives 500, and one crystal payload gives its crystal total. Any other
        // single payload, an empty purchase or a purchase of two or more items keeps 1.
        int amount = 1; // default value
        if (productsToRedeem.size == 1) {
            PayloadDataObjects.PayloadData payloadData = productsToRedeem.first();
            if (payloadData instanceof PayloadDataObjects.CreditPayloadData) {
                PayloadDataObjects.CreditPayloadData creditPayloadData = (PayloadDataObjects.CreditPayloadData)payloadData;
                amount = creditPayloadData.getTotalCredits();
            }

            if (payloadData instanceof PayloadDataObjects.CrystalPayloadData) {
                PayloadDataObjects.CrystalPayloadData crystalPayloadData = (PayloadDataObjects.CrystalPayloadData)payloadData;
                amount = crystalPayloadData.getTotalCrystals();
            }
        }

        String itemID = event.getResponse().getProductPurchased().getSku();
        String category = event.getResponse().getProductPurchased().getShopCategory().toString();

        Cost cost = event.getResponse().getProductPurchased().getCost();

        // Cost is reported in gems when any are charged. With 0 gems and exactly one required
        // component, that component's count and id name are used instead: 12 of one component
        // gives cost 12 under its id name. Otherwise 0 is sent under the name gems.
        int costValue = cost.getAmountOfCrystals();
        String costName = "gems";
        if (costValue == 0) {
            // price is present not in gems
            if (cost.getNewComponentsRequired().size == 1) {
                // only if we got one, we use that
                ComponentID componentID = cost.getNewComponentsRequired().keys().toArray().first();
                costValue = cost.getNewComponentsRequired().get(componentID);
                costName = componentID.getIdName();
            }
        }

        Sandship.API().Platform().DTD().inAppPurchase(itemID, category, amount, costValue, costName);
    }

    /**
     * The camp, quest and research handlers each build a fresh local map holding only the id name.
     * The local variable hides the field, so the shared user-data map is not touched.
     */
    @EventHandler
    public void onCampLeaveEvent (CampLeaveEvent event) {
        syncUserProperties();
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(ID_STRING, event.getCampID().getIdName());
        Sandship.API().Platform().DTD().customEvent(CAMP_EXIT, properties);
    }

    @EventHandler
    public void onCampVisitEvent (CampVisitEvent event) {
        syncUserProperties();
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(ID_STRING, event.getCampID().getIdName());
        Sandship.API().Platform().DTD().customEvent(CAMP_VISIT, properties);
    }

    @EventHandler
    public void onQuestRewardClaimedEvent (QuestRewardClaimedEvent event) {
        syncUserProperties();
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(ID_STRING, event.getQuestID().getIdName());
        Sandship.API().Platform().DTD().customEvent(QUEST_COMPLETE, properties);
    }

    @EventHandler
    public void onResearchFinishedEvent(ResearchFinishedEvent event) {
        syncUserProperties();
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(ID_STRING, event.getResearchId().getIdName());
        Sandship.API().Platform().DTD().customEvent(RESEARCH_COMPLETE, properties);
    }


    /**
     * The DTD receives the stored level plus one, so a stored level of 4 is initialised as 5; user
     * data is synced only after the tracker is initialised.
     */
    public void initialize (String playerID, UserGameDataPacket.UserData userData) {
        Sandship.API().Platform().DTD().init(playerID, userData.getLevel() + 1);
        Sandship.API().Platform().Appsflyer().setUserId(playerID);
        syncUserProperties();
    }

    /**
     * Reads all five values again from player and ship state on each call and reuses the same map,
     * so the map given to setUserData and to Appsflyer holds the values from the latest sync.
     */
    public void syncUserProperties () {
        properties.put(XP, Sandship.API().Player().getExperience());
        properties.put(SHIP_LEVEL, Sandship.API().Player().getShipLevelForUI());
        properties.put(SHIP_BUILDING_COUNT, Sandship.API().Ship().getBuildings().size);
        properties.put(GEMS, Sandship.API().Player().getCrystals());
        properties.put(CREDITS, Sandship.API().Player().getCoins(WarehouseType.PERMANENT));
        Sandship.API().Platform().DTD().setUserData(properties);
    }
}
