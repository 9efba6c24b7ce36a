package com.dralevia.sandship.runtime.events.guild;

import com.dralevia.sandship.runtime.events.Event;

/**
 * This event is sent when the player leaves the Guild
 *
 * To listen for other players leaving, see {@link GuildMemberLeaveEvent}
 */
public class GuildLeaveEvent extends Event {
}
