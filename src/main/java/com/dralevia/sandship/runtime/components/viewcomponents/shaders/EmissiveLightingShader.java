/*
 * Feeds environment lighting into the default lit shader. begin copies the model's light colour
 * channels, saturation and emissive alpha into uniform holders, and set copies the editor-exposed
 * channel and emissive values from another instance. postInject fetches the program from the
 * shader provider with default flags, using the shaderDescriptor that init assigns.
 */
package com.dralevia.sandship.runtime.components.viewcomponents.shaders;

import com.badlogic.gdx.graphics.Color;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.RangeWithStep;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.EnvironmentModel;
import com.dralevia.sandship.runtime.resources.EngineResourceCatalogue;
import com.dralevia.sandship.runtime.resources.Resources;

@ViewCompatibility(compatibleRootModelClass = EnvironmentModel.class)
public class EmissiveLightingShader extends ShaderView<EnvironmentModel> {

    /**
     * Static, so every instance writes the same Color; begin reads it back immediately after
     * setting it.
     */
    private static transient Color lightColor = new Color();

    /**
     * Editor-exposed and limited to 0..1 in 0.001 steps, yet begin overwrites it from the model's
     * light colour on every call.
     */
    @EditorProperty(description = "R Lighting component" ,name = "R light component")
    @RangeWithStep(maxValue = 1, minValue = 0, stepSize = 0.001f)
    private FloatUniform rDirectionalLight = new ShaderView.FloatUniform("u_directionalR");

    @EditorProperty(description = "G Lighting component" ,name = "G light component")
    @RangeWithStep(maxValue = 1, minValue = 0, stepSize = 0.001f)
    private FloatUniform gDirectionalLight = new ShaderView.FloatUniform("u_directionalG");

    @EditorProperty(description = "B Lighting component" ,name = "B light component")
    @RangeWithStep(maxValue = 1, minValue = 0, stepSize = 0.001f)
    private FloatUniform bDirectionalLight = new ShaderView.FloatUniform("u_directionalB");

    @EditorProperty(description = "Strength emissive component", name = "Global emissive strength")
    @RangeWithStep(maxValue = 1, minValue = 0, stepSize = 0.001f)
    private FloatUniform emissiveStrength = new ShaderView.FloatUniform("u_emissiveStrength");

    /**
     * Neither editor-exposed nor copied by set; its value comes only from the model in begin.
     */
    private ShaderView.FloatUniform envSaturation = new ShaderView.FloatUniform("u_envSaturation");


    /**
     * Empty, and does not call the base end.
     */
    @Override
    public void end () {

    }

    @Override
    public void begin (EnvironmentModel environmentModel, ShaderFlags shaderFlags) {
        super.begin(environmentModel, shaderFlags);

        // Values are only stored in the uniform holders; this method writes nothing to the program
        // itself.
        lightColor.set(environmentModel.getLightColor());
        envSaturation.setValue(environmentModel.getSaturation());

        rDirectionalLight.setValue(lightColor.r);
        gDirectionalLight.setValue(lightColor.g);
        bDirectionalLight.setValue(lightColor.b);

        emissiveStrength.setValue(environmentModel.getEmissiveAlpha());
    }

    @Override
    public <T extends Component> T set (T source) {
        super.set(source);
        Component.compatibleModelCheck(source, this);
        // Copies only the r/g/b and emissive holders, so envSaturation keeps this instance's value
        // until the next begin.
        EmissiveLightingShader defaultShaderView = (EmissiveLightingShader)source;

        rDirectionalLight.setFrom(defaultShaderView.rDirectionalLight);
        gDirectionalLight.setFrom(defaultShaderView.gDirectionalLight);
        bDirectionalLight.setFrom(defaultShaderView.bDirectionalLight);

        emissiveStrength.setFrom(defaultShaderView.emissiveStrength);

        return (T)this;
    }

    @Override
    public <T extends Component> T copy() {
        return (T)(new EmissiveLightingShader());
    }

    @Override
    public <T extends Component> T init () {
        shaderDescriptor = EngineResourceCatalogue.Shaders.DEFAULTWITHLIGHTING;
        return super.init();
    }

    @Override
    public void postInject (Resources resources) {
        // A fresh ShaderFlags carries the default mask, so this reuses the provider's cached
        // program for any other default-flag request on the same descriptor.
        ShaderFlags flags = new ShaderFlags();
        activeShader = shaderProvider.getShader(shaderDescriptor, flags);
    }
}
