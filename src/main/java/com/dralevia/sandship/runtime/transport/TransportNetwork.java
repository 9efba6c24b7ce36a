/*
 * Keeps a building's grid of transport devices and runs their simulation. Devices are wrapped in
 * pooled nodes, placed on a cell map and linked to neighbours whose connection points collide.
 * Each tick only the awake nodes step, and idle nodes can be put to sleep. addNode and removeNode
 * update the node list, per-type device lists, electricity graph and per-cell grids (node map,
 * connection points, area modifiers) together; underground occupancy is set by the underground
 * pair methods and edit masks by the area and flag setters. When AI runs, each step first ticks
 * status effects, AI movement, enemy spawning and projectiles, then steps the transport nodes.
 * Enemies spawn on a two-cell ring outside the grid, and a game-over event fires once every
 * resonator is dead.
 */
package com.dralevia.sandship.runtime.transport;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ObjectSet;
import com.badlogic.gdx.utils.OrderedSet;
import com.esotericsoftware.kryo.DefaultSerializer;
import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ContainerModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ElectricPowerBankModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.GrowerModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.IncineratorModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.InputContainerModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.OutputContainerModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.REGGeneratorModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.RecyclerModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ResonatorModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.SellerDevice;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.SimpleAttackDefenceUnit;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.SubstanceCraftingDevice;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.SubstanceGeneratingDecoration;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.UndergroundBeltModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.UndergroundPipeModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.AIDeviceModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.AttackTypeConfig;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.statuseffects.StatusEffect;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.statuseffects.StatusEffectType;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.modelcomponents.settings.UnderwellConfig;
import com.dralevia.sandship.runtime.components.modelcomponents.settings.UnderwellMatchConfig;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.components.properties.UndergroundInputOutputType;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.enums.DeviceTransportType;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.events.BuildingProvider;
import com.dralevia.sandship.runtime.events.BuildingSpecificFilter;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.building.BuildingExecutionStateChangeEvent;
import com.dralevia.sandship.runtime.events.building.defence.DefenceGameOverEvent;
import com.dralevia.sandship.runtime.events.device.AIDeviceSpawnEvent;
import com.dralevia.sandship.runtime.events.device.DeviceUnjamEvent;
import com.dralevia.sandship.runtime.events.game.GameTransitionEndedEvent;
import com.dralevia.sandship.runtime.events.game.GameTransitionStartedEvent;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.persistence.KryoPersistable;
import com.dralevia.sandship.runtime.persistence.serializers.TransportNetworkSerializer;
import com.dralevia.sandship.runtime.pooling.PoolWithBookkeeping;
import com.dralevia.sandship.runtime.transport.ai.AttackSystem;
import com.dralevia.sandship.runtime.transport.ai.DeviceDamage;
import com.dralevia.sandship.runtime.transport.ai.EnemySpawnSystem;
import com.dralevia.sandship.runtime.transport.ai.ProjectileController;
import com.dralevia.sandship.runtime.transport.ai.StatusEffectController;
import com.dralevia.sandship.runtime.transport.ai.TransportAISystem;
import com.dralevia.sandship.runtime.transport.ai.pathing.AStar;
import com.dralevia.sandship.runtime.transport.connections.EndToStartConnection;
import com.dralevia.sandship.runtime.transport.connections.FloatInvolvedConnection;
import com.dralevia.sandship.runtime.transport.connections.FloatToFloatConnection;
import com.dralevia.sandship.runtime.transport.connections.FloatToIntegerConnection;
import com.dralevia.sandship.runtime.transport.connections.IntegerToFloatConnection;
import com.dralevia.sandship.runtime.transport.connections.RangeConnection;
import com.dralevia.sandship.runtime.transport.electricity.ElectricityGraph;
import com.dralevia.sandship.runtime.transport.filtering.Filtering;
import com.dralevia.sandship.runtime.transport.interfaces.FloatBasedNetworkItem;
import com.dralevia.sandship.runtime.transport.interfaces.IAttackSystem;
import com.dralevia.sandship.runtime.transport.interfaces.IDeviceDamage;
import com.dralevia.sandship.runtime.transport.interfaces.IDeviceProvider;
import com.dralevia.sandship.runtime.transport.interfaces.ILivingDevice;
import com.dralevia.sandship.runtime.transport.interfaces.IProjectileController;
import com.dralevia.sandship.runtime.transport.interfaces.IStatusEffectController;
import com.dralevia.sandship.runtime.transport.interfaces.MaterialProvider;
import com.dralevia.sandship.runtime.transport.interfaces.RecipeProvider;
import com.dralevia.sandship.runtime.transport.interfaces.UndergroundPair;
import com.dralevia.sandship.runtime.transport.linking.ConnectionPoint;
import com.dralevia.sandship.runtime.transport.linking.ConnectionPointType;
import com.dralevia.sandship.runtime.transport.linking.Linking;
import com.dralevia.sandship.runtime.transport.modifiers.DeviceModifier;
import com.dralevia.sandship.runtime.transport.modifiers.DeviceProvider;
import com.dralevia.sandship.runtime.transport.modifiers.Modifier;
import com.dralevia.sandship.runtime.transport.modifiers.areamodifier.AreaDeviceModifier;
import com.dralevia.sandship.runtime.transport.modifiers.areamodifier.AreaPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/**
 * Kryo persists the network through TransportNetworkSerializer. As an event listener it reacts to
 * execution-state and game-transition events, and it serves as the building and device provider
 * for other systems.
 */
@DefaultSerializer(TransportNetworkSerializer.class)
public class TransportNetwork extends KryoPersistable implements EventListener, BuildingProvider, DeviceProvider {
	private static final Logger logger = LoggerFactory.getLogger(TransportNetwork.class);

    private IDeviceDamage deviceDamage = new DeviceDamage();
    private IAttackSystem attackSystem = new AttackSystem();
    /**
     * Nodes that take part in the next step, in insertion order. Being a set, waking an already
     * awake node adds nothing. sleep removes entries; wakeOutsideOfLoop and wakeInStep add them.
     */
    private OrderedSet<TransportNode> awakeNodes = new OrderedSet<>();
    /**
     * Every placed node. sortNodes reorders it by position, and step walks it to reset each node's
     * processed state before anything runs.
     */
    private Array<TransportNode<? extends NetworkItemModel>> allNodes = new Array<>();
    /**
     * Scratch list used only by sortNodes, so Collections.sort can order the nodes before they are
     * copied back.
     */
    private ArrayList<TransportNode<? extends NetworkItemModel>> allNodesCopy = new ArrayList<>();
    /**
     * AI-driven devices, both defenders and spawned enemies. Dead enemies are freed and removed
     * from here during step, while dead non-enemy devices stay listed.
     */
    private Array<TransportNode<? extends NetworkItemModel>> activeAIControlledDevices = new Array<>();
    /**
     * Number of live spawns per enemy component ID. spawnEnemy increments it; it is cleared when
     * execution starts or enemies are cleared.
     */
    private ObjectIntMap<ComponentID> activeSpawnedEnemies = new ObjectIntMap<>();
    private int mobMaxCount = 0;
    /**
     * Counts steps that actually ran since the last clearMaterials. Calls made while stopped or
     * unobserved leave it unchanged.
     */
    private int stepCount = 0;
    /**
     * Work queue for the current step. It is filled from awakeNodes, drained as each node steps,
     * and extended by wakeInStep for nodes not yet processed this step.
     */
    private Array<TransportNode> workingNodes = new Array<>();

    /**
     * Each pool creates objects bound to this network. getTransaction and freeTransaction choose
     * between this pool and the float pool by the connection or transaction type.
     */
    private PoolWithBookkeeping<TransportTransaction> transactionPool = new PoolWithBookkeeping<TransportTransaction>("TN Transaction pool") {
        @Override
        protected TransportTransaction newObject() {
            return new TransportTransaction(TransportNetwork.this);
        }
    };

    private PoolWithBookkeeping<FloatTransportTransaction> floatTransactionPool = new PoolWithBookkeeping<FloatTransportTransaction>("TN FloatTransaction pool") {
        @Override
        protected FloatTransportTransaction newObject() {
            return new FloatTransportTransaction(TransportNetwork.this);
        }
    };


    /**
     * Nodes from obtainNode come from here and go back through freeNode, dispose, enemy cleanup in
     * step and clearEnemiesFromAIDevices.
     */
    private PoolWithBookkeeping<TransportNode> transportNodePool = new PoolWithBookkeeping<TransportNode>("TN TransportNode pool") {
        @Override
        protected TransportNode newObject() {
            return new TransportNode();
        }
    };

    /**
     * Holds root devices and electricity children. addNode and removeNode keep it in step with the
     * node list, and step updates it before any node steps.
     */
    ElectricityGraph electricityGraph = new ElectricityGraph();

    /**
     * Per-type lists filled by addNode and emptied by removeNode, so other systems reach
     * resonators, power banks, generators and container-like devices without scanning every node.
     */
    private Array<ResonatorModel> resonators = new Array<>();
    private Array<ElectricPowerBankModel> powerBankModels = new Array<>();
    private Array<REGGeneratorModel> regGenerators = new Array<>();
    private Array<InputContainerModel> inputContainers = new Array<>();
    private Array<OutputContainerModel> outputContainers = new Array<>();
    private Array<IncineratorModel> incineratorModels = new Array<>();
    private Array<SellerDevice> sellerDevices = new Array<>();
    private Array<RecyclerModel> recyclerModels = new Array<>();
    private Array<SubstanceCraftingDevice> substanceCraftingDevices = new Array<>();
    Array<SubstanceGeneratingDecoration> substanceGeneratingDecorations = new Array<>();

    /**
     * Set only by markCancelled.
     */
    private boolean markedCancelled;
    /**
     * Set by onDeviceKilled once no resonator is alive. While it stays set, every step ends by
     * firing a defence game-over event; starting execution clears it.
     */
    private boolean shouldStop;
    private boolean isStopped = !SandshipRuntime.isServer; // serverside never stopped
    /**
     * step returns at once while this is false. Game-transition events switch it as the player
     * enters or leaves this building.
     */
    private boolean isObserved = SandshipRuntime.isServer;

    /**
     * All modifiers applied to the network; device modifiers are also kept in the set below.
     */
    private ObjectSet<Modifier> modifiers = new ObjectSet<>();
    private ObjectSet<Modifier> deviceModifiers = new ObjectSet<>();

    /**
     * Count of placed devices per component ID. addNode adds one per node and addUndergroundPair
     * adds one for the pair's first node; decrements only touch IDs already present, so no new
     * entry is created by a removal.
     */
    private ObjectIntMap<ComponentID> deviceCountMap = new ObjectIntMap<>();
    /**
     * Scratch list for addNode, recording which area modifiers were already applied to the node
     * being placed.
     */
    private Array<AreaDeviceModifier> tempAppliedModifiers = new Array<>();
    /**
     * One status pool per transaction state, registered by constructJamStateMap. freeStatus picks
     * the pool from the status's own state.
     */
    private ObjectMap<Filtering.TransportTransactionState, PoolWithBookkeeping<TransportTransactionStatus>> transportTransactionStatusPoolMap = new ObjectMap<>();
    private boolean devicesAdjusted = false;
    private boolean allRecipesAllowed = false;
    /**
     * Bookkeeping for a catch-up simulation requested by simulateSteps and spread across frames by
     * stepPreSim.
     */
    private PreSimulationData preSimulationData = new PreSimulationData();
    /**
     * Whether any node stepped in the last step reported that it still needs simulation.
     * stepPreSim ends the catch-up early once this is false.
     */
    private boolean furtherSimulationNeeded = true;
    /**
     * Width in cells of the spawn ring outside the grid on each side.
     */
    private final int bufferMargin = 2;
    /**
     * Packed cell positions in the buffer ring where an enemy may spawn. spawnEnemy takes one out,
     * and onDeviceKilled returns a killed device's cell when it lies in the ring.
     */
    private final OrderedSet<Integer> availableSpawnPlaces = new OrderedSet<>();
    /**
     * Set by addNode so the next sortNodes call re-sorts. Removal leaves the remaining order
     * intact and does not set it.
     */
    private boolean needOrdering = true;
    private float outputMultiplier = 1f;
    private float inputMultiplier = 1f;
    /**
     * This and simulationTime are copied from the underwell config in configureUnderwellSettings.
     */
    private float defenseWinConditionTime;
    /**
     * Total kills since the last reset. getEverstoneProduction multiplies it by the number of
     * living resonators.
     */
    private int enemiesKilled;
    private float simulationTime;
    /**
     * Spawned enemies keyed by packed cell position. They are kept apart from transportNodeMap,
     * which only holds placed nodes.
     */
    private IntMap<NetworkItemModel> spawnedMobMap = new IntMap<>();

    /**
     * Scaling for spawned enemies' speed, health, damage and attack rate, and for everstone
     * output. Set up in configureUnderwellSettings.
     */
    private UnderwellConfigCoefficients underwellCoeffs = new UnderwellConfigCoefficients();

    public MaterialProvider getMaterialProvider() {
        return materialProvider;
    }

    public void setMaterialProvider(MaterialProvider materialProvider) {
        this.materialProvider = materialProvider;
    }

