/*
 * Models one placeable device in a transport network: editor-set properties (speed, length,
 * capacity, cost, health, electricity, rarity, AI controller) plus runtime state such as owned
 * materials, connection points, status effects and modifiers. The network drives it through
 * process, which runs the input, material, output and melt hooks in that fixed order; in this
 * class only input handling does anything, by handing off to the AI controller when one is
 * enabled. Slot and material events arrive through the TransportListener callbacks and are
 * forwarded to registered transport listeners, then mirrored to view listeners, most of them only
 * on a client and on the right thread. set copies a template's properties, init derives runtime
 * values from them, and reset and clearAllAndFreeMaterials bring a pooled or stopped device back
 * to a clean state.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.devices;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.OrderedMap;
import com.badlogic.gdx.utils.OrderedSet;
import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorMethod;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.NotifyMethod;
import com.dralevia.sandship.runtime.components.listeners.NetworkItemListener;
import com.dralevia.sandship.runtime.components.modelcomponents.BasicModel;
import com.dralevia.sandship.runtime.components.modelcomponents.IGlossaryModel;
import com.dralevia.sandship.runtime.components.modelcomponents.ModifierParameterHolder;
import com.dralevia.sandship.runtime.components.modelcomponents.chests.Rarity;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.AIDeviceModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.MovementConfig;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.statuseffects.AttackSource;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.statuseffects.StatusEffect;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.statuseffects.StatusEffectType;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.modelcomponents.research.Industry;
import com.dralevia.sandship.runtime.components.properties.Cost;
import com.dralevia.sandship.runtime.components.properties.GenericEventType;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.components.properties.Tags;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;
import com.dralevia.sandship.runtime.enums.DeviceTransportType;
import com.dralevia.sandship.runtime.events.transport_network.MaterialMeltEvent;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.tags.TagsLibrary;
import com.dralevia.sandship.runtime.transport.RenderRails;
import com.dralevia.sandship.runtime.transport.TransportConnection;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.TransportSlot;
import com.dralevia.sandship.runtime.transport.ai.AttackType;
import com.dralevia.sandship.runtime.transport.events.TransportListener;
import com.dralevia.sandship.runtime.transport.interfaces.ILivingDevice;
import com.dralevia.sandship.runtime.transport.interfaces.MaterialProvider;
import com.dralevia.sandship.runtime.transport.linking.ConnectionPoint;
import com.dralevia.sandship.runtime.transport.linking.ConnectionPointType;
import com.dralevia.sandship.runtime.transport.modifiers.DeviceModifier;
import com.dralevia.sandship.runtime.transport.modifiers.DeviceProvider;
import com.dralevia.sandship.runtime.transport.modifiers.Modifier;
import com.dralevia.sandship.runtime.transport.modifiers.areamodifier.AreaDeviceModifier;
import com.dralevia.sandship.runtime.transport.modifiers.areamodifier.AreaOfEffect;

import java.util.Iterator;

/**
 * Acts as its own transport listener, device provider, living target and glossary entry; as a
 * DeviceProvider it yields exactly one device, itself, through getDevices.
 */
public class NetworkItemModel extends BasicModel implements TransportListener, DeviceProvider, ILivingDevice, ModifierParameterHolder, IGlossaryModel{
    private static final transient Logger logger = LoggerFactory.getLogger(NetworkItemModel.class);

    /**
     * One rail table shared by every instance: allocateRenderRail hands its straight belt rails to
     * incoming materials, and updateMaterialParameters resolves a material's rail IDs against it.
     */
    protected static final transient RenderRails renderRails = new RenderRails();

    /**
     * Value process returns to the network; this class only ever sets it to false, in
     * clearAllAndFreeMaterials and reset.
     */
    protected transient boolean modified = false;

    public transient boolean debugSelected = false;
    public transient boolean isMainBlueprintDevice = false;

    /**
     * Factor applied to velocity in getVelocity; clearAllAndFreeMaterials and reset put it back to
     * 1.
     */
    private transient float velocityModifier = 1.0f;

    /**
     * Modifies visual position delta of material - velocityModifier still affects logic simulation.
     */
    private transient float visualVelocityMultiplier = 1.0f;

    /**
     * Area modifiers created by addAreaDeviceModifier, each built with this device as its source;
     * reset empties the list.
     */
    private transient Array<AreaDeviceModifier> areaDeviceModifiers = new Array<>();
    /**
     * Becomes true when a slot connects and false when a material enters or leaves;
     * clearAllAndFreeMaterials copies defaultFurtherSimulationNeeded back into it.
     */
    private transient boolean furtherSimulationNeeded = false;
    /**
     * Becomes true on the first slot connection and keeps that value until reset, so a cleared
     * device that has connections starts out needing simulation again.
     */
    private transient boolean defaultFurtherSimulationNeeded = false;

    /**
     * Map that defines all material changes that device should perform.
     * It should be used when item within building should perform a change in material class.
     */
    protected transient ObjectMap<ComponentID, ComponentID> materialChanges = new ObjectMap<>();

    /**
     * Cleared by clearAllAndFreeMaterials and reset; otherwise changed only through setJammed.
     */
    private transient boolean isJammed;
    private transient boolean shouldBeOnTop;
    private transient boolean canPlace;
    private transient boolean placing;
    private transient boolean translating;
    private transient boolean outOfBounds;

    /**
     * Value set from outside through setPotentialElectricity; this class only returns it and
     * zeroes it on reset.
     */
    private transient int potentialElectricity;

    /**
     * Working temperature rate per unit of track: init copies it from temperatureChange,
     * deltaTemperature adds to it, reset zeroes it, and applyAmbientTemp scales it by the track
     * distance a material covers.
     */
    protected transient float temperatureChangeRuntime;

    /**
     * New devices start tagged as building devices; set copies a template's tags into this object
     * instead of sharing the template's Tags instance.
     */
    @EditorProperty(description = "tags", name = "Tags")
    public Tags tags = new Tags(TagsLibrary.BUILDING_DEVICE);

    /**
     * Units/second processing speed of this component.
     * The higher this value - the faster this component would process it's internal
     * - lower this value, the slower this component would process it's internal
     */
    @EditorProperty(description = "Units/second processing speed of this component", name = "Velocity")
    public float velocity = 1f;

    /**
     * Internal length of this component. The longer length - the more 'distance' to process
     */
    @EditorProperty(description = "Internal length of this component. Longer length = more 'distance' to process", name = "Length")
    public float length = 1f;

    /**
     * Amount of materials this device can process at once
     */
    @EditorProperty(description = "Amount of materials this device can process at once", name = "Capacity")
    public int capacity = 5;

    /**
     * Cost of this item
     */
    @EditorProperty(description = "Cost of this item", name = "Cost")
    public Cost cost = new Cost();

    /**
     * Starts at EAST and reset returns it there; an editor change triggers rotateEditorUpdate,
     * while runtime turns go through stepRotation or setOrientation so that listeners receive the
     * old and new value.
     */
    @EditorProperty(description = "Orientation", name = "Orientation")
    @NotifyMethod(methodName = "rotateEditorUpdate", params = {Orientation.class})
    protected Orientation orientation = Orientation.EAST;

    /**
     * Display name of this component
     */
    @EditorProperty(description = "Display Name", name = "Name")
    public InternationalString displayName = new InternationalString();

    /**
     * Description of this icon for UI purposes
     */
    @EditorProperty(description = "Description", name = "Description")
    public InternationalString description = new InternationalString();

