/*
 * Makes another bot a moving target: each position read takes the followed bot's current position
 * and adds a fixed offset. set must be given a non-null bot before the first read.
 */
package com.dralevia.sandship.runtime.bots.targets;

import com.badlogic.gdx.ai.utils.Location;
import com.badlogic.gdx.math.Vector3;
import com.dralevia.sandship.runtime.bots.Bot;
import com.dralevia.sandship.runtime.bots.BotTarget;

public class OtherBotTarget<T extends Bot> extends BotTarget {

    private T targetBot;
    private float slowRadius = 2f;
    /**
     * Added to the followed bot's position on every read; a zero offset keeps the target on the
     * bot itself.
     */
    private Vector3 offset = new Vector3();
    private Vector3 position = new Vector3();

    @SuppressWarnings("unchecked")
    public OtherBotTarget set(T targetBot) {
        this.targetBot = targetBot;
        return this;
    }

    public OtherBotTarget slowRadius(float slowRadius) {
        this.slowRadius = slowRadius;
        return this;
    }

    public OtherBotTarget<T> offset(float fx, float fy, float fz) {
        offset.set(fx, fy, fz);
        return this;
    }

    @Override
    public float getSlowRadius() {
        return slowRadius;
    }

    @Override
    public void reset() {
        this.targetBot = null;
        this.slowRadius = 2f;
        this.position.setZero();
        this.offset.setZero();
    }

    @Override
    public float getOrientation() {
        return 0;
    }

    @Override
    public void setOrientation(float orientation) {

    }

    @Override
    public Location<Vector3> newLocation() {
        return null;
    }

    /**
     * Refills the same held vector on each call; for example, a bot at (3, 0, 5) with offset (1,
     * 0, -1) yields (4, 0, 4).
     */
    @Override
    public Vector3 getPosition() {
        return position.set(
                targetBot.getPosition().x+offset.x,
                targetBot.getPosition().y+offset.y,
                targetBot.getPosition().z+offset.z
        );
    }
}
