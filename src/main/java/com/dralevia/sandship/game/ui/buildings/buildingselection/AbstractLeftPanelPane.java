/*
 * Lays out a left-side selection panel: a header stack holding the subclass's title, above a grid
 * of widgets built by getWidgetForData for each object from getDataObjects and placed in the
 * container from getWidgetContainer. Rebuilds go through repopulateContainer, which clears and
 * then refills. widgetCache maps each shown data object to its widget, so single entries can be
 * looked up or removed. onResize shows or hides a stats area by panel width. The constructor calls
 * the overridable factories, so they run before a subclass's own field initializers.
 */
package com.dralevia.sandship.game.ui.buildings.buildingselection;

import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.ui.components.containers.DirectionalScrollPane;
import com.dralevia.sandship.game.ui.components.containers.DynamicContainerWidget;
import com.dralevia.sandship.game.ui.widgets.SelectableWidget;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.ui.BaseLabel;

public abstract class AbstractLeftPanelPane<U, T extends SelectableWidget<U>> extends Table {

    /**
     * Keyed by each widget's getObject(); a duplicate key replaces the earlier widget here while
     * both stay in the container.
     */
    protected ObjectMap<U, T> widgetCache = new ObjectMap<>();

    protected DynamicContainerWidget<U, T> widgetContainer;
    protected Cell<Table> statsCell;
    protected Table statsBgTable;
    protected InternationalLabel statsLabel;

    private final Stack header;

    private DirectionalScrollPane scrollPane;

    /**
     * When showScroll is false the container is added directly, and the scroll pane built here is
     * never added to the panel.
     */
    protected AbstractLeftPanelPane(boolean showScroll) {
        top();
        entry();

        Table scrollContentTable = new Table();
        widgetContainer = getWidgetContainer();
        scrollContentTable.add(widgetContainer).grow().top();

        scrollPane = new DirectionalScrollPane(scrollContentTable, false);

        header = getHeader();
        addHeader();
        row();
        if (showScroll) {
            // The extra bottom padding of 26 applies only in the scrolling layout.
            add(scrollPane).grow().pad(getPadding()).padBottom(26);
        } else {
            add(widgetContainer).grow().pad(getPadding());
        }
    }

    private void addHeader() {
        add(header).padTop(12).padBottom(10).padLeft(10).growX();
    }

    private void removeHeader() {
        header.clear();
    }

    private void showStats() {
        statsCell.setActor(statsBgTable);
    }

    private void hideStats() {
        statsCell.setActor(null);
    }

    protected Stack getHeader() {
        Stack stack = new Stack();
        BaseLabel title = getTitle();
        title.toUpperCase();
        title.setFontColor(BaseLabel.FontColor.ORANGE);
        stack.add(title);

        return stack;
    }

    protected abstract Array<U> getDataObjects();

    public abstract T getWidgetForData(U dataObject);


    public T getWidgetFromCache(U object) {
        return widgetCache.get(object);
    }

    /**
     * Clearing before refilling keeps the cache and the container from holding widgets for data
     * objects that are no longer returned.
     */
    protected void repopulateContainer() {
        clearContainer();
        addWidgetsFromCache();
    }

    protected void clearContainer() {
        widgetContainer.clear();
        widgetCache.clear();
    }

    protected void addWidgetsFromCache() {
        final Array<U> dataObjects = getDataObjects();
        for (U dataObject : dataObjects) {
            addWidgetToContainer(dataObject);
        }
    }

    protected void addWidgetToContainer(U dataObject) {
        // Only ComponentID data is checked; the SUBSTANCE id gets no widget and no cache entry,
        // while every other object reaches getWidgetForData.
        if (dataObject instanceof ComponentID) {
            if (dataObject.equals(ComponentIDLibrary.EngineComponents.SUBSTANCE)) {
                return; // do not show substances
            }
        }
        addWidgetToContainer(getWidgetForData(dataObject));
    }

    protected void addWidgetToContainer(T widget) {
        widgetContainer.addWidget(widget, true);
        widgetCache.put(widget.getObject(), widget);
    }

    protected void removeWidgetFromContainer(U dataObject) {
        T widget = widgetCache.get(dataObject);
        widgetContainer.removeWidget(widget);
        widgetCache.remove(dataObject);
    }

    /**
     * Example: a width of 328 shows the stats and 327.9 hides them; statsCell must already be
     * assigned, since both branches call setActor on it.
     */
    public void onResize(float width) {
        // stats are shown only when the panel is at least 328 wide
        if (width >= 328f) {
            showStats();
        } else {
            hideStats();
        }

    }

    /**
     * Hook run from the constructor after top() and before any child is built; it is empty by
     * default.
     */
    protected void entry() {

    }

    abstract float getPadding();

    abstract int getWidgetPrefWidth();
    abstract int getWidgetPrefHeight();

    protected abstract DynamicContainerWidget<U, T> getWidgetContainer();

    protected abstract InternationalLabel getTitle();



}
