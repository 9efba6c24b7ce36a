package com.dralevia.sandship.game.controllers;

import com.dralevia.sandship.runtime.enums.GameState;

public interface IGameController {
    void setGameState(GameState gameState);

    /**
     * State can be set plainly, with a force flag, through forceGameState, or through
     * checkAndChangeGameState.
     */
    void setGameState(GameState gameState, boolean force);

    void forceGameState(GameState gameState);

    void checkAndChangeGameState(GameState gameState, boolean force);

    GameState getGameState();

}
