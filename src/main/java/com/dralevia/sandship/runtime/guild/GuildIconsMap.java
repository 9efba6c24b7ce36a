package com.dralevia.sandship.runtime.guild;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.OrderedMap;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.UICatalogue;

/**
 * The badges a guild can pick, keyed by the badge name that is stored with the guild (the
 * region's name). An unknown or missing name shows the default badge.
 */
public class GuildIconsMap {
	private static GuildIconsMap instance;

	private final OrderedMap<String, UIResourceDescriptor> icons = new OrderedMap<>();

	private GuildIconsMap() {
		add(UICatalogue.Regions.Coreui.Guild_icons.GUILD_BADGE_1);
		add(UICatalogue.Regions.Coreui.Guild_icons.GUILD_BADGE_2);
		add(UICatalogue.Regions.Coreui.Guild_icons.GUILD_BADGE_3);
		add(UICatalogue.Regions.Coreui.Guild_icons.GUILD_BADGE_4);
		add(UICatalogue.Regions.Coreui.Guild_icons.GUILD_BADGE_5);
		add(UICatalogue.Regions.Coreui.Guild_icons.GUILD_BADGE_6);
		add(UICatalogue.Regions.Coreui.Guild_icons.GUILD_BADGE_7);
		add(UICatalogue.Regions.Coreui.Guild_icons.GUILD_BADGE_8);
	}

	private void add(UIResourceDescriptor descriptor) {
		icons.put(descriptor.getResourceString(), descriptor);
	}

	public static GuildIconsMap getInstance() {
		if (instance == null) instance = new GuildIconsMap();
		return instance;
	}

	public UIResourceDescriptor getBadgeOrDefault(String badgeName) {
		UIResourceDescriptor descriptor = badgeName == null ? null : icons.get(badgeName);
		return descriptor != null ? descriptor : UICatalogue.Regions.Coreui.Guild_icons.GUILD_BADGE_DEFAULT;
	}

	/**
	 * A copy the caller may change; built on the calling thread without locking.
	 */
	public ObjectMap<String, UIResourceDescriptor> getIconsMapCopyThreadUnsafe() {
		return new OrderedMap<>(icons);
	}
}
