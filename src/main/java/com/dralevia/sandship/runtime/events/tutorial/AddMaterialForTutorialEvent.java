/*
 * Carries a tutorial stage number, a tutorial type and a map from component ids to integer counts
 * in one event object. Callers fill it through the setters, and readers take the values back
 * through the getters.
 */
package com.dralevia.sandship.runtime.events.tutorial;

import com.badlogic.gdx.utils.ObjectIntMap;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.enums.TutorialType;
import com.dralevia.sandship.runtime.events.Event;

public class AddMaterialForTutorialEvent extends Event {

    private int tutorialStage;
    private TutorialType tutorialType;
    /**
     * Starts as an empty map, so getMaterialsMap returns a usable map unless setMaterialsMap is
     * given null; callers may fill it in place or swap it whole.
     */
    private ObjectIntMap<ComponentID> materialsMap = new ObjectIntMap<>();

    public ObjectIntMap<ComponentID> getMaterialsMap () {
        return materialsMap;
    }

    public void setMaterialsMap (ObjectIntMap<ComponentID> materialsMap) {
        this.materialsMap = materialsMap;
    }

    public int getTutorialStage () {
        return tutorialStage;
    }

    public void setTutorialStage (int tutorialStage) {
        this.tutorialStage = tutorialStage;
    }

    public TutorialType getTutorialType () {
        return tutorialType;
    }

    public void setTutorialType (TutorialType tutorialType) {
        this.tutorialType = tutorialType;
    }
}
