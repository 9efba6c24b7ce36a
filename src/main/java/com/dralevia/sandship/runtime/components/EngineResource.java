/*
 * Abstract holder for a named engine resource of type T that carries a UI flag; subclasses supply
 * copy, inject (which receives a Resources instance) and reload.
 */
package com.dralevia.sandship.runtime.components;

import com.dralevia.sandship.runtime.resources.Resources;

public abstract class EngineResource<T> {
	protected T resource;
	protected String resourceName;
	/**
	 * Defaults to false, so a resource counts as non-UI until setUI is called.
	 */
	protected boolean isUI = false;

	public String getResourceName () {
		return resourceName;
	}

	public void setResourceName (String resourceName) {
		this.resourceName = resourceName;
	}

	public T getResource () {
		return resource;
	}

	public boolean isUI () {
		return isUI;
	}

	public void setUI (boolean UI) {
		isUI = UI;
	}

	public abstract EngineResource<T> copy();

	public abstract void inject(Resources resources);

	public abstract void reload ();

}
