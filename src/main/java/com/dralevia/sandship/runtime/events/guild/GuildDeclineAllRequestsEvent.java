/*
 * Event with no fields; its type alone signals declining all guild requests.
 */
package com.dralevia.sandship.runtime.events.guild;

import com.dralevia.sandship.runtime.events.Event;

public class GuildDeclineAllRequestsEvent extends Event {
}
