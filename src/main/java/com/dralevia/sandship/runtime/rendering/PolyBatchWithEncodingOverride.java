package com.dralevia.sandship.runtime.rendering;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

/**
 * A polygon batch whose vertex colour can be taken over: while custom colour encoding is on,
 * everything drawn carries the custom encoding colour instead of the batch colour, so a shader can
 * read data packed into the colour (e.g. a depth and a fade for blueprint devices). Colours set
 * meanwhile are kept and come back when the encoding is switched off. A batch can also be told
 * to sample emissive textures; batches that have them (see PolygonSpriteBatchMultiTextureMULTIBIND)
 * bind them while that is on, so callers flush before switching it off.
 */
public class PolyBatchWithEncodingOverride extends PolygonSpriteBatch {
	private boolean usingCustomColourEncoding;
	private float customEncodingColour = Color.WHITE.toFloatBits();
	private float colourBeforeEncoding;
	private boolean samplingEmissive;

	public PolyBatchWithEncodingOverride(int size) {
		super(size);
	}

	public void setUsingCustomColourEncoding(boolean enable) {
		if (enable == usingCustomColourEncoding) return;
		if (enable) {
			colourBeforeEncoding = super.getPackedColor();
			usingCustomColourEncoding = true;
			super.setPackedColor(customEncodingColour);
		} else {
			usingCustomColourEncoding = false;
			super.setPackedColor(colourBeforeEncoding);
		}
	}

	public void setCustomEncodingColour(float r, float g, float b, float a) {
		customEncodingColour = Color.toFloatBits(r, g, b, a);
		if (usingCustomColourEncoding) super.setPackedColor(customEncodingColour);
	}

	@Override
	public void setColor(Color tint) {
		setPackedColor(tint.toFloatBits());
	}

	@Override
	public void setColor(float r, float g, float b, float a) {
		setPackedColor(Color.toFloatBits(r, g, b, a));
	}

	@Override
	public void setPackedColor(float packedColor) {
		if (usingCustomColourEncoding) {
			colourBeforeEncoding = packedColor;
		} else {
			super.setPackedColor(packedColor);
		}
	}

	public void sampleEmissive(boolean samplingEmissive) {
		this.samplingEmissive = samplingEmissive;
	}

	public boolean isSamplingEmissive() {
		return samplingEmissive;
	}
}
