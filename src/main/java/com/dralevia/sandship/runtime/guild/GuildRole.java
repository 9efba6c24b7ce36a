package com.dralevia.sandship.runtime.guild;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.internationalization.InternationalString;

import java.util.Locale;

/**
 * A member's role. The higher the permission rank, the more the role may do; a guild has one
 * Admin. Names are sent to and from the server as they are.
 */
public enum GuildRole {
	Member(0),
	Moderator(1),
	Admin(2);

	private static final transient ObjectMap<GuildRole, InternationalString> cache = new ObjectMap<>();

	private final int permissionRank;

	GuildRole(int permissionRank) {
		this.permissionRank = permissionRank;
	}

	public int getPermissionRank() {
		return permissionRank;
	}

	/**
	 * One rank up; Admin stays Admin.
	 */
	public static GuildRole getPromotionRole(GuildRole role) {
		return values()[Math.min(role.ordinal() + 1, Admin.ordinal())];
	}

	/**
	 * One rank down; Member stays Member.
	 */
	public static GuildRole getDemotionRole(GuildRole role) {
		return values()[Math.max(role.ordinal() - 1, Member.ordinal())];
	}

	/**
	 * Cached per role, like the other translatable enums.
	 */
	public InternationalString getTranslatableName() {
		InternationalString string = cache.get(this);
		if (string == null) {
			final String tag = "GUILD_ROLE_" + name().toUpperCase(Locale.ROOT);
			string = new InternationalString(() -> tag);
			cache.put(this, string);
		}
		return string;
	}
}
