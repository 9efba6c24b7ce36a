/*
 * Event that carries a single URL string, written by set and read by getUrl.
 */
package com.dralevia.sandship.runtime.events.quest;

import com.dralevia.sandship.runtime.events.Event;

public class URLClickEvent extends Event {
    private String url;

    public String getUrl() {
        return url;
    }

    public void set(String url) {
        this.url = url;
    }
}
