/*
 * Inventory page for collectables. It holds a list of component ids, shows each as a glossary item
 * widget carrying the player's warehouse amount, and keeps persisted "new" notifiers for them.
 * addCollectable builds the widget right away and registers a notifier once per id, while
 * removeCollectable only marks the id as seen. Widget selection events that pass
 * CollectablesFilter highlight the item here. Lore item selections clear this page's highlight, so
 * this page and the lore page do not both keep a highlight. Opening the page marks every notifier
 * as seen.
 */
package com.dralevia.sandship.game.ui.refactored.pages.inventory;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.notifications.NotificationAttachmentImplementations;
import com.dralevia.sandship.game.ui.notifications.SerializableNotifiers;
import com.dralevia.sandship.game.ui.refactored.ItemsLibrary;
import com.dralevia.sandship.game.ui.refactored.filters.CollectablesFilter;
import com.dralevia.sandship.game.ui.refactored.inventory.IInventoryPage;
import com.dralevia.sandship.game.ui.refactored.minidialogs.NoMoreAvailableItemsWidget;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.events.EventFilter;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.ui.InventoryItemWidgetSelectedEvent;
import com.dralevia.sandship.runtime.events.ui.InventoryLoreItemWidgetSelectedEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;

public class InventoryPageCollectables extends AbstractCollectablesPage implements IInventoryPage {

    private Array<ComponentID> collectables = new Array<>();
    private NoMoreAvailableItemsWidget noItemsWidget = NoMoreAvailableItemsWidget.COLLECTABLES();
    private final String NOTIFIER_NAME = "COLLECTIBLE_NOTIFIER";
    private SerializableNotifiers<ComponentID> serializableNotifiers;

    public SerializableNotifiers<ComponentID> getSerializableNotifiers() {
        return serializableNotifiers;
    }

    public InventoryPageCollectables () {
        serializableNotifiers = new SerializableNotifiers<>(NotificationAttachmentImplementations.collectablesChangesParent, NOTIFIER_NAME);
    }

    @Override
    public void resetToEmpty () {
        // Clears only the id list; cached widgets and notifiers are kept.
        collectables.clear();
    }

    @Override
    public UIResourceDescriptor getPageIcon () {
        return null;
    }

    @Override
    public InternationalString getPageTitle () {
        return new InternationalString(I18NKeys.COLLECTABLES);
    }

    @Override
    public Array<ComponentID> getDataObjects () {
        return collectables;
    }

    public void addCollectable (ComponentID id) {
        // There is no duplicate check, so adding an id twice lists it twice. initWidget always
        // builds a new widget and overwrites the cache, so the shown amount is read again from the
        // warehouse.
        collectables.add(id);
        initWidget(id);
        // A notifier is added only once per id and saved at once.
        if (!serializableNotifiers.containsId(id)) {
            serializableNotifiers.addNotifier(id);
            serializableNotifiers.save();
        }
    }

    public void removeCollectable (ComponentID id) {
        // The notifier is kept and only marked as seen; the cached widget also stays.
        collectables.removeValue(id, false);
        serializableNotifiers.markAsSeen(id);
        serializableNotifiers.save();
    }

    @Override
    protected ItemsLibrary.GlossaryUniversalItemWidget getItemForData (ComponentID data) {
        // A cached widget keeps the amount it was built with; only addCollectable rebuilds it with
        // a fresh amount.
        ItemsLibrary.GlossaryUniversalItemWidget cached = getFromCache(data);

        if (cached == null) {
            return initWidget(data);
        } else {
            return cached;
        }
    }

    private ItemsLibrary.GlossaryUniversalItemWidget initWidget(ComponentID data) {
        final ItemsLibrary.GlossaryUniversalItemWidget widget = ItemsLibrary.INVENTORY_UNIVERSAL_ITEM(data, getCollectableAmount(data));
        putToCache(data, widget);
        return widget;
    }

    private int getCollectableAmount (ComponentID id) {
        return Sandship.API().Player().getWarehouse().getPermItemAmount(id);
    }

    @EventHandler(filter = InventoryCollectableItemSelectedFilter.class)
    public void onInventoryItemWidgetSelect (InventoryItemWidgetSelectedEvent event) {
        // The filter lets only events whose component passes CollectablesFilter reach this
        // handler.
        highlightSelected(event.getComponentID());
    }

    @EventHandler(filter = InventoryPageLoreItems.InventoryLoreItemSelectedFilter.class)
    public void onInventoryLoreItemsWidgetSelect (InventoryLoreItemWidgetSelectedEvent event) {
        // A lore item selection clears any collectable highlight on this page.
        hideHighlightIfSelected();
    }

    @Override
    public NoMoreAvailableItemsWidget getNoItemsWidget () {
        return noItemsWidget;
    }

    @Override
    public void onSelect () {
        serializableNotifiers.markAllSeen();
        serializableNotifiers.save();
    }

    public static class InventoryCollectableItemSelectedFilter implements EventFilter<InventoryItemWidgetSelectedEvent> {

        @Override
        public boolean shouldExecute (InventoryItemWidgetSelectedEvent data) {
            // The lore page uses the same filter to clear its own highlight when a collectable is
            // selected.
            return CollectablesFilter.Filter().accept(data.getComponentID());
        }
    }
}
