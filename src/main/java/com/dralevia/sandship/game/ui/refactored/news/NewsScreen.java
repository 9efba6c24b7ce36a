/*
 * Full-screen dialog whose navigation holds a single news page, registered as MAIN_PAGE. The
 * constructor then attaches an alert notification badge to that page's tab button.
 */
package com.dralevia.sandship.game.ui.refactored.news;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.dralevia.sandship.game.ui.components.dialogs.FullscreenDialog;
import com.dralevia.sandship.game.ui.notifications.NotificationAttachmentImplementations;
import com.dralevia.sandship.game.ui.refactored.MenusLibrary;

public class NewsScreen extends FullscreenDialog {

	// Tabs
	private NewsPageNews newsPageNews;

	public NewsScreen() {
		// Depends on `MAIN_PAGE` and `tabbedMenuWidget` already being set, which `initNavigation`
		// provides.
		Button newsTabForAlert = tabbedMenuWidget.getTab(MAIN_PAGE).getItem();
		// Badge sits at 0.9, 0.9 relative to the tab button and is tied to
		// `newsMainChangesParent`.
		new NotificationAttachmentImplementations.AlertNotificationAttachment(newsTabForAlert,
				NotificationAttachmentImplementations.newsMainChangesParent).setPositionRelative(0.9f, 0.9f);
	}

	@Override
	protected MenusLibrary.TabbedMenuWidget initNavigation() {
		// Assigns both the field and MAIN_PAGE in one step; MAIN_PAGE is the index the constructor
		// uses to find the tab.
		MAIN_PAGE = pager.addPage(newsPageNews = new NewsPageNews(this));

		MenusLibrary.TabbedMenuWidget tabbedMenuWidget = MenusLibrary.TabbedMenuWidget.TEXT_WITH_NO_ARROW(pager);

		return tabbedMenuWidget;
	}
}
