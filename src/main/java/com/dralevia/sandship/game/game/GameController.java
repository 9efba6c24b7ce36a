/*
 * Tracks whether play is inside or outside a building and applies each change in a fixed order.
 * Unless the change is immediate, a camera transition for INSIDE or OUTSIDE starts first. A
 * matching global audio event is then posted. Finally, a pooled GameStateChangeEvent carrying the
 * previous and next state is fired. The public setters reject a repeat of the current state;
 * checkAndChangeGameState filters repeats first, and forceGameState bypasses the check and also
 * resets the camera and render settings.
 */
package com.dralevia.sandship.game.game;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.controllers.IGameController;
import com.dralevia.sandship.runtime.SANDSHIP_BUILD;
import com.dralevia.sandship.runtime.audio.WwiseCatalogue;
import com.dralevia.sandship.runtime.components.modelcomponents.EnvironmentModel;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.events.game.GameStateChangeEvent;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;

public class GameController implements IGameController {
    private final static Logger logger = LoggerFactory.getLogger(GameController.class);

    private GameState gameState;

    public GameController() {
        gameState = GameState.OUTSIDE;
    }

    @Override
    public void setGameState(GameState nextGameState) {
        setGameState(nextGameState, false);
    }

    @Override
    public void setGameState(GameState nextGameState, boolean immediate) {
        setGameStateInternal(nextGameState, immediate, false);
    }

    /**
     * force skips the same-state guard, and only forceGameState passes true. Without force,
     * repeating the current state throws in debug builds and otherwise returns with no camera,
     * audio or event work.
     */
    private void setGameStateInternal(GameState nextGameState, boolean immediate, boolean force) {
        if(!force && this.gameState == nextGameState) {
            if (SANDSHIP_BUILD.isDebugMode()) {
                throw new GdxRuntimeException("Setting to same gamestate, probably invalid");
            } else {
                return;
            }
        }

        GameState prevGameState = this.gameState;

        // Assigned before the camera, audio and event calls, so listeners of the fired event that
        // call getGameState already see the new state.
        this.gameState = nextGameState;

        // immediate suppresses only the camera move; the audio event and the change event still
        // follow.
        if (!immediate) {
            switch (nextGameState) {
                case INSIDE:
                    Sandship.API().Cameras().transitionToInsideBuildingWithTargetRect(0.25f, 0.05f, 0.20f, 0.05f, 0.15f, 0.20f);
                    break;
                case OUTSIDE:
                    Sandship.API().Cameras().transitionToOutsideBuilding();
                    break;
                default:
                    break;
            }
        }

        switch (nextGameState) {
            case INSIDE:
                Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.GAME_STATE_INSIDE);
                break;
            case OUTSIDE:
                Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.GAME_STATE_OUTSIDE);
                break;
            default:
                break;
        }

        final GameStateChangeEvent event = Sandship.API().Events().obtainFreeEvent(GameStateChangeEvent.class);
        event.set(prevGameState, nextGameState);
        Sandship.API().Events().fireEvent(event);
    }

    @Override
    public void checkAndChangeGameState(GameState nextGameState, boolean cameraTransition) {
        // Checking here keeps a repeated state from reaching the debug-build exception.
        // cameraTransition is inverted into immediate, so passing true animates the camera.
        if(gameState == nextGameState) {
            return;
        }
        setGameState(nextGameState, !cameraTransition);
    }

    @Override
    public void forceGameState(GameState nextGameState) {
        // Running transitions are cancelled before the switch, which is then made with immediate
        // and force both true.
        cancelCamera();
        setGameStateInternal(nextGameState, true, true);
        // Rendering goes to outside-only and the building LUT strength x is set to 1, whatever
        // state was passed.
        Sandship.API().Render().setRenderInside(false);
        Sandship.API().Render().setRenderOutside(true);
        EnvironmentModel envComponentModel = Sandship.API().Render().getEnvironment().modelComponent;
        envComponentModel.getBuildingLUTStrengthContainer().x = 1;
    }

    private void cancelCamera() {
        Sandship.API().Cameras().cancelTransitions();
    }

    @Override
    public GameState getGameState() {
        return this.gameState;
    }
}
