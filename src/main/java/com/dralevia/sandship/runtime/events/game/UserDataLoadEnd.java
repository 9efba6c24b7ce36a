package com.dralevia.sandship.runtime.events.game;

import com.dralevia.sandship.runtime.events.Event;

/**
 * Send this event when the user data load finishes
 */
public class UserDataLoadEnd extends Event {
}
