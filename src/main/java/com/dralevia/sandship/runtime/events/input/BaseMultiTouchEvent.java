/*
 * Touch-up event that also records a tap count; the four-argument set passes position and pointer
 * to super.set and then stores the count.
 */
package com.dralevia.sandship.runtime.events.input;

public class BaseMultiTouchEvent extends BaseTouchUpEvent {

    private int tapCount;

    public int getTapCount() {
        return tapCount;
    }

    public void setTapCount(int tapCount) {
        this.tapCount = tapCount;
    }


    public void set(int x, int y, int pointer, int tapCount) {
        super.set(x, y, pointer);
        this.tapCount = tapCount;
    }

    /**
     * Formats as screenX:screenY:pointer:tapCount, e.g. "10:20:0:2".
     */
    @Override
    public String toString() {
        return screenX + ":" + screenY + ":" + pointer + ":" + tapCount;
    }
}
