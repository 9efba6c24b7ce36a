/*
 * Drives a turret's Spine skeleton from the device's ammo and attack callbacks, and fades a barrel
 * slot to show heat. CURRENT_STATUS acts as a small state machine. init starts it in reload-start,
 * and a completion listener moves reload-start to reload-idle. onGiveAmmo moves either reload
 * state to reload-end, onUseAmmo returns to reload-start when total ammo reaches zero, and
 * onAttack switches to shooting. Each transition plays a random animation for the current facing
 * from one of four AnimationCache fields, and most refresh cachedOrientation and the heat slot,
 * since the slot name depends on facing. render() cools the heat value every frame and writes it
 * to that slot's alpha.
 */
package com.dralevia.sandship.runtime.components.viewcomponents.ai;

import com.badlogic.gdx.math.MathUtils;
import com.dralevia.sandship.runtime.audio.WwiseCatalogue;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Slot;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.AITurretModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.AnimationCache;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.components.viewcomponents.SkeletonView;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;
import com.dralevia.sandship.runtime.transport.ai.AttackType;

@ViewCompatibility(
		compatibleRootModelClass = AITurretModel.class
)
public class AITurretView extends AIControlledDeviceView<AITurretModel> {
    private transient static final Logger logger = LoggerFactory.getLogger(AITurretView.class);

	@EditorProperty(
			description = "Skeleton",
			name = "Skeleton"
	)
	private SkeletonView deviceSkeleton = new SkeletonView();

	@EditorProperty(
			description = "Shooting animations",
			name = "Shooting"
	)
	private AnimationCache shootingAnimations = new AnimationCache();

	@EditorProperty(
			description = "Start reloading animations",
			name = "Start reload"
	)
	private AnimationCache startWaitingForAmmoAnimations = new AnimationCache();

	@EditorProperty(
			description = "Ammo Idle animations",
			name = "Reload idle"
	)
	private AnimationCache idleWaitingForAmmoAnimations = new AnimationCache();

	@EditorProperty(
			description = "End reloading animations",
			name = "End reload"
	)
	private AnimationCache endWaitingForAmmoAnimations = new AnimationCache();

	/**
	 * Slot whose colour alpha shows the heat level; it is null until a skeleton is loaded, or when
	 * findSlot has no slot of that name, and render() skips it then.
	 */
	private transient Slot heatingPartSlot;

	/**
	 * Heat level, kept in [0, 1] by render(): an attack adds attackHeatingStep and every render
	 * subtracts restHeatStep, so a single 0.2 step takes 400 renders to cool back to 0.
	 */
	private transient float heatingPercentage = 0f;

	private transient float attackHeatingStep = 0.2f;
	private transient float restHeatStep = 0.0005f;

	/**
	 * Set by onAttack and cleared by the next render(), so heat is added once per render however
	 * many attacks arrive before it.
	 */
	private transient boolean didAttack = false;

	/**
	 * Facing used to pick animations and the heat slot; refreshed from the model's render
	 * orientation on attack and ammo events, and in the editor on rotation.
	 */
	private transient Orientation cachedOrientation = Orientation.EAST;

	/**
	 * Status codes for CURRENT_STATUS; the code only compares them for equality, so the values
	 * just need to be distinct.
	 */
	transient int STATUS_RELOAD_START = 1;
	transient int STATUS_RELOAD_IDLE = 2;
	transient int STATUS_RELOAD_END = 3;

	transient int STATUS_SHOOTING = 4;


	transient int CURRENT_STATUS = STATUS_RELOAD_START;

	public AITurretView() {
	}

	@Override
	public void renderInfrontParticles(RenderingInterface ri, AITurretModel model) {
		super.renderInfrontParticles(ri, model);
		deviceSkeleton.renderInfrontParticles(ri, model);
	}

	@Override
	public void renderBehindParticles(RenderingInterface ri, AITurretModel model) {
		super.renderBehindParticles(ri, model);
		deviceSkeleton.renderBehindParticles(ri, model);
	}

