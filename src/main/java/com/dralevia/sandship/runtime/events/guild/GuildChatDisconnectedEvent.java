/*
 * Event with no fields; its type alone signals the guild chat disconnecting.
 */
package com.dralevia.sandship.runtime.events.guild;

import com.dralevia.sandship.runtime.events.Event;

public class GuildChatDisconnectedEvent extends Event {
}
