/*
 * Colour-grades an environment view by blending lookup-table (LUT) textures chosen from the
 * environment model's light configurations. The constructor registers each known LUT descriptor in
 * lutMapper, and postInject loads those textures. On each pass, begin binds the from/to LUTs and
 * the light map to fixed texture units. While the model is transitioning, begin also binds a
 * second LUT pair. It then uploads the interpolation, resolution, vignette and brightness
 * uniforms. setLightMap must be called before begin, because begin binds lightMap unconditionally.
 */
package com.dralevia.sandship.runtime.components.viewcomponents.shaders;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.EnvironmentModel;
import com.dralevia.sandship.runtime.resources.EngineResourceCatalogue;
import com.dralevia.sandship.runtime.resources.Resources;
import com.dralevia.sandship.runtime.resources.TextureResourceDescriptor;
import lombok.Data;

import java.util.Iterator;

@ViewCompatibility(compatibleRootModelClass = EnvironmentModel.class)
public class ColourMappingShader extends ShaderView<EnvironmentModel> {
    public static final float VIGNETTE_DEFAULT_RADIUS = 0.75f;
    public static final float VIGNETTE_DEFAULT_SOFTNESS = 0.45f;
    public static final float VIGNETTE_DEFAULT_OPACITY = 0.7f;

    @Data
    public static class VignetteConfiguration {
        private ShaderView.FloatUniform vignetteRadius = new FloatUniform("u_vignetteRadius");
        private ShaderView.FloatUniform vignetteSoftness = new FloatUniform("u_vignetteSoftness");
        private ShaderView.FloatUniform vignetteOpacity = new FloatUniform("u_vignetteOpacity");
    }
    private static transient Color lightColor = new Color();

    private transient Texture lightMap;
    /**
     * All entries share the name u_adjustedLut, but begin binds them by unit and sets sampler
     * indices by literal name, so the stored name does not decide where each texture goes.
     */
    private transient ObjectMap<TextureResourceDescriptor, TextureUniform> lutMapper = new ObjectMap<>();

    private transient TextureUniform baselineLut = new TextureUniform("u_normalLut", EngineResourceCatalogue.Textures.BASELINELUT);
    private transient ShaderView.FloatUniform interpAmount = new ShaderView.FloatUniform("u_interpAmount");

    /**
     * Carries the LUT transition alpha to u_lutInterpAmount and is written only while the model is
     * transitioning.
     */
    private transient ShaderView.FloatUniform lighMapInterpAmount = new ShaderView.FloatUniform("u_lutInterpAmount");
    private transient ShaderView.FloatUniform buildingInterp = new ShaderView.FloatUniform("u_buildingInterp");
    private transient ShaderView.FloatUniform brightness = new ShaderView.FloatUniform("u_brightness");
    private transient ShaderView.Vec2Uniform resolution = new Vec2Uniform("u_resolution");

    private transient ShaderView.FloatUniform afterEffectAlpha = new ShaderView.FloatUniform("u_afterEffectAlpha");

    private transient VignetteConfiguration vignetteConfiguration = new VignetteConfiguration();

    /**
     * When false, begin skips uploading afterEffectAlpha, so the program's u_afterEffectAlpha
     * keeps whatever value it last held.
     */
    private boolean afterEffectFlag = false;

    /**
     * Registers every LUT the environment configurations may name; a descriptor missing here makes
     * lutMapper.get in begin return null. Also seeds the vignette defaults and a brightness of 1.
     */
    public ColourMappingShader() {
        addTextureToLutMapper(EngineResourceCatalogue.Textures.BASELINELUT);
        addTextureToLutMapper(EngineResourceCatalogue.Textures.SUNRISE_SUNSET_GOOD_LUT);
        addTextureToLutMapper(EngineResourceCatalogue.Textures.SUNRISE_SUNSET_MID_LUT);
        addTextureToLutMapper(EngineResourceCatalogue.Textures.SUNRISE_SUNSET_BAD_LUT);
        addTextureToLutMapper(EngineResourceCatalogue.Textures.MIDDAY_GOOD_LUT);
        addTextureToLutMapper(EngineResourceCatalogue.Textures.MIDDAY_MID_LUT);
        addTextureToLutMapper(EngineResourceCatalogue.Textures.MIDDAY_BAD_LUT);
        addTextureToLutMapper(EngineResourceCatalogue.Textures.MIDNIGHT_GOOD_LUT);
        addTextureToLutMapper(EngineResourceCatalogue.Textures.MIDNIGHT_MID_LUT);
        addTextureToLutMapper(EngineResourceCatalogue.Textures.MIDNIGHT_BAD_LUT);
        addTextureToLutMapper(EngineResourceCatalogue.Textures.DARKLUT);

        vignetteConfiguration.getVignetteRadius().setValue(VIGNETTE_DEFAULT_RADIUS);
        vignetteConfiguration.getVignetteSoftness().setValue(VIGNETTE_DEFAULT_SOFTNESS);
        vignetteConfiguration.getVignetteOpacity().setValue(VIGNETTE_DEFAULT_OPACITY);

        brightness.setValue(1);
    }

    public ShaderView.FloatUniform getInterpAmount() {
        return interpAmount;
    }

    public ShaderView.FloatUniform getBuildingInterp() {
        return buildingInterp;
    }

    public ShaderView.FloatUniform getBrightness() {
        return brightness;
    }

    public ShaderView.Vec2Uniform getResolution() {
        return resolution;
    }

    public ShaderView.FloatUniform getAfterEffectAlpha() {
        return afterEffectAlpha;
    }

    public VignetteConfiguration getVignetteConfiguration() {
        return vignetteConfiguration;
    }

