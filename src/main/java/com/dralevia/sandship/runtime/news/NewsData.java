package com.dralevia.sandship.runtime.news;

import com.badlogic.gdx.utils.Array;

/**
 * One page of news, read from the news service's JSON: the items, the skip the page was asked
 * with, and the total number of items on the server.
 */
public class NewsData {

    private Array<NewsItemData> newsList = new Array<>();
    private int skip;
    private int total;

    public Array<NewsItemData> getNewsList() {
        return newsList;
    }

    public int getSkip() {
        return skip;
    }

    public int getTotal() {
        return total;
    }
}
