package com.dralevia.sandship.runtime.guild;

/**
 * Why a pending join request went away; the server sends the name.
 */
public enum GuildRequestRemoveReason {
	ACCEPTED,
	DECLINED,
	CANCELLED
}
