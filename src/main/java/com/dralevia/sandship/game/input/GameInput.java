/*
 * Turns raw libGDX touch, key, scroll and gesture callbacks into game events. Each event is taken
 * from the pool in Sandship.API().Events(), filled and fired, and then the input goes on to the
 * GestureDetector base. Touch, multi-tap and pinch input is sent more than once: first in screen
 * pixels, then after SpaceUtils converts it to world space, and for multi-taps also to building
 * space. Gesture callbacks go to the anonymous GestureAdapter given to the superclass, while the
 * overrides here handle raw touches. A touch-down starts a timer task that fires a long-press
 * event after longPressSeconds unless a touch-up comes first, and drag events are held back until
 * the pointer moves more than dragStartTolerance from where it went down.
 */
package com.dralevia.sandship.game.input;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.camera.SpaceUtils;
import com.dralevia.sandship.runtime.events.input.BaseKeyDownEvent;
import com.dralevia.sandship.runtime.events.input.BaseKeyTypedEvent;
import com.dralevia.sandship.runtime.events.input.BaseLongPressEvent;
import com.dralevia.sandship.runtime.events.input.BaseMultiTouchEvent;
import com.dralevia.sandship.runtime.events.input.BasePinchedEvent;
import com.dralevia.sandship.runtime.events.input.BasePinchedStopEvent;
import com.dralevia.sandship.runtime.events.input.BaseScrolledEvent;
import com.dralevia.sandship.runtime.events.input.BaseTouchDownEvent;
import com.dralevia.sandship.runtime.events.input.BaseTouchDraggedEvent;
import com.dralevia.sandship.runtime.events.input.BaseTouchUpEvent;
import com.dralevia.sandship.runtime.events.input.BuildingMultiTapEvent;
import com.dralevia.sandship.runtime.events.input.WorldMultiTapEvent;
import com.dralevia.sandship.runtime.events.input.WorldPinchedEvent;
import com.dralevia.sandship.runtime.events.input.WorldTouchDownEvent;
import com.dralevia.sandship.runtime.events.input.WorldTouchUpEvent;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;

public class GameInput extends GestureDetector implements GestureDetector.GestureListener {

    /**
     * These GestureListener methods all return false, which reports the gesture as unhandled; the
     * detector built in the constructor sends its gestures to the anonymous adapter, not to them.
     */
    @Override
    public boolean tap(float x, float y, int count, int button) {
        return false;
    }

    /**
     * The long-press timer does not call this method: it passes ints, which selects the private
     * longPress(int, int) overload that fires the event.
     */
    @Override
    public boolean longPress(float x, float y) {
        return false;
    }

    /**
     * Delay in seconds between touch-down and the long-press event, passed straight to
     * Timer.scheduleTask.
     */
    public static final float longPressSeconds = 0.8f;

    /**
     * Static and public, so every instance shares it; the constructor replaces this default of 15
     * with a width-based value, e.g. a 1080-pixel-wide screen gives 1080 / 50 = 21.6 pixels.
     */
    public static float dragStartTolerance = 15;

    private static final Logger logger = LoggerFactory.getLogger(GameInput.class);
    /**
     * Scratch vector that touchUp and touchDown convert to world space in place; it holds no
     * meaning between calls.
     */
    private Vector3 temp = new Vector3();
    /**
     * True from a touch-down until the next touch-up on any pointer; the timer task checks it, so
     * a countdown that runs after release fires nothing.
     */
    boolean longPressed = false;
    /**
     * A single reusable task: touchDown cancels and reschedules it, and touchUp cancels it.
     */
    private Timer.Task longPressTaskCancel;
    /**
     * Screen position of the latest touch-down, used as the origin for the drag tolerance test.
     */
    private Vector2 touchDownLocation = new Vector2();
    /**
     * Latches true once a drag passes the tolerance and stays true until touchUp, so a pointer
     * that moves back near its start keeps sending drag events.
     */
    private boolean dragStarted = false;