    public void setLightMap(Texture texture) {
        this.lightMap = texture;
    }

    /**
     * A repeated descriptor replaces the earlier entry, since ObjectMap keys are unique.
     */
    private void addTextureToLutMapper(TextureResourceDescriptor textureResourceDescriptor) {
        lutMapper.put(textureResourceDescriptor, new TextureUniform("u_adjustedLut", textureResourceDescriptor));
    }

    @Override
    public void begin (EnvironmentModel environmentModel, ShaderFlags shaderFlags) {
        super.begin(environmentModel, shaderFlags);

        lightColor.set(environmentModel.getLightColor());

        activeShader.setUniformf(interpAmount.uniformString, interpAmount.getValue());
        activeShader.setUniformf(buildingInterp.uniformString, buildingInterp.getValue());

        // Both lookups must hit a registered descriptor; ObjectMap.get returns null otherwise, and
        // the bind below would throw a NullPointerException.
        TextureUniform baseLut = lutMapper.get(environmentModel.getFromEnvLightConfig().getLUT());
        TextureUniform interpLut = lutMapper.get(environmentModel.getToEnvLightConfig().getLUT());

        // Units 1 and 2 hold the from and to LUTs, unit 3 the light map, and units 4 and 5 the
        // transition pair; the setUniformi calls must use the same numbers.
        baseLut.texture.bind(1);
        interpLut.texture.bind(2);

        lightMap.bind(3);

        activeShader.setUniformi("u_normalLut", 1);
        activeShader.setUniformi("u_adjustedLut", 2);

        activeShader.setUniformi("u_lightMap", 3);

        // Only while transitioning are a second from/to pair and the transition alpha supplied;
        // the "to" LUT goes on unit 4 and the "from" LUT on unit 5, matching the sampler names
        // below.
        if (environmentModel.isTransitioning()) {

            TextureUniform baseLUTInterp = lutMapper.get(environmentModel.getFromInterpEnvLightConfig().getLUT());
            TextureUniform interpLUTInterp  = lutMapper.get(environmentModel.getToInterpEnvLightConfig().getLUT());

            float interpAlpha = environmentModel.getLutTransitionAlpha();

            lighMapInterpAmount.setValue(interpAlpha);


            activeShader.setUniformf(lighMapInterpAmount.uniformString, lighMapInterpAmount.getValue());

            interpLUTInterp.texture.bind(4);
            baseLUTInterp.texture.bind(5);

            activeShader.setUniformi("u_toTextureInterp", 4);
            activeShader.setUniformi("u_fromTextureInterp", 5);
        }

        // Texture.bind(unit) leaves that unit active, so unit 0 is reselected here; otherwise a
        // later bind without a unit would replace the texture on unit 3 or 5.
        Gdx.gl.glActiveTexture(GL20.GL_TEXTURE0);

        // note: need to normalize width and height
        float maxDim = (float) Math.max(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        // Dividing by the larger side keeps both components in 0..1 with the longer axis at 1. For
        // example, a 1920x1080 window gives (1.0, 0.5625), while a 0x0 size gives 0/0 and NaN.
        resolution.getValue().set(Gdx.graphics.getWidth() / maxDim, Gdx.graphics.getHeight() / maxDim);
        resolution.set(activeShader);


        vignetteConfiguration.getVignetteRadius().set(activeShader);
        vignetteConfiguration.getVignetteSoftness().set(activeShader);
        vignetteConfiguration.getVignetteOpacity().set(activeShader);

        if (afterEffectFlag) {
            afterEffectAlpha.set(activeShader);
        }
        brightness.set(activeShader);
    }

    @Override
    public <T extends Component> T set(T source) {
        // Copies the baseline LUT and the interpolation amount from source and rebuilds lutMapper
        // from the source's entries. The map is new, but its values are the source's own
        // TextureUniform objects, so both views then share those uniforms and their textures.
        super.set(source);
        Component.compatibleModelCheck(source, this);
        ColourMappingShader colourMappingShader = (ColourMappingShader) source;

        baselineLut.setFrom(colourMappingShader.baselineLut);

        lutMapper = new ObjectMap<>();

        for (ObjectMap.Entry<TextureResourceDescriptor, TextureUniform> entry : colourMappingShader.lutMapper.entries()) {
            TextureResourceDescriptor textureResourceDescriptor = entry.key;
            TextureUniform uniform = entry.value;
            lutMapper.put(textureResourceDescriptor, uniform);
        }

        interpAmount.setFrom(colourMappingShader.interpAmount);

        return (T)this;
    }

    @Override
    public <T extends Component> T copy() {
        // Returns a fresh instance with constructor defaults; none of this instance's state is
        // carried over.
        return (T)(new ColourMappingShader());
    }

    @Override
    public <T extends Component> T init() {
        // Assigned before super.init runs, so the descriptor is already in place for it.
        shaderDescriptor = EngineResourceCatalogue.Shaders.COLOURMAPPING;
        return super.init();
    }

    @Override
    public void postInject (Resources resources) {
        // Must run before begin, because begin binds these LUT textures. Each one gets linear
        // filtering and repeat wrapping right after injection.
        Iterator<TextureUniform> iterator = lutMapper.values().iterator();

        while (iterator.hasNext()) {
            TextureUniform uniform = iterator.next();
            uniform.inject(resources);

            uniform.texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            uniform.texture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
        }
        baselineLut.inject(resources);
    }

    /**
     * Takes effect on the next begin.
     */
    public void setAfterEffectFlag(boolean afterEffectFlag) {
        this.afterEffectFlag = afterEffectFlag;
    }
}
