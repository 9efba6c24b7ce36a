/*
 * Shows a scrollable grid of ink flask widgets for colouring a building, each showing how much of
 * that flask the player holds in the permanent warehouse against the per-page ink cost a subclass
 * supplies. updateContainers rebuilds the grid from getDataObjects, always putting the cancel
 * entry first, and reuses widgets kept in widgetCache keyed by flask ID. The page registers for
 * events when constructed: the first player data sync triggers the first build, material change
 * events update cached amounts, and an applied colour clears the highlight. Highlight and
 * selection are separate marks, each held by one widget field.
 */
package com.dralevia.sandship.game.ui.refactored.buildinginfo;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.screens.GameScreen;
import com.dralevia.sandship.game.ui.refactored.ItemsLibrary;
import com.dralevia.sandship.game.ui.refactored.containers.DynContainer;
import com.dralevia.sandship.game.ui.refactored.util.Navigation;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.MetaData;
import com.dralevia.sandship.runtime.components.metadatas.InkMetaData;
import com.dralevia.sandship.runtime.components.metadatas.MaterialMetaData;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.ContainerMaterial;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.player.MaterialChangeEvent;
import com.dralevia.sandship.runtime.events.player.PlayerDataSyncEvent;
import com.dralevia.sandship.runtime.events.ui.ColorAppliedToBuildingEvent;
import com.dralevia.sandship.runtime.transport.WarehouseType;

import java.util.Iterator;

public abstract class AbstractBuildingColorPage extends Table implements Navigation.IPage, EventListener {
    public static final float PADDING = 35f;
    public static final float SPACE = 30f;
    /**
     * Holds the one highlighted widget, or null when none is; the cancel button stands for no
     * colour.
     */
    protected ItemsLibrary.InkMaterialAmountWidget highlightedWidget;
    protected ItemsLibrary.InkMaterialAmountWidget selectedWidget;
    public static float WIDGET_HEIGHT = 134;
    public static float WIDGET_WIDTH = 134;

    private final DynContainer<ItemsLibrary.InkMaterialAmountWidget> container;
    private final ScrollPane scrollPane;

    /**
     * Widgets keyed by flask ID, so a flask maps to the same widget object across rebuilds;
     * entries leave only through removeFromCache.
     */
    private ObjectMap<ComponentID, ItemsLibrary.InkMaterialAmountWidget> widgetCache = new ObjectMap<>();
    /**
     * Filled once by getDataObjects; while it stays empty, the material scan runs again on every
     * call.
     */
    private final Array<ComponentID> dataCache = new Array<>();
    /**
     * Entry for no colour; a null ComponentID maps to it in highlightSelected and
     * setSelectedWidget.
     */
    private ItemsLibrary.InkMaterialAmountWidget cancelButton = ItemsLibrary.InkMaterialAmountWidget.DEFAULT();

    public AbstractBuildingColorPage() {
        container = new DynContainer<>(PADDING, SPACE, WIDGET_WIDTH, WIDGET_HEIGHT);
        container.setWidgetOverlayPercent(0.7f);
        // Reported height is capped at the content height, so with few flasks the pane is no
        // taller than its widgets even inside the 520-high cell below.
        scrollPane = new ScrollPane(container) {
            @Override
            public float getHeight() {
                return Math.min(container.getHeight(), super.getHeight());
            }

            @Override
            public float getPrefHeight() {
                return container.getHeight();
            }
        };
        scrollPane.setOverscroll(false, false);
        // Only vertical scrolling is allowed; the first argument turns off horizontal dragging.
        scrollPane.setScrollingDisabled(true, false);

        top();
        add(scrollPane).height(520).growX().padTop(24);

        // Registered before any sync arrives, so the first player data sync can trigger the first
        // build.
        Sandship.API().Events().registerEventListener(this);
    }

    /**
     * The filter restricts this handler to GameScreen.FirstPlayerDataSyncEvent; later rebuilds
     * need an explicit updateContainers call.
     */
    @EventHandler(filter = GameScreen.FirstPlayerDataSyncEvent.class)
    public void onPlayerDataSyncEvent(PlayerDataSyncEvent event) {
        updateContainers();
    }

    public void updateContainers() {
        // Order is cancel first, then flasks in getDataObjects order; if an override returns null,
        // only the cancel button remains.
        container.removeAll();
        container.add(cancelButton);

        Array<ComponentID> dataObjects = getDataObjects();
        if(dataObjects == null) return;

        Iterator<ComponentID> iterator = dataObjects.iterator();
        while (iterator.hasNext()) {
            ComponentID data = iterator.next();
            ItemsLibrary.InkMaterialAmountWidget item = getItemForData(data);
            // A cached widget reads its amount again: a reload loads the warehouse with no change events.
            item.setAmount(Sandship.API().Player().getWarehouse().getPermItemAmount(data));
            container.add(item);
        }
    }

    protected abstract int getInkCostPerPage();


