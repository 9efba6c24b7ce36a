/*
 * Periodically resets a defence building's setup while the building executes. The timer is a
 * nanosecond accumulator fed from each ship simulation step. Execution-state events start and stop
 * the timer, and a stop also resets the setup at once. Both game-over handlers consult the latest
 * remote throughput to decide whether the underwell session is defended. Every reset clears the
 * timer, asks the building model to reset, and fires a DefenceResetEvent for the building.
 */
package com.dralevia.sandship.game.building;

import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.events.BuildingProvider;
import com.dralevia.sandship.runtime.events.BuildingSpecificFilter;
import com.dralevia.sandship.runtime.events.ChildEventListener;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.building.BuildingExecutionStateChangeEvent;
import com.dralevia.sandship.runtime.events.building.BuildingThroughputRemoteUpdateEvent;
import com.dralevia.sandship.runtime.events.building.defence.DefenceGameOverEvent;
import com.dralevia.sandship.runtime.events.building.defence.DefenceResetEvent;
import com.dralevia.sandship.runtime.events.ship.PostShipSimulationStepEvent;
import com.dralevia.sandship.runtime.transport.TransportNetworkThroughput;
import com.dralevia.sandship.runtime.utilities.Accumulator;

public class DefenceSetupResetManager implements ChildEventListener, BuildingProvider {

    /**
     * Null until the first remote update arrives; isDefended treats null as not defended.
     */
    private TransportNetworkThroughput latestUnderwellThroughput;

    private EngineComponent<BuildingModel, BuildingView> building;

    private Accumulator resetTimer;

    public Accumulator getResetTimer() {
        return resetTimer;
    }

    public void setResetTimer(Accumulator resetTimer) {
        this.resetTimer = resetTimer;
    }

    DefenceSetupResetManager (EngineComponent<BuildingModel, BuildingView> buildingEC, float seconds) {
        this.building = buildingEC;

        // The seconds are scaled before the cast, so fractions are kept: 2.5
        // gives 2,500,000,000 ns.
        this.resetTimer = new Accumulator((long) (seconds * 1000000000d));
        // The timer is created stopped and started only if the building is already executing;
        // otherwise an execution-change event starts it later.
        resetTimer.stop();

        if(buildingEC.getModelComponent().isExecuting()) {
            resetTimer.start();
        }
    }


    @EventHandler
    public void onPostStep(PostShipSimulationStepEvent step) {
        float delta = step.getDelta();

        // Converts the frame delta from seconds to nanoseconds in float arithmetic, e.g. 0.016 s
        // gives about 16,000,000 ns.
        long nanos = (long) (delta * 1000000000);

        resetTimer.update(nanos);

        // One frame can cover several whole periods, and the loop performs one defended reset for
        // each step the accumulator reports.
        while (resetTimer.hasSteps()) {
            resetTimer.step();
            resetBuildingSetup(true);
        }
    }

    @EventHandler(filter = BuildingSpecificFilter.class)
    public void onDefenceGameOverEvent(DefenceGameOverEvent defenceGameOverEvent) {
        IBuildingController buildingController = Sandship.API().Ship().getBuildingController(defenceGameOverEvent.getBuilding());

        // Without a defended session, execution simply stops. Otherwise it is stopped and started
        // again, with false passed to both calls, so the round restarts on its own.
        if (!isDefended()) {
            buildingController.stopExecution();
        } else {
            buildingController.stopExecution(false);
            buildingController.startExecution(false);    // auto restart
        }
    }

    @EventHandler(filter = BuildingSpecificFilter.class)
    public void onBuildingExecutionChangedEvent(BuildingExecutionStateChangeEvent event) {
        // A stop resets the setup as undefended and halts the timer; any other state change starts
        // the timer.
        if (event.isStopped()) {
            resetBuildingSetup(false);
            resetTimer.stop();
        } else {
            resetTimer.start();
        }
    }

    @EventHandler(filter = BuildingSpecificFilter.class)
    public void onDataReceive(BuildingThroughputRemoteUpdateEvent buildingThroughputRemoteUpdateEvent) {
        latestUnderwellThroughput = buildingThroughputRemoteUpdateEvent.getThroughput();
    }

    @EventHandler(filter = BuildingSpecificFilter.class)
    public void onBuildingGameOverEvent (DefenceGameOverEvent defenceGameOverEvent) {
        // Runs on the same event as onDefenceGameOverEvent: it resets using the current defended
        // flag, then halts the timer.
        resetBuildingSetup(isDefended());


        resetTimer.stop();
    }

    private boolean isDefended () {
        return latestUnderwellThroughput != null
                && latestUnderwellThroughput.getUnderwellSessionData().isDefended();
    }

    public void upgradeTimer() {

        float seconds = building.getModelComponent().getTransportNetwork().getSimulationTime();
        // Replaces the accumulator instead of adjusting it, so progress toward the next reset is
        // dropped. The new timer stays stopped until execution next starts.
        this.resetTimer = new Accumulator((long) (seconds * 1000000000d));
        resetTimer.stop();
    }

    private void resetBuildingSetup(boolean defended) {
        // The timer is reset first, so the next periodic reset waits a full period from this
        // moment.
        resetTimer.reset();
        building.getModelComponent().resetSetup(defended);
        DefenceResetEvent event = Sandship.API().Events().obtainFreeEvent(DefenceResetEvent.class);
        event.set(building);
        Sandship.API().Events().fireEvent(event);
    }

    @Override
    public EngineComponent<BuildingModel, BuildingView> getBuilding() {
        return building;
    }
}
