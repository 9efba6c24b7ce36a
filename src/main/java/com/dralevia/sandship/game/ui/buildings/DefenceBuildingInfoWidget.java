/*
 * Shows a Spine skeleton banner at the top of the UI for a defence building's run, with three
 * status labels pinned to skeleton slots and a separate throughput label. The constructor loads
 * the time limits from the underwell config, then slides the banner in or out depending on whether
 * the building is executing; execution-state events reload the limits, show or hide it again and
 * reset the status to RED on each start. Each frame, act reads the setup reset timer and advances
 * the status RED, BLUE, GREEN using the win time and the previous best time, which arrives through
 * throughput remote update events.
 */
package com.dralevia.sandship.game.ui.buildings;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.building.DefenceSetupResetManager;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.game.ui.SkeletonActor;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingType;
import com.dralevia.sandship.runtime.components.modelcomponents.settings.UnderwellConfig;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.events.BuildingProvider;
import com.dralevia.sandship.runtime.events.BuildingSpecificFilter;
import com.dralevia.sandship.runtime.events.ChildEventListener;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.building.BuildingExecutionStateChangeEvent;
import com.dralevia.sandship.runtime.events.building.BuildingThroughputRemoteUpdateEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.transport.TransportNetworkThroughput;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.SlotAttachmentActor;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class DefenceBuildingInfoWidget extends Table implements BuildingProvider, ChildEventListener {

    /**
     * The status only moves forward in act (RED to BLUE to GREEN); only setStatus(RED) on an
     * execution start moves it back. The constructor does not call setStatus, so no animation is
     * queued for the initial RED.
     */
    Status status = Status.RED;

    private final IBuildingController buildingController;
    private final BuildingProvider provider;
    private ComponentID everstoneID;
    private SkeletonActor skeletonActor;

    private final static String ANIM_SURVIVE_START = "survive-start";
    private final static String ANIM_SURVIVE_IDLE = "survive-idle";
    private final static String ANIM_SURVIVE_END = "survive-end";
    private final static String ANIM_PRODUCTION_IDLE = "production-idle";
    private final static String ANIM_NEW_RECORD = "new-record";
    private final static String ANIM_NEW_RECORD_IDLE = "new-record-idle";

    /**
     * These positions are computed once in the constructor from the UI camera's viewport, so a
     * later viewport change is not reflected.
     */
    private float posX = 0;
    private float hidePosY;
    private float showPosY;

    private InternationalLabel redLabel;
    private InternationalLabel greenLabel;
    private InternationalLabel blueLabel;
    /**
     * All three times are in milliseconds. The config values arrive in seconds and
     * previousBestTime arrives through remote events, and each is multiplied by 1000 when stored.
     */
    private long previousBestTime;
    private long totalSimulationTime;
    private long winConditionTime;
    private InternationalLabel throughputLabel;
    /**
     * Sums frame deltas so the throughput label is rewritten only about once per second.
     */
    float sec = 0;

    public DefenceBuildingInfoWidget (IBuildingController buildingController, BuildingProvider buildingProvider) {
        this.buildingController = buildingController;
        this.provider = buildingProvider;

        // Selects which everstone's production counts as throughput. DEFENCEBUILDINGEC buildings
        // count EVERSTONEEC, and every other building counts YELLOWEVERSTONEEC.
        if (buildingController.getBuilding().getComponentID().equals(ComponentIDLibrary.EngineComponents.DEFENCEBUILDINGEC)) {
            everstoneID = ComponentIDLibrary.EngineComponents.EVERSTONEEC;
        } else {
            everstoneID = ComponentIDLibrary.EngineComponents.YELLOWEVERSTONEEC;
        }

        setFillParent(true);

        skeletonActor = new SkeletonActor(UICatalogue.Regions.Animation.UNDERWELL_FLASHER_SKELETON);
        skeletonActor.setOffsettingEnabled(false);

        Camera uiCamera = Sandship.API().Cameras().UICameraController().getCamera();

        posX = uiCamera.viewportWidth / 2f - getWidth() / 2f;
        // hidePosY puts the banner 100 units above the top edge, off screen. showPosY puts its top
        // 20 units below that edge. For example, a viewport 720 high gives hidePosY 820.
        hidePosY = uiCamera.viewportHeight + 100f;
        showPosY = uiCamera.viewportHeight - getHeight() - 20f;
        // The skeleton starts at the shown position, so for a building that is not executing, the
        // constructor's hide() slides it up out of view over 0.1 s.
        skeletonActor.setPosition(posX, showPosY);

        addActor(skeletonActor);
        setTransform(false);

        redLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD,
                                       Palette.MainUIColour.RED,
                                       I18NKeys.UNDERWELL_DEFENCE_WIDGET_SURVIVE_TIME, 0L);

        // Each status label follows a named slot of the skeleton, so the label moves with that
        // slot as the animations play.
        SlotAttachmentActor acc = createAttachment(skeletonActor, "spine-preview-wasted-survive-20s", redLabel);
        addActor(acc);

        greenLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD,
                                            Palette.MainUIColour.GREEN,
                                            I18NKeys.UNDERWELL_DEFENCE_WIDGET_NEW_RECORD, 0L);

        acc = createAttachment(skeletonActor, "spine-preview-new-record", greenLabel);
        addActor(acc);

        blueLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD,
                                           Palette.MainUIColour.BLUE,
                                           I18NKeys.UNDERWELL_DEFENCE_WIDGET_PRODUCTION_STARTED, 0L);

        acc = createAttachment(skeletonActor, "spine-preview-production-started", blueLabel);
        addActor(acc);

        // The throughput label is not attached to a slot. It keeps this fixed spot 13 units right
        // of the skeleton's starting position, right-aligned in 80 units of width, and show and
        // hide fade it instead of sliding it.
        throughputLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD,
                                                 Palette.MainUIColour.RED,
                                                 I18NKeys.FLOAT_FORMATTING_VALUE, 0f);
        throughputLabel.setAlignment(Align.right);
        throughputLabel.setPosition(skeletonActor.getX() + 13f, skeletonActor.getY());
        throughputLabel.setWidth(80f);
        addActor(throughputLabel);

        // The timer limits come from the config from the start, so a widget built after the building's last
        // execution change (a camp building's) does not count from zero limits.
        updateTimer();

        BuildingModel buildingModel = buildingController.getBuilding().getModelComponent();
        // The initial visibility matches the building's current execution state, because no
        // execution event may arrive for a run that is already going.
        if (buildingModel.isExecuting()) {
            show();
        } else {
            hide();
        }
    }


    @Override
    public void act (float delta) {
        super.act(delta);

        DefenceSetupResetManager setupResetManager = buildingController.getSetupResetManager();
        // Without a reset manager, act changes neither the status nor any label.
        if (setupResetManager != null) {
            // The raw timer value is divided by 1,000,000 to get milliseconds. For example,
            // 12_500_000_000 becomes 12_500 ms.
            long time = setupResetManager.getResetTimer().getRawTime() / 1_000_000L; /* ms */
            // diff is the survival time still needed, shown by the red label. It goes negative
            // after the win time, but by then the status has left RED.
            long diff = winConditionTime - time; /* ms */

            // Example: with winConditionTime 20_000 and previousBestTime 35_000, the status turns
            // BLUE at 20 s and GREEN at 35 s. If the best is not above the win time, GREEN is
            // never reached. If time already passes both in one frame, both transitions run in
            // that frame.
            if (time >= winConditionTime && status == Status.RED) {
                setStatus(Status.BLUE);
            }

            if (previousBestTime > winConditionTime && time >= previousBestTime && status == Status.BLUE) {
                setStatus(Status.GREEN);
            }

            redLabel.updateParamObject(diff, 0);
            blueLabel.updateParamObject(time, 0);
            greenLabel.updateParamObject(time, 0);

            float totalSimSec = totalSimulationTime / 1_000f; /* convert to sec */


            float throughput = 0f;


            // While RED the throughput stays 0. Otherwise it is the production up to the current
            // time, in seconds, divided by the total simulation seconds. For example, 50 produced
            // with a 100 s total gives 0.5.
            if (status != Status.RED) {
                BuildingModel building = buildingController.getBuilding().getModelComponent();
                throughput = building.getTransportNetwork().getEverstoneProduction(everstoneID, time / 1_000f) / totalSimSec;
            }

            sec += delta;
            // The value is still computed every frame, but the label shows it at most once per
            // second, so the display can lag by up to about a second.
            if (sec > 1) {
                throughputLabel.updateParamObject(throughput, 0);
                sec = 0;
            }
        }
    }

    /**
     * Each case plays a one-shot transition on track 0 and queues its looping idle animation to
     * follow with no delay, then recolours the throughput label to match. The field is assigned
     * after the switch.
     */
    private void setStatus (Status status) {


        switch (status) {

            case RED:

                setAnimation(0, ANIM_SURVIVE_START, false);
                addAnimation(0, ANIM_SURVIVE_IDLE, true, 0f);

                throughputLabel.setFontColor(Palette.MainUIColour.RED);
                break;
            case BLUE:
                setAnimation(0, ANIM_SURVIVE_END, false);
                addAnimation(0, ANIM_PRODUCTION_IDLE, true, 0f);

                throughputLabel.setFontColor(Palette.MainUIColour.BLUE);

                break;
            case GREEN:
                setAnimation(0, ANIM_NEW_RECORD, false);
                addAnimation(0, ANIM_NEW_RECORD_IDLE, true, 0f);

                throughputLabel.setFontColor(Palette.MainUIColour.GREEN);

                break;
        }

        this.status = status;
    }

    @EventHandler(filter = BuildingSpecificFilter.class)
    public void onBuildingExecutionStateChangeEvent (BuildingExecutionStateChangeEvent event) {
        // Only DEFENCE buildings are handled. The limits are reloaded before the status resets, so
        // each new run counts against the current config. A stop only hides the banner and leaves
        // the status as it was until the next start.
        if (event.getBuilding().getModelComponent().buildingStats.getBuildingType() == BuildingType.DEFENCE) {
            updateTimer();
            if (!event.isStopped()) {
                show();

                setStatus(Status.RED);
            } else {
                hide();
            }
        }
    }

    private void show () {
        // Clearing pending actions first stops an unfinished slide from fighting the new one. The
        // label waits for the 0.5 s slide to finish, then fades in over 0.2 s.
        skeletonActor.clearActions();
        skeletonActor.addAction(Actions.sequence(Actions.moveTo(posX, showPosY, 0.5f, Interpolation.circle)));

        throughputLabel.clearActions();
        throughputLabel.addAction(Actions.sequence(Actions.delay(0.5f), Actions.fadeIn(0.2f)));
    }

    private void hide () {
        // Hiding is much faster than showing: a 0.1 s slide and a 0.05 s fade.
        skeletonActor.clearActions();
        skeletonActor.addAction(Actions.sequence(Actions.moveTo(posX, hidePosY, 0.1f, Interpolation.circle)));


        throughputLabel.clearActions();
        throughputLabel.addAction(Actions.fadeOut(0.05f));

    }

    /**
     * Looks up the slot by name on the given skeleton and wraps the actor so that it tracks that
     * slot.
     */
    public SlotAttachmentActor createAttachment (SkeletonActor skeletonActor, String slotName, Actor actor) {
        return new SlotAttachmentActor(skeletonActor.getSkeleton().findSlot(slotName), actor);
    }

    @EventHandler(filter = BuildingSpecificFilter.class)
    public void onDataReceive (BuildingThroughputRemoteUpdateEvent event) {

        if (event.getBuilding().getModelComponent().buildingStats.getBuildingType() == BuildingType.DEFENCE) {
            TransportNetworkThroughput throughput = event.getThroughput();
            // When session data is absent, the last received best time is kept. The best time
            // starts at 0, so GREEN cannot be reached before such an event when the win time is
            // non-negative.
            if (throughput.getUnderwellSessionData() != null) {
                this.previousBestTime = (long)(throughput.getUnderwellSessionData().getPreviousBestTime() * 1_000);
            }
        }
    }

    public void updateTimer () {
        UnderwellConfig underwellConfig = buildingController.getUnderwellManager().getUnderwellConfig();

        // Seconds are converted to milliseconds and the fraction is truncated. For example, 20.5 s
        // becomes 20_500.
        this.totalSimulationTime = (long)(underwellConfig.getTotalSimulationTime() * 1_000);
        this.winConditionTime = (long)(underwellConfig.getWinConditionTime() * 1_000);
    }


    @Override
    public EngineComponent<BuildingModel, BuildingView> getBuilding () {
        // The building comes from the provider passed to the constructor, not from
        // buildingController.
        return this.provider.getBuilding();
    }


    public void setAnimation (int trackIndex, String animationName, boolean loop) {
        // Both this method and addAnimation act directly on the skeleton actor's animation state.
        skeletonActor.getState().setAnimation(trackIndex, animationName, loop);
    }

    public void addAnimation (int trackIndex, String animationName, boolean loop, float delay) {
        skeletonActor.getState().addAnimation(trackIndex, animationName, loop, delay);
    }

    /**
     * Status of the widget
     *
     */

    private enum Status {
        /**
         * RED: the survival time is still running. BLUE: the win time is reached and production is
         * shown. GREEN: the previous best time is beaten.
         */
        RED,
        BLUE,
        GREEN
    }

}
