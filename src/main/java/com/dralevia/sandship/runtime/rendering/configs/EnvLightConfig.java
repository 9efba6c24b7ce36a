/*
 * Bundles a lookup-table texture with a colour vector and a saturation value into one lighting
 * preset, and provides ready-made presets as static constants. The constructor copies the colour
 * into a vector the config owns. getColor returns that same vector, so a caller that changes it
 * also changes the preset for every other user of that constant. Every preset declared here uses
 * white passed through ColorSpace.RGBToLAB and a saturation of 1.0, so the presets differ only in
 * the texture they reference.
 */
package com.dralevia.sandship.runtime.rendering.configs;

import com.badlogic.gdx.math.Vector3;
import com.dralevia.sandship.runtime.resources.EngineResourceCatalogue;
import com.dralevia.sandship.runtime.resources.TextureResourceDescriptor;
import com.dralevia.sandship.runtime.utilities.color.ColorSpace;

public final class EnvLightConfig {

    /**
     * Holds the colour value given to the constructor; the presets store it in whatever space
     * ColorSpace.RGBToLAB returns.
     */
    private final Vector3 color = new Vector3();
    private final TextureResourceDescriptor LUT;
    private float saturation;

    public TextureResourceDescriptor getLUT() {
        return LUT;
    }

    public EnvLightConfig(TextureResourceDescriptor LUT, Vector3 color, float sat) {

        this.LUT = LUT;
        // set copies the components, so the caller may reuse or change its own vector afterwards.
        this.color.set(color);
        this.saturation = sat;
    }

    /**
     * Returns the internal vector itself, not a copy; writing to it changes this config.
     */
    public Vector3 getColor() {
        return color;
    }

    public float getSaturation() {
        return saturation;
    }

    /**
     * White (1,1,1) is converted through RGBToLAB before it is stored, as it is for every preset
     * below.
     */
    public static final EnvLightConfig BASELINE = new EnvLightConfig(
            EngineResourceCatalogue.Textures.BASELINELUT,
            ColorSpace.RGBToLAB(new Vector3(1f, 1f, 1f)),
            1.0f
    );


    /**
     * These nine presets cross three groups with three times of day, and each one selects its own
     * texture.
     */
    public static final EnvLightConfig GOOD_NIGHT = new EnvLightConfig(
            EngineResourceCatalogue.Textures.MIDNIGHT_GOOD_LUT,
            ColorSpace.RGBToLAB(new Vector3(1f, 1f, 1f)),
            1.0f
    );
    public static final EnvLightConfig GOOD_SUNRISE = new EnvLightConfig(
            EngineResourceCatalogue.Textures.SUNRISE_SUNSET_GOOD_LUT,
            ColorSpace.RGBToLAB(new Vector3(1f, 1f, 1f)),
            1.0f
    );
    public static final EnvLightConfig GOOD_MIDDAY = new EnvLightConfig(
            EngineResourceCatalogue.Textures.MIDDAY_GOOD_LUT,
            ColorSpace.RGBToLAB(new Vector3(1f, 1f, 1f)),
            1.0f
    );

    public static final EnvLightConfig MID_NIGHT = new EnvLightConfig(
            EngineResourceCatalogue.Textures.MIDNIGHT_MID_LUT,
            ColorSpace.RGBToLAB(new Vector3(1f, 1f, 1f)),
            1.0f
    );
    public static final EnvLightConfig MID_SUNRISE = new EnvLightConfig(
            EngineResourceCatalogue.Textures.SUNRISE_SUNSET_MID_LUT,
            ColorSpace.RGBToLAB(new Vector3(1f, 1f, 1f)),
            1.0f
    );
    public static final EnvLightConfig MID_MIDDAY = new EnvLightConfig(
            EngineResourceCatalogue.Textures.MIDDAY_MID_LUT,
            ColorSpace.RGBToLAB(new Vector3(1f, 1f, 1f)),
            1.0f
    );

    public static final EnvLightConfig BAD_NIGHT = new EnvLightConfig(
            EngineResourceCatalogue.Textures.MIDNIGHT_BAD_LUT,
            ColorSpace.RGBToLAB(new Vector3(1f, 1f, 1f)),
            1.0f
    );
    public static final EnvLightConfig BAD_SUNRISE = new EnvLightConfig(
            EngineResourceCatalogue.Textures.SUNRISE_SUNSET_BAD_LUT,
            ColorSpace.RGBToLAB(new Vector3(1f, 1f, 1f)),
            1.0f
    );
    public static final EnvLightConfig BAD_MIDDAY = new EnvLightConfig(
            EngineResourceCatalogue.Textures.MIDDAY_BAD_LUT,
            ColorSpace.RGBToLAB(new Vector3(1f, 1f, 1f)),
            1.0f
    );

    /**
     * Same colour and saturation as the others, paired with the DARKLUT texture.
     */
    public static final EnvLightConfig DARKLUT = new EnvLightConfig(
            EngineResourceCatalogue.Textures.DARKLUT,
            ColorSpace.RGBToLAB(new Vector3(1f,1f, 1f)),
            1.0f
    );

}
