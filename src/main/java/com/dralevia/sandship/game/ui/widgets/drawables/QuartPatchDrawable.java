/*
 * Drawable wrapper around a single QuartPatch actor: each draw moves and resizes that actor to the
 * requested bounds, then draws it with the actor's own colour alpha as the parent alpha.
 */
package com.dralevia.sandship.game.ui.widgets.drawables;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;

public class QuartPatchDrawable extends BaseDrawable {
    QuartPatch patch;

    public QuartPatchDrawable(TextureRegion region) {
        patch = new QuartPatch(region);
    }

    @Override
    public void draw(Batch batch, float x, float y, float width, float height) {
        patch.setPosition(x, y);
        patch.setSize(width, height);
        patch.draw(batch, patch.getColor().a);
    }
}
