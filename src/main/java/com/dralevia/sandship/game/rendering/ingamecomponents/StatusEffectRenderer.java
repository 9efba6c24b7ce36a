/*
 * Draws particle effects for status effects that sit on devices or on tiles, driven by attach and
 * detach events. On attach, a handler plays an effect in one of two particle systems, places it at
 * the centre of the device or tile, and stores a pooled attachment keyed by the StatusEffect. On
 * detach, the handler removes that entry, lets the effect run out and returns the attachment to
 * its pool. Each frame, the two update-and-render methods move device effects onto their devices,
 * then advance and draw their particle system. A defence reset clears every entry at once.
 */
package com.dralevia.sandship.game.rendering.ingamecomponents;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.rendering.PortableParticleSystem;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.statuseffects.StatusEffect;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.statuseffects.StatusEffectType;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.building.defence.DefenceResetEvent;
import com.dralevia.sandship.runtime.events.statuseffects.StatusEffectDeviceEvent;
import com.dralevia.sandship.runtime.events.statuseffects.StatusEffectTileEvent;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.pooling.GameParticleEffect;
import com.dralevia.sandship.runtime.pooling.PoolWithBookkeeping;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;
import com.dralevia.sandship.runtime.resources.EngineResourceCatalogue;
import com.dralevia.sandship.runtime.resources.ParticleEffectResourceDescriptor;

import java.util.Iterator;

public class StatusEffectRenderer implements EventListener {
	private final static Logger logger = LoggerFactory.getLogger(StatusEffectRenderer.class);

	/**
	 * Tile effects keyed by the status effect that caused them; their particles live in
	 * belowDevices.
	 */
	private ObjectMap<StatusEffect, ParticleAttachment> belowDeviceMap = new ObjectMap<>();
	/**
	 * Device effects keyed by status effect; their particles live in onDevices, and their
	 * attachments follow the device each frame.
	 */
	private ObjectMap<StatusEffect, ParticleAttachment> onDevicesMap = new ObjectMap<>();



	/**
	 * Any status type missing here falls back to the device poisoning effect in
	 * getDeviceEffectForType.
	 */
	private ObjectMap<StatusEffectType, ParticleEffectResourceDescriptor> deviceStatusTypeToFXDescriptor = new ObjectMap<>();
	/**
	 * DISTRACTION has no tile entry, so a tile DISTRACTION effect falls back to the acid tile
	 * effect in getTileEffectForType.
	 */
	private ObjectMap<StatusEffectType, ParticleEffectResourceDescriptor> tileStatusTypeToFXDescriptor = new ObjectMap<>();

	/**
	 * Reuses attachment objects; newObject runs only when the pool has none free.
	 */
	private PoolWithBookkeeping<DeviceParticleAttachment> deviceAttachmentPool = new PoolWithBookkeeping<DeviceParticleAttachment>("Device status effect attachment pool") {
		@Override
		protected DeviceParticleAttachment newObject() {
			return new DeviceParticleAttachment();
		}
	};

	private PoolWithBookkeeping<TileParticleAttachment> tileAttachmentPool = new PoolWithBookkeeping<TileParticleAttachment>("Tile status effect attachment pool") {
		@Override
		protected TileParticleAttachment newObject() {
			return new TileParticleAttachment();
		}
	};



	/**
	 * Two separate systems, so tile effects and device effects can be advanced and drawn in
	 * different render passes.
	 */
	private PortableParticleSystem belowDevices = new PortableParticleSystem();
	private PortableParticleSystem onDevices = new PortableParticleSystem();

	public StatusEffectRenderer () {
		// The maps are filled before registering, so no handler can run against empty lookup maps.
		initFxMap();

		Sandship.API().Events().registerEventListener(this);
	}

