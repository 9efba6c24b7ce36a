package com.dralevia.sandship.runtime.components.properties;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

/**
 * A point in world units; z is the height above the ground. Defaults to the origin.
 */
public class Position {
    private float x;
    private float y;
    private float z;

    public Position() {
    }

    public Position(float x, float y) {
        set(x, y);
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getZ() {
        return z;
    }

    public void setZ(float z) {
        this.z = z;
    }

    public Position set(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }

    public Position set(float x, float y, float z) {
        this.z = z;
        return set(x, y);
    }

    public Position setFrom(Position other) {
        this.x = other.x;
        this.y = other.y;
        this.z = other.z;
        return this;
    }

    public Position add(float x, float y) {
        return set(this.x + x, this.y + y);
    }

    public Position add(Vector2 vector) {
        return add(vector.x, vector.y);
    }

    public Position sub(float x, float y) {
        return set(this.x - x, this.y - y);
    }

    public void addX(float x) {
        this.x += x;
    }

    public void addY(float y) {
        this.y += y;
    }

    /**
     * Rounds x and y in place to the nearest whole cell.
     */
    public Position quantize() {
        return set(MathUtils.round(x), MathUtils.round(y));
    }

    public float distance(Position other) {
        return Vector2.dst(x, y, other.x, other.y);
    }

    /**
     * Moves this position the given fraction (0..1) of the way towards target.
     */
    public Position interp(Position target, float alpha) {
        x += (target.x - x) * alpha;
        y += (target.y - y) * alpha;
        z += (target.z - z) * alpha;
        return this;
    }

    /**
     * Packs two cell coordinates, each in the short range, into one int: x in the high 16 bits,
     * y in the low 16 bits. (0, 0) packs to 0.
     */
    public static int packIntoInt(int x, int y) {
        return (x << 16) | (y & 0xFFFF);
    }

    /**
     * Reverses {@link #packIntoInt(int, int)} into the x and y of out, keeping the signs.
     */
    public static void unpackFromInt(int packed, Position out) {
        out.set(packed >> 16, (short) packed);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Position) {
            Position p = (Position) o;
            return MathUtils.isEqual(p.x, x) && MathUtils.isEqual(p.y, y) && MathUtils.isEqual(p.z, z);
        }
        return false;
    }

    /**
     * Agrees with equals, so a position found by another instance of the same value (a map key) is found.
     */
    @Override
    public int hashCode() {
        return 31 * (31 * MathUtils.round(x) + MathUtils.round(y)) + MathUtils.round(z);
    }
}
