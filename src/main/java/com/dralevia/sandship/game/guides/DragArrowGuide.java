/*
 * Loops a drag demonstration: the arrow shrinks as if pressing, then slides along a Catmull-Rom
 * curve from the source target through every destination target. It then grows back as if
 * releasing, fades, waits and restarts. Each update rebuilds the curve from the targets' current
 * positions using pooled vectors. It sets the arrow's scale, alpha and render position directly
 * instead of using BaseGuide's offset logic.
 */
package com.dralevia.sandship.game.guides;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.CatmullRomSpline;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.pooling.PoolWithBookkeeping;

public class DragArrowGuide extends ArrowGuide {

    private Array<Target<BaseGuide>> toTargets = new Array<>();
    private Vector2 position = new Vector2();
    private CatmullRomSpline<Vector2> spline = new CatmullRomSpline<>();

    protected Vector2 toAbsoluteOffset = new Vector2();
    protected Vector2 toRelativeOffset = new Vector2();

    /**
     * Phase lengths in seconds. With the defaults: press 0–0.3, slide 0.6–1.6, release 1.6–1.9,
     * and the loop restarts at 2.4; with fadeOutTime 0 the fade runs 1.6–1.9.
     */
    private float touchDownTime = 0.3f;
    private float delayToTranslateTime = 0.3f;
    private float translateTime = 1f;
    private float touchUpTime = 0.3f;
    private float postAlphaDelay = 0.5f;
    private float fadeOutTime = 0f;

    /**
     * Kept across frames, so each holds its last phase's value: scale stays 1 while sliding, and
     * alpha stays 0 after the fade until the loop resets.
     */
    float alpha = 1;
    float scale = 1;

    public DragArrowGuide setTouchDownTime(float touchDownTime) {
        this.touchDownTime = touchDownTime;
        return this;
    }

    public DragArrowGuide setDelayToTranslateTime(float delayToTranslateTime) {
        this.delayToTranslateTime = delayToTranslateTime;
        return this;
    }

    public DragArrowGuide setTranslateTime(float translateTime) {
        this.translateTime = translateTime;
        return this;
    }

    public DragArrowGuide setTouchUpTime(float touchUpTime) {
        this.touchUpTime = touchUpTime;
        return this;
    }

    public DragArrowGuide setPostAlphaDelay(float postAlphaDelay) {
        this.postAlphaDelay = postAlphaDelay;
        return this;
    }

    public DragArrowGuide setFadeOutTime(float fadeOutTime) {
        this.fadeOutTime = fadeOutTime;
        return this;
    }

    public <U extends Target<BaseGuide>>
    ArrowGuide toTarget(U target) {
        toTargets.add(target);
        // Destinations also get this guide as parent, so completing one removes the guide.
        target.setParent(this);
        return this;
    }


    public ArrowGuide toAbsoluteOffset(float dx, float dy) {
        toAbsoluteOffset.set(dx, dy);
        return this;
    }

    public ArrowGuide toRelativeOffset(float rdx, float rdy) {
        toRelativeOffset.set(rdx, rdy);
        return this;
    }

    /**
     * Shared by all instances; every vector obtained in update is freed before it returns.
     */
    private static PoolWithBookkeeping<Vector2> vector2Pool = new PoolWithBookkeeping<Vector2>("DragArrow Vector2 pool") {
        @Override
        protected Vector2 newObject() {
            return new Vector2();
        }

        @Override
        protected void reset(Vector2 s) {
            super.reset(s);
            s.setZero();
        }
    };

