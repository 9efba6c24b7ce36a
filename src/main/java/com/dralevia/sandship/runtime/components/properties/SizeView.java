/*
 * Extends Size with an aspect ratio value and a flag for keeping it. Nothing in this class changes
 * width or height based on the flag or the ratio; they are only stored and copied.
 */
package com.dralevia.sandship.runtime.components.properties;

public class SizeView extends Size {
    private float aspectRatio;
    private boolean keepAspectRatio = false;

    public SizeView() {
    }

    public SizeView(float width, float height) {
        super(width, height);
    }

    public boolean isKeepAspectRatio() {
        return keepAspectRatio;
    }

    public void setKeepAspectRatio(boolean keepAspectRatio) {
        this.keepAspectRatio = keepAspectRatio;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    @Override
    public void set(float width, float height) {
        // This only delegates to the base class and leaves the flag and the aspect ratio
        // unchanged.
        super.set(width, height);
    }

    public void set(float width, float height, boolean keepAspectRatio) {
        super.set(width, height);
        this.keepAspectRatio = keepAspectRatio;
    }

    /**
     * This overloads setFrom rather than overriding it. A call made through a Size-typed reference
     * runs the base version, which copies only width and height.
     */
    public void setFrom(SizeView other) {
        super.setFrom(other);
        this.aspectRatio = other.aspectRatio;
        this.keepAspectRatio = other.keepAspectRatio;
    }

}
