/*
 * Describes a UI graphic by name, plus flags saying whether it is a nine-patch or a skeleton.
 * Equality compares the name and both flags, while the hash code uses the name alone. This stays
 * consistent because equal descriptors always share a name.
 */
package com.dralevia.sandship.runtime.resources;

import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;

public class UIResourceDescriptor {

	private static Logger logger = LoggerFactory.getLogger(UIResourceDescriptor.class);

	/**
	 * Shared count of descriptors made by the two name constructors. Each of them stores the
	 * current value in hash and then increments it, so the first gets 0; the other constructors
	 * leave hash at -1.
	 */
	private static int totalCounter = 0;

	private int hash = -1;
	private String resourceString = "missing";
	private boolean isNinePatch;

	private boolean isSkeleton;

	public UIResourceDescriptor () {
	}

	/**
	 * Copies the name and both flags but not hash, which stays -1.
	 */
	public UIResourceDescriptor (UIResourceDescriptor other) {
		this.resourceString = other.resourceString;
		this.isNinePatch = other.isNinePatch;
		this.isSkeleton = other.isSkeleton;
	}

	public UIResourceDescriptor (String resourceString) {
		this.resourceString = resourceString;
		hash = totalCounter++;
	}

	public UIResourceDescriptor (String resourceString, boolean isNinePatch) {
		this.resourceString = resourceString;
		this.isNinePatch = isNinePatch;
		hash = totalCounter++;
	}

	public String getResourceString () {
		return resourceString;
	}

	public void setResourceString (String resourceString) {
		this.resourceString = resourceString;
	}

	public boolean isNinePatch() {
		return isNinePatch;
	}

	public boolean isSkeleton () {
		return isSkeleton;
	}

	public void setSkeleton (boolean skeleton) {
		isSkeleton = skeleton;
	}

	/**
	 * Copies the name and the nine-patch flag only; isSkeleton keeps its own value.
	 */
	public void set (UIResourceDescriptor otherResDsc) {
		resourceString = otherResDsc.getResourceString();
		isNinePatch = otherResDsc.isNinePatch;
	}

	@Override
	public boolean equals (Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		UIResourceDescriptor that = (UIResourceDescriptor)o;

		if (isNinePatch != that.isNinePatch) return false;
		if (isSkeleton != that.isSkeleton) return false;
		return resourceString.equals(that.resourceString);
	}

	@Override
	public int hashCode () {
		return this.resourceString.hashCode();
	}

	@Override
	public String toString () {
		return resourceString;
	}
}
