/*
 * Animates one float from a start value to an end value over a set time, after an optional delay,
 * for objects kept in a libGDX Pool. start() stores the parameters, and update(delta) is then
 * called each frame to move the value along the Interpolation and fire the Completion once.
 * reset() clears progress so the object can be reused.
 */
package com.dralevia.sandship.runtime.utilities.rendering;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Pool;

public class InterpolatedFloat implements Pool.Poolable {

    private float start;
    private float end;

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    private float value;
    private float track;
    private float delayTrack;
    private float totalTime = 1.0f;
    private float delayTime;

    private Interpolation interpolation = Interpolation.linear;

    private Completion completion;

    private boolean completed = false;

    public InterpolatedFloat() {

    }

    /**
     * Does not clear track, delayTrack or completed, so reusing an object relies on reset() having
     * run first; otherwise the animation continues from its old progress.
     */
    public void start (float delayTime, float time, float start, float end, Interpolation interpolation, Completion completion) {
        this.delayTime = delayTime;
        this.totalTime = time;
        this.start = start;
        this.end = end;
        this.interpolation = interpolation;
        this.completion = completion;
    }

    public void update(float delta) {
        // The frame that finishes the delay also adds its full delta to track. With delayTime 0.5,
        // time 2, start 0, end 10 and linear, update(0.3) leaves value 0, and a second update(0.3)
        // gives delayTrack 0.5, track 0.3 and value 1.5.
        delayTrack = MathUtils.clamp(delayTrack + delta, 0f, delayTime);
        if (delayTrack >= delayTime) {
            track = MathUtils.clamp(track + delta, 0f, totalTime);
            value = interpolation.apply(start, end, track / totalTime);

            // completed limits the callback to one call, even though later updates keep landing on
            // track == totalTime.
            if (track >= totalTime && !completed) {
                if (completion != null) completion.onComplete();

                completed = true;
            }
        }
        else {
            value = start;
        }
    }

    @Override
    public void reset() {
        track = 0f;
        delayTrack = 0f;
        totalTime = 1f;
        start = 0f;
        end = 0f;
        value = 0f;
        completed = false;
        completion = null;
    }


    public interface Completion {
        void onComplete();
    }
}
