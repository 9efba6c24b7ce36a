/*
 * Advances one AI-controlled device per tick. An enemy lacking a live target picks a new one and
 * rebuilds its path map, the device's counters advance, it may move, and then it finishes a
 * pending attack or tries to start one. Subclasses supply doMovement and doAttack, and their
 * boolean results decide what step updates next. A successful move keeps every A* grid, the mob
 * map and the spawn places in sync.
 */
package com.dralevia.sandship.runtime.transport.ai;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.AIDeviceModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.AttackTypeConfig;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.events.device.AIDeviceMoveEvent;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.ai.pathing.AStar;
import com.dralevia.sandship.runtime.transport.ai.pathing.Grid;

import java.util.Iterator;

public abstract class DeviceAIController<T extends NetworkItemModel> {

    /**
     * Dead devices do nothing. Retargeting comes first, and stepTick, stepMovement and stepAttack
     * run before shouldMove and the attack checks are read.
     */
    protected void step(TransportNetwork transportNetwork, T deviceModel, float delta) {
        if(deviceModel.isDead()) return;

        // retarget if target is dead or not set
        if (deviceModel.getAiDeviceModel().isEnemy() && (deviceModel.getAiDeviceModel().getTarget() == null || deviceModel.getAiDeviceModel().getTarget().isDead())) {
            AIDeviceModel aiDeviceModel = deviceModel.getAiDeviceModel();

            // The target may come back null; the path map is rebuilt for this device either way.
            NetworkItemModel newTarget = transportNetwork.getAttackSystem().findNewTarget(transportNetwork, deviceModel,
                    aiDeviceModel.getPathFindingViewDistance(), null, false);


            aiDeviceModel.setTarget(newTarget);
            if(newTarget == null) {
                System.out.println();
            }

            // set A* to path to new target
            transportNetwork.getTransportAISystem().buildPathMapForTarget(deviceModel);
        }

        // The old coordinates are saved now because the same Position object is read again after
        // doMovement.
        Position position = deviceModel.getPosition();
        float deviceX = position.getX();
        float deviceY = position.getY();

        deviceModel.stepTick(delta);

        deviceModel.getAiDeviceModel().stepMovement();
        deviceModel.getAiDeviceModel().stepAttack();

        Array<AttackTypeConfig> attackConfigArray = deviceModel.getAiDeviceModel().getAttackConfigArray();

        if (deviceModel.shouldMove()) {
            boolean movedSuccess = doMovement(transportNetwork, deviceModel);

            if (movedSuccess) {
                deviceModel.getAiDeviceModel().setCurrentlyMoving(true);
                // update position once it changed
                float newDeviceX = position.getX();
                float newDeviceY = position.getY();

                // Grid cells are the truncated coordinates, e.g. position 3.7, 5.2 is cell 3, 5.
                int oldX = (int) deviceX;
                int oldY = (int) deviceY;

                // A vacated buffer cell is handed back as a spawn place; the newly entered one is
                // claimed further down.
                if(transportNetwork.isBufferPlace(oldX, oldY)) {
                    transportNetwork.addSpawnPlace(oldX, oldY);
                }

                ObjectMap<NetworkItemModel, AStar> aStarByTargets = transportNetwork.getTransportAISystem().getAStarByTargets();

                // Every A* map is updated, not just this device's target map: the old cell stops
                // being an obstacle and the new one becomes one. Because clearing runs before
                // adding, a move within the same cell leaves that cell blocked.
                for (AStar astar : aStarByTargets.values()) {
                    astar.getGrid().removePathObstacle(oldX, oldY);

                    astar.checkToAddCellToMap(oldX, oldY);
                }

                deviceModel.getAiDeviceModel().doMove(deviceX, deviceY, newDeviceX, newDeviceY);

                for (AStar astar : aStarByTargets.values()) {
                    Grid grid = astar.getGrid();

                    int tempX = (int) newDeviceX;
                    int tempY = (int) newDeviceY;

                    grid.addPathObstacle(tempX ,tempY);
                    astar.removeCellFromMap(tempX ,tempY);
                }

                // Removing before setting likewise keeps the device registered when the old and
                // new cells are equal.
                transportNetwork.removeMobAt(oldX, oldY);

                int newX = (int) newDeviceX;
                int newY = (int) newDeviceY;
                transportNetwork.setMobAt(newX, newY, deviceModel);


                if(transportNetwork.isBufferPlace(newX ,newY)) {
                    transportNetwork.claimSpawnPlace(newX, newY);
                }

                // The move event is only fired on the thread SandshipRuntime accepts.
                if (SandshipRuntime.isOnRightThread()) {
                    AIDeviceMoveEvent event = SandshipRuntime.Events.obtainFreeEvent(AIDeviceMoveEvent.class);
                    event.setDevice(deviceModel);
                    event.set(transportNetwork.getBuilding());
                    SandshipRuntime.Events.fireEvent(event);
                }

                deviceModel.getAiDeviceModel().setCurrentlyMoving(false);
            }
        }

        // A started non-projectile attack steps its offset each tick. Once canDoDamage holds,
        // progress resets, every stored target takes damageToDeal, and the list is cleared so no
        // target is hit twice.
        if (deviceModel.getAiDeviceModel().isAttacking()) {
            AttackTypeConfig attackingConfig = deviceModel.getAiDeviceModel().getAttackingConfig();
            attackingConfig.stepAttackOffset();

            if (attackingConfig.canDoDamage()) {
                attackingConfig.resetAttackProgress();
                deviceModel.getAiDeviceModel().setAttacking(false);

                for (NetworkItemModel targetToDamage : deviceModel.getAiDeviceModel().getTargetsToDamage()) {
                    transportNetwork.getAttackSystem().attackDevice(transportNetwork, deviceModel, targetToDamage, attackingConfig, deviceModel.getAiDeviceModel().getDamageToDeal());
                }

                deviceModel.getAiDeviceModel().getTargetsToDamage().clear();
            }
        } else {
            // Configs are tried in order. A projectile counts only if one was created, and the
            // loop then goes on; the first non-projectile doAttack that succeeds becomes the
            // attacking config and ends the tick.
            for (int i = 0; i < attackConfigArray.size; i++) {
                AttackTypeConfig attackTypeConfig = attackConfigArray.get(i);
                if (attackTypeConfig.canStartAttack()) {

                    if (attackTypeConfig.isProjectile()) {
                        boolean projectileCreated = transportNetwork.getProjectileController().activateProjectile(deviceModel, attackTypeConfig);
                        if (projectileCreated) {
                            attackTypeConfig.resetAttackProgress();
                            deviceModel.getAiDeviceModel().doAttack(attackTypeConfig);
                        }
                    } else {
                        boolean attacking = doAttack(transportNetwork, deviceModel, attackTypeConfig);
                        if (attacking) {
                            deviceModel.getAiDeviceModel().setAttacking(true);
                            deviceModel.getAiDeviceModel().setAttackingConfig(attackTypeConfig);
                            deviceModel.getAiDeviceModel().doAttack(attackTypeConfig);
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Returning true marks the device as attacking; the damage is dealt from a later step once
     * canDoDamage holds.
     */
    abstract boolean doAttack(TransportNetwork transportNetwork, T deviceModel, AttackTypeConfig attackTypeConfig);

    /**
     * Return true only when the position actually changed, since step then moves the obstacle, the
     * mob entry and the spawn claim.
     */
    abstract boolean doMovement(TransportNetwork transportNetwork, T deviceModel);



}
