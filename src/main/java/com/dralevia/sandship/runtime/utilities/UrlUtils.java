/*
 * Static helpers that each pass one fixed web address to libGDX's Gdx.net.openURI so the platform
 * opens it outside the game; they keep no state and can be called in any order.
 */
package com.dralevia.sandship.runtime.utilities;

import com.badlogic.gdx.Gdx;

public class UrlUtils {


    /**
     * Returns at once and ignores the boolean that openURI gives back, so callers never learn
     * whether the page opened.
     */
    public static void goToDiscord() {
        Gdx.net.openURI("https://discord.gg/example");
    }
    public static void goToReddit() {
        Gdx.net.openURI("https://www.reddit.com/r/ExampleGame/");
    }
    public static void goToTwitter() {
        Gdx.net.openURI("https://twitter.com/examplegame/");
    }
    public static void goToYouTube() {
        Gdx.net.openURI("https://www.youtube.com/c/examplestudio/");
    }

    public static void goToPrivact() {
        Gdx.net.openURI("http://studio.example/privacy/");
    }

    public static void goToTerms() {
        Gdx.net.openURI("http://studio.example/terms/");
    }
}
