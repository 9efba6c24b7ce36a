/*
 * Defines the extruder tutorial's stage numbers, starting at zero, and two lookup tables keyed by
 * them: the blueprint file a stage loads and the stage-complete analytics event class tied to it.
 */
package com.dralevia.sandship.runtime.utilities.tutorial.stages;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.events.tutorial.firebase.ProducingIronWireTutorialStageComplete;
import com.dralevia.sandship.runtime.events.tutorial.firebase.TutorialStageCompleteFirebaseEvent;

public class ExtruderTutorialStages {

    /**Harvey body talks*/
    public static final int AHARVEYSPEECH = 0;
    /**Player gets iron transporters*/
    public static final int BPLACERIGHTDEVICES = 1;
    /**Show turn on extruder button*/
    public static final int CSHOWTURNONBUTTON = 2;

    /**
     * Only stages 0 and 1 have an entry, both pointing at the same blueprint; a lookup for stage 2
     * finds nothing and returns null.
     */
    public static final ObjectMap<Integer, String> STAGE_BLUEPRINT_MAP = new ObjectMap<Integer, String>() {{
        put(AHARVEYSPEECH, "blueprints/blueprint-extruder-tutorial.blueprint");
        put(BPLACERIGHTDEVICES, "blueprints/blueprint-extruder-tutorial.blueprint");
    }};

    /**
     * Only stage 1 maps to an event class here.
     */
    public static final ObjectMap<Integer, Class<? extends TutorialStageCompleteFirebaseEvent>> STAGE_FIREBASE_EVENT_MAP = new ObjectMap<Integer, Class<? extends TutorialStageCompleteFirebaseEvent>>() {{
        put(BPLACERIGHTDEVICES, ProducingIronWireTutorialStageComplete.class);
    }};
}
