/*
 * Base table for notification badges that keeps itself centred on a point given as fractions of
 * its parent's width and height, recomputed every frame in act.
 */
package com.dralevia.sandship.game.ui.components.notifications;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.dralevia.sandship.game.ui.widgets.drawables.BackgroundWithGlow;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;

public abstract class NotificationWidget extends Table {

    /**
     * Both fractions default to 0, which centres the widget on the parent's bottom-left corner.
     */
    private float relativeX;
    private float relativeY;

    public void setRelativePosition(float relativeX, float relativeY) {
        this.relativeX = relativeX;
        this.relativeY = relativeY;
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // Runs each frame after super.act, so the position follows parent resizes and the widget's
        // own size. For example, a parent of 200x100, relative (1, 1) and a widget of 30x30 give
        // (185, 85), centred on the parent's top-right corner. Without a parent the position is
        // left as it is.
        if(getParent() != null) {
            float parentWidth = getParent().getWidth();
            float parentHeight = getParent().getHeight();
            float localX = parentWidth * relativeX - getWidth() / 2f;
            float localY = parentHeight * relativeY - getHeight() / 2f;
            setPosition(localX, localY);
        }
    }

    protected static Drawable toBackgroundWithGlow(UIResourceDescriptor mainDrawableDescriptor, UIResourceDescriptor glowDescriptor) {
        return new BackgroundWithGlow(mainDrawableDescriptor, glowDescriptor);
    }

}
