/*
 * Accepts an ID when the player has bookmarked it. The player state is asked on every call with
 * nothing cached, so results follow bookmark changes at once.
 */
package com.dralevia.sandship.game.ui.refactored.filters;

import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.components.ComponentID;

public class FavouritesFilter extends ComponentFilter {

    private static FavouritesFilter filter = new FavouritesFilter();

    @Override
    public boolean accept(ComponentID componentID) {

        return Sandship.API().Player().isBookmarked(componentID);

    }

    @Override
    public void clear() {

    }

    public static FavouritesFilter Filter() {
        return filter;
    }
}