    @Override
    public boolean fling(float velocityX, float velocityY, int button) {
        return false;
    }

    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        return false;
    }

    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean zoom(float oldDist, float newDist) {
        return false;
    }

    @Override
    public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
        return false;
    }

    @Override
    public void pinchStop() {
    }


    public GameInput() {
        // Gesture callbacks reach this adapter rather than the GameInput methods above; each one
        // fires its events and then returns the GestureAdapter default.
        super(new GestureAdapter() {

            // The adapter's own scratch vector, separate from the outer one, used for the
            // multi-tap conversions.
            private Vector3 temp = new Vector3();


            @Override
            public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {

                //BasePinchedEvent
                BasePinchedEvent pinchedEvent = Sandship.API().Events().obtainFreeEvent(BasePinchedEvent.class);
                // The base event carries the four pointers unchanged, in screen coordinates.
                pinchedEvent.set(initialPointer1, initialPointer2, pointer1, pointer2);
                Sandship.API().Events().fireEvent(pinchedEvent);


                //WorldPinchedEvent
                WorldPinchedEvent worldPinchedEvent = Sandship.API().Events().obtainFreeEvent(WorldPinchedEvent.class);
                worldPinchedEvent.set(initialPointer1, initialPointer2, pointer1, pointer2);
                // After set fills the world event, each of its four pointer vectors is converted
                // in place from touch space to world space.
                SpaceUtils.touchToWorldSpace(worldPinchedEvent.getInitialWorldPointer1());
                SpaceUtils.touchToWorldSpace(worldPinchedEvent.getInitialWorldPointer2());
                SpaceUtils.touchToWorldSpace(worldPinchedEvent.getWorldPointer1());
                SpaceUtils.touchToWorldSpace(worldPinchedEvent.getWorldPointer2());
                Sandship.API().Events().fireEvent(worldPinchedEvent);


                return super.pinch(initialPointer1, initialPointer2, pointer1, pointer2);
            }

            @Override
            public void pinchStop() {
                //BasePinchedStopEvent
                BasePinchedStopEvent pinchedStopEvent = Sandship.API().Events().obtainFreeEvent(BasePinchedStopEvent.class);
                Sandship.API().Events().fireEvent(pinchedStopEvent);

                super.pinchStop();
            }

            @Override
            public boolean tap(float x, float y, int count, int button) {
                // Only taps with a count above one are reported; a single tap fires nothing here.
                // A double tap (count 2) fires three events in turn: screen, world and building
                // coordinates.
                if (count > 1) {
                    BaseMultiTouchEvent multiTap = Sandship.API().Events().obtainFreeEvent(BaseMultiTouchEvent.class);
                    multiTap.set((int) x, (int) y, button, count);
                    Sandship.API().Events().fireEvent(multiTap);


                    WorldMultiTapEvent worldMultiTapEvent = Sandship.API().Events().obtainFreeEvent(WorldMultiTapEvent.class);
                    // Each multi-tap event is filled twice: first with the integer screen
                    // position, button and count, then with the converted float position.
                    worldMultiTapEvent.set((int) x, (int) y, button, count);
                    temp.set(x, y, 0);
                    SpaceUtils.touchToWorldSpace(temp);

                    worldMultiTapEvent.set(temp.x, temp.y);
                    Sandship.API().Events().fireEvent(worldMultiTapEvent);


                    BuildingMultiTapEvent buildingMultiTapEvent = Sandship.API().Events().obtainFreeEvent(BuildingMultiTapEvent.class);
                    buildingMultiTapEvent.set((int) x, (int) y, button, count);
                    // temp is reset because the world conversion above overwrote it; the
                    // building-space conversion must start from the raw screen point.
                    temp.set(x, y, 0);
                    SpaceUtils.touchToBuildingSpace(temp);
                    buildingMultiTapEvent.set(temp.x, temp.y);
                    Sandship.API().Events().fireEvent(buildingMultiTapEvent);
                }

                return super.tap(x, y, count, button);
            }
        });

        // Taken from the screen width at construction time, so the tolerance scales with screen
        // size.
        dragStartTolerance = Gdx.graphics.getWidth() / 50f;

        longPressTaskCancel = new Timer.Task() {
            @Override
            public void run() {
                // The position is read from the global input when the task fires, so it is where
                // the pointer is after the delay, not where it went down. The int casts select the
                // private longPress overload.
                if (longPressed) {
                    longPress((int) Sandship.API().GlobalInput().getX(), (int) Sandship.API().GlobalInput().getY());
                }
            }
        };
    }

    @Override
    public boolean keyTyped(char character) {
        //BaseKeyTypedEvent
        BaseKeyTypedEvent keyTyped = Sandship.API().Events().obtainFreeEvent(BaseKeyTypedEvent.class);
        keyTyped.set(character);
        Sandship.API().Events().fireEvent(keyTyped);
        return super.keyTyped(character);
    }

    @Override
    public boolean keyDown(int keycode) {
        //BaseKeyDownEvent
        BaseKeyDownEvent keyDown = Sandship.API().Events().obtainFreeEvent(BaseKeyDownEvent.class);
        keyDown.set(keycode);
        Sandship.API().Events().fireEvent(keyDown);
        return super.keyDown(keycode);
    }


    /**
     * Fires a BaseLongPressEvent at the given screen coordinates; the timer task is its only
     * caller.
     */
    private void longPress(int x, int y) {
        //BaseLongPressEvent
        BaseLongPressEvent baseLongPressEvent = Sandship.API().Events().obtainFreeEvent(BaseLongPressEvent.class);
        baseLongPressEvent.set(x, y);
        Sandship.API().Events().fireEvent(baseLongPressEvent);
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {

        // State is cleared before any event fires, so every touch-up ends the drag latch and the
        // pending long press, even when it comes from a second pointer.
        dragStarted = false;
        longPressed = false;
        longPressTaskCancel.cancel();

        //BaseTouchUpEvent
        BaseTouchUpEvent baseDrop = Sandship.API().Events().obtainFreeEvent(BaseTouchUpEvent.class);
        baseDrop.set(screenX, screenY, pointer);
        Sandship.API().Events().fireEvent(baseDrop);

        // The world event gets the screen coordinates and pointer first, then the world-space
        // position converted in temp.
        WorldTouchUpEvent worldTouchUpEvent = Sandship.API().Events().obtainFreeEvent(WorldTouchUpEvent.class);
        worldTouchUpEvent.set(screenX, screenY, pointer);
        temp.set(screenX, screenY, 0);
        SpaceUtils.touchToWorldSpace(temp);
        worldTouchUpEvent.set(temp.x, temp.y);
        Sandship.API().Events().fireEvent(worldTouchUpEvent);


        return super.touchUp(screenX, screenY, pointer, button);
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        //BaseScrolledEvent
        BaseScrolledEvent baseScroll = Sandship.API().Events().obtainFreeEvent(BaseScrolledEvent.class);
        // The cast truncates, so a fractional scroll below one is sent as one step in its
        // direction. amountX is not forwarded.
        int amount = (int) amountY;
        // For example, amountY 2.7 becomes 2, 0.3 becomes 1, -0.3 becomes -1, and 0 stays 0.
        if (amount == 0 && amountY != 0) {
            amount = amountY > 0 ? 1 : -1;
        }
        baseScroll.set(amount);
        Sandship.API().Events().fireEvent(baseScroll);
        return super.scrolled(amountX, amountY);
    }


    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {

        // Distance is measured from the latest touch-down: with a tolerance of 21.6, a move 20
        // pixels away sends nothing, while a move 22 pixels away starts the drag.
        if (touchDownLocation.dst(screenX, screenY) > dragStartTolerance) {
            dragStarted = true;
        }

        if (!dragStarted) {
            // Moves below the threshold still reach the base detector, so its own pan and pinch
            // tracking continues.
            return super.touchDragged(screenX, screenY, pointer);
        }


        //BaseTouchDraggedEvent
        BaseTouchDraggedEvent baseDragEvent = Sandship.API().Events().obtainFreeEvent(BaseTouchDraggedEvent.class);
        baseDragEvent.set(screenX, screenY, pointer);
        Sandship.API().Events().fireEvent(baseDragEvent);

        return super.touchDragged(screenX, screenY, pointer);
    }

    @Override
    public boolean touchDown(int lastTouchDownX, int lastTouchDownY, int pointer, int button) {

        touchDownLocation.set(lastTouchDownX, lastTouchDownY);

        // Stored as static fields on BaseTouchDraggedEvent and shared by all pointers, so a second
        // finger's touch-down overwrites the first one's.
        BaseTouchDraggedEvent.lastTouchDownX = lastTouchDownX;
        BaseTouchDraggedEvent.lastTouchDownY = lastTouchDownY;


        //BaseTouchDownEvent
        BaseTouchDownEvent baseTouchDownEvent = Sandship.API().Events().obtainFreeEvent(BaseTouchDownEvent.class);
        baseTouchDownEvent.set(lastTouchDownX, lastTouchDownY, pointer);
        Sandship.API().Events().fireEvent(baseTouchDownEvent);

        WorldTouchDownEvent worldTouchDownEvent = Sandship.API().Events().obtainFreeEvent(WorldTouchDownEvent.class);
        worldTouchDownEvent.set(lastTouchDownX, lastTouchDownY, pointer);
        temp.set(lastTouchDownX, lastTouchDownY, 0);
        SpaceUtils.touchToWorldSpace(temp);
        worldTouchDownEvent.set(temp.x, temp.y);
        Sandship.API().Events().fireEvent(worldTouchDownEvent);

        // Cancelling first restarts the 0.8-second countdown from this touch, so a pending task
        // from an earlier touch cannot fire early.
        longPressTaskCancel.cancel();
        longPressed = true;
        Timer.instance().scheduleTask(longPressTaskCancel, longPressSeconds);

        return super.touchDown(lastTouchDownX, lastTouchDownY, pointer, button);
    }
}
