package com.dralevia.sandship.runtime.events.guild;

import com.dralevia.sandship.runtime.events.Event;

/**
 * This event is sent when some of the guild info was changed from the client
 */
public class GuildInfoChangeEvent extends Event {
}
