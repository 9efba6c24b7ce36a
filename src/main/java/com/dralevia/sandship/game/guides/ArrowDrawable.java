/*
 * Draws a guide's arrow image at the render position its guide writes each frame, rotated by the
 * guide's rotation in degrees around the pivot (pointX, pointY). A running clock drives a small
 * width pulse and a back-and-forth slide along the arrow's own direction. Color, alpha and scale
 * set from outside are folded into the batch tint and the draw scale.
 */
package com.dralevia.sandship.game.guides;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.utils.TransformDrawable;
import com.dralevia.sandship.runtime.components.properties.Position;

public class ArrowDrawable implements GuideDrawable<ArrowGuide> {

    private final TransformDrawable drawable;
    private static Vector2 temp = new Vector2();
    private float scale = 1;
    private float alpha = 1;
    private Color color = new Color(Color.WHITE);

    private Position renderPosition = new Position();

    private final float width;
    private final float height;
    /**
     * Pivot inside the image: it is the rotation origin and the point placed on the render
     * position.
     */
    private final float pointX;
    private final float pointY;
    float velocity = 2;

    /**
     * Seconds of drawing, accumulated from Gdx.graphics delta time; drives the pulse and the
     * slide.
     */
    private float track = 0;

    public ArrowDrawable(TransformDrawable drawable, float width, float height, float px, float py) {
        this.drawable = drawable;
        this.width = width;
        this.height = height;
        pointX = px;
        pointY = py;
    }

    @Override
    public Position getRenderPosition() {
        return renderPosition;
    }

    public void setVelocity(float velocity) {
        this.velocity = velocity;
    }

    public void setColor(Color color) {
        this.color.set(color);
    }

    public void resetColor() {
        this.color.set(Color.WHITE);
    }

    @Override
    public void setScale(float scale) {
        this.scale = scale;
    }

    @Override
    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    @Override
    public void draw(Batch batch, float parentAlpha, ArrowGuide parent) {
        float rotation = parent.rotation;

        // Shifts the stored position in place so the pivot, not the bottom-left corner, lands on
        // the target point. This relies on the guide resetting the position with set before every
        // draw.
        renderPosition.sub(pointX, pointY);

        temp.set(pointX, pointY).rotate(rotation);

        track += Gdx.graphics.getDeltaTime();

        float scale = this.scale + MathUtils.sin(track * 2) * 0.01f;
        float magnitude = 10;
        // Slide of up to 10 units. With velocity 2 the term sin(4·track) repeats about every 1.57
        // s. For rotation 90, dx is about 0 and dy carries the whole slide.
        float travel = -MathUtils.sin(track * velocity * 2) * magnitude;

        float dx = MathUtils.cosDeg(rotation) * travel;
        float dy = MathUtils.sinDeg(rotation) * travel;

        batch.setColor(color.r, color.g, color.b, parentAlpha * alpha);
        drawable.draw(batch,
                renderPosition.getX() + dx,
                renderPosition.getY() + dy,
                pointX, pointY,
                width, height,
                scale, 1, rotation);
        // Resets the batch tint so later draws are not colored or faded by this arrow.
        batch.setColor(1, 1, 1, 1);
    }

    @Override
    public void debugDraw(ShapeRenderer renderer, ArrowGuide parent) {
        float rotation = parent.rotation;
        renderer.setColor(Color.GREEN);
        renderer.rect(renderPosition.getX(), renderPosition.getY(),
                pointX, pointY,
                width, height,
                scale, scale, rotation);
        renderer.setColor(Color.CYAN);
        renderer.circle(renderPosition.getX(), renderPosition.getY(), height * 0.2f, 30);

        renderer.setColor(Color.PINK);
        renderer.circle(renderPosition.getX() + pointX, renderPosition.getY() + pointY, height * 0.1f, 30);
    }
}
