/*
 * Names a skeleton resource by a single string, which defaults to a fixed device name. Equality
 * and hash code depend only on that string, so two descriptors with the same name act as the same
 * map key.
 */
package com.dralevia.sandship.runtime.resources;

public class SkeletonResourceDescriptor {
	private String resourceString = "saw-cutter";

	public SkeletonResourceDescriptor () {
	}

	public SkeletonResourceDescriptor (String resourceString) {
		this.resourceString = resourceString;
	}

	public String getResourceString () {
		return resourceString;
	}

	public void setResourceString (String resourceString) {
		this.resourceString = resourceString;
	}

	public void set (SkeletonResourceDescriptor otherResDsc) {
		resourceString = otherResDsc.getResourceString();
	}

	@Override
	public int hashCode() {
		return resourceString.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof SkeletonResourceDescriptor)) return false;

		SkeletonResourceDescriptor resourceDescriptor = (SkeletonResourceDescriptor)obj;

		return resourceString.equals(resourceDescriptor.resourceString);
	}
}
