/*
 * Manages the particle effects that mark boosted buildings and the one-off effect played when a
 * booster is applied. Effects are kept per building and per consumable in two maps, one drawn by
 * renderBehindEffect and one by renderAfterEffect. playParticle adds an effect to the after map,
 * and stopParticle removes it. The shared apply effect is pooled once in the constructor,
 * restarted by playApplyParticle, drawn by renderAfterEffect while the flag is set, and released
 * by stopApplyParticle. Each render method positions every effect at its building's centre,
 * advances it by the frame delta and draws it.
 */
package com.dralevia.sandship.game.rendering.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.GL30;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.ConsumableModel;
import com.dralevia.sandship.runtime.pooling.GameParticleEffect;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;
import com.dralevia.sandship.runtime.resources.EngineResourceCatalogue;
import com.dralevia.sandship.runtime.resources.ParticleEffectResourceDescriptor;
import com.talosvfx.talos.runtime.ParticleEffectInstance;
import com.talosvfx.talos.runtime.ScopePayload;

import java.util.Iterator;

public class BuildingBoosterParticleRenderer {
	/**
	 * Set only by playApplyParticle; renderAfterEffect reads it only while isAppliedStart is true,
	 * so it is assigned before it is first used.
	 */
	private BuildingModel appliedBuilding;

	/**
	 * Outer key is the building and inner key is the consumable that produced the effect, so one
	 * building can carry several effects at once.
	 */
	private ObjectMap<BuildingModel, ObjectMap<ConsumableModel, ParticleEffectInstance>> behindEffectsMap;
	private ObjectMap<BuildingModel, ObjectMap<ConsumableModel, ParticleEffectInstance>> afterEffectsMap;

	private final ParticleEffectResourceDescriptor defaultEffectDescriptor = EngineResourceCatalogue.Particles.PARTICLE_GAME_BUILDING_BOOSTER_DEFAULT;
	private boolean isAppliedStart = false;
	private GameParticleEffect applyParticle;
	public BuildingBoosterParticleRenderer(){
		behindEffectsMap = new ObjectMap<>();
		afterEffectsMap = new ObjectMap<>();

		// One instance is reused for every apply animation; each new call restarts it instead of
		// obtaining another.
		applyParticle = Sandship.API().ParticlePools().obtainPooledEffect(EngineResourceCatalogue.Particles.PARTICLE_GAME_BUILDING_BOOSTER_APPLY);
	}

	/**
	 * Scope slots 1 and 2 receive the building's outside width and height so the effect can scale
	 * to the footprint.
	 */
	public void playApplyParticle(final BuildingModel model) {
		appliedBuilding = model;
		isAppliedStart = true;
		ScopePayload scope = applyParticle.getPooledEffect().getScope();
		scope.setDynamicValue(1, model.getOutsideSize().getWidth());
		scope.setDynamicValue(2, model.getOutsideSize().getHeight());
		applyParticle.getPooledEffect().restart();
	}
	/**
	 * Exits without adding anything when the building already has after-effects and this
	 * consumable's front particle is the default, when this consumable already has an entry, or
	 * when its front particle is MISSING.
	 */
	public void playParticle(final ConsumableModel consumable, final BuildingModel building) {
		if(afterEffectsMap.containsKey(building)){
			if(afterEffectsMap.get(building).size > 0) {
				if(consumable.getFrontParticle().equals(defaultEffectDescriptor)){
					return;
				}
			}
			if(afterEffectsMap.get(building).containsKey(consumable)) return;
		}

		if(consumable.getFrontParticle().equals(EngineResourceCatalogue.Particles.MISSING)){
			return;
		}

		GameParticleEffect effect = Sandship.API().ParticlePools().obtainPooledEffect(consumable.getFrontParticle());
		// Falls back to the default effect when the pool returns nothing for the consumable's own
		// particle.
		if(effect == null){
			effect = Sandship.API().ParticlePools().obtainPooledEffect(defaultEffectDescriptor);
		}

		putParticleInMap(consumable, building, effect.getPooledEffect(), true);

	}

	/**
	 * Adds the instance under the given building and consumable, creating the inner map on first
	 * use. The isAfter flag selects the map, and it also decides whether the front or the back
	 * particle is compared with the default.
	 */
	private void putParticleInMap (ConsumableModel consumable, BuildingModel building, ParticleEffectInstance particleEffectInstance, boolean isAfter) {
		ObjectMap<BuildingModel, ObjectMap<ConsumableModel, ParticleEffectInstance>> map ;

		if(isAfter){
			map = afterEffectsMap;
		} else {
			map = behindEffectsMap;
		}

		if (!map.containsKey(building)) {
			map.put(building, new ObjectMap<>());
		}

		ObjectMap<ConsumableModel, ParticleEffectInstance> particleEffectsMap = map.get(building);

		// a default effect already on this building gets replaced by the new one
		ConsumableModel keyToBeReplaced = null;
		for (ObjectMap.Entry<ConsumableModel, ParticleEffectInstance> entry : particleEffectsMap){
			ParticleEffectResourceDescriptor particle;
			if(isAfter){
				particle = entry.key.getFrontParticle();
			} else {
				particle = entry.key.getBackParticle();
			}
			if(defaultEffectDescriptor.equals(particle)){
				keyToBeReplaced = entry.key;
				break;
			}

		}

		// The loop only records the key and breaks, and removal happens here, so the inner map is
		// not changed while it is being iterated. stopParticle only touches the after map.
		if(keyToBeReplaced != null){
			stopParticle(keyToBeReplaced, building);
		}

		// Compares by identity, so the same pooled instance is never stored twice for one
		// building.
		if(!particleEffectsMap.containsValue(particleEffectInstance, true)) {
			particleEffectsMap.put(consumable, particleEffectInstance);
			// Non-continuous effects are made loopable so they keep repeating while the booster
			// stays active.
			if (!particleEffectInstance.isContinuous()) {
				particleEffectInstance.loopable = true;
			}

			particleEffectInstance.getScope().setDynamicValue(1, building.getOutsideSize().getWidth());
			particleEffectInstance.getScope().setDynamicValue(2, building.getOutsideSize().getHeight());
			particleEffectInstance.resume();
		}
	}

