/*
 * Glossary tab for the player's bookmarked items. It has a star icon and no title. The nested
 * event filter passes only IDs that FavouritesFilter accepts. The selection handler skips
 * mini-glossary selections and highlights only while this page is the one the glossary dialog has
 * selected.
 */
package com.dralevia.sandship.game.ui.refactored.pages.glossary;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.filters.FavouritesFilter;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.events.EventFilter;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventPriority;
import com.dralevia.sandship.runtime.events.ui.GlossaryItemWidgetSelectedEvent;
import com.dralevia.sandship.runtime.events.ui.ItemWidgetSelectedEvent;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class GlossaryPageFavorites extends AbstractGlossaryPage {
	@Override
	public InternationalString getPageTitle () {
		// The tab shows the star icon from getPageIcon in place of a title.
		return null;
	}

	@Override
	public UIResourceDescriptor getPageIcon () {
		return UICatalogue.Regions.Coreui.Icons.ICON_UI_MIDDLE_STAR;
	}

	/**
	 * Returns the player's bookmark array directly, so build's sorter acts on that array.
	 */
	@Override
	public Array<ComponentID> getDataObjects () {
		return Sandship.API().Player().getItemBookmarks();
	}

	/**
	 * Runs at lowest priority and only for IDs that FavouritesFilter accepts. Highlighting also
	 * needs a full-glossary selection and this page being selected.
	 */
	@EventHandler(filter = GlossarySelectedFavouriteFilter.class, priority = EventPriority.LOWEST)
	public void onItemWidgetSelect (GlossaryItemWidgetSelectedEvent event) {
		if (event.isShowMiniGlossary()) {
			return;
		}
		if (Sandship.API().UIController().Dialogs().getGlossaryDialog().getSelectedPage() == this) {
			highlightSelected(event.getComponentID());
		}
	}



	/**
	 * Accepts selection events whose ID passes FavouritesFilter.
	 */
	public static class GlossarySelectedFavouriteFilter implements EventFilter<ItemWidgetSelectedEvent> {
		@Override
		public boolean shouldExecute (ItemWidgetSelectedEvent event) {
			return FavouritesFilter.Filter().accept(event.getComponentID());
		}
	}
}