    /**
     * UI icon descriptor. Usually handles display icon for device
     */
    @EditorProperty(description = "SCREEN_SPACE Icon", name = "SCREEN_SPACE Icon")
    public UIResourceDescriptor uiIcon = new UIResourceDescriptor();

    /**
     * Base health before healthMultiplier is applied; set and reset copy this unscaled value into
     * currentHealth.
     */
    @EditorProperty(description = "Max Health", name = "Health")
    private int maxHealth = 1000;

    @EditorProperty(description = "Should block sight of turret", name = "Should block sights of turret")
    private boolean blocksAILineOfSight = false;

    /**
     * Template value only: init copies it into temperatureChangeRuntime, and nothing else in this
     * class reads it.
     */
    @EditorProperty(description = "Temperature change", name = "Temperate change")
    private float temperatureChange = 0f;

    @EditorProperty(description = "Returns if device is a trophy", name = "Is Trophy")
    private boolean isTrophy = false;

    /**
     * Scales maxHealth in getMaxHealth, so 1000 with a multiplier of 1.5 reports 1500; reset puts
     * it back to 1.
     */
    private transient float healthMultiplier = 1;

    /**
     * Live health, kept between 0 and getMaxHealth by takeHealth and giveHealth; reaching 0 is
     * what isDead reports.
     */
    private transient int currentHealth = 1000;

    @EditorProperty(description = "Uses electricity to work", name = "Requires Electricity")
    private boolean electricityRequired = false;

    /**
     * Counts only together with electricityRequired: isElectricityRequired is false when this is
     * 0, even with the flag set.
     */
    @EditorProperty(description = "Amount of electricity required to work", name = "Electricity required")
    private int electricityRequiredToFunction = 0;

    @EditorProperty(description = "Uses electricity to work", name = "Produces Electricity")
    private boolean producesElectricity = false;

    /**
     * Counts only together with producesElectricity, under the same rule as
     * electricityRequiredToFunction.
     */
    @EditorProperty(description = "Amount of electricity produced", name = "Electricity produced")
    private int electricityProduced = 0;

    @EditorProperty(description = "Rarity", name = "Rarity")
    private Rarity rarity = Rarity.COMMON;

    @EditorProperty(description = "Industry", name = "Industry")
    private Industry industry = Industry.METALLURGY;

    @EditorProperty(description = "Is AI Controlled Device", name = "Is AI Controlled Device")
    private boolean aiControlledDevice = false;

    /**
     * Processing, ticking, progress reset, movement and owner setup use it only when
     * aiControlledDevice is true, but isAtCapacity consults it whenever it has any attack configs.
     */
    @EditorProperty(description = "AI Device Controller", name = "AI Device Controller")
    private AIDeviceModel aiDeviceModel = new AIDeviceModel();

    private transient boolean isInElectricityNetwork = false;
    private transient boolean poweredOn = false;

    /**
     * Editor toggle whose change calls toggleElectricityState; the runtime power state itself is
     * kept in poweredOn.
     */
    @EditorProperty(description = "Electricity power state toggle", name = "Electricity power toggle")
    @NotifyMethod(methodName = "toggleElectricityState", params = {boolean.class})
    private transient boolean toggleAnimationState = false;

    /**
     * Maps each connection point to its slot in insertion order, which lets getFirstOutputSlot
     * return the earliest qualifying output point.
     */
    private transient OrderedMap<ConnectionPoint, TransportSlot> connectionPointsMap = new OrderedMap<>();

    /** Internal list of materials it controls */
    protected transient OrderedSet<EngineComponent<MaterialModel, MaterialView>> ownedMaterials = new OrderedSet<>();

    /**
     * Simulation-side listeners; slot and material events reach them without the client and thread
     * checks applied to view listeners.
     */
    protected transient Array<TransportListener> transportListeners = new Array<>();

    protected transient boolean shouldBeRendered = true;

    /**
     * View-side listeners; the notifyListeners methods and slot events pass through
     * shouldNotifyListeners, whereas rotation, building, processing, tap, velocity and generic
     * events go to them directly.
     */
    protected transient Array<NetworkItemListener> deviceViewListeners = new Array<>();

    /**
     * Modifiers currently applied, compared by identity; addModifier throws on a duplicate and
     * removeModifier throws when the modifier is missing.
     */
    private transient Array<Modifier<? extends DeviceProvider>> activeModifiers = new Array<>();
    /**
     * Filled through registerInputSlot and registerOutputSlot; clearAllAndFreeMaterials empties
     * each slot's material, and reset drops the slots themselves.
     */
    private transient Array<TransportSlot> inputSlots = new Array<>();
    private transient Array<TransportSlot> outputSlots = new Array<>();
    private transient DeviceTransportType transportType = DeviceTransportType.BELT;
    private transient boolean conveyor = false;

    /**
     * Counts of materials taken in and sent out, raised in onMaterialInput and onMaterialOutput
     * and zeroed by clearAllAndFreeMaterials.
     */
    private float materialInCounter = 0;
    private float materialOutCounter = 0;

    public boolean isTrophy() {
        return isTrophy;
    }

    public float getTemperatureChangeRuntime () {
        return temperatureChangeRuntime;
    }

    /**
     * When true, applyAmbientTemp adds only temperatureChangeRuntime and skips the pull toward
     * ambient temperature and the clamp at ambient.
     */
    protected transient boolean ignoreRoomTemperatureLimit = false;

    public Array<TransportSlot> getInputSlots() {
        return inputSlots;
    }

    public Array<TransportSlot> getOutputSlots() {
        return outputSlots;
    }

    public DeviceTransportType getTransportType() {
        return transportType;
    }

    public void setTransportType(DeviceTransportType transportType) {
        this.transportType = transportType;
    }

    public boolean isConveyor() {
        return conveyor;
    }

    public void setConveyor(boolean conveyor) {
        this.conveyor = conveyor;
    }

    public float getMaterialInCounter () {
        return materialInCounter;
    }

    public float getMaterialOutCounter () {
        return materialOutCounter;
    }

    @Override
    public Tags getTags () {
        return tags;
    }

    public void setTags (Tags tags) {
        this.tags = tags;
    }

    public float getLength () {
        return length;
    }

    public void setLength (float length) {
        this.length = length;
    }

    public int getCapacity () {
        return capacity;
    }

    public void setCapacity (int capacity) {
        this.capacity = capacity;
    }

    public Cost getCost () {
        return cost;
    }

    public void setCost (Cost cost) {
        this.cost = cost;
    }

    public Orientation getOrientation () {
        return orientation;
    }

    public InternationalString getDisplayName () {
        return displayName;
    }

    public InternationalString getDescription () {
        return description;
    }

    public UIResourceDescriptor getUiIcon () {
        return uiIcon;
    }

    public void setUiIcon (UIResourceDescriptor uiIcon) {
        this.uiIcon = uiIcon;
    }

    public boolean isBlocksAILineOfSight () {
        return blocksAILineOfSight;
    }

    public void setHealthMultiplier (float healthMultiplier) {
        this.healthMultiplier = healthMultiplier;
    }

    /**
     * Needs both the flag and a positive amount, so a device flagged as needing 0 units counts as
     * not needing power.
     */
    public boolean isElectricityRequired () {
        return electricityRequired && electricityRequiredToFunction > 0;
    }

    public int getElectricityRequiredToFunction () {
        return electricityRequiredToFunction;
    }

    /**
     * Same rule as isElectricityRequired: the flag with 0 units produced reports false.
     */
    public boolean isProducesElectricity () {
        return producesElectricity && electricityProduced > 0;
    }

    public int getElectricityProduced () {
        return electricityProduced;
    }

    public Rarity getRarity () {
        return rarity;
    }

