/*
 * Picks targets for AI-controlled devices and their projectiles in a transport network, and
 * carries out their attacks. The two attack entry points dispatch on the config's attack type to
 * melee, ranged, area and self-destruct handlers. Each handler chooses a target from its current
 * one, the tile of its next path step, or a search through findNewTarget. It then either queues
 * damage on the attacker's AI model for later or, for projectile configs, applies damage and
 * status effects at once through attackDevice. Target search combines ring offsets cached per
 * radius, a Bresenham line-of-sight walk, a center-to-center range check and a component-ID filter
 * taken from the config. Scratch arrays and positions are instance fields reused across calls, so
 * calls must not overlap and a returned array is valid only until the next call that refills it.
 */
package com.dralevia.sandship.runtime.transport.ai;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectSet;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ResonatorModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.AIDeviceModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.AreaAttackConfig;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.AttackTarget;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.AttackTargetType;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.AttackTypeConfig;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.BruiserModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.MeleeAttackConfig;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.MultiRangedAttackConfig;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.ProjectileModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.RangedAttackConfig;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.SelfDestructAttackConfig;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.statuseffects.StatusEffect;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.statuseffects.StatusEffectType;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.TransportNode;
import com.dralevia.sandship.runtime.transport.ai.pathing.AStar;
import com.dralevia.sandship.runtime.transport.ai.pathing.Grid;
import com.dralevia.sandship.runtime.transport.interfaces.IAttackSystem;
import com.dralevia.sandship.runtime.utilities.TransportNetworkUtils;

public class AttackSystem implements IAttackSystem {
    private static final Logger logger = LoggerFactory.getLogger(AttackSystem.class);
    /**
     * Static scratch vector used only by isInRange, so it is shared by every instance of this
     * class.
     */
    static Vector2 temp = new Vector2();
    /**
     * Scratch position reused by the ring scans in findNewTarget and getEnemiesInRange and by both
     * area attack overloads; its contents are overwritten on every use.
     */
    private Position tmpPackedPosition = new Position();
    /**
     * Cleared at the start of each device-driven ranged attack.
     */
    ObjectSet<TransportNode<NetworkItemModel>> attacked = new ObjectSet<>();
    /**
     * Candidate list built by findNewTarget and then narrowed in place by each target priority in
     * turn.
     */
    private Array<NetworkItemModel> tmpTargetsByTag = new Array<>();
    private Array<NetworkItemModel> tmpTargetsByPriority = new Array<>();
    private Array<ResonatorModel> tmpAliveResonators = new Array<>();
    /**
     * Buffer of packed tile coordinates filled and returned by pointsInPath, with y in the upper
     * 16 bits and x in the lower 16; the next call overwrites it.
     */
    IntArray tempArr = new IntArray();
    /**
     * Flat list of floored x,y pairs, two floats per tile, filled by getAreaAttackTiles.
     */
    private FloatArray attackedAreaTiles = new FloatArray();
    /**
     * Returned directly by getEnemiesInRange, so a caller must finish iterating it before calling
     * that method again.
     */
    private Array<NetworkItemModel> enemiesInRange = new Array<>();
    /**
     * Ring offsets keyed by radius, built lazily by getRangePositions and shared with every
     * caller, which must not modify them.
     */
    private IntMap<IntArray> rangePositionsCached = new IntMap<>();


    @Override
    public boolean attack(TransportNetwork transport, NetworkItemModel device, AttackTypeConfig attackConfig) {
        // Attack types not listed here fall through and return false. MULTI_RANGED goes through
        // the same ranged handler because its config is passed where a RangedAttackConfig is
        // expected.
        switch (attackConfig.getType()) {
            case MELEE: {
                return doMeleeAttack(transport, device, (MeleeAttackConfig) attackConfig);
            }
            case RANGED: {
                return doRangedAttack(transport, device, (RangedAttackConfig) attackConfig);
            }
            case AREA:
                return doAreaAttack(transport, device, (AreaAttackConfig) attackConfig);
            case MULTI_RANGED: {
                return doRangedAttack(transport, device, (MultiRangedAttackConfig) attackConfig);
            }
            case SELF_DESTRUCT: {
                return doSelfDestructAttack(transport, device, (SelfDestructAttackConfig) attackConfig);
            }
        }
        return false;
    }

    @Override
    public boolean attack(TransportNetwork transport, ProjectileModel projectile, AttackTypeConfig attackConfig) {

        // A projectile acts on behalf of the device that fired it and strikes the position stored
        // when it was launched, not wherever its target has moved since.
        NetworkItemModel ownerDevice = projectile.getOwnerDevice();
        Position targetPosition = projectile.getTargetPosition();


        // Only ranged, area and multi-ranged configs act through projectiles; melee and
        // self-destruct configs return false here.
        switch (attackConfig.getType()) {
            case RANGED: {
                return doRangedAttack(transport, ownerDevice, (RangedAttackConfig) attackConfig, targetPosition);
            }
            case AREA: {
                return doAreaAttack(transport, ownerDevice, (AreaAttackConfig) attackConfig, targetPosition);
            }
            case MULTI_RANGED: {
                return doRangedAttack(transport, ownerDevice, (MultiRangedAttackConfig) attackConfig, targetPosition);
            }
        }

        return false;
    }

