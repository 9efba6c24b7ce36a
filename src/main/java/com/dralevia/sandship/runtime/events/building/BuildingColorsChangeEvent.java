/*
 * Carries a building's three colour indexes as plain mutable fields that listeners read through
 * the getters; nothing checks the values or ties them to one another.
 */
package com.dralevia.sandship.runtime.events.building;

/**
 * The three colour indexes a building was painted with.
 */
public class BuildingColorsChangeEvent extends BaseBuildingEvent {

    /**
     * Each index is 0 until its setter runs, so an event that was only partly set reports 0 for
     * the rest.
     */
    private int primaryColor;
    private int secondaryColor;
    private int tertiaryColor;

    public int getPrimaryColor() {
        return primaryColor;
    }

    public void setPrimaryColor(int primaryColor) {
        this.primaryColor = primaryColor;
    }

    public int getSecondaryColor() {
        return secondaryColor;
    }

    public void setSecondaryColor(int secondaryColor) {
        this.secondaryColor = secondaryColor;
    }

    public int getTertiaryColor() {
        return tertiaryColor;
    }

    public void setTertiaryColor(int tertiaryColor) {
        this.tertiaryColor = tertiaryColor;
    }
}
