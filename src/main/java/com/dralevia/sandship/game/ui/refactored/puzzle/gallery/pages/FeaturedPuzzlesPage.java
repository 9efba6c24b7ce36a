/*
 * Shows puzzles as cards in a scrolling container, six per page, for subclasses that supply
 * requestData and pass each page's results to onNextPageLoaded. Card widgets are cached by puzzle
 * ID and reused across builds; build only empties the container before the base class restarts at
 * page zero. Claim and puzzle-loaded events refresh cached cards, whether or not they are shown.
 */
package com.dralevia.sandship.game.ui.refactored.puzzle.gallery.pages;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.ui.components.containers.DynamicContainerWidget;
import com.dralevia.sandship.game.ui.refactored.puzzle.gallery.PuzzleGalleryContainerWidget;
import com.dralevia.sandship.game.ui.widgets.SelectableWidget;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.puzzle.ClaimCompletedPuzzleEvent;
import com.dralevia.sandship.runtime.events.puzzle.PuzzleLoadedEvent;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleRequest;

public abstract class FeaturedPuzzlesPage extends AbstractPuzzlePage {

    /**
     * A compile-time constant, so getPageSize returns 6 even when called from the base
     * constructor.
     */
    private final int PAGE_SIZE = 6;

    /**
     * Never cleared here, so it keeps a card for every puzzle ID shown since construction.
     */
    private ObjectMap<String, PuzzleGalleryContainerWidget> widgetCache = new ObjectMap<>();


    private final DynamicContainerWidget<Object, SelectableWidget<Object>> container;
    private final ScrollPane scrollPane;

    public FeaturedPuzzlesPage() {
        super();

        container = new DynamicContainerWidget(512, 600, 482, 3, 4, 36, false, false);
        // The pane is never taller than the container and prefers exactly its height, so a short
        // page of cards takes no extra space; reaching the bottom asks for the next page.
        scrollPane = new ScrollPane(container) {
            @Override
            public float getHeight () {
                return Math.min(container.getHeight(), super.getHeight());
            }

            @Override
            public float getPrefHeight() {
                return container.getHeight();
            }

            @Override
            protected void scrollY(float pixelsY) {
                super.scrollY(pixelsY);

                if (MathUtils.isEqual(getVisualScrollPercentY(), 1)) {
                    loadNextPage();
                }
            }
        };
        scrollPane.setOverscroll(false, false);
        scrollPane.setScrollingDisabled(true, false);

        top();
        add(scrollPane).growX().top().pad(50);
    }

    @Override
    public void build() {
        container.clear();
        super.build();
    }

    @Override
    protected void loadNextPage() {
        super.loadNextPage();
    }

    @Override
    public abstract void requestData();

    /**
     * Drops stale pages before touching the page number; an empty page leaves pageLoading set, so
     * loading stops until the next build. A puzzle already cached reuses its card.
     */
    public void onNextPageLoaded(Array<PuzzleRequest.PuzzleSimplifiedData> result) {
        if (isStaleResponse()) {
            return;
        }
        pagingData.setPageNumber(pagingData.getPageNumber() + 1);

        boolean loaded = false;

        for (PuzzleRequest.PuzzleSimplifiedData puzzleData : result) {

            PuzzleGalleryContainerWidget widget = getWidgetForData(puzzleData);
            widget.setPlayListener(puzzlePlayListener);

            container.addWidget(widget);
            widget.updateFromData(puzzleData);

            loaded = true;
        }

        if(loaded) {
            pageLoading = false;
        }
    }

    @EventHandler
    public void onPuzzleClaimed(ClaimCompletedPuzzleEvent event) {
        String puzzleId = event.getPuzzleId();

        // Only a cached card can be updated; a claim for an unknown ID is ignored.
        PuzzleGalleryContainerWidget widget = widgetCache.get(puzzleId);

        if(widget != null) {
            widget.updateState(puzzleId);
        }
    }

    /**
     * Refreshes every cached card from its current data, shown or not.
     */
    @EventHandler
    public void onPuzzleLoaded(PuzzleLoadedEvent event) {
        for (PuzzleGalleryContainerWidget widget : widgetCache.values()) {
            widget.updateStateForCurrentData();
        }
    }

    private PuzzleGalleryContainerWidget getWidgetForData(PuzzleRequest.PuzzleSimplifiedData puzzleSimplifiedData) {
        PuzzleGalleryContainerWidget widget = widgetCache.get(puzzleSimplifiedData.getPuzzleID());
        if(widget == null) {
            widget = PuzzleGalleryContainerWidget.MAKE();
            widgetCache.put(puzzleSimplifiedData.getPuzzleID(), widget);
        }
        return widget;
    }

    @Override
    public void resetToEmpty() {

    }

    @Override
    public int getPageSize() {
        return PAGE_SIZE;
    }
}
