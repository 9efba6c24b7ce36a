/*
 * Draws a debug overlay of a transport network through a DebugRenderer: resonator footprints,
 * electricity sub-network tiles and area links, AI paths and targets, per-node state and text,
 * screen-space counters, and the tile-link arrows of connection points. render is the single entry
 * point and calls the private helpers in a fixed order. Each helper opens and closes its own shape
 * or batch pass, so no pass stays open between calls. Later passes draw over earlier ones, so the
 * order of render's sections decides which markers stay visible. Scratch vectors, a rectangle and
 * a color are reused fields, so their contents only mean something inside the call that last set
 * them.
 */
package com.dralevia.sandship.runtime.debug;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.BasicModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.BeltBasedModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ConfigurableContainerModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ContainerModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ConveyorModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.PipeModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ResonatorModel;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.properties.MaterialPhase;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.components.properties.UndergroundInputOutputType;
import com.dralevia.sandship.runtime.transport.TransportConnection;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.TransportNode;
import com.dralevia.sandship.runtime.transport.TransportRail;
import com.dralevia.sandship.runtime.transport.TransportSlot;
import com.dralevia.sandship.runtime.transport.ai.pathing.AStar;
import com.dralevia.sandship.runtime.transport.ai.pathing.Grid;
import com.dralevia.sandship.runtime.transport.electricity.ElectricityGraph;
import com.dralevia.sandship.runtime.transport.interfaces.FloatBasedNetworkItem;
import com.dralevia.sandship.runtime.transport.interfaces.UndergroundPair;
import com.dralevia.sandship.runtime.transport.linking.ConnectionPoint;
import com.dralevia.sandship.runtime.transport.linking.ConnectionPointType;
import com.dralevia.sandship.runtime.utilities.RateCalculator;

import java.util.Iterator;

public class TransportDebugRenderer {

    /**
     * The palette fields hold the shared libGDX Color constants by reference, and several alias
     * each other, so they must never be modified in place; change a color by assigning a different
     * instance.
     */
    private Color nodeColor = Color.PURPLE;
    private Color orientationColor = Color.WHITE;
    private Color connectionOutColor = Color.YELLOW;
    private Color connectionInColor = Color.GREEN;

    private Color sleepingColor = Color.PINK;
    private Color aliveColor = Color.LIME;

    private Color slotPopulated = Color.CYAN;
    private Color slotEmpty = Color.LIGHT_GRAY;
    private Color slotOutline = Color.BLACK;

    private Color sleepingColorOutline = Color.RED;
    /**
     * Same instance as connectionInColor, so sleep-status fills and input connection lines share
     * one green.
     */
    private Color aliveColorOutline = connectionInColor;

    private Color connectionMadeColor = Color.MAGENTA;

    /**
     * Dynamic materials and full health reuse the green, and static materials and empty health
     * reuse the red, through this chain of aliases.
     */
    private Color materialColourDynamic = aliveColorOutline;
    private Color materialColourStatic = sleepingColorOutline;

    /**
     * Resolves to cyan through slotPopulated and colors the lines from an area node to its
     * connected nodes.
     */
    private Color electricityAOELink = slotPopulated;

    private Color healthFull = materialColourDynamic;
    private Color healthEmpty = materialColourStatic;

    /**
     * Scratch geometry for renderConnectionPoints and testLineRectangle, overwritten for every
     * connection point to avoid per-frame allocation.
     */
    private Vector2 temp = new Vector2();
    private Vector2 start = new Vector2();
    private Vector2 end = new Vector2();
    private Vector2 out = new Vector2();
    private Rectangle rectangle = new Rectangle();
    /**
     * Receives every draw call, and dispose releases it.
     */
    private DebugRenderer debugRenderer;

    public DebugRenderer getDebugRenderer() {
        return debugRenderer;
    }

    /**
     * The renderer passed here becomes owned by this object, because dispose disposes it.
     */
    public TransportDebugRenderer(DebugRenderer debugRenderer) {
        this.debugRenderer = debugRenderer;
    }