    @Override
    public Industry getIndustry () {
        return industry;
    }

    public ComponentID getNextUpgradeDevice () {
        return nextUpgradeDevice;
    }

    public boolean isRootUpgradeDevice () {
        return isRootUpgradeDevice;
    }

    public boolean isAiControlledDevice () {
        return aiControlledDevice;
    }

    public AIDeviceModel getAiDeviceModel () {
        return aiDeviceModel;
    }

    public boolean isInElectricityNetwork () {
        return isInElectricityNetwork;
    }

    public void setInElectricityNetwork (boolean inElectricityNetwork) {
        isInElectricityNetwork = inElectricityNetwork;
    }

    public boolean isPoweredOn () {
        return poweredOn;
    }

    public OrderedMap<ConnectionPoint, TransportSlot> getConnectionPointsMap () {
        return connectionPointsMap;
    }

    public OrderedSet<EngineComponent<MaterialModel, MaterialView>> getOwnedMaterials () {
        return ownedMaterials;
    }

    public boolean isShouldBeRendered () {
        return shouldBeRendered;
    }

    public void setShouldBeRendered (boolean shouldBeRendered) {
        this.shouldBeRendered = shouldBeRendered;
    }

    /**
     * Get definition which denotes if this device is currently jammed.
     * Jammed device does not process material
     */
    public boolean isJammed () {
        return isJammed;
    }

    public void setJammed (boolean jammed) {
        isJammed = jammed;
    }


    public boolean isCanPlace () {
        return canPlace;
    }

    public void setCanPlace (boolean canPlace) {
        this.canPlace = canPlace;
    }

    public boolean isPlacing () {
        return placing;
    }

    public void setPlacing (boolean placing) {
        this.placing = placing;
    }

    public boolean isTranslating() {
        return translating;
    }

    public void setTranslating(boolean translating) {
        this.translating = translating;
    }

    public boolean isOutOfBounds() {
        return outOfBounds;
    }

    public void setOutOfBounds(boolean outOfBounds) {
        this.outOfBounds = outOfBounds;
    }


    public float getVelocityModifier() {
        return velocityModifier;
    }

    public void setVelocityModifier(float velocityModifier) {
        this.velocityModifier = velocityModifier;
    }

    public float getVisualVelocityMultiplier () {
        return visualVelocityMultiplier;
    }

    public Array<AreaDeviceModifier> getAreaDeviceModifiers() {
        return areaDeviceModifiers;
    }

    public boolean isFurtherSimulationNeeded () {
        return furtherSimulationNeeded;
    }

    public int getPotentialElectricity() {
        return potentialElectricity;
    }

    public void setPotentialElectricity(int potentialElectricity) {
        this.potentialElectricity = potentialElectricity;
    }

    public boolean isShouldBeOnTop() {
        return shouldBeOnTop;
    }

    public void setShouldBeOnTop(boolean shouldBeOnTop) {
        this.shouldBeOnTop = shouldBeOnTop;
    }

    public Position getTranslationPosition() {
        return translationPosition;
    }

    /**
     * Position object reused for every call to getTranslationPosition; reset sets it back to (0,
     * 0).
     */
    private final transient Position translationPosition = new Position();
    private final transient DeviceFeatureFlags deviceFeatureFlags = new DeviceFeatureFlags();

    /**
     * Keyed by effect type, so at most one effect of each type can be attached at a time.
     */
    private transient ObjectMap<StatusEffectType, StatusEffect> statusEffects = new ObjectMap<>();

    public DeviceFeatureFlags getDeviceFeatureFlags() {
        return deviceFeatureFlags;
    }

    public ObjectMap<StatusEffectType, StatusEffect> getStatusEffects() {
        return statusEffects;
    }

    /**
     * With attack configs the AI controller decides; otherwise owned materials are compared with
     * capacity, so with capacity 5 a device owning 5 materials is full and one owning 4 is not.
     */
    public boolean isAtCapacity() {
        if (aiDeviceModel.getAttackConfigArray().size > 0) return aiDeviceModel.isAtCapacity();
        return ownedMaterials.size >= capacity;
    }

    /**
     * True while any FREEZE effect is attached, whatever its source.
     */
    public boolean isFreezed() {
        return statusEffects.containsKey(StatusEffectType.FREEZE);
    }

    /**
     * Runs the four stages in a fixed order within one tick, so output and melt handling see what
     * input and material processing did earlier in the same delta; the return value is the
     * modified flag.
     */
    public boolean process (TransportNetwork network, float deltaTime) {
        processInputSlots(network, deltaTime);
        processMaterials(network, deltaTime);
        processOutputSlots(network, deltaTime);
        processMaterialsToMelt(network, deltaTime);
        return modified;
    }

    /**
     * The base input stage only hands off to the AI controller; overriding classes add their own
     * transport input handling.
     */
    protected void processInputSlots (TransportNetwork network, float deltaTime) {
        if (aiControlledDevice) {
            aiDeviceModel.processInputSlots(network, deltaTime);
        }
    }

    /**
     * Empty in this class; process calls it between the input and output stages.
     */
    protected void processMaterials (TransportNetwork network, float deltaTime) {

    }

    /**
     * Empty in this class; process calls it last, after outputs have been handled.
     */
    protected void processMaterialsToMelt (TransportNetwork network, float deltaTime) {

    }

    protected void processOutputSlots (TransportNetwork networkWrapper, float deltaTime) {

    }

    /**
     * Temperature is applied for the span from beforeTrack to afterTrack first, then the material
     * is moved to afterTrack.
     */
    protected void processTrackDeltaChange(TransportNetwork network, EngineComponent<MaterialModel, MaterialView> materialComponent, float beforeTrack, float afterTrack) {
        applyAmbientTemp(network, materialComponent, beforeTrack, afterTrack);

        materialComponent.modelComponent.setTrack(afterTrack);
    }

    /**
     * Empty hook for per-material work; nothing in this class calls it.
     */
    protected void processMaterialCustom (MaterialModel materialModel, float deltaTime) {

    }

    // status effects
    public boolean isStatusEffectApplied(StatusEffect statusEffect) {
        // Matches by effect type only, so a different effect instance of the same type also counts
        // as applied.
        return statusEffects.containsKey(statusEffect.getEffectType());
    }

    /**
     * A second effect of a type already present is not stored; the first one stays and a warning
     * is logged.
     */
    public void attachEffect(StatusEffect statusEffect) {
        if (isStatusEffectApplied(statusEffect)) {
           logger.warn("The effect " + statusEffect.getEffectType() + " is already attached for device " + getComponentID().getIdName());
        } else {
            statusEffects.put(statusEffect.getEffectType(), statusEffect);
        }
    }

    /**
     * Removes whichever effect is stored under the same type, not necessarily this instance; if
     * none is stored it only logs a warning.
     */
    public void detachEffect(StatusEffect statusEffect) {
        if (!isStatusEffectApplied(statusEffect)) {
            logger.warn("The effect " + statusEffect.getEffectType() + " is already detached for device " + getComponentID().getIdName());
        } else {
            statusEffects.remove(statusEffect.getEffectType());
        }
    }

    /**
     * Multipliers compound on the AI movement speed: applying 0.5 twice leaves 0.25, and
     * multiplying by 2 undoes one 0.5.
     */
    public void multiplyMovementSpeed(float multiplier) {
        MovementConfig movementConfig = getAiDeviceModel().getMovementConfig();
        movementConfig.setSpeedMultiplier(movementConfig.getSpeedMultiplier() * multiplier);
    }

