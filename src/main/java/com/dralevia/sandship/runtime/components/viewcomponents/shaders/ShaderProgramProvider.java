/*
 * Supplies compiled shader programs for a descriptor and set of flags, and can reload them through
 * hotswap.
 */
package com.dralevia.sandship.runtime.components.viewcomponents.shaders;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.dralevia.sandship.runtime.resources.ShaderResourceDescriptor;

public interface ShaderProgramProvider {

	ShaderProgram getShader(ShaderResourceDescriptor shaderResourceDescriptor, ShaderFlags flags);
	void hotswap();

}
