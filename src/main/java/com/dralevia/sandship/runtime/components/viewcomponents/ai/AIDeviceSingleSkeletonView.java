/*
 * Drives one Spine skeleton for an AI device, playing a random animation from per-event caches
 * keyed by orientation. init builds each cache against the skeleton and, when a skeleton resource
 * is loaded, adds a listener that starts a random idle animation whenever a track entry completes.
 * Move and attack callbacks update the current orientation (mirrored when isReverse is set) and
 * flip the skeleton for east and west before playing the matching animation. render keeps an
 * optional reverse-movement particle effect centred on the tweened position and scales animation
 * time by the model's speed multiplier. set shares the animation caches by reference with the
 * source view.
 */
package com.dralevia.sandship.runtime.components.viewcomponents.ai;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.audio.WwiseCatalogue;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.AIDeviceModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.AnimationCache;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.statuseffects.StatusEffect;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.components.viewcomponents.SkeletonView;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.pooling.GameParticleEffect;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;
import com.dralevia.sandship.runtime.transport.ai.AttackType;
import com.dralevia.sandship.runtime.utilities.TransportNetworkUtils;

@ViewCompatibility(compatibleRootModelClass = NetworkItemModel.class)
public class AIDeviceSingleSkeletonView extends AIControlledDeviceView<NetworkItemModel> {

    private transient static final Logger logger = LoggerFactory.getLogger(AIDeviceSingleSkeletonView.class);

    @EditorProperty(description = "Skeleton", name = "Skeleton")
    private SkeletonView deviceSkeleton = new SkeletonView();
    @EditorProperty(description = "Spawn animation names", name = "Spawn animations")
    private AnimationCache spawnAnimations = new AnimationCache();
    @EditorProperty(description = "Animations to play on damage taken", name = "onDamage animations")
    private AnimationCache onDamageAnimations = new AnimationCache();
    @EditorProperty(description = "Animations to play on death taken", name = "onDeath animations")
    private AnimationCache onDeathAnimation = new AnimationCache();
    @EditorProperty(description = "Attack type animations", name = "Animation to play for attack type")
    private ObjectMap<AttackType, AnimationCache> onAttackAnimations = new ObjectMap<>();
    @EditorProperty(description = "Move animations", name = "Animation to play for movement")
    private AnimationCache onMoveAnimation = new AnimationCache();
    @EditorProperty(description = "Idle animations", name = "Animation to play for idle")
    private AnimationCache idleAnimations = new AnimationCache();

    /**
     * Optional; while non-null, render moves it each frame to the centre of the drawn device.
     */
    private transient GameParticleEffect reverseMovementParticleEffect;
    /**
     * Orientation used to pick from every cache; it is written through setOrientation so the
     * reverse flag is applied.
     */
    private transient Orientation currentOrientation = Orientation.EAST;

    public SkeletonView getDeviceSkeleton() {
        return deviceSkeleton;
    }

    public GameParticleEffect getReverseMovementParticleEffect() {
        return reverseMovementParticleEffect;
    }

    public void setReverseMovementParticleEffect(GameParticleEffect reverseMovementParticleEffect) {
        this.reverseMovementParticleEffect = reverseMovementParticleEffect;
    }

    @Override
    public void reset() {
        super.reset();
        // super.reset has already cleared isReverse, so this stores EAST unmirrored.
        setOrientation(Orientation.EAST);
        deviceSkeleton.resetData();
        reverseMovementParticleEffect = null;
    }

    private void setOrientation(Orientation orientation) {
        // With isReverse set, the stored facing is orientation.opposite(), so a reversed device
        // faces the other way from the requested orientation.
        currentOrientation = isReverse ? orientation.opposite() : orientation;
    }

    @Override
    public <U extends Component> U set(U from) {
        super.set(from);

        Component.compatibleModelCheck(from, this);

        AIDeviceSingleSkeletonView other = (AIDeviceSingleSkeletonView) from;

        this.deviceSkeleton.set(other.deviceSkeleton);
        // Caches are shared by reference. The attack map below is refilled entry by entry, so this
        // view keeps its own map while sharing the cache values.
        this.spawnAnimations = other.spawnAnimations;
        this.idleAnimations = other.idleAnimations;
        this.onMoveAnimation = other.onMoveAnimation;
        this.onDamageAnimations = other.onDamageAnimations;
        this.onDeathAnimation = other.onDeathAnimation;

        this.onAttackAnimations.clear();
        for (ObjectMap.Entry<AttackType, AnimationCache> entry : other.onAttackAnimations) {
            this.onAttackAnimations.put(entry.key, entry.value);
        }

        return (U) this;
    }

