/*
 * Actor that tiles one texture region into its four quarters, mirroring it so the copies meet
 * symmetrically: unflipped top-left, flipped vertically below it, flipped horizontally to its
 * right, and flipped both ways bottom-right. One sprite is reused for all four draws, so each
 * position and flip must be set just before its draw.
 */
package com.dralevia.sandship.game.ui.widgets.drawables;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class QuartPatch extends Actor {

    private Sprite quartPatch;

    public QuartPatch (TextureRegion region) {
        quartPatch = new Sprite(region);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        quartPatch.setSize(getWidth()/2, getHeight()/2);
        quartPatch.setPosition(getX(), getY());
        quartPatch.setFlip(false, true);
        quartPatch.draw(batch);
        quartPatch.setPosition(getX(), getY() + getHeight()/2);
        quartPatch.setFlip(false, false);
        quartPatch.draw(batch);
        quartPatch.setPosition(getX() + getWidth()/2, getY());
        quartPatch.setFlip(true, true);
        quartPatch.draw(batch);
        quartPatch.setPosition(getX() + getWidth()/2, getY() + getHeight()/2);
        quartPatch.setFlip(true, false);
        quartPatch.draw(batch);
    }
}
