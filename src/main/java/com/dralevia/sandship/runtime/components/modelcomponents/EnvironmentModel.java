/*
 * Holds the environment lighting state for a camera position: a from/to pair of light configs
 * blended by envTransitionAlpha, an optional second pair with its own LUT blend alpha, and
 * emissive and global illumination factors. init sets position to 0 and emissiveAlpha to 1, and
 * puts both ends of the pair on EnvLightConfig.BASELINE. The setColorGradeConfig overloads then
 * replace the pairs and set the transitioning flag. getLightColor and getSaturation read the
 * from/to pair, so init or a setColorGradeConfig call must come before them.
 */
package com.dralevia.sandship.runtime.components.modelcomponents;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector3;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.annotations.ComponentProperty;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.rendering.configs.EnvLightConfig;
import com.dralevia.sandship.runtime.utilities.color.ColorSpace;

@ComponentProperty(isAbstract = true)
public class EnvironmentModel extends ModelComponent {
	@EditorProperty(description = "Position of camera on the planet", name = "Current Position")
	public float position;

	/**
	 * The transient fields are runtime lighting state; position is the only editor property here.
	 */
	private transient EnvLightConfig fromEnvLightConfig;
	private transient EnvLightConfig toEnvLightConfig;

	private transient EnvLightConfig fromInterpEnvLightConfig;
	private transient EnvLightConfig toInterpEnvLightConfig;
	private transient boolean transitioning;
	private transient float lutTransitionAlpha;
	private transient float envTransitionAlpha;
	/**
	 * Starts as (1, 0, 0); the setter swaps in the caller's vector object rather than copying it.
	 */
	private transient Vector3 buildingLUTStrengthContainer = new Vector3(1, 0, 0);
	private transient float emissiveAlpha;

	/**
	 * Starts at 1 and is changed only through its setter; copy, set and init leave it alone.
	 */
	private transient float globalIllumination = 1;

	public float getPosition () {
		return position;
	}

	public EnvLightConfig getFromEnvLightConfig () {
		return fromEnvLightConfig;
	}

	public EnvLightConfig getToEnvLightConfig () {
		return toEnvLightConfig;
	}

	public EnvLightConfig getFromInterpEnvLightConfig () {
		return fromInterpEnvLightConfig;
	}

	public EnvLightConfig getToInterpEnvLightConfig () {
		return toInterpEnvLightConfig;
	}

	public boolean isTransitioning () {
		return transitioning;
	}

	public float getLutTransitionAlpha () {
		return lutTransitionAlpha;
	}

	public float getEnvTransitionAlpha () {
		return envTransitionAlpha;
	}

	public void setEnvTransitionAlpha (float envTransitionAlpha) {
		this.envTransitionAlpha = envTransitionAlpha;
	}

	public Vector3 getBuildingLUTStrengthContainer () {
		return buildingLUTStrengthContainer;
	}

	public void setBuildingLUTStrengthContainer (Vector3 buildingLUTStrengthContainer) {
		this.buildingLUTStrengthContainer = buildingLUTStrengthContainer;
	}

	public float getEmissiveAlpha() {
		return emissiveAlpha;
	}

	public void setEmissiveAlpha(float emissiveAlpha) {
		this.emissiveAlpha = emissiveAlpha;
	}

	public float getGlobalIllumination() {
		return globalIllumination;
	}

	public void setGlobalIllumination(float globalIllumination) {
		this.globalIllumination = globalIllumination;
	}

	@Override
	public <T extends Component> T copy () {
		EnvironmentModel model = new EnvironmentModel();
		// Configs are copied by reference, so the copy shares EnvLightConfig objects with this
		// model. The interp configs, lutTransitionAlpha, transitioning and globalIllumination are
		// not carried over, here or in set.
		model.position = position;
		model.fromEnvLightConfig = fromEnvLightConfig;
		model.toEnvLightConfig = toEnvLightConfig;
		model.envTransitionAlpha = envTransitionAlpha;
		model.emissiveAlpha = emissiveAlpha;
		return (T)model;
	}

