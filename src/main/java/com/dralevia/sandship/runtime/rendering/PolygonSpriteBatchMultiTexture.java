package com.dralevia.sandship.runtime.rendering;

/**
 * The plain batch of the rendering interface. Its shaders sample their texture through the
 * u_textures array (see DefaultShaderProgramProvider); with one texture bound per draw call, index
 * 0, that is the bound page.
 */
public class PolygonSpriteBatchMultiTexture extends PolyBatchWithEncodingOverride {
	public PolygonSpriteBatchMultiTexture(int size) {
		super(size);
	}
}