	@Override
	public void onRotate(NetworkItemModel model, Orientation oldOrientation, Orientation newOrientation) {
		// Rotation is only handled in the editor; otherwise the facing is picked up from the model
		// at the next attack or ammo event.
		if (ViewComponent.isEditor) {
			this.cachedOrientation = newOrientation;
			//re assign the slot for the heating part
			if (deviceSkeleton.getSkeletonResource().getResource() != null) {
				heatingPartSlot = getHeatingPartSlotForOrientation(newOrientation);
			}
			updateSkeletonFlip();
		}
	}

	/**
	 * Re-orients all four animation caches against the skeleton for cachedOrientation, so it must
	 * run after cachedOrientation has been updated.
	 */
	private void updateSkeletonFlip() {
		shootingAnimations.rotate(deviceSkeleton, cachedOrientation);
		startWaitingForAmmoAnimations.rotate(deviceSkeleton, cachedOrientation);
		idleWaitingForAmmoAnimations.rotate(deviceSkeleton, cachedOrientation);
		endWaitingForAmmoAnimations.rotate(deviceSkeleton, cachedOrientation);
	}

	@Override
	public <U extends Component> U set(U component) {
		super.set(component);

        compatibleModelCheck(component, this);

		AITurretView view = (AITurretView) component;

		// The skeleton is copied through its own set(), but the four caches below are assigned by
		// reference, so this view and the source share the same AnimationCache objects.
		deviceSkeleton.set(view.deviceSkeleton);

		shootingAnimations = view.shootingAnimations;
		startWaitingForAmmoAnimations = view.startWaitingForAmmoAnimations;
		idleWaitingForAmmoAnimations = view.idleWaitingForAmmoAnimations;
		endWaitingForAmmoAnimations = view.endWaitingForAmmoAnimations;



		return (U) this;
	}

	@Override
	public <U extends Component> U copy() {
		return (U) new AITurretView();
	}

	@Override
	public <U extends Component> U init() {
		super.init();

		// Each cache is built against the skeleton before any animation can be picked from it.
		shootingAnimations.build(deviceSkeleton);
		startWaitingForAmmoAnimations.build(deviceSkeleton);
		idleWaitingForAmmoAnimations.build(deviceSkeleton);
		endWaitingForAmmoAnimations.build(deviceSkeleton);

		if (deviceSkeleton.getSkeletonResource().getResource() != null) {
            // Every completed track entry reaches this listener; it only acts while reload-start
            // is current, chaining into a random idle animation.
            deviceSkeleton.getState().addListener(new AnimationState.AnimationStateAdapter() {
                @Override
                public void complete(AnimationState.TrackEntry entry) {
                    if (CURRENT_STATUS == STATUS_RELOAD_START) {
                        playRandomAnimation(idleWaitingForAmmoAnimations, cachedOrientation);
                        CURRENT_STATUS = STATUS_RELOAD_IDLE;
                    }
                }
            });

			// A turret with a loaded skeleton starts in reload-start, waiting for ammo.
			playRandomAnimation(startWaitingForAmmoAnimations, cachedOrientation);
			heatingPartSlot = getHeatingPartSlotForOrientation(cachedOrientation);
			CURRENT_STATUS = STATUS_RELOAD_START;
		}


		return (U) this;
	}

	@Override
	public void render(RenderingInterface ri, AITurretModel model) {

		// Example: from 0, a frame after an attack gives 0.2, then 0.1995 after the rest step;
		// with no attacks the clamp holds the level at 0.
		if (didAttack) {
			heatingPercentage = MathUtils.clamp(heatingPercentage + attackHeatingStep, 0f, 1f);
			didAttack = false;
		}
		heatingPercentage = MathUtils.clamp(heatingPercentage - restHeatStep, 0f, 1f);


		if (heatingPartSlot != null) {
			// Alpha follows heat directly, so the slot is invisible when cold and fully opaque at
			// 1.
			heatingPartSlot.getColor().a = heatingPercentage;
		}

		super.render(ri, model);
	}

	@Override
	public void reset() {
		super.reset();
		cachedOrientation = Orientation.EAST;
		heatingPartSlot = null;
		heatingPercentage = 0f;
	}

