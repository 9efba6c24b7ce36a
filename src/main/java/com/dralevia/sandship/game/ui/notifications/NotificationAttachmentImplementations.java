/*
 * Sets up the static tree of NotificationParent counters for the game's screens, and supplies the
 * leaf dependency types and widget attachments that hang off it. initialize builds each parent and
 * links nested ones, so unseen counts from a child parent add up into its ancestors; dispose
 * clears the references. Instances receive research and building unlock events and, for each, add
 * one new unseen leaf to the matching parent, which notifies any attached widget. initialize must
 * have run before either event arrives, since the handlers use the static fields.
 */
package com.dralevia.sandship.game.ui.notifications;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.sandship.game.ui.components.notifications.NotificationImplementations;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.research.BuildingUnlockResearchEvent;
import com.dralevia.sandship.runtime.events.research.ResearchUnlockEvent;

public class NotificationAttachmentImplementations implements EventListener {

    /**
     * Side length given to both attachment widgets after construction, making them square.
     */
    private static final int COUNTER_SIZE = 64;
    /*************************************************** NOTIFICATION IMPLEMENTATION *******************************************************/
    public static class GuildBasicDependency extends BasicNotifier {

    }


    /**
     * These marker classes add nothing to BasicNotifier; each instance is a leaf that counts as
     * one unseen notification until marked seen, and only the type tells them apart.
     */
    public static class ShipUpgradeDependency extends BasicNotifier {

    }

    public static class InventoryUpgradeDependency extends BasicNotifier {

    }

    public static class BrivinoMessageDependency extends BasicNotifier {

    }

    public static class QuestDependency extends BasicNotifier {

    }


    /**
     * Added to shop_buildings_parent by onBuildingUnlock.
     */
    public static class BuildingDependency extends BasicNotifier {

    }

    public static class InboxDependency extends BasicNotifier {

    }

    /**
     * Added to researchChangesParent by onResearchUpdate.
     */
    public static class ResearchDependency extends BasicNotifier {

    }

    public static class WarehouseDependency extends BasicNotifier {

    }

    public static class ContractDependency extends BasicNotifier {

    }

    public static class ShopProductDependency extends BasicNotifier {

    }


    /*************************************************** NOTIFICATION ATTACHMENTS *******************************************************/


    @Deprecated
    public static class CounterNotificationAttachment extends
        NotificationAttachment<NotificationImplementations.CounterNotification> {

        /**
         * The size is applied after the superclass constructor has already refreshed the widget
         * once.
         */
        public CounterNotificationAttachment(Table parentTable, NotificationParent notificationObject) {
            super(parentTable, notificationObject);
            notificationWidget.setSize(COUNTER_SIZE, COUNTER_SIZE);
        }

        @Override
        public NotificationImplementations.CounterNotification createNotificationWidget() {
            return new NotificationImplementations.CounterNotification();
        }

        @Override
        protected void updateWidget() {
            // Shows the recursive unseen total and attaches the widget when it is positive; a
            // total of zero does not detach it here, which is left to onNotificationRemove.
            notificationWidget.setNotificationCount(notificationObject.getNumberUnseen());
            if (notificationObject.getNumberUnseen() > 0) {
                onNotificationAdd();
            }
        }
    }

    public static class AlertNotificationAttachment extends
            NotificationAttachment<NotificationImplementations.AlertNotification> {

        public AlertNotificationAttachment(Table parentTable, NotificationParent notificationObject) {
            super(parentTable, notificationObject);
            notificationWidget.setSize(COUNTER_SIZE, COUNTER_SIZE);
        }

        @Override
        public NotificationImplementations.AlertNotification createNotificationWidget() {
            return new NotificationImplementations.AlertNotification();
        }

        @Override
        protected void updateWidget() {
            // Shows no number, only presence: the widget is attached when anything under the
            // parent is unseen.
            if (notificationObject.getNumberUnseen() > 0) {
                onNotificationAdd();
            }
        }
    }

    /*************************************************** DIFFERENT TYPE OF NOTIFICATION PARENTS *******************************************************/

    public static NotificationParent researchChangesParent;
    /**
     * Each of these is null until initialize runs and again after dispose, except helpParent,
     * which dispose leaves set.
     */
    public static NotificationParent contractsChangesParent;
    public static NotificationParent questChangesParent;
    public static NotificationParent inventoryChangesParent;
    public static NotificationParent warehouseChangesParent;
    public static NotificationParent shipUpgradeChangesParent;
    public static NotificationParent inboxChangesParent;
    public static NotificationParent loreChangesParent;
    public static NotificationParent collectablesChangesParent;
    public static NotificationParent newsMainChangesParent;
    public static NotificationParent newsScreenParent;
    public static NotificationParent guildScreenParent;
    public static NotificationParent guildChatMessagesParent;
    public static NotificationParent guildRequestsParent;
    public static NotificationParent brivinoNotificationParent;
    public static NotificationParent helpParent;

