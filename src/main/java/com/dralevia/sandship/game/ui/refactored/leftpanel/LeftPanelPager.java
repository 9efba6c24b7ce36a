/*
 * Pager adapter for the left panel that aligns itself and its cell left.
 */
package com.dralevia.sandship.game.ui.refactored.leftpanel;

import com.dralevia.sandship.game.ui.refactored.util.NavigationPagerAdapter;

public class LeftPanelPager extends NavigationPagerAdapter {

	public LeftPanelPager () {
		left();
		cell.left();
	}
}
