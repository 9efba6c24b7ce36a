package com.dralevia.sandship.runtime.guild;

import com.dralevia.sandship.runtime.internationalization.I18NTag;

/**
 * Whether anyone may join a guild (OPEN) or a request must be accepted first (CLOSED). key names
 * the type's label.
 */
public enum GuildJoinType {
	OPEN(() -> "GUILD_JOIN_TYPE_OPEN"),
	CLOSED(() -> "GUILD_JOIN_TYPE_CLOSED");

	public final I18NTag key;

	GuildJoinType(I18NTag key) {
		this.key = key;
	}
}
