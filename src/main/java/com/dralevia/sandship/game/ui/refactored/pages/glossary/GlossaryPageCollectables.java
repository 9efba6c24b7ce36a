/*
 * Glossary tab for collectables. It starts from the materials without meta, keeps those that
 * CollectablesFilter accepts, and returns them in a new array on each call. The nested event
 * filter applies the same test to selection events. The handler ignores mini-glossary selections
 * and highlights only when the glossary dialog's selected page is this one.
 */
package com.dralevia.sandship.game.ui.refactored.pages.glossary;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.filters.CollectablesFilter;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.events.EventFilter;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventPriority;
import com.dralevia.sandship.runtime.events.ui.GlossaryItemWidgetSelectedEvent;
import com.dralevia.sandship.runtime.events.ui.ItemWidgetSelectedEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;

public class GlossaryPageCollectables extends AbstractGlossaryPage {
	@Override
	public UIResourceDescriptor getPageIcon () {
		return null;
	}

	@Override
	public InternationalString getPageTitle () {
		return new InternationalString(I18NKeys.COLLECTABLES);
	}

	@Override
	public Array<ComponentID> getDataObjects () {
		// The same source list as the materials tab; only the filter below separates collectables
		// from materials.
		Array<ComponentID> sourceObjectIDs = Sandship.API().Components().getMaterialsWithoutMeta();

		Array<ComponentID> filteredIDs = new Array<>();

		for (ComponentID componentID : sourceObjectIDs) {
			if (CollectablesFilter.Filter().accept(componentID)) {
				filteredIDs.add(componentID);
			}
		}

		return filteredIDs;
	}
	/**
	 * Runs at lowest priority and only for IDs that CollectablesFilter accepts. Highlighting then
	 * also needs a full-glossary selection and this page being selected.
	 */
	@EventHandler(filter = GlossarySelectedCollectableFilter.class, priority = EventPriority.LOWEST)
	public void onItemWidgetSelect (GlossaryItemWidgetSelectedEvent event) {
		if (event.isShowMiniGlossary()) {
			return;
		}
		if (Sandship.API().UIController().Dialogs().getGlossaryDialog().getSelectedPage() == this) {
			highlightSelected(event.getComponentID());
		}
	}



	/**
	 * Shares CollectablesFilter with getDataObjects, so a selection event passes exactly when its
	 * ID could appear on this page.
	 */
	public static class GlossarySelectedCollectableFilter implements EventFilter<ItemWidgetSelectedEvent> {
		@Override
		public boolean shouldExecute (ItemWidgetSelectedEvent event) {
			return CollectablesFilter.Filter().accept(event.getComponentID());
		}
	}
}