    /**
     * Overrides that return false turn off applyAmbientTemp entirely for this device.
     */
    protected boolean appliesAmbientTemp() {
        return true;
    }

    /**
     * Changes material temperature in proportion to track distance covered, so crossing the whole
     * device applies the full rate once.
     */
    public void applyAmbientTemp (TransportNetwork network, EngineComponent<MaterialModel, MaterialView> materialComponent, float beforeTrack, float afterTrack) {
        if (!appliesAmbientTemp()) return;
        MaterialModel materialModel = materialComponent.modelComponent;
        // Capping at 1 keeps a material that overshoots the end from being heated past the
        // device's length.
        afterTrack = afterTrack > 1 ? 1 : afterTrack;
        // A material that did not move forward gets no temperature change.
        if (beforeTrack >= afterTrack) return;
        if (ignoreRoomTemperatureLimit) {
            materialModel.addTemp(temperatureChangeRuntime * (afterTrack - beforeTrack));
        } else {
            float materialTemperature = materialModel.getTemperature();
            float ambientTemperature = network.getModifiersController().getAmbientTemperature();
            float sign = Math.signum(ambientTemperature - materialTemperature);
            // The building rate always pulls toward ambient: with ambient 20, material 30 and
            // building rate 40 the sign is -1, so a zero device rate gives -40 per unit of track,
            // and moving from 0.2 to 0.4 changes the temperature by -8 to 22.
            float changeRate = temperatureChangeRuntime + sign * network.getModifiersController().getBuildingTemperatureRate();
            float tempDelta = changeRate * (afterTrack - beforeTrack);
            float newTemperature = materialTemperature + tempDelta;
            // Only with a zero device rate does the pull stop at ambient: in the example above,
            // moving 0.5 instead would give 10, which is clamped back to 20 because it crossed
            // ambient.
            if (MathUtils.isEqual(temperatureChangeRuntime, 0) && ((materialTemperature > ambientTemperature && newTemperature < ambientTemperature) || (materialTemperature < ambientTemperature && newTemperature > ambientTemperature))) {
                newTemperature = ambientTemperature;
            }
            materialModel.setTemperature(newTemperature);
        }
    }

    /**
     * Returns a fresh default instance; no state is carried over, so callers use set to copy a
     * template into it.
     */
    @Override
    public <T extends Component> T copy () {
        return (T) new NetworkItemModel();
    }

    /**
     * Copies template properties; cost, tags, uiIcon and the AI model are copied into this
     * object's own instances, while displayName and description become references to the
     * template's objects.
     */
    @Override
    public <T extends Component> T set (T component) {
        super.set(component);
        compatibleModelCheck(component, this);
        NetworkItemModel model = (NetworkItemModel) component;

        tags.setFrom(model.tags);
        velocity = model.velocity;

        length = model.getLength();
        capacity = model.getCapacity();

        cost.set(model.cost);

        displayName = model.displayName;
        description = model.description;

        temperatureChange = model.temperatureChange;
        isTrophy = model.isTrophy;

        uiIcon.set(model.uiIcon);

        maxHealth = model.maxHealth;
        // Health starts full at the unscaled template maximum.
        currentHealth = maxHealth;
        blocksAILineOfSight = model.blocksAILineOfSight;

        electricityProduced = model.electricityProduced;
        electricityRequired = model.electricityRequired;
        electricityRequiredToFunction = model.electricityRequiredToFunction;
        producesElectricity = model.producesElectricity;

        rarity = model.rarity;
        industry = model.industry;

        nextUpgradeDevice = model.nextUpgradeDevice;
        isRootUpgradeDevice = model.isRootUpgradeDevice;

        aiControlledDevice = model.aiControlledDevice;
        aiDeviceModel.set(model.aiDeviceModel);

        return (T) this;
    }

    /**
     * Pipe slots extend with the pipe device, and every other transport type falls back to the
     * conveyor device.
     */
    public ComponentID getExtendableDeviceIDForSlot(TransportSlot transportSlot) {
        if (transportSlot.getDeviceTransportType().equals(DeviceTransportType.PIPE)) {
            return ComponentIDLibrary.EngineComponents.PIPEDEVICEEC;
        } else {
            return ComponentIDLibrary.EngineComponents.CONVEYOREC;
        }
    }

    /**
     * Runs after set: it copies the template temperature rate into the working value and, for AI
     * devices, makes this device the controller's owner.
     */
    @Override
    public <T extends Component> T init () {
        // here handled internal related init
        temperatureChangeRuntime = temperatureChange;
        if (aiControlledDevice) {
            aiDeviceModel.setOwnerDevice(this);
        }
        return (T) this;
    }

    /**
     * Update components model
     *
     * @param network
     * @param materialComponent
     * @param forceUpdate parameter if set to true, updates model no matter what
     */
    void updateMaterialParameters (TransportNetwork network, MaterialModel materialComponent, boolean forceUpdate) {
        // Only visual state is updated here, so a server or a network not tracking positions skips
        // it.
        if (SandshipRuntime.isServer) return;
        if (!network.isUpdateMaterialPositions()) return;
        float track = materialComponent.getTrack();

        // Track splits into ten rail segments: track 0.37 uses index 3, and track 1.0 would give
        // 10, which the clamp turns into 9.
        int index = (int) (track * 10);
        index = MathUtils.clamp(index, 0, 9);
        RenderRails.RenderRailID railID = materialComponent.getRenderRails().get(index);
        renderRails.getRenderRail(railID).updatePosition(this, materialComponent,forceUpdate);
    }

    /**
     * Non-forced form; the rail decides whether an update is needed.
     */
    public void updateMaterialParameters (TransportNetwork network, MaterialModel materialComponent) {
        updateMaterialParameters(network, materialComponent, false);
    }


    /**
     * Scratch vector for getClosestSide's centre point, shared by all calls on this device.
     */
    transient private Vector2 temp = new Vector2();

    /**
     * Returns position of side of the connectable tile.
     * From here you can derive points for attaching belts to it
     *
     * @param trackSide should be provided as value from 0 - 1 - where 0.5 is a center of the size
     */
    public void getEdgePosition (float trackSide, Vector2 out) {
        // Results are in tile-local units from 0 to 1 and move from the side opposite the facing
        // direction toward it; for example, SOUTH with trackSide 0.25 gives (0.5, 0.75) and EAST
        // with 0.25 gives (0.25, 0.5).
        Orientation orientation = getOrientation();
        if (orientation == Orientation.SOUTH) {
            out.set(0.5f, 1).sub(0, 1f * trackSide);
        } else if (orientation == Orientation.NORTH) {
            out.set(0.5f, 0).add(0, 1f * trackSide);
        } else if (orientation == Orientation.EAST) {
            out.set(0, 0.5f).add(1f * trackSide, 0);
        } else if (orientation == Orientation.WEST) {
            out.set(1, 0.5f).sub(1f * trackSide, 0);
        }
    }

    /**
     * Resets processed state
     */
    public void resetProcessedState () {
        // Marks every owned material as not yet processed so the next pass handles each one again.
        for (EngineComponent<MaterialModel, MaterialView> materialComponent: getOwnedMaterials()) {
            materialComponent.getModelComponent().setProcessed(false);
        }
    }

    @Override
    public String toString () {
        return getName() + " " + getPosition().toString();
    }

    /**
     * The new point is registered with its slot in connectionPointsMap and also returned, so
     * callers can keep a reference to it.
     */
    protected ConnectionPoint addConnectionPoint (NetworkItemModel owner, float x, float y, ConnectionPointType type, TransportSlot slot) {
        ConnectionPoint connectionPoint = new ConnectionPoint(owner, new Position(x, y),  type);
        connectionPointsMap.put(connectionPoint, slot);
        return connectionPoint;
    }

