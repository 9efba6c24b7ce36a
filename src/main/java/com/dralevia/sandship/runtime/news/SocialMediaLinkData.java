package com.dralevia.sandship.runtime.news;

import com.dralevia.sandship.runtime.enums.SocialMedia;

/**
 * One link of the news config: which social media it is and its address.
 */
public class SocialMediaLinkData {

    private SocialMedia name;
    private String uri;

    public SocialMedia getName() {
        return name;
    }

    public String getUri() {
        return uri;
    }
}