    public IDeviceProvider getDeviceProvider() {
        return deviceProvider;
    }

    public void setDeviceProvider(IDeviceProvider deviceProvider) {
        this.deviceProvider = deviceProvider;
    }

    /**
     * Kills per enemy component ID, counted in onDeviceKilled.
     */
    private ObjectIntMap<ComponentID> enemiesKilledPerType = new ObjectIntMap<>();


	private MaterialProvider materialProvider;
	private RecipeProvider recipeProvider;
	private IDeviceProvider deviceProvider;
	private IStatusEffectController statusEffectController;
	private IProjectileController projectileController;
    private BuildingModifierController modifiersController;
    private EnemySpawnSystem enemySpawnSystem;
    private Linking linking;
    private Filtering filtering;

    /**
     * Builds the controllers, cell grids and sort comparator, and registers for events. Without a
     * building, this constructor leaves the edit-mask grid, the AI system and the per-state status
     * pools unset; the building constructor supplies them.
     */
    public TransportNetwork(int tnWidth, int tnHeight, MaterialProvider materialProvider, RecipeProvider recipeProvider,
                            IDeviceProvider deviceProvider) {
        this.tnWidth = tnWidth;
        this.tnHeight = tnHeight;
        this.materialProvider = materialProvider;
        this.recipeProvider = recipeProvider;
        this.deviceProvider = deviceProvider;
        this.statusEffectController = new StatusEffectController(this);
        this.projectileController = new ProjectileController(this);
        this.modifiersController = new BuildingModifierController(this);
        this.enemySpawnSystem = new EnemySpawnSystem();

        isStopped = !SandshipRuntime.isServer;
        isObserved = SandshipRuntime.isServer;

        linking = new Linking();
        filtering = new Filtering();

        // All grids are indexed [x][y]. Every connection-point and area-modifier cell starts with
        // an empty array, and resize restores that for new cells, so later code can add to any
        // in-grid cell without a null check.
        transportNodeMap = new TransportNode[tnWidth][tnHeight];
        undergroundCollisionMap = new boolean[tnWidth][tnHeight];
        this.connectionPoints = (Array<ConnectionPoint>[][])new Array[tnWidth][tnHeight];
        this.areaDeviceModifiers = (Array<AreaDeviceModifier>[][])new Array[tnWidth][tnHeight];
        for (int i = 0; i < tnWidth; i++) {
            for (int j = 0; j < tnHeight; j++) {
                this.connectionPoints[i][j] = new Array<>();
                this.areaDeviceModifiers[i][j] = new Array<>();
            }
        }
        
        // Orders rows from top to bottom, with higher y first, then cells left to right within a
        // row. o1 and o2 are swapped only for the y test. Example: nodes at (0,0), (1,5) and (0,5)
        // sort to (0,5), (1,5), (0,0).
        positionComparator = new Comparator<TransportNode>() {
            @Override
            public int compare(TransportNode o1, TransportNode o2) {
                TransportNode t1 = o2;
                TransportNode t2 = o1;

                int compare = Float.compare(
                    t1.getNetworkComponent().getPosition().getY(),
                    t2.getNetworkComponent().getPosition().getY()
                );
                if (compare != 0) {
                    return compare;
                } else {
                    compare = Float.compare(
                        t2.getNetworkComponent().getPosition().getX(),
                        t1.getNetworkComponent().getPosition().getX()
                    );
                    return compare;
                }
            }
        };
        // Registration lets the @EventHandler methods below receive execution-state and
        // game-transition events.
        SandshipRuntime.Events.registerEventListener(this);
    }

    public IDeviceDamage getDeviceDamage() {
        return deviceDamage;
    }

    public IAttackSystem getAttackSystem() {
        return attackSystem;
    }

    public RecipeProvider getRecipeProvider() {
        return recipeProvider;
    }

    public void setRecipeProvider(RecipeProvider recipeProvider) {
        this.recipeProvider = recipeProvider;
    }

    public TransportAISystem getTransportAISystem() {
        return transportAISystem;
    }

    public IProjectileController getProjectileController() {
        return projectileController;
    }

    public OrderedSet<TransportNode> getAwakeNodes() {
        return awakeNodes;
    }

    public Array<TransportNode<? extends NetworkItemModel>> getAllNodes() {
        return allNodes;
    }

    public Array<TransportNode<? extends NetworkItemModel>> getActiveAIControlledDevices() {
        return activeAIControlledDevices;
    }

    public ObjectIntMap<ComponentID> getActiveSpawnedEnemies() {
        return activeSpawnedEnemies;
    }

    public void setMobMaxCount(int mobMaxCount) {
        this.mobMaxCount = mobMaxCount;
    }

    public int getStepCount() {
        return stepCount;
    }

    public Array<TransportNode> getWorkingNodes() {
        return workingNodes;
    }

    public PoolWithBookkeeping<TransportTransaction> getTransactionPool() {
        return transactionPool;
    }

    public PoolWithBookkeeping<FloatTransportTransaction> getFloatTransactionPool() {
        return floatTransactionPool;
    }

    public PoolWithBookkeeping<TransportNode> getTransportNodePool() {
        return transportNodePool;
    }

    public Filtering getFiltering() {
        return filtering;
    }

    public TransportNode[][] getTransportNodeMap() {
        return transportNodeMap;
    }

    public boolean[][] getUndergroundCollisionMap() {
        return undergroundCollisionMap;
    }

    public Array<ConnectionPoint>[][] getConnectionPoints() {
        return connectionPoints;
    }

    public int getTnHeight() {
        return tnHeight;
    }

    public int getTnWidth() {
        return tnWidth;
    }

    public ElectricityGraph getElectricityGraph() {
        return electricityGraph;
    }

    public Array<ResonatorModel> getResonators() {
        return resonators;
    }

    public Array<ElectricPowerBankModel> getPowerBankModels() {
        return powerBankModels;
    }

    public Array<REGGeneratorModel> getRegGenerators() {
        return regGenerators;
    }

    public Array<InputContainerModel> getInputContainers() {
        return inputContainers;
    }

    public Array<OutputContainerModel> getOutputContainers() {
        return outputContainers;
    }

    public Array<IncineratorModel> getIncineratorModels() {
        return incineratorModels;
    }

    public Array<SellerDevice> getSellerDevices() {
        return sellerDevices;
    }

    public Array<RecyclerModel> getRecyclerModels() {
        return recyclerModels;
    }

    public Array<SubstanceCraftingDevice> getSubstanceCraftingDevices() {
        return substanceCraftingDevices;
    }

    public Array<SubstanceGeneratingDecoration> getSubstanceGeneratingDecorations() {
        return substanceGeneratingDecorations;
    }

    public void setStopped(boolean stopped) {
        isStopped = stopped;
    }

    public void setObserved(boolean observed) {
        isObserved = observed;
    }

    public boolean isShouldStop() {
        return shouldStop;
    }

    public void setShouldStop(boolean shouldStop) {
        this.shouldStop = shouldStop;
    }

    public boolean isMarkedCancelled() {
        return markedCancelled;
    }

    @Override
    public EngineComponent<BuildingModel, BuildingView> getBuilding() {
        return building;
    }

    public ObjectIntMap<ComponentID> getDeviceCountMap() {
        return deviceCountMap;
    }

    public void setDeviceCountMap(ObjectIntMap<ComponentID> deviceCountMap) {
        this.deviceCountMap = deviceCountMap;
    }

    public boolean isDevicesAdjusted() {
        return devicesAdjusted;
    }

    public void setDevicesAdjusted(boolean devicesAdjusted) {
        this.devicesAdjusted = devicesAdjusted;
    }

    public boolean isAllRecipesAllowed() {
        return allRecipesAllowed;
    }



    public boolean isFurtherSimulationNeeded() {
        return furtherSimulationNeeded;
    }

    public OrderedSet<Integer> getAvailableSpawnPlaces() {
        return availableSpawnPlaces;
    }

    public float getOutputMultiplier() {
        return outputMultiplier;
    }

    public void setOutputMultiplier(float outputMultiplier) {
        this.outputMultiplier = outputMultiplier;
    }

    public float getInputMultiplier() {
        return inputMultiplier;
    }

    public void setInputMultiplier(float inputMultiplier) {
        this.inputMultiplier = inputMultiplier;
    }

    public IStatusEffectController getStatusEffectController() {
        return statusEffectController;
    }

    public float getSimulationTime() {
        return simulationTime;
    }

    public float getDefenseWinConditionTime() {
        return defenseWinConditionTime;
    }

    public ObjectIntMap<ComponentID> getEnemiesKilledPerType() {
        return enemiesKilledPerType;
    }

    public BuildingModifierController getModifiersController() {
        return modifiersController;
    }

    public boolean isUpdateMaterialPositions() {
        return updateMaterialPositions;
    }

    public void setUpdateMaterialPositions(boolean updateMaterialPositions) {
        this.updateMaterialPositions = updateMaterialPositions;
    }

    /**
     * Ties every pool, including each per-state status pool, and the filtering to one access
     * thread. Only status pools already registered at this point are covered.
     */
    public void setThread(Thread accessThread) {
        getTransportNodePool().setAccessThread(accessThread);
        getFloatTransactionPool().setAccessThread(accessThread);
        getTransactionPool().setAccessThread(accessThread);
        for (PoolWithBookkeeping<TransportTransactionStatus> value: transportTransactionStatusPoolMap.values()) {
            value.setAccessThread(accessThread);
        }
        filtering.setThread(accessThread);
    }

    /**
     * Starts every cell with rotate, translate, place and delete allowed, then strips all four
     * inside the building's inactive segments. It also creates the AI system and the per-state
     * status pools that the plain constructor lacks.
     */
    public TransportNetwork(EngineComponent<BuildingModel, BuildingView> building, int tnWidth, int tnHeight,
                            MaterialProvider materialProvider, RecipeProvider recipeProvider, IDeviceProvider deviceProvider) {
        this(tnWidth, tnHeight, materialProvider, recipeProvider, deviceProvider);

        this.building = building;

        transportAISystem = new TransportAISystem(this);


        BuildingModel modelComponent = building.getModelComponent();

        modifier = new int[tnWidth][tnHeight];

        fillArray(modifier, TransportNodeModifier.ROTATE.getMask()
                | TransportNodeModifier.TRANSLATE.getMask()
                | TransportNodeModifier.PLACE.getMask()
                | TransportNodeModifier.DELETE.getMask());
        for (Rectangle inactiveSegment : modelComponent.getInactiveSegments()) {
            disableArea(inactiveSegment);
        }

        allRecipesAllowed = building.modelComponent.isAllRecipesAllowed();
        constructJamStateMap();
    }

    /**
     * Returns the materials held by each container-like device list to the material provider.
     * Power banks, resonators and generators are not touched.
     */
    public void resetInputOutputs() {
        for (InputContainerModel inputContainer : inputContainers) {
            inputContainer.clearAllAndFreeMaterials(materialProvider);
        }

        for (OutputContainerModel outputContainer : outputContainers) {
            outputContainer.clearAllAndFreeMaterials(materialProvider);
        }

        for(IncineratorModel incineratorModel : incineratorModels) {
            incineratorModel.clearAllAndFreeMaterials(materialProvider);
        }

        for(SubstanceGeneratingDecoration substanceGeneratingDecoration : substanceGeneratingDecorations) {
            substanceGeneratingDecoration.clearAllAndFreeMaterials(materialProvider);
        }

        for(SubstanceCraftingDevice substanceCraftingDevice : substanceCraftingDevices) {
            substanceCraftingDevice.clearAllAndFreeMaterials(materialProvider);
        }

        for(SellerDevice sellerDevice : sellerDevices) {
            sellerDevice.clearAllAndFreeMaterials(materialProvider);
        }

        for(RecyclerModel recyclerModel : recyclerModels){
            recyclerModel.clearAllAndFreeMaterials(materialProvider);
        }
    }

    /**
     * Coordinates are truncated to int and the rectangle is not clipped, so it must lie inside the
     * grid. Example: x 1.7, y 2, width 2, height 1 sets cells (1,2) and (2,2) to NONE.
     */
    public void disableArea(Rectangle inactiveSegment) {
        int x = (int)inactiveSegment.x;
        int y = (int)inactiveSegment.y;
        int width = (int)inactiveSegment.width;
        int height = (int)inactiveSegment.height;
        for (int i = x; i < x + width; i++) {
            for (int j = y; j < y + height; j++) {
                modifier[i][j] = TransportNodeModifier.NONE.getMask();
            }
        }
    }

    /**
     * Overwrites each cell with the same four flags the building constructor grants, dropping any
     * other bits set there.
     */
    public void enableArea(Rectangle inactiveSegment) {
        int x = (int)inactiveSegment.x;
        int y = (int)inactiveSegment.y;
        int width = (int)inactiveSegment.width;
        int height = (int)inactiveSegment.height;
        for (int i = x; i < x + width; i++) {
            for (int j = y; j < y + height; j++) {
                modifier[i][j] = TransportNodeModifier.ROTATE.getMask()
                    | TransportNodeModifier.TRANSLATE.getMask()
                    | TransportNodeModifier.PLACE.getMask()
                    | TransportNodeModifier.DELETE.getMask();
            }
        }
    }

    private void fillArray(int[][] arr, int value) {
        for (int[] ints : arr) {
            Arrays.fill(ints, value);
        }
    }