	private void initFxMap () {
		tileStatusTypeToFXDescriptor.put(StatusEffectType.FIRE_DOT, EngineResourceCatalogue.Particles.PARTICLE_GAME_STATUS_EFFECTS_TILE_FIRE);
		tileStatusTypeToFXDescriptor.put(StatusEffectType.ACID_DOT, EngineResourceCatalogue.Particles.PARTICLE_GAME_STATUS_EFFECTS_TILE_ACID_POISONING);
		tileStatusTypeToFXDescriptor.put(StatusEffectType.FREEZE, EngineResourceCatalogue.Particles.PARTICLE_GAME_STATUS_EFFECTS_TILE_FROST);

		deviceStatusTypeToFXDescriptor.put(StatusEffectType.FIRE_DOT, EngineResourceCatalogue.Particles.PARTICLE_GAME_STATUS_EFFECTS_DEVICE_FIRE);
		deviceStatusTypeToFXDescriptor.put(StatusEffectType.ACID_DOT, EngineResourceCatalogue.Particles.PARTICLE_GAME_STATUS_EFFECTS_DEVICE_POISONING);
		deviceStatusTypeToFXDescriptor.put(StatusEffectType.FREEZE, EngineResourceCatalogue.Particles.PARTICLE_GAME_STATUS_EFFECTS_DEVICE_FROST);
		deviceStatusTypeToFXDescriptor.put(StatusEffectType.DISTRACTION, EngineResourceCatalogue.Particles.PARTICLE_GAME_STATUS_EFFECTS_DEVICE_CONTROLLED);
	}

	/**
	 * The returned attachment is owned by the caller's map until freeAttachment gives it back to
	 * the pool.
	 */
	private ParticleAttachment obtainDeviceParticleAttachment (GameParticleEffect gameParticleEffect, NetworkItemModel device) {
		DeviceParticleAttachment attachment = deviceAttachmentPool.obtain();
		attachment.set(gameParticleEffect, device);

		return attachment;
	}

	private ParticleAttachment obtainTileParticleAttachment (GameParticleEffect gameParticleEffect, int x, int y) {
		TileParticleAttachment attachment = tileAttachmentPool.obtain();
		attachment.set(gameParticleEffect, x, y);

		return attachment;
	}

	/**
	 * Picks the pool by concrete class, so each attachment goes back to the pool it came from.
	 */
	private void freeAttachment (ParticleAttachment attachment) {
		if (attachment instanceof TileParticleAttachment) {
			tileAttachmentPool.free(((TileParticleAttachment) attachment));
		}else if (attachment instanceof DeviceParticleAttachment) {
			deviceAttachmentPool.free(((DeviceParticleAttachment) attachment));
		}
	}

	@EventHandler
	public void onDefenceReset (DefenceResetEvent event) {
		clearAll();
	}

	@EventHandler
	public void onStatusEffectDevice (StatusEffectDeviceEvent event) {
		// Attach plays a new effect; any other event is treated as a detach.
		if (event.isAttach()) {
			GameParticleEffect effect = onDevices.playEffect(getDeviceEffectForType(event.getStatusEffect()));

			NetworkItemModel device = event.getDevice();
			Position position = device.getPosition();
			Size size = device.getSize();

			// Centres on the device, e.g. position (3,4) with size 2x1 gives (4, 4.5).
			effect.getPooledEffect().setPosition(position.getX() + size.getWidth() / 2f, position.getY() + size.getHeight() / 2f);
			onDevicesMap.put(event.getStatusEffect(), obtainDeviceParticleAttachment(effect, device));
		} else {
			// Null when this effect was never attached or was already dropped by clearAll, in
			// which case nothing is done.
			ParticleAttachment attachment = onDevicesMap.remove(event.getStatusEffect());
			if (attachment == null) {
				return;
			}
			// The effect is not stopped at once; it is allowed to finish its current particles.
			attachment.gameParticleEffect.allowCompletion();
			freeAttachment(attachment);
		}
	}

	@EventHandler
	public void onStatusEffectTile (StatusEffectTileEvent event) {
		if (event.isAttach()) {
			GameParticleEffect effect = belowDevices.playEffect(getTileEffectForType(event.getStatusEffect()));
			// Tile centre, e.g. tile (5,7) gives (5.5, 7.5); set once, because
			// TileParticleAttachment.updatePosition does nothing.
			effect.getPooledEffect().setPosition(event.getX() + 0.5f, event.getY() + 0.5f);
			belowDeviceMap.put(event.getStatusEffect(), obtainTileParticleAttachment(effect, event.getX(), event.getY()));
		} else {
			ParticleAttachment attachment = belowDeviceMap.remove(event.getStatusEffect());
			if (attachment == null ) {
				return;
			}
			attachment.gameParticleEffect.allowCompletion();
			freeAttachment(attachment);
		}
	}

