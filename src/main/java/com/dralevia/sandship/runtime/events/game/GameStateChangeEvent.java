/*
 * Event recording a move from one game state to another; set takes the old state first and the new
 * state second, matching the two getters.
 */
package com.dralevia.sandship.runtime.events.game;

import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.events.Event;

public class GameStateChangeEvent extends Event {

    private GameState oldGameState;
    private GameState newGameState;

    public GameState getOldGameState() {
        return oldGameState;
    }

    public GameState getNewGameState() {
        return newGameState;
    }

    public void set(GameState oldState, GameState newState) {
        this.oldGameState = oldState;
        this.newGameState = newState;
    }

}
