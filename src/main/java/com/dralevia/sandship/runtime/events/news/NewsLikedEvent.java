/*
 * Event naming a news item by ID and whether it is now liked, both assigned together by set.
 */
package com.dralevia.sandship.runtime.events.news;

import com.dralevia.sandship.runtime.events.Event;

public class NewsLikedEvent extends Event {

    private String newsId;
    private boolean isLiked;

    public String getNewsId () {
        return newsId;
    }

    public boolean isLiked () {
        return isLiked;
    }

    public void set (String newsId, boolean isLiked) {
        this.newsId = newsId;
        this.isLiked = isLiked;
    }
}