	@Override
	public <T extends Component> T init () {
		position = 0;
		emissiveAlpha = 1;
		setColorGradeConfig(EnvLightConfig.BASELINE);
		return (T) this;
	}

	@Override
	public <T extends Component> T set (T data) {
		super.set(data);
		compatibleModelCheck(data, this);

		EnvironmentModel mc = (EnvironmentModel)data;

		position = mc.position;
		fromEnvLightConfig = mc.fromEnvLightConfig;
		toEnvLightConfig = mc.toEnvLightConfig;
		envTransitionAlpha = mc.envTransitionAlpha;
		emissiveAlpha = mc.emissiveAlpha;

		return (T)this;
	}

	/**
	 * Both ends get the same config and alpha 1, so every blend returns that config's own values;
	 * transitioning is cleared.
	 */
	public void setColorGradeConfig (EnvLightConfig envLightConfig) {
		this.fromEnvLightConfig = envLightConfig;
		this.toEnvLightConfig = envLightConfig;
		this.envTransitionAlpha = 1f;
		this.transitioning = false;
	}

	/**
	 * With transitionAlpha 0 the blends return the from config's values, and with 1 they return
	 * the to config's values. transitioning stays false, and the interp configs and
	 * lutTransitionAlpha keep their earlier values.
	 */
	public void setColorGradeConfig (EnvLightConfig fromEnvLightConfig, EnvLightConfig toEnvLightConfig, float transitionAlpha) {
		this.fromEnvLightConfig = fromEnvLightConfig;
		this.toEnvLightConfig = toEnvLightConfig;
		this.envTransitionAlpha = transitionAlpha;
		this.transitioning = false;

	}

	/**
	 * This is the only overload that sets transitioning to true and stores the interp configs and
	 * lutTransitionAlpha.
	 */
	public void setColorGradeConfig (EnvLightConfig fromEnvLightConfig, EnvLightConfig fromInterpEnvLightConfig,
		EnvLightConfig toEnvLightConfig, EnvLightConfig toInterpEnvLightConfig, float lutTransitionAlpha, float transitionAlpha) {
		this.fromEnvLightConfig = fromEnvLightConfig;
		this.fromInterpEnvLightConfig = fromInterpEnvLightConfig;
		this.toEnvLightConfig = toEnvLightConfig;
		this.toInterpEnvLightConfig = toInterpEnvLightConfig;
		this.lutTransitionAlpha = lutTransitionAlpha;
		this.envTransitionAlpha = transitionAlpha;
		this.transitioning = true;
	}

	/**
	 * These scratch objects are reused on every getLightColor call, which avoids allocating per
	 * call.
	 */
	private transient Color tempColor = new Color();
	private transient Vector3 tempVector = new Vector3();

	/**
	 * Blends each LAB component as from + alpha * (to - from); for example, from x 50, to x 70 and
	 * alpha 0.25 give 55. ColorSpace.LABToRGB converts the vector in place, and alpha is fixed at
	 * 1. The returned Color is the shared tempColor, so the next call overwrites it and callers
	 * must copy it to keep it.
	 */
	public Color getLightColor () {
		float x = fromEnvLightConfig.getColor().x + envTransitionAlpha * (toEnvLightConfig.getColor().x - fromEnvLightConfig.getColor().x);
		float y = fromEnvLightConfig.getColor().y + envTransitionAlpha * (toEnvLightConfig.getColor().y - fromEnvLightConfig.getColor().y);
		float z = fromEnvLightConfig.getColor().z + envTransitionAlpha * (toEnvLightConfig.getColor().z - fromEnvLightConfig.getColor().z);

		tempVector.set(x, y, z);
		ColorSpace.LABToRGB(tempVector);

		tempColor.set(tempVector.x, tempVector.y, tempVector.z, 1f);
		return tempColor;
	}

	/**
	 * Uses the same linear blend; for example, from 0.2, to 0.6 and alpha 0.5 give 0.4.
	 */
	public float getSaturation () {
		return fromEnvLightConfig.getSaturation() + envTransitionAlpha * (toEnvLightConfig.getSaturation() - fromEnvLightConfig.getSaturation());
	}

}
