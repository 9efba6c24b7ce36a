/*
 * Lets a scene2d actor type copy its own state onto another actor of the same type, which
 * copyActor receives and returns.
 */
package com.dralevia.sandship.runtime.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;

public interface ClonableActor<T extends Actor> {
    T copyActor (T to);
}
