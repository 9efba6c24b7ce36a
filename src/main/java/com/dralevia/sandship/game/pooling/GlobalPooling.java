/*
 * Keeps one reflection-backed pool per registered class, at present only BuildingController.
 * Objects are handed out and taken back by class while holding a lock on the pool map.
 */
package com.dralevia.sandship.game.pooling;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.dralevia.sandship.game.building.BuildingController;
import com.dralevia.sandship.runtime.pooling.PoolWithBookkeeping;

public class GlobalPooling {

	private final ObjectMap<Class, PoolWithBookkeeping> pools = new ObjectMap<>();

	public GlobalPooling() {

		// Starts with one object and has effectively no upper limit.
		addPool(BuildingController.class, 1, Integer.MAX_VALUE);

	}

	private <T>  void addPool(Class<T> cls,  int startingSize, int maxSize) {
		PoolWithBookkeeping<T> pool = new PoolWithBookkeeping<T>(cls.getSimpleName(), startingSize, maxSize) {

			@Override
			protected T newObject() {
				T object;
				try {
					// Needs a no-argument constructor. If reflection fails, the stack trace is
					// printed and the pool yields null.
					object = ClassReflection.newInstance(cls);
				} catch (ReflectionException e) {
					e.printStackTrace();
					object = null;
				}
				return object;
			}

			@Override
			public void free(T object) {
				super.free(object);
			}
		};

		pools.put(cls, pool);
	}

	public <T> T obtain(Class<T> cls) {
		synchronized (pools) {
			PoolWithBookkeeping poolWithBookkeeping = pools.get(cls);
			if (poolWithBookkeeping == null) {
				// Asking for a class that was never registered throws rather than returning null.
				throw new GdxRuntimeException("Someone didn't register a pool for type " + cls);
			}
			return (T) poolWithBookkeeping.obtain();
		}
	}

	public <T> void free(T object) {
		synchronized (pools) {
			// The lookup uses the object's exact runtime class, so only instances of a registered
			// class itself, not of its subclasses, find a pool.
			pools.get(object.getClass()).free(object);
		}
	}

}
