/*
 * Declares the accessor through which an inventory page supplies its no-items widget.
 */
package com.dralevia.sandship.game.ui.refactored.inventory;

import com.dralevia.sandship.game.ui.refactored.minidialogs.NoMoreAvailableItemsWidget;

public interface IInventoryPage {

    NoMoreAvailableItemsWidget getNoItemsWidget();

}
