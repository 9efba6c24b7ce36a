/*
 * Actor that sends two images around its own bounds along a rounded-rectangle path, half a lap
 * apart. act advances one shared phase in [0, 1). draw passes that phase, and the phase plus 0.5,
 * to updatePosition, which places, rotates and stretches each image; it then draws both with the
 * actor's alpha. The path runs clockwise from the top of the left edge, and radius sets the size
 * of the corner arcs.
 */
package com.dralevia.sandship.game.ui.custom;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

public class BoostedEffect extends Actor {

    /**
     * Shared loop phase, kept in [0, 1) by act.
     */
    private float animationAlpha;

    private Image imageA;
    private Image imageB;
    /**
     * Scratch point reused by updatePosition for the path point in actor-local coordinates; both
     * images share it.
     */
    private Vector2 pos = new Vector2();

    /**
     * Seconds per half lap. act divides delta by duration * 2, so the default of 1 gives one full
     * lap every 2 seconds.
     */
    private float duration = 1f;
    private float radius;

    private float imageScale = 1f;

    public BoostedEffect(Drawable imageA, Drawable imageB) {
        this.imageA = new Image(imageA);
        this.imageB = new Image(imageB);
        // A centre origin makes setScale and setRotation act around the image's middle, which
        // matches the centring in updatePosition.
        this.imageA.setOrigin(Align.center);
        this.imageB.setOrigin(Align.center);
    }

    public void setDuration (float duration){
        this.duration = duration;
    }

    public void setImageScale(float imageScale) {
        this.imageScale = imageScale;
    }

    public void setRadius (float radius){
        this.radius = radius;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        updatePosition(animationAlpha, imageA);
        // The 0.5 offset keeps imageB on the opposite point of the loop. updatePosition wraps
        // values above 1, so 0.8 + 0.5 = 1.3 becomes 0.3.
        updatePosition(animationAlpha + 0.5f, imageB);

        imageA.draw(batch, getColor().a * parentAlpha);
        imageB.draw(batch, getColor().a * parentAlpha);

    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // Dropping the integer part keeps the phase in [0, 1) even when a frame spans more than a
        // lap; for example, 0.9 plus 0.3 gives 1.2, floor 1, new phase 0.2.
        animationAlpha += delta / (duration * 2f);
        int floor = (int) animationAlpha;
        animationAlpha -= floor;
    }

