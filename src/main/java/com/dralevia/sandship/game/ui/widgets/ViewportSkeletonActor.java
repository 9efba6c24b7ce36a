/*
 * Wraps a skeleton actor, scaled to a quarter and bound to a named dialog viewport, in a
 * SkeletonDrawable so it can be shown as a scene2d Image scaled to fit. On each act and draw, the
 * drawable receives the image's on-screen rectangle: actor position plus image offset, and image
 * size times actor scale. This keeps the skeleton in step with layout and scaling changes.
 * Invalidate rebinds the viewport, and the debug outline marks the unscaled image area.
 */
package com.dralevia.sandship.game.ui.widgets;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.sandship.game.rendering.SkeletonDrawable;
import com.dralevia.sandship.game.ui.SkeletonActor;

public class ViewportSkeletonActor extends Image {

    /**
     * Viewport name the skeleton actor is bound to in the constructor and again on every
     * invalidate.
     */
    private final String VIEWPORT = "dialog-viewport";

    private SkeletonDrawable drawable;

    public ViewportSkeletonActor(String skeletonName) {
        SkeletonActor skeletonActor = new SkeletonActor(skeletonName);

        skeletonActor.setConfigScale(0.25f);
        skeletonActor.setOffsettingEnabled(false);
        skeletonActor.setToViewport(VIEWPORT);

        drawable = new SkeletonDrawable(skeletonActor);
        drawable.setClipping(false);
        drawable.setFlipX(false);
        setDrawable(drawable);

        setScaling(Scaling.fit);
    }

    @Override
    public void layout() {
        super.layout();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        drawable.act(getX() + getImageX(), getY() + getImageY(), getImageWidth() * getScaleX(), getImageHeight() * getScaleY());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Repeats the bounds update from act so the drawable holds the current rectangle even if
        // layout moved the image after act; it must come before super.draw, which renders the
        // drawable.
        drawable.act(getX() + getImageX(), getY() + getImageY(), getImageWidth() * getScaleX(), getImageHeight() * getScaleY());
        super.draw(batch, parentAlpha);
    }

    @Override
    public void drawDebug(ShapeRenderer shapes) {
        super.drawDebug(shapes);
        shapes.rect(getX() + getImageX(), getY() + getImageY(), getImageWidth(), getImageHeight());
    }

    @Override
    public void invalidate() {
        super.invalidate();
        drawable.getSkeletonActor().setToViewport(VIEWPORT);
    }
}