    /**
     * Does not call super, so BaseGuide's fixedPosition and fixedSize play no part here.
     */
    @Override
    protected void update(float delta) {
        track += delta;
        target.update();

        for(Target<BaseGuide> toTarget: toTargets) {
            toTarget.update();
        }

        Vector2 temp = vector2Pool.obtain();

        Size sourceSize = target.getSize();
        float sx = target.getPosition().getX() + absoluteOffset.x + relativeOffset.x * sourceSize.getWidth();
        float sy = target.getPosition().getY() + absoluteOffset.y + relativeOffset.y * sourceSize.getHeight();

        // Layout: the source, a copy of the source, the destinations in order, then a copy of the
        // last destination. With one destination T this is [S, S, T, T], a single span from S to
        // T, because the non-continuous spline uses its end points only as tangent handles. With
        // no destination there is no span.
        Vector2[] points = new Vector2[2 + toTargets.size + 1];
        temp.set(sx, sy);
        points[0] = temp;

        for (int i = 0; i < toTargets.size; i++) {
            Target<BaseGuide> toTarget = toTargets.get(i);
            Size targetSize = toTarget.getSize();
            float tx = toTarget.getPosition().getX();
            float ty = toTarget.getPosition().getY();

            Vector2 t = vector2Pool.obtain();
            t.set(tx, ty);
            t.add(toAbsoluteOffset.x + toRelativeOffset.x * targetSize.getWidth(), toAbsoluteOffset.y + toRelativeOffset.y * targetSize.getHeight());

            points[i+2] = t;
        }

        float touchDownStartTime = 0;
        float touchDownEndTime = touchDownStartTime + touchDownTime;

        float delayToTranslateStartTime = touchDownEndTime + delayToTranslateTime;
        float delayToTranslateEndTime = delayToTranslateStartTime + translateTime;

        float touchUpStartTime = delayToTranslateEndTime;
        float touchUpEndTime = touchUpStartTime + touchUpTime;

        float postAlphaDelayStartTime = touchUpEndTime;
        float postAlphaDelayEndTime = postAlphaDelayStartTime + postAlphaDelay;

        float fadeOutStartTime = delayToTranslateEndTime - fadeOutTime;
        float fadeOutEndTime = touchUpEndTime;

        float processDuration = 0f;
        float timeFraction = 1f;

        // Restarts the loop at time 0 and restores full size and opacity.
        if(track >= postAlphaDelayEndTime) {
            track = touchDownStartTime;
            scale = 1.3f;
            alpha = 1;
        }

        if (track < touchDownStartTime) {
            scale = 1.3f;
        } else if (track < touchDownEndTime) {
            processDuration = touchDownEndTime - touchDownStartTime;
            timeFraction = (track - touchDownStartTime) / processDuration;
            scale = Interpolation.linear.apply(1.3f, 1f, timeFraction);
        }

        // Slide progress: with the defaults, track 1.1 gives (1.1 − 0.6) / 1.0 = 0.5, the middle
        // of the curve's parameter range.
        if (track < delayToTranslateStartTime) {
            timeFraction = 0f;
        } else if (track < delayToTranslateEndTime) {
            timeFraction = (track - delayToTranslateStartTime) / (delayToTranslateEndTime - delayToTranslateStartTime);
        } else {
            timeFraction = 1f;
        }
        
        Vector2 planePoint = vector2Pool.obtain();
        planePoint.set(points[0]);
        points[1] = planePoint;
        Vector2 anotherPlanePoint = vector2Pool.obtain();
        anotherPlanePoint.set(points[points.length - 2]);
        points[points.length - 1] = anotherPlanePoint;
        spline.set(points, false);
        spline.valueAt(position, timeFraction);

        // Freed after valueAt has written into position; the spline keeps the array but is rebuilt
        // before its next use.
        for(Vector2 p: points) {
            vector2Pool.free(p);
        }

        if(track > delayToTranslateEndTime && track < touchUpEndTime) {
            processDuration = touchUpEndTime - touchUpStartTime;
            timeFraction = (track - touchUpStartTime) / processDuration;
            scale = Interpolation.linear.apply(1f, 1.3f, timeFraction);
        }

        // fadeOutStartTime counts back fadeOutTime from the end of the slide, so a larger value
        // starts the fade during the slide; the fade always ends with the release.
        if(track > fadeOutStartTime && track < fadeOutEndTime) {
            processDuration = fadeOutEndTime - fadeOutStartTime;
            timeFraction = (track - fadeOutStartTime) / processDuration;
            alpha = Interpolation.linear.apply(1f, 0f, timeFraction);
        }

        drawable.setScale(scale);
        drawable.setAlpha(alpha);

        drawable.getRenderPosition().set(position.x, position.y);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Unlike BaseGuide.draw, this makes no readiness check.
        drawable.draw(batch, parentAlpha, this);
    }
}
