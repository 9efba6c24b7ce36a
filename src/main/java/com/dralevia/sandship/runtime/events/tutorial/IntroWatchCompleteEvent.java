/*
 * Event carrying a single flag that starts false on construction, is written through set and read
 * through isIntroWatched. Its reset override only calls the base reset.
 */
package com.dralevia.sandship.runtime.events.tutorial;

import com.dralevia.sandship.runtime.events.Event;

public class IntroWatchCompleteEvent extends Event {


    private boolean introWatched;

    public IntroWatchCompleteEvent () {
        introWatched = false;
    }

    public boolean isIntroWatched () {
        return introWatched;
    }

    public void set (boolean state) {
        introWatched = state;
    }

    @Override
    public void reset () {
        super.reset();
    }
}
