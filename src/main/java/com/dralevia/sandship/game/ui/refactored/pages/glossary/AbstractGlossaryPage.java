/*
 * Glossary base page that creates widgets lazily through ItemsLibrary and caches them, so
 * favourite, lock and new state set on a widget survives rebuilds.
 */
package com.dralevia.sandship.game.ui.refactored.pages.glossary;

import com.dralevia.sandship.game.ui.refactored.ItemsLibrary;
import com.dralevia.sandship.game.ui.refactored.pages.AbstractComponentPage;
import com.dralevia.sandship.runtime.components.ComponentID;

public abstract class AbstractGlossaryPage extends AbstractComponentPage {
	protected AbstractGlossaryPage () {

	}

	/**
	 * IDs without a cached widget are ignored, so nothing changes for items this page has not
	 * built yet.
	 */
	public void updateFavourite (ComponentID componentID, boolean isFavourite) {
		if (getFromCache(componentID) != null) {
			getFromCache(componentID).updateFavourite(isFavourite);
		}
	}

	/**
	 * Unlocking clears the lock and also marks the cached widget as new.
	 */
	public void itemUnlocked (ComponentID componentID) {
		if (getFromCache(componentID) != null) {
			getFromCache(componentID).setLocked(false);
			getFromCache(componentID).setNew(true);
		}
	}
	@Override
	protected ItemsLibrary.GlossaryUniversalItemWidget getItemForData (ComponentID componentID) {
		ItemsLibrary.GlossaryUniversalItemWidget itemWidget = getFromCache(componentID);
		if (itemWidget == null) {
			itemWidget = ItemsLibrary.GLOSSARY_UNIVERSAL_ITEM(componentID);
			putToCache(componentID, itemWidget);
		}
		return itemWidget;
	}
}
