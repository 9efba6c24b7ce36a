/*
 * Event carrying one highlight flag that starts false. reset returns the flag to false after the
 * base reset runs, so a reset instance does not carry the flag over.
 */
package com.dralevia.sandship.runtime.events.ui;

import com.dralevia.sandship.runtime.events.Event;

public class SpeechDialogCompleteEvent extends Event {

    private boolean highlightNotification = false;

    public boolean isHighlightNotification() {
        return highlightNotification;
    }

    public void setHighlightNotification(boolean highlightNotification) {
        this.highlightNotification = highlightNotification;
    }

    @Override
    public void reset () {
        super.reset();
        this.highlightNotification = false;
    }
}
