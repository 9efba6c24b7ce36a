/*
 * Inventory page for lore items. It holds a list of component ids, builds a lore glossary widget
 * for each id lazily and caches it, and keeps persisted "new" notifiers. Adding an item registers
 * a notifier once per id. Selecting an item removes its notifier outright and highlights it, while
 * a collectable selection clears this page's highlight. Opening the page marks every notifier as
 * seen.
 */
package com.dralevia.sandship.game.ui.refactored.pages.inventory;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.game.ui.notifications.NotificationAttachmentImplementations;
import com.dralevia.sandship.game.ui.notifications.SerializableNotifiers;
import com.dralevia.sandship.game.ui.refactored.ItemsLibrary;
import com.dralevia.sandship.game.ui.refactored.filters.LoreItemsFilter;
import com.dralevia.sandship.game.ui.refactored.inventory.IInventoryPage;
import com.dralevia.sandship.game.ui.refactored.minidialogs.NoMoreAvailableItemsWidget;
import com.dralevia.sandship.game.ui.refactored.pages.AbstractComponentPage;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.events.EventFilter;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.ui.InventoryItemWidgetSelectedEvent;
import com.dralevia.sandship.runtime.events.ui.InventoryLoreItemWidgetSelectedEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;

public class InventoryPageLoreItems extends AbstractComponentPage implements IInventoryPage {

    private Array<ComponentID> loreItems = new Array<>();
    private NoMoreAvailableItemsWidget noItemsWidget = NoMoreAvailableItemsWidget.LORE_ITEMS();
    private final String NOTIFIER_NAME = "LORE_NOTIFIER";
    private SerializableNotifiers<ComponentID> serializableNotifiers;


    public SerializableNotifiers<ComponentID> getSerializableNotifiers() {
        return serializableNotifiers;
    }

    public InventoryPageLoreItems() {
        serializableNotifiers = new SerializableNotifiers<>(NotificationAttachmentImplementations.loreChangesParent, NOTIFIER_NAME);
    }

    @Override
    public Array<ComponentID> getDataObjects () {
        return loreItems;
    }

    public boolean hasLoreItem(ComponentID id) {
        // contains with false compares by equals, not by reference.
        return loreItems.contains(id, false);
    }

    public void addLoreItem(ComponentID id) {
        // There is no duplicate check, so adding an id twice lists it twice; the notifier is still
        // added only once.
        loreItems.add(id);

        addNotificationForComponent(id);
    }

    public void removeLoreItem (ComponentID id) {
        // Notifiers and the cached widget are left unchanged.
        loreItems.removeValue(id, false);
    }

    @Override
    protected ItemsLibrary.GlossaryUniversalItemWidget getItemForData (ComponentID data) {
        // The widget is built on first request and reused afterwards for the same id.
        ItemsLibrary.GlossaryUniversalItemWidget cached = getFromCache(data);

        if (cached == null) {
            cached = ItemsLibrary.INVENTORY_LORE_UNIVERSAL_ITEM(data);
            putToCache(data, cached);
        }

        return cached;
    }

    @EventHandler(filter = InventoryLoreItemSelectedFilter.class)
    public void onInventoryLoreItemWidgetSelect (InventoryLoreItemWidgetSelectedEvent event) {
        ComponentID componentID = event.getComponentID();
        // Selecting an item deletes its notifier instead of marking it as seen.
        if (serializableNotifiers.containsId(componentID)) {
            serializableNotifiers.removeNotifier(componentID);
        }
        highlightSelected(componentID);
    }

    @EventHandler(filter = InventoryPageCollectables.InventoryCollectableItemSelectedFilter.class)
    public void onInventoryCollectableWidgetSelect (InventoryItemWidgetSelectedEvent event) {
        // A collectable selection, filtered the same way as on the collectables page, clears any
        // lore highlight here.
        hideHighlightIfSelected();
    }

    @Override
    public NoMoreAvailableItemsWidget getNoItemsWidget () {
        return noItemsWidget;
    }

    public void addNotificationForComponent(ComponentID id) {
        // A notifier is added only for an id that has none yet, and it is saved at once.
        if (!serializableNotifiers.containsId(id)) {
            serializableNotifiers.addNotifier(id);
            serializableNotifiers.save();
        }
    }

    @Override
    public InternationalString getPageTitle () {
        return new InternationalString(I18NKeys.INVENTORY_PAGE_TITLE_LORE_ITEMS);
    }

    @Override
    public void resetToEmpty () {
        // Clears only the id list; cached widgets and notifiers stay.
        loreItems.clear();
    }

    @Override
    public UIResourceDescriptor getPageIcon () {
        return null;
    }

    @Override
    public void onSelect () {
        // Opening the page marks every lore notifier as seen and saves.
        serializableNotifiers.markAllSeen();
        serializableNotifiers.save();
    }

    public static class InventoryLoreItemSelectedFilter implements EventFilter<InventoryLoreItemWidgetSelectedEvent> {

        @Override
        public boolean shouldExecute (InventoryLoreItemWidgetSelectedEvent data) {
            // Only events whose component passes LoreItemsFilter reach this page's selection
            // handler, and the collectables page uses the same filter.
            return LoreItemsFilter.Filter().accept(data.getComponentID());
        }
    }

}
