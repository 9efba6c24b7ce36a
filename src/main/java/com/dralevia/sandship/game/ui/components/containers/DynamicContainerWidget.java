/*
 * A deprecated container of selectable widgets, each keyed by the object it shows, where a click
 * selects one widget and clears the visual selection of the one before. In fixed-size mode the
 * children sit in a single row, their moves are animated and the container sizes itself from the
 * child count. In parent-sized mode, layout() fits a grid into the given width and computes a new
 * height that act() applies later. setContent compares a new array with the current one, fades and
 * shrinks the widgets that are gone and removes them, then adds the new ones with staggered
 * fade-ins. The fields toBeAdded, toBeRemoved and delay carry that state into the animation
 * callbacks after setContent returns.
 */
package com.dralevia.sandship.game.ui.components.containers;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Selection;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.ui.widgets.SelectableWidget;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;

@Deprecated
public class DynamicContainerWidget<U, T extends SelectableWidget<U>> extends WidgetGroup {


    private static Logger logger = LoggerFactory.getLogger(DynamicContainerWidget.class);
    /**
     * Animation timings are set fresh by setContent; addNew adds to delay for each widget, and
     * before any setContent call all four are 0.
     */
    float fadeOutTime;
    float fadeInTime;
    float delay;
    float delayInterval;

    private Array<T> widgets = new Array<>();
    /**
     * Lookup from a widget's object to the widget; a second widget whose object is equal replaces
     * the first entry.
     */
    private ObjectMap<U, T> objectMap = new ObjectMap<>();

    Array<T> toBeAdded = new Array<>();
    Array<T> toBeRemoved = new Array<>();

    private float widgetWidth;
    private float widgetHeight;
    private float padding;

    private Selection<T> selection;

    /**
     * Computed by layoutForParentProvidedSize and only copied into the real height in act().
     */
    private float newHeight;
    /**
     * Chooses the mode: false means fixed child size and a single row, true means a grid inside
     * the width set by the parent.
     */
    private boolean parentSetSize;
    private int minWidgetWidth;
    private int maxWidgetWidth;
    private int minColumns;
    private int maxColumns;
    private int minWidgetHeight;
    private boolean isSquare;

    public DynamicContainerWidget(float widgetWidth, float widgetHeight, float padding) {
        this.widgetWidth = widgetWidth;
        this.widgetHeight = widgetHeight;
        this.padding = padding;

        parentSetSize = false;

        this.selection = new Selection<T>();
        selection.setRequired(false);
        setTransform(false);

        setTouchable(Touchable.enabled);
    }

    /**
     * Grid mode; selectionRequired is passed straight to the Selection, and isSquare makes each
     * cell's height equal its computed width.
     */
    public DynamicContainerWidget(int minWidgetWidth, int maxWidgetWidth, int minWidgetHeight, int minColumns, int maxColumns, float padding, boolean selectionRequired, boolean isSquare) {
        this.minWidgetWidth = minWidgetWidth;
        this.minWidgetHeight = minWidgetHeight;
        this.maxWidgetWidth = maxWidgetWidth;
        this.minColumns = minColumns;
        this.maxColumns = maxColumns;
        this.padding = padding;
        this.isSquare = isSquare;

        parentSetSize = true;

        this.selection = new Selection<T>();
        selection.setRequired(selectionRequired);
        setTransform(false);

        setTouchable(Touchable.enabled);

    }

    public Array<T> getWidgets() {
        return widgets;
    }

    @Override
    public float getPrefWidth() {
        // In fixed mode the preferred width is whatever calculateSizeBasedOnChildren last set, so
        // parent layouts follow the container's own sizing.
        if (!parentSetSize) {
            return getWidth();
        } else {
            return super.getPrefWidth();
        }
    }

    @Override
    public float getPrefHeight() {
        // In grid mode this reports the height act() copied from newHeight, which is how a parent
        // learns the grid's true height.
        return getHeight();
    }

    private void calculateSizeBasedOnChildren() {
        float width = calculateWidth();
        float height = calculateHeight();

        // Children are sized before the group itself; their positions come from reflow.
        layoutForChildrenProvidedSize();

        setSize(width, height);
    }

    private void layoutForChildrenProvidedSize() {
        for (T widget : widgets) {
            widget.getActor().setSize(widgetWidth, widgetHeight);
        }
    }

    private void reflowChildrenForChildrenProvidedSize() {
        float xOffset = padding;
        float yOffset = padding;

        for (T widget : widgets) {
            // Every child slides to y = padding, and x advances by width plus padding; with width
            // 100 and padding 10 the x values are 10, 120, 230.
            widget.getActor().addAction(Actions.moveTo(xOffset, yOffset, 0.5f, Interpolation.fade));
            xOffset += widgetWidth + padding;
        }
    }

    private float calculateHeight() {
        return widgetHeight + padding * 2;
    }

    private float calculateWidth() {
        int numWidgets = widgets.size;
        // Padding sits on both outer edges and between each pair of children: 3 widgets of width
        // 100 with padding 10 give 300 + 40 = 340.
        return (numWidgets * (widgetWidth)) + ((numWidgets + 1) * padding);
    }


