/*
 * Base for untouchable scene2d group cinematics; subclasses implement start and hardStop, and
 * finish detaches the group from its parent.
 */
package com.dralevia.sandship.game.ui.cinematic;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

public abstract class UICinematic extends Group {

    public UICinematic () {
        setTouchable(Touchable.disabled);
    }

    public abstract void hardStop();

    public abstract void start () ;
    public void finish () {
        remove();
    }
}
