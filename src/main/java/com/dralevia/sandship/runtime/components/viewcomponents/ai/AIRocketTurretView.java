/*
 * Animates a rocket turret through a small status machine for reloading and shooting. init builds
 * the four animation caches and, with a loaded skeleton, starts the reload-start animation and
 * listens for completions: a finished reload start moves on to reload idle, and a finished shot
 * marks shooting as ended. onUseAmmo enters reloading when total ammo reaches zero, onGiveAmmo
 * plays the reload-end animation, and onAttack plays a shot unless one is already running. The
 * cached orientation, taken from the model's render orientation, selects animations and, through
 * updateSkeletonFlip, rotates every cache.
 */
package com.dralevia.sandship.runtime.components.viewcomponents.ai;

import com.dralevia.sandship.runtime.audio.WwiseCatalogue;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.AIRocketTurretModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.AnimationCache;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.viewcomponents.SkeletonView;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.transport.ai.AttackType;

@ViewCompatibility(compatibleRootModelClass = AIRocketTurretModel.class)
public class AIRocketTurretView extends AIControlledDeviceView<AIRocketTurretModel> {

    private static transient Logger logger = LoggerFactory.getLogger(AIRocketTurretView.class);

    /**
     * Bone names indexed by attack slot in getAttackUnitPosition, so valid slots are 0 to 2.
     */
    public static final transient String[] UNIT_BONES = {
            "rocket-slot-1",
            "rocket-slot-2",
            "rocket-slot-3"
    };

    @EditorProperty(description = "Skeleton", name = "Skeleton")
    protected SkeletonView deviceSkeleton = new SkeletonView();
    @EditorProperty(description = "Shooting animations", name = "Shooting")
    private AnimationCache shootingAnimations = new AnimationCache();
    @EditorProperty(description = "Start reloading animations", name = "Start reload")
    private AnimationCache startWaitingForAmmoAnimations = new AnimationCache();
    @EditorProperty(description = "Ammo Idle animations", name = "Reload idle")
    private AnimationCache idleWaitingForAmmoAnimations = new AnimationCache();
    @EditorProperty(description = "End reloading animations", name = "End reload")
    private AnimationCache endWaitingForAmmoAnimations = new AnimationCache();

    /**
     * Values for CURRENT_STATUS. On completion, reload start goes to reload idle and shooting goes
     * to shooting end. On ammo, reload start, reload idle or shooting end goes to reload end.
     */
    transient int STATUS_RELOAD_START = 1;
    transient int STATUS_RELOAD_IDLE = 2;
    transient int STATUS_RELOAD_END = 3;
    transient int STATUS_SHOOTING = 4;
    transient int STATUS_SHOOTING_END = 5;

    transient int CURRENT_STATUS = STATUS_RELOAD_START;


    /**
     * Used for animation picks. Attack and ammo callbacks update it from the model, and rotations
     * update it only in the editor. reset sets NORTH_EAST, while a new instance starts at EAST.
     */
    private transient Orientation cachedOrientation = Orientation.EAST;

    @Override
    public <T extends Component> T copy() {
        return (T) new AIRocketTurretView();
    }

    @Override
    public <T extends Component> T set(T other) {
        super.set(other);

        Component.compatibleModelCheck(other, this);

        AIRocketTurretView otherRocketTurret = (AIRocketTurretView) other;

        // Skeleton data goes through set, while the four caches below are shared by reference.
        deviceSkeleton.set(otherRocketTurret.deviceSkeleton);

        shootingAnimations = otherRocketTurret.shootingAnimations;
        startWaitingForAmmoAnimations = otherRocketTurret.startWaitingForAmmoAnimations;
        idleWaitingForAmmoAnimations = otherRocketTurret.idleWaitingForAmmoAnimations;
        endWaitingForAmmoAnimations = otherRocketTurret.endWaitingForAmmoAnimations;


        return (T) this;
    }

    @Override
    public <T extends Component> T init() {
        super.init();

        shootingAnimations.build(deviceSkeleton);
        startWaitingForAmmoAnimations.build(deviceSkeleton);
        idleWaitingForAmmoAnimations.build(deviceSkeleton);
        endWaitingForAmmoAnimations.build(deviceSkeleton);

        if (deviceSkeleton.getSkeletonResource().getResource() != null) {
            deviceSkeleton.getState().addListener(new AnimationState.AnimationStateAdapter() {
                @Override
                public void complete(AnimationState.TrackEntry entry) {

                    // Only reload start advances, to reload idle; completions in the reload-idle,
                    // reload-end or shooting-end states change nothing.
                    if (CURRENT_STATUS == STATUS_RELOAD_START) {
                        playRandomAnimation(idleWaitingForAmmoAnimations, cachedOrientation);
                        CURRENT_STATUS = STATUS_RELOAD_IDLE;
                    }

                    // This is not an else branch, but after the first branch sets RELOAD_IDLE this
                    // test cannot match, so one completion causes at most one transition.
                    if ( CURRENT_STATUS == STATUS_SHOOTING ) {
                        CURRENT_STATUS = STATUS_SHOOTING_END;
                    }
                }
            });

            // A freshly initialised turret starts in the reload-start animation.
            playRandomAnimation(startWaitingForAmmoAnimations, cachedOrientation);
            CURRENT_STATUS = STATUS_RELOAD_START;
        }

        deviceSkeleton.setDefaultDelta(true);

        return (T) this;
    }