    @Override
    public void layout() {
        super.layout();

        if (parentSetSize) {
            layoutForParentProvidedSize();
        }
    }

    private void layoutForParentProvidedSize() {
        float computedWidth = getWidth();
        float computedHeight = getHeight();

        // The column count is floor(width / minWidgetWidth), capped at maxColumns; below
        // minColumns the method returns early, leaving children where they were and newHeight
        // unchanged.
        int itemsPerRow = (int) (computedWidth / minWidgetWidth);
        if (itemsPerRow > maxColumns) {
            itemsPerRow = maxColumns;
        }

        if (itemsPerRow < minColumns) {
            return;
        }

        // Padding goes only between columns: width 330, minWidgetWidth 100 and padding 15 give 3
        // columns of (330 − 30) / 3 = 100.
        float widgetWidth = (computedWidth - (padding * (itemsPerRow - 1))) / itemsPerRow;
        float widgetHeight = isSquare ? widgetWidth : minWidgetHeight;

        int column = 0;
        int row = 0;
        int newHeightRows = 0;

        for (int i = 0; i < widgets.size; i++) {
            T currentWidget = widgets.get(i);

            float padXStep = padding * column;
            float padYStep = padding * newHeightRows;

            currentWidget.getActor().setSize(widgetWidth, widgetHeight);
            // y is measured down from the top edge, so row 0 sits at computedHeight − widgetHeight
            // and each later row drops by widgetHeight + padding.
            currentWidget.getActor().setPosition(
                    (widgetWidth * column) + padXStep,
                    computedHeight - (widgetHeight * (row + 1)) - padYStep
            );


            column++;
            // Wraps after itemsPerRow widgets; row and newHeightRows advance together.
            if (column % itemsPerRow == 0) {
                column = 0;
                newHeightRows++;

                row++;
            }
        }

        // A partly filled last row still counts toward the height.
        if (column > 0) {
            newHeightRows++;
        }

        // recalculation
        float newHeight = (newHeightRows * widgetHeight) + ((newHeightRows - 1) * padding);

        // Five widgets in 3 columns with height 100 and padding 15 make 2 rows, so newHeight = 200
        // + 15 = 215.
        this.newHeight = MathUtils.round(newHeight);
    }


    @Override
    public void act(float delta) {
        super.act(delta);

        // The height is applied on the next act, not inside layout; invalidateHierarchy then makes
        // the parent query getPrefHeight again. This stops once layout yields the same height.
        if (newHeight != getHeight() && parentSetSize) {

            setHeight(newHeight);
            invalidateHierarchy();
        }
    }

    public void addWidget(final T widget) {
        addWidget(widget, true);
    }

    public void addWidget(final T widget, boolean doReflow) {
        widgets.add(widget);

        onAddWidget(widget, doReflow);
    }

    /**
     * The list order is the layout order, so the index decides the widget's slot.
     */
    public void addWidget(final T widget, boolean doReflow, int index) {
        widgets.insert(index, widget);
        onAddWidget(widget, doReflow);
    }

