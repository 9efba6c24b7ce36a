/*
 * Hot puzzle list: requestData asks the puzzle provider for hot puzzles with the base class's
 * paging data, and each PuzzleHotDataUpdateEvent is handed to onNextPageLoaded, which drops stale
 * pages and advances the page number.
 */
package com.dralevia.sandship.game.ui.refactored.puzzle.gallery.pages;

import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.puzzle.PuzzleHotDataUpdateEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;

public class HotPuzzlesPage extends FeaturedPuzzlesPage {

    @Override
    public InternationalString getPageTitle() {
        return new InternationalString(I18NKeys.PUZZLE_HOT_TITLE);
    }

    @Override
    public void requestData() {
        Sandship.API().Player().getPuzzleProvider().requestHotPuzzles(pagingData);
    }

    @EventHandler
    public void onDataReceived(PuzzleHotDataUpdateEvent event) {
        onNextPageLoaded(event.getUpdatedData());
    }

}