    /**
     * Draws one frame of the overlay. Each section runs as its own set of passes, and the order
     * matters: later layers paint over earlier ones, and the stats text and tile-link arrows come
     * last so nothing covers them.
     */
    public void render(TransportNetwork debugTransportNetwork) {
        //render all resonator fields values
        for (int i = 0; i < debugTransportNetwork.getResonators().size; i++) {
            ResonatorModel resonatorModel = debugTransportNetwork.getResonators().get(i);
            Position position = resonatorModel.getPosition();
            final float x = position.getX();
            final float y = position.getY();

            Size size = resonatorModel.getSize();
            final float sizeX = size.getWidth();
            final float sizeY = size.getHeight();

            // One filled pass per resonator, so its whole footprint is painted as a solid block
            // under everything drawn later.
            debugRenderer.beginShapeRenderer(ShapeRenderer.ShapeType.Filled, DebugRenderer.Space.WORLD);

            debugRenderer.rect(Color.PURPLE, x, y, sizeX, sizeY);

            debugRenderer.endShapeRenderer();
        }

        // Blending is switched on so fill colors with alpha below one mix with what lies beneath.
        // Nothing here turns it off again, so it stays on for every later pass in this frame.
        Gdx.gl.glEnable(Gdx.gl.GL_BLEND);
        Gdx.gl.glBlendFunc(Gdx.gl.GL_SRC_ALPHA, Gdx.gl.GL_ONE_MINUS_SRC_ALPHA);

        debugRenderer.beginShapeRenderer(ShapeRenderer.ShapeType.Filled, DebugRenderer.Space.WORLD);
        for (ElectricityGraph.SubNetwork subNetwork : debugTransportNetwork.getElectricityGraph().getUndirectedGraphComponent().getSubNetworks().values()) {
            for (final ObjectIntMap.Entry<ElectricityGraph.IntVec> vec : subNetwork.getGridPositionsForSubNetwork()) {
                // Only cells whose stored count is above zero are filled, so entries holding zero
                // or less draw nothing.
                if (vec.value > 0) debugRenderer.rect(subNetwork.getColor(), vec.key.getX(), vec.key.getY(), 1, 1);
            }
        }
        debugRenderer.endShapeRenderer();

        // Line pass for the electricity links. For each area node in every sub-network, it draws a
        // cyan line to each connected node and a red line to each child item, all measured between
        // centers.
        debugRenderer.beginShapeRenderer(ShapeRenderer.ShapeType.Line, DebugRenderer.Space.WORLD);
        {
            for (ElectricityGraph.SubNetwork subNetwork : debugTransportNetwork.getElectricityGraph().getUndirectedGraphComponent().getSubNetworks().values()) {
                Array<ElectricityGraph.Node> aoeNodes = subNetwork.getAoeInSubNetwork();

                for (int i = 0; i < aoeNodes.size; i++) {
                    ElectricityGraph.Node aoeNode = aoeNodes.get(i);
                    Array<ElectricityGraph.Node> connected = aoeNode.getConnectedNodes();


                    final BasicModel networkItemModel = aoeNode.getNetworkItemModel();
                    final Position position = networkItemModel.getPosition();
                    final Size size = networkItemModel.getSize();

                    // The center is the position plus half the size. For example, position (3, 4)
                    // with size 2 by 1 gives (4, 4.5).
                    final float x = position.getX() + size.getWidth() / 2;
                    final float y = position.getY() + size.getHeight() / 2;

                    for (int j = 0; j < connected.size; j++) {
                        final BasicModel basicModel = connected.get(j).getNetworkItemModel();
                        final Position position1 = basicModel.getPosition();
                        final Size size1 = basicModel.getSize();
                        final float x1 = position1.getX() + size1.getWidth() / 2;
                        final float y1 = position1.getY() + size1.getHeight() / 2;
                        debugRenderer.line(electricityAOELink, x, y, x1, y1);
                    }


                    for (int j = 0; j < aoeNode.getChildren().size; j++) {
                        final NetworkItemModel networkItemModel1 = aoeNode.getChildren().get(j);
                        final Position position1 = networkItemModel1.getPosition();

                        final Size size1 = networkItemModel1.getSize();
                        final float x1 = position1.getX() + size1.getWidth() / 2;
                        final float y1 = position1.getY() + size1.getHeight() / 2;
                        debugRenderer.line(Color.RED, x, y, x1, y1);
                    }
                }
            }
        }
        debugRenderer.endShapeRenderer();

        // Render targets for active AI controlled units
        for (int i = 0; i < debugTransportNetwork.getActiveAIControlledDevices().size; i++) {
            // The raw cast requires every active AI entry to be a node over a NetworkItemModel.
            // Dead devices are skipped here and in the two later AI loops.
            TransportNode<NetworkItemModel> aiControlledDevice = (TransportNode) debugTransportNetwork.getActiveAIControlledDevices().get(i);
            if (aiControlledDevice.getNetworkComponent().isDead()) {
                continue;
            }
            renderTarget(debugTransportNetwork, aiControlledDevice);
        }

        // Render all nodes
        for (int i = 0; i < debugTransportNetwork.getAllNodes().size; i++) {
            // Every live node gets the full per-node detail from debugRender, including its
            // electricity fill.
            TransportNode<NetworkItemModel> debugNode = (TransportNode) debugTransportNetwork.getAllNodes().get(i);
            if (debugNode.getNetworkComponent().isDead()) {
                continue;
            }
            debugRender(debugTransportNetwork, debugNode);

        }

        // Render active AI Controlled nodes
        for (int i = 0; i < debugTransportNetwork.getActiveAIControlledDevices().size; i++) {
            // AI devices are rendered after the general node pass, so their detail is drawn on top
            // of whatever that pass left at the same place.
            TransportNode<NetworkItemModel> aiControlledDevice = (TransportNode) debugTransportNetwork.getActiveAIControlledDevices().get(i);
            if (aiControlledDevice.getNetworkComponent().isDead()) {
                continue;
            }
            debugRender(debugTransportNetwork, aiControlledDevice);
        }

        //debug render connection attack target
        for (int i = 0; i < debugTransportNetwork.getActiveAIControlledDevices().size; i++) {
            TransportNode<NetworkItemModel> aiControlledDevice = (TransportNode) debugTransportNetwork.getActiveAIControlledDevices().get(i);
            if (aiControlledDevice.getNetworkComponent().isDead()) {
                continue;
            }

            // Attack lines are drawn after all node detail so the coral line is not hidden under
            // later fills.
            renderAttackTarget(aiControlledDevice);
        }

        // Render the debug Stats
        debugStats(debugTransportNetwork);

        // Tile-link arrows are the last world-space layer.
        renderConnectionTileLinkCache(debugTransportNetwork);
    }

    /**
     * Marks one whole tile at the given position with a solid red square.
     */
    private void renderBlockedPosition(Position position) {
        debugRenderer.beginShapeRenderer(ShapeRenderer.ShapeType.Filled, DebugRenderer.Space.WORLD);

        debugRenderer.rect(Color.RED, position.getX(), position.getY(), 1, 1);

        debugRenderer.endShapeRenderer();
    }

