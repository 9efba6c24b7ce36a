/*
 * Names a texture by a single string, which defaults to a placeholder file name. Equality and hash
 * code depend only on that string, and set copies it from another descriptor, so descriptors with
 * the same name act as the same map key.
 */
package com.dralevia.sandship.runtime.resources;

public class TextureResourceDescriptor {
	private String resourceString = "missing.png";

	public TextureResourceDescriptor () {
	}

	public TextureResourceDescriptor (String resourceString) {
		this.resourceString = resourceString;
	}

	public String getResourceString () {
		return resourceString;
	}

	public void setResourceString (String resourceString) {
		this.resourceString = resourceString;
	}

	public void set (TextureResourceDescriptor otherResDsc) {
		resourceString = otherResDsc.getResourceString();
	}

	@Override
	public int hashCode () {
		return resourceString.hashCode();
	}

	@Override
	public boolean equals (Object obj) {
		if (!(obj instanceof TextureResourceDescriptor)) return false;

		TextureResourceDescriptor resourceDescriptor = (TextureResourceDescriptor)obj;

		return resourceString.equals(resourceDescriptor.resourceString);
	}
}
