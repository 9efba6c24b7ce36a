package com.dralevia.sandship.runtime.guild;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.OrderedMap;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.UICatalogue;

/**
 * The badges a player can pick as avatar, keyed by the badge name stored with the player (the
 * region's name). An unknown or missing name shows the first badge.
 */
public class PlayerAvatarMap {
	private static PlayerAvatarMap instance;

	private final OrderedMap<String, UIResourceDescriptor> icons = new OrderedMap<>();

	private PlayerAvatarMap() {
		add(UICatalogue.Regions.Coreui.Player_badge_icons.PLAYER_BADGE_1);
		add(UICatalogue.Regions.Coreui.Player_badge_icons.PLAYER_BADGE_2);
		add(UICatalogue.Regions.Coreui.Player_badge_icons.PLAYER_BADGE_3);
		add(UICatalogue.Regions.Coreui.Player_badge_icons.PLAYER_BADGE_4);
		add(UICatalogue.Regions.Coreui.Player_badge_icons.PLAYER_BADGE_5);
		add(UICatalogue.Regions.Coreui.Player_badge_icons.PLAYER_BADGE_6);
		add(UICatalogue.Regions.Coreui.Player_badge_icons.PLAYER_BADGE_7);
		add(UICatalogue.Regions.Coreui.Player_badge_icons.PLAYER_BADGE_8);
		add(UICatalogue.Regions.Coreui.Player_badge_icons.PLAYER_BADGE_9);
		add(UICatalogue.Regions.Coreui.Player_badge_icons.PLAYER_BADGE_10);
	}

	private void add(UIResourceDescriptor descriptor) {
		icons.put(descriptor.getResourceString(), descriptor);
	}

	public static PlayerAvatarMap getInstance() {
		if (instance == null) instance = new PlayerAvatarMap();
		return instance;
	}

	public UIResourceDescriptor getBadgeOrDefault(String badgeName) {
		UIResourceDescriptor descriptor = badgeName == null ? null : icons.get(badgeName);
		return descriptor != null ? descriptor : UICatalogue.Regions.Coreui.Player_badge_icons.PLAYER_BADGE_1;
	}

	/**
	 * The map itself, not a copy: callers only read it, on the render thread.
	 */
	public ObjectMap<String, UIResourceDescriptor> getIconsMapThreadUnsafe() {
		return icons;
	}
}
