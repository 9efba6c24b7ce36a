/*
 * Event with no fields; its type alone signals the guild chat connection.
 */
package com.dralevia.sandship.runtime.events.guild;

import com.dralevia.sandship.runtime.events.Event;

public class GuildChatConnectedEvent extends Event {
}
