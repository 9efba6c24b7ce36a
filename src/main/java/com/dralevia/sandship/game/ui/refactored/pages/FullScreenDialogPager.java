/*
 * Left-aligns the pager and its page cell, and build builds every page in the order the pages list
 * holds them.
 */
package com.dralevia.sandship.game.ui.refactored.pages;

import com.dralevia.sandship.game.ui.refactored.util.Navigation;
import com.dralevia.sandship.game.ui.refactored.util.NavigationPagerAdapter;

public class FullScreenDialogPager extends NavigationPagerAdapter {

	public FullScreenDialogPager () {

		left();

		cell.left();

	}

	public void build () {
		for (Navigation.IPage page : pages) {
			page.build();
		}
	}
}