    /**
     * The node is not placed on the grid; callers add it with addNode or, for enemies, to the AI
     * list.
     */
    public <T extends NetworkItemModel> TransportNode<T> obtainNode(T networkItemModel) {
        TransportNode transportNode = transportNodePool.obtain();
        transportNode.setNetworkComponent(networkItemModel);
        return transportNode;
    }

    public void freeNode(TransportNode transportNode) {
        transportNodePool.free(transportNode);
    }

    /**
     * Marks the cells strictly between the two ends as taken underground, which
     * canPlaceAtUndergroundCell checks. Ends in the same row span x; otherwise they are taken to
     * share A's column. Example: ends at (2,5) and (6,5) mark (3,5), (4,5) and (5,5).
     */
    protected void addUndergroundPair(TransportNode<? extends NetworkItemModel> transportNodeA, TransportNode<? extends NetworkItemModel> transportNodeB) {
        Position posA = transportNodeA.getNetworkComponent().getPosition();
        Position posB = transportNodeB.getNetworkComponent().getPosition();

        // Counted once per pair, under the first node's component ID.
        deviceCountMap.getAndIncrement(transportNodeA.getNetworkComponent().getComponentID(), 0, 1);

        if((int)posA.getY() == (int)posB.getY()) {
            int minX = (int)Math.min(posA.getX(), posB.getX());
            int maxX = (int)Math.max(posA.getX(), posB.getX());
            int y = (int)posA.getY();
            for(int i = minX + 1; i < maxX; i++) {
                undergroundCollisionMap[i][y] = true;
            }
        } else {
            int x = (int) posA.getX();
            int minY = (int)Math.min(posA.getY(), posB.getY());
            int maxY = (int)Math.max(posA.getY(), posB.getY());
            for (int i = minY + 1; i < maxY; i++) {
                undergroundCollisionMap[x][i] = true;
            }
        }
    }

    /**
     * Clears underground occupancy from the lower end up to, but not including, the upper end.
     * With ends at (2,5) and (6,5) that is x 2 to 5 in row 5.
     */
    protected void removeUndergroundPair(TransportNode<? extends NetworkItemModel> transportNodeA, TransportNode<? extends NetworkItemModel> transportNodeB) {
        Position posA = transportNodeA.getNetworkComponent().getPosition();
        Position posB = transportNodeB.getNetworkComponent().getPosition();

        if(deviceCountMap.containsKey(transportNodeA.getNetworkComponent().getComponentID())) {
            deviceCountMap.getAndIncrement(transportNodeA.getNetworkComponent().getComponentID(), 0, -1);
        }

        if((int)posA.getY() == (int)posB.getY()) {
            int minX = (int)Math.min(posA.getX(), posB.getX());
            int maxX = (int)Math.max(posA.getX(), posB.getX());
            int y = (int)posA.getY();
            for(int i = minX; i < maxX; i++) {
                undergroundCollisionMap[i][y] = false;
            }
        } else {
            int x = (int) posA.getX();
            int minY = (int)Math.min(posA.getY(), posB.getY());
            int maxY = (int)Math.max(posA.getY(), posB.getY());
            for (int i = minY; i < maxY; i++) {
                undergroundCollisionMap[x][i] = false;
            }
        }
    }

    public void removeNoCollisionAINode(TransportNode<? extends NetworkItemModel> node) {
        activeAIControlledDevices.removeValue(node, true);
    }

    public void addNoCollisionAINode(TransportNode<? extends NetworkItemModel> node) {
        activeAIControlledDevices.add(node);
    }

    public void addNode(TransportNode<? extends NetworkItemModel> transportNode) {
        addNode(transportNode, true);
    }

