package com.dralevia.sandship.runtime.utilities.tutorial.stages;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.events.tutorial.firebase.BeltsConnectedTutorialStageComplete;
import com.dralevia.sandship.runtime.events.tutorial.firebase.ContractsOpenedTutorialStageComplete;
import com.dralevia.sandship.runtime.events.tutorial.firebase.PlateProducedTutorialStageComplete;
import com.dralevia.sandship.runtime.events.tutorial.firebase.QuestsOpenedTutorialStageComplete;
import com.dralevia.sandship.runtime.events.tutorial.firebase.TutorialStageCompleteFirebaseEvent;

/**
 * Stage ids of the main tutorial, using each value 0 to 27 exactly once. NOUTSIDE_INTRO is 14 and
 * NA_CLAIM_PLATES is 15, so numeric order differs from declaration order. The int value, not the
 * letter prefix, is the key used in both maps below.
 */
public class MainTutorialStages {

    /**Animate Harvey jumping out of the air ship*/
    public static final int AWELCOME = 0;
    /** Speak about the synth, highlight the synth*/
    public static final int BSYNTH_HIGHLIGHT = 1;
    /** Speak about the exporter, highlight the exporter*/
    public static final int CEXPORTER_HIGHLIGHT = 2;
    /**Give instructions on how to place belts to transport the items,
     * Give item to the player */
    public static final int DFIRST_START = 3;
    /**Stuck the belt delivery so the user can see the animations*/
    public static final int ESTUCK_BELTS = 4;
    /**Let the player finish the connection of the belts*/
    public static final int FDRAG_BELTS = 5;
    /**Let the exporter work until it takes the item (with belts on) some animations for the belts*/
    public static final int GSECOND_START = 6;
    /**Animation of the harvey with the text: "Lets build a press to make our items stronger" */
    public static final int HINTRO_TO_PRESS = 7;
    /**Auto place the press  connect the belts as they were before and spawn the item (no belts animation)*/
    public static final int IPRESS_PLACING = 8;
    /**Spawn an item for the press showcase*/
    public static final int JTHIRD_START = 9;
    /**Harvey talks: oh no its a jam the press takes two items and makes a plate (animation, 4 items, 2 drop in the press,
     * then one of those two drop again in the same position, and plates start dropping)*/
    public static final int JAItsAJam = 10;
    /**Unloack the press from now on*/
    public static final int KJAM_FIX = 11;
    /**Extruder Starts auto prodicung */
    public static final int LFOURTH_START = 12;
    /**Harvey says plates this way next to the press*/
    public static final int MPRE_OUT = 13;
    /**Harvey extends the arm lets the plate reach it*/
    public static final int NA_CLAIM_PLATES = 15;
    /**Harvey jumps out of the ship and takes the plate
     * intro for the outside world where u can go dockyard, crate,
     * workshop*/
    public static final int NOUTSIDE_INTRO = 14;
    /**Show the player how to open the contracts*/
    public static final int OOPEN_CONTRACTS = 16;
    /**Make the player send contract */
    public static final int PSEND_CONTRACT = 17;
    /**Finish the contract*/
    public static final int QFINISH_CONTRACT = 18;
    /**Claim the rewards*/
    public static final int RCLAIM_CONTRACT = 19;
    /**Show the users how to open the research center*/
    public static final int SOPEN_RESEARCH = 20;
    /**Tell the players to  start a research*/
    public static final int TSTART_RESEARCH = 21;
    /**Complete the research*/
    public static final int UCOMPLETE_RESEARCH = 22;

    /**
     * Sits between UCOMPLETE_RESEARCH (22) and VENTER_FACTORY (24).
     */
    public static final int UAResearchPressOK = 23;
    /**Enter the factory to finish research*/
    public static final int VENTER_FACTORY = 24;
    /**Open the quests menu*/
    public static final int YOPEN_QUESTS = 25;
    /**Show the next button*/
    public static final int ZSHOW_NEXT_BUTTON = 26;
    /**Show the back button*/
    public static final int ZASHOW_BACK_BUTTON = 27;

    /**
     * Only four stages have a blueprint entry; a lookup for any other stage id finds nothing in
     * this map.
     */
    public static final ObjectMap<Integer, String> STAGE_BLUEPRINT_MAP = new ObjectMap<Integer, String>(){{
        put(AWELCOME, "blueprints/blueprint-tutorial.blueprint");
        put(FDRAG_BELTS, "blueprints/blueprint-main-tutorial-1.blueprint");
        put(IPRESS_PLACING, "blueprints/blueprint-main-tutorial-2.blueprint");
        put(KJAM_FIX, "blueprints/blueprint-main-tutorial-3.blueprint");
    }};

    /**
     * Keys are stage ids; stages without an entry have no completion event class here.
     */
    public static final ObjectMap<Integer, Class<? extends TutorialStageCompleteFirebaseEvent>> STAGE_FIREBASE_EVENT_MAP = new ObjectMap<Integer, Class<? extends TutorialStageCompleteFirebaseEvent>>(){{
        put(GSECOND_START, BeltsConnectedTutorialStageComplete.class);
        put(LFOURTH_START, PlateProducedTutorialStageComplete.class);
        put(OOPEN_CONTRACTS, ContractsOpenedTutorialStageComplete.class);
        put(YOPEN_QUESTS, QuestsOpenedTutorialStageComplete.class);
    }};

}
