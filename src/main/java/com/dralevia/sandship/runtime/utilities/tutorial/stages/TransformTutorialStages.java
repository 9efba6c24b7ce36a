/*
 * Numbers the transform tutorial's twelve stages from 0 to 11 and keeps two tables keyed by those
 * numbers: the blueprint file a stage loads and the stage-complete analytics event class for the
 * stages that report one. Not every stage appears in either table, so code reading them has to
 * handle a missing entry.
 */
package com.dralevia.sandship.runtime.utilities.tutorial.stages;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.events.tutorial.firebase.ProducingIronOreTutorialStageComplete;
import com.dralevia.sandship.runtime.events.tutorial.firebase.ProducingIronPlateTutorialStageComplete;
import com.dralevia.sandship.runtime.events.tutorial.firebase.TutorialStageCompleteFirebaseEvent;

public class TransformTutorialStages {

    /**Turn off building*/
    public static final int ATURNOFFBUILDING = 0;
    /**Enter move mode*/
    public static final int BENTERMOVEMODE = 1;
    /**Move the exporter*/
    public static final int CMOVEEXPORTER = 2;
    /**Enter rotate mode*/
    public static final int DENTERROTATEMODE = 3;
    /**Rotate exporter*/
    public static final int EROTATEEXPORTER = 4;
    /**Enter extend belt mode*/
    public static final int FEXTENDBELTSMODE = 5;
    /**Place cutter*/
    public static final int GPLACECUTTER = 6;
    /**Pressing start building*/
    public static final int HSTARTBUILDING = 7;
    /**End this tutorial, pressing next*/
    public static final int IENDTUTORIAL = 8;

    /**Show the devices*/
    public static final int JSHOWDEVICES = 9;
    /**Produce iron plates*/
    public static final int KPRODUCEIRONPLATE = 10;
    /**Produce raw iron*/
    public static final int LPRODUCERAWIRON = 11;

    /**
     * Stages 0 through 5 share one blueprint, stage 6 and the production stages 10 and 11 each
     * have their own, and stages 7, 8 and 9 have no entry, so a lookup for them returns null.
     */
    public static final ObjectMap<Integer, String> STAGE_BLUEPRINT_MAP = new ObjectMap<Integer, String>() {{
        put(ATURNOFFBUILDING, "blueprints/blueprint-transform-tutorial.blueprint");
        put(BENTERMOVEMODE, "blueprints/blueprint-transform-tutorial.blueprint");
        put(CMOVEEXPORTER, "blueprints/blueprint-transform-tutorial.blueprint");
        put(DENTERROTATEMODE, "blueprints/blueprint-transform-tutorial.blueprint");
        put(EROTATEEXPORTER, "blueprints/blueprint-transform-tutorial.blueprint");
        put(FEXTENDBELTSMODE, "blueprints/blueprint-transform-tutorial.blueprint");
        put(GPLACECUTTER, "blueprints/blueprint-transform-tutorial-cutter.blueprint");
        put(KPRODUCEIRONPLATE, "blueprints/blueprint-second-setup-tutorial.blueprint");
        put(LPRODUCERAWIRON, "blueprints/blueprint-tutorial-produce-raw-iron.blueprint");
    }};

    /**
     * Only the two production stages, 10 and 11, map to an event class; a lookup for any other
     * stage returns null.
     */
    public static final ObjectMap<Integer, Class<? extends TutorialStageCompleteFirebaseEvent>> STAGE_FIREBASE_EVENT_MAP = new ObjectMap<Integer, Class<? extends TutorialStageCompleteFirebaseEvent>>(){{
        put(KPRODUCEIRONPLATE, ProducingIronPlateTutorialStageComplete.class);
        put(LPRODUCERAWIRON, ProducingIronOreTutorialStageComplete.class);
    }};

}
