package com.dralevia.sandship.runtime.pooling;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * A libGDX pool that keeps a list of every instance it has created and still owns, so that all
 * of them can be reached (e.g. to update pooled components from their reference). It also
 * catches misuse: freeing an object twice is refused with an error, growth past a threshold is
 * reported once as a likely leak, and use from another thread than the access thread is reported.
 */
public abstract class PoolWithBookkeeping<T> extends Pool<T> {
	private static final Logger logger = LoggerFactory.getLogger(PoolWithBookkeeping.class);

	public static final int DEFAULT_THRESHOLD = 1000;

	private final String name;
	private final Array<T> existingInstances = new Array<>();
	private final Set<T> freeInstances = Collections.newSetFromMap(new IdentityHashMap<T, Boolean>());
	private int threshold = DEFAULT_THRESHOLD;
	private boolean thresholdReported;
	private Thread accessThread;

	public PoolWithBookkeeping (String name) {
		super();
		this.name = name;
	}

	public PoolWithBookkeeping (String name, int initialCapacity) {
		super(initialCapacity);
		this.name = name;
	}

	public PoolWithBookkeeping (String name, int initialCapacity, int max) {
		super(initialCapacity, max);
		this.name = name;
	}

	@Override
	public T obtain () {
		checkThread();
		boolean create = getFree() == 0;
		T object = super.obtain();
		if (create) {
			existingInstances.add(object);
			if (existingInstances.size > threshold && !thresholdReported) {
				thresholdReported = true;
				logger.error("Pool " + name + " holds " + existingInstances.size + " instances, more than " + threshold + ". Are objects not freed?");
			}
		} else {
			freeInstances.remove(object);
		}
		return object;
	}

	/**
	 * An object that is already free is not freed again. One the pool does not keep because it is
	 * full is dropped from the bookkeeping.
	 */
	@Override
	public void free (T object) {
		checkThread();
		if (object == null) throw new IllegalArgumentException("object cannot be null.");
		if (freeInstances.contains(object)) {
			logger.error("Pool " + name + ": object freed twice: " + object);
			return;
		}
		int free = getFree();
		super.free(object);
		if (getFree() > free) {
			freeInstances.add(object);
		} else {
			existingInstances.removeValue(object, true);
		}
	}

	@Override
	public void freeAll (Array<T> objects) {
		for (int i = 0; i < objects.size; i++) {
			free(objects.get(i));
		}
	}

	/**
	 * Drops the free objects; those still in use stay in the bookkeeping.
	 */
	@Override
	public void clear () {
		for (T object : freeInstances) {
			existingInstances.removeValue(object, true);
		}
		freeInstances.clear();
		super.clear();
	}

	/**
	 * Every instance this pool created and still owns, in use or free.
	 */
	public Array<T> getExistingInstances () {
		return existingInstances;
	}

	/**
	 * Whether the object is free in the pool, as ComponentLibrary.free asks before freeing it.
	 */
	public static <T> boolean contains (PoolWithBookkeeping<T> pool, T object) {
		return pool.freeInstances.contains(object);
	}

	public PoolWithBookkeeping<T> setCustomThreshold (int threshold) {
		this.threshold = threshold;
		return this;
	}

	public void setAccessThread (Thread accessThread) {
		this.accessThread = accessThread;
	}

	private void checkThread () {
		if (accessThread != null && Thread.currentThread() != accessThread) {
			logger.error("Pool " + name + " used from " + Thread.currentThread().getName() + " but it belongs to " + accessThread.getName());
		}
	}
}
