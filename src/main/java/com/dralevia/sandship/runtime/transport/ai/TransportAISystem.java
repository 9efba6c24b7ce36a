/*
 * Drives movement and attacks of active AI-controlled devices and keeps one A* pathfinder per
 * target device. buildPathMapForTarget creates and fills a target's pathfinder the first time a
 * device aims at it. It also marks the device's cell as an obstacle in every pathfinder and builds
 * the device's path as a list of cell ids. Each step hands every active device to one controller,
 * which holds position while a ranged attack is valid. Otherwise it moves one cell along the path,
 * or rebuilds the path when it is empty or the next cell is occupied. A fixed-seed Random supplies
 * reproducible values and is reseeded on restart.
 */
package com.dralevia.sandship.runtime.transport.ai;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.AIDeviceModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.AttackTypeConfig;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.RangedAttackConfig;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.TransportNode;
import com.dralevia.sandship.runtime.transport.ai.pathing.AStar;
import com.dralevia.sandship.runtime.transport.ai.pathing.Grid;

import java.util.Iterator;
import java.util.Random;

public class TransportAISystem {

    public static int DATA_SCALE_MULTIPLIER = 100;

    /**
     * Fixed seed so the random sequence repeats after each restart.
     */
    private long SEED = 69;
    /**
     * Ids from registerMob start at 0 and go back to 0 on restart.
     */
    private int mobIDCounter = 0;
    private Random random = new Random();

    Vector2 temp = new Vector2();

    private Vector2 outTemp = new Vector2();

    private TransportNetwork transportNetwork;
    private final DeviceAIController testController;

    /**
     * Keyed by target device. Lookups assume buildPathMapForTarget already created the entry;
     * onDeviceManipulation removes all entries.
     */
    private ObjectMap<NetworkItemModel, AStar> aStarByTargets;

    public TransportAISystem(TransportNetwork transportNetwork) {
        this.transportNetwork = transportNetwork;
        aStarByTargets = new ObjectMap<>();

        random.setSeed(SEED);

        // doMovement returns true only when the device moved onto its next path cell during this
        // call. It does not move while its first attack config is ranged and the attack system
        // reports the target as valid.
        testController = new DeviceAIController() {
            @Override
            boolean doMovement(TransportNetwork transportNetwork, NetworkItemModel item) {
                Position position = item.getPosition();
                NetworkItemModel target = item.getAiDeviceModel().target;

                AttackTypeConfig attackTypeConfig = item.getAiDeviceModel().getAttackConfigArray().first();

                if (attackTypeConfig instanceof RangedAttackConfig) {
                    if (transportNetwork.getAttackSystem().isTargetValid(item, target, transportNetwork, attackTypeConfig)) {
                        return false;
                    }
                }

                if (!item.getAiDeviceModel().pathTargets.isEmpty()) {
                    // grab next target.
                    int targetID = item.getAiDeviceModel().pathTargets.first();

                    if (target == null) {
                        return false;
                    }

                    AStar aStar = aStarByTargets.get(target);
                    Grid grid1 = aStar.getGrid();

                    int x = grid1.getX(targetID);
                    int y = grid1.getY(targetID);

                    float targetX = x;
                    float targetY = y;

                    boolean b = transportNetwork.canMoveTo(targetX, targetY, item.getSize().getWidth(), item.getSize().getHeight());

                    if (b) {

                        // A live active device exactly on the next cell blocks the move; the path
                        // is rebuilt and the device waits this call.
                        for (int i = 0; i < transportNetwork.getActiveAIControlledDevices().size; i++) {
                            TransportNode node = transportNetwork.getActiveAIControlledDevices().get(i);
                            if (node.getNetworkComponent().isDead()) continue;

                            Position nodePos = node.getNetworkComponent().getPosition();

                            if (MathUtils.isEqual(nodePos.getX(), targetX) && MathUtils.isEqual(nodePos.getY(), targetY)) {
                                // rebuild paths

                                rebuildPathFindingForDevice(item);
                                return false;
                            }
                        }

                        position.set(targetX, targetY);
                        // Moving pops the cell, so the next call aims at the following one.
                        item.getAiDeviceModel().pathTargets.removeIndex(0);
                        return true;
                    }
                } else {
                    // Try to rebuild path maybe
                    rebuildPathFindingForDevice(item);
                }
                return false;
            }

            @Override
            boolean doAttack(TransportNetwork transportNetwork, NetworkItemModel item, AttackTypeConfig attackTypeConfig) {
                return transportNetwork.getAttackSystem().attack(transportNetwork, item, attackTypeConfig);
            }

        };
    }

    public long getSEED() {
        return SEED;
    }

    public int getMobIDCounter() {
        return mobIDCounter;
    }

    public Random getRandom() {
        return random;
    }

    public ObjectMap<NetworkItemModel, AStar> getAStarByTargets() {
        return aStarByTargets;
    }

    /**
     * Returns the current counter, then increments it, giving 0, 1, 2 and so on.
     */
    public int registerMob() {
        return mobIDCounter++;
    }

    public void step(TransportNetwork transportNetwork, float delta) {

        for (int i = 0; i < transportNetwork.getActiveAIControlledDevices().size; i++) {
            TransportNode transportNode = transportNetwork.getActiveAIControlledDevices().get(i);

            testController.step(transportNetwork, transportNode.getNetworkComponent(), delta);

        }
    }

    /**
     * Frees the cell in every target's grid, and each pathfinder decides whether the cell rejoins
     * its map.
     */
    public void removeBlockingObstacle(int x, int y) {
        Iterator<AStar> iterator = aStarByTargets.values().iterator();

        while (iterator.hasNext()) {
            AStar aStar = iterator.next();
            aStar.getGrid().removePathObstacle(x, y);
            aStar.checkToAddCellToMap(x, y);
        }
    }

