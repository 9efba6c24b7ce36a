/*
 * Event delivering loaded news data, stored by setNewsData and null until that setter runs.
 */
package com.dralevia.sandship.runtime.events.news;

import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.news.NewsData;

public class NewsDataLoadEvent extends Event {

    private NewsData newsData;

    public NewsData getNewsData () {
        return newsData;
    }

    public void setNewsData (NewsData newsData) {
        this.newsData = newsData;
    }
}