    /**
     * The modifier is built with this device as its source and kept until reset.
     */
    protected AreaDeviceModifier addAreaDeviceModifier (DeviceModifier deviceModifier, AreaOfEffect aoe) {
        AreaDeviceModifier adm = new AreaDeviceModifier(deviceModifier, aoe, this);
        areaDeviceModifiers.add(adm);
        return adm;
    }


    /**
     * Validate that a device object should notify event listeners
     */
    boolean shouldNotifyListeners () {
        // View notifications go out only on a client, only when someone is listening, and only on
        // the thread SandshipRuntime accepts.
        return !SandshipRuntime.isServer && !deviceViewListeners.isEmpty() && SandshipRuntime.isOnRightThread();
    }

    /**
     * Notifies view listeners that the device spawned (client side only)
     */
    public void notifyListenersSpawning () {
        if (shouldNotifyListeners()) {
            for (int i = 0; i < deviceViewListeners.size; i++) {
                deviceViewListeners.get(i).onSpawn(this); // trigger "SPAWN" event
            }
        }
    }

    /**
     * Notifies view listeners that the device attacks (client side only)
     */
    public void notifyListenersAttacking (AttackType attackType) {
        if (shouldNotifyListeners()) {
            for (int i = 0; i < deviceViewListeners.size; i++) {
                deviceViewListeners.get(i).onAttack(this, attackType); // trigger "ATTACK" event
            }
        }
    }

    /**
     * Damage from a status effect; the overload below reports damage from an attacking AI device
     * instead.
     */
    public void notifyListenersAttacked (StatusEffect statusEffect) {
        if (shouldNotifyListeners()) {
            for (int i = 0; i < deviceViewListeners.size; i++) {
                deviceViewListeners.get(i).onTakeDamage(this, statusEffect); // trigger "TAKE DAMAGE" event
            }
        }
    }

    public void notifyListenersAttacked (AIDeviceModel aiDeviceModel) {
        if (shouldNotifyListeners()) {
            for (int i = 0; i < deviceViewListeners.size; i++) {
                deviceViewListeners.get(i).onTakeDamage(this, aiDeviceModel); // trigger "TAKE DAMAGE" event
            }
        }
    }

    public void notifyListenersIdle () {
        if (shouldNotifyListeners()) {
            for (int i = 0; i < deviceViewListeners.size; i++) {
                deviceViewListeners.get(i).onIdle(this); // trigger "IDLE" event
            }
        }
    }

    public void notifyListenersMoving (float fromX, float fromY, float toX, float toY) {
        if (shouldNotifyListeners()) {
            for (int i = 0; i < deviceViewListeners.size; i++) {
                deviceViewListeners.get(i).onMove(this, fromX, fromY, toX, toY); // trigger "MOVE" event
            }
        }
    }

    public void notifyListenersDying () {
        if (shouldNotifyListeners()) {
            for (int i = 0; i < deviceViewListeners.size; i++) {
                deviceViewListeners.get(i).onDying(this); // trigger "DYING" event
            }
        }
    }


    public void notifyListenersDead () {
        if (shouldNotifyListeners()) {
            for (int i = 0; i < deviceViewListeners.size; i++) {
                deviceViewListeners.get(i).onDeath(this); // trigger "DEAD" event
            }
        }
    }

    public void notifyListenersMatchEnded (boolean success) {
        if (shouldNotifyListeners()) {
            for (int i = 0; i < deviceViewListeners.size; i++) {
                deviceViewListeners.get(i).onMatchEnded(this, success);
            }
        }
    }

    public void notifyListenersGiveAmmo () {
        if (shouldNotifyListeners()) {
            for (int i = 0; i < deviceViewListeners.size; i++) {
                deviceViewListeners.get(i).onGiveAmmo(this);
            }
        }
    }

    public void notifyListenersUseAmmo () {
        if (shouldNotifyListeners()) {
            for (int i = 0; i < deviceViewListeners.size; i++) {
                deviceViewListeners.get(i).onUseAmmo(this);
            }
        }
    }

    public void notifyListenersPoweredOn () {
        if (shouldNotifyListeners()) {
            for (int i = 0; i < deviceViewListeners.size; i++) {
                deviceViewListeners.get(i).onPowerOn(this);
            }
        }
    }

    public void notifyListenersPoweredOff () {
        if (shouldNotifyListeners()) {
            for (int i = 0; i < deviceViewListeners.size; i++) {
                deviceViewListeners.get(i).onPowerOff(this);
            }
        }
    }

    /**
     * Listeners get the previous and new orientation whenever any are registered, without the
     * client or thread checks used by the notifyListeners methods.
     */
    public void stepRotation (int amount) {
        Orientation oldOrientation = getOrientation();
        // The amount is in quarter turns: 1 adds 90 degrees and -1 subtracts 90.
        orientation = Orientation.getOrientation(orientation.angle() + amount * 90);
        if (!deviceViewListeners.isEmpty()) {
            for (int i = 0; i < deviceViewListeners.size; i++) {
                deviceViewListeners.get(i).onRotate(this, oldOrientation, orientation);
            }
        }
    }

    /**
     * Receives the edited orientation and passes it as both old and new, so listeners redraw
     * without seeing a turn.
     */
    @EditorMethod
    private void rotateEditorUpdate(Orientation orientation) {
        if (!deviceViewListeners.isEmpty()) {
            for (int i = 0; i < deviceViewListeners.size; i++) {
                deviceViewListeners.get(i).onRotate(this, orientation, orientation);
            }
        }
    }

    /**
     * setPoweredOn notifies only on an actual change; this method then also notifies listeners of
     * the requested state.
     */
    @EditorMethod
    private void toggleElectricityState(boolean on) {
        setPoweredOn(on);

        if (on) {
            notifyListenersPoweredOn();
        } else {
            notifyListenersPoweredOff();
        }
    }

    /**
     * Stops the device: slot contents are dropped before the owned materials are freed, then
     * runtime flags, power, counters and AI state are reset; connections and registered slots stay
     * in place.
     */
    public void clearAllAndFreeMaterials (MaterialProvider provider) {
        modified = false;
        // first clear all output slots
        for(int i = 0; i < getOutputSlots().size; i++) {
            TransportSlot slot = getOutputSlots().get(i);
            slot.setMaterialComponent(null);
        }

        // then clear all input slots
        for(int i = 0; i < getInputSlots().size; i++) {
            TransportSlot slot = getInputSlots().get(i);
            slot.setMaterialComponent(null);
        }

        // Each material goes back to the given provider before the set is cleared, so none is lost
        // or freed twice by this method.
        for(EngineComponent<MaterialModel, MaterialView> materialComponent : ownedMaterials) {
            provider.free(materialComponent);
        }

        ownedMaterials.clear();


        // Slots reached through connection points are emptied as well, including any not
        // registered as input or output.
        for (ObjectMap.Entry<ConnectionPoint, TransportSlot> entry: connectionPointsMap) {
            entry.value.setMaterialComponent(null);
        }

        isJammed = false;
        velocityModifier = 1;
        visualVelocityMultiplier = 1;
        // The power-off notification is sent before poweredOn is cleared and does not check
        // whether the device was on.
        notifyListenersPoweredOff();
        poweredOn = false;
        furtherSimulationNeeded = defaultFurtherSimulationNeeded;
        materialInCounter = 0;
        materialOutCounter = 0;
        if (aiControlledDevice) {
            aiDeviceModel.clearAllWhenStopped();
        }
    }