    /**
     * Writes four counters in screen space down the top-left corner, 20 pixels apart. With a
     * 720-pixel-high window they sit at y 700, 680, 660 and 640.
     */
    private void debugStats(TransportNetwork debugTransportNetwork) {

        int allNodes = debugTransportNetwork.getAllNodes().size;
        int activeNode = debugTransportNetwork.getAwakeNodes().size;
        int workingNode = debugTransportNetwork.getWorkingNodes().size;
        int aiControlledNodes = debugTransportNetwork.getActiveAIControlledDevices().size;

        float height = Gdx.graphics.getHeight();

        debugRenderer.beginBatch(DebugRenderer.Space.SCREEN_SPACE);

        debugRenderer.text(Color.WHITE, "All Nodes: " + allNodes, 0, height - 20, 1);
        debugRenderer.text(Color.WHITE, "Awake Nodes: " + activeNode, 0, height - 40, 1);
        debugRenderer.text(Color.WHITE, "Working Nodes: " + workingNode, 0, height - 60, 1);
        debugRenderer.text(Color.WHITE, "AI Nodes: " + aiControlledNodes, 0, height - 80, 1);

        debugRenderer.endBatch();

    }

    /**
     * Puts a small lime dot at the center of every tile flagged true. The map is indexed [x][y]
     * and must cover at least getTnWidth by getTnHeight.
     */
    private void renderUndergroundCollisionMap(TransportNetwork debugTransportNetwork) {
        debugRenderer.beginShapeRenderer(ShapeRenderer.ShapeType.Filled, DebugRenderer.Space.WORLD);

        final boolean[][] undergroundCollisionMap = debugTransportNetwork.getUndergroundCollisionMap();

        for (int x = 0; x < debugTransportNetwork.getTnWidth(); x++) {
            for (int y = 0; y < debugTransportNetwork.getTnHeight(); y++) {


                if (undergroundCollisionMap[x][y]) {
                    debugRenderer.circle(Color.LIME, x + 0.5f, y + 0.5f, 0.1f, 20);
                }


            }
        }


        debugRenderer.endShapeRenderer();
    }

    /**
     * For each cached connection point that has a tile link, draws an arrow and a circle at the
     * linked tile position: blue for INPUT and red for OUTPUT. Any other type draws nothing. Every
     * grid cell must hold a non-null array.
     */
    private void renderConnectionTileLinkCache(TransportNetwork debugTransportNetwork) {
        debugRenderer.beginShapeRenderer(ShapeRenderer.ShapeType.Line, DebugRenderer.Space.WORLD);

        final Array<ConnectionPoint>[][] connectionPoints = debugTransportNetwork.getConnectionPoints();

        for (int x = 0; x < debugTransportNetwork.getTnWidth(); x++) {
            for (int y = 0; y < debugTransportNetwork.getTnHeight(); y++) {

                Array<ConnectionPoint> points = connectionPoints[x][y];

                for (int i = 0; i < points.size; i++) {
                    ConnectionPoint point = points.get(i);
                    if (point.isHasTileLink()) {
                        final Orientation tileLinkOrientation = point.getTileLinkOrientation();
                        final Orientation componentOrientation = point.getComponent().getOrientation();

                        // The link orientation is relative to the component, so the two angles are
                        // added. For example, 90 plus 180 points the arrow at 270.
                        float angle = tileLinkOrientation.angle() + componentOrientation.angle();

                        switch (point.getType()) {
                            case INPUT: {
                                debugRenderer.arrow(Color.BLUE, point.getTileLinkAbsolutePosX(), point.getTileLinkAbsolutePosY(), angle, 0.5f);
                                debugRenderer.circle(Color.BLUE, point.getTileLinkAbsolutePosX(), point.getTileLinkAbsolutePosY(), 0.2f, 20);
                                break;
                            }
                            case OUTPUT: {
                                debugRenderer.arrow(Color.RED, point.getTileLinkAbsolutePosX(), point.getTileLinkAbsolutePosY(), angle, 0.5f);
                                debugRenderer.circle(Color.RED, point.getTileLinkAbsolutePosX(), point.getTileLinkAbsolutePosY(), 0.2f, 20);
                                break;
                            }
                        }
                    }
                }
            }
        }


        debugRenderer.endShapeRenderer();
    }

    /**
     * Puts a magenta circle at every connection point stored in the grid cache, whatever its type
     * or link state.
     */
    private void renderConnectionPointCache(TransportNetwork debugTransportNetwork) {
        debugRenderer.beginShapeRenderer(ShapeRenderer.ShapeType.Line, DebugRenderer.Space.WORLD);

        final Array<ConnectionPoint>[][] connectionPoints = debugTransportNetwork.getConnectionPoints();

        for (int x = 0; x < debugTransportNetwork.getTnWidth(); x++) {
            for (int y = 0; y < debugTransportNetwork.getTnHeight(); y++) {

                Array<ConnectionPoint> points = connectionPoints[x][y];

                for (int i = 0; i < points.size; i++) {
                    ConnectionPoint point = points.get(i);
                    debugRenderer.circle(Color.MAGENTA, point.getAbsolutePosX(), point.getAbsolutePosY(), 0.2f, 20);
                }
            }
        }


        debugRenderer.endShapeRenderer();
    }

    /**
     * Scratch color rewritten by renderBackground and renderElectricity right before each fill. It
     * holds no value between calls.
     */
    Color tempC = new Color();

