/*
 * Keeps one object pool per concrete JobTask class, so tasks are reused rather than allocated.
 * Callers obtain a task by class and later free it, and freeing finds the pool from the task's
 * runtime class. Only the six classes registered in the constructor have pools.
 */
package com.dralevia.sandship.runtime.job;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.pooling.PoolWithBookkeeping;

public class TaskModule {

	private static final Logger logger = LoggerFactory.getLogger(TaskModule.class);


	private ObjectMap<Class<? extends JobTask>, PoolWithBookkeeping<JobTask>> taskPools = new ObjectMap<>();

	public TaskModule () {
		addPool(BuildingUpgradeJobTask.class);
		addPool(ResearchJobTask.class);
		addPool(EpisodeJobTask.class);
		addPool(ContractJobTask.class);
		addPool(ContractSlotCooldownJobTask.class);
		addPool(ConsumableExpirationJobTask.class);
	}

	private void addPool(Class<? extends JobTask> clazz) {
		PoolWithBookkeeping<JobTask> pool = new PoolWithBookkeeping<JobTask>("TaskModule "+clazz.getSimpleName()) {
			@Override
			protected JobTask newObject () {
				try {
					// Instances are created by reflection, so each task class needs a no-argument
					// constructor; a reflection failure is printed and yields null.
					return ClassReflection.newInstance(clazz);
				} catch (ReflectionException e) {
					e.printStackTrace();
				}
				return null;
			}
		};
		taskPools.put(clazz, pool);
	}

	public <T extends JobTask> T obtainFreeTask(Class<T> clazz) {
		// A class not registered in the constructor has no entry, so get returns null here.
		final PoolWithBookkeeping<JobTask> poolWithBookkeeping = this.taskPools.get(clazz);

		return (T) poolWithBookkeeping.obtain();
	}

	public <T extends JobTask> void freeTask(T jobTask) {
		// The lookup uses the exact runtime class, so an unregistered subclass of a registered
		// task type finds no pool.
		final PoolWithBookkeeping<JobTask> poolWithBookkeeping = this.taskPools.get(jobTask.getClass());

		poolWithBookkeeping.free(jobTask);
	}
}