    /**
     * Slots are appended without a duplicate check; reset clears both lists.
     */
    public void registerInputSlot(TransportSlot slot) {
        inputSlots.add(slot);
    }

    public void registerOutputSlot(TransportSlot slot) {
        outputSlots.add(slot);
    }

    /**
     * Completes device operation by pushing the material to the output slot
     * @param network
     * @param outputSlot
     */
    protected void completeMaterial(TransportNetwork network, TransportSlot outputSlot, EngineComponent<MaterialModel, MaterialView> component) {
        // The base form only places the material in the slot; it does not remove it from
        // ownedMaterials.
        outputSlot.setMaterialComponent(component);
    }

    /**
     * Looks up the material's component ID in materialChanges and, if a target exists, swaps the
     * material for a new one of the target type; otherwise the same component is returned.
     */
    protected EngineComponent<MaterialModel, MaterialView> applyMaterialChange (TransportNetwork network, EngineComponent<MaterialModel, MaterialView> currentMaterialComponent) {
        ComponentID componentID = currentMaterialComponent.getComponentID();
        ComponentID targetID = materialChanges.get(componentID);

        // Changes happen only past the midpoint of the device and only for materials that are not
        // disabled, so a material at track 0.4 is left as it is.
        if (targetID != null && currentMaterialComponent.getModelComponent().getTrack() > 0.5f && !currentMaterialComponent.getModelComponent().isDisabled()) {
            // we have something to change


            float currentTemperature = currentMaterialComponent.getModelComponent().getTemperature();

            Array<RenderRails.RenderRailID> renderRails =  currentMaterialComponent.getModelComponent().getRenderRails();
            MaterialProvider materialProvider = network.getMaterialProvider();

            materialProvider.free(currentMaterialComponent);
            EngineComponent<MaterialModel, MaterialView> materialComponent = network.getMaterialProvider().get(targetID);

            materialComponent.getModelComponent().setRenderRails(renderRails);
            // The replacement starts exactly at the midpoint, so it continues from where the
            // change happened.
            materialComponent.getModelComponent().setTrack(0.5f); // we go exactly to 0.5 mark to indicate that it should
                                                                  // render inside an building

            ownedMaterials.alter(currentMaterialComponent, materialComponent);
            // The forced render update comes after the replacement takes the old one's place in
            // ownedMaterials, and the old temperature is then copied over.
            updateMaterialParameters(network, materialComponent.getModelComponent(), true);
            // handle transfer of temperature
            materialComponent.getModelComponent().setTemperature(currentTemperature);

            return materialComponent;
        }

        return currentMaterialComponent;
    }

    /**
     * A connection marks the device as needing simulation, both now and as the default that
     * clearAllAndFreeMaterials restores.
     */
    @Override
    public void onSlotConnect(ConnectionPoint point) {
        furtherSimulationNeeded = true;
        defaultFurtherSimulationNeeded = true;
        // notify simulation runtime logic
        for (int i = 0; i < transportListeners.size; i++) {
            transportListeners.get(i).onSlotConnect(point);
        }

        if (shouldNotifyListeners()) {
            for (int i = 0; i < deviceViewListeners.size; i++) {
                deviceViewListeners.get(i).onSlotConnect(this);
            }
        }
    }

    @Override
    public void onPostSlotConnect(TransportConnection connection, boolean fromThis) {
        for (int i = 0; i < transportListeners.size; i++) {
            transportListeners.get(i).onPostSlotConnect(connection, fromThis);
        }
    }

    @Override
    public void onSlotDisconnect(ConnectionPoint point) {
        // notify simulation runtime logic
        for (int i = 0; i < transportListeners.size; i++) {
            transportListeners.get(i).onSlotDisconnect(point);
        }

        if (shouldNotifyListeners()) {
            for (int i = 0; i < deviceViewListeners.size; i++) {
                deviceViewListeners.get(i).onSlotDisconnect(this);
            }
        }
    }

    @Override
    public void onPostSlotDisconnect(TransportConnection connection, boolean fromThis) {
        for (int i = 0; i < transportListeners.size; i++) {
            transportListeners.get(i).onPostSlotDisconnect(connection, fromThis);
        }
    }

    /**
     * Entry clears the simulation flag, gives the material straight belt rails, forwards the
     * event, tells view listeners processing started and counts the material.
     */
    @Override
    public void onMaterialInput(TransportNetwork network, TransportConnection connection, EngineComponent<MaterialModel, MaterialView> materialComponent) {
        furtherSimulationNeeded = false;
        allocateRenderRail(connection, materialComponent);

        for (int i = 0; i < transportListeners.size; i++) {
            transportListeners.get(i).onMaterialInput(network, connection, materialComponent);
        }

        onStartProcessing(this);

        materialInCounter++;

        float temp = materialComponent.getModelComponent().getTemperature();
        if (appliesAmbientTemp()) {
        }

    }



    /**
     * Transport listeners are informed before ownership is checked, so if the device owns no
     * materials at that point view listeners are told processing stopped.
     */
    @Override
    public void onMaterialOutput(TransportNetwork network, TransportConnection connection, EngineComponent<MaterialModel, MaterialView> materialComponent) {
        furtherSimulationNeeded = false;
        for (int i = 0; i < transportListeners.size; i++) {
            transportListeners.get(i).onMaterialOutput(network, connection, materialComponent);
        }



        if (ownedMaterials.size == 0) {
            onStopProcessing();
        }
        materialOutCounter++;
    }

    /**
     * Melting raises a pooled MaterialMeltEvent on clients only; servers do nothing here.
     */
    @Override
    public void onMaterialMeltFromBelt (TransportNetwork network, EngineComponent<MaterialModel, MaterialView> materialComponent) {
        if (!SandshipRuntime.isServer) {
            MaterialMeltEvent materialMeltEvent = SandshipRuntime.Events.obtainFreeEvent(MaterialMeltEvent.class);
            materialMeltEvent.set(materialComponent);
            SandshipRuntime.Events.fireEvent(materialMeltEvent);
        }
    }

    /**
     * Turns in 90-degree steps so listeners see each step: from angle 90 to 270 the diff is 180,
     * giving two steps of +1, and from 270 to 90 it gives two steps of -1; any remainder beyond
     * whole quarter turns is dropped by integer division.
     */
    public void setOrientation(Orientation orientation) {
        int newAngle = orientation.angle();
        int oldAngle = this.orientation.angle();
        int diff = newAngle - oldAngle;
        if (diff != 0) {
            int sign = diff / Math.abs(diff);
            int numRotations = diff / (sign * 90);
            for (int i = 0; i < numRotations; i++) {
                stepRotation(sign);
            }
        }

    }

    /**
     * Allocates render rail for material
     */
    protected void allocateRenderRail (TransportConnection connection, EngineComponent<MaterialModel, MaterialView> componentEngineComponent) {
        // fixme: this should allocate based on connection and all material transport nodes
        componentEngineComponent.getModelComponent().setRenderRails(renderRails.straightBeltRails);
    }

    /**
     * Listeners are appended without a duplicate check and removed by identity.
     */
    public void addDeviceStateChangeListener (NetworkItemListener listener) {
        deviceViewListeners.add(listener);
    }

    public void removeDeviceStateChangeListener (NetworkItemListener listener) {
        deviceViewListeners.removeValue(listener, true);
    }

    /**
     * Building lifecycle events reach every view listener directly, without the client or thread
     * checks.
     */
    public void onBuildingStartExecution () {
        for (int i = 0; i < deviceViewListeners.size; i ++) {
            deviceViewListeners.get(i).onBuildingStartExecution();
        }
    }

