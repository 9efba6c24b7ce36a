package com.dralevia.sandship.game.controllers;

import com.dralevia.sandship.runtime.enums.GameState;

public interface IGameController {
    void setGameState(GameState gameState);

    /**
     * State can be set plainly, with an immediate flag, through forceGameState, or through
     * checkAndChangeGameState.
     */
    void setGameState(GameState gameState, boolean immediate);

    void forceGameState(GameState gameState);

    void checkAndChangeGameState(GameState gameState, boolean cameraTransition);

    GameState getGameState();

}