    private void onAddWidget(final T widget, boolean doReflow) {
        objectMap.put(widget.getObject(), widget);

        widget.getActor().addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // A cancelled click changes nothing, so an inner actor can stop selection by
                // cancelling the event.
                if (event.isCancelled()) {
                    return;
                }

                // A click deselects the last selected item, if there is one, and selects the
                // clicked widget.
                T lastSelected = selection.getLastSelected();
                if (lastSelected != null) {
                    // Clicking the widget that is already selected leaves it marked selected.
                    if (lastSelected != widget) {
                        lastSelected.setSelected(false);
                    }
                }

                selectItem(widget);
            }

        });

        addActor(widget.getActor());

        // Passing doReflow false defers positioning, as addNew does for all but the last widget of
        // a batch.
        if (doReflow) {
            if (parentSetSize) {
                layout();
            } else {
                calculateSizeBasedOnChildren();
            }
        }

        invalidateHierarchy();

        // Only while the selection's item set is empty, as after construction, clearChildren or
        // removing every widget, does a new widget become selected automatically.
        if (selection.items().size == 0) {
            selectItem(widget);
        }

        // Every added widget also goes into the selection's item set, which is what the size check
        // above reads.
        selection.items().add(widget);
    }


    private void selectItem(T widget) {
        selection.choose(widget);
        widget.setSelected(true);
    }


    public void removeWidget(T widget) {
        removeWidget(widget, true);
    }
    public void removeWidget(T widget, boolean doReflow) {

        // Undoes what onAddWidget did: the actor leaves the group, and the list, selection and map
        // lose their entries.
        widget.getActor().remove();
        widgets.removeValue(widget, true);

        selection.remove(widget);

        objectMap.remove(widget.getObject());

        if (doReflow) {
            reflow();
        }

        invalidateHierarchy();
    }

    public void setContent(Array<T> newContent) {
        fadeOutTime = 0.3f;
        fadeInTime = 0.6f;

        delay = 0.4f;
        delayInterval = 0.2f;

        // Both comparisons use equals(), since contains is called with identity false, and
        // duplicates in either array are kept out.
        toBeRemoved = new Array<>();
        // First we want to remove the ones that are in old but not there in new
        for (int i = 0; i < widgets.size; i++) {
            T content1 = widgets.get(i);
            if (!newContent.contains(content1, false) && !toBeRemoved.contains(content1, false)) {
                toBeRemoved.add(content1);
            }
        }
        // after we add the ones that are there in new but not in old

        toBeAdded = new Array<>();
        for (int i = 0; i < newContent.size; i++) {
            T content1 = newContent.get(i);
            if (!widgets.contains(content1, false) && !toBeAdded.contains(content1, false)) {
                toBeAdded.add(content1);
            }
        }

        // ok lets remove first
        if (!toBeRemoved.isEmpty()) {
            // which one is the last to be removed
            for (int i = 0; i < toBeRemoved.size; i++) {
                // Captured for the callback so that only the widget at the last index goes on to
                // the next step.
                final float index = i;
                final T widget = toBeRemoved.get(i);

                Table actor = widget.getActor();
                actor.setTransform(true);
                actor.setOrigin(widgetWidth / 2, widgetHeight / 2);
                widget.getActor().addAction(
                        Actions.sequence(
                                Actions.parallel(
                                        Actions.fadeOut(fadeOutTime),
                                        Actions.scaleTo(0.8f, 0.8f, fadeOutTime)
                                ),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        removeWidget(widget, false);
                                        // All removals fade for the same time, so this callback is
                                        // the last to run; with nothing to add it reflows and
                                        // recomputes the size after the delay, otherwise it starts
                                        // the add phase.
                                        if (index == toBeRemoved.size - 1) {
                                            if (toBeAdded.isEmpty()) {
                                                reflow();
                                                addAction(
                                                        Actions.sequence(
                                                                Actions.delay(delay),
                                                                Actions.run(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        calculateSizeBasedOnChildren();
                                                                    }
                                                                })
                                                        )
                                                );

                                            } else {
                                                // no actions means that we will just add again
                                                addNew(toBeAdded);
                                            }
                                        }
                                    }
                                })
                        )
                );

            }
        } else {
            // no actions means that we will just add again
            addNew(toBeAdded);
        }
    }

    /**
     * This overload clears the passed array after scheduling the animations.
     */
    private void addNew(Array<T> toBeAdded) {
        addNew(toBeAdded, true);
    }

    public void addNew(Array<T> toBeAdded, boolean clear) {
        // set their position after we first add them all.
        for (int i = 0; i < toBeAdded.size; i++) {
            float index = i;
            final T widget = toBeAdded.get(i);

            // New widgets start at 80% scale and fully transparent around a centred origin, and
            // the animation below brings them to full size and opacity.
            widget.getActor().setScale(0.8f);
            widget.getActor().getColor().a = 0f;

            widget.getActor().setTransform(true);
            widget.getActor().setOrigin(widgetWidth / 2, widgetHeight / 2);

            // Only the last widget of the batch triggers a layout or size pass, so it runs once
            // rather than once per widget.
            addWidget(widget, (index == toBeAdded.size - 1));
        }

        reflow();

        // animate them in one after another
        for (int i = 0; i < toBeAdded.size; i++) {
            float index = i;
            final T widget = toBeAdded.get(i);
            widget.getActor().addAction(
                    Actions.sequence(
                            Actions.delay(delay += delayInterval),
                            Actions.parallel(
                                    Actions.scaleTo(1f, 1f, fadeInTime, Interpolation.swingOut),
                                    Actions.fadeIn(fadeInTime)
                            ),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    widget.getActor().setTransform(false);
                                    if (index == toBeAdded.size - 1) {
                                        calculateSizeBasedOnChildren();
                                    }
                                }
                            })
                    )
            );
        }

        if (clear) {
            toBeAdded.clear();
        }

        toBeRemoved.clear();
    }

    /**
     * In grid mode positions come from layout(), so reflow does nothing there.
     */
    public void reflow() {
        if (!parentSetSize) {
            reflowChildrenForChildrenProvidedSize();
        }

    }

    @Override
    public void clearChildren() {
        super.clearChildren();

        widgets.clear();

        // The visual selection flag is cleared before the Selection forgets which widget held it.
        if (selection.getLastSelected() != null) {
            selection.getLastSelected().setSelected(false);
        }

        selection.clear();

        invalidateHierarchy();
        objectMap.clear();
    }

    /**
     * Scans the list with equals(); getWidgetForObject uses the map instead.
     */
    public boolean has(U object) {

        for (int i = 0; i < widgets.size; i++) {
            T t = widgets.get(i);
            if (t.getObject().equals(object)) {
                return true;
            }
        }

        return false;
    }

    public boolean isEmpty() {
        return widgets.isEmpty();
    }

    public T getWidgetForObject(U object) {
        // ObjectMap returns null when no widget is stored for the object.
        return objectMap.get(object);
    }
}