    public void updatePosition(float progress, Image effect){
        //Define effect size
        float widthAmount = getWidth();
        float heightAmount = getHeight();

        //Loop between 1 - 0
        float floor = (int) progress;
        float alpha = progress - floor;

        {
            // Straight edges are the sides minus two corner radii. Each corner counts as a quarter
            // arc, pi * radius / 2, lengthened by 1.25, so the images spend 25% longer on corners
            // than the arc length alone gives.
            float edgeWidth = widthAmount - 2f * radius;
            float edgeHeight = heightAmount - 2f * radius;
            float cornerPercentage = 1.25f;
            float cornerSize = (float) (Math.PI * radius / 2f)  * cornerPercentage;
            float rectanglePerimeter = 2f * edgeWidth + 2f * edgeHeight;
            float perimeter = rectanglePerimeter + 4f * cornerSize;

            // Each segment's share of the loop; four corner shares, two width shares and two
            // height shares add up to 1. Example: a 100x50 actor with radius 10 gives edges 80 and
            // 30, corners 19.63 and a perimeter of about 298.5, so each corner takes about 0.066,
            // the top edge 0.268 and each side 0.100.
            float widthPercentage = edgeWidth / perimeter;
            float heightPercentage = edgeHeight / perimeter;
            float cornerPercentageNormal = cornerSize / perimeter;

            float finalScale = 1f;
            float rotation = 0f;
            // Top-left corner. subAlpha is halved to 0..0.5, so rotation falls from pi to pi/2 and
            // the point moves from (0, height - radius) to (radius, height).
            if (alpha < cornerPercentageNormal) {
                float subAlpha = alpha / cornerPercentageNormal;
                float scale = 0.5f;
                subAlpha *= scale;

                rotation = (1f - subAlpha) * (float) Math.PI;
                pos.x = radius + radius * MathUtils.cos(rotation);
                pos.y = heightAmount - radius + radius * MathUtils.sin(rotation);
            } else if (alpha >= cornerPercentageNormal && alpha < (cornerPercentageNormal + widthPercentage)) {
                float subAlpha = (alpha - cornerPercentageNormal) / widthPercentage;

                rotation = (0.5f * (float) Math.PI );
                pos.x = radius + edgeWidth * subAlpha;
                pos.y = heightAmount;
                finalScale = 1f + (0.5f - Math.abs(subAlpha - 0.5f)) * 3.5f;
            } else if (alpha >= (cornerPercentageNormal + widthPercentage) && alpha < (2f * cornerPercentageNormal + widthPercentage)) {
                float subAlpha = (alpha - cornerPercentageNormal - widthPercentage) / cornerPercentageNormal;
                float scale = 0.5f;

                rotation = ((scale - subAlpha * scale) * (float) Math.PI);
                pos.x = widthAmount - radius + MathUtils.cos(rotation) * radius;
                pos.y = heightAmount - radius + radius * MathUtils.sin(rotation);
            } else if (alpha >= (2f * cornerPercentageNormal + widthPercentage) && alpha < (2f * cornerPercentageNormal + widthPercentage + heightPercentage)) {
                float subAlpha = (alpha - 2f * cornerPercentageNormal - widthPercentage ) / heightPercentage;

                rotation = -2f * (float) Math.PI;
                pos.x = widthAmount;
                pos.y = heightAmount - radius - edgeHeight * subAlpha;
                finalScale = 1f + (0.5f - Math.abs(subAlpha - 0.5f)) * 0.9f;
            } else if (alpha >= (2f * cornerPercentageNormal + widthPercentage + heightPercentage) && alpha < (3f * cornerPercentageNormal + widthPercentage + heightPercentage)) {
                float subAlpha = (alpha - 2f * cornerPercentageNormal - widthPercentage - heightPercentage) / cornerPercentageNormal;
                float scale = -0.5f;

                rotation = ((float) (subAlpha * scale * Math.PI));
                pos.x = widthAmount - radius + MathUtils.cos(rotation) * radius;
                pos.y = radius + MathUtils.sin(rotation) * radius;
            } else if (alpha >= (3f * cornerPercentageNormal + widthPercentage + heightPercentage) && alpha < (3f * cornerPercentageNormal + 2f * widthPercentage + heightPercentage)) {
                float subAlpha = (alpha - 3f * cornerPercentageNormal - widthPercentage - heightPercentage) / widthPercentage;

                rotation = (-0.5f * (float) Math.PI);
                pos.x = widthAmount - radius - edgeWidth * subAlpha;
                pos.y = 0;
                finalScale = 1f + (0.5f - Math.abs(subAlpha - 0.5f)) * 3.5f;
            } else if (alpha >= (3f * cornerPercentageNormal + 2f * widthPercentage + heightPercentage) && alpha < (4f * cornerPercentageNormal + 2f * widthPercentage + heightPercentage)) {
                float subAlpha = (alpha - 3f * cornerPercentageNormal - 2f * widthPercentage - heightPercentage) / cornerPercentageNormal;
                float scale = -0.5f;

                rotation = ((float) ((scale + subAlpha * scale) * Math.PI));
                pos.x = radius + MathUtils.cos(rotation) * radius;
                pos.y = radius + MathUtils.sin(rotation) * radius;
            } else if (alpha >= (4f * cornerPercentageNormal + 2f * widthPercentage + heightPercentage)) {
                float subAlpha = (alpha - 4f * cornerPercentageNormal - 2f * widthPercentage - heightPercentage) / heightPercentage;

                rotation = (float) (Math.PI);
                pos.x = 0f;
                pos.y = radius + edgeHeight * subAlpha;
                finalScale = 1f + (0.5f - Math.abs(subAlpha - 0.5f)) * 0.9f;
            }


            // Only x is stretched by finalScale, while y stays at 0.6, both multiplied by
            // imageScale, so after rotation the image lengthens along its direction of travel.
            effect.setScale(finalScale * imageScale, 0.6f * imageScale);

            rotation *= MathUtils.radDeg;

            // On corners, rotation is the angle of the radius vector, and on straight parts it is
            // the edge's outward normal. Subtracting 90 degrees turns it to the clockwise tangent;
            // for example, the top edge gives 90 - 90 = 0, so the image is unrotated.
            rotation -= 90f;
            effect.setRotation(rotation);

            // pos is local to the actor, so the actor's x and y are added, and half the image's
            // size is subtracted to centre the image on the path point.
            effect.setPosition(pos.x + getX() - effect.getWidth() / 2f, pos.y + getY() - effect.getHeight() / 2f);
        }
    }
}
