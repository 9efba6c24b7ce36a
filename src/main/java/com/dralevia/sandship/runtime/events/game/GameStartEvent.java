package com.dralevia.sandship.runtime.events.game;

import com.dralevia.sandship.runtime.events.Event;

/**
 * This event is dispatched When the game starts
 */
public class GameStartEvent extends Event {
}
