/*
 * Declares the asset lookups that resources call from inject to turn a stored name or descriptor
 * into a loaded libGDX, Spine or Talos object. Lookups come in two forms: by plain name for
 * animations, sprites, nine-patches, skeletons and particle effects, and by typed descriptor for
 * particle effects, skeletons, textures and shader sources.
 */
package com.dralevia.sandship.runtime.resources;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Skeleton;
import com.dralevia.sandship.runtime.components.EngineResource;
import com.dralevia.sandship.runtime.components.viewcomponents.shaders.ShaderProgramProvider;
import com.talosvfx.talos.runtime.ParticleEffectDescriptor;

public interface Resources {
	TextureAtlas getGameAtlas();
	TextureAtlas getEmissiveGameAtlas();
	ShaderProgramProvider getShaderProgramProvider();

	/**
	 * Returns an asset name for the resource type given by clazz; how closeness is judged is left
	 * to the implementation.
	 */
	String getClosestMatchingAsset(String assetName, Class<? extends EngineResource> clazz);

	ParticleEffectDescriptor getParticleEffect(String name);

	ParticleEffectDescriptor getParticleEffect(ParticleEffectResourceDescriptor basicEffectDescriptor);

	Skeleton getSkeleton(SkeletonResourceDescriptor basicSkeletonDescriptor);

	Texture getTexture(TextureResourceDescriptor basicTextureDescriptor);

	/**
	 * A shader descriptor yields its vertex and fragment sources as two separate strings.
	 */
	String getShaderVertexSource(ShaderResourceDescriptor basicShaderDescriptor);

	String getShaderFragmentSource(ShaderResourceDescriptor basicShaderDescriptor);

	Skeleton getSkeleton(String name);

	Animation<TextureAtlas.AtlasSprite> getAnimation(String name);

	TextureAtlas.AtlasSprite getSprite(String name);

	NinePatch getNinePatch(String name);
}