    /**
     * Draws all detail for one node in a fixed stack. The opaque electricity fill goes first
     * because it covers the whole tile inset, and every later marker, bar and label is drawn over
     * it. Type-specific text is added by independent instanceof checks, so a model that matches
     * several types gets each block.
     */
    private void debugRender(TransportNetwork debugTransportNetwork, TransportNode<NetworkItemModel> debugNode) {


        NetworkItemModel networkItemModel = debugNode.getNetworkComponent();
        Position position = networkItemModel.getPosition();
        Size size = networkItemModel.getSize();
        Orientation orientation = networkItemModel.getOrientation();
        boolean isAsleep = debugNode.isSleeping();

        // The center anchors the orientation box, its arrow and the connection-point lines.
        float centerX = position.getX() + size.getWidth() / 2;
        float centerY = position.getY() + size.getHeight() / 2;


        renderElectricity(debugNode);

        renderHealth(debugNode);

        drawStats(debugNode);

        // The sleep markers occupy the two 0.05 cells at the bottom-left corner, while renderSlots
        // fills from the bottom-right, so the two do not meet on wider tiles.
        renderSleepStatus(position, isAsleep, 0.05f);

        if (debugNode.getNetworkComponent() instanceof BeltBasedModel) {
            renderSlots(debugNode, position, size, 0.05f);
        }

        renderOrientation(orientation, centerX, centerY, 0.15f, 0.05f);

        renderConnections(debugNode, 0.01f);

        renderConnectionPoints(networkItemModel, centerX, centerY, 0.15f, 0.03f, 0.015f);


        if (debugNode.getNetworkComponent() instanceof PipeModel) {
            renderPipeModelInfo(debugNode, position, size);
        }

        if (debugNode.getNetworkComponent() instanceof UndergroundPair) {
            renderUndergroundPair(debugNode, position, size);
        }
        if (debugNode.getNetworkComponent() instanceof ConfigurableContainerModel) {
            renderContainer(debugNode, position, size);
        }

        // Material circles and text are drawn last, so they sit on top of the rest of the node's
        // detail.
        renderMaterials(debugTransportNetwork, debugNode, networkItemModel, position, 0.1f);

    }

    /**
     * Draws the planned path of an AI device and a gray line to its target. It returns at once for
     * non-AI models or when the target is null. The AStar is looked up by the target, so a map
     * entry for that target must exist and the target must be a NetworkItemModel.
     */
    private void renderTarget(TransportNetwork debugTransportNetwork, TransportNode<NetworkItemModel> aiControlledDevice) {
        if (!aiControlledDevice.getNetworkComponent().isAiControlledDevice()) {
            return;
        }
        final BasicModel target = aiControlledDevice.getNetworkComponent().getAiDeviceModel().target;

        if (target != null) {

            debugRenderer.beginShapeRenderer(ShapeRenderer.ShapeType.Line, DebugRenderer.Space.WORLD);

            final AStar aStar = debugTransportNetwork.getTransportAISystem().getAStarByTargets().get((NetworkItemModel) target);
            final Grid grid = aStar.getGrid();

            final IntArray pathTargets = aiControlledDevice.getNetworkComponent().getAiDeviceModel().getPathTargets();

            // Each path entry is a flat grid index that Grid turns back into tile coordinates.
            for (int i = 0; i < pathTargets.size; i++) {
                int index = pathTargets.get(i);

                int x = grid.getX(index);
                int y = grid.getY(index);

                // A quarter-tile square centered in the cell. For example, cell (5, 7) gives a
                // square from (5.375, 7.375) with a center of (5.5, 7.5).
                debugRenderer.rect(Color.CYAN, x + 0.5f - 0.125f, y + 0.5f - 0.125f, 0.25f, 0.25f);

                // The last entry has no successor, so n path cells produce n minus 1 connecting
                // segments.
                if (i < pathTargets.size - 1) {
                    int index2 = pathTargets.get(i + 1);
                    int x2 = grid.getX(index2);
                    int y2 = grid.getY(index2);

                    debugRenderer.line(Color.YELLOW, x + 0.5f, y + 0.5f, x2 + 0.5f, y2 + 0.5f);
                }
            }

            debugRenderer.endShapeRenderer();

            // Render lines from us to the target.
            Position position = aiControlledDevice.getNetworkComponent().getPosition();
            Size size = aiControlledDevice.getNetworkComponent().getSize();

            Position position2 = target.getPosition();
            Size size2 = target.getSize();

            debugRenderer.beginShapeRenderer(ShapeRenderer.ShapeType.Line, DebugRenderer.Space.WORLD);

            float x = position.getX() + size.getWidth() / 2;
            float y = position.getY() + size.getHeight() / 2;
            float x2 = position2.getX() + size2.getWidth() / 2;
            float y2 = position2.getY() + size2.getHeight() / 2;

            debugRenderer.line(Color.GRAY, x, y, x2, y2);

            debugRenderer.endShapeRenderer();
        }
    }

    /**
     * Draws a coral line between the centers of an AI device and its attack target. It does
     * nothing for non-AI models or when no attack target is set.
     */
    private void renderAttackTarget(TransportNode<NetworkItemModel> aiControlledDevice) {
        if (!aiControlledDevice.getNetworkComponent().isAiControlledDevice()) {
            return;
        }
        if (aiControlledDevice.getNetworkComponent().getAiDeviceModel().attackTarget == null) {
            return;
        }

        Position position = aiControlledDevice.getNetworkComponent().getPosition();
        Size size = aiControlledDevice.getNetworkComponent().getSize();

        final BasicModel attackTarget = aiControlledDevice.getNetworkComponent().getAiDeviceModel().attackTarget;
        Position position2 = attackTarget.getPosition();
        Size size2 = attackTarget.getSize();


        debugRenderer.beginShapeRenderer(ShapeRenderer.ShapeType.Line, DebugRenderer.Space.WORLD);

        float x = position.getX() + size.getWidth() / 2;
        float y = position.getY() + size.getHeight() / 2;
        float x2 = position2.getX() + size2.getWidth() / 2;
        float y2 = position2.getY() + size2.getHeight() / 2;

        debugRenderer.line(Color.CORAL, x, y, x2, y2);

        debugRenderer.endShapeRenderer();

    }

