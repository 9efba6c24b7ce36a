/*
 * Enum listing four social media services.
 */
package com.dralevia.sandship.runtime.enums;

public enum SocialMedia {
    DISCORD,
    REDDIT,
    TWITTER,
    YOUTUBE
}