    /**
     * Places a node and wires it in: cell map, area modifiers, links to touching neighbours,
     * connection points, per-type lists and electricity graph. With withModifiers false, area
     * modifiers are neither applied to the node nor registered from it.
     */
    public void addNode(TransportNode<? extends NetworkItemModel> transportNode, boolean withModifiers) {
        // A new node can break the position order, so sortNodes must sort again.
        needOrdering = true;
        allNodes.add(transportNode);
        awakeNodes.add(transportNode);
        transportNode.setSleeping(false);
        NetworkItemModel networkComponent = transportNode.getNetworkComponent();

        deviceCountMap.getAndIncrement(networkComponent.getComponentID(), 0, 1);

        int width = (int) transportNode.getNetworkComponent().size.getWidth();
        int height = (int) transportNode.getNetworkComponent().size.getHeight();

        // An area modifier covering several of the node's cells is applied only once. Example: a
        // 2x2 node under one modifier that spans all four cells gets it once, not four times.
        tempAppliedModifiers.clear();
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                int x = (int) transportNode.getNetworkComponent().getPosition().getX() + i;
                int y = (int) transportNode.getNetworkComponent().getPosition().getY() + j;
                // Positions are truncated and not bounds-checked, so the whole footprint must lie
                // inside the grid.
                transportNodeMap[x][y] = transportNode;

                if(withModifiers) {
                    if (areaDeviceModifiers[x][y].size > 0) {
                        for (int k = 0; k < areaDeviceModifiers[x][y].size; k++) {
                            if (!tempAppliedModifiers.contains(areaDeviceModifiers[x][y].get(k), true)) {
                                areaDeviceModifiers[x][y].get(k).getModifier().apply(transportNode.getNetworkComponent());
                                tempAppliedModifiers.add(areaDeviceModifiers[x][y].get(k));
                            }
                        }
                    }
                }
            }
        }

        // Broadphase: gathers the connection points already registered in the cells this node's
        // points fall in. Points outside the grid are skipped.
        broadphaseConnectionPoints.clear();
        seenNodes.clear();
        seenNodes.add(transportNode);
        for (ObjectMap.Entry<ConnectionPoint, TransportSlot> connectionPoint : networkComponent.getConnectionPointsMap()) {
            int cellX = MathUtils.floor(connectionPoint.key.getAbsolutePosX());
            int cellY = MathUtils.floor(connectionPoint.key.getAbsolutePosY());
            if(cellX >= 0 && cellX < tnWidth && cellY >= 0 && cellY < tnHeight) {
                broadphaseConnectionPoints.addAll(connectionPoints[cellX][cellY]);
            }
        }

        // Each neighbour is linked once. seenNodes starts with this node, so it never links to
        // itself. The neighbour is woken so it reacts to the new link on the next step.
        for (ConnectionPoint connectionPoint : broadphaseConnectionPoints) {
            TransportNode<? extends NetworkItemModel> otherNode = getNodeForItem(connectionPoint.getComponent());

            if(seenNodes.contains(otherNode)) continue;
            seenNodes.add(otherNode);

            linkNode(transportNode, otherNode);
            wakeOutsideOfLoop(otherNode);
        }

        // This node's own points are registered only after linking, so nodes placed later find
        // them in the broadphase.
        for (ObjectMap.Entry<ConnectionPoint, TransportSlot> connectionPoint : networkComponent.getConnectionPointsMap()) {
            int cellX = MathUtils.floor(connectionPoint.key.getAbsolutePosX());
            int cellY = MathUtils.floor(connectionPoint.key.getAbsolutePosY());
            if(cellX >= 0 && cellX < tnWidth && cellY >= 0 && cellY < tnHeight) {
                connectionPoints[cellX][cellY].add(connectionPoint.key);
            }
        }

        if (transportNode.getNetworkComponent() instanceof ContainerModel) {
            addContainerModel(transportNode);
        }
        if (transportNode.getNetworkComponent() instanceof ElectricPowerBankModel) {
            ElectricPowerBankModel component = (ElectricPowerBankModel) transportNode.getNetworkComponent();
            powerBankModels.add(component);
        }

        if (transportNode.getNetworkComponent() instanceof ResonatorModel) {
            ResonatorModel networkComponent1 = (ResonatorModel) transportNode.getNetworkComponent();
            resonators.add(networkComponent1);
        }

        if (transportNode.getNetworkComponent() instanceof REGGeneratorModel) {
            REGGeneratorModel networkComponent1 = (REGGeneratorModel) transportNode.getNetworkComponent();
            regGenerators.add(networkComponent1);
        }

        // The new node's area modifiers apply to any node already in their cells. That includes
        // the node itself, since its cells are already mapped. They are also recorded per cell for
        // nodes placed later.
        if(withModifiers) {
            for(int k = 0; k < transportNode.getNetworkComponent().getAreaDeviceModifiers().size; k++) {
                AreaDeviceModifier modifier = transportNode.getNetworkComponent().getAreaDeviceModifiers().get(k);
                for(int i = 0; i < modifier.getAreaOfEffect().getAreaPoints().size; i++) {
                    AreaPoint point = modifier.getAreaOfEffect().getAreaPoints().get(i);
                    int cellX = MathUtils.floor(point.getAbsolutePosX());
                    int cellY = MathUtils.floor(point.getAbsolutePosY());
                    if (cellX >= 0 && cellX < tnWidth && cellY >= 0 && cellY < tnHeight) {
                        TransportNode nodeAt = getNodeAt(cellX, cellY);
                        if (nodeAt != null) {
                            modifier.getModifier().apply(nodeAt.getNetworkComponent());
                        }
                        areaDeviceModifiers[cellX][cellY].add(modifier);
                    }
                }
            }
        }

        // A child joins only if the graph accepts it now. Adding any other device rescans all
        // nodes, so children refused earlier can join.
        if (electricityGraph.isElectricityChild(networkComponent)) {
            if (electricityGraph.canAddChild(networkComponent)) {
                electricityGraph.addChild(networkComponent);
            }
        } else {
            electricityGraph.add(networkComponent);
            checkToAddExistingChildrenToNetwork();
        }
    }

    /**
     * Re-links a node already on the grid, using the same broadphase and linking as addNode, then
     * registers its points. Points are appended without a presence check, so a point already in
     * its cell's list would be listed twice.
     */
    public void updateConnectionPoints(TransportNode<? extends NetworkItemModel> transportNode) {
        NetworkItemModel networkComponent = transportNode.getNetworkComponent();

        broadphaseConnectionPoints.clear();
        seenNodes.clear();
        seenNodes.add(transportNode);
        for (ObjectMap.Entry<ConnectionPoint, TransportSlot> connectionPoint : networkComponent.getConnectionPointsMap()) {
            int cellX = MathUtils.floor(connectionPoint.key.getAbsolutePosX());
            int cellY = MathUtils.floor(connectionPoint.key.getAbsolutePosY());
            if(cellX >= 0 && cellX < tnWidth && cellY >= 0 && cellY < tnHeight) {
                broadphaseConnectionPoints.addAll(connectionPoints[cellX][cellY]);
            }
        }


        for (ConnectionPoint connectionPoint : broadphaseConnectionPoints) {
            TransportNode<? extends NetworkItemModel> otherNode = getNodeForItem(connectionPoint.getComponent());

            if(seenNodes.contains(otherNode)) continue;
            seenNodes.add(otherNode);

            linkNode(transportNode, otherNode);
            wakeOutsideOfLoop(otherNode);
        }

        for (ObjectMap.Entry<ConnectionPoint, TransportSlot> connectionPoint : networkComponent.getConnectionPointsMap()) {
            int cellX = MathUtils.floor(connectionPoint.key.getAbsolutePosX());
            int cellY = MathUtils.floor(connectionPoint.key.getAbsolutePosY());
            if(cellX >= 0 && cellX < tnWidth && cellY >= 0 && cellY < tnHeight) {
                connectionPoints[cellX][cellY].add(connectionPoint.key);
            }
        }
    }

    /**
     * Rebuilds the ring of spawn cells two wide around the grid. The top rows, side columns and
     * bottom rows do not overlap, so no cell is added twice. Example: a 3x2 grid gives 14 top, 16
     * side and 6 bottom cells, 36 in all, which is the 7x6 ring minus the 6 grid cells.
     */
    public void resetSpawnSpaces() {
        availableSpawnPlaces.clear();
        // top space
        for (int j = 0; j < bufferMargin; j++) {
            for (int i = -2; i < tnWidth + bufferMargin; i++) {
                addSpawnPlace(i, tnHeight + j);
            }
        }


        // left/right space
        for (int j = 0; j < bufferMargin; j++) {
            for (int i = -2; i < tnHeight; i++) {
                addSpawnPlace(-j - 1, i);
                addSpawnPlace(tnWidth + j, i);
            }
        }

        // bottom
        for (int j = 0; j < bufferMargin; j++) {
            for (int i = 0; i < tnWidth; i++) {
                addSpawnPlace(i, -j - 1);
            }
        }
    }

    /**
     * True for cells in the two-wide ring: x in -2..-1 or tnWidth..tnWidth+1, or the same ranges
     * for y. A corner such as (-1,-1) matches the x test. Cells inside the grid, or further out,
     * return false.
     */
    public boolean isBufferPlace(int x, int y) {
        if(x < 0 && x >= -2) {
            return true;
        }
        if(x >= tnWidth && x < tnWidth + bufferMargin) {
            return true;
        }
        if(y < 0 && y >= -2) {
            return true;
        }
        if(y >= tnHeight && y < tnHeight + bufferMargin) {
            return true;
        }
        return false;
    }

    /**
     * Attaches every electricity child the graph can accept now. Because it runs over all nodes,
     * each non-child addition costs a full scan.
     */
    private void checkToAddExistingChildrenToNetwork() {
        for (int i = 0; i < allNodes.size; i++) {
            TransportNode<? extends NetworkItemModel> transportNode = allNodes.get(i);

            NetworkItemModel networkItemModel = transportNode.getNetworkComponent();

            if (electricityGraph.isElectricityChild(networkItemModel)) {
                if (electricityGraph.canAddChild(networkItemModel)) {
                    electricityGraph.addChild(networkItemModel);
                }
            }
        }
    }

    /**
     * Linear scan by component ID; returns the first match, or null if none.
     */
    public TransportNode<? extends NetworkItemModel> getNodeForComponent(ComponentID componentID) {
        for (TransportNode node: allNodes){
            if (node.getNetworkComponent().getComponentID().equals(componentID)){
                return node;
            }
        }
        return null;
    }

    /**
     * Finds a connection point's owner through the cell under its position. Throws when that cell
     * is empty; a position outside the grid raises an array index error instead.
     */
    private TransportNode<? extends NetworkItemModel> getNodeForItem(NetworkItemModel networkItemModel) {
        int x = MathUtils.floor(networkItemModel.getPosition().getX());
        int y = MathUtils.floor(networkItemModel.getPosition().getY());
        TransportNode transportNode = transportNodeMap[x][y];
        if (transportNode == null) {
            throw new GdxRuntimeException("Node not found for item: " + networkItemModel);
        }
        return transportNode;
    }

    /**
     * Undoes addNode: counts, modifiers, links, cell map, connection points, type lists, area
     * modifiers and electricity. Throws if the node was never added. The node is not returned to
     * the pool here.
     */
    protected void removeNode(TransportNode<? extends NetworkItemModel> node) {
        boolean removedValue = allNodes.removeValue(node, true);
        if (!removedValue) {
            throw new GdxRuntimeException("Error removing node from all nodes. Wasn't in there!");
        }

        workingNodes.removeValue(node, true);

        awakeNodes.remove(node);


        NetworkItemModel networkComponent = node.getNetworkComponent();


        if(deviceCountMap.containsKey(networkComponent.getComponentID())) {
            deviceCountMap.getAndIncrement(networkComponent.getComponentID(), 0, -1);
        }

        // Drops every modifier currently applied to the device before its links and cells are
        // released.
        networkComponent.removeAllActiveModifiers();

        // Former neighbours are woken as their links are removed.
        removeConnections(node);

        int width = (int) node.getNetworkComponent().size.getWidth();
        int height = (int) node.getNetworkComponent().size.getHeight();

        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                int x = (int) networkComponent.getPosition().getX() + i;
                int y = (int) networkComponent.getPosition().getY() + j;
                transportNodeMap[x][y] = null;
            }
        }

        for (ObjectMap.Entry<ConnectionPoint, TransportSlot> connectionPoint : networkComponent.getConnectionPointsMap()) {
            int cellX = MathUtils.floor(connectionPoint.key.getAbsolutePosX());
            int cellY = MathUtils.floor(connectionPoint.key.getAbsolutePosY());
            if(cellX >= 0 && cellX < tnWidth && cellY >= 0 && cellY < tnHeight) {
                connectionPoints[cellX][cellY].removeValue(connectionPoint.key, true);
            }
        }


        if (node.getNetworkComponent() instanceof ContainerModel) {
            removeContainerModel(node);
        }

        if (node.getNetworkComponent() instanceof ElectricPowerBankModel) {
            ElectricPowerBankModel component = (ElectricPowerBankModel) node.getNetworkComponent();
            powerBankModels.removeValue(component, true);
        }

        if (node.getNetworkComponent() instanceof ResonatorModel) {
            ResonatorModel networkComponent1 = (ResonatorModel) node.getNetworkComponent();
            resonators.removeValue(networkComponent1, true);
        }

        if (node.getNetworkComponent() instanceof REGGeneratorModel) {
            REGGeneratorModel networkComponent1 = (REGGeneratorModel) node.getNetworkComponent();
            regGenerators.removeValue(networkComponent1, true);
        }

        // Detaches this node's area modifiers from whatever node now sits in their cells. Its own
        // cells were cleared above, so it is not found there.
        for (int k = 0; k < node.getNetworkComponent().getAreaDeviceModifiers().size; k++) {
            AreaDeviceModifier modifier = node.getNetworkComponent().getAreaDeviceModifiers().get(k);

            for (int i = 0; i < modifier.getAreaOfEffect().getAreaPoints().size; i++) {
                AreaPoint point = modifier.getAreaOfEffect().getAreaPoints().get(i);
                int cellX = MathUtils.floor(point.getAbsolutePosX());
                int cellY = MathUtils.floor(point.getAbsolutePosY());

                if (cellX >= 0 && cellX < tnWidth && cellY >= 0 && cellY < tnHeight) {
                    TransportNode nodeAt = getNodeAt(cellX, cellY);
                    if(nodeAt != null) {
                        modifier.getModifier().detach(nodeAt.getNetworkComponent());
                    }
                    areaDeviceModifiers[cellX][cellY].removeValue(modifier, true);
                }
            }
        }

        if (electricityGraph.isElectricityChild(networkComponent)) {
            electricityGraph.removeChild(networkComponent);
        } else {
            electricityGraph.remove(networkComponent);
        }
    }


    /**
     * For each link, wakes the peer and fires slot-disconnect, then post-disconnect, on both ends;
     * the flag is true for the source side. The link is then taken out of the peer's opposite
     * list. A missing mirror entry throws, because both ends must hold the same connection.
     */
    public void removeConnections(TransportNode<? extends NetworkItemModel> node) {

        NetworkItemModel networkComponent = node.getNetworkComponent();
        // Remove incoming slots
        for (int i = 0; i < node.getConnectionsIn().size; i++) {
            TransportConnection transportConnection = node.getConnectionsIn().get(i);

            TransportNode fromNode = transportConnection.getFromNode();

            wakeOutsideOfLoop(fromNode);

            fromNode.getNetworkComponent().onSlotDisconnect(transportConnection.getFromPoint());
            networkComponent.onSlotDisconnect(transportConnection.getToPoint());

            fromNode.getNetworkComponent().onPostSlotDisconnect(transportConnection, true);
            networkComponent.onPostSlotDisconnect(transportConnection, false);

            boolean removed = fromNode.getConnectionsOut().removeValue(transportConnection, true);
            if (!removed) {
                throw new GdxRuntimeException("Woopsy! Failed to remove a connection out");
            }
        }
        node.getConnectionsIn().clear();

        // Remove outgoing slots
        for (int i = 0; i < node.getConnectionsOut().size; i++) {
            TransportConnection transportConnection = node.getConnectionsOut().get(i);
            TransportNode toNode = transportConnection.getToNode();

            wakeOutsideOfLoop(toNode);

            toNode.getNetworkComponent().onSlotDisconnect(transportConnection.getToPoint());
            networkComponent.onSlotDisconnect(transportConnection.getFromPoint());

            toNode.getNetworkComponent().onPostSlotDisconnect(transportConnection, false);
            networkComponent.onPostSlotDisconnect(transportConnection, true);

            boolean removed = toNode.getConnectionsIn().removeValue(transportConnection, true);
            if (!removed) {
                throw new GdxRuntimeException("Woopsy! Failed to remove a connection to");
            }
        }
        node.getConnectionsOut().clear();
    }

    /**
     * Types are tested in this order and the first match wins, so a model matching several types
     * lands only in the first list. removeContainerModel uses the same order, so removal finds the
     * same list.
     */
    private void addContainerModel(TransportNode<? extends NetworkItemModel> transportNode) {
        if (transportNode.getNetworkComponent() instanceof InputContainerModel) {
            inputContainers.add((InputContainerModel) transportNode.getNetworkComponent());
        } else if (transportNode.getNetworkComponent() instanceof SellerDevice) {
            sellerDevices.add((SellerDevice) transportNode.getNetworkComponent());
        } else if (transportNode.getNetworkComponent() instanceof OutputContainerModel) {
            outputContainers.add((OutputContainerModel) transportNode.getNetworkComponent());
        } else if (transportNode.getNetworkComponent() instanceof IncineratorModel) {
            incineratorModels.add((IncineratorModel) transportNode.getNetworkComponent());
        } else if (transportNode.getNetworkComponent() instanceof SubstanceCraftingDevice) {
            substanceCraftingDevices.add((SubstanceCraftingDevice) transportNode.getNetworkComponent());
        } else if (transportNode.getNetworkComponent() instanceof SubstanceGeneratingDecoration) {
            substanceGeneratingDecorations.add((SubstanceGeneratingDecoration) transportNode.getNetworkComponent());
        } else if (transportNode.getNetworkComponent() instanceof RecyclerModel) {
            recyclerModels.add((RecyclerModel) transportNode.getNetworkComponent());
        }
    }

    private void removeContainerModel(TransportNode<? extends NetworkItemModel> node) {
        if (node.getNetworkComponent() instanceof InputContainerModel) {
            inputContainers.removeValue((InputContainerModel) node.getNetworkComponent(), true);
        } else if (node.getNetworkComponent() instanceof SellerDevice) {
            sellerDevices.removeValue((SellerDevice) node.getNetworkComponent(), true);
        } else if (node.getNetworkComponent() instanceof OutputContainerModel) {
            outputContainers.removeValue((OutputContainerModel) node.getNetworkComponent(), true);
        } else if (node.getNetworkComponent() instanceof IncineratorModel) {
            incineratorModels.removeValue((IncineratorModel) node.getNetworkComponent(), true);
        } else if (node.getNetworkComponent() instanceof SubstanceCraftingDevice) {
            substanceCraftingDevices.removeValue((SubstanceCraftingDevice) node.getNetworkComponent(), true);
        } else if (node.getNetworkComponent() instanceof SubstanceGeneratingDecoration) {
            substanceGeneratingDecorations.removeValue((SubstanceGeneratingDecoration) node.getNetworkComponent(), true);
        } else if (node.getNetworkComponent() instanceof RecyclerModel) {
            recyclerModels.removeValue((RecyclerModel) node.getNetworkComponent(), true);
        }
    }

    public TransportNode<NetworkItemModel> getNodeAt(Position position) {
        return getNodeAt(position.getX(), position.getY());
    }

    /**
     * Enemy targeters look for placed devices on the cell grid; other targeters look up spawned
     * mobs. Returns null when the cell holds nothing.
     */
    public NetworkItemModel getEnemyAt(NetworkItemModel targeter, float x, float y) {
        if(targeter.getAiDeviceModel().isEnemy()) {
            TransportNode<NetworkItemModel> nodeAt = getNodeAt(x, y);
            if(nodeAt == null) {
                return null;
            } else {
                return nodeAt.getNetworkComponent();
            }
        }
        return getMobAt(x, y);
    }

    /**
     * Floors both coordinates, so -0.5 maps to -1 and returns null.
     */
    public TransportNode<NetworkItemModel> getNodeAt(float x, float y) {
        return getNodeAt(MathUtils.floor(x), MathUtils.floor(y));
    }

    /**
     * Returns null outside the grid instead of throwing.
     */
    public TransportNode<NetworkItemModel> getNodeAt(int x, int y) {
        if (x < 0 || x >= tnWidth || y < 0 || y >= tnHeight) {
            return null;
        }
        return transportNodeMap[x][y];
    }

    public boolean canPlaceAtUndergroundCell(int x, int y) {
        if (x < 0 || x >= tnWidth || y < 0 || y >= tnHeight) {
            return false;
        }
        return !undergroundCollisionMap[x][y];
    }

    /**
     * Scratch set for getBestOrientation, counting each distinct neighbour once.
     */
    private ObjectSet<TransportNode> bestOrientationConnectedNodes = new ObjectSet<>();

    /**
     * Returns null when the area leaves the grid, or when any occupant is not a conveyor of the
     * placing type; a null type rejects any occupant. Otherwise returns the occupants, one entry
     * per covered cell, so a multi-cell occupant can appear more than once. The array is reused by
     * the next call.
     */
    public Array<TransportNode<NetworkItemModel>> getNodesAtToReplace(DeviceTransportType placingTransportType, float x, float y, float w, float h) {
        nodesToReplace.clear();
        // x + w - 1 is the last covered column. Example: x 3 and w 2 on a 4-wide grid reach column
        // 4 and fail.
        if (x < 0 || x + w - 1 >= tnWidth || y < 0 || y + h - 1 >= tnHeight) {
            return null;
        }
        for (int i = 0; i < w; i++) {
            for (int j = 0; j < h; j++) {
                TransportNode<NetworkItemModel> nodeAt = getNodeAt(x + i, y + j);
                if (nodeAt != null) {
                    try {
                        if (placingTransportType == null || !nodeAt.getNetworkComponent().isConveyor()
                                || !placingTransportType.equals(nodeAt.getNetworkComponent().getTransportType())) {
                            return null;
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    nodesToReplace.add(nodeAt);
                }
            }
        }
        return nodesToReplace;
    }

    /**
     * Both checks must pass, and the second rejects any occupied cell. So true means the area is
     * inside the grid and empty.
     */
    public boolean canPlaceAt(DeviceTransportType placingTransportType, float x, float y, float w, float h) {
        if (getNodesAtToReplace(placingTransportType, x, y, w, h) == null) {
            return false;
        }
        if (!canPlaceAt((int) x, (int) y, w, h)) {
            return false;
        }
        return true;
    }

    public boolean canMoveTo(float x, float y, float w, float h) {
        return canMoveTo(MathUtils.floor(x), MathUtils.floor(y), MathUtils.floor(w), MathUtils.floor(h));
    }

    /**
     * An area reaching outside the grid is allowed, and dead devices do not block.
     */
    public boolean canMoveTo(int x, int y, int w, int h) {
        if (x < 0 || x + w - 1 >= tnWidth || y < 0 || y + h - 1 >= tnHeight) {
            return true;// Allow moving out of bounds
        }
        for (int i = 0; i < w; i++) {
            for (int j = 0; j < h; j++) {
                TransportNode<NetworkItemModel> nodeAt = getNodeAt(x + i, y + j);
                if (nodeAt != null && !nodeAt.getNetworkComponent().isDead()) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean canPlaceAt(float x, float y, float w, float h) {
        return canPlaceAt(MathUtils.floor(x), MathUtils.floor(y), MathUtils.floor(w), MathUtils.floor(h));
    }

    private boolean canPlaceAt(int x, int y, int w, int h) {
        if (x < 0 || x + w - 1 >= tnWidth || y < 0 || y + h - 1 >= tnHeight) {
            return false;
        }
        for (int i = 0; i < w; i++) {
            for (int j = 0; j < h; j++) {
                TransportNode<NetworkItemModel> nodeAt = getNodeAt(x + i, y + j);
                if (nodeAt != null) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Swaps width and height once per quarter step, keeping the same origin. The new footprint
     * must lie inside the grid and hold no other node. Example: a 3x1 device at (4,0) with one
     * step becomes 1x3 and needs (4,0) to (4,2).
     */
    public boolean canStepRotate(TransportNode transportNode, int stepCount) {
        int x = MathUtils.floor(transportNode.getNetworkComponent().getPosition().getX());
        int y = MathUtils.floor(transportNode.getNetworkComponent().getPosition().getY());
        int w = MathUtils.floor(transportNode.getNetworkComponent().getSize().getWidth());
        int h = MathUtils.floor(transportNode.getNetworkComponent().getSize().getHeight());

        for (int i = 0; i < stepCount; i++) {
            int t = w;
            w = h;
            h = t;
        }

        if (x < 0 || x + w - 1 >= tnWidth || y < 0 || y + h - 1 >= tnHeight) {
            return false;
        }
        for (int i = 0; i < w; i++) {
            for (int j = 0; j < h; j++) {
                TransportNode nodeAt = getNodeAt(x + i, y + j);
                if (nodeAt != null && nodeAt != transportNode) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Requests a catch-up of totalTime, run in steps of stepPerSimFrame and spread over
     * numberOfFrames calls to stepPreSim. When the network is stopped, it is marked done at once.
     */
    public void simulateSteps(float totalTime, float stepPerSimFrame, int numberOfFrames) {
        if (isStopped) {
            preSimulationData.preSimulated = true;
        } else {
            preSimulationData.preSimTotalTime = totalTime;
            preSimulationData.preSimStep = stepPerSimFrame;
            preSimulationData.requirePreSim = true;
            preSimulationData.preSimTimeSimulated = 0f;
            preSimulationData.preSimNumberOfFrames = numberOfFrames;
        }
    }

    public void stepPreSim() {
        stepPreSim(true);
    }

    /**
     * Each call steps until the time simulated in this call exceeds totalTime / frames. Example:
     * total 10, 5 frames and step 0.5 give a target of 2. The loop runs at 0, 0.5, 1, 1.5 and 2,
     * so each call does five steps and 2.5 seconds. After four calls, 10 is reached and the fifth
     * call only marks the catch-up done.
     */
    public void stepPreSim(boolean withAI) {
        if (!preSimulationData.requirePreSim) {
            return;
        }
        if (preSimulationData.preSimulated) {
            return;
        }
        if (!furtherSimulationNeeded) {
            preSimulationData.preSimulated = true;
            return;
        }

        if (preSimulationData.preSimTimeSimulated < preSimulationData.preSimTotalTime) {
            float targetPresimStep = preSimulationData.preSimTotalTime / preSimulationData.preSimNumberOfFrames;
            float timeSimulated = 0f;

            while (timeSimulated <= targetPresimStep) {
                step(preSimulationData.preSimStep, withAI);
                timeSimulated += preSimulationData.preSimStep;
            }

            preSimulationData.preSimTimeSimulated += timeSimulated;
        } else {
            preSimulationData.preSimulated = true;
            preSimulationData.requirePreSim = false;
        }
    }

    public void stepUnderwellWithoutMultipliers(float delta) {
        step(delta, true, 1f);
    }

    public void stepUnderwell(float delta, float spawnRateMultiplier) {
        step(delta, true, spawnRateMultiplier);
    }

    /**
     * The building's spawn-rate multiplier is used only when AI runs.
     */
    public void step(float delta, boolean withAI) {
        float spawnRateMultiplier = withAI ? getModifiersController().getSpawnRateMultiplier() : 1f;
        step(delta, withAI, spawnRateMultiplier);
    }

    private void step(float delta, boolean withAI, float spawnRateMultiplier) {
        // Stopped or unobserved networks return before stepCount or anything else changes.
        if (isStopped) {
            return;
        }
        if (!isObserved) {
            return;
        }
        stepCount += 1;

        // The electricity graph is updated before any node steps this tick.
        electricityGraph.update();

        // This local hides the field. It becomes true if any node reports that it still needs
        // simulation, and the field is written only after the loop.
        boolean furtherSimulationNeeded = false;
        // Clears the processed flags, so wakeInStep can tell which nodes already ran this step.
        for (int i = 0; i < allNodes.size; i++) {
            TransportNode<? extends NetworkItemModel> node = allNodes.get(i);
            node.resetProcessedState();
        }

        // AI runs before transport: effects tick, AI devices move, enemies spawn at the scaled
        // rate, then projectiles advance.
        if (withAI) {
            for (int i = 0; i < activeAIControlledDevices.size; i++) {
                TransportNode<? extends NetworkItemModel> node = activeAIControlledDevices.get(i);
                node.resetProcessedState();
            }

            statusEffectController.tick();
            transportAISystem.step(this, delta);
            enemySpawnSystem.tick(this, delta, spawnRateMultiplier);
            projectileController.step();

            // Dead enemies return their node and device to their pools and leave the list. Dead
            // non-enemy AI devices stay. Living devices drop dead entries from their damage-target
            // lists.
            Array.ArrayIterator<TransportNode<? extends NetworkItemModel>> iterator = activeAIControlledDevices.iterator();

            building.modelComponent.getSpawnedDevices().begin();
            while (iterator.hasNext()) {
                TransportNode<? extends NetworkItemModel> node = iterator.next();
                NetworkItemModel networkComponent = node.getNetworkComponent();
                if (networkComponent.isDead()) {
                    if (networkComponent.getAiDeviceModel().isEnemy()) {
                        transportNodePool.free(node);
                        deviceProvider.freeDevice(networkComponent.getEC());
                        iterator.remove();
                    }
                } else {
                    Array.ArrayIterator<NetworkItemModel> iterator1 = networkComponent.getAiDeviceModel().getTargetsToDamage().iterator();
                    while (iterator1.hasNext()) {
                        NetworkItemModel next = iterator1.next();
                        if (next.isDead()) {
                            iterator1.remove();
                        }
                    }
                }
            }
            building.modelComponent.getSpawnedDevices().end();
        }

        // Copies the awake nodes into the work queue. Nodes that wakeInStep appends during the
        // loop are still reached, because the libGDX Array iterator checks the current size on
        // each call.
        for (TransportNode node: awakeNodes) {
            workingNodes.add(node);
        }

        Iterator<TransportNode> iterator = workingNodes.iterator();
        while (iterator.hasNext()) {
            TransportNode node = iterator.next();

            if (node.getNetworkComponent().isFurtherSimulationNeeded()) {
                furtherSimulationNeeded = true;
            }

            // Each node is removed from the queue after it steps, so workingNodes is empty when
            // the step ends.
            node.step(this, delta);
            iterator.remove();
        }

        this.furtherSimulationNeeded = furtherSimulationNeeded;
        // Fires game over on every step while shouldStop stays set, but only on the runtime's
        // expected thread.
        if (shouldStop) {
            if (SandshipRuntime.isOnRightThread()) {
                DefenceGameOverEvent defenceGameOverEvent = SandshipRuntime.Events.obtainFreeEvent(DefenceGameOverEvent.class);
                defenceGameOverEvent.set(getBuilding());
                SandshipRuntime.Events.fireEvent(defenceGameOverEvent);
            }
        }
    }

    /**
     * For use between steps: the node joins awakeNodes and runs in the next step.
     */
    public void wakeOutsideOfLoop(TransportNode transportNode) {
        awakeNodes.add(transportNode);
        transportNode.setSleeping(false);
    }

    /**
     * For use during a step: a node not yet processed this step also joins the work queue, so it
     * runs before this step ends.
     */
    public void wakeInStep(TransportNode transportNode) {
        awakeNodes.add(transportNode);
        if (!transportNode.isProcessed()) {
            workingNodes.add(transportNode);
        }
        transportNode.setSleeping(false);
    }

    /**
     * The node leaves awakeNodes and is skipped by later steps until woken again.
     */
    public void sleep(TransportNode transportNode) {
        awakeNodes.remove(transportNode);
        transportNode.setSleeping(true);
    }

    /**
     * Connections involving a float item get a float transaction, and that type decides which pool
     * freeTransaction returns it to.
     */
    protected TransportTransaction getTransaction(TransportConnection connection) {
        if (connection instanceof FloatInvolvedConnection) {
            FloatTransportTransaction floatTransportTransaction = floatTransactionPool.obtain();
            floatTransportTransaction.set(connection);
            return floatTransportTransaction;
        } else {
            TransportTransaction transportTransaction = transactionPool.obtain();
            transportTransaction.set(connection);
            return transportTransaction;
        }
    }

    /**
     * Frees the status to its per-state pool first, then the transaction to the pool matching its
     * runtime type.
     */
    protected void freeTransaction(TransportTransaction transportTransaction,
                                   TransportTransactionStatus status) {
        freeStatus(status);
        if (transportTransaction instanceof FloatTransportTransaction) {
            floatTransactionPool.free((FloatTransportTransaction) transportTransaction);
        } else {
            transactionPool.free(transportTransaction);
        }
    }

    /**
     * Tries every ordered pair, n squared calls. The reverse pair resolves to the same source,
     * sink and points, so the duplicate check in connectSlots keeps a single link.
     */
    public void linkAllNodes() {
        for (int i = 0; i < allNodes.size; i++) {
            for (int j = 0; j < allNodes.size; j++) {
                TransportNode<? extends NetworkItemModel> from = allNodes.get(i);
                TransportNode<? extends NetworkItemModel> to = allNodes.get(j);
                linkNode(from, to);
            }
        }
    }

    /**
     * Compares every point of one node with every point of the other and connects each colliding
     * pair of different types.
     */
    private void linkNode(TransportNode<? extends NetworkItemModel> from, TransportNode<? extends NetworkItemModel> to) {
        if (from == to) return;
        ObjectMap<ConnectionPoint, TransportSlot> connectionPoints1 = from.getNetworkComponent().getConnectionPointsMap();
        ObjectMap<ConnectionPoint, TransportSlot> connectionPoints2 = to.getNetworkComponent().getConnectionPointsMap();

        for (ConnectionPoint connectionPoint1 : connectionPoints1.keys()) {
            for (ConnectionPoint connectionPoint2 : connectionPoints2.keys()) {
                // Points of the same type never connect.
                if (connectionPoint1.getType() == connectionPoint2.getType()) {
                    continue;
                }
                if (connectionPoint1.doesCollide(connectionPoint2)) {

                    int one;
                    ConnectionPoint otherPoint;
                    ConnectionPoint ourPoint;
                    // For an INPUT and OUTPUT pair, the roles are arranged so the owner of the
                    // OUTPUT point becomes the source. Example: from has an INPUT point and to has
                    // an OUTPUT point, so connectSlots gets (to, from, to's point, from's point).
                    if (connectionPoint1.getType() != ConnectionPointType.OUTPUT && connectionPoint2.getType() != ConnectionPointType.INPUT) {
                        one = 1;
                        otherPoint = connectionPoint2;
                        ourPoint = connectionPoint1;
                    } else {
                        one = 0;
                        otherPoint = connectionPoint1;
                        ourPoint = connectionPoint2;
                    }

                    connectSlots(one == 0 ? from : to, one == 0 ? to : from, otherPoint, ourPoint);
                }
            }
        }
    }

    /**
     * Links source one to sink two, unless one's lists already hold a link with the same two
     * points. The connection class follows from the devices: a grower's hand output or an end slot
     * gives end-to-start, any float item gives a float variant, and otherwise a range connection.
     * Links the linking rules rate catastrophic are dropped with only a trace log.
     */
    public void connectSlots(TransportNode<? extends NetworkItemModel> one, TransportNode<? extends NetworkItemModel> two,
                             ConnectionPoint otherPoint, ConnectionPoint ourPoint) {
        TransportSlot slot1 = one.getNetworkComponent().getConnectionPointsMap().get(otherPoint);
        TransportSlot slot2 = two.getNetworkComponent().getConnectionPointsMap().get(ourPoint);
        TransportConnection connection;

        int originalSize = one.getConnectionsOut().size;
        Array<TransportConnection> connectionsOut = one.getConnectionsOut();
        for (TransportConnection transportConnection : connectionsOut) {
            if (transportConnection.getFromPoint() == otherPoint && transportConnection.getToPoint() == ourPoint) {
                return;
            }
        }

        Array<TransportConnection> connectionsIn = one.getConnectionsIn();
        for (TransportConnection transportConnection : connectionsIn) {
            if (transportConnection.getFromPoint() == otherPoint && transportConnection.getToPoint() == ourPoint) {
                return;
            }
        }

        // The grower hand-output test comes first, so it wins even when float-based items are
        // involved.
        if (one.getNetworkComponent() instanceof GrowerModel
                && slot1 == ((GrowerModel) one.getNetworkComponent()).getHandOutputSlot()) {
            connection = new EndToStartConnection(one, two, slot1, slot2, otherPoint, ourPoint);
        } else if (one.getNetworkComponent() instanceof FloatBasedNetworkItem) {
            if (two.getNetworkComponent() instanceof FloatBasedNetworkItem) {
                connection = new FloatToFloatConnection(one, two, slot1, slot2, otherPoint, ourPoint);
            } else {
                connection = new FloatToIntegerConnection(one, two, slot1, slot2, otherPoint, ourPoint);
            }
        } else if (two.getNetworkComponent() instanceof FloatBasedNetworkItem) {
            connection = new IntegerToFloatConnection(one, two, slot1, slot2, otherPoint, ourPoint);
        } else if (slot1.isEnd()) {
            connection = new EndToStartConnection(one, two, slot1, slot2, otherPoint, ourPoint);
        } else {
            connection = new RangeConnection(one, two, slot1, slot2, otherPoint, ourPoint);
        }

        Linking.TransportLinkingState transportLinkingState = linking.canLink(this, connection);
        if (transportLinkingState.isCatastrophic()) {
            logger.trace("Invalid connection: " + transportLinkingState);
        } else {
            two.getConnectionsIn().add(connection);
            one.getConnectionsOut().add(connection);
            // Both slot-connect callbacks run before either post-connect callback; the flag is
            // true for the source side.
            two.getNetworkComponent().onSlotConnect(ourPoint);
            one.getNetworkComponent().onSlotConnect(otherPoint);
            one.getNetworkComponent().onPostSlotConnect(connection, true);
            two.getNetworkComponent().onPostSlotConnect(connection, false);
        }
    }

    /**
     * On start, notifies every device, clears the stop flag and resets spawn places and AI state,
     * so a new run begins fresh. On stop, clears all materials first, then tells each device to
     * stop processing and that execution stopped.
     */
    @EventHandler(filter = BuildingSpecificFilter.class)
    public void onExecutionChangeEvent(BuildingExecutionStateChangeEvent buildingExecutionStateChange) {
        isStopped = buildingExecutionStateChange.isStopped();
        if (!isStopped) {

            for (int i = 0; i < allNodes.size; i++) {
                TransportNode<? extends NetworkItemModel> transportNode = allNodes.get(i);

                transportNode.getNetworkComponent().onBuildingStartExecution();
            }

            shouldStop = false;

            resetSpawnSpaces();
            activeSpawnedEnemies.clear();
            transportAISystem.restart();
            resetAISystem();
        } else {
            clearMaterials();


            for (int i = 0; i < allNodes.size; i++) {
                TransportNode<? extends NetworkItemModel> transportNode = allNodes.get(i);
                transportNode.getNetworkComponent().onStopProcessing();
                transportNode.getNetworkComponent().onBuildingStopExecution();
            }
        }
    }

    /**
     * Frees the device's materials and returns its cell when it is in the buffer ring. It then
     * updates pathfinding, counts enemy kills, removes distractions this device caused and its own
     * status effects. Finally it flags stop once no resonator is alive.
     */
    public void onDeviceKilled(ILivingDevice deviceData) {
        if(deviceData instanceof NetworkItemModel) {
            NetworkItemModel networkItemModel = (NetworkItemModel) deviceData;
            networkItemModel.clearAllAndFreeMaterials(materialProvider);

            Position position = networkItemModel.getPosition();
            int posX = (int)position.getX();
            int posY = (int)position.getY();

            if (isBufferPlace(posX, posY)) {
                addSpawnPlace(posX, posY);
            }

            Position position1 = networkItemModel.getPosition();
            int x = (int) position1.getX();
            int y = (int) position1.getY();
            // A placed device frees every cell of its footprint for pathfinding. An AI enemy only
            // offers its own cell back to each A* map.
            if (!networkItemModel.isAiControlledDevice()) {

                Size size = networkItemModel.getSize();
                int w = (int) size.getWidth();
                int h = (int) size.getHeight();

                for (int i = x; i < x + w; i++) {
                    for (int j = y; j < y + h; j++) {
                        transportAISystem.removeBlockingObstacle(i, j);
                        for (AStar aStar : transportAISystem.getAStarByTargets().values()) {
                            aStar.onCellFree(i, j);
                        }
                    }
                }
            } else {
                if(networkItemModel.getAiDeviceModel().isEnemy()) {
                    for (AStar aStar : transportAISystem.getAStarByTargets().values()) {
                        aStar.checkToAddCellToMap(x, y);
                    }
                }
            }

            // Only enemies count as kills, and their entry in the mob map is removed.
            if (networkItemModel.getAiDeviceModel().isEnemy()) {
                removeMobAt(posX, posY);

                enemiesKilled++;
                enemiesKilledPerType.getAndIncrement(networkItemModel.getECComponentID(), 0, 1);
            }

            // Paths are rebuilt after every kill, since a freed cell or a removed mob can change
            // routes.
            transportAISystem.rebuildPathFinding();

            // Detach distraction

            boolean distractionActive = false;
            // Checks whether any of the dead device's attacks can cause distraction. If none can,
            // the scan of AI devices is skipped.
            for (AttackTypeConfig value : networkItemModel.getAiDeviceModel().getAttackConfigArray()) {
                for (StatusEffect statusEffect : value.getStatusEffects()) {
                    if (statusEffect.getEffectType() == StatusEffectType.DISTRACTION) {
                        distractionActive = true;
                        break;
                    }
                }
                if (distractionActive) {
                    break;
                }
            }

            if (distractionActive) {
                Array.ArrayIterator<TransportNode<? extends NetworkItemModel>> iterator = getActiveAIControlledDevices().iterator();
                while (iterator.hasNext()) {
                    TransportNode<? extends NetworkItemModel> transportNode = iterator.next();
                    NetworkItemModel transportNodeNetworkComponent = transportNode.getNetworkComponent();
                    if (transportNodeNetworkComponent instanceof ResonatorModel) {
                        continue;
                    }
                    AIDeviceModel aiDeviceModel = transportNodeNetworkComponent.getAiDeviceModel();
                    if (transportNodeNetworkComponent.isDead()) {
                        continue;
                    }
                    // Only living, non-resonator devices distracted by this device have that
                    // distraction detached.
                    if (!transportNodeNetworkComponent.isDistracted() ||
                        !transportNodeNetworkComponent.getDistractionSource().getInflicterDevice().equals(networkItemModel)) {
                        continue;
                    }
                    StatusEffect statusEffect = transportNodeNetworkComponent.getStatusEffects().get(StatusEffectType.DISTRACTION);
                    if(statusEffect.getAttackSource().getInflicterDevice().equals(networkItemModel)) {
                        statusEffectController.detach(statusEffect, transportNodeNetworkComponent);
                    }
                }
            }

            // Then removes every status effect on the dead device itself.
            statusEffectController.detachAll(networkItemModel);
        }

        // With no resonators at all this is true, so any kill then sets shouldStop.
        if(areAllResonatorsKilled()) {
            shouldStop = true;
        }
    }

    /**
     * Resets kill counts, spawn places and the AI system, and clears every AI device's targets and
     * progress. Enemy nodes go back to the node pool and leave the list; defenders stay.
     */
    public void clearEnemiesFromAIDevices() {
        resetSpawnSpaces();
        activeSpawnedEnemies.clear();
        enemiesKilled = 0;
        enemiesKilledPerType.clear();
        transportAISystem.restart();

        Array.ArrayIterator<TransportNode<? extends NetworkItemModel>> iterator = activeAIControlledDevices.iterator();
        while (iterator.hasNext()) {
            TransportNode<? extends NetworkItemModel> transportNode = iterator.next();
            transportNode.getNetworkComponent().getAiDeviceModel().target = null;
            transportNode.getNetworkComponent().getAiDeviceModel().attackTarget = null;
            transportNode.getNetworkComponent().resetProgress();

            if (transportNode.getNetworkComponent().getAiDeviceModel().isEnemy()) {
                freeNode(transportNode);
                iterator.remove();
            }
        }
    }

    /**
     * Rebuilds every grid at the new size and copies old column i into column i + dx, starting at
     * row dy, so cell contents keep their place under the shifted origin. Example: growing 2x2 to
     * 4x4 with offset (1,1) moves (0,0) to (1,1) and (1,1) to (2,2). Per-cell arrays are moved,
     * not copied, and node positions are not changed here.
     */
    public void resize(Size newTNSize, Vector2 resizeOffset) {
        this.tnWidth = (int) newTNSize.getWidth();
        this.tnHeight = (int) newTNSize.getHeight();

        int dy = (int) resizeOffset.y;
        int dx = (int) resizeOffset.x;

        // New mask cells start at 0, so isModifierEnabled reports false for any nonzero flag there
        // until it is set.
        final int[][] newModifier = new int[tnWidth][tnHeight];
        final TransportNode[][] newTransportNodeMap = new TransportNode[tnWidth][tnHeight];
        final boolean[][] newUndergroundCollisionMap = new boolean[tnWidth][tnHeight];
        final Array<ConnectionPoint>[][] newConnectionPoints = (Array<ConnectionPoint>[][])new Array[tnWidth][tnHeight];
        final Array<AreaDeviceModifier>[][] newAreaDeviceModifiers = (Array<AreaDeviceModifier>[][])new Array[tnWidth][tnHeight];

        {
            int end = Math.min(transportNodeMap.length, newTransportNodeMap.length);

            /*
                we are copying old transport node map into the new transport node map
                with arraycopy(source = old map, sourcePos = 0, target = new map, targetPos = dy)

                [][] [][]
                 2x2  4x4
                [][] [][][][]
                [][] [][][][]
                     [][][][]
                     [][][][]

                [][] [  n ]
                [  n   n  ]
                [  n   n  ]
                [    n    ]


                [  y ]

                if we do start from the [0][0] of both, then
                we will be copying the [0][0] too, which isn't correct, so we pass the offset parameter
            */

            for (int i = 0; i < end; i++) {
                TransportNode[] transportNodes = transportNodeMap[i];
                TransportNode[] newTransportNodesArr = newTransportNodeMap[i];

                int arrayEnd = Math.min(transportNodes.length, newTransportNodesArr.length);
                System.arraycopy(transportNodes, 0, newTransportNodeMap[i + dx], dy, arrayEnd);
            }
        }

        {
            int end = Math.min(undergroundCollisionMap.length, newUndergroundCollisionMap.length);
            for (int i = 0; i < end; i++) {
                boolean[] booleans = undergroundCollisionMap[i];
                boolean[] newBooleansArr = newUndergroundCollisionMap[i];

                int arrayEnd = Math.min(booleans.length, newBooleansArr.length);
                System.arraycopy(booleans, 0, newUndergroundCollisionMap[i + dx], dy, arrayEnd);
            }
        }

        {
            int end = Math.min(connectionPoints.length, newUndergroundCollisionMap.length);
            for (int i = 0; i < end; i++) {
                Array<ConnectionPoint>[] connectionPoints1 = this.connectionPoints[i];
                Array<ConnectionPoint>[] newConnectionPoints1 = newConnectionPoints[i];

                int arrayEnd = Math.min(connectionPoints1.length, newConnectionPoints1.length);
                System.arraycopy(connectionPoints1, 0, newConnectionPoints[i + dx], dy, arrayEnd);
            }
        }
        {
            int end = Math.min(areaDeviceModifiers.length, newAreaDeviceModifiers.length);
            for (int i = 0; i < end; i++) {
                Array<AreaDeviceModifier>[] areaDeviceModifiers = this.areaDeviceModifiers[i];
                Array<AreaDeviceModifier>[] newAreaDeviceModifiers1 = newAreaDeviceModifiers[i];

                int arrayEnd = Math.min(areaDeviceModifiers.length, newAreaDeviceModifiers1.length);
                System.arraycopy(areaDeviceModifiers, 0, newAreaDeviceModifiers[i + dx], dy, arrayEnd);
            }
        }

        {
            int end = Math.min(modifier.length, newModifier.length);
            for (int i = 0; i < end; i++) {
                int[] arr1 = modifier[i];
                int[] arr2 = newModifier[i];

                int arrayEnd = Math.min(arr1.length, arr2.length);
                System.arraycopy(arr1, 0, newModifier[i + dx], dy, arrayEnd);
            }
        }

        transportNodeMap = newTransportNodeMap;
        undergroundCollisionMap = newUndergroundCollisionMap;
        connectionPoints = newConnectionPoints;
        areaDeviceModifiers = newAreaDeviceModifiers;

        modifier = newModifier;

        // Cells not filled by the copy are still null here. This loop gives each an empty array so
        // every in-grid cell holds one again.
        for (int i = 0; i < tnWidth; i++) {
            for (int j = 0; j < tnHeight; j++) {
                if(connectionPoints[i][j] == null) {
                    connectionPoints[i][j] = new Array<>();
                }
                if(areaDeviceModifiers[i][j] == null) {
                    areaDeviceModifiers[i][j] = new Array<>();
                }
            }
        }

        // Passes the same offset to the status effect controller.
        statusEffectController.resize(resizeOffset);
    }

    /**
     * Resets stepCount and every node's transport data, clears jam flags and frees all held
     * materials to the provider. The jam flag is cleared on any thread, but the unjam event fires
     * only on the runtime's expected thread.
     */
    public void clearMaterials() {
        stepCount = 0;
        for (int i = 0; i < allNodes.size; i++) {
            TransportNode<? extends NetworkItemModel> transportNode = allNodes.get(i);

            transportNode.resetData();

            NetworkItemModel networkItemModel = transportNode.getNetworkComponent();
            if (networkItemModel.isJammed()) {
                networkItemModel.setJammed(false);
                if (SandshipRuntime.isOnRightThread()) {
                    DeviceUnjamEvent deviceUnjamEvent = SandshipRuntime.Events.obtainFreeEvent(DeviceUnjamEvent.class);
                    deviceUnjamEvent.set(getBuilding(), networkItemModel);
                    SandshipRuntime.Events.fireEvent(deviceUnjamEvent);
                }
            }

            networkItemModel.clearAllAndFreeMaterials(materialProvider);
        }
    }

    /**
     * Tries each orientation and keeps the first that links to the most distinct neighbours; a tie
     * keeps the earlier one. If the best links exactly one neighbour, and that neighbour's
     * orientation still leaves a link, that orientation is returned instead. The node is set back
     * to its starting orientation before returning. EAST is returned when no orientation links
     * anything.
     */
    public Orientation getBestOrientation(TransportNode<?> transportNode) {
        bestOrientationConnectedNodes.clear();
        Orientation startingOrientation = transportNode.getNetworkComponent().getOrientation();

        Orientation bestOrientation = Orientation.EAST;
        TransportNodeInteraction.setOrientation(bestOrientation, transportNode, this);
        int bestOrientationCount = 0;
        Orientation[] orientations = Orientation.cacheValues();

        for (Orientation orientation : orientations) {

            bestOrientationConnectedNodes.clear();

            // The last argument is half the ordinal distance, rounded down. Example: ordinals 0
            // and 3 give 1.
            TransportNodeInteraction.setOrientation(orientation, transportNode, this, (int) Math.floor((Math.abs(orientation.ordinal() - transportNode.getNetworkComponent().getOrientation().ordinal()) / 2f)));
            for (int i = 0; i < transportNode.getConnectionsIn().size; i++) {
                TransportConnection transportConnection = transportNode.getConnectionsIn().get(i);
                // In either list the peer is whichever end is not this node, and the set counts
                // each neighbour once.
                if (transportConnection.getFromNode() != transportNode) {
                    bestOrientationConnectedNodes.add(transportConnection.getFromNode());
                } else {
                    bestOrientationConnectedNodes.add(transportConnection.getToNode());
                }
            }
            for (int i = 0; i < transportNode.getConnectionsOut().size; i++) {
                TransportConnection transportConnection = transportNode.getConnectionsOut().get(i);
                if (transportConnection.getFromNode() != transportNode) {
                    bestOrientationConnectedNodes.add(transportConnection.getFromNode());
                } else {
                    bestOrientationConnectedNodes.add(transportConnection.getToNode());
                }
            }

            int size = bestOrientationConnectedNodes.size;

            if (size > bestOrientationCount) {
                bestOrientationCount = size;
                bestOrientation = orientation;

            }
        }

        if (bestOrientationCount == 1) {
            TransportNodeInteraction.setOrientation(bestOrientation, transportNode, this, (int) Math.floor((Math.abs(bestOrientation.ordinal() - transportNode.getNetworkComponent().getOrientation().ordinal()) / 2f)));
            if (transportNode.getConnectionsIn().size == 0 && transportNode.getConnectionsOut().size == 0) {
                resetTargetNodeOrientationToCurrent(transportNode, startingOrientation);
                return bestOrientation;
            }
            // Takes the single neighbour from the incoming list if there is one, else from the
            // outgoing list, and tries its orientation. If that leaves the node with no links, the
            // method falls back to bestOrientation.
            TransportNode fromNode = (transportNode.getConnectionsIn().size > 0) ? transportNode.getConnectionsIn().first().getFromNode() : transportNode.getConnectionsOut().first().getToNode();
            Orientation bestSecondaryOrientation = fromNode.getNetworkComponent().getOrientation();
            TransportNodeInteraction.setOrientation(bestSecondaryOrientation, transportNode, this);
            if (transportNode.getConnectionsIn().size == 0 && transportNode.getConnectionsOut().size == 0) {
                resetTargetNodeOrientationToCurrent(transportNode, startingOrientation);
                return bestOrientation;
            }
            resetTargetNodeOrientationToCurrent(transportNode, startingOrientation);
            return bestSecondaryOrientation;
        }
        resetTargetNodeOrientationToCurrent(transportNode, startingOrientation);
        return bestOrientation;
    }

    private void resetTargetNodeOrientationToCurrent(TransportNode transportNode, Orientation startingOrientation) {
        TransportNodeInteraction.setOrientation(startingOrientation, transportNode, this, (int) Math.floor((Math.abs(startingOrientation.ordinal() - transportNode.getNetworkComponent().getOrientation().ordinal()) / 2f)));
    }

    /**
     * For each node, finds the node at its recorded partner location and links the two. An empty
     * location, or a partner that is not an underground pair, is skipped with a warning; on
     * clients the latter is also reported to analytics.
     */
    public <T extends NetworkItemModel & UndergroundPair> void linkUndergroundPairs(Array<TransportNode<T>> nodesToLink) {
        for (int i = 0; i < nodesToLink.size; i++) {
            TransportNode<T> node = nodesToLink.get(i);

            Position otherPair = node.getNetworkComponent().getLocationOfOtherPair();

            TransportNode otherTransportNode = getNodeAt(otherPair.getX(), otherPair.getY());
            if (otherTransportNode == null) {
                logger.warn("Invalid underground pair found at " + node.getNetworkComponent());
                continue;
            }
            if (!(otherTransportNode.getNetworkComponent() instanceof UndergroundPair)) {
                logger.warn("Invalid underground pair found at " + node.getNetworkComponent());
                if (!SandshipRuntime.isServer) {
                    SandshipRuntime.Analytics.logCrash(new Exception());
                }
                continue;
            }

            linkUndergroundPairs(node, (TransportNode<T>) otherTransportNode, node.getNetworkComponent(), (T) otherTransportNode.getNetworkComponent());
        }
    }

    /**
     * Both nodes are removed before linking and re-added after, so they re-link to neighbours in
     * their paired state. Each side links to the other with a flag telling whether the other is
     * the OUTPUT end, and each stores the other as its linked model.
     */
    private <T extends NetworkItemModel & UndergroundPair> void linkUndergroundPairs(TransportNode<T> node, TransportNode<T> otherTransportNode, T networkComponent, T otherNetworkComponent) {
        TransportNodeInteraction.remove(node, this);

        TransportNodeInteraction.remove(otherTransportNode, this);

        T component = node.getNetworkComponent();
        T component1 =  otherTransportNode.getNetworkComponent();

        component.linkTo(component1, otherTransportNode.getNetworkComponent().getUndergroundInputOutputType() == UndergroundInputOutputType.OUTPUT);
        otherTransportNode.getNetworkComponent().linkTo(node.getNetworkComponent(), node.getNetworkComponent().getUndergroundInputOutputType() == UndergroundInputOutputType.OUTPUT);
        node.getNetworkComponent().setLinked(true);
        otherTransportNode.getNetworkComponent().setLinked(true);

        node.getNetworkComponent().setLinkedModel(otherNetworkComponent);
        otherTransportNode.getNetworkComponent().setLinkedModel(networkComponent);

        TransportNodeInteraction.add(node, this);
        TransportNodeInteraction.add(otherTransportNode, this);

        TransportNodeInteraction.addUndergroundPair(node, otherTransportNode, this);
    }

    private <T extends NetworkItemModel & UndergroundPair> boolean isValidUndergroundPair(TransportNode<T> transportNode, TransportNode<NetworkItemModel> otherTransportNode) {
        if (otherTransportNode == null) {
            return false;
        }
        if (otherTransportNode.getNetworkComponent() instanceof UndergroundBeltModel) {
            if (((UndergroundBeltModel) otherTransportNode.getNetworkComponent()).isLinked() && transportNode.getNetworkComponent().getOrientation().opposite() == otherTransportNode.getNetworkComponent().getOrientation()) {
                return true;
            }
        } else if (otherTransportNode.getNetworkComponent() instanceof UndergroundPipeModel) {
            if (((UndergroundPipeModel) otherTransportNode.getNetworkComponent()).isLinked() && transportNode.getNetworkComponent().getOrientation().opposite() == otherTransportNode.getNetworkComponent().getOrientation()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Device modifiers are also kept in their own set. Every modifier is applied to this network
     * at once and detached on removal.
     */
    public void addModifier(Modifier<TransportNetwork> modifier) {
        if (modifier instanceof DeviceModifier) {
            deviceModifiers.add(modifier);
        }
        modifiers.add(modifier);
        modifier.apply(this);
    }

    public void removeModifier(Modifier<TransportNetwork> modifier) {
        if (modifier instanceof DeviceModifier) {
            deviceModifiers.remove(modifier);
        }
        modifiers.remove(modifier);
        modifier.detach(this);
    }

    /**
     * Does nothing when no spawn place is free. Otherwise obtains the enemy, counts it by type,
     * gives it a mob ID and the underwell speed, health, damage and attack-rate multipliers, then
     * places it on a free spawn cell.
     */
    public void spawnEnemy(ComponentID enemyECID) {
        if (availableSpawnPlaces.isEmpty()) {
            return;
        }
        EngineComponent enemyComponent = deviceProvider.obtainDevice(enemyECID);

        activeSpawnedEnemies.getAndIncrement(enemyECID, 0, 1);

        int ID = transportAISystem.registerMob();
        ((SimpleAttackDefenceUnit)enemyComponent.modelComponent).setId(ID);

        ((SimpleAttackDefenceUnit)enemyComponent.getModelComponent()).getAiDeviceModel().getMovementConfig()
                .setSpeedMultiplier(underwellCoeffs.getEnemySpeedMultiplier());

        ((SimpleAttackDefenceUnit)enemyComponent.getModelComponent()).setHealthMultiplier(underwellCoeffs.getHealthMultiplier());
        // Read after the health multiplier is set, so the enemy starts with the scaled maximum.
        int maxHealth = ((SimpleAttackDefenceUnit)enemyComponent.getModelComponent()).getMaxHealth();
        ((SimpleAttackDefenceUnit)enemyComponent.getModelComponent()).setHealthStats(maxHealth);

        for (AttackTypeConfig attackTypeConfig : ((SimpleAttackDefenceUnit)enemyComponent.getModelComponent()).getAiDeviceModel().getAttackConfigArray()) {
            attackTypeConfig.setDpsMultiplier(underwellCoeffs.getDamageMultiplier());
            attackTypeConfig.setAttackRateMultiplier(underwellCoeffs.getAttackRateMultiplier());
        }

        // Picks a free spawn place by its index in insertion order and removes it, so no later
        // spawn takes that cell until it is returned.
        int index = transportAISystem.random(0, availableSpawnPlaces.size - 1);
        Integer spawnPlaceAt = availableSpawnPlaces.orderedItems().get(index);
        availableSpawnPlaces.remove(spawnPlaceAt);

        Position.unpackFromInt(spawnPlaceAt, ((SimpleAttackDefenceUnit)enemyComponent.modelComponent).getPosition());

        TransportNode<NetworkItemModel> node = obtainNode((NetworkItemModel) enemyComponent.modelComponent);

        AIDeviceModel aiDeviceModel = ((SimpleAttackDefenceUnit) enemyComponent.modelComponent).getAiDeviceModel();

        NetworkItemModel ownerDevice = node.getNetworkComponent();
        aiDeviceModel.setOwnerDevice(ownerDevice);


        // A target is chosen and a path map built before the enemy joins the AI list and the mob
        // map. The mob map key is the packed spawn cell.
        NetworkItemModel target = attackSystem.findNewTarget(this, ((NetworkItemModel) enemyComponent.modelComponent), aiDeviceModel.getPathFindingViewDistance(), null, false);
        aiDeviceModel.setTarget(target);
        transportAISystem.buildPathMapForTarget(ownerDevice);

        addNoCollisionAINode(node);
        setMobAt(spawnPlaceAt, node.getNetworkComponent());

        if (SandshipRuntime.isOnRightThread()) {
            AIDeviceSpawnEvent deviceSpawnEvent = SandshipRuntime.Events.obtainFreeEvent(AIDeviceSpawnEvent.class);
            deviceSpawnEvent.setDevice((NetworkItemModel) enemyComponent.getModelComponent());
            deviceSpawnEvent.setDeviceID(enemyComponent.getComponentID());
            deviceSpawnEvent.set(building);
            SandshipRuntime.Events.fireEvent(deviceSpawnEvent);
        }

        ((SimpleAttackDefenceUnit)enemyComponent.modelComponent).notifyListenersSpawning();
    }

    /**
     * Logs an error on a duplicate but carries on; the set ignores the second add.
     */
    public void addSpawnPlace(int i, int j) {
        int packIntoInt = Position.packIntoInt(i, j);
        if(availableSpawnPlaces.contains(packIntoInt)) {
            logger.error("Trying to add spawn place which was already free");
        }
        availableSpawnPlaces.add(packIntoInt);
    }

    /**
     * Logs an error when the place was not free; removing an absent value leaves the set
     * unchanged.
     */
    public void claimSpawnPlace(int i, int j) {
        int packIntoInt = Position.packIntoInt(i, j);
        if(!availableSpawnPlaces.contains(packIntoInt)) {
            logger.error("Trying to claim a space which wasn't free");
        }
        availableSpawnPlaces.remove(packIntoInt);
    }

    /**
     * True when every listed resonator is dead, and also when the list is empty.
     */
    public boolean areAllResonatorsKilled() {
        for (int i = 0; i < resonators.size; i++) {
            ResonatorModel resonatorModel = resonators.get(i);
            if (!resonatorModel.isDead()) {
                return false;
            }
        }
        return true;
    }

    public void markCancelled() {
        logger.info("Marked as cancelled");
        markedCancelled = true;
    }

    /**
     * Times are always taken from the config. With no resonators, spawn configs are reset and the
     * coefficients stay as they were. Otherwise the coefficients are set for the resonator count,
     * and the match config for that count drives spawning; a missing entry only logs an error and
     * leaves the spawn system unchanged.
     */
    public void configureUnderwellSettings(UnderwellConfig underwellConfig) {
        simulationTime = underwellConfig.getTotalSimulationTime();
        defenseWinConditionTime = underwellConfig.getWinConditionTime();

        int resonatorsCount = resonators.size;
        if(resonatorsCount <= 0) {
            enemySpawnSystem.resetConfigs();
            return;
        }
        // coeffs
        underwellCoeffs.setup(underwellConfig, resonatorsCount);

        UnderwellMatchConfig underwellMatchConfig = underwellConfig.getUnderwellMatchConfigMap().get(resonators.size);
        if (underwellMatchConfig == null) {
            logger.error("No match config found for " + resonators.size + " resonators");
        } else {
            enemySpawnSystem.configureFrom(underwellMatchConfig, simulationTime);
        }
    }

    /**
     * Clears projectiles, status effects, the mob map and kill counts, and resets enemy spawning.
     * Spawn places are rebuilt separately by resetSpawnSpaces.
     */
    public void resetAISystem() {
        enemySpawnSystem.reset();
        projectileController.reset();

        spawnedMobMap.clear();
        statusEffectController.reset();
        enemiesKilled = 0;
        enemiesKilledPerType.clear();
    }

    public boolean canExportMaterial(EngineComponent<MaterialModel, MaterialView> materialComponent) {
        return modifiersController.canExportMaterial(materialComponent);
    }

    /**
     * Returns one shared wrapper that is reset on each call, so only one iteration may run at a
     * time.
     */
    @Override
    public Iterator<NetworkItemModel> getDevices() {
        nodeNetworkIteratorWrapper.setIter(allNodes.iterator());
        return nodeNetworkIteratorWrapper;
    }

    /**
     * Sets or clears the flag on every cell of a w by h block whose lower corner is (i,j).
     */
    public void setModifierEnabled(int i, int j, int w, int h, boolean value, TransportNodeModifier modifier) {
        for (int m = 0; m < w; m++) {
            for (int n = 0; n < h; n++) {
                setModifierEnabled(i + m, j + n, value, modifier);
            }
        }
    }

    /**
     * Enabling ORs the flag's bits in; disabling clears them with AND NOT and leaves other flags
     * alone. There is no bounds check.
     */
    public void setModifierEnabled(int i, int j, boolean value, TransportNodeModifier modifier) {
        if(value) {
            this.modifier[i][j] |= modifier.getMask();
        } else {
            this.modifier[i][j] &= ~modifier.getMask();
        }
    }

    public void setModifierMask(int i, int j, int val) {
        modifier[i][j] = val;
    }

    public int getModifierMask(int i, int j) {
        return modifier[i][j];
    }

    /**
     * True only when every bit of the flag's mask is set.
     */
    public boolean isModifierEnabled(int i, int j, TransportNodeModifier modifier) {
        return (this.modifier[i][j] & modifier.getMask()) == modifier.getMask();
    }

    /**
     * Registers a status pool for every transaction state, so status and freeStatus find one for
     * any state.
     */
    private void constructJamStateMap() {
        for (Filtering.TransportTransactionState state : Filtering.TransportTransactionState.values()) {
            registerPool(state);
        }
    }

    private void registerPool(Filtering.TransportTransactionState state) {
        transportTransactionStatusPoolMap.put(state, new PoolWithBookkeeping<TransportTransactionStatus>("TN TransactionStatePool: " + state) {
            @Override
            protected TransportTransactionStatus newObject() {
                return new TransportTransactionStatus();
            }
        });
    }

    /**
     * Takes a status from the pool for its state and stamps that state on it. freeStatus relies on
     * the state being unchanged to return it to the same pool.
     */
    public TransportTransactionStatus status(Filtering.TransportTransactionState state) {
        PoolWithBookkeeping<TransportTransactionStatus> poolForState = transportTransactionStatusPoolMap.get(state);
        TransportTransactionStatus obtain = poolForState.obtain();
        obtain.setState(state);

        return obtain;
    }

    public void freeStatus(TransportTransactionStatus status) {
        transportTransactionStatusPoolMap.get(status.getState()).free(status);
    }

    /**
     * Frees all materials and returns every node to the pool, then empties the node collections.
     * Only the input, output and crafting device lists and the device counts are cleared here.
     */
    public void dispose() {
        inputContainers.clear();
        outputContainers.clear();
        substanceCraftingDevices.clear();

        deviceCountMap.clear();

        clearMaterials();

        for (TransportNode allNode : allNodes) {
            freeNode(allNode);
        }

        allNodes.clear();
        workingNodes.clear();
        awakeNodes.clear();
    }

    /**
     * Leaving this building for the outside stops observation, so step returns early until the
     * player comes back in.
     */
    @EventHandler
    public void onGameTransitionEnded(GameTransitionEndedEvent gameTransitionEndedEvent) {
        if(gameTransitionEndedEvent.getState().equals(GameState.OUTSIDE)) {
            if (gameTransitionEndedEvent.getOriginBuildingEc().modelComponent.getTransportNetwork() == this) {
                isObserved = false;
            }
        }
    }

    /**
     * Observation turns on only when this building is the destination, but every INSIDE transition
     * calls onBuildingEnter on all nodes.
     */
    @EventHandler
    public void onGameTransistionStart(GameTransitionStartedEvent gameTransitionStarted) {
        if(gameTransitionStarted.getState().equals(GameState.INSIDE)) {
            if(gameTransitionStarted.getDestinationBuildingEc().modelComponent.getTransportNetwork() == this) {
                isObserved = true;
            }
            for (int i = 0; i < allNodes.size; i++) {
                TransportNode<? extends NetworkItemModel> transportNode = allNodes.get(i);
                transportNode.getNetworkComponent().onBuildingEnter();
            }
        }
    }

    /**
     * Sorts only when addNode marked the order stale. The ArrayList copy lets Collections.sort
     * apply positionComparator, and the result is written back into allNodes.
     */
    public void sortNodes() {
        if (needOrdering) {
            allNodesCopy.clear();
            for (int i = 0; i < allNodes.size; i++) {
                allNodesCopy.add(allNodes.get(i));
            }
            Collections.sort(allNodesCopy, positionComparator);

            allNodes.clear();
            for (int i = 0; i < allNodesCopy.size(); i++) {
                allNodes.add(allNodesCopy.get(i));
            }
            needOrdering = false;
        }
    }
    
    public NetworkItemModel getMobAt(int x, int y) {
        return spawnedMobMap.get(Position.packIntoInt(x, y), null);
    }

    /**
     * Casts truncate toward zero, so -0.5 reads cell 0.
     */
    public NetworkItemModel getMobAt(float x, float y) {
        return getMobAt((int)x, (int)y);
    }

    /**
     * id must already be a packed position, as spawnEnemy passes its spawn place.
     */
    public void setMobAt(int id, NetworkItemModel networkItemModel) {
        spawnedMobMap.put(id, networkItemModel);
    }

    public void setMobAt(int x, int y, NetworkItemModel networkItemModel) {
        int id = Position.packIntoInt(x, y);
        spawnedMobMap.put(id, networkItemModel);
    }

    public void removeMobAt(int x, int y) {
        int id = Position.packIntoInt(x, y);
        spawnedMobMap.remove(id);
    }

    public void removeMobAt(int id) {
        spawnedMobMap.remove(id);
    }

    /**
     * Kills count once per living resonator of the given type. Example: kill coefficient 0.5, 10 kills, 2 resonators, time
     * coefficient 0.1 and 60 seconds give 0.5 × 20 + 0.1 × 60 = 16.
     */
    public float getEverstoneProduction(ComponentID everstoneType, float secondsSurvived) {
        return underwellCoeffs.getKillCountCoefficient() * (enemiesKilled * getActiveResonatorsCountForID(everstoneType)) +
           underwellCoeffs.getTimeSurvivedCoefficient() * secondsSurvived;
    }

    /**
     * Material IDs of all resonators, dead or alive, each listed once. The returned set is reused
     * by the next call.
     */
    public ObjectSet<ComponentID> getProducedEverstones() {
        producedEverstones.clear();
        for (ResonatorModel resonator : getResonators()) {
            producedEverstones.add(resonator.getMaterialID());
        }
        return producedEverstones;
    }

    /**
     * Counts only living resonators whose material matches id.
     */
    private int getActiveResonatorsCountForID(ComponentID id) {
        int count = 0;
        for (ResonatorModel resonator : getResonators()) {
            if (!resonator.isDead() && resonator.getMaterialID().equals(id)) {
                count += 1;
            }
        }
        return count;
    }

    public int getBufferMargin() {
        return bufferMargin;
    }


    /**
     * Scratch sets shared by addNode and updateConnectionPoints, so neither may run inside the
     * other.
     */
    private ObjectSet<ConnectionPoint> broadphaseConnectionPoints = new ObjectSet<>();
    private ObjectSet<TransportNode> seenNodes = new ObjectSet<>();
    /**
     * Result array returned by getNodesAtToReplace and reused on each call.
     */
    Array<TransportNode<NetworkItemModel>> nodesToReplace = new Array<>();
    private Vector2 temp = new Vector2();
    private NodeNetworkIteratorWrapper nodeNetworkIteratorWrapper = new NodeNetworkIteratorWrapper();
    private ObjectSet<ComponentID> producedEverstones = new ObjectSet<>();
    private int tnWidth;
    private int tnHeight;

    private TransportAISystem transportAISystem;
    /**
     * Per-cell bit mask of TransportNodeModifier flags such as place, delete, rotate and
     * translate. It is indexed [x][y] and created only by the building constructor.
     */
    private int[][] modifier;

    /**
     * Adapts a node iterator to yield each node's device. remove is not overridden, so Iterator's
     * default throws UnsupportedOperationException.
     */
    private static class NodeNetworkIteratorWrapper implements Iterator<NetworkItemModel> {
        private Iterator<TransportNode<? extends NetworkItemModel>> iter;

        @Override
        public boolean hasNext() {
            return iter.hasNext();
        }

        @Override
        public NetworkItemModel next() {
            return iter.next().getNetworkComponent();
        }

        private void setIter(Iterator<TransportNode<? extends NetworkItemModel>> iterator) {
            iter = iterator;
        }
    }
	/**
	 * Cell map indexed [x][y]. Each cell a placed node covers references that node, and empty
	 * cells are null.
	 */
	private TransportNode[][] transportNodeMap;
	/**
	 * True for cells spanned underground between the two ends of an underground pair.
	 */
	private boolean[][] undergroundCollisionMap;
    /**
     * Connection points registered per cell, used by the broadphase in addNode and
     * updateConnectionPoints.
     */
    private Array<ConnectionPoint>[][] connectionPoints;
    /**
     * Area modifiers covering each cell, applied to nodes placed in that cell later.
     */
    private Array<AreaDeviceModifier>[][] areaDeviceModifiers;

    private final Comparator<TransportNode> positionComparator;

    /**
     * Owning building; null for networks built with the plain constructor.
     */
    private EngineComponent<BuildingModel, BuildingView> building;
    private transient boolean updateMaterialPositions = true;
}
