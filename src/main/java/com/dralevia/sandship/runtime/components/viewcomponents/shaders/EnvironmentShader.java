/*
 * Describes the environment shader view for EnvironmentModel. It holds the float and texture
 * uniforms that the editor exposes, plus runtime-only uniforms for time, velocity and projection.
 * init points the inherited shader descriptor at the engine's environment shader. set copies every
 * persisted uniform from another EnvironmentShader, and copy yields a default instance that set
 * can then fill. The projection matrix and world offset are kept by copying the caller's values
 * into fields this instance owns.
 */
package com.dralevia.sandship.runtime.components.viewcomponents.shaders;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.RangeWithStep;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.EnvironmentModel;
import com.dralevia.sandship.runtime.resources.EngineResourceCatalogue;
import com.dralevia.sandship.runtime.resources.Resources;

@ViewCompatibility(compatibleRootModelClass = EnvironmentModel.class)
public class EnvironmentShader extends ShaderView<EnvironmentModel> {

	/**
	 * Static, so a single Color instance is shared by every EnvironmentShader rather than
	 * allocated per view.
	 */
	private static transient Color lightColor = new Color();

	private transient float updateTime;

	/**
	 * Each float uniform carries the GLSL name it is uploaded under; the editor annotations bound
	 * its value, e.g. sand scale moves from 0.0001 to 10 in steps of 0.05.
	 */
	@EditorProperty(description = "Scale of the sand texture",
			name = "Sand scale")
	@RangeWithStep(maxValue = 10f, minValue = 0.0001f, stepSize = 0.05f)
	private FloatUniform sandScaleUniform = new FloatUniform("u_sandScale");

	@EditorProperty(description = "Scale of the perlin texture",
			name = "Perlin scale")
	@RangeWithStep(maxValue = 5f, minValue = 0.0001f, stepSize = 0.01f)
	private FloatUniform perlinScaleUniform = new FloatUniform("u_perlinScale");

	@EditorProperty(description = "Scale of the grid texture",
			name = "Grid scale")
	@RangeWithStep(maxValue = 10f, minValue = 0.0001f, stepSize = 0.05f)
	private FloatUniform gridScaleUniform = new FloatUniform("u_gridScale");

	@EditorProperty(description = "Sand height modifier",
			name = "Sand height")
	@RangeWithStep(maxValue = 5f, minValue = 0.0001f, stepSize = 0.01f)
	private FloatUniform sandHeightModifierUniform = new FloatUniform("u_sandHeightModifier");

	@EditorProperty(description = "Grid height modifier",
			name = "Grid height")
	@RangeWithStep(maxValue = 5f, minValue = 0.0001f, stepSize = 0.15f)
	private FloatUniform heightMapModifierUniform = new FloatUniform("u_heightMapModifier");

	/**
	 * Bias is the only range here that includes 0; it stops at 1 with a 0.001 step, giving 1000
	 * steps across the range.
	 */
	@EditorProperty(description = "Bias of sand fade",
			name = "Sand bias")
	@RangeWithStep(maxValue = 1f, minValue = 0f, stepSize = 0.001f)
	private FloatUniform sandBiasUniform = new FloatUniform("u_sandBias");

	@Deprecated
	@EditorProperty(description = "Sand texture",
			name = "Sand texture")
	private TextureUniform sandTexture = new TextureUniform("u_sand");

	@Deprecated
	@EditorProperty(description = "Perlin texture, for noise of sand",
			name = "Noise map")
	private TextureUniform perlinTexture = new TextureUniform("u_perlin");

	@Deprecated
	@EditorProperty(description = "Grid texture",
			name = "Grid texture")
	private TextureUniform gridTexture = new TextureUniform("u_grid");

	/**
	 * Transient uniforms are not copied by set, so a copied shader starts them at their defaults.
	 */
	private transient FloatUniform timeUniform = new FloatUniform("u_time");
	private transient FloatUniform velocityUniform = new FloatUniform("u_velocity");

	private transient MatrixUniform matrixUniform = new MatrixUniform("u_projTrans");
	private transient Matrix4 projectionMatrix = new Matrix4();

	private transient Vector2 worldPositionOffset = new Vector2();
	/**
	 * Unlike the runtime uniforms above, saturation is not transient and set copies it.
	 */
	private FloatUniform envSaturation = new FloatUniform("u_envSaturation");


	public void setWorldPositionOffset(float x, float y) {
		worldPositionOffset.set(x, y);
	}

	/**
	 * Matrix4.set copies the values into the owned matrix, so later changes to the caller's matrix
	 * don't reach this shader.
	 */
	public void setProjectionMatrix(Matrix4 matrix) {
		projectionMatrix.set(matrix);
	}

	@Override
	public <T extends Component> T set(T component) {
		super.set(component);

		Component.compatibleModelCheck(component, this);
		EnvironmentShader src = (EnvironmentShader) component;
		// Each persisted uniform takes its value, GLSL name and location from the source; texture
		// uniforms share the source's descriptor and loaded texture rather than copying them.
		sandScaleUniform.setFrom(src.sandScaleUniform);
		perlinScaleUniform.setFrom(src.perlinScaleUniform);
		gridScaleUniform.setFrom(src.gridScaleUniform);
		heightMapModifierUniform.setFrom(src.heightMapModifierUniform);
		sandHeightModifierUniform.setFrom(src.sandHeightModifierUniform);
		sandBiasUniform.setFrom(src.sandBiasUniform);
		gridTexture.setFrom(src.gridTexture);
		sandTexture.setFrom(src.sandTexture);
		perlinTexture.setFrom(src.perlinTexture);
		envSaturation.setFrom(src.envSaturation);

		return (T) this;
	}

	@Override
	public <T extends Component> T copy() {
		// Returns a default instance; uniform values reach it only through a later set.
		return (T) new EnvironmentShader();
	}

	@Override
	public <T extends Component> T init() {
		// The inherited begin looks up its program by this descriptor, so init has to run before
		// any begin.
		this.shaderDescriptor = EngineResourceCatalogue.Shaders.ENVIRONMENT;
		return super.init();
	}

	@Override
	public void postInject(Resources resources) {

	}

	@Override
	public void begin(EnvironmentModel model, ShaderFlags flags) {


	}
}
