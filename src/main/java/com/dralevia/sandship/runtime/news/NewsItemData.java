package com.dralevia.sandship.runtime.news;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.internationalization.Internationalization;
import com.dralevia.sandship.runtime.internationalization.Language;

/**
 * One news item, read from the news service's JSON. Names and descriptions are given per language,
 * keyed by the Language constant's name ("ENGLISH", "GERMAN", ...), and the card colour as a hex
 * string ("RRGGBB" or "RRGGBBAA"). The injected fields are filled by injectInternationalization.
 * Two items are equal when their uid is.
 */
public class NewsItemData {

    private String uid;
    private long activationDateMs;
    private int likes;
    private String imageLink;
    private String youtubeLink;
    private String externalLink;
    private String cardColor;
    private ObjectMap<String, String> name = new ObjectMap<>();
    private ObjectMap<String, String> description = new ObjectMap<>();

    private transient String injectedName;
    private transient String injectedDescription;
    private transient Color injectedCardColor;

    public String getUid() {
        return uid;
    }

    public long getActivationDateMs() {
        return activationDateMs;
    }

    public int getLikes() {
        return likes;
    }

    public String getImageLink() {
        return imageLink;
    }

    public String getYoutubeLink() {
        return youtubeLink;
    }

    public String getExternalLink() {
        return externalLink;
    }

    public String getInjectedName() {
        return injectedName;
    }

    public String getInjectedDescription() {
        return injectedDescription;
    }

    public Color getInjectedCardColor() {
        return injectedCardColor;
    }

    /**
     * Picks the name and description of the current language, or the English ones when the item
     * has none for it, and parses the card colour.
     */
    public void injectInternationalization(Internationalization internationalization) {
        String language = internationalization.getCurrentLanguage().name();
        injectedName = name.get(language, name.get(Language.ENGLISH.name()));
        injectedDescription = description.get(language, description.get(Language.ENGLISH.name()));
        injectedCardColor = Color.valueOf(cardColor);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return uid != null && uid.equals(((NewsItemData) o).uid);
    }

    @Override
    public int hashCode() {
        return uid != null ? uid.hashCode() : 0;
    }
}