    /**
     * Fills the tile with a translucent tint: cyan for AI-controlled resonators, red for AI
     * enemies, and dark teal otherwise. The rect is inset by 0.025 on every side, so width and
     * height each lose 0.05.
     */
    private void renderBackground(TransportNode<NetworkItemModel> debugNode) {
        debugRenderer.beginShapeRenderer(ShapeRenderer.ShapeType.Filled, DebugRenderer.Space.WORLD);

        Position position = debugNode.getNetworkComponent().getPosition();
        Size size = debugNode.getNetworkComponent().getSize();

        if (debugNode.getNetworkComponent().isAiControlledDevice()) {
            if (debugNode.getNetworkComponent() instanceof ResonatorModel) {
                tempC.set(0.0f, 1.0f, 1.0f, 0.3f);
            } else {
                if (debugNode.getNetworkComponent().getAiDeviceModel().isEnemy()) {
                    tempC.set(0.8f, 0.1f, 0.1f, 0.3f);
                } else {
                    tempC.set(0.0f, 0.2f, 0.2f, 0.3f);
                }


            }
        } else {
            tempC.set(0.0f, 0.2f, 0.2f, 0.3f);
        }


        debugRenderer.rect(tempC, position.getX() + 0.025f, position.getY() + 0.025f, size.getWidth() - 0.05f, size.getHeight() - 0.05f);

        debugRenderer.endShapeRenderer();
    }

    /**
     * Covers the node's inset tile with opaque cyan when it is powered on and opaque red when it
     * is not. The same inset as renderBackground is used.
     */
    private void renderElectricity(TransportNode<NetworkItemModel> debugNode) {
        debugRenderer.beginShapeRenderer(ShapeRenderer.ShapeType.Filled, DebugRenderer.Space.WORLD);

        Position position = debugNode.getNetworkComponent().getPosition();
        Size size = debugNode.getNetworkComponent().getSize();

        debugNode.getNetworkComponent().isInElectricityNetwork();

        if (debugNode.getNetworkComponent().isPoweredOn()) {
            tempC.set(0.0f, 1.0f, 1.0f, 1.0f);
        } else {
            tempC.set(1.0f, 0.0f, 0.0f, 1.0f);
        }

        debugRenderer.rect(tempC, position.getX() + 0.025f, position.getY() + 0.025f, size.getWidth() - 0.05f, size.getHeight() - 0.05f);

        debugRenderer.endShapeRenderer();
    }

    /**
     * Draws a 0.05-high bar along the top edge: first the empty color across the full width, then
     * the full color across the fraction that remains.
     */
    private void renderHealth(TransportNode<NetworkItemModel> transportNode) {
        debugRenderer.beginShapeRenderer(ShapeRenderer.ShapeType.Filled, DebugRenderer.Space.WORLD);

        NetworkItemModel networkItemModel = transportNode.getNetworkComponent();

        Position position = networkItemModel.getPosition();
        Size size = networkItemModel.getSize();

        int maxHealth = networkItemModel.getMaxHealth();
        int currentHealth = networkItemModel.getHealth();

        // The float cast keeps the ratio fractional; integer division would give 0 for any health
        // below the maximum. For example, 30 of 120 gives 0.25 of the width.
        float healthPercent = currentHealth / (float) maxHealth;

        float height = 0.05f;
        debugRenderer.rect(healthEmpty, position.getX(), position.getY() + size.getHeight() - height, size.getWidth(), height);
        debugRenderer.rect(healthFull, position.getX(), position.getY() + size.getHeight() - height, size.getWidth() * healthPercent, height);

        debugRenderer.endShapeRenderer();

    }

    /**
     * Prints the pipe's combined temperature, phase and material id in red, in three rows 0.1
     * apart above the bottom-left corner.
     */
    private void renderPipeModelInfo(TransportNode<NetworkItemModel> debugNode, Position position, Size size) {
        float viewportHeight = debugRenderer.getWorldCamera().viewportHeight;
        float camZoom = debugRenderer.getWorldCamera().zoom;
        float desiredSize = 2.5f;

        // The text scale shrinks as more world is visible. For example, a viewport height of 10 at
        // zoom 1 gives 0.25, and zoom 2 halves it to 0.125. The same formula is repeated in every
        // world-to-screen text helper.
        float scale = desiredSize / (viewportHeight * camZoom);

        debugRenderer.beginBatch(DebugRenderer.Space.WORLD_TO_SCREEN_SPACE);

        PipeModel pipeModel = ((PipeModel) debugNode.getNetworkComponent());

        float temperature = pipeModel.getCombinedTemperature();
        MaterialPhase phase = pipeModel.getPhase();
        ComponentID materialComponentID = pipeModel.getMaterialComponentID();
        // A null material id is shown as the word empty rather than failing on getIdName.
        String materialIDString = materialComponentID != null ? materialComponentID.getIdName() : "empty";


        debugRenderer.text(Color.RED, "t:" + temperature, position.getX(), position.getY() + 0.3f, scale);
        debugRenderer.text(Color.RED, "phase:" + phase, position.getX(), position.getY() + 0.2f, scale);
        debugRenderer.text(Color.RED, "mat:" + materialIDString, position.getX(), position.getY() + 0.1f, scale);


        debugRenderer.endBatch();
    }