    public void onBuildingStopExecution () {
        for (int i = 0; i < deviceViewListeners.size; i ++) {
            deviceViewListeners.get(i).onBuildingStopExecution();
        }
    }

    public void onBuildingEnter () {
        for (int i = 0; i < deviceViewListeners.size; i ++) {
            deviceViewListeners.get(i).onBuildingEnter(this);
        }
    }

    public void onStopProcessing () {
        for (int i = 0; i < deviceViewListeners.size; i ++) {
            deviceViewListeners.get(i).onStopProcessing();
        }
    }

    public void onStartProcessing (NetworkItemModel from) {
        for (int i = 0; i < deviceViewListeners.size; i ++) {
            deviceViewListeners.get(i).onStartProcessing(from);
        }
    }

    public void onGenericEvent (GenericEventType type) {
        for (int i = 0; i < deviceViewListeners.size; i ++) {
            deviceViewListeners.get(i).onGenericEvent(type);
        }
    }

    public void onGenericEvent (GenericEventType type, Orientation orientation, float worldX, float worldY, float internalX, float internalY) {
        for (int i = 0; i < deviceViewListeners.size; i ++) {
            deviceViewListeners.get(i).onGenericEvent(type, orientation, worldX, worldY, internalX, internalY);
        }
    }

    /**
     * Position is truncated to int, and the footprint includes its lower edge but not its upper
     * one: at (3, 4) with size 2 by 1, tiles x 3 to 4 and y 4 count, so (5, 4) does not.
     */
    public boolean isPositionInBounds (int x, int y) {
        int floorX = (int) getPosition().getX();
        int floorY = (int) getPosition().getY();

        int j = (int) (floorX + size.getWidth());
        int k = (int) (floorY + size.getHeight());

        return floorX <= x && j > x && floorY <= y && k > y;
    }

    /**
     * Walks connection points in insertion order and returns the first connected, tile-linked
     * OUTPUT point with its slot, or null if none matches.
     */
    public ObjectMap.Entry<ConnectionPoint, TransportSlot> getFirstOutputSlot() {
        ObjectMap.Entries<ConnectionPoint, TransportSlot> outputSlotEntries = connectionPointsMap.entries();
        for (ObjectMap.Entry<ConnectionPoint, TransportSlot> slotEntry : outputSlotEntries) {
            ConnectionPoint slot = slotEntry.key;
            if (slot.isConnected() && slot.isHasTileLink() && slot.getType() == ConnectionPointType.OUTPUT) {
                return slotEntry;
            }
        }
        return null;
    }

    /**
     * Returns the first tile-linked point whose link covers the given world tile, or null when
     * none does.
     */
    public ConnectionPoint getConnectionPointForWorldCoord(int globalX, int globalY) {
        ObjectMap.Keys<ConnectionPoint> connectionPointKeys = connectionPointsMap.keys();

        for (ConnectionPoint connectionPoint : connectionPointKeys){
            if (connectionPoint.isHasTileLink() && connectionPoint.hasTileLinkCollision(globalX, globalY)) {
                return connectionPoint;
            }
        }

        return null;
    }

    /**
     * Compares the tile's centre with the device's centre: a device at (2, 2) of size 2 by 2 has
     * its centre at (3, 3), so tile (4, 3) gives diffX 1.5 and diffY 0.5 and returns EAST; equal
     * distances fall to NORTH or SOUTH.
     */
    public Orientation getClosestSide (int worldX, int worldY) {
        Vector2 center = temp.set(getPosition().getX(), getPosition().getY())
                .add(getSize().getWidth() / 2, getSize().getHeight() / 2);

        float diffX = (worldX + 0.5f) - center.x;
        float diffY = (worldY + 0.5f) - center.y;

        if (Math.abs(diffX) > Math.abs(diffY)) {
            if (diffX > 0) {
                return Orientation.EAST;
            } else {
                return Orientation.WEST;
            }
        } else {
            if (diffY > 0) {
                return Orientation.NORTH;
            } else {
                return Orientation.SOUTH;
            }
        }
    }

    /**
     * Identity check, so two equal but distinct modifier objects can both be added.
     */
    public void addModifier (Modifier<? extends DeviceProvider> modifier) {
        if (activeModifiers.contains(modifier, true)) {
            throw new GdxRuntimeException("You are trying to apply the same modifier twice to device");
        }
        activeModifiers.add(modifier);
    }

    public void removeModifier (Modifier<? extends DeviceProvider>  modifier) {
        if (!activeModifiers.removeValue(modifier, true)) {
            throw new GdxRuntimeException("You are trying to remove already removed modifier");
        }
    }

    /**
     * Reused buffer that holds a snapshot of the active modifiers during removeAllActiveModifiers.
     */
    private Array<Modifier> tempArrayOfModifiers = new Array<>();

    /**
     * Iterates over a snapshot so that changes detach makes to activeModifiers do not disturb the
     * loop; the real list and the buffer are both emptied afterward.
     */
    public void removeAllActiveModifiers () {
        tempArrayOfModifiers.addAll(activeModifiers);

        for(Modifier modifier: tempArrayOfModifiers) {
            modifier.detach(this);
        }
        activeModifiers.clear();
        tempArrayOfModifiers.clear();
    }

    @Override
    public int getHealth () {
        return currentHealth;
    }

    /**
     * The multiplier is applied here rather than stored, so 1000 with 1.25 reports 1250, with the
     * fraction dropped.
     */
    @Override
    public int getMaxHealth () {
        return (int) (maxHealth * healthMultiplier);
    }

    /**
     * Damage is clamped at 0, so 300 damage on 200 health leaves 0 and isDead becomes true;
     * listeners learn which AI device attacked.
     */
    @Override
    public void takeHealth (int amount, AIDeviceModel attacker) {
        currentHealth = MathUtils.clamp((currentHealth -= amount), 0, getMaxHealth());
        notifyListenersAttacked(attacker);
    }

    @Override
    public void takeHealth (int amount, StatusEffect statusEffect) {
        currentHealth = MathUtils.clamp((currentHealth -= amount), 0, getMaxHealth());
        notifyListenersAttacked(statusEffect);
    }

    /**
     * Healing is capped at getMaxHealth, so 900 health plus 300 with a maximum of 1000 gives 1000.
     */
    @Override
    public void giveHealth (int amount) {
        currentHealth = MathUtils.clamp((currentHealth += amount), 0, getMaxHealth());
    }

    /**
     * Only exactly zero counts as dead; the clamps in takeHealth keep health from going below
     * zero.
     */
    @Override
    public boolean isDead () {
        return currentHealth == 0;
    }

    @Override
    public EngineComponent getEC () {
        return getEcReference();
    }

    /**
     * Sets health directly, with none of the clamping or notifications of takeHealth and
     * giveHealth.
     */
    public void setHealthStats (int currentHealth) {
        this.currentHealth = currentHealth;
    }

    /**
     * Number of electricity links; when removal brings it to zero the device leaves the network
     * and powers off.
     */
    private transient int electricityConnections = 0;

    public void addElectricityConnection () {
        electricityConnections++;
        logger.debug("Added Electricity connections: " + electricityConnections);
    }

    public void removeElectricityConnection () {
        --electricityConnections;

        if (electricityConnections == 0) {
            setInElectricityNetwork(false);
            setPoweredOn(false);
        }

        logger.debug("Removed Electricity connections: " + electricityConnections);
    }

