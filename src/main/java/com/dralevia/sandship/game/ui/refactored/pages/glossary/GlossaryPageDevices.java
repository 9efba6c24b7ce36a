/*
 * Glossary tab for devices, listing the devices that are valid to show. The nested event filter
 * limits the selection handler to IDs that DevicesFilter accepts. The handler skips mini-glossary
 * selections and highlights only while this page is the glossary dialog's selected page.
 */
package com.dralevia.sandship.game.ui.refactored.pages.glossary;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.filters.DevicesFilter;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.events.EventFilter;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventPriority;
import com.dralevia.sandship.runtime.events.ui.GlossaryItemWidgetSelectedEvent;
import com.dralevia.sandship.runtime.events.ui.ItemWidgetSelectedEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;

public class GlossaryPageDevices extends AbstractGlossaryPage {
	@Override
	public InternationalString getPageTitle () {
		return new InternationalString(I18NKeys.DEVICES);
	}

	@Override
	public UIResourceDescriptor getPageIcon () {
		return null;
	}

	/**
	 * The array from getValidToShowDevices is returned as is, with no copy or filter, so whatever
	 * build's sorter does acts on that array.
	 */
	@Override
	public Array<ComponentID> getDataObjects () {
		return Sandship.API().Components().getValidToShowDevices();
	}

	/**
	 * Lowest priority and gated by the device filter. Mini-glossary selections return early, and
	 * the highlight needs this page to be the selected one.
	 */
	@EventHandler(filter = GlossarySelectedDeviceFilter.class, priority = EventPriority.LOWEST)
	public void onItemWidgetSelect (GlossaryItemWidgetSelectedEvent event) {
		if (event.isShowMiniGlossary()) {
			return;
		}
		if (Sandship.API().UIController().Dialogs().getGlossaryDialog().getSelectedPage() == this) {
			highlightSelected(event.getComponentID());
		}
	}


	/**
	 * Accepts selection events whose component ID passes DevicesFilter.
	 */
	public static class GlossarySelectedDeviceFilter implements EventFilter<ItemWidgetSelectedEvent> {
		@Override
		public boolean shouldExecute (ItemWidgetSelectedEvent event) {
			return DevicesFilter.Filter().accept(event.getComponentID());
		}
	}
}
