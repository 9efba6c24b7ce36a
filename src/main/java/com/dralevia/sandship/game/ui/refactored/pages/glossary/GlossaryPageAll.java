/*
 * Glossary tab that lists every showable item. It lists materials other than lore items first,
 * then the devices, then the boosters, before build sorts and filters them. Its selection handler
 * has no event filter, so it can highlight any ID, but only while this page is the glossary
 * dialog's selected page.
 */
package com.dralevia.sandship.game.ui.refactored.pages.glossary;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialCategory;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventPriority;
import com.dralevia.sandship.runtime.events.ui.GlossaryItemWidgetSelectedEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;

public class GlossaryPageAll extends AbstractGlossaryPage {


	/**
	 * Reused by every call, so the array returned by getDataObjects is the same instance each time
	 * and is cleared on the next call.
	 */
	private Array<ComponentID> tempItems = new Array<>();

	@Override
	public UIResourceDescriptor getPageIcon () {
		return null;
	}

	@Override
	public InternationalString getPageTitle () {
		return new InternationalString(I18NKeys.GLOSSARY_PAGE_TITLE_ALL);
	}

	@Override
	public Array<ComponentID> getDataObjects () {
		tempItems.clear();

		Array<ComponentID> materialsWithoutMeta = Sandship.API().Components().getMaterialsWithoutMeta();

		for (ComponentID componentID : materialsWithoutMeta) {
			// Assumes every ID from getMaterialsWithoutMeta has a MaterialModel; any other model
			// type fails the cast.
			MaterialModel materialModel = (MaterialModel)Sandship.API().Components().engineReference(componentID).getModelComponent();
			if (materialModel.getMaterialCategory() != MaterialCategory.LORE_ITEM) {
				tempItems.add(componentID);
			}
		}

		tempItems.addAll(Sandship.API().Components().getValidToShowDevices());
		tempItems.addAll(Sandship.API().Components().getValidToShowBoosters());

		return tempItems;
	}

	/**
	 * Lowest priority and no filter. Mini-glossary selections are skipped, and the highlight
	 * happens only while this page is the selected one.
	 */
	@EventHandler(priority = EventPriority.LOWEST)
	public void onItemWidgetSelect (GlossaryItemWidgetSelectedEvent event) {
		if (event.isShowMiniGlossary()) {
			return;
		}
		if (Sandship.API().UIController().Dialogs().getGlossaryDialog().getSelectedPage() == this) {
			highlightSelected(event.getComponentID());
		}
	}



}