    @Override
    public void render(RenderingInterface ri, NetworkItemModel model) {

        if (reverseMovementParticleEffect != null) {
            // Uses the tweened position from the parent class so the effect follows the drawn
            // device; adding half the size centres it, e.g. x 10 and width 2 give 11.
            Position renderPosition = getRenderPosition();
            Size size = model.getSize();
            reverseMovementParticleEffect.getPooledEffect().setPosition(renderPosition.getX() + size.getWidth() / 2f, renderPosition.getY() + size.getHeight() / 2f);
        }

        float speedMultiplier = model.getAiDeviceModel().getMovementConfig().getSpeedMultiplier();
        // Set every frame, so a multiplier of 2 plays animations twice as fast and a change in
        // speed takes effect on the next render.
        deviceSkeleton.getState().setTimeScale(speedMultiplier);

        super.render(ri, model);
    }

    @Override
    public <U extends Component> U copy() {
        AIDeviceSingleSkeletonView view = new AIDeviceSingleSkeletonView();

        return (U) view;
    }

    @Override
    public <U extends Component> U init() {
        super.init();

        spawnAnimations.build(deviceSkeleton);
        idleAnimations.build(deviceSkeleton);
        onMoveAnimation.build(deviceSkeleton);
        onDamageAnimations.build(deviceSkeleton);
        onDeathAnimation.build(deviceSkeleton);

        for (ObjectMap.Entry<AttackType, AnimationCache> entry : onAttackAnimations) {
            entry.value.build(deviceSkeleton);
        }

        // Without a loaded skeleton resource, no listener is added and no idle animation starts.
        if (deviceSkeleton.getSkeletonResource().getResource() != null) {
            // Every completion, idle ones included, starts another random idle animation, so idles
            // loop with a fresh pick each cycle.
            deviceSkeleton.getState().addListener(new AnimationState.AnimationStateAdapter() {
                @Override
                public void complete(AnimationState.TrackEntry entry) {
                    playRandomIdleAnimation();
                }
            });

            playRandomIdleAnimation();
        }

        deviceSkeleton.setDefaultDelta(true);

        return (U) this;
    }

    private void playRandomAttackAnimation(AttackType type) {
        AnimationCache cache = onAttackAnimations.get(type);
        // A missing attack type is tolerated: a debug line is logged and the current animation
        // keeps playing.
        if (cache == null) {
            logger.debug("No animations found for attack type: " + type.name());
            return;
        }
        playRandomAnimation(cache);
    }

    private void playRandomAnimation(AnimationCache cache) {
        // A null result means the cache has nothing for this orientation; it is logged and the
        // current animation is left running.
        Animation animation = cache.getRandomAnimationForOrientation(currentOrientation);
        if (animation != null) {
            // Plays once with loop off, passing isReverse on to the skeleton.
            deviceSkeleton.setAnimation(animation, false, isReverse);
        } else {
            logger.debug("No animation found for orientation: " + currentOrientation);
        }
    }

    private void playRandomDeathAnimation() {
        playRandomAnimation(onDeathAnimation);
    }

    private void playRandomDamageAnimation() {
        playRandomAnimation(onDamageAnimations);
    }

    private void playRandomSpawnAnimation() {
        playRandomAnimation(spawnAnimations);
    }

    private void playRandomMoveAnimation() {
        playRandomAnimation(onMoveAnimation);
    }

    private void playRandomIdleAnimation() {
        playRandomAnimation(idleAnimations);
    }


    @Override
    public void onRotate(NetworkItemModel model, Orientation oldOrientation, Orientation newOrientation) {
        super.onRotate(model, oldOrientation, newOrientation);

        setOrientation(newOrientation);

        // Every cache, including each attack cache, is rotated so later picks match the new
        // facing.
        spawnAnimations.rotate(deviceSkeleton, currentOrientation);
        idleAnimations.rotate(deviceSkeleton, currentOrientation);
        onMoveAnimation.rotate(deviceSkeleton, currentOrientation);
        onDamageAnimations.rotate(deviceSkeleton, currentOrientation);
        onDeathAnimation.rotate(deviceSkeleton, currentOrientation);

        for (ObjectMap.Entry<AttackType, AnimationCache> entry : onAttackAnimations) {
            entry.value.rotate(deviceSkeleton, currentOrientation);
        }
    }

    @Override
    public void onTakeDamage(NetworkItemModel model, StatusEffect statusEffect) {
        super.onTakeDamage(model, statusEffect);
        playAttackedAnimation(model);

    }

    @Override
    public void onTakeDamage(NetworkItemModel model, AIDeviceModel aiDeviceModel) {
        super.onTakeDamage(model, aiDeviceModel);
        playAttackedAnimation(model);
    }

    /**
     * isDead is checked after the parent call, so a lethal hit shows a death animation instead of
     * a damage one.
     */
    private void playAttackedAnimation(NetworkItemModel model) {
        if (model.isDead()) {
            playRandomDeathAnimation();
        } else {
            playRandomDamageAnimation();
        }

    }

