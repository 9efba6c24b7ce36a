/*
 * Base table for left-panel pages that show one widget per data item inside a scrolling
 * DynContainer. A hidden tool row sits above the scroll pane, and subclasses may add a button row
 * and an empty-state label after calling the sizing constructor. Widgets currently shown are kept
 * in widgetCache, keyed by their data. Removed widgets move to widgetPool, and adding the same
 * data again reuses the pooled widget instead of calling createWidgetForData. rebuild clears the
 * container into the pool and then calls the subclass's build to add everything back.
 */
package com.dralevia.sandship.game.ui.refactored.leftpanel;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.SnapshotArray;
import com.dralevia.sandship.game.ui.refactored.ItemsLibrary;
import com.dralevia.sandship.game.ui.refactored.containers.DynContainer;
import com.dralevia.sandship.game.ui.refactored.sorters.ComponentSorter;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.ui.BaseLabel;

public abstract class AbstractLeftPanelContent<U, T extends ItemsLibrary.WarehouseItemWidget<U, T>> extends Table {
    /**
     * Holds the empty-state label; subclasses swap it into contentCell when no widgets are shown.
     */
    protected final Table emptyTableWrapper = new Table();
    /**
     * Maps each data item to its widget while that widget is in the container.
     */
    protected ObjectMap<U, T> widgetCache = new ObjectMap<>();
    /**
     * Holds widgets that were removed, keyed by data, for reuse; an entry leaves the pool only
     * when the same data is added again.
     */
    private ObjectMap<U, T> widgetPool = new ObjectMap<>();
    protected Table toolTable;
    protected DynContainer<T> widgetContainer;
    protected Cell buttonCell;
    protected ScrollPane scrollPane;

    protected InternationalLabel emptyDescriptionLabel;

    protected Cell contentCell;

    protected ComponentSorter componentSorter;

    public ObjectMap<U, T> getWidgetCache() {
        return widgetCache;
    }

    /**
     * Builds no layout, so widgetContainer, scrollPane and contentCell stay null with this
     * constructor.
     */
    protected AbstractLeftPanelContent(){};

    public AbstractLeftPanelContent(float widgetWidth, float widgetHeight) {

        top();
        defaults().top();
        defaults().spaceTop(6).spaceBottom(6);

        toolTable = new Table();
        toolTable.setVisible(false);



        // The tool row is invisible and forced to zero height, so it takes no space.
        add(toolTable).height(0).growX();

        row();
        widgetContainer = new DynContainer<>(18, 25, widgetWidth, widgetHeight);

        // The pane sizes itself to its content. For example, with a container 300 high inside a
        // cell 800 high, getHeight returns 300 and the pane does not stretch.
        scrollPane = new ScrollPane(widgetContainer) {
            @Override
            public float getHeight() {
                return Math.min(widgetContainer.getHeight(), super.getHeight());
            }

            @Override
            public float getPrefHeight() {
                return widgetContainer.getHeight();
            }
        };


        scrollPane.setOverscroll(false, false);

        // Only vertical scrolling is allowed; horizontal scrolling stays off.
        scrollPane.setScrollingDisabled(true, false);

        // contentCell is kept so subclasses can replace the scroll pane with the empty-state table
        // and swap it back.
        contentCell = add(scrollPane).top().growX().expandY();
    }

    /**
     * Adds a new row below the scroll pane with an empty cell 72 high; subclasses set its actor
     * later. It must run after the sizing constructor.
     */
    protected void setupButtonCell() {
        row();
        buttonCell = add().growX().pad(16, 54,16,54).height(72);


    }

    /**
     * The label is wrapped, centred, upper-cased and drawn at 60% alpha. Each call adds another
     * label to emptyTableWrapper.
     */
    protected void setupEmptyText(I18NKeys text) {
        emptyDescriptionLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, BaseLabel.FontColor.ORANGE, text);
        emptyDescriptionLabel.toUpperCase();
        emptyDescriptionLabel.setWrap(true);
        emptyDescriptionLabel.setAlignment(Align.center);
        emptyDescriptionLabel.getColor().a = 0.6f;
        emptyTableWrapper.add(emptyDescriptionLabel).pad(75).grow().center().row();
    }


    /**
     * Because removal fills the pool first, the widgets re-added by build are reused rather than
     * recreated.
     */
    public void rebuild(){
        removeAllWidgetFromContainer();
        build();
    }



    /**
     * Subclasses override this to call addWidgetToContainer for each item in display order.
     */
    public void build() {
        // Do nothing...
    }

    public SnapshotArray<Actor> getWidgetItems() {
        return widgetContainer.getChildren();
    }

    public T getWidgetFromCache(U data) {
        return widgetCache.get(data);
    }

    protected abstract T createWidgetForData(U data);

    protected void onWidgetRemove(T widget) {

    }

    public void setScroll(boolean enabled) {
        scrollPane.setFlickScroll(enabled);
    }

    protected void addWidgetToContainer(U data) {
        addWidgetToContainer(data, true);
    }

    /**
     * The pool is checked first. When refreshStatus is true, a reused widget and a new widget are
     * both brought up to date.
     */
    protected void addWidgetToContainer(U data, boolean refreshStatus) {
        T widget;

        if(widgetPool.containsKey(data)) {
            widget = widgetPool.remove(data);
        } else{
            widget = createWidgetForData(data);
        }

        if (refreshStatus) {
            widget.refreshToCurrentStatus();
        }

        addWidgetToContainer(widget);
    }

    /**
     * The cache key comes from the widget's payload, not from the data argument.
     */
    private void addWidgetToContainer(T widget) {
        widgetContainer.add(widget);
        widgetCache.put(widget.getPayload(), widget);
    }

    /**
     * onWidgetRemove runs while the cache still holds every entry, and the cache is cleared only
     * after the loop. A subclass that checks for an empty cache in that hook therefore never sees
     * it empty during this bulk removal.
     */
    protected void removeAllWidgetFromContainer() {
        for(ObjectMap.Entry<U, T> entry : widgetCache) {
            widgetPool.put(entry.key, entry.value);
            onWidgetRemove(entry.value);
        }
        widgetCache.clear();
        widgetContainer.removeAll();
    }

    /**
     * These widgets are added to neither the cache nor the pool.
     */
    protected void addNoCache(T widget) {
        widgetContainer.add(widget);
    }

    /**
     * Fades the widget out and shrinks it to zero around its centre over 0.3 s, then removes it.
     * Scale, alpha and transform are reset afterwards so the widget can be shown again.
     * clearActions first cancels any earlier animation.
     */
    protected void removeNoCache(final T widget) {
        widget.clearActions();
        widget.setTransform(true);
        widget.setOrigin(widget.getWidth() / 2f, widget.getHeight() / 2f);
        widget.addAction(Actions.fadeOut(0.3f));
        widget.addAction(Actions.sequence(Actions.scaleTo(0, 0, 0.3f, Interpolation.swingIn), Actions.run(new Runnable() {
            @Override
            public void run() {
                widgetContainer.remove(widget);
                onWidgetRemove(widget);
                widget.setScale(1f);
                widget.getColor().a = 1f;
                widget.setTransform(false);
            }
        })));
    }

    /**
     * The cache entry is removed before onWidgetRemove runs, so the hook sees the updated cache.
     * This differs from removeAllWidgetFromContainer.
     */
    protected void removeWidgetFromContainer(U data) {
        T widget = widgetCache.get(data);
        widgetContainer.remove(widget);
        widgetCache.remove(data);
        widgetPool.put(data, widget);
        onWidgetRemove(widget);
    }
}
