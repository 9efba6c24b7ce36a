/*
 * Event delivering loaded news configuration data, assigned by set and read through getConfigData;
 * it holds no other state.
 */
package com.dralevia.sandship.runtime.events.news;

import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.news.NewsConfigData;

public class NewsConfigLoadEvent extends Event {

    private NewsConfigData configData;

    public NewsConfigData getConfigData () {
        return configData;
    }

    public void set (NewsConfigData configData) {
        this.configData = configData;
    }
}
