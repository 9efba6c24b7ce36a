package com.dralevia.sandship.runtime.news;

import com.badlogic.gdx.utils.Array;

/**
 * The news service config, read from its JSON: how many items a page holds, how many items are
 * loaded at most, and the social media links.
 */
public class NewsConfigData {

    private int pageItemCount;
    private int maxNews;
    private Array<SocialMediaLinkData> socialMediaLinks = new Array<>();

    public int getPageItemCount() {
        return pageItemCount;
    }

    public int getMaxNews() {
        return maxNews;
    }

    public Array<SocialMediaLinkData> getSocialMediaLinks() {
        return socialMediaLinks;
    }
}
