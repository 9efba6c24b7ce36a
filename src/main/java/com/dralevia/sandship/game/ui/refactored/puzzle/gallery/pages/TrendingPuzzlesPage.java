/*
 * Provides the trending-puzzles page of the gallery. It reuses the featured page's paging and
 * loading flow, swapping in a trending title, a trending data request and the matching update
 * event.
 */
package com.dralevia.sandship.game.ui.refactored.puzzle.gallery.pages;

import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.puzzle.PuzzleTrendingDataUpdateEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;

public class TrendingPuzzlesPage extends FeaturedPuzzlesPage {
    @Override
    public InternationalString getPageTitle() {
        return new InternationalString(I18NKeys.PUZZLE_TRENDING_TITLE);
    }

    @Override
    public void requestData() {
        // Sends the inherited paging state, so each call asks for the page after the ones already
        // loaded; the reply comes back through the event handler below.
        Sandship.API().Player().getPuzzleProvider().requestTrendingPuzzles(pagingData);
    }

    @EventHandler
    public void onDataReceived(PuzzleTrendingDataUpdateEvent event) {
        onNextPageLoaded(event.getUpdatedData());
    }
}
