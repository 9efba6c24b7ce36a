/*
 * Shows the player's collectable materials from the permanent warehouse as widgets in a left-panel
 * page and keeps them in step with game events. The first player sync fills the collectables list,
 * sorts it and builds widgets. Material-change events add, update or remove widgets, and
 * craft-popup events shift the shown amounts by deltas. Every widget is registered as a drag
 * source against all known target groups. The content and button cells switch between the scroll
 * pane with the sort button and the empty text with the get-more button, depending on whether the
 * widget cache is empty.
 */
package com.dralevia.sandship.game.ui.refactored.leftpanel;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ObjectSet;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.screens.GameScreen;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.ItemsLibrary;
import com.dralevia.sandship.game.ui.refactored.filters.CollectablesFilter;
import com.dralevia.sandship.game.ui.refactored.sorters.ComponentSorter;
import com.dralevia.sandship.game.ui.refactored.sorters.SorterType;
import com.dralevia.sandship.game.ui.refactored.util.Navigation;
import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.consumables.ConsumableClickEvent;
import com.dralevia.sandship.runtime.events.consumables.CraftPopupCollectableAddedEvent;
import com.dralevia.sandship.runtime.events.consumables.CraftPopupCollectableRemovedEvent;
import com.dralevia.sandship.runtime.events.player.MaterialChangeEvent;
import com.dralevia.sandship.runtime.events.player.PlayerDataSyncEvent;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.DragAndDropTargetGroup;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.utilities.data.immutable.ImmutableObjectFloatMap;

public class CollectablesPage extends AbstractLeftPanelContent<ComponentID, ItemsLibrary.WarehouseMaterialItemWidget> implements Navigation.IPage, EventListener {

    /**
     * Target groups that widgets created later are also wired to in registerWidgetAsDragSource, so
     * a new widget gets every group already registered.
     */
    private ObjectSet<DragAndDropTargetGroup> dragAndDropTargetGroups = new ObjectSet<>();
    /**
     * Sorters are created lazily, one per SorterType, and reused on every later change of sort
     * type.
     */
    private ObjectMap<SorterType, ComponentSorter> sortersCache = new ObjectMap<>();

    /**
     * Passed inverted as canRebuild in build; collectableDeltaChange sets it true and nothing here
     * sets it back, so builds after a craft delta add widgets with canRebuild false.
     */
    private boolean deltaChange = false;

    /**
     * Ids to display; build sorts this array in place, and the event handlers add and remove ids
     * alongside the widget cache.
     */
    private Array<ComponentID> collectables = new Array<>();

    private final ButtonsLibrary.CircularButton<ButtonsLibrary.TextButton, SorterType> sortButton;
    private final ButtonsLibrary.TextButton getMoreButton;