    /**
     * Root of the shop tree; its unseen total includes every unseen leaf under
     * shop_buildings_parent.
     */
    public static NotificationParent GLOBAL_SHOP_NOTIFICATION_SYSTEM;
    public static NotificationParent shop_buildings_parent;



    /*************************************************** SYSTEM METHODS *******************************************************/
    public static void initialize() {
        // The research, contracts, quest, warehouse and ship upgrade parents get no nested parent
        // and no parent of their own here.
        researchChangesParent = new NotificationParent();
        contractsChangesParent = new NotificationParent();
        questChangesParent = new NotificationParent();
        warehouseChangesParent = new NotificationParent();
        shipUpgradeChangesParent = new NotificationParent();
        inventoryChangesParent = new NotificationParent();
        inboxChangesParent = new NotificationParent();
        loreChangesParent = new NotificationParent();
        collectablesChangesParent = new NotificationParent();

        /**
         * inventory notificationParent hierarchy set up
         *  - dependencies: [
         *     - lore notifications
         *     - collectables notifications
         *     - inbox notifications
         *  ]
         */
        inventoryChangesParent.addDependency(loreChangesParent);
        // The lore call above already made loreChangesParent the first unseen entry, which fired
        // an add on inventoryChangesParent although nothing below it is unseen yet; nested parents
        // start unseen because BasicNotifier's flag defaults to false.
        inventoryChangesParent.addDependency(collectablesChangesParent);
        inventoryChangesParent.addDependency(inboxChangesParent);

        /**
         * guild NotificationParent hierarchy set up
         *   - dependencies: [
         *      - chat message notifications
         *      - guild request notifications
         * ]
         */
        guildScreenParent = new NotificationParent();
        guildChatMessagesParent = new NotificationParent();
        guildRequestsParent = new NotificationParent();

        // Guild chat and request counts roll up into guildScreenParent through getNumberUnseen.
        guildScreenParent.addDependency(guildChatMessagesParent);
        guildScreenParent.addDependency(guildRequestsParent);

        /**
         * news notificationParent hierarchy set up
         *   - dependencies: [ newsMainChangesParent ]
         */
        newsMainChangesParent = new NotificationParent();
        newsScreenParent = new NotificationParent();
        newsScreenParent.addDependency(newsMainChangesParent);




        /**
         * shop notificationParent hierarchy setup
         *
         *
         * hierarchy:
         * GLOBAL_SHOP_NOTIFICATION_SYSTEM
         *  --- > shop_buildings_parent
         *      - provides: notifications for shop buildings tab.
         *      - dependencies:
         *                  - new buildings: BuildingDependency
         */
        GLOBAL_SHOP_NOTIFICATION_SYSTEM = new NotificationParent();
        shop_buildings_parent = new NotificationParent();

        // A new BuildingDependency under shop_buildings_parent therefore raises the global shop
        // total too, and add and update events climb to it.
        GLOBAL_SHOP_NOTIFICATION_SYSTEM.addDependency(shop_buildings_parent);

        /**
         * brivino notificationParent hierarchy set up
         *   - dependencies: [ helpParent ]
         */
        brivinoNotificationParent = new NotificationParent();
        helpParent = new NotificationParent();

        // The brivino total reflects only what is unseen under helpParent.
        brivinoNotificationParent.addDependency(helpParent);

    }

    /**
     * Only drops the references; the old parents keep their listeners and dependencies. initialize
     * must run again before the event handlers are used.
     */
    public static void dispose() {
        researchChangesParent = null;
        contractsChangesParent = null;
        questChangesParent = null;
        warehouseChangesParent = null;
        shop_buildings_parent = null;
        shipUpgradeChangesParent = null;
        inventoryChangesParent = null;
        inboxChangesParent = null;
        loreChangesParent = null;
        collectablesChangesParent = null;
        newsScreenParent = null;
        guildScreenParent = null;
        guildChatMessagesParent = null;
        newsMainChangesParent = null;
        guildRequestsParent = null;
        brivinoNotificationParent = null;
        // helpParent stays: the support SDK's poll timer can still add to it after dispose.
        GLOBAL_SHOP_NOTIFICATION_SYSTEM = null;
    }


    /*************************************************** EVENT HANDLERS FROM GAME *******************************************************/
    @EventHandler
    public void onResearchUpdate(ResearchUnlockEvent event) {
        // Each unlock adds a fresh unseen leaf, so the research total grows by one per event; no
        // reference to the leaf is kept here.
        researchChangesParent.addDependency(new ResearchDependency());
    }


    @EventHandler
    public void onBuildingUnlock(BuildingUnlockResearchEvent event) {
        // Same pattern for buildings: one unseen leaf per unlock, which also raises the
        // GLOBAL_SHOP_NOTIFICATION_SYSTEM total.
        shop_buildings_parent.addDependency(new BuildingDependency());
    }
}
