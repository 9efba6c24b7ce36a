/*
 * Keeps the ship's resource simulation and its running job tasks advancing together on each step,
 * and holds the per-building throughputs that feed that simulation. Buildings register a
 * throughput once, and executing buildings also have it added to the shared ShipSimulationModel.
 * step advances the simulation, then every job task, then retires completed tasks by firing
 * events, freeing the doer, executing them and handing them back to the TaskModule. A player-data
 * sync or sync() arms a one-time catch-up so the next step also covers wall-clock time missed
 * since the last simulation.
 */
package com.dralevia.sandship.runtime.transport;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.controllers.IPlayerController;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.player.JobCompleteEvent;
import com.dralevia.sandship.runtime.events.player.PlayerDataSyncEvent;
import com.dralevia.sandship.runtime.events.player.ScientistsChangeEvent;
import com.dralevia.sandship.runtime.events.ship.ShipUpgradeEvent;
import com.dralevia.sandship.runtime.job.ContractSlotCooldownJobTask;
import com.dralevia.sandship.runtime.job.JobTask;
import com.dralevia.sandship.runtime.job.TaskModule;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.ship.ResourceVelocityProvider;
import com.dralevia.sandship.runtime.ship.ShipSimBuildingModel;
import com.dralevia.sandship.runtime.ship.ShipSimulationModel;
import com.dralevia.sandship.runtime.ship.ShipSimulator;
import com.dralevia.sandship.runtime.ship.ShipSimulatorException;
import com.dralevia.sandship.runtime.transport.interfaces.WarehouseProvider;

public class ShipNetwork implements EventListener {

	private static final Logger logger = LoggerFactory.getLogger(ShipNetwork.class);

	/**
	 * Holds every registered building's throughput, whether or not the building is executing, so
	 * startExecutingBuilding and stopExecutingBuilding can add it to or remove it from the
	 * simulation model later.
	 */
	private ObjectMap<BuildingModel, TransportNetworkThroughput> throughputs = new ObjectMap<>();
	private Array<JobTask> jobTasks = new Array<>();

	private ShipSimulationModel shipSimulationModel = new ShipSimulationModel();
	/**
	 * Extra simulation building with no BuildingModel behind it that carries the player's
	 * substance-per-second rate; onShipUpgrade rewrites its rate.
	 */
	private ShipSimBuildingModel substanceBuilding = new ShipSimBuildingModel();
	/**
	 * Set by stop(); nothing in this class clears it, so once set every later step does nothing.
	 */
	private boolean stopped = false;

	private long lastSimulationTimeMillis;

	/**
	 * Armed by sync or by the first PlayerDataSyncEvent, and cleared by the next step after it
	 * adds the elapsed time since lastSimulationTimeMillis.
	 */
	private boolean needsSync = false;

	private IPlayerController playerController;
	private WarehouseProvider warehouseProvider;
	private final TaskModule taskModule;
	private ShipSimulator shipSimulator;

	public ShipNetwork (IPlayerController playerController, TaskModule taskModule) {
		this.playerController = playerController;
		this.warehouseProvider = playerController.getWarehouse();
		this.taskModule = taskModule;

		shipSimulationModel.setWarehouseProvider(warehouseProvider);

		shipSimulationModel.setWarehouseResourceTotalVelocity(0f);
		// The substance rate is passed as both of the two velocity arguments, with a trailing 1,
		// so the simulation starts with the player's current rate.
		shipSimulationModel.setVelocities(substanceBuilding, ComponentIDLibrary.EngineComponents.SUBSTANCE, playerController.getSubstancePerSecond(), playerController.getSubstancePerSecond(), 1);

		shipSimulationModel.getBuildings().add(substanceBuilding);

		shipSimulator = new ShipSimulator();
	}

	public ShipSimulationModel getShipSimulationModel () {
		return shipSimulationModel;
	}

	public void addBuilding (BuildingModel buildingModel, TransportNetworkThroughput throughput) {
		throughputs.put(buildingModel, throughput);

		// Non-executing buildings are only recorded here; startExecutingBuilding adds their
		// throughput to the simulation later.
		if (buildingModel.isExecuting()) {
			shipSimulationModel.addThroughput(throughput);
		}
	}

	public void removeBuilding (BuildingModel buildingModel) {
		// The throughput must leave the simulation before the map entry is dropped, because
		// removeThroughput finds it through that entry.
		removeThroughput(buildingModel);
		throughputs.remove(buildingModel);
	}

	private void removeThroughput (BuildingModel buildingModel) {
		if (throughputs.containsKey(buildingModel)) {
			shipSimulationModel.removeThroughput(throughputs.get(buildingModel));
		}
	}

	public void addJobTask (JobTask jobTask) {
		jobTasks.add(jobTask);
	}