	/**
	 * Tile attachments do not move, so the loop has no visible effect here; it then advances by
	 * the last frame's delta time and draws.
	 */
	public void updateAndRenderBelowDevices (RenderingInterface ri) {
		Iterator<ParticleAttachment> iterator = belowDeviceMap.values().iterator();

		while (iterator.hasNext()) {
			ParticleAttachment effect = iterator.next();
			effect.updatePosition();
		}

		belowDevices.update(Gdx.graphics.getDeltaTime());
		belowDevices.render(ri);
	}

	/**
	 * Moves each device effect to its device's current centre before advancing and drawing, so
	 * effects follow moving devices.
	 */
	public void updateAndRenderAboveDevices (RenderingInterface ri) {
		Iterator<ParticleAttachment> iterator = onDevicesMap.values().iterator();

		while (iterator.hasNext()) {
			ParticleAttachment effect = iterator.next();
			effect.updatePosition();
		}

		onDevices.update(Gdx.graphics.getDeltaTime());
		onDevices.render(ri);
	}

	private ParticleEffectResourceDescriptor getTileEffectForType (StatusEffect effect) {
		ParticleEffectResourceDescriptor particleEffectResourceDescriptor = tileStatusTypeToFXDescriptor.get(effect.getEffectType());
		if (particleEffectResourceDescriptor == null) {
			// Fallback descriptor for any status type not in the tile map.
			particleEffectResourceDescriptor = EngineResourceCatalogue.Particles.PARTICLE_GAME_STATUS_EFFECTS_TILE_ACID_POISONING;
		}


		return particleEffectResourceDescriptor;
	}

	private ParticleEffectResourceDescriptor getDeviceEffectForType (StatusEffect effect) {
		ParticleEffectResourceDescriptor particleEffectResourceDescriptor = deviceStatusTypeToFXDescriptor.get(effect.getEffectType());
		if (particleEffectResourceDescriptor == null) {
			// Fallback descriptor for any status type not in the device map.
			particleEffectResourceDescriptor = EngineResourceCatalogue.Particles.PARTICLE_GAME_STATUS_EFFECTS_DEVICE_POISONING;
		}

		return particleEffectResourceDescriptor;
	}

	/**
	 * Returns every attachment to its pool and lets all effects in both systems finish. The maps
	 * are cleared only after both loops, because the loops iterate over them.
	 */
	public void clearAll () {
		for (ObjectMap.Entry<StatusEffect, ParticleAttachment> entry : belowDeviceMap) {
			freeAttachment(entry.value);
		}

		for (ObjectMap.Entry<StatusEffect, ParticleAttachment> entry : onDevicesMap) {
			freeAttachment(entry.value);
		}

		belowDevices.allowCompleteAll();
		onDevices.allowCompleteAll();

		belowDeviceMap.clear();
		onDevicesMap.clear();
	}

	/**
	 * Links a playing effect to whatever it should track; the subclasses are reset through set
	 * each time they leave a pool.
	 */
	private static abstract class ParticleAttachment {
		protected GameParticleEffect gameParticleEffect;

		abstract void updatePosition ();
	}

	private static class TileParticleAttachment extends ParticleAttachment {
		private int x;
		private int y;

		public void set(GameParticleEffect gameParticleEffect, int x, int y) {
			this.gameParticleEffect = gameParticleEffect;
			this.x = x;
			this.y = y;
		}

		/**
		 * Empty on purpose: tile effects are positioned once, when they are attached.
		 */
		@Override
		void updatePosition() {

		}
	}

	private static class DeviceParticleAttachment extends ParticleAttachment {
		private NetworkItemModel device;

		@Override
		void updatePosition () {
			// If the pooled effect is gone, the attachment logs a warning instead of throwing, and
			// the frame carries on.
			if (gameParticleEffect.getPooledEffect() != null) {
				Position position = device.getPosition();
				Size size = device.getSize();
				gameParticleEffect.getPooledEffect().setPosition(position.getX() + size.getWidth() / 2f, position.getY() + size.getHeight() / 2f);
			} else {
				logger.warn("NPE on particle effect, it was free'd but still in DeviceParticleAttachment");
			}
		}

		public void set(GameParticleEffect gameParticleEffect, NetworkItemModel device) {
			this.gameParticleEffect = gameParticleEffect;
			this.device = device;
		}
	}
}