    private boolean doMeleeAttack(TransportNetwork transport, NetworkItemModel device, MeleeAttackConfig attackConfig) {
        // A device that is not ready does nothing and keeps its current attack target.
        if (!device.isReady()) {
            return false;
        }

        Array<StatusEffect> statusEffects = attackConfig.getStatusEffects();

        // The current attack target is kept only while it is alive, attackable by this config and
        // on a neighbouring tile. Otherwise the else branch looks for a replacement at the next
        // path step.
        if (device.getAiDeviceModel().attackTarget != null && !device.isDead() && !device.getAiDeviceModel().attackTarget.isDead() && shouldAttackMelee(device, device.getAiDeviceModel().attackTarget, attackConfig)) {
            //okay we should attack this target
            if (!attackConfig.isProjectile()) {
                // Non-projectile attacks only queue the target and damage on the AI model, to be
                // dealt later; projectile attacks apply damage and effects immediately through
                // attackDevice.
                device.getAiDeviceModel().addDeviceToDamage(device.getAiDeviceModel().attackTarget);
                device.getAiDeviceModel().setDamageToDeal(attackConfig.getDamagePerAttack());
            } else {
                attackDevice(transport, device, device.getAiDeviceModel().attackTarget, attackConfig, attackConfig.getDamagePerAttack());
            }


            if (device.getAiDeviceModel().attackTarget != null) {
                //TODO check for statusEffects
                return true;
            }
        } else {
            //ok we need a new target
            Position position = device.getPosition();

            // The stale target is dropped before searching, so a failed search leaves the device
            // without an attack target.
            device.getAiDeviceModel().attackTarget = null;
            if (device.getAiDeviceModel().pathTargets.isEmpty()) {
                return false;
            }

            // The first path target is a packed grid index, so it is decoded with the grid of the
            // path-finder built for this device's movement target.
            AStar aStarByTarget = transport.getTransportAISystem().getAStarByTargets().get(device.getAiDeviceModel().target);
            Grid grid = aStarByTarget.getGrid();

            int pathTarget = device.getAiDeviceModel().pathTargets.first();

            int x = grid.getX(pathTarget);
            int y = grid.getY(pathTarget);

            // Enemies look for a network node on the tile they are about to step onto; non-enemy
            // devices look for a mob on that tile instead.
            if (device.getAiDeviceModel().isEnemy()) {
                //TODO we need to learn enemies latest target and then attack them from there
                TransportNode<NetworkItemModel> node = transport.getNodeAt(x, y);
                if (node != null) {
                    NetworkItemModel networkComponent = node.getNetworkComponent();
                    device.getAiDeviceModel().attackTarget = networkComponent;
                    boolean shouldAttackMelee = shouldAttackMelee(device, device.getAiDeviceModel().attackTarget, attackConfig);

                    if (shouldAttackMelee) {
                        if (!attackConfig.isProjectile()) {
                            device.getAiDeviceModel().addDeviceToDamage(networkComponent);
                            device.getAiDeviceModel().setDamageToDeal(attackConfig.getDamagePerAttack());
                        } else {
                            attackDevice(transport, device, networkComponent, attackConfig, attackConfig.getDamagePerAttack());
                        }
                    }
                    // The node found becomes the attack target even when it is not adjacent or
                    // attackable, but true is returned only if it was actually attacked.
                    return shouldAttackMelee && device.getAiDeviceModel().attackTarget != null;
                }
            } else {
                // Any mob standing on the next path tile is attacked without the neighbour and
                // attackability checks that enemies go through.
                NetworkItemModel mobAt = transport.getMobAt(x, y);

                if (mobAt != null) {
                    if (!attackConfig.isProjectile()) {
                        device.getAiDeviceModel().addDeviceToDamage(mobAt);
                        device.getAiDeviceModel().setDamageToDeal(attackConfig.getDamagePerAttack());
                    } else {
                        attackDevice(transport, device, mobAt, attackConfig, attackConfig.getDamagePerAttack());
                    }

                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Allows a melee hit only on a live, ready target whose component ID the config accepts and
     * which sits on a tile neighbouring the attacker.
     */
    private boolean shouldAttackMelee(NetworkItemModel attacker, NetworkItemModel target, AttackTypeConfig attackConfig) {
        if (target.isDead()) {
            return false;
        }

        if (!target.isReady()) {
            return false;
        }

        //verify that we can attack this type of device
        if (!canAttackTarget(target, attackConfig)) {
            return false;
        }

        return TransportNetworkUtils.isOnNeighborTile(attacker, target);
    }

    private boolean doRangedAttack(TransportNetwork transport, NetworkItemModel device, RangedAttackConfig config) {
        attacked.clear();

        // Bruisers are switched to multi-target mode, which sets the flag on the config object
        // itself rather than on a copy.
        if (device instanceof BruiserModel) {
            config.setMultiTarget(true);
        }

        if (!config.isMultiTarget()) {
            NetworkItemModel target;
            // Enemies fire at their movement target, while other devices fire at their own attack
            // target.
            if (device.getAiDeviceModel().isEnemy()) {
                target = device.getAiDeviceModel().getTarget();
            } else {
                target = device.getAiDeviceModel().getAttackTarget();
            }
            if (!isTargetValid(device, target, transport, config)) {
                target = null;
                // An enemy takes whatever node sits on its next path tile, without checking range
                // or line of sight.
                if (device.getAiDeviceModel().isEnemy()) {
                    //enemies take the node on their next path step
                    AStar aStarByTarget = transport.getTransportAISystem().getAStarByTargets().get(device.getAiDeviceModel().target);
                    Grid grid = aStarByTarget.getGrid();

                    if (device.getAiDeviceModel().pathTargets.isEmpty()) {
                        return false;
                    }

                    int pathTarget = device.getAiDeviceModel().pathTargets.first();

                    TransportNode<NetworkItemModel> node = transport.getNodeAt(grid.getX(pathTarget), grid.getY(pathTarget));

                    if (node != null) {
                        target = node.getNetworkComponent();
                    }

                } else {
                    // Non-enemy devices search within their attack range, with selectDistractedOne
                    // set so that a tagless enemy search still scans rings instead of choosing
                    // resonators.
                    target = findNewTarget(transport, device, config.getAttackRangeInTiles(), config, true);
                }
            } else {
                //target stays the same
                device.getAiDeviceModel().pathTargets.clear();
            }

            // When the old target was still valid, the path targets were cleared above so the
            // device stays put while it keeps firing. The single-target branch always queues
            // damage rather than firing a projectile.
            device.getAiDeviceModel().setAttackTarget(target);
            boolean cameraTarget = target != null;

            if (target != null) {
                device.getAiDeviceModel().addDeviceToDamage(target);
                device.getAiDeviceModel().setDamageToDeal(config.getDamagePerAttack());
            }
            return cameraTarget;
        } else {
            // findNewTargets returns null for anything other than a bruiser, in which case the
            // multi-target branch reports no target.
            Array<NetworkItemModel> targets = findNewTargets(transport, device, config);

            if (targets != null) {
                boolean hasTarget = false;
                for (NetworkItemModel target : targets) {
                    hasTarget = true;
                    if (!config.isProjectile()) {
                        device.getAiDeviceModel().addDeviceToDamage(target);
                        device.getAiDeviceModel().setDamageToDeal(config.getDamagePerAttack());
                    } else {
                        attackDevice(transport, device, target, config, config.getDamagePerAttack());
                    }
                }

                return hasTarget;
            }

            return false;
        }

    }

    private boolean doRangedAttack(TransportNetwork transport, NetworkItemModel device, RangedAttackConfig config, Position targetPosition) {

        // The enemy on the target tile is read before attackPosition runs, so the return value
        // reflects whether an enemy was there when the projectile landed.
        NetworkItemModel enemyAt = transport.getEnemyAt(device, targetPosition.getX(), targetPosition.getY());

        attackPosition(transport, device, targetPosition, config);

        boolean cameraTarget = enemyAt != null;

        if (config.isSplashDamage()) {
            // Splash rings start at distance 1 from the impact tile, so the enemy on the impact
            // tile itself is hit only by attackPosition.
            Array<NetworkItemModel> splashedTors = getEnemiesInRange(transport, device, targetPosition, config.getSplashDamageRange());
            for (NetworkItemModel splashedTo : splashedTors) {
                // Splash damage is the coefficient times the base damage, truncated to an int; for
                // example, 0.3 × 25 = 7.5 deals 7 to each splashed enemy.
                int damage = (int) (config.getSplashDamageCoefficient() * config.getDamagePerAttack());
                transport.getDeviceDamage().damageDevice(transport, splashedTo, device, damage);
            }
        }

        return cameraTarget;
    }


    @Override
    public boolean isTargetValid(NetworkItemModel attacker,
                                 NetworkItemModel target,
                                 TransportNetwork transport,
                                 AttackTypeConfig attackConfig) {
        if (target == null) {
            return false;
        }

        //a damageless attack is only worth it if some of its effects are not applied yet
        boolean distractTargetValid = true;
        // A config with zero damage, such as a pure distraction, only counts a target as valid
        // while at least one of its status effects is not yet on that target.
        if (attackConfig != null && attackConfig.getDamagePerAttack() == 0) {
            distractTargetValid = false;
            for (StatusEffect effect : attackConfig.getStatusEffects()) {
                if (!target.isStatusEffectApplied(effect)) {
                    distractTargetValid = true;
                    break;
                }
            }
        }
        if (!distractTargetValid) return false;

        if (attackConfig != null && !canAttackTarget(target, attackConfig)) {
            return false;
        }

        // The range check casts the config to RangedAttackConfig, so this method expects a ranged
        // config whenever it reaches this point.
        return !target.isDead() && target.isReady() && isInRange(attacker, target, (RangedAttackConfig) attackConfig) && isInSight(attacker, target, transport);
    }

    /**
     * Collects every live, ready enemy among the active AI-controlled devices that lies along the
     * bruiser's attack axis, either in front or behind. Each call returns a new array.
     */
    private Array<NetworkItemModel> findNewTargets(TransportNetwork transport, NetworkItemModel attacker, RangedAttackConfig attackConfig) {

        Array<NetworkItemModel> result = null;
        if (attacker instanceof BruiserModel) {
            result = new Array<>();
            BruiserModel bruiserModel = (BruiserModel) attacker;

            Orientation attackOrientation = bruiserModel.getAttackOrientation();

            Array<TransportNode<NetworkItemModel>> activeAIControlledDevices = (Array) transport.getActiveAIControlledDevices();

            for (int i = 0; i < activeAIControlledDevices.size; i++) {
                NetworkItemModel networkComponent = activeAIControlledDevices.get(i).getNetworkComponent();
                if (!networkComponent.isDead() && networkComponent.isReady() && networkComponent.getAiDeviceModel().isEnemy()) {
                    Position devicePosition = networkComponent.getPosition();
                    Size size = networkComponent.getSize();

                    if (isInMultiTargetRange(attackOrientation, attacker.getPosition(), attacker.getSize(), devicePosition, size)) {
                        result.add(networkComponent);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Places the target's integer origin into one of four quadrants around the device footprint by
     * comparing it to the device's right edge and top edge. Within each quadrant it picks one of
     * two orientations by comparing two offsets, and accepts the target when that orientation
     * equals the attack orientation or its opposite.
     */
    private boolean isInMultiTargetRange(Orientation attackOrientation, Position devicePosition, Size deviceSize, Position targetPosition, Size targetSize) {

        int deviceX = (int) devicePosition.getX();
        int deviceY = (int) devicePosition.getY();
        int deviceWidth = (int) deviceSize.getWidth();
        int deviceHeight = (int) deviceSize.getHeight();

        int targetX = (int) targetPosition.getX();
        int targetY = (int) targetPosition.getY();


        //calculate distances
        Orientation orientation;
        if (isRightFromDevice(targetX, targetY, deviceX, deviceWidth) && isTopDevice(targetX, targetY, deviceY, deviceHeight)) {
            int rightDistance = targetX - (deviceX + deviceWidth);
            int topDistance = targetY - (deviceY + deviceHeight);

            // For example, a device at (0,0) of size 1x1 and a target at (5,2): rightDistance is 4
            // and topDistance is 1, so the target counts as EAST and is accepted for an EAST or
            // WEST attack.
            if (rightDistance >= topDistance) {
                orientation = Orientation.EAST;
            } else {
                orientation = Orientation.NORTH;
            }

        } else if (isRightFromDevice(targetX, targetY, deviceX, deviceWidth) && !isTopDevice(targetX, targetY, deviceY, deviceHeight)) {

            int rightDistance = targetX - (deviceX + deviceWidth);
            int bottomDistance = deviceY - targetY;

            if (rightDistance >= bottomDistance) {
                orientation = Orientation.EAST;
            } else {
                orientation = Orientation.SOUTH;
            }

        } else if (!isRightFromDevice(targetX, targetY, deviceX, deviceWidth) && !isTopDevice(targetX, targetY, deviceY, deviceHeight)) {
            int leftDistance = targetX - deviceX;
            int bottomDistance = targetY - deviceY;
            if (leftDistance >= bottomDistance) {
                orientation = Orientation.SOUTH;
            } else {
                orientation = Orientation.WEST;
            }
        } else {
            //not right from device and top

            int leftDistance = targetX - deviceX;
            int topDistance = deviceY + deviceHeight - targetY;
            if (leftDistance >= topDistance) {
                orientation = Orientation.NORTH;
            } else {
                orientation = Orientation.WEST;
            }
        }

        return orientation == attackOrientation || orientation == attackOrientation.opposite();
    }

    /**
     * Counts a target as above when its row is at or beyond the device's top edge; rows inside the
     * footprint fall on the lower side.
     */
    private boolean isTopDevice(int targetX, int targetY, int deviceY, int deviceHeight) {
        return targetY >= deviceY + deviceHeight;
    }

    /**
     * Counts a target as right when its column is at or beyond the device's right edge; columns
     * inside the footprint fall on the left side.
     */
    private boolean isRightFromDevice(int targetX, int targetY, int deviceX, int deviceWidth) {
        return targetX >= deviceX + deviceWidth;
    }


    @Override
    public NetworkItemModel findNewTarget(TransportNetwork transportNetwork,
                                          NetworkItemModel device,
                                          float aggroRange,
                                          AttackTypeConfig attackConfig,
                                          boolean selectDistractedOne) {

        // The candidate list is rebuilt from scratch on every search.
        tmpTargetsByTag.clear();

        AIDeviceModel aiDeviceModel = device.getAiDeviceModel();
        // Active tag indexes from the target priority; an empty array means any tag is acceptable.
        int[] activeIndexes = aiDeviceModel.getTargetPriority().getTargetTags().getActiveIndexes();

        // a distracted device goes for the one that distracted it
        if (device.isDistracted()) {
            // A distracted device returns the device that distracted it while that device is still
            // alive, which skips every other selection step.
            NetworkItemModel inflicterDevice = device.getDistractionSource().getInflicterDevice();
            if (inflicterDevice != null && !inflicterDevice.isDead()) {
                return inflicterDevice;
            }
        }

        {//fixme: maybe make this condition based than type alone?
            //probably specify range and if enemies are in range do attack them
            NetworkItemModel priorityTarget = findPriorityTarget(transportNetwork, device);
            // A target whose component ID is listed in one of the device's attack configs and is
            // found in that config's priority range overrides the normal search.
            if (priorityTarget != null) return priorityTarget;
        }

        // An enemy with no tag filter chooses among all living resonators instead of scanning
        // nearby tiles, unless the caller asked for the distracted-style search.
        if (aiDeviceModel.isEnemy() && activeIndexes.length == 0 && !selectDistractedOne) {
            //alive resonators if tag is all
            Array<ResonatorModel> resonators = transportNetwork.getResonators();
            for (ResonatorModel resonator : resonators) {
                if (!resonator.isDead()) {
                    tmpTargetsByTag.add(resonator);
                }
            }
        } else {
            //ranges from 1 (one tile away) to the target range
            for (int rangeLayer = 1; rangeLayer <= aggroRange; ++rangeLayer) {
                // Layers are compared against the float aggro range, so a range of 2.5 scans
                // layers 1 and 2. Each layer is a ring of offsets added to the device's origin.
                IntArray rangePositions = getRangePositions(rangeLayer);
                for (int i = 0; i < rangePositions.size; i++) {
                    int position11Packed = rangePositions.get(i);
                    Position.unpackFromInt(position11Packed, tmpPackedPosition);
                    float wx = tmpPackedPosition.getX() + device.getPosition().getX();
                    float wy = tmpPackedPosition.getY() + device.getPosition().getY();
                    NetworkItemModel tested;

                    // Enemies look for network nodes around them, and other devices look for mobs.
                    if (aiDeviceModel.isEnemy()) {
                        TransportNode<NetworkItemModel> node = transportNetwork.getNodeAt(wx, wy);
                        tested = node != null ? node.getNetworkComponent() : null;
                    } else {
                        tested = transportNetwork.getMobAt(wx, wy);
                    }

                    if (tested == null) {
                        continue;
                    }

                    if (tested.isDead()) {
                        continue;
                    }

                    if (!tested.isReady()) {
                        continue;
                    }

                    //check if we could attack it
                    if (!isInSight(device, tested, transportNetwork)) {
                        // Line of sight is checked before the config filter, so a blocked
                        // candidate is never considered even if it carries a matching tag.
                        continue;
                    }

                    if (attackConfig == null || canAttackTarget(tested, attackConfig)) {
                        //a damageless attack is only worth it if some of its effects are not applied yet
                        boolean distractTargetValid = true;
                        if (attackConfig != null && attackConfig.getDamagePerAttack() == 0) {
                            distractTargetValid = false;
                            for (StatusEffect effect : attackConfig.getStatusEffects()) {
                                if (!tested.isStatusEffectApplied(effect)) {
                                    distractTargetValid = true;
                                    break;
                                }
                            }
                        }
                        if (!distractTargetValid) continue;


                        // here we have a candidate tested
                        if (activeIndexes.length == 0) {
                            tmpTargetsByTag.add(tested);
                        } else {
                            // A candidate is added once for every active tag it carries, so one
                            // device can appear several times in the list.
                            for (int activeTagIndex : activeIndexes) {
                                if (tested.tags.hasTag(activeTagIndex)) {
                                    tmpTargetsByTag.add(tested);
                                }
                            }
                        }


                    }

                }
            }
        }

        // A lone candidate is returned at once without applying any priority.
        if (tmpTargetsByTag.size == 1) {
            return tmpTargetsByTag.first();
        }

        // now we have a few candidates stored in tmpTargetsByTag, but we must choose from them
        // first iterate priorities and filter them out
        Array<AttackTargetType> attackTargetPriorities = aiDeviceModel.getTargetPriority().getAttackTargetTypes();
        // Priorities are applied only when the list is not just the single NONE entry. Each
        // priority keeps the best candidates, and ties pass on to the next priority.
        if (!(attackTargetPriorities.size == 1 && attackTargetPriorities.get(0) == AttackTargetType.NONE)) {

            for (AttackTargetType priorityType : attackTargetPriorities) {
                tmpTargetsByPriority.clear();
                float bestSoFar;
                if (priorityType == AttackTargetType.MOST_HEALTH) {
                    bestSoFar = Float.MIN_VALUE;
                } else {
                    // default is min distance
                    bestSoFar = Float.MAX_VALUE;
                }

                // For example, with CLOSEST and candidates at squared distances 4, 4 and 9, the
                // first two survive and the next priority decides between them.
                for (NetworkItemModel candidate : tmpTargetsByTag) {
                    //calculate and compare
                    if (priorityType == AttackTargetType.CLOSEST) {
                        //we need to compare distances
                        Position targetPosition = candidate.getPosition();
                        // Distances are measured between the origin positions of the two devices,
                        // not their centers.
                        Position ownerPosition = device.getPosition();
                        //it;s square of distance... may be a little bit faster
                        float distance = Vector2.dst2(targetPosition.getX(), targetPosition.getY(), ownerPosition.getX(), ownerPosition.getY());

                        if (bestSoFar > distance) {
                            bestSoFar = distance;
                            tmpTargetsByPriority.clear();
                            tmpTargetsByPriority.add(candidate);
                        } else if (MathUtils.isEqual(bestSoFar, distance)) {
                            //we got equal, add it as well
                            tmpTargetsByPriority.add(candidate);
                        }
                    } else if (priorityType == AttackTargetType.MOST_HEALTH) {
                        // Health comparisons keep every candidate whose value matches the current
                        // best within MathUtils' float tolerance.
                        float health = candidate.getHealth();

                        if (bestSoFar < health) {
                            bestSoFar = health;
                            tmpTargetsByPriority.clear();
                            tmpTargetsByPriority.add(candidate);
                        } else if (MathUtils.isEqual(bestSoFar, health)) {
                            tmpTargetsByPriority.add(candidate);
                        }
                    } else if (priorityType == AttackTargetType.LEAST_HEALTH) {
                        float health = candidate.getHealth();
                        if (bestSoFar > health) {
                            bestSoFar = health;
                            tmpTargetsByPriority.clear();
                            tmpTargetsByPriority.add(candidate);
                        } else if (MathUtils.isEqual(bestSoFar, health)) {
                            tmpTargetsByPriority.add(candidate);
                        }
                    }
                }

                // The search ends as soon as a priority leaves exactly one candidate; otherwise
                // the survivors replace the candidate list for the next priority.
                if (tmpTargetsByPriority.size == 1) {
                    return tmpTargetsByPriority.first();
                } else {
                    tmpTargetsByTag.clear();
                    tmpTargetsByTag.addAll(tmpTargetsByPriority);
                }
            }

        }

        // After all priorities, the first remaining candidate wins, in the order the rings were
        // scanned.
        if (!tmpTargetsByTag.isEmpty()) {
            return tmpTargetsByTag.first();
        }

        tmpAliveResonators.clear();

        // An enemy that found nothing falls back to a random living resonator.
        if (aiDeviceModel.isEnemy()) {
            //if we coudn't find any valid targets, then we're free to fire at resonator
            Array<ResonatorModel> resonators = transportNetwork.getResonators();
            for (ResonatorModel resonator : resonators) {
                if (!resonator.isDead()) {
                    tmpAliveResonators.add(resonator);
                }
            }

            if (tmpAliveResonators.size > 0) {
                return tmpAliveResonators.random();
            }
        }

        // As a last resort an enemy keeps its movement target, or takes the first resonator if it
        // has none. Non-enemy devices get null.
        if (aiDeviceModel.isEnemy()) {
            //fallback
            if (aiDeviceModel.getTarget() != null) {
                return aiDeviceModel.getTarget();
            } else {
                return transportNetwork.getResonators().first();
            }
        }

        return null;
    }

    /**
     * Scans each of the device's attack configs that is limited to specific component IDs, and
     * returns the first enemy within that config's priority range whose component ID matches.
     * Returns null when no config is limited or nothing matches.
     */
    public NetworkItemModel findPriorityTarget(TransportNetwork transport, NetworkItemModel device) {
        for (AttackTypeConfig config : device.getAiDeviceModel().getAttackConfigArray()) {
            AttackTarget attackTarget = config.getAttackTarget();
            if (!attackTarget.isAll()) {
                Array<ComponentID> componentIDs = attackTarget.getComponentIDs();
                // The returned array is the shared enemiesInRange buffer, which the loop below
                // reads before any further call can refill it.
                Array<NetworkItemModel> enemiesInRange = getEnemiesInRange(transport, device, device.getPosition(), config.getPriorityTargetRange());

                for (NetworkItemModel networkItem : enemiesInRange) {
                    if (componentIDs.contains(networkItem.getECComponentID(), false)) {
                        return networkItem;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Compares the squared distance between the centers of the two footprints with the squared
     * range, strictly. For example, 1x1 devices at (0,0) and (3,0) have centers 3 apart, giving 9:
     * out of range for a range of 3, in range for a range of 4.
     */
    private boolean isInRange(NetworkItemModel attacker, NetworkItemModel target, RangedAttackConfig attackConfig) {

        Position attackerPosition = attacker.getPosition();
        Size attackerSize = attacker.getSize();

        Position targetPosition = target.getPosition();
        Size targetSize = target.getSize();

        temp.set(attackerPosition.getX() + attackerSize.getWidth() / 2f, attackerPosition.getY() + attackerSize.getHeight() / 2f);
        float distance = temp.dst2(targetPosition.getX() + targetSize.getWidth() / 2f, targetPosition.getY() + targetSize.getHeight() / 2f);

        return distance < attackConfig.getAttackRangeInTiles() * attackConfig.getAttackRangeInTiles();
    }

    private boolean isInSight(NetworkItemModel attacker, NetworkItemModel target, TransportNetwork transportNetwork) {

        Position attackerPosition = attacker.getPosition();
        Position targetPosition = target.getPosition();

        // An empty path happens when the start and end tiles coincide, and that case is treated as
        // not in sight.
        IntArray pointsInPath = pointsInPath(attackerPosition, targetPosition, target.getSize());
        if (pointsInPath.size == 0) {
            //This means something went terribly wrong and points are invalid
            logger.error("Path returned wrong values, blame Doran (I mean, notify him), unless this happened after underwell sync command");
            return false;
        }

        // Index 0 is the attacker's own tile and is skipped. The target's end tile is never in the
        // list because the line walk stops before it.
        for (int i = 1; i < pointsInPath.size; i++) {

            int position = pointsInPath.get(i);
            // Unpacks the format written by pointsInPath: x in the low 16 bits, y in the next 16.
            int x = position & 0xFFFF;
            int y = (position >> 16) & 0xFFFF;

            TransportNode<NetworkItemModel> node = transportNetwork.getNodeAt(x, y);

            if (node != null) {
                NetworkItemModel itemModel = node.getNetworkComponent();
                // Only nodes whose component is AI-controlled and flagged as blocking line of
                // sight stop the check; every other node is transparent.
                if (itemModel.isAiControlledDevice()) {
                    //ok now we check if the BlocksAILineOfSight field is on
                    //TODO instead of using this we should check for conveyorBelts
                    if (itemModel.isBlocksAILineOfSight()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Walks integer tiles from start toward end with Bresenham's algorithm. It returns the shared
     * tempArr holding every visited tile except the end one, each packed as (y << 16) | x.
     */
    private IntArray pointsInPath(Position start, Position end, Size targetSize) {
        tempArr.clear();
        int x1 = (int) start.getX();
        int y1 = (int) start.getY();

        int x2 = (int) end.getX();
        int y2 = (int) end.getY();

        // This function return the line as a list of points that
        // approximate the straight path from one point to the other
        // and return a list with all points in it.
        //
        // This function is using Bresenham's line algorithm all the way

        if (x1 > x2) {
            // here I do something that we face to objects as size 3x3 or more.
            // For example if we have a device pos at 0,0 and the path is from 8,8 to 0,0
            // we wouldnt notice that the 0,0 coord for this device is blocked since we always
            // end up at x1 and y1 no matter we are checking 8,8 0,0 or even 1,1 or 2,2 since we stop at 0 to avoid duplication
            // fix is to add size width/height -1
            x2 += (targetSize.getWidth() - 1);
        }

        // For example, from (8,8) to a 3x3 target at (0,0), the end becomes (2,2), and the walk
        // visits (8,8), (7,7) and so on down to (3,3).
        if (y1 > y2) {
            // same comment as for x as above
            y2 += (targetSize.getHeight() - 1);
        }

        // The doubled differences keep the error term in integers, avoiding half-step fractions.
        int xDifferenceAbsolute = Math.abs(x2 - x1);
        int yDifferenceAbsolute = Math.abs(y2 - y1);
        int xDifference = 2 * xDifferenceAbsolute;
        int yDifference = 2 * yDifferenceAbsolute;


        // Step directions per axis: +1, -1, or 0 when that coordinate does not change.
        int pInc = 1;
        int nInc = 1;


        if (x1 <= x2) {
            if (x1 == x2) {
                pInc = 0;
            }
        } else {
            pInc = -1;
        }

        if (y1 <= y2) {
            if (y1 == y2) {
                nInc = 0;
            }
        } else {
            nInc = -1;
        }

        int err = 0;

        // The longer axis advances every step and the shorter one advances when the error passes
        // half the step. For example, from (0,0) to (3,1) the walk records (0,0), (1,0) and (2,1).
        if (xDifferenceAbsolute >= yDifferenceAbsolute) {
            // do x increments over y increments
            while (x1 != x2) {
                tempArr.add((y1 << 16) | x1);

                x1 += pInc;
                err += yDifference;

                if (err > xDifferenceAbsolute) {
                    y1 += nInc;
                    err -= xDifference;
                }
            }
        } else {
            // The loop runs until the driving coordinate reaches the end, so the end tile itself
            // is never added.
            while (y1 != y2) {
                tempArr.add((y1 << 16) | x1);

                y1 += nInc;
                err += xDifference;

                if (err > yDifferenceAbsolute) {
                    x1 += pInc;
                    err -= yDifference;
                }
            }
        }

        return tempArr;
    }

    private boolean doAreaAttack(TransportNetwork transport, NetworkItemModel device, AreaAttackConfig attackConfig) {

        Position mapPosition = device.getPosition();
        Orientation orientation = device.getOrientation();

        // For example, a device at (4,4) starts from (4.5,4.5). With an angle of 90 and an attack
        // vector of (2,2), the x offset is 2·cos 90 = 0 and the y offset is 2·sin 90 = 2, giving
        // (4.5,6.5), which is later floored to tile (4,6).
        float wX = mapPosition.getX() + 0.5f;// this takes us to the middle of the tile we're on
        float wY = mapPosition.getY() + 0.5f;// this takes us to the middle of the tile we're on

        // Each component of the attack vector is scaled separately, x by the cosine and y by the
        // sine of the orientation angle.
        int angle = orientation.angle();

        wX += attackConfig.getAttackVector().getX() * MathUtils.cosDeg(angle);
        wY += attackConfig.getAttackVector().getY() * MathUtils.sinDeg(angle);

        tmpPackedPosition.set(wX, wY);

        return doAreaAttack(transport, device, attackConfig, tmpPackedPosition);
    }

    private boolean doAreaAttack(TransportNetwork transport, NetworkItemModel device, AreaAttackConfig attackConfig, Position targetPosition) {

        // The tile list is built before the loop reuses tmpPackedPosition, which matters because
        // the device overload passes that same object in as targetPosition.
        FloatArray areaAttackTiles = getAreaAttackTiles(attackConfig, targetPosition);

        //TODO consider splashing and areaDamage outside of notHindered stuff, and undergoing damage regardless of projectile removal

        boolean result = false;

        // Tiles are stored as x,y pairs, hence the step of 2. The result is true if any tile
        // received a status effect or a hit.
        for(int i = 0; i < areaAttackTiles.size; i+=2) {
            float x = areaAttackTiles.get(i);
            float y = areaAttackTiles.get(i + 1);

            tmpPackedPosition.set(x,y);

            if(attackPosition(transport, device, tmpPackedPosition, attackConfig)) {
                result = true;
            }
        }



        return result;
    }

    private FloatArray getAreaAttackTiles(AreaAttackConfig config, Position targetPosition) {

        // The centre tile comes first, followed by each relative point offset by the centre. For
        // example, centre (4.5,6.5) with point (1,0) gives tile (5,6).
        attackedAreaTiles.clear();

        float cx = targetPosition.getX();
        float cy = targetPosition.getY();

        attackedAreaTiles.clear();
        addAttackAreaTile(cx, cy);
        Array<Position> attackAreaRelativePoints = config.getAttackAreaRelativePoints();
        for(Position p:attackAreaRelativePoints){
            addAttackAreaTile(p.getX() + cx, p.getY() + cy);
        }
        return attackedAreaTiles;
    }

    private void addAttackAreaTile(float x, float y){
        // Flooring maps a fractional coordinate to the tile containing it, so (4.5,6.5) becomes
        // (4,6).
        attackedAreaTiles.add(MathUtils.floor(x));
        attackedAreaTiles.add(MathUtils.floor(y));
    }

    private boolean doSelfDestructAttack(TransportNetwork transport, NetworkItemModel device, SelfDestructAttackConfig attackConfig) {

        // A dead or unready device does nothing and keeps its current target.
        if(device.isDead() || !device.isReady()) {
            return false;
        }
        NetworkItemModel chosenTarget = device.getAiDeviceModel().getTarget();

        // A missing, dead or unattackable target is replaced by a search within the priority
        // range. Path maps are then rebuilt so the device walks toward its new target.
        if (chosenTarget == null || chosenTarget.isDead() || !canAttackTarget(chosenTarget, attackConfig)) {

            chosenTarget = findNewTarget(transport, device, attackConfig.getPriorityTargetRange(), attackConfig, false);
            device.getAiDeviceModel().setTarget(chosenTarget);
            transport.getTransportAISystem().buildPathMapForTarget(device);
            transport.getTransportAISystem().rebuildPathFinding();
        }

        // The explosion happens only once the target is on a neighbouring tile. Only the
        // projectile branch goes through attackDevice, which is where the attacker's own health is
        // dealt back to it.
        if (shouldSelfDestruct(device, chosenTarget, attackConfig)) {
            device.getAiDeviceModel().setAttackTarget(chosenTarget);
            if (!attackConfig.isProjectile()) {
                device.getAiDeviceModel().addDeviceToDamage(chosenTarget);
                device.getAiDeviceModel().setDamageToDeal(attackConfig.getDamagePerAttack());
            } else {
                attackDevice(transport, device, chosenTarget, attackConfig, attackConfig.getDamagePerAttack());
            }
            return true;
        }

        return false;
    }

    private boolean shouldSelfDestruct(NetworkItemModel attacker, NetworkItemModel target, SelfDestructAttackConfig attackConfig) {

        // Returns false when the search found nothing, so a device with no target never explodes.
        if (target == null) return false;

        //check if we can damage this type of device
        if (!canAttackTarget(target, attackConfig)) {
            return false;
        }

        return TransportNetworkUtils.isOnNeighborTile(attacker, target);
    }

    /**
     * Returns enemies of the sender found on the rings around the center, from distance 1 up to
     * range, in ring order. The center tile itself is never included.
     */
    private Array<NetworkItemModel> getEnemiesInRange(TransportNetwork network,
                                                       NetworkItemModel sender,
                                                       Position center,
                                                       int range) {
        // collects enemies ring by ring around the center

        enemiesInRange.clear();

        for (int rangeLayer = 1; rangeLayer <= range; ++rangeLayer) {

            IntArray rangePositions = getRangePositions(rangeLayer);

            for (int i = 0; i < rangePositions.size; i++) {
                int packedPosition = rangePositions.get(i);
                Position.unpackFromInt(packedPosition, tmpPackedPosition);
                // getEnemyAt is given the sender, so what counts as an enemy depends on who is
                // asking.
                NetworkItemModel tested = network.getEnemyAt(sender,
                        tmpPackedPosition.getX() + center.getX(),
                        tmpPackedPosition.getY() + center.getY());

                if (tested == null) {
                    continue;
                }
                if (tested.isDead()) {
                    continue;
                }
                if (!tested.isReady()) {
                    continue;
                }
                enemiesInRange.add(tested);
            }

        }

        return enemiesInRange;
    }

    private IntArray getRangePositions(int radius) {
        // Rings are computed once per radius and then reused, so the cache grows with each
        // distinct radius requested.
        IntArray cache = rangePositionsCached.get(radius);
        if (cache != null) {
            return cache;
        }
        IntArray packedPositions = new IntArray();
        for(int i = -radius; i<=radius; ++i){
            for(int j = -radius; j<=radius; ++j){
                if (i == 0 && j == 0) continue; // ignore 0 index

                // A ring keeps offsets whose squared length lies between (radius − 1)² and
                // radius². For example, radius 1 yields the four orthogonal neighbours, since a
                // diagonal has squared length 2.
                int insideRadius = radius - 1;
                int radiusSQ = i * i + j * j;

                //this would put check us only using the border tiles which greatly improves performance
                if(insideRadius * insideRadius <= radiusSQ && radiusSQ <= radius * radius){
                    // Offsets are packed with Position.packIntoInt and later decoded by
                    // Position.unpackFromInt.
                    int packedPosition = Position.packIntoInt(i, j);
                    packedPositions.add(packedPosition);
                }
            }
        }

        rangePositionsCached.put(radius, packedPositions);
        return packedPositions;
    }


    @Override
    public void attackDevice(TransportNetwork transport, NetworkItemModel attacker, NetworkItemModel device, AttackTypeConfig attackConfig, int damageToDeal) {

        // A dead device takes no further damage or effects.
        if (device.isDead()) {
            return;
        }

        transport.getDeviceDamage().damageDevice(transport, device, attacker, damageToDeal);

        Array<StatusEffect> statusEffects = attackConfig.getStatusEffects();
        for (StatusEffect effect : statusEffects) {
            // A second distraction is not applied to a device that is already distracted.
            if(effect.getEffectType() == StatusEffectType.DISTRACTION && device.isDistracted()) continue;

            // Device-only effects attach to the device itself, while the others attach to the tile
            // it stands on; both record the attacker's position.
            if (effect.isDeviceOnly()) {
                transport.getStatusEffectController().attach(effect, device, attacker.getPosition());
            } else {
                transport.getStatusEffectController().attach(effect, device.getPosition(), attacker.getPosition());
            }


            // A distraction turns the victim's movement target toward the attacker and rebuilds
            // path-finding so it heads there.
            if(effect.getEffectType() == StatusEffectType.DISTRACTION){
                device.getAiDeviceModel().setTarget(attacker);
                transport.getTransportAISystem().buildPathMapForTarget(device);
                transport.getTransportAISystem().rebuildPathFinding();
            }
        }


        // A self-destruct attack finishes by dealing the attacker damage equal to its current
        // health.
        if (attackConfig.getType() == AttackType.SELF_DESTRUCT) {
            transport.getDeviceDamage().damageDevice(transport, attacker, attacker, attacker.getHealth());
        }
    }

    /**
     * Attacks device at a specific position, this is most likely used for onSee projectiles attacks.
     */
    private boolean attackPosition(TransportNetwork transport, NetworkItemModel attacker, Position position, AttackTypeConfig attackConfig) {

        boolean result = false;

        // Tile effects are attached to the position whether or not anything stands there, and they
        // alone make the result true.
        Array<StatusEffect> statusEffects = attackConfig.getStatusEffects();
        for (StatusEffect effect : statusEffects) {
            // Device-only effects are skipped here and are applied only if attackDevice runs for a
            // device found on the tile.
            if (!effect.isDeviceOnly()) {
                transport.getStatusEffectController().attach(effect, position, attacker.getPosition());
                result = true;
            }
        }

        // Only an enemy of the attacker on that tile, alive, ready and allowed by the config, is
        // damaged or queued.
        NetworkItemModel networkItem = transport.getEnemyAt(attacker, position.getX(), position.getY());

        if (networkItem != null && !networkItem.isDead() && networkItem.isReady()) {
            if (canAttackTarget(networkItem, attackConfig)) {
                if (!attackConfig.isProjectile()) {
                    attacker.getAiDeviceModel().addDeviceToDamage(networkItem);
                    attacker.getAiDeviceModel().setDamageToDeal(attackConfig.getDamagePerAttack());
                } else {
                    attackDevice(transport, attacker, networkItem, attackConfig, attackConfig.getDamagePerAttack());
                }
                result = true;
            }
        }

        return result;
    }

    /**
     * Accepts any target when the config allows all targets; otherwise it needs the target's
     * component ID among the config's listed IDs.
     */
    private boolean canAttackTarget(NetworkItemModel target, AttackTypeConfig attackConfig) {
        AttackTarget attackTarget = attackConfig.getAttackTarget();
        if (attackTarget.isAll()) {
            return true;
        }

        // An empty ID list with isAll false accepts nothing.
        Array<ComponentID> componentIDs = attackTarget.getComponentIDs();
        for (ComponentID id : componentIDs) {
            if (id.equals(target.getEcReference().getComponentID())) {
                return true;
            }
        }

        return false;
    }


}
