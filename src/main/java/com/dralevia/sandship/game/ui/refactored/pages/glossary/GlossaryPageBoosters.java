/*
 * Glossary tab for boosters. It takes the boosters that are valid to show and narrows them with
 * BoostersFilter into a new array on each call. The nested event filter lets the selection handler
 * run only for booster IDs. The handler then skips mini-glossary selections and highlights only
 * while this page is the one the glossary dialog has selected.
 */
package com.dralevia.sandship.game.ui.refactored.pages.glossary;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.filters.BoostersFilter;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.events.EventFilter;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventPriority;
import com.dralevia.sandship.runtime.events.ui.GlossaryItemWidgetSelectedEvent;
import com.dralevia.sandship.runtime.events.ui.ItemWidgetSelectedEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;

public class GlossaryPageBoosters extends AbstractGlossaryPage {
	@Override
	public UIResourceDescriptor getPageIcon () {
		return null;
	}

	@Override
	public InternationalString getPageTitle () {
		return new InternationalString(I18NKeys.BOOSTERS);

	}

	@Override
	public Array<ComponentID> getDataObjects () {
		// Each call builds a fresh filteredIDs array, so sorting it in build leaves the source
		// list untouched.
		Array<ComponentID> sourceObjectIDs = Sandship.API().Components().getValidToShowBoosters();

		Array<ComponentID> filteredIDs = new Array<>();

		for (ComponentID componentID : sourceObjectIDs) {
			if (BoostersFilter.Filter().accept(componentID)) {
				filteredIDs.add(componentID);
			}
		}

		return filteredIDs;
	}
	/**
	 * The filter class gates this handler before it runs. The checks below further require a
	 * full-glossary selection and this page being the one on screen.
	 */
	@EventHandler(filter = GlossarySelectedBoostersFilter.class, priority = EventPriority.LOWEST)
	public void onItemWidgetSelect (GlossaryItemWidgetSelectedEvent event) {
		if (event.isShowMiniGlossary()) {
			return;
		}
		if (Sandship.API().UIController().Dialogs().getGlossaryDialog().getSelectedPage() == this) {
			highlightSelected(event.getComponentID());
		}
	}



	/**
	 * Reuses BoostersFilter, so the event gate and getDataObjects agree on which IDs count as
	 * boosters.
	 */
	public static class GlossarySelectedBoostersFilter implements EventFilter<ItemWidgetSelectedEvent> {
		@Override
		public boolean shouldExecute (ItemWidgetSelectedEvent event) {
			return BoostersFilter.Filter().accept(event.getComponentID());
		}
	}
}