	/**
	 * Plays on track 0 without looping, replacing what was playing; if the cache has nothing for
	 * this orientation it only logs, leaving the current animation in place while callers still
	 * change CURRENT_STATUS.
	 */
	private void playRandomAnimation(AnimationCache animationCache, Orientation orientation) {
        Animation randomAnimationForOrientation = animationCache.getRandomAnimationForOrientation(orientation);
        if(randomAnimationForOrientation != null) {
            deviceSkeleton.getState().setAnimation(0, randomAnimationForOrientation, false);
        } else {
            logger.error("No animation found for orientation: " + orientation);
        }
	}

	/**
	 * Mirrored facings share a slot name (east/west, the two north diagonals, the two south
	 * diagonals). The loaded skeleton is dereferenced without a check, so it must already exist;
	 * init and onRotate test for it first.
	 */
	private Slot getHeatingPartSlotForOrientation(Orientation orientation) {
		String lineName = "";
		switch (orientation) {
			case EAST:
			case WEST: {
				lineName = "turret-gun-left-barrel-inside-part-2-red";
				break;
			}
			case NORTH_EAST:
			case NORTH_WEST: {
				lineName = "turret-gun-up-left-barrel-inside-part-red";
				break;
			}
			case NORTH: {
				lineName = "turret-gun-up-barrel-inside-part-red";
				break;
			}
			case SOUTH_WEST:
			case SOUTH_EAST: {
				lineName = "turret-gun-down-left-barrel-inside-part-red";
				break;
			}
			case SOUTH: {
				lineName = "turret-gun-down-barrel-inside-part-red";
				break;
			}
		}

		return deviceSkeleton.getSkeletonResource().getResource().findSlot(lineName);
	}

	@Override
	public void onGiveAmmo(NetworkItemModel model) {
		AITurretModel aiTurretModel = (AITurretModel) model;
		// Ammo only ends the reload sequence from one of the two reload states; during shooting or
		// reload-end it has no visual effect.
		if (CURRENT_STATUS == STATUS_RELOAD_IDLE || CURRENT_STATUS == STATUS_RELOAD_START) {
		    playRandomAnimation(endWaitingForAmmoAnimations, aiTurretModel.getRenderOrientation());
			cachedOrientation = aiTurretModel.getRenderOrientation();
			heatingPartSlot = getHeatingPartSlotForOrientation(cachedOrientation);
			CURRENT_STATUS = STATUS_RELOAD_END;
        }
	}

	@Override
	public void onUseAmmo(NetworkItemModel model) {
		AITurretModel aiTurretModel = (AITurretModel) model;
		// Reload starts only when the total is empty and the status is outside reload-start and
		// reload-idle, so repeated empty uses don't restart the start animation.
		if (aiTurretModel.getAiDeviceModel().getTotalAmmo() == 0
			&& CURRENT_STATUS != STATUS_RELOAD_START && CURRENT_STATUS != STATUS_RELOAD_IDLE
		) {
		    playRandomAnimation(startWaitingForAmmoAnimations, aiTurretModel.getRenderOrientation());
			cachedOrientation = aiTurretModel.getRenderOrientation();
			heatingPartSlot = getHeatingPartSlotForOrientation(cachedOrientation);
			CURRENT_STATUS = STATUS_RELOAD_START;
		}
	}

	@Override
	public void onAttack(NetworkItemModel model, AttackType attackType) {
		super.onAttack(model, attackType);
		didAttack = true;
		AITurretModel aiTurretModel = (AITurretModel) model;

        // Facing is refreshed before updateSkeletonFlip and the heat slot lookup, so both follow
        // the direction the turret is firing in.
        cachedOrientation = aiTurretModel.getRenderOrientation();
        //re assign the slot for the heating part
        heatingPartSlot = getHeatingPartSlotForOrientation(cachedOrientation);

		updateSkeletonFlip();

		playRandomAnimation(shootingAnimations, aiTurretModel.getRenderOrientation());
		CURRENT_STATUS = STATUS_SHOOTING;
		postEvent(WwiseCatalogue.EVENTS.DEVICE_TURRET_GUN_SHOOT);
	}
}