    @Override
    public void onSpawn(NetworkItemModel model) {
        super.onSpawn(model);
        playRandomSpawnAnimation();

        postEvent(WwiseCatalogue.EVENTS.DEVICE_DRIFTER_SPAWN);
    }


    @Override
    public void onAttack(NetworkItemModel model, AttackType attackType) {

        // Only AI-controlled devices are re-aimed; others keep their facing but still play the
        // attack animation and sound.
        if (model.isAiControlledDevice()) {
            NetworkItemModel target = model.getAiDeviceModel().getAttackTarget();
            Position targetPosition = target.getPosition();
            Size targetSize = target.getSize();
            Position myPosition = model.getPosition();
            Size mySize = model.getSize();
            // For a target that is not on a neighbouring tile, take the angle in degrees from this
            // device's centre to the target's centre. Negative angles are
            // shifted into 0–360 before snapping to the closest 90° orientation. For example,
            // xDiff -1 and yDiff -1 give -135°, which becomes 225°.
            if (!TransportNetworkUtils.isOnNeighborTile(model, target)) {
                float xDiff = (targetPosition.getX() + targetSize.getWidth() / 2f) - (myPosition.getX() + mySize.getWidth() / 2f);
                float yDiff = (targetPosition.getY() + targetSize.getHeight() / 2f) - (myPosition.getY() + mySize.getHeight() / 2f);
                float angle = MathUtils.atan2(yDiff, xDiff) * MathUtils.radiansToDegrees;
                if (angle < 0) {
                    angle += 360;
                }
                Orientation orientation = Orientation.getClosest90DegreeOrientation(angle);
                setOrientation(orientation);
            } else {
                // For a neighbouring tile, integer corners are compared in order east, west,
                // north, south. E.g. this device at (3,5) and a target at (3,6) of width 1: 3<3
                // and 3>=4 both fail, 5<6 holds, giving NORTH.
                int mx = (int) myPosition.getX();
                int my = (int) myPosition.getY();
                int bx = (int) targetPosition.getX();
                int by = (int) targetPosition.getY();

                if (mx < bx) {
                    setOrientation(Orientation.EAST);
                } else if (mx >= bx + targetSize.getWidth()) {
                    setOrientation(Orientation.WEST);
                } else if (my < by) {
                    setOrientation(Orientation.NORTH);
                } else {
                    setOrientation(Orientation.SOUTH);
                }
            }

            // Only east and west change the flip: east is drawn flipped and west unflipped, while
            // north and south keep the flip of the last horizontal facing.
            if (currentOrientation == Orientation.WEST) {
                deviceSkeleton.setFlipX(false);
            } else if (currentOrientation == Orientation.EAST) {
                deviceSkeleton.setFlipX(true);
            }
        }

        playRandomAttackAnimation(attackType);

        postEvent(WwiseCatalogue.EVENTS.DEVICE_DRIFTER_SHOOT);
    }

    @Override
    public void onMove(NetworkItemModel model, float fromX, float fromY, float targetX, float targetY) {
        super.onMove(model, fromX, fromY, targetX, targetY);

        // Equal coordinates on an axis leave the orientation untouched, so a zero-length move
        // keeps the previous facing.
        if (fromX != targetX) {
            if (fromX < targetX) {
                setOrientation(Orientation.EAST);
            } else {
                setOrientation(Orientation.WEST);
            }
        }
        // The vertical test runs after the horizontal one, so a diagonal move from (0,0) to (1,1)
        // first sets EAST and then ends facing NORTH.
        if (fromY != targetY) {
            if (fromY > targetY) {
                setOrientation(Orientation.SOUTH);
            } else {
                setOrientation(Orientation.NORTH);
            }
        }


        if (currentOrientation == Orientation.WEST) {
            deviceSkeleton.setFlipX(false);
        } else if (currentOrientation == Orientation.EAST) {
            deviceSkeleton.setFlipX(true);
        }

        playRandomMoveAnimation();
    }

    @Override
    public void onIdle(NetworkItemModel model) {
        playRandomIdleAnimation();
    }

    @Override
    public void onDying(NetworkItemModel model) {
        // onDying and onDeath both play a random death animation; onDeath also runs the parent
        // handling first.
        playRandomDeathAnimation();
    }

    @Override
    public void onDeath(NetworkItemModel model) {
        super.onDeath(model);
        playRandomDeathAnimation();
    }

    @Override
    public void onMatchEnded(NetworkItemModel model, boolean isPlayerAlive) {
        super.onMatchEnded(model, isPlayerAlive);

        // Audio is switched off once the game object is unregistered; the parent's onSpawn turns
        // it back on.
        SandshipRuntime.Audio.unregisterAKGameObject(getAkGameObject());
        setAudioEnabled(false);

    }
}
