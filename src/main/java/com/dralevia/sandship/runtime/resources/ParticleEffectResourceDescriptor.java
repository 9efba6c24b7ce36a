/*
 * Names a particle effect asset by one resource string, which is also the key under which
 * EngineResourceCatalogueUtil indexes it.
 */
package com.dralevia.sandship.runtime.resources;

public class ParticleEffectResourceDescriptor {
	private String resourceString = "missing";

	public ParticleEffectResourceDescriptor() {

	}

	public ParticleEffectResourceDescriptor(String resourceString) {
		this.resourceString = resourceString;
	}

	public String getResourceString() {
		return resourceString;
	}

	public void setResourceString(String resourceString) {
		this.resourceString = resourceString;
	}

	public void set(ParticleEffectResourceDescriptor resourceDescriptor) {
		this.resourceString = resourceDescriptor.getResourceString();
	}

	/**
	 * Equality and hash depend only on resourceString, so descriptors created separately for the
	 * same asset match as map keys; a null string makes both throw NullPointerException.
	 */
	@Override
	public int hashCode() {
		return resourceString.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ParticleEffectResourceDescriptor)) return false;
		ParticleEffectResourceDescriptor resourceDescriptor = (ParticleEffectResourceDescriptor) obj;
		return this.resourceString.equals(resourceDescriptor.resourceString);
	}

	@Override
	public String toString() {
		return "Resource: " + resourceString;
	}
}
