/*
 * Cinematic whose start and hardStop do nothing, so it never calls finish.
 */
package com.dralevia.sandship.game.ui.cinematic;

public class DummyCinematic extends UICinematic {

    @Override
    public void hardStop() {

    }

    @Override
    public void start() {

    }
}
