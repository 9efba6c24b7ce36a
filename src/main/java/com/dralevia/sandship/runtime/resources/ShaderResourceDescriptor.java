/*
 * Identifies a shader by a display name and a resource string; the default value joins the vertex
 * and fragment source paths with a colon.
 */
package com.dralevia.sandship.runtime.resources;

public class ShaderResourceDescriptor {
	
	private String shaderName = "default";
	private String resourceString = "shaders/default/default.vertex.glsl:shaders/default/default.fragment.glsl";

	public ShaderResourceDescriptor() {
	}

	public ShaderResourceDescriptor(String shaderName, String resourceString) {
		this.shaderName = shaderName;
		this.resourceString = resourceString;
	}

	public String getShaderName() {
		return shaderName;
	}

	public void setShaderName(String shaderName) {
		this.shaderName = shaderName;
	}

	public String getResourceString() {
		return resourceString;
	}

	public void setResourceString(String resourceString) {
		this.resourceString = resourceString;
	}

	public void set(ShaderResourceDescriptor resourceDescriptor) {
		this.resourceString = resourceDescriptor.getResourceString();
		this.shaderName = resourceDescriptor.getShaderName();
	}

	/**
	 * Both fields must match for equality, so the same sources under another shader name count as
	 * a different descriptor; hashCode sums both hashes to stay consistent with this.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ShaderResourceDescriptor)) return false;
		ShaderResourceDescriptor resourceDescriptor = (ShaderResourceDescriptor) obj;
		return shaderName.equals(resourceDescriptor.shaderName) && resourceString.equals(resourceDescriptor.resourceString);
	}

	@Override
	public int hashCode() {
		return shaderName.hashCode() + resourceString.hashCode();
	}
}
