package com.dralevia.sandship.runtime.events.game;

import com.dralevia.sandship.runtime.events.Event;

/**
 * Send this event when the user data has started to load
 */
public class UserDataLoadStart extends Event {
}