    /**
     * Scans every material only while the cache is empty, then returns the same cached Array, so
     * callers must not modify it.
     */
    public Array<ComponentID> getDataObjects() {
        if(dataCache.isEmpty()) {
            Iterator<ComponentID> iterator = Sandship.API().Components().getAllMaterials().iterator();

            while (iterator.hasNext()) {
                ComponentID componentID = iterator.next();

                EngineComponent engineComponent = Sandship.API().Components().engineReference(componentID);

                // Keeps only container materials equal to the flask component when metadata is
                // ignored, and only when their contained material carries ink metadata; every
                // other material is skipped.
                if (engineComponent.modelComponent instanceof ContainerMaterial) {
                    if (!engineComponent.getComponentID().equalsIgnoreMeta(ComponentIDLibrary.EngineComponents.FLASKEC)) {
                        continue;
                    }

                    MetaData metaData = componentID.getMetaData();

                    if (metaData instanceof MaterialMetaData) {
                        MaterialMetaData materialMetaData = (MaterialMetaData) metaData;
                        ComponentID materialID = materialMetaData.getMaterialID();
                        if(materialID.getMetaData() instanceof InkMetaData) {
                            dataCache.add(componentID);
                        }
                    }
                }

            }
        }
        return dataCache;
    }

    /**
     * Moves the highlight, clearing the old one first so at most one widget is highlighted.
     * Example: highlightSelected(null) after a flask was highlighted leaves only the cancel button
     * highlighted.
     */
    public void highlightSelected (ComponentID data) {
        hideHighlightIfSelected();


        if(data == null) {
            highlightedWidget = cancelButton;
        } else {
            highlightedWidget = getItemForData(data);
        }


        if(highlightedWidget != null) {
            highlightedWidget.highlight();
        }
    }

    /**
     * Same pattern for the selection mark: the previous widget is unselected, and null selects the
     * cancel button. The selection is independent of the highlight, so one widget can be selected
     * while another is highlighted.
     */
    public void setSelectedWidget(ComponentID data) {

        // remove selected mark from previous
        if(selectedWidget != null) {
            selectedWidget.setSelected(false);
        }

        if(data == null) {
            selectedWidget = cancelButton;
        } else {
            selectedWidget = getItemForData(data);
        }

        selectedWidget.setSelected(true);
    }

    /**
     * Clears the field as well as the visual, so hasHighlightedItem returns false afterwards.
     */
    public void hideHighlightIfSelected() {
        if(highlightedWidget != null) {
            highlightedWidget.hideHighlight();
            highlightedWidget = null;
        }
    }

    public boolean hasHighlightedItem() {
        return highlightedWidget != null;
    }

    /**
     * The amount is read from the permanent warehouse when the widget is created and each time the
     * list is rebuilt. In between, onMaterialChangeEvent keeps it current.
     */
    protected ItemsLibrary.InkMaterialAmountWidget createItemForData(ComponentID data) {
        ItemsLibrary.InkMaterialAmountWidget itemsLibrary = ItemsLibrary.InkMaterialAmountWidget.MAKE(data);
        itemsLibrary.setAmount(Sandship.API().Player().getWarehouse().getPermItemAmount(data));
        itemsLibrary.setRequired(getInkCostPerPage());
        return itemsLibrary;
    }

    /**
     * Creates and caches a widget on first request, so highlighting or selecting a flask that is
     * not yet in the grid still creates its widget.
     */
    protected ItemsLibrary.InkMaterialAmountWidget getItemForData(ComponentID data) {
        ItemsLibrary.InkMaterialAmountWidget itemsLibrary = getFromCache(data);
        if(itemsLibrary == null) {
            itemsLibrary = createItemForData(data);

            putToCache(data, itemsLibrary);
        }

        return itemsLibrary;
    }

    public ItemsLibrary.InkMaterialAmountWidget getFromCache(ComponentID data) {
        return widgetCache.get(data);
    }

    public void removeFromCache(ComponentID data) {
        widgetCache.remove(data);
    }

    public void putToCache(ComponentID data, ItemsLibrary.InkMaterialAmountWidget amountWidget) {
        widgetCache.put(data, amountWidget);
    }

    /**
     * The navigation hooks below do nothing or return 0; the grid is filled by updateContainers
     * instead.
     */
    @Override
    public void build() {

    }

    @Override
    public Actor getActor() {
        return this;
    }

    @Override
    public void resetToEmpty() {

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
    public void onSelect() {

    }

    @Override
    public void onClose() {

    }

    /**
     * Drops only the highlight once a colour is applied; the selection mark stays.
     */
    @EventHandler
    public void onColorAppliedToBuilding(ColorAppliedToBuildingEvent event) {
        hideHighlightIfSelected();
        highlightedWidget = null;
    }

    @EventHandler
    public void onMaterialChangeEvent(MaterialChangeEvent event) {
        // Only permanent warehouse changes matter because the widgets show permanent amounts.
        // Materials without a cached widget are skipped; their amount is read when the widget is
        // created.
        if(event.getWarehouseType().equals(WarehouseType.PERMANENT)) {
            if(widgetCache.containsKey(event.getMaterialId())) {
                widgetCache.get(event.getMaterialId()).setAmount(event.getAmount());
            }
        }
    }
}