    public CollectablesPage() {
        super(104.0F, 104.0F);

        setupButtonCell();
        setupEmptyText(I18NKeys.LEFT_PANEL_COLLECTABLES_EMPTY_DESCRIPTION);

        sortButton = ButtonsLibrary.LEFT_PANEL_COLLECTABLES_SORT_BY_BUTTON();
        // Choosing a sort type swaps the sorter and rebuilds the page.
        sortButton.setCircularButtonListener(new CollectablesPageSortButtonListener());

        getMoreButton = ButtonsLibrary.TextButton.BLUE_30_BOLD_R_20(I18NKeys.GET_MORE);
        getMoreButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                Sandship.API().UIController().Dialogs().showShopDialogForCrates();
            }
        });

        // Registering in the constructor lets this page's event handlers receive events from the
        // moment the page exists.
        Sandship.API().Events().registerEventListener(this);
    }

    public void setDeltaChange(boolean deltaChange) {
        this.deltaChange = deltaChange;
    }

    private void changeSorter(SorterType type) {
        this.componentSorter = getSorter(type);
    }

    /**
     * On a cache miss the sorter class from the type is instantiated through reflection, then
     * cached; a ReflectionException is rethrown unchecked as a GdxRuntimeException.
     */
    private ComponentSorter getSorter(SorterType type) {
        ComponentSorter componentSorter = sortersCache.get(type);
        if(componentSorter == null) {
            try {
                componentSorter = (ComponentSorter) ClassReflection.newInstance(type.getSorterClass());
                sortersCache.put(type, componentSorter);
            } catch (ReflectionException e) {
                throw new GdxRuntimeException(e);
            }
        }

        return componentSorter;
    }

    @Override
    public void resetToEmpty() {

    }

    @Override
    public InternationalString getPageTitle() {
        return new InternationalString(I18NKeys.COLLECTABLES);
    }

    @Override
    public UIResourceDescriptor getPageIcon() {
        return UICatalogue.Regions.Coreui.Icons.ICON_UI_COLLECTABLES;
    }

    @Override
    public Actor getActor() {
        return this;
    }

    @Override
    public void onSelect() {

    }

    @Override
    public void onClose() {

    }

    @Override
    public float getMinWidth() {
        return 398.0F;
    }

    @Override
    public float getClosestWidthForInterp(float width) {
        return widgetContainer.getClosestWidthTo(width);
    }


    @Override
    protected ItemsLibrary.WarehouseMaterialItemWidget createWidgetForData(ComponentID data) {
        // The click listener captures the id, so each widget fires a ConsumableClickEvent for its
        // own collectable.
        ItemsLibrary.WarehouseCollectibleItemWidget warehouseCollectibleItemWidget = ItemsLibrary.WAREHOUSE_COLLECTABLE(data, WarehouseType.PERMANENT);
        warehouseCollectibleItemWidget.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                ConsumableClickEvent consumableClickEvent = SandshipRuntime.Events.obtainFreeEvent(ConsumableClickEvent.class);
                consumableClickEvent.set(data);
                SandshipRuntime.Events.fireEvent(consumableClickEvent);
            }
        });
        return warehouseCollectibleItemWidget;
    }

    @Override
    public float getCurrentDynamicWidth() {
        // Never narrower than the 398 minimum, even when the container is smaller.
        return Math.max(widgetContainer.getWidth(), getMinWidth());
    }

    @Override
    public void build() {
        componentSorter.sort(collectables);

        for (ComponentID collectable : collectables) {
            addWidgetToContainer(collectable, !deltaChange);
        }
    }

    private void registerWidgetAsDragSource(ComponentID id) {
        // Expects the widget to be in the cache already, so this must run after
        // super.addWidgetToContainer.
        final ItemsLibrary.WarehouseMaterialItemWidget widgetFromCache = getWidgetFromCache(id);
        for (DragAndDropTargetGroup target : dragAndDropTargetGroups) {
            widgetFromCache.registerPossibleTargetGroup(target);
        }
        Sandship.API().DragAndDrop().registerSource(widgetFromCache);
    }


    /**
     * Only the first sync fills the list, and only with filter-accepted ids whose amount is above
     * zero; for example, three accepted ids with amounts 4, 0 and 0 yield one entry. Later syncs
     * rebuild from the existing list.
     */
    @EventHandler(filter = GameScreen.FirstPlayerDataSyncEvent.class)
    public void onPlayerSync(PlayerDataSyncEvent event) {
        if (event.isFirstEvent()) {
            final ImmutableObjectFloatMap<ComponentID> availableResources = Sandship.API().Player().getWarehouse().getAvailableResources(WarehouseType.PERMANENT);
            for (ComponentID collectable : availableResources) {
                if (CollectablesFilter.Filter().accept(collectable)) {
                    if (availableResources.getAmount(collectable) > 0) {
                        collectables.add(collectable);
                    }
                }
            }
        }

        // Sets the empty state before build; if build then adds any widget, addWidgetToContainer
        // switches the cells back to the scroll pane and sort button.
        if (widgetCache.isEmpty()) {
            contentCell.setActor(emptyTableWrapper).center();
            buttonCell.setActor(getMoreButton);
        }

        // Every sync resets the sort to TYPE, replacing whatever the sort button last chose.
        changeSorter(SorterType.TYPE);
        build();
    }

    @Override
    protected void addWidgetToContainer(ComponentID id, boolean canRebuild) {
        // The superclass call creates and caches the widget; the drag-source registration below
        // relies on that.
        super.addWidgetToContainer(id, canRebuild);

        registerWidgetAsDragSource(id);

        if (!widgetCache.isEmpty()) {
            contentCell.setActor(scrollPane).top();
            buttonCell.setActor(sortButton);
        }
    }

    @Override
    protected void onWidgetRemove(ItemsLibrary.WarehouseMaterialItemWidget widget) {
        // Detaches the widget from all target groups and the drag system before the empty check,
        // and shows the empty state once the last widget is gone.
        super.onWidgetRemove(widget);
        widget.removePossibleTargetGroups();
        Sandship.API().DragAndDrop().unregisterSource(widget);

        if (widgetCache.isEmpty()) {
            contentCell.setActor(emptyTableWrapper).center();
            buttonCell.setActor(getMoreButton);
        }
    }


    /**
     * Folder widgets are skipped; removing the group from the set also keeps it off widgets
     * created later.
     */
    public void unregisterPossibleTargets(DragAndDropTargetGroup targetGroup) {
        Array<Actor> widgetItems = getWidgetItems();
        for (Actor widgetItem : widgetItems) {
            final ItemsLibrary.WarehouseMaterialItemWidget materialItemWidget = (ItemsLibrary.WarehouseMaterialItemWidget) widgetItem;
            if (materialItemWidget.isFolder()) continue;
            materialItemWidget.removePossibleTargetGroup(targetGroup);
        }
        this.dragAndDropTargetGroups.remove(targetGroup);
    }

    /**
     * Wires existing non-folder widgets to the group and stores it so that future widgets get it
     * too.
     */
    public void registerPossibleTargets(DragAndDropTargetGroup targetGroup) {
        Array<Actor> widgetItems = getWidgetItems();
        for (Actor widgetItem : widgetItems) {
            final ItemsLibrary.WarehouseMaterialItemWidget materialItemWidget = (ItemsLibrary.WarehouseMaterialItemWidget) widgetItem;
            if (materialItemWidget.isFolder()) continue;
            materialItemWidget.registerPossibleTargetGroup(targetGroup);
        }
        this.dragAndDropTargetGroups.add(targetGroup);
    }

    @EventHandler(filter = MaterialChangeEvent.PermanentWarehouseFilter.class)
    public void onMaterialChange(MaterialChangeEvent materialChangeEvent) {

        // Ids that CollectablesFilter rejects are ignored, so non-collectable materials never
        // appear here.
        boolean accept = CollectablesFilter.Filter().accept(materialChangeEvent.getMaterialId());

        if (accept) {
            final ItemsLibrary.WarehouseMaterialItemWidget widgetFromCache = getWidgetFromCache(materialChangeEvent.getMaterialId());
            boolean contains = widgetFromCache != null;

            // An amount of zero removes both the widget, if shown, and the id; a nonzero amount
            // updates an existing widget or adds a new one.
            if (materialChangeEvent.getAmount() == 0) {
                if (contains) {
                    removeWidgetFromContainer(materialChangeEvent.getMaterialId());
                }
                collectables.removeValue(materialChangeEvent.getMaterialId(), false);
            } else {
                if (contains) {
                    widgetFromCache.setAmount(materialChangeEvent.getAmount());
                } else if (materialChangeEvent.getAmount() != 0) {
                    collectables.add(materialChangeEvent.getMaterialId());
                    addWidgetToContainer(materialChangeEvent.getMaterialId());
                    // The amount is set after adding because the widget is created only from the
                    // id.
                    getWidgetFromCache(materialChangeEvent.getMaterialId()).setAmount(materialChangeEvent.getAmount());
                }
            }
        }
    }

    /**
     * Applies a relative change to the amount currently shown instead of the warehouse amount; for
     * example, a shown 5 with delta -2 becomes 3, and a shown 2 with delta -2 reaches 0 and the
     * widget is removed.
     */
    private void collectableDeltaChange(ComponentID collectableID, int collectableAmountDelta) {
        final ItemsLibrary.WarehouseMaterialItemWidget widgetFromCache = getWidgetFromCache(collectableID);
        boolean contains = widgetFromCache != null;

        // Set before any change so that rebuilds caused by this change see deltaChange as true.
        deltaChange = true;

        if(contains) {
            final int shownAmount = widgetFromCache.getAmountWidget().getAmount();
            int newAmount = shownAmount + collectableAmountDelta;
            if(newAmount == 0) {
                collectables.removeValue(collectableID, false);
                removeWidgetFromContainer(collectableID);
            } else {
                widgetFromCache.setAmount(newAmount);
            }
        } else {
            // A missing widget can only gain a positive delta; a zero or negative delta for an
            // unshown id throws.
            if(collectableAmountDelta > 0) {
                collectables.add(collectableID);
                // Added with canRebuild false, then rebuild() is called once after the amount is
                // set.
                addWidgetToContainer(collectableID, false);
                getWidgetFromCache(collectableID).setAmount(collectableAmountDelta);

                rebuild();
            } else {
                throw new GdxRuntimeException("Should never happen");
            }
        }
    }

    @EventHandler
    public void onCraftPopupAddEvent(CraftPopupCollectableAddedEvent event) {
        collectableDeltaChange(event.getCollectableID(), -event.getAmount());
    }

    @EventHandler
    public void onCraftPopupRemoveEvent(CraftPopupCollectableRemovedEvent event) {
        collectableDeltaChange(event.getCollectableID(), event.getAmount());
    }

    private class CollectablesPageSortButtonListener implements ButtonsLibrary.CircularButton.CircularButtonListener<SorterType> {
        @Override
        public void valueChanged(SorterType value) {
            // Swaps in the sorter for the chosen type before rebuild so that the new order
            // applies.
            changeSorter(value);
            rebuild();
        }
    }
}
