/*
 * Holds one audio object's state: an optional reference name, a registration flag and the long ID
 * handed in by registered(long). Callers must call unregistered before reset or resetNotToPool,
 * because both throw a GdxRuntimeException while the flag is set. updatePosition only forwards the
 * coordinates to SandshipRuntime.Audio.
 */
package com.dralevia.sandship.runtime.audio;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.Pool;
import com.dralevia.sandship.runtime.SandshipRuntime;

public class AKGameObject implements Pool.Poolable {
	/**
	 * Stays -1 until registered(long) supplies an ID, and unregistered leaves the stored ID in
	 * place.
	 */
	long akGameObjectID = -1;
	boolean registered;
	private String referenceName;


	public AKGameObject () {

	}

	public AKGameObject (String refName) {
		this.referenceName = refName;
	}

	public long getAkGameObjectID () {
		return akGameObjectID;
	}

	public boolean isRegistered () {
		return registered;
	}

	public String getReferenceName () {
		return referenceName;
	}

	public AKGameObject setReferenceName (String newRef) {
		this.referenceName = newRef;
		return this;
	}

	public void registered (long akGameObjectID) {
		this.akGameObjectID = akGameObjectID;
		registered = true;
	}


	public void unregistered () {
		registered = false;
	}

	public void updatePosition (float x, float y, float z) {
		SandshipRuntime.Audio.setPosition(this, x, y, z);
	}

	@Override
	public void reset () {
		// Pool calls reset when an object is freed back to it, so freeing a still-registered
		// object fails here before the name is cleared.
		if (registered) {
			throw new GdxRuntimeException("Freeing before unregister");
		}
		referenceName = null;
	}

	public void resetNotToPool() {
		if (registered) {
			throw new GdxRuntimeException("Freeing before unregister");
		}
	}
}