    @Override
    public void reset() {
        super.reset();
        cachedOrientation = Orientation.NORTH_EAST;
    }

    @Override
    public void onRotate(NetworkItemModel model, Orientation oldOrientation, Orientation newOrientation) {
        // Outside the editor, rotations are ignored; runtime facing comes from the model's render
        // orientation in the ammo and attack callbacks.
        if (ViewComponent.isEditor) {
            cachedOrientation = newOrientation;
            updateSkeletonFlip();
        }
    }


    private void playRandomAnimation(AnimationCache cache, Orientation orientation) {
        Animation animation = cache.getRandomAnimationForOrientation(orientation);
        if (animation != null) {
            // Sets track 0 directly with loop off, replacing whatever was playing there.
            deviceSkeleton.getState().setAnimation(0, animation, false);
        } else {
            logger.error("No animation found for orientation: " + orientation);
        }
    }

    @Override
    public void onGiveAmmo(NetworkItemModel model) {
        AIRocketTurretModel turret = (AIRocketTurretModel) model;

        // Ammo that arrives during RELOAD_END or SHOOTING is ignored, so a running shot is not cut
        // short by the reload-end animation.
        if (CURRENT_STATUS == STATUS_RELOAD_IDLE || CURRENT_STATUS == STATUS_RELOAD_START || CURRENT_STATUS == STATUS_SHOOTING_END) {
            playRandomAnimation(endWaitingForAmmoAnimations, turret.getRenderOrientation());
            cachedOrientation = turret.getRenderOrientation();
            CURRENT_STATUS = STATUS_RELOAD_END;
        }
    }

    @Override
    public void onUseAmmo(NetworkItemModel model) {
        AIRocketTurretModel turret = (AIRocketTurretModel) model;

        // Reloading starts only when the last round is used, and it is not restarted in reload
        // start or reload idle; from RELOAD_END, SHOOTING or SHOOTING_END it starts again.
        if (turret.getAiDeviceModel().getTotalAmmo() == 0) {

            if (CURRENT_STATUS != STATUS_RELOAD_START && CURRENT_STATUS != STATUS_RELOAD_IDLE) {
                playRandomAnimation(startWaitingForAmmoAnimations, turret.getRenderOrientation());
                cachedOrientation = turret.getRenderOrientation();
                CURRENT_STATUS = STATUS_RELOAD_START;
            }
        }

    }

    @Override
    public void onAttack(NetworkItemModel model, AttackType attackType) {
        super.onAttack(model, attackType);

        // Until the completion listener moves SHOOTING to SHOOTING_END, further attacks skip the
        // animation and the sound, although the parent call above has already run.
        if (CURRENT_STATUS == STATUS_SHOOTING ) {

            // already shooting, keep the current animation
            return;
        }

        AIRocketTurretModel turret = (AIRocketTurretModel) model;
        cachedOrientation = turret.getRenderOrientation();
        updateSkeletonFlip();
        //select shoot animation
        playRandomAnimation(shootingAnimations, cachedOrientation);
        CURRENT_STATUS = STATUS_SHOOTING;

        postEvent(WwiseCatalogue.EVENTS.DEVICE_TURRET_ROCKET_SHOOT);

    }


    private void updateSkeletonFlip() {
        shootingAnimations.rotate(deviceSkeleton, cachedOrientation);
        startWaitingForAmmoAnimations.rotate(deviceSkeleton, cachedOrientation);
        idleWaitingForAmmoAnimations.rotate(deviceSkeleton, cachedOrientation);
        endWaitingForAmmoAnimations.rotate(deviceSkeleton, cachedOrientation);
    }

    /**
     * Writes the world position of the slot's bone into the given position; an attackSlot outside
     * 0 to 2 makes the array lookup throw.
     */
    public void getAttackUnitPosition(int attackSlot, Position position) {
        deviceSkeleton.getWorldSpacePosition(UNIT_BONES[attackSlot], position);
    }
}
