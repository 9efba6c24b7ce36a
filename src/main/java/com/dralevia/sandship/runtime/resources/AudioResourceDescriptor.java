/*
 * Identifies an audio asset by its resource string and marks whether it is music.
 */
package com.dralevia.sandship.runtime.resources;

public class AudioResourceDescriptor {

	private String resourceString = "missing";

	private boolean isMusic = false;

	public AudioResourceDescriptor() {}

	public AudioResourceDescriptor(String resourceString) {
		this.resourceString = resourceString;
	}

	public String getResourceString() { return this.resourceString; }

	public void setResourceString(String resourceString) {
		this.resourceString = resourceString;
	}

	public boolean isMusic() {
		return isMusic;
	}

	public void setMusic(boolean music) {
		isMusic = music;
	}

	public void set(AudioResourceDescriptor resourceDescriptor) {
		this.resourceString = resourceDescriptor.getResourceString();
		this.isMusic = resourceDescriptor.isMusic();
	}

	@Override
	public int hashCode() {
		// Equality and hash use only resourceString, so two descriptors naming the same asset are
		// equal even when only one is marked as music; a null resourceString makes both throw.
		return resourceString.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof AudioResourceDescriptor)) return false;
		return this.resourceString.equals(((AudioResourceDescriptor)obj).resourceString);
	}
}
