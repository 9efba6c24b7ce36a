/*
 * An InputProcessor that swallows input by returning true while user data loads, while a game
 * transition runs, or while a touch sequence is marked intercepted; otherwise it returns false and
 * lets the input pass. Event handlers toggle the two blocking flags, and the constructor registers
 * them on the event bus, so input resumes only after the matching end event arrives. touchDown
 * also counts rapid taps, fires a PlayerPanicEvent on a long enough burst, and posts a touch-down
 * event that ignores transitions and interception.
 */
package com.dralevia.sandship.game.input;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.utils.TimeUtils;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.game.GameTransitionEndedEvent;
import com.dralevia.sandship.runtime.events.game.GameTransitionStartedEvent;
import com.dralevia.sandship.runtime.events.game.PlayerPanicEvent;
import com.dralevia.sandship.runtime.events.game.UserDataLoadEnd;
import com.dralevia.sandship.runtime.events.game.UserDataLoadStart;
import com.dralevia.sandship.runtime.events.input.BaseTouchDownNoInterceptionEvent;

public class InputInterceptor implements InputProcessor, EventListener {

    /**
     * When loading state is true, we block all of the input
     */
    private boolean insideOutsideTransitioning = false;
    private boolean userDataLoading = false;
    /**
     * Millisecond time of the previous touch-down; starting at 0 makes the first gap huge, so the
     * first tap never counts as fast.
     */
    private long lastTapTime = 0;
    /**
     * Count of consecutive fast touch-downs, reset by a slow gap or after a panic.
     */
    private long multiTapCounter = 0;
    public static final long FAST_TAP_INTERVAL = 200;
    public static final int PANIC_THRESHOLD = 7;

    /**
     * Never set to true in this class; while it is true, drags are swallowed, and the next touchUp
     * is swallowed and clears it.
     */
    public static boolean touchDownIntercepted = false;

    public InputInterceptor() {
        //intercept the events
        Sandship.API().Events().registerEventListener(this);
    }

    @EventHandler
    public void loadStart(UserDataLoadStart userDataLoadStart) {
        userDataLoading = true;
    }

    @EventHandler
    public void loadEnd(UserDataLoadEnd userDataLoadEnd) {
        userDataLoading = false;
    }

    @EventHandler
    public void transitionStart(GameTransitionStartedEvent event) {
        insideOutsideTransitioning = true;
    }

    @EventHandler
    public void transitionEnd(GameTransitionEndedEvent event) {
        insideOutsideTransitioning = false;
    }

    @Override
    public boolean keyDown(int keycode) {
        if (userDataLoading) {
            return true;
        }
        if (insideOutsideTransitioning) {
            return true;
        }

        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        if (userDataLoading) {
            return true;
        }
        if (insideOutsideTransitioning) {
            return true;
        }
        return false;
    }

    /**
     * Unlike the other key callbacks, typed characters still pass during user-data loading and are
     * blocked only by a transition.
     */
    @Override
    public boolean keyTyped(char character) {
        if (insideOutsideTransitioning) {
            return true;
        }
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // A load returns before the tap timing runs, so taps during a load neither count toward
        // panic nor update lastTapTime.
        if (userDataLoading) {
            return true;
        }

        //First we track the tap timing
        long currentTime = TimeUtils.millis();
        long delta = currentTime - lastTapTime;
        lastTapTime = currentTime;

        long interval = FAST_TAP_INTERVAL;

        // Once the counter reaches 4, the allowed gap doubles to 400 ms. Tapping every 150 ms, the
        // counter reaches 4 on the fifth tap and 8 on the ninth, which passes PANIC_THRESHOLD,
        // resets the counter to 0 and fires the panic.
        if (multiTapCounter > 3.5f) {
            interval *= 2f;
        }

        if (delta < interval) {
            // fast tap!
            multiTapCounter++;
            if (multiTapCounter > PANIC_THRESHOLD) {
                multiTapCounter = 0;
                tapPanic();
            }
        } else {
            multiTapCounter = 0;
        }


        //BaseTouchDownNoInterceptionEvent
        BaseTouchDownNoInterceptionEvent event = Sandship.API().Events().obtainFreeEvent(BaseTouchDownNoInterceptionEvent.class);
        event.set(screenX, screenY, pointer);
        Sandship.API().Events().fireEvent(event);

        if (insideOutsideTransitioning) {
            return true;
        }



        if (touchDownIntercepted) {
            return true;
        }

        return false;
    }

    private void tapPanic() {
        PlayerPanicEvent playerPanic = Sandship.API().Events().obtainFreeEvent(PlayerPanicEvent.class);
        Sandship.API().Events().fireEvent(playerPanic);
    }


    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if (userDataLoading) {
            return true;
        }
        if (insideOutsideTransitioning) {
            return true;
        }
        if (touchDownIntercepted) {
            // Clearing the flag here ends the intercepted sequence: this touch-up is swallowed
            // once, and the next touch-down passes again.
            touchDownIntercepted = false;
            return true;
        }

        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        if (userDataLoading) {
            return true;
        }
        // The same checks in the same order, condensed: loading first, then transition or
        // interception.
        return insideOutsideTransitioning || touchDownIntercepted;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        if (userDataLoading) {
            return true;
        }

        if (insideOutsideTransitioning) {
            return true;
        }
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        if (userDataLoading) {
            return true;
        }

        if (insideOutsideTransitioning) {
            return true;
        }
        return false;
    }
}
