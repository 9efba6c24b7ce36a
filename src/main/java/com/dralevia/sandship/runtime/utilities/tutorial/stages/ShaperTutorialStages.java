/*
 * Numbers the four shaper tutorial stages from zero and maps each stage to the blueprint it loads
 * and, for some stages, to the analytics event class recorded when that stage completes.
 */
package com.dralevia.sandship.runtime.utilities.tutorial.stages;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.events.tutorial.firebase.ProducingIronBoltTutorialStageComplete;
import com.dralevia.sandship.runtime.events.tutorial.firebase.SelectedShaperRecipeTutorialStageComplete;
import com.dralevia.sandship.runtime.events.tutorial.firebase.TutorialStageCompleteFirebaseEvent;

public class ShaperTutorialStages {

    /**Harvey body talks*/
    public static final int AHARVEYSPEECH = 0;
    /**Player gets iron transporters*/
    public static final int BPLACERIGHTDEVICES = 1;
    /**Select recipe*/
    public static final int CSELECTSHAPERRECIPE = 2;
    /**Produce a shaped iron bolt*/
    public static final int DFINISHSHAPERTUTORIAL = 3;

    /**
     * All four stages map to the same shaper blueprint, so a lookup for any stage from 0 to 3
     * returns a path, while any other key finds no entry.
     */
    public static final ObjectMap<Integer, String> STAGE_BLUEPRINT_MAP = new ObjectMap<Integer, String>() {{
        put(AHARVEYSPEECH, "blueprints/blueprint-shaper-tutorial.blueprint");
        put(BPLACERIGHTDEVICES, "blueprints/blueprint-shaper-tutorial.blueprint");
        put(CSELECTSHAPERRECIPE, "blueprints/blueprint-shaper-tutorial.blueprint");
        put(DFINISHSHAPERTUTORIAL, "blueprints/blueprint-shaper-tutorial.blueprint");
    }};

    /**
     * Only recipe selection (2) and bolt production (3) map to an event class; a lookup for stage
     * 0 or 1 returns null.
     */
    public static final ObjectMap<Integer, Class<? extends TutorialStageCompleteFirebaseEvent>> STAGE_FIREBASE_EVENT_MAP = new ObjectMap<Integer, Class<? extends TutorialStageCompleteFirebaseEvent>>() {{
        put(CSELECTSHAPERRECIPE, SelectedShaperRecipeTutorialStageComplete.class);
        put(DFINISHSHAPERTUTORIAL, ProducingIronBoltTutorialStageComplete.class);
    }};
}