	public void stopApplyParticle(){
		applyParticle.allowCompletion();
		isAppliedStart = false;
	}

	/**
	 * Lets the effect finish its current cycle and drops it from the after map; the next render
	 * pass no longer updates or draws it.
	 */
	public void stopParticle (ConsumableModel model, BuildingModel buildingModel) {
		if(afterEffectsMap.containsKey(buildingModel)) {
			ParticleEffectInstance particle = afterEffectsMap.get(buildingModel).get(model);
			if(particle != null){
				particle.allowCompletion();
				afterEffectsMap.get(buildingModel).remove(model);
			}

		}
	}

	/**
	 * Nothing is drawn and the blend mode is left untouched when the map is empty.
	 */
	public void renderBehindEffect() {
		RenderingInterface renderingInterface = Sandship.API().Render().getRenderingInterface();

		if(behindEffectsMap.size > 0){
			Iterator<ObjectMap.Entry<BuildingModel, ObjectMap<ConsumableModel, ParticleEffectInstance>>> iterator = behindEffectsMap.iterator();
			while (iterator.hasNext()){
				ObjectMap.Entry<BuildingModel, ObjectMap<ConsumableModel, ParticleEffectInstance>> entry = iterator.next();

				ObjectMap<ConsumableModel, ParticleEffectInstance> map = entry.value;
				BuildingModel building = entry.key;
				Iterator<ObjectMap.Entry<ConsumableModel, ParticleEffectInstance>> iterator1 = map.iterator();

				while(iterator1.hasNext()){
					ParticleEffectInstance effect = iterator1.next().value;
					// Centres the effect on the building; a building at (10, 4) with size 6×2 gets
					// the effect at (13, 5).
					effect.setPosition(building.getPosition().getX() + building.getOutsideSize().getWidth() / 2.0f, building.getPosition().getY() + building.getOutsideSize().getHeight() / 2.0f);
					effect.update(Gdx.graphics.getDeltaTime());
					renderingInterface.render(null, effect);
				}
			}
			// Resets to standard alpha blending after all effects are drawn, so later rendering is
			// not affected by blend state the effects may have set.
			renderingInterface.setBlendMode(renderingInterface.getCurrentBatchType(), GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		}
	}

	public void renderAfterEffect () {
		RenderingInterface renderingInterface = Sandship.API().Render().getRenderingInterface();

		// The apply effect is drawn before the per-building effects, using destination-alpha
		// blending, and the blend mode is then put back to standard alpha on the NORMAL batch.
		if(isAppliedStart) {
			applyParticle.getPooledEffect().setPosition(appliedBuilding.getPosition().getX() + appliedBuilding.getOutsideSize().getWidth() / 2.0f,
					appliedBuilding.getPosition().getY() + appliedBuilding.getOutsideSize().getHeight() / 2.0f);
			applyParticle.getPooledEffect().update(Gdx.graphics.getDeltaTime());

			renderingInterface.setBlendMode(RenderingInterface.BatchType.NORMAL, GL30.GL_DST_ALPHA, GL30.GL_ONE_MINUS_DST_ALPHA);
			renderingInterface.render(null, applyParticle.getPooledEffect());
			renderingInterface.setBlendMode(RenderingInterface.BatchType.NORMAL, GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

		}

		if(afterEffectsMap.size > 0){
			Iterator<ObjectMap.Entry<BuildingModel, ObjectMap<ConsumableModel, ParticleEffectInstance>>> iterator = afterEffectsMap.iterator();

			while (iterator.hasNext()){
				ObjectMap.Entry<BuildingModel, ObjectMap<ConsumableModel, ParticleEffectInstance>> entry = iterator.next();

				ObjectMap<ConsumableModel, ParticleEffectInstance> map = entry.value;
				BuildingModel building = entry.key;
				Iterator<ObjectMap.Entry<ConsumableModel, ParticleEffectInstance>> iterator1 = map.iterator();

				while(iterator1.hasNext()){
					ParticleEffectInstance effect = iterator1.next().value;
					effect.setPosition(building.getPosition().getX() + building.getOutsideSize().getWidth() / 2.0f, building.getPosition().getY() + building.getOutsideSize().getHeight() / 2.0f);

					effect.update(Gdx.graphics.getDeltaTime());
					renderingInterface.render(null, effect);
				}
			}
			renderingInterface.setBlendMode(renderingInterface.getCurrentBatchType(), GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		}
	}
}