    public void rebuildPathFinding() {
        for (int i = 0; i < transportNetwork.getActiveAIControlledDevices().size; i++) {
            TransportNode transportNode = transportNetwork.getActiveAIControlledDevices().get(i);

            NetworkItemModel networkComponent = transportNode.getNetworkComponent();
            // Only devices whose model reports they should move get a fresh path.
            if (networkComponent.getAiDeviceModel().shouldMove()) {
                rebuildPathFindingForDevice(networkComponent);
            }
        }
    }

    /**
     * Reseeds and resets ids so a replay draws the same values, then restores each grid from the
     * network and puts back the cells removed from each map.
     */
    public void restart() {
        random.setSeed(SEED);
        mobIDCounter = 0;
        Iterator<AStar> iterator = aStarByTargets.values().iterator();

        while (iterator.hasNext()) {
            AStar aStar = iterator.next();
            aStar.getGrid().rebuildFromTN();
            aStar.putBackRemovedCells();
        }
    }

    /**
     * Puts the start cell id in out.x and the target cell id in out.y. The ids travel as floats,
     * so they stay exact only up to 16,777,216.
     */
    private Vector2 getStartTargetID(NetworkItemModel networkComponent, Vector2 out) {
        Position position = networkComponent.getPosition();

        NetworkItemModel target = networkComponent.getAiDeviceModel().getTarget();

        int x = (int) position.getX();
        int y = (int) position.getY();


        AStar aStar = aStarByTargets.get(target);
        Grid grid1 = aStar.getGrid();

        int startID = grid1.getID(x, y);

        // The result is written to the temp field, which is read on the next line.
        findClosestTargetPos(x, y, temp, target);

        int targetID = grid1.getID((int) temp.x, (int) temp.y);

        out.set(startID, targetID);

        return out;
    }

    public void calculateMap(NetworkItemModel networkComponent) {
        NetworkItemModel target = networkComponent.getAiDeviceModel().target;

        AStar aStar = aStarByTargets.get(target);
        Grid grid = aStar.getGrid();
        // Computes the target's map from the cell at its position, across its full width and
        // height.
        aStar.calculateMap(grid.getID(target.getPosition()), (int) target.getSize().getWidth(), (int) target.getSize().getHeight());
    }

    public void rebuildPathFindingForDevice(NetworkItemModel networkComponent) {
        // Without a target there is no grid to path on, so the path is kept unchanged.
        if (networkComponent.getAiDeviceModel().target == null) return;
        getStartTargetID(networkComponent, outTemp);

        int startID = (int) outTemp.x;
        int targetID = (int) outTemp.y;

        AIDeviceModel aiDeviceModel = networkComponent.getAiDeviceModel();
        // The old path is cleared before constructPath fills the same array.
        aiDeviceModel.pathTargets.clear();

        AStar aStar = aStarByTargets.get(aiDeviceModel.target);

        aStar.constructPath(aiDeviceModel.pathTargets, startID, targetID, aiDeviceModel.getPathFindingViewDistance());
    }

    /**
     * Scans every cell of the target's footprint and keeps the one with the smallest squared
     * distance to the start; strict < keeps the first cell on ties. For start (0, 0) and a 2 x 2
     * target at (5, 3) the distances are 34, 41, 45, 52, so (5, 3) wins. With zero width or height
     * the result is (0, 0). The parameter temp serves only as scratch; the result goes to the
     * field.
     */
    private void findClosestTargetPos(float startX, float startY, Vector2 temp, NetworkItemModel target) {
        Size size = target.getSize();
        Position position = target.getPosition();

        float closestDistance = Float.MAX_VALUE;
        int tX = 0;
        int tY = 0;

        for (int i = 0; i < size.getWidth(); i++) {
            for (int j = 0; j < size.getHeight(); j++) {
                temp.set(startX, startY);
                float dst2 = temp.dst2(position.getX() + i, position.getY() + j);
                if (dst2 < closestDistance) {
                    closestDistance = dst2;
                    tX = (int) (position.getX() + i);
                    tY = (int) (position.getY() + j);
                }
            }
        }

        this.temp.set(tX, tY);
    }

    public boolean randomBoolean() {
        return random.nextBoolean();
    }

    /**
     * Both bounds are inclusive: random(2, 5) is 2 + nextInt(4), giving 2 to 5.
     */
    public int random(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }

    public void buildPathMapForTarget(NetworkItemModel governedDevice) {
        ObjectMap<NetworkItemModel, AStar> aStarByTargets = getAStarByTargets();
        NetworkItemModel target = governedDevice.getAiDeviceModel().target;
        // A pathfinder is built once per target; later devices aiming at the same target reuse it.
        if (target != null && !aStarByTargets.containsKey(target)) {
            aStarByTargets.put(target, new AStar(new Grid(transportNetwork)));
            aStarByTargets.get(target).getGrid().rebuildFromTN();
            calculateMap(governedDevice);
        }

        // The governed device's cell becomes an obstacle in every pathfinder, not only its
        // target's.
        for (AStar aStar : aStarByTargets.values()) {
            int id = aStar.getGrid().getID((int) governedDevice.getPosition().getX(), (int) governedDevice.getPosition().getY());
            aStar.getGrid().addPathObstacle(id);
            aStar.removeCellFromMap(id);
        }
        rebuildPathFindingForDevice(governedDevice);
    }

    /**
     * Drops every pathfinder; they are recreated only through buildPathMapForTarget.
     */
    public void onDeviceManipulation() {
        aStarByTargets.clear();
    }
}
