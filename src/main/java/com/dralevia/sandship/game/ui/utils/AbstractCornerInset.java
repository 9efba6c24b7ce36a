/*
 * Draws a table as usual and then stamps one corner sprite onto each of its four corners. A single
 * Sprite is reused, and each corner only changes its rotation and position before drawing, so the
 * order of the steps in draw matters.
 */
package com.dralevia.sandship.game.ui.utils;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;

public class AbstractCornerInset extends Table {

    private final Sprite inset;
    private final float insetSize;

    public AbstractCornerInset(UIResourceDescriptor cornerInsetResource, float insetSize) {
        this.insetSize = insetSize;
        inset = new Sprite(Sandship.API().UIResources().getRegion(cornerInsetResource));
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Background and children are drawn first so the corner sprites end up on top. The origin
        // is centred only after sizing, so each rotation turns the square in place.
        super.draw(batch, parentAlpha);
        inset.setSize(insetSize, insetSize);

        // top left inset
        inset.setOriginCenter();
        inset.setRotation(0);
        // Each corner sits one unit outside the table's edges: left and up here, and right or down
        // at the other corners.
        inset.setPosition(getX() - 1 , getY() + getHeight() - insetSize + 1);
        inset.draw(batch);

        // top right inset
        inset.setRotation(-90);
        inset.setPosition(getX() + getWidth() - insetSize + 1, getY() + getHeight() - insetSize + 1);
        inset.draw(batch);

        // bottom right inset
        inset.setRotation(-180);
        inset.setPosition(getX() + getWidth() - insetSize + 1, getY()-1);
        inset.draw(batch);

        // bottom left inset
        inset.setRotation(-270);
        inset.setPosition(getX() - 1, getY() - 1);
        inset.draw(batch);
    }
}