    /**
     * Listeners are told about power only when the state actually changes; the new value is stored
     * either way.
     */
    public void setPoweredOn (boolean poweredOn) {
        if (isPoweredOn() != poweredOn) {
            if (poweredOn) {
                notifyListenersPoweredOn();
            } else {
                notifyListenersPoweredOff();
            }
        }
        this.poweredOn = poweredOn;
    }

    /**
     * Changes smaller than 0.001 are ignored entirely, so going from 1.0 to 1.0005 neither stores
     * the value nor notifies anyone.
     */
    public void setVisualVelocityMultiplier(float visualVelocityMultiplier, boolean notifyListeners) {
        if (MathUtils.isEqual(this.visualVelocityMultiplier, visualVelocityMultiplier, 0.001f)) return;
        this.visualVelocityMultiplier = visualVelocityMultiplier;

        if (notifyListeners) {
            for (int i = 0; i < deviceViewListeners.size; i ++) {
                deviceViewListeners.get(i).onVisualVelocityMultiplierSet(this, visualVelocityMultiplier);
            }
        }
    }

    public void onTap () {
        for (int i = 0; i < deviceViewListeners.size; i ++) {
            deviceViewListeners.get(i).onTap(this);
        }
    }

    @EditorProperty(description = "Is device chain family root or not", name = "Is Chain Root")
    private boolean isRootUpgradeDevice;

    @EditorProperty(description = "Next device in chain", name = "Next Upgrade Device")
    private ComponentID nextUpgradeDevice;

    /**
     * A device has an upgrade when its next-upgrade ID is not the null ID.
     */
    public boolean hasUpgrade () {
        return !ComponentID.isNull(getNextUpgradeDevice());
    }

    /**
     * Non-AI devices never move; AI devices leave the choice to their controller.
     */
    public boolean shouldMove() {
        if (!aiControlledDevice) return false;

        return aiDeviceModel.shouldMove();
    }

    /**
     * The base device accepts any material; overriding classes add their own limits.
     */
    public boolean canAcceptMaterial(EngineComponent<MaterialModel, MaterialView> materialComponentEngineComponent) {
        // override by module implementation
        return true;
    }

    /**
     * Separate check for callers outside the device's own processing; it also accepts everything
     * in this class.
     */
    public boolean canAcceptMaterialExternalTest(EngineComponent<MaterialModel, MaterialView> materialComponentEngineComponent) {
        // override by module implementation
        return true;
    }

    public boolean isReady () {
        return true;
    }

    /**
     * Advances only the AI controller, and only for AI devices.
     */
    public void stepTick(float deltaTime) {
        if (aiControlledDevice) {
            aiDeviceModel.stepTick(deltaTime);
        }
    }

    public void resetProgress () {
        if (aiControlledDevice) {
            aiDeviceModel.resetProgress();
        }
    }

    public boolean isDistracted() {
        return statusEffects.containsKey(StatusEffectType.DISTRACTION);
    }

    /**
     * Logs an error and returns null when no DISTRACTION effect is attached, so callers check
     * isDistracted first or handle null.
     */
    public AttackSource getDistractionSource(){
        if (!isDistracted()) {
            logger.error(getEditorName() + ": is not distracted");
            return null;
        }

        return statusEffects.get(StatusEffectType.DISTRACTION).getAttackSource();
    }

    @Override
    public ComponentID getECComponentID() {
        return getEcReference().getComponentID();
    }

    /**
     * Chooses which of the two iterators getDevices hands out next.
     */
    private transient boolean firstIterator = true;

    private transient NetworkItemModelIterator first = new NetworkItemModelIterator();
    private transient NetworkItemModelIterator second = new NetworkItemModelIterator();

    /**
     * Alternates between two iterators, resetting the one not returned; each returned iterator was
     * reset on the previous call or is new, and yields this device once.
     */
    @Override
    public Iterator<NetworkItemModel> getDevices () {
        if (firstIterator) {
            second.reset();
            firstIterator ^= true;
            return first;
        } else {
            first.reset();
            firstIterator ^= true;
            return second;
        }
    }

    /**
     * Adjustments accumulate: init sets the base, each call adds its delta, and reset zeroes the
     * sum.
     */
    public void deltaTemperature (float delta) {
        temperatureChangeRuntime += delta;
    }

    /**
     * Entries are merged, so a source ID already present is replaced by the new target.
     */
    public void applyChangingMaterialMap (ObjectMap<ComponentID, ComponentID> changingMap) {
        materialChanges.putAll(changingMap);
    }

    /**
     * Removes by source ID only, whatever target is currently stored for it.
     */
    public void removeMaterialChanges(ObjectMap<ComponentID, ComponentID> changingMap) {
        for (ObjectMap.Entry<ComponentID, ComponentID> entry : changingMap) {
            materialChanges.remove(entry.key);
        }
    }

    /**
     * Three factors multiply: velocity 2, modifier 0.5 and a network multiplier of 1.5 give 1.5.
     */
    public float getVelocity(TransportNetwork transportNetwork) {
        return velocity * velocityModifier * transportNetwork.getModifiersController().getDeviceSpeedMultiplier(this);
    }

    /**
     * Devices carrying the NON_EXPORT tag count as disabled.
     */
    public boolean isDisabled () {
        return getTags().hasTag(TagsLibrary.NON_EXPORT);
    }

    @Override
    public boolean isHiddenFromGlossary () {
        return getTags().hasTag(TagsLibrary.HIDE_FROM_GLOSSARY);
    }

    /**
     * Resets state of the model component
     */
    @Override
    public void reset () {
        // Restores pooled runtime state after the parent's reset: listeners, connections,
        // modifiers, material changes, power, health and effects are cleared and defaults
        // restored.
        super.reset();
        modified = false;

        orientation = Orientation.EAST;
        deviceViewListeners.clear();
        connectionPointsMap.clear();
        transportListeners.clear();
        isJammed = false;

        transportType = DeviceTransportType.BELT;
        conveyor = false;

        areaDeviceModifiers.clear();

        activeModifiers.clear();

        temperatureChangeRuntime = 0;
        ignoreRoomTemperatureLimit = false;

        materialChanges.clear();

        velocityModifier = 1;
        visualVelocityMultiplier = 1;
        shouldBeRendered = true;
        debugSelected = false;
        healthMultiplier = 1;
        currentHealth = maxHealth;
        isInElectricityNetwork = false;
        poweredOn = false;
        electricityConnections = 0;
        potentialElectricity = 0;

        translationPosition.set(0, 0);

        // Size comes back from the reference component, since runtime code may have changed this
        // instance's size.
        Size originalSize = ((NetworkItemModel) getReferenceComponent()).size;
        size.set(originalSize.getWidth(), originalSize.getHeight());

        inputSlots.clear();
        outputSlots.clear();

        furtherSimulationNeeded = false;
        defaultFurtherSimulationNeeded = false;

        deviceFeatureFlags.clear();

        aiDeviceModel.reset();

        statusEffects.clear();

        isMainBlueprintDevice = false;
    }

    /**
     * Single-use iterator over this device: it reports one element and then ends until reset.
     */
    private class NetworkItemModelIterator implements Iterator<NetworkItemModel> {

        private boolean hasNext = true;

        @Override
        public boolean hasNext () {
            return hasNext;
        }

        /**
         * Always returns the enclosing device and ends the iteration, even when called again after
         * hasNext became false.
         */
        @Override
        public NetworkItemModel next () {
            hasNext = false;
            return NetworkItemModel.this;
        }

        /**
         * Makes the iterator yield the device once more; getDevices calls it before handing out
         * the other iterator.
         */
        private void reset () {
            hasNext = true;
        }
    }
}
