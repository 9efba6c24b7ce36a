package com.dralevia.sandship.runtime.rendering;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.lang.reflect.Field;

/**
 * The batch that game world views draw through. Each draw call binds one atlas page (unit 0);
 * while it samples emissive and an emissive texture provider is set, the page's emissive
 * counterpart is bound beside it on unit 1 (sampler u_emissiveTexture), for the lighting shaders. A custom info value goes
 * to the shader as u_customInfo; changing it flushes what was drawn with the old one.
 */
public class PolygonSpriteBatchMultiTextureMULTIBIND extends PolyBatchWithEncodingOverride {
	/**
	 * Texture units one draw call samples its pages from; shaders are compiled with it as
	 * MAX_TEXTURE_UNITS.
	 */
	public static int maxTextureUnits = 1;
	/**
	 * Draw calls of all batches of this kind; the game resets it each frame.
	 */
	public static int totalRenderCalls;

	private static final Field LAST_TEXTURE;

	static {
		try {
			LAST_TEXTURE = PolygonSpriteBatch.class.getDeclaredField("lastTexture");
			LAST_TEXTURE.setAccessible(true);
		} catch (NoSuchFieldException e) {
			throw new GdxRuntimeException(e);
		}
	}

	private EmissiveTextureProvider emissiveTextureProvider;
	private float customInfo;

	public PolygonSpriteBatchMultiTextureMULTIBIND(int size) {
		super(size);
	}

	public static int getMaxTextureUnits() {
		return maxTextureUnits;
	}

	public void setEmissiveTextureProvider(EmissiveTextureProvider emissiveTextureProvider) {
		this.emissiveTextureProvider = emissiveTextureProvider;
	}

	public void setCustomInfo(float customInfo) {
		if (customInfo == this.customInfo) return;
		if (isDrawing()) flush();
		this.customInfo = customInfo;
	}

	@Override
	public void flush() {
		if (!isDrawing()) {
			super.flush();
			return;
		}
		int renderCalls = this.renderCalls;
		ShaderProgram shader = getShader();
		// Shaders without these uniforms get nothing (location -1), whatever ShaderProgram.pedantic says
		int customInfoLocation = shader.fetchUniformLocation("u_customInfo", false);
		if (customInfoLocation >= 0) shader.setUniformf(customInfoLocation, customInfo);
		if (isSamplingEmissive() && emissiveTextureProvider != null) {
			Texture page = lastTexture();
			Texture emissive = page == null ? null : emissiveTextureProvider.getEmissiveTexture(page);
			if (emissive != null) {
				emissive.bind(1);
				int emissiveLocation = shader.fetchUniformLocation("u_emissiveTexture", false);
				if (emissiveLocation >= 0) shader.setUniformi(emissiveLocation, 1);
				Gdx.gl.glActiveTexture(GL20.GL_TEXTURE0);
			}
		}
		super.flush();
		totalRenderCalls += this.renderCalls - renderCalls;
	}

	private Texture lastTexture() {
		try {
			return (Texture) LAST_TEXTURE.get(this);
		} catch (IllegalAccessException e) {
			throw new GdxRuntimeException(e);
		}
	}

	public interface EmissiveTextureProvider {
		/**
		 * The emissive page drawn with the given atlas page, or null for none.
		 */
		Texture getEmissiveTexture(Texture sourceTexture);
	}
}
