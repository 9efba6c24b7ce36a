/*
 * Community tab built on the base news layout. Its title uses the NEW_MESSAGE key, it has no icon
 * (null), and `build` adds nothing, so its scroll container stays empty.
 */
package com.dralevia.sandship.game.ui.refactored.news;

import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;

public class NewsPageCommunity extends AbstractNewsPage {

	NewsPageCommunity(NewsScreen newsScreen) {
		super(newsScreen);
	}

	@Override
	public InternationalString getPageTitle() {
		return new InternationalString(I18NKeys.NEW_MESSAGE);
	}

	@Override
	public UIResourceDescriptor getPageIcon() {
		return null;
	}

	@Override
	public void build() {

	}

}
