/*
 * Scene2d input listener that follows one pointer from touch down to touch up and turns its
 * movement into dragStart, drag and dragStop callbacks that subclasses override. The
 * pressedPointer and dragging fields are shared by all three handlers, and cancel resets them so
 * that the next touch is accepted.
 */
package com.dralevia.sandship.runtime.gameactions.dragAndDrop;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

public class CustomDragListener extends InputListener {
    private float tapSquareSize = 14, touchDownX = -1, touchDownY = -1, stageTouchDownX = -1, stageTouchDownY = -1;
    /**
     * Holds -1 while no pointer is tracked; touchDown sets it, and cancel restores it.
     */
    private int pressedPointer = -1;
    private int button;

    private float dragStartX;
    private float dragStartY;
    private float dragLastX;
    private float dragLastY;
    private float dragX;
    private float dragY;
    private boolean dragging;

    /**
     * Minimum distance from the touch-down point on each axis before a drag starts; at the default
     * of 0, any move starts one.
     */
    private float minXMovement = 0;
    private float minYMovement = 0;

    public void setMinXMovement(float minXMovement) {
        this.minXMovement = minXMovement;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Only one pointer is tracked at a time; a second touch is refused until touchUp or cancel
        // clears pressedPointer.
        if (pressedPointer != -1) return false;
        // The button filter applies only to pointer 0. Because button starts at 0, pointer 0
        // accepts only button 0 until setButton(-1) is called.
        if (pointer == 0 && this.button != -1 && button != this.button) return false;
        pressedPointer = pointer;
        touchDownX = x;
        touchDownY = y;
        stageTouchDownX = event.getStageX();
        stageTouchDownY = event.getStageY();


        return true;
    }

    @Override
    public void touchDragged(InputEvent event, float x, float y, int pointer) {
        if (pointer != pressedPointer) return;

        // check movement

        if (!dragging) {
            // Both axes must reach their thresholds. With minXMovement at 10, moving x from 100 to
            // 108 does not start a drag yet.
            if (Math.abs((touchDownX - x)) >= minXMovement) {
                if (Math.abs((touchDownY - y)) >= minYMovement) {
                    dragging = true;
                    dragStartX = x;
                    dragStartY = y;
                    // dragX and dragY are set after dragStart, and the block below copies them
                    // into the last point, so the first delta after a drag starts is zero.
                    dragStart(event, x, y, pointer);
                    dragX = x;
                    dragY = y;
                }
            }
        }

        if (dragging) {
            dragLastX = dragX;
            dragLastY = dragY;
            dragX = x;
            dragY = y;
            drag(event, x, y, pointer);
        }
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        // Ends a drag only for the tracked pointer. cancel runs after dragStop so that the
        // listener is free for the next touch.
        if (pointer == pressedPointer) {
            if (dragging) dragStop(event, x, y, pointer);
            cancel();
        }
    }

    public void drag(InputEvent event, float x, float y, int pointer) {
    }

    public void dragStart(InputEvent event, float x, float y, int pointer) {
    }

    public void dragStop(InputEvent event, float x, float y, int pointer) {
    }

    /**
     * Cancels the drag operation. Causes dragStop to not be called for the current drag.
     */
    public void cancel() {
        dragging = false;
        pressedPointer = -1;
    }

    public boolean isDragging() {
        return dragging;
    }

    public void setTapSquareSize(float halfTapSquareSize) {
        tapSquareSize = halfTapSquareSize;
    }

    public float getTapSquareSize() {
        return tapSquareSize;
    }

    public float getTouchDownX() {
        return touchDownX;
    }

    public float getTouchDownY() {
        return touchDownY;
    }

    public float getStageTouchDownX() {
        return stageTouchDownX;
    }

    public float getStageTouchDownY() {
        return stageTouchDownY;
    }

    public float getDragStartX() {
        return dragStartX;
    }

    public void setDragStartX(float dragStartX) {
        this.dragStartX = dragStartX;
    }

    public float getDragStartY() {
        return dragStartY;
    }

    public void setDragStartY(float dragStartY) {
        this.dragStartY = dragStartY;
    }

    public float getDragX() {
        return dragX;
    }

    public float getDragY() {
        return dragY;
    }

    /**
     * The distance the touch has been dragged since the drag started.
     */
    public float getDragDistance() {
        // For example, a start of (0, 0) and a current point of (3, 4) give 5.
        return Vector2.len(dragX - dragStartX, dragY - dragStartY);
    }

    /**
     * Change between the two most recent drag events; it is zero right after the drag starts.
     */
    public float getDeltaX() {
        return dragX - dragLastX;
    }

    public float getDeltaY() {
        return dragY - dragLastY;
    }

    /**
     * Sets the button that initiates a drag. -1 allows any button.
     */
    public void setButton(int button) {
        this.button = button;
    }

    public int getButton() {
        return button;
    }
}