	public boolean cooldownTaskExists (int slotIndex) {
		for (JobTask jobTask : jobTasks) {
			if (jobTask instanceof ContractSlotCooldownJobTask) {
				if (((ContractSlotCooldownJobTask)jobTask).getJobTaskModel().getSlotIndex() == slotIndex) return true;
			}
		}

		return false;
	}

	/**
	 * Returns the first task whose model's component ID matches, or null; jobID must be non-null
	 * because equals is called on it.
	 */
	public JobTask getJobTaskByComponentId (ComponentID jobID) {
		for (JobTask jobTask : jobTasks) {
			if (jobID.equals(jobTask.getJobTaskModel().getComponentID())) return jobTask;
		}

		return null;
	}

	public Array<JobTask> getJobTasks () {
		return jobTasks;
	}

	public void removeJobTask (JobTask jobTask) {
		// The true argument compares by identity, so only this exact task instance is removed.
		jobTasks.removeValue(jobTask, true);
	}

	public void step (float delta) {
		if (stopped) return;
		try {

			if (needsSync) {
				// Example: last simulation 90,000 ms ago with delta 0.016 gives 90 + 0.016 =
				// 90.016 seconds for this one step.
				delta += (System.currentTimeMillis() - lastSimulationTimeMillis) / 1000f;
				needsSync = false;
			}

			shipSimulator.stepSimulation(shipSimulationModel, delta);
		} catch (ShipSimulatorException e) {
			e.printStackTrace();
		}

		// Tasks receive the same delta, including any catch-up time added above.
		for (JobTask jobTask : jobTasks) {
			jobTask.step(delta);
		}

		Array.ArrayIterator<JobTask> jobTaskIterator = jobTasks.iterator();
		while (jobTaskIterator.hasNext()) {
			JobTask jobTask = jobTaskIterator.next();

			if (jobTask.isComplete()) {
				// Removing through the iterator keeps the scan correct while completed tasks are
				// dropped from the array.
				jobTaskIterator.remove();

				JobCompleteEvent jobCompleteEvent = SandshipRuntime.Events.obtainFreeEvent(JobCompleteEvent.class);
				jobCompleteEvent.set(jobTask.getJobId(), jobTask, jobTask.isForceStopped(), jobTask.isEndEarlyClientSide());
				SandshipRuntime.Events.fireEvent(jobCompleteEvent);

				// Tasks flagged to ignore completion still fire the event and are freed, but keep
				// their doer busy and never execute.
				if (!jobTask.isIgnoreOnComplete()) {

					switch (jobTask.getJobDoer()) {
						case WORKER:
							playerController.freeWorker();
							break;
						case SCIENTIST:
							playerController.freeScientist();

							ScientistsChangeEvent scientistsChangeEvent = SandshipRuntime.Events.obtainFreeEvent(ScientistsChangeEvent.class);
							scientistsChangeEvent.set(playerController.getFreeScientists(), playerController.getScientists());
							SandshipRuntime.Events.fireEvent(scientistsChangeEvent);

							break;
						case CONTRACT_VAN:
							playerController.freeContractVan();
							break;
					}
					// the doer is freed before the task executes
					jobTask.execute();
				}

				// Every completed task goes back to the TaskModule, whether it executed or not.
				taskModule.freeTask(jobTask);
			}
		}

	}

	public void stopExecutingBuilding (BuildingModel buildingModel) {
		removeThroughput(buildingModel);
	}

	public void startExecutingBuilding (BuildingModel buildingModel) {
		// Relies on a prior addBuilding; otherwise the map returns null and that null is passed to
		// the simulation model.
		shipSimulationModel.addThroughput(throughputs.get(buildingModel));
	}

	public void rebuildTotalVelocities () {
		shipSimulationModel.rebuildTotalVelocities();
	}

	@EventHandler
	public void onShipUpgrade (ShipUpgradeEvent shipUpgradeEvent) {
		// Assumes the substance building's first velocity provider is the one the constructor set
		// up.
		ResourceVelocityProvider resourceVelocityProvider = substanceBuilding.getResourceVelocities().get(0);
		resourceVelocityProvider.changeDefaultVelocity(playerController.getSubstancePerSecond());

		// Totals are rebuilt so the new default rate reaches the simulation's totals.
		rebuildTotalVelocities();
	}

	@EventHandler
	public void onPlayerDataSync (PlayerDataSyncEvent playerDataSyncEvent) {
		// Only the first sync event arms catch-up, so later syncs do not add the offline time
		// again.
		if (playerDataSyncEvent.isFirstEvent()) {
			needsSync = true;
			lastSimulationTimeMillis = playerDataSyncEvent.getLastSimulationTimeMillis();
		}
	}

	public void stop () {
		stopped = true;
	}

	public void sync (long lastSimulationTimeMillis) {
		this.lastSimulationTimeMillis = lastSimulationTimeMillis;
		needsSync = true;
	}
}