    /**
     * Prints link state and input/output type in yellow, starting half a tile right of the
     * bottom-left corner.
     */
    private void renderUndergroundPair(TransportNode<NetworkItemModel> debugNode, Position position, Size size) {
        float viewportHeight = debugRenderer.getWorldCamera().viewportHeight;
        float camZoom = debugRenderer.getWorldCamera().zoom;
        float desiredSize = 2.5f;

        float scale = desiredSize / (viewportHeight * camZoom);

        debugRenderer.beginBatch(DebugRenderer.Space.WORLD_TO_SCREEN_SPACE);

        UndergroundPair pairModel = ((UndergroundPair) debugNode.getNetworkComponent());
        UndergroundInputOutputType undergroundInputOutputType = pairModel.getUndergroundInputOutputType();

        boolean linked = pairModel.isLinked();

        debugRenderer.text(Color.YELLOW, "Linked:" + linked, position.getX() + 0.5f, position.getY() + 0.0f, scale);
        debugRenderer.text(Color.YELLOW, "Type:" + undergroundInputOutputType, position.getX() + 0.5f, position.getY() + 0.1f, scale);


        debugRenderer.endBatch();
    }

    /**
     * Prints the configured material id. String concatenation turns a null id into the text null.
     */
    private void renderContainer(TransportNode<NetworkItemModel> debugNode, Position position, Size size) {
        float viewportHeight = debugRenderer.getWorldCamera().viewportHeight;
        float camZoom = debugRenderer.getWorldCamera().zoom;
        float desiredSize = 2.5f;

        float scale = desiredSize / (viewportHeight * camZoom);

        debugRenderer.beginBatch(DebugRenderer.Space.WORLD_TO_SCREEN_SPACE);

        ConfigurableContainerModel containerModel = ((ConfigurableContainerModel) debugNode.getNetworkComponent());

        ComponentID materialComponentId = containerModel.getMaterialComponentId();
        debugRenderer.text(Color.YELLOW, "ContainerMat:" + materialComponentId, position.getX() + 0.5f, position.getY() + 0.1f, scale);

        debugRenderer.endBatch();
    }

    /**
     * Writes the node's generic labels just below its top edge, stepping down 0.05 per row.
     * Conveyors add bit-field rows, and containers add a throughput row.
     */
    private void drawStats(TransportNode<NetworkItemModel> debugNode) {
        NetworkItemModel networkItemModel = debugNode.getNetworkComponent();

        Position position = networkItemModel.getPosition();
        Size size = networkItemModel.getSize();

        float viewportHeight = debugRenderer.getWorldCamera().viewportHeight;
        float camZoom = debugRenderer.getWorldCamera().zoom;
        float desiredSize = 2.5f;

        float scale = desiredSize / (viewportHeight * camZoom);

        debugRenderer.beginBatch(DebugRenderer.Space.WORLD_TO_SCREEN_SPACE);

        float materialAmount = 0;
        // Float-based items report a continuous amount. All other items report how many owned
        // materials they hold.
        if (networkItemModel instanceof FloatBasedNetworkItem) {
            FloatBasedNetworkItem feBased = (FloatBasedNetworkItem) networkItemModel;
            materialAmount = feBased.getMaterialFloatAmount();
        } else {
            materialAmount = networkItemModel.getOwnedMaterials().size;
        }

        debugRenderer.text(Color.WHITE, materialAmount + "", position.getX(), position.getY() + size.getHeight() - 0.05f, scale);
        debugRenderer.text(Color.WHITE, networkItemModel.getName(), position.getX(), position.getY() + size.getHeight() - 0.1f, scale);

        if (networkItemModel instanceof ConveyorModel) {
            ConveyorModel conveyorModel = (ConveyorModel) networkItemModel;
            byte connectionBitField = conveyorModel.getConnectionBitField();
            // Bit 0 is left, bit 1 is right and bit 2 is straight. For example, a field of 5
            // (binary 101) reads left true, right false and straight true.
            boolean left = (connectionBitField & 0b1) == 0b1;
            boolean right = (connectionBitField & 0b10) == 0b10;
            boolean straight = (connectionBitField & 0b100) == 0b100;

            debugRenderer.text(Color.WHITE, conveyorModel.getCurve() + " " + connectionBitField, position.getX(), position.getY() + size.getHeight() - 0.15f, scale);
            debugRenderer.text(Color.WHITE, "Left: " + left, position.getX(), position.getY() + size.getHeight() - 0.2f, scale);
            debugRenderer.text(Color.WHITE, "Right: " + right, position.getX(), position.getY() + size.getHeight() - 0.25f, scale);
            debugRenderer.text(Color.WHITE, "Straight: " + straight, position.getX(), position.getY() + size.getHeight() - 0.3f, scale);
        }

        if (networkItemModel instanceof ContainerModel) {
            final ContainerModel containerModel = (ContainerModel) networkItemModel;

            RateCalculator rateCalculator = containerModel.getRateCalculator();

            // This row uses the same offset of 0.15 as the conveyor curve row, so a model that is
            // both types gets two labels on one line.
            debugRenderer.text(Color.CYAN, "Throughput rate " + rateCalculator.getRatePerMinute(), position.getX(), position.getY() + size.getHeight() - 0.15f, scale);


        }


        debugRenderer.endBatch();
    }

