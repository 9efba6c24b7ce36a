/*
 * The guild events tab supplies only its icon. build adds nothing and getPageTitle returns null,
 * so it shows the empty container from AbstractGuildPage, which also registers the page for
 * events.
 */
package com.dralevia.sandship.game.ui.refactored.guilds;

import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class GuildEventsPage extends AbstractGuildPage {

    @Override
    public void build() {
    }

    @Override
    public UIResourceDescriptor getPageIcon() {
        return UICatalogue.Regions.Coreui.Icons.ICON_UI_GUILDS_EVENTS;
    }

    @Override
    public InternationalString getPageTitle() {
        return null;
    }

}
