package com.dralevia.sandship.runtime.events.guild;

import com.dralevia.sandship.runtime.events.Event;

/**
 * This event is dispatched when the player does not have sufficient credits to
 * perform an action
 */
public class GuildNotEnoughCreditsEvent extends Event {
}