    /**
     * Draws one small square per rail slot in a row along the bottom edge, ending flush with the
     * right edge. Each slot is cyan when it holds a material and light gray when empty, and gets a
     * black outline.
     */
    private void renderSlots(TransportNode<NetworkItemModel> debugNode, Position position, Size size, float slotSize) {
        final TransportRail rail = ((BeltBasedModel) debugNode.getNetworkComponent()).getRail();

        final int slotCount = rail.getSlots().length;
        // render slots frames

        float x = position.getX();
        float y = position.getY();
        x += size.getWidth();

        for (int i = 0; i < slotCount; i++) {
            TransportSlot transportSlot = rail.getSlots()[i];

            // The offset runs from minus slotCount up to minus one slot width. For example, with 4
            // slots of 0.05, width 1 and x 3, the squares start at 3.8, 3.85, 3.9 and 3.95.
            float offsetToUse = (i - slotCount) * slotSize;

            // Fill and outline need different shape types, so each slot opens two passes of its
            // own.
            debugRenderer.beginShapeRenderer(ShapeRenderer.ShapeType.Filled, DebugRenderer.Space.WORLD);
            debugRenderer.rect(transportSlot.getMaterialComponent() == null ? slotEmpty : slotPopulated, x + offsetToUse, y, slotSize, slotSize);
            debugRenderer.endShapeRenderer();

            debugRenderer.beginShapeRenderer(ShapeRenderer.ShapeType.Line, DebugRenderer.Space.WORLD);
            debugRenderer.rect(slotOutline, x + offsetToUse, y, slotSize, slotSize);
            debugRenderer.endShapeRenderer();
        }
    }

    /**
     * For each connection point of the model, draws a line from the edge of the center box to the
     * point plus a circle there. Outputs are yellow with a radius of circleSize. Inputs are green
     * with a radius of arrowLength, and their lines are shortened by that same amount.
     */
    private void renderConnectionPoints(NetworkItemModel networkItemModel, float centerX, float centerY, float boxSize, float circleSize, float arrowLength) {
        debugRenderer.beginShapeRenderer(ShapeRenderer.ShapeType.Line, DebugRenderer.Space.WORLD);

        Iterator<ObjectMap.Entry<ConnectionPoint, TransportSlot>> iterator = networkItemModel.getConnectionPointsMap().entries().iterator();
        while (iterator.hasNext()) {

            ObjectMap.Entry<ConnectionPoint, TransportSlot> entry = iterator.next();
            ConnectionPoint connectionPoint = entry.key;
            TransportSlot transportSlot = entry.value;

            // The box is rebuilt for each entry with the same center and size that
            // renderOrientation outlines, so the lines leave from its visible border.
            rectangle.set(centerX - boxSize / 2, centerY - boxSize / 2, boxSize, boxSize);
            temp.set(connectionPoint.getAbsolutePosX(), connectionPoint.getAbsolutePosY()).sub(centerX, centerY);
            if (connectionPoint.getType() == ConnectionPointType.OUTPUT) {
                float length = temp.len();
                // Shortening by the radius makes the line end on the circle's rim. For example,
                // with center (0.5, 0.5), point (1.0, 0.5) and radius 0.03, the length drops from
                // 0.5 to 0.47 and the end lands at (0.97, 0.5).
                temp.nor().scl(length - circleSize);

                start.set(centerX, centerY);
                end.set(temp.x + centerX, temp.y + centerY);
                // Cleared so a missed intersection leaves no stale point. In that case start stays
                // at the center, which happens when the end lies inside the box.
                out.set(0, 0);

                // In the example above, the box spans 0.425 to 0.575, so start moves from the
                // center to (0.575, 0.5) on the right edge.
                if (testLineRectangle(start, end, rectangle, out)) {
                    start.set(out);
                }
                debugRenderer.line(connectionOutColor, start.x, start.y, end.x, end.y);

                debugRenderer.circle(connectionOutColor, connectionPoint.getAbsolutePosX(), connectionPoint.getAbsolutePosY(), circleSize, 20);
            } else {
                float length = temp.len();
                temp.nor().scl(length - arrowLength);

                start.set(centerX, centerY);
                end.set(temp.x + centerX, temp.y + centerY);
                out.set(0, 0);

                if (testLineRectangle(start, end, rectangle, out)) {
                    start.set(out);
                }

                debugRenderer.line(connectionInColor, start.x, start.y, end.x, end.y);

                debugRenderer.circle(connectionInColor, connectionPoint.getAbsolutePosX(), connectionPoint.getAbsolutePosY(), arrowLength, 20);
            }
        }

        debugRenderer.endShapeRenderer();
    }

    /**
     * For each owned material, draws a circle at the node's bottom-left corner, green when dynamic
     * and red when static. It then prints id, temperature, phase and name below that corner. The
     * material collection is walked twice, so it must be re-iterable, and every owned material's
     * model must be a MaterialModel.
     */
    private void renderMaterials(TransportNetwork debugTransportNetwork, TransportNode<NetworkItemModel> debugNode, NetworkItemModel networkItemModel, Position position, float boxSize) {
        debugRenderer.beginShapeRenderer(ShapeRenderer.ShapeType.Line, DebugRenderer.Space.WORLD);

        Iterable<? extends EngineComponent> ownedMaterials = networkItemModel.getOwnedMaterials();
        for (EngineComponent ownedMaterial : ownedMaterials) {
            MaterialModel modelComponent = (MaterialModel) ownedMaterial.modelComponent;
            // The parameters are refreshed from the network before isDynamic is read, and again
            // before the text values are read in the second loop.
            debugNode.getNetworkComponent().updateMaterialParameters(debugTransportNetwork, modelComponent);
            debugRenderer.circle(modelComponent.isDynamic() ? materialColourDynamic : materialColourStatic, position.getX(), position.getY(), boxSize, 20);
        }

        debugRenderer.endShapeRenderer();

        float viewportHeight = debugRenderer.getWorldCamera().viewportHeight;
        float camZoom = debugRenderer.getWorldCamera().zoom;
        float desiredSize = 2.5f;

        float scale = desiredSize / (viewportHeight * camZoom);


        debugRenderer.beginBatch(DebugRenderer.Space.WORLD_TO_SCREEN_SPACE);

        for (EngineComponent ownedMaterial : ownedMaterials) {
            MaterialModel modelComponent = (MaterialModel) ownedMaterial.modelComponent;
            debugNode.getNetworkComponent().updateMaterialParameters(debugTransportNetwork, modelComponent);
            // Every material's text starts at the same corner, so the labels of several materials
            // are printed over one another.
            debugRenderer.text(Color.WHITE, modelComponent.getUniqueId() + "", position.getX(), position.getY(), scale);
            debugRenderer.text(Color.RED, "t:" + modelComponent.getTemperature(), position.getX(), position.getY() - 0.1f, scale);
            debugRenderer.text(Color.GREEN, "phase:" + modelComponent.getPhase(), position.getX(), position.getY() - 0.2f, scale);
            debugRenderer.text(Color.GREEN, "mat:" + ownedMaterial.getName(), position.getX(), position.getY() - 0.3f, scale);
        }
        debugRenderer.endBatch();
    }

