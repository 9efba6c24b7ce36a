package com.dralevia.sandship.runtime.events.game;

import com.dralevia.sandship.runtime.events.Event;

/**
 * This event is dispatched When the game is paused
 */
public class GamePausedEvent extends Event {
}