    /**
     * Puts a small magenta dot at the from point of each outgoing connection and the to point of
     * each incoming one, marking the ends that have actually been joined.
     */
    private void renderConnections(TransportNode<NetworkItemModel> debugNode, float circleSize) {
        debugRenderer.beginShapeRenderer(ShapeRenderer.ShapeType.Filled, DebugRenderer.Space.WORLD);
        Array<TransportConnection> connectionsOut = debugNode.getConnectionsOut();
        for (TransportConnection connection : connectionsOut) {
            tempConnection.set(connection.getFromPoint().getAbsolutePosX(), connection.getFromPoint().getAbsolutePosY());
            debugRenderer.circle(connectionMadeColor, tempConnection.x, tempConnection.y, circleSize, 20);
        }

        Array<TransportConnection> connectionsIn = debugNode.getConnectionsIn();
        for (TransportConnection connection : connectionsIn) {
            tempConnection.set(connection.getToPoint().getAbsolutePosX(), connection.getToPoint().getAbsolutePosY());
            debugRenderer.circle(connectionMadeColor, tempConnection.x, tempConnection.y, circleSize, 20);
        }
        debugRenderer.endShapeRenderer();
    }

    Vector2 tempConnection = new Vector2();

    /**
     * Outlines the small box at the node's center in purple and draws a white arrow from the
     * center along the orientation angle.
     */
    private void renderOrientation(Orientation orientation, float centerX, float centerY, float boxSize, float arrowLength) {
        debugRenderer.beginShapeRenderer(ShapeRenderer.ShapeType.Line, DebugRenderer.Space.WORLD);

        debugRenderer.rect(nodeColor, centerX - boxSize / 2, centerY - boxSize / 2, boxSize, boxSize);

        debugRenderer.arrow(orientationColor, centerX, centerY, orientation.angle(), arrowLength);

        debugRenderer.endShapeRenderer();
    }

    /**
     * Uses two adjacent cells at the bottom-left corner. The left cell is filled red when the node
     * is asleep, and the right cell is filled green when it is awake. Both cells are always
     * outlined, so the empty one still shows where it would be.
     */
    private void renderSleepStatus(Position position, boolean isAsleep, float boxSize) {

        debugRenderer.beginShapeRenderer(ShapeRenderer.ShapeType.Filled, DebugRenderer.Space.WORLD);
        if (isAsleep) {
            debugRenderer.rect(sleepingColorOutline, position.getX(), position.getY(), boxSize, boxSize);
        } else {
            debugRenderer.rect(aliveColorOutline, position.getX() + boxSize, position.getY(), boxSize, boxSize);
        }
        debugRenderer.endShapeRenderer();

        debugRenderer.beginShapeRenderer(ShapeRenderer.ShapeType.Line, DebugRenderer.Space.WORLD);
        debugRenderer.rect(sleepingColor, position.getX(), position.getY(), boxSize, boxSize);
        debugRenderer.rect(aliveColor, position.getX() + boxSize, position.getY(), boxSize, boxSize);
        debugRenderer.endShapeRenderer();

    }

    /**
     * Tests the segment against the left, top, right and bottom edges in that order, and returns
     * the first hit with its point written to out. Callers start the segment at the box center, so
     * it can leave the box only once and the first hit is the exit point; a corner matches two
     * edges that give the same point.
     */
    private boolean testLineRectangle(Vector2 start0, Vector2 end0, Rectangle rect, Vector2 out) {
        if (Intersector.intersectSegments(start0.x, start0.y, end0.x, end0.y, rect.x, rect.y, rect.x, rect.y + rect.height, out))
            return true;
        if (Intersector.intersectSegments(start0.x, start0.y, end0.x, end0.y, rect.x, rect.y + rect.height, rect.x + rect.width, rect.y + rect.height, out))
            return true;
        if (Intersector.intersectSegments(start0.x, start0.y, end0.x, end0.y, rect.x + rect.width, rect.y, rect.x + rect.width, rect.y + rect.height, out))
            return true;
        if (Intersector.intersectSegments(start0.x, start0.y, end0.x, end0.y, rect.x, rect.y, rect.x + rect.width, rect.y, out))
            return true;

        return false;
    }

    /**
     * Releases the DebugRenderer handed to the constructor. After this, getDebugRenderer returns a
     * disposed renderer, so no further render calls may follow.
     */
    public void dispose() {

        debugRenderer.dispose();

    }
}
