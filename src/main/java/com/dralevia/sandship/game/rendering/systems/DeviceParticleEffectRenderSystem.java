/*
 * Keeps particle effects for the devices of one building, starts and stops them as those devices
 * work, and draws them each frame. The constructor fills four lookup tables (continuous, startup,
 * jam, one-time) and a playing rule per device type; each table maps a device type to one effect
 * description per Orientation. It also makes one instance pool per particle resource. When a
 * building is registered, a puzzle loads or a device is placed, setUpParticleForDevice gives the
 * device a pooled DeviceParticleEffects holder, fills its per-orientation slots with pooled effect
 * instances and attaches listeners to the device's model and view. Those listeners and the event
 * handlers below start effects or let them finish. renderAll then positions, advances and draws
 * the started slots, and removal hands every instance back to its pool.
 */
package com.dralevia.sandship.game.rendering.systems;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pool;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.listeners.DeviceViewListener;
import com.dralevia.sandship.runtime.components.listeners.NetworkItemListener;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.AIDeviceModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.statuseffects.StatusEffect;
import com.dralevia.sandship.runtime.components.properties.GenericEventType;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceViewComponent;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.events.BuildingProvider;
import com.dralevia.sandship.runtime.events.BuildingSpecificFilter;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.building.BuildingExecutionStateChangeEvent;
import com.dralevia.sandship.runtime.events.building.BuildingFocusedEvent;
import com.dralevia.sandship.runtime.events.device.DeviceDeleteEvent;
import com.dralevia.sandship.runtime.events.device.DeviceJamEvent;
import com.dralevia.sandship.runtime.events.device.DeviceKilledEvent;
import com.dralevia.sandship.runtime.events.device.DevicePlaceEvent;
import com.dralevia.sandship.runtime.events.puzzle.PuzzleClearStartedEvent;
import com.dralevia.sandship.runtime.events.puzzle.PuzzleLoadWithoutAnimationEvent;
import com.dralevia.sandship.runtime.events.puzzle.PuzzleLoadedEvent;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.pooling.PoolWithBookkeeping;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;
import com.dralevia.sandship.runtime.resources.EngineResourceCatalogue;
import com.dralevia.sandship.runtime.resources.ParticleEffectResourceDescriptor;
import com.dralevia.sandship.runtime.transport.ai.AttackType;
import com.talosvfx.talos.runtime.ParticleEffectDescriptor;
import com.talosvfx.talos.runtime.ParticleEffectInstance;
import lombok.Data;

import java.util.Iterator;

//Registers the particle effects of device types and keeps pooled DeviceParticleEffects instances for the devices of a building
public class DeviceParticleEffectRenderSystem implements EventListener, BuildingProvider, Pool.Poolable {

    /**
     * Used only by onDeviceJam, to warn when a device has no jam effect for its current
     * orientation.
     */
    private static final Logger logger = LoggerFactory.getLogger(DeviceParticleEffectRenderSystem.class);
    /**
     * The building whose devices this system serves, and the value getBuilding returns. It is null
     * until registerDevice runs and again after reset; the puzzle handlers treat null as "accept
     * the puzzle building".
     */
    private EngineComponent<BuildingModel, BuildingView> building;
    /**
     * One instance pool per particle resource, shared by every device type and orientation that
     * uses that resource. registerDeviceParticle creates the pool when a resource is first seen,
     * so freeParticleEffectsWithOffsets can always find the pool a slot's instance came from.
     */
    private ObjectMap<ParticleEffectResourceDescriptor, PoolWithBookkeeping<ParticleEffectInstance>> particleResourceToEffectMap = new ObjectMap<>();
    /**
     * Each map goes from a device type to an array indexed by Orientation.ordinal(). A slot with
     * no registered effect stays null. The constructor makes no call with isStartup or isJam set,
     * so this map and jamParticlesForDeviceMap stay empty.
     */
    private ObjectMap<ComponentID, ParticleEffectDescriptorWithOffsets[]> startupParticlesForDeviceMap = new ObjectMap<>();
    private ObjectMap<ComponentID, ParticleEffectDescriptorWithOffsets[]> continuousParticlesForDeviceMap = new ObjectMap<>();

    private ObjectMap<ComponentID, ParticleEffectDescriptorWithOffsets[]> jamParticlesForDeviceMap = new ObjectMap<>();
    /**
     * Only the open pipe registers one-time effects. They are restarted by skeleton animation
     * events or by a pigment event, instead of playing continuously.
     */
    private ObjectMap<ComponentID, ParticleEffectDescriptorWithOffsets[]> oneTimeParticlesForDeviceMap = new ObjectMap<>();

    /**
     * Playing rule per device type. It also decides which devices get effects: registerDevice and
     * setUpParticleForDevice skip any type without an entry. So every key in deviceParticleEffects
     * has a config, which renderAll and resetBuildingEffectsOnEvent rely on when they read it
     * without a null check.
     */
    private ObjectMap<ComponentID, DeviceParticleEffects.DeviceParticleConfig> deviceConfigs = new ObjectMap<>();

    /**
     * Live effect holders, keyed by the device's engine component. setUpParticleForDevice adds an
     * entry and removeDeviceParticles removes it; renderAll draws whatever is in here.
     */
    private ObjectMap<EngineComponent<? extends NetworkItemModel, ? extends DeviceViewComponent>, DeviceParticleEffects> deviceParticleEffects = new ObjectMap<>();
    /**
     * Pool of per-device holders. A holder taken in setUpParticleForDevice goes back in
     * removeDeviceParticles after its slots have been returned.
     */
    private PoolWithBookkeeping<DeviceParticleEffects> deviceParticleEffectsPool = new PoolWithBookkeeping<DeviceParticleEffects>("ParticleRenderSystem DeviceParticleEffectsPool") {
        @Override
        protected DeviceParticleEffects newObject() {
            return new DeviceParticleEffects();
        }
    };

    /**
     * Pool of slot wrappers. Each wrapper pairs one effect instance with its resource, its offset
     * and its started flag.
     */
    private PoolWithBookkeeping<ParticleEffectWithOffset> particleEffectWithOffsetPool = new PoolWithBookkeeping<ParticleEffectWithOffset>("ParticleRenderSystem ParticleEffectWithOffset") {
        @Override
        protected ParticleEffectWithOffset newObject() {
            return new ParticleEffectWithOffset();
        }
    };

    /**
     * Fills the configs and the per-orientation effect tables for six device types, then
     * subscribes to events. Every type registers a continuous effect for all four orientations, so
     * their continuous slots are filled for every facing.
     */
    DeviceParticleEffectRenderSystem() {

        // Five processing devices play their effect only while processing. The open pipe is driven
        // by the generic events its model raises.
        deviceConfigs.put(ComponentIDLibrary.EngineComponents.BOILEREC, new DeviceParticleEffects.DeviceParticleConfig(PlayingType.PLAY_ONLY_WHEN_PROCESSING));
        deviceConfigs.put(ComponentIDLibrary.EngineComponents.CHEMICALPLANTEC, new DeviceParticleEffects.DeviceParticleConfig(PlayingType.PLAY_ONLY_WHEN_PROCESSING));
        deviceConfigs.put(ComponentIDLibrary.EngineComponents.HEATEREC, new DeviceParticleEffects.DeviceParticleConfig(PlayingType.PLAY_ONLY_WHEN_PROCESSING));
        deviceConfigs.put(ComponentIDLibrary.EngineComponents.MIXEREC, new DeviceParticleEffects.DeviceParticleConfig(PlayingType.PLAY_ONLY_WHEN_PROCESSING));
        deviceConfigs.put(ComponentIDLibrary.EngineComponents.SUBSTANCECREATOREC, new DeviceParticleEffects.DeviceParticleConfig(PlayingType.PLAY_ONLY_WHEN_PROCESSING));
        deviceConfigs.put(ComponentIDLibrary.EngineComponents.OPENPIPEEC, new DeviceParticleEffects.DeviceParticleConfig(PlayingType.PLAY_ON_CUSTOM_EVENTS));
        // The two floats are offsets from the device position, added in updateAndRenderParticle.
        // For example, a boiler at (3, 4) draws its effect at (3.5, 4.5).
        registerDeviceParticle(ComponentIDLibrary.EngineComponents.BOILEREC, EngineResourceCatalogue.Particles.PARTICLE_GAME_DEVICE_BOILER, Orientation.EAST, 0.5f, 0.5f, false, false);
        registerDeviceParticle(ComponentIDLibrary.EngineComponents.BOILEREC, EngineResourceCatalogue.Particles.PARTICLE_GAME_DEVICE_BOILER, Orientation.WEST, 0.5f, 0.5f, false, false);
        registerDeviceParticle(ComponentIDLibrary.EngineComponents.BOILEREC, EngineResourceCatalogue.Particles.PARTICLE_GAME_DEVICE_BOILER, Orientation.NORTH, 0.5f, 0.5f, false, false);
        registerDeviceParticle(ComponentIDLibrary.EngineComponents.BOILEREC, EngineResourceCatalogue.Particles.PARTICLE_GAME_DEVICE_BOILER, Orientation.SOUTH, 0.5f, 0.5f, false, false);

        registerDeviceParticle(ComponentIDLibrary.EngineComponents.CHEMICALPLANTEC, EngineResourceCatalogue.Particles.PARTICLE_GAME_DEVICE_CHEMICAL_PLANT, Orientation.EAST, 1f, 1f, false, false);
        registerDeviceParticle(ComponentIDLibrary.EngineComponents.CHEMICALPLANTEC, EngineResourceCatalogue.Particles.PARTICLE_GAME_DEVICE_CHEMICAL_PLANT, Orientation.WEST, 1f, 1f, false, false);
        registerDeviceParticle(ComponentIDLibrary.EngineComponents.CHEMICALPLANTEC, EngineResourceCatalogue.Particles.PARTICLE_GAME_DEVICE_CHEMICAL_PLANT, Orientation.NORTH, 1f, 1f, false, false);
        registerDeviceParticle(ComponentIDLibrary.EngineComponents.CHEMICALPLANTEC, EngineResourceCatalogue.Particles.PARTICLE_GAME_DEVICE_CHEMICAL_PLANT, Orientation.SOUTH, 1f, 1f, false, false);

        // The heater uses one resource for east and west and another for north and south, with the
        // same offset for all four.
        registerDeviceParticle(ComponentIDLibrary.EngineComponents.HEATEREC, EngineResourceCatalogue.Particles.PARTICLE_GAME_DEVICE_HEATER, Orientation.EAST, 0.5f, 1.2f, false, false);
        registerDeviceParticle(ComponentIDLibrary.EngineComponents.HEATEREC, EngineResourceCatalogue.Particles.PARTICLE_GAME_DEVICE_HEATER, Orientation.WEST, 0.5f, 1.2f, false, false);
        registerDeviceParticle(ComponentIDLibrary.EngineComponents.HEATEREC, EngineResourceCatalogue.Particles.PARTICLE_GAME_DEVICE_HEATER_DOWN, Orientation.NORTH, 0.5f, 1.2f, false, false);
        registerDeviceParticle(ComponentIDLibrary.EngineComponents.HEATEREC, EngineResourceCatalogue.Particles.PARTICLE_GAME_DEVICE_HEATER_DOWN, Orientation.SOUTH, 0.5f, 1.2f, false, false);

        registerDeviceParticle(ComponentIDLibrary.EngineComponents.MIXEREC, EngineResourceCatalogue.Particles.PARTICLE_GAME_DEVICE_MIXER, Orientation.EAST, 0.5f, 1.1f, false, false);
        registerDeviceParticle(ComponentIDLibrary.EngineComponents.MIXEREC, EngineResourceCatalogue.Particles.PARTICLE_GAME_DEVICE_MIXER, Orientation.WEST, 0.5f, 1.1f, false, false);
        registerDeviceParticle(ComponentIDLibrary.EngineComponents.MIXEREC, EngineResourceCatalogue.Particles.PARTICLE_GAME_DEVICE_MIXER, Orientation.NORTH, 0.5f, 1.1f, false, false);
        registerDeviceParticle(ComponentIDLibrary.EngineComponents.MIXEREC, EngineResourceCatalogue.Particles.PARTICLE_GAME_DEVICE_MIXER, Orientation.SOUTH, 0.5f, 1.1f, false, false);

        registerDeviceParticle(ComponentIDLibrary.EngineComponents.SUBSTANCECREATOREC, EngineResourceCatalogue.Particles.PARTICLE_GAME_DEVICE_SYNTHESIZER, Orientation.EAST, 0.5f, 0.82f, false, false);
        registerDeviceParticle(ComponentIDLibrary.EngineComponents.SUBSTANCECREATOREC, EngineResourceCatalogue.Particles.PARTICLE_GAME_DEVICE_SYNTHESIZER, Orientation.WEST, 0.5f, 0.82f, false, false);
        registerDeviceParticle(ComponentIDLibrary.EngineComponents.SUBSTANCECREATOREC, EngineResourceCatalogue.Particles.PARTICLE_GAME_DEVICE_SYNTHESIZER, Orientation.NORTH, 0.5f, 0.82f, false, false);
        registerDeviceParticle(ComponentIDLibrary.EngineComponents.SUBSTANCECREATOREC, EngineResourceCatalogue.Particles.PARTICLE_GAME_DEVICE_SYNTHESIZER, Orientation.SOUTH, 0.5f, 0.82f, false, false);

        // The open pipe has a separate continuous resource for each flow direction, chosen by the
        // direction in the pipe event and not by the device's facing.
        registerDeviceParticle(ComponentIDLibrary.EngineComponents.OPENPIPEEC, EngineResourceCatalogue.Particles.PARTICLE_GAME_DEVICE_OPEN_PIPE_RIGHT, Orientation.EAST, 0.5f, 0.5f, false, false);
        registerDeviceParticle(ComponentIDLibrary.EngineComponents.OPENPIPEEC, EngineResourceCatalogue.Particles.PARTICLE_GAME_DEVICE_OPEN_PIPE_LEFT, Orientation.WEST, 0.5f, 0.5f, false, false);
        registerDeviceParticle(ComponentIDLibrary.EngineComponents.OPENPIPEEC, EngineResourceCatalogue.Particles.PARTICLE_GAME_DEVICE_OPEN_PIPE_UP, Orientation.NORTH, 0.5f, 0.5f, false, false);
        registerDeviceParticle(ComponentIDLibrary.EngineComponents.OPENPIPEEC, EngineResourceCatalogue.Particles.PARTICLE_GAME_DEVICE_OPEN_PIPE_DOWN, Orientation.SOUTH, 0.5f, 0.5f, false, false);
        // The trailing true sends the powder effect to the one-time table, so a pipe holds both a
        // liquid slot and a powder slot for each direction.
        registerDeviceParticle(ComponentIDLibrary.EngineComponents.OPENPIPEEC, EngineResourceCatalogue.Particles.PARTICLE_GAME_DEVICE_OPEN_PIPE_POWDER, Orientation.EAST, 0.5f, 0.5f, false, false, true);
        registerDeviceParticle(ComponentIDLibrary.EngineComponents.OPENPIPEEC, EngineResourceCatalogue.Particles.PARTICLE_GAME_DEVICE_OPEN_PIPE_POWDER, Orientation.WEST, 0.5f, 0.5f, false, false, true);
        registerDeviceParticle(ComponentIDLibrary.EngineComponents.OPENPIPEEC, EngineResourceCatalogue.Particles.PARTICLE_GAME_DEVICE_OPEN_PIPE_POWDER, Orientation.NORTH, 0.5f, 0.5f, false, false, true);
        registerDeviceParticle(ComponentIDLibrary.EngineComponents.OPENPIPEEC, EngineResourceCatalogue.Particles.PARTICLE_GAME_DEVICE_OPEN_PIPE_POWDER, Orientation.SOUTH, 0.5f, 0.5f, false, false, true);

        // Subscribing last means no handler can run before the tables above are filled.
        Sandship.API().Events().registerEventListener(this);
    }

    /**
     * Binds this system to the building, then sets up effects for each of its current engine
     * components whose type has a playing config. Components of other types are skipped.
     */
    void registerDevice(EngineComponent<BuildingModel, BuildingView> building) {
        this.building = building;
        final Array<? extends EngineComponent> engineComponents = building.modelComponent.getEngineComponents();
        for (int i = 0; i < engineComponents.size; i++) {
            if (deviceConfigs.containsKey(engineComponents.get(i).getComponentID())) {
                setUpParticleForDevice(engineComponents.get(i));
            }
        }
    }

    /**
     * Loads the effect description once through the game resources. The pool's factory makes a
     * fresh instance from it whenever the pool has none free.
     */
    private void addParticleEffectPool(ParticleEffectResourceDescriptor descriptor) {
        ParticleEffectDescriptor particleEffectDescriptor = Sandship.API().GameResources().getParticleEffect(descriptor);
        this.particleResourceToEffectMap.put(descriptor, new PoolWithBookkeeping<ParticleEffectInstance>("go away") {
            @Override
            protected ParticleEffectInstance newObject() {
                return particleEffectDescriptor.createEffectInstance();
            }
        });
    }

    /**
     * Shorthand for registering a non-one-time effect.
     */
    private void registerDeviceParticle(ComponentID componentID, ParticleEffectResourceDescriptor descriptor, Orientation orientation, float offsetX, float offsetY, boolean isStartup, boolean isJam) {
        registerDeviceParticle(componentID, descriptor, orientation, offsetX, offsetY, isStartup, isJam, false);
    }

    /**
     * Chooses the target table by precedence: jam, then startup, then one-time, then continuous.
     * For example, isStartup and isOneTime both true lands in the startup table.
     */
    private void registerDeviceParticle(ComponentID componentID, ParticleEffectResourceDescriptor descriptor, Orientation orientation, float offsetX, float offsetY, boolean isStartup, boolean isJam, boolean isOneTime) {
        ObjectMap<ComponentID, ParticleEffectDescriptorWithOffsets[]> curMap;

        if (isJam) {
            curMap = jamParticlesForDeviceMap;
        } else if (isStartup) {
            curMap = startupParticlesForDeviceMap;
        } else if (isOneTime) {
            curMap = oneTimeParticlesForDeviceMap;
        } else {
            curMap = continuousParticlesForDeviceMap;
        }

        ParticleEffectDescriptorWithOffsets[] particleEffectsForDevice = curMap.get(componentID);
        // The array is created the first time a device type is registered, sized to the number of
        // orientations. Registering the same type and orientation again overwrites that slot.
        if (particleEffectsForDevice == null) {
            particleEffectsForDevice = new ParticleEffectDescriptorWithOffsets[Orientation.values().length];
            curMap.put(componentID, particleEffectsForDevice);
        }

        particleEffectsForDevice[orientation.ordinal()] = new ParticleEffectDescriptorWithOffsets(descriptor, offsetX, offsetY);
        // Resources are shared across orientations, so the boiler's four registrations create only
        // one pool.
        if (!this.particleResourceToEffectMap.containsKey(descriptor)) {
            addParticleEffectPool(descriptor);
        }
    }

    /**
     * Returns null for a component that has no effect holder, which callers treat as "nothing to
     * do".
     */
    private DeviceParticleEffects findForDevice(EngineComponent<? extends NetworkItemModel, ? extends DeviceViewComponent> engineComponent) {
        return this.deviceParticleEffects.get(engineComponent);
    }

    /**
     * Returns null when the device type has no entry in this family or nothing was registered for
     * this orientation. setUpParticle uses this to skip the slot.
     */
    private ParticleEffectDescriptorWithOffsets getParticleEffectDescriptorWithOffsets(ObjectMap<ComponentID, ParticleEffectDescriptorWithOffsets[]> offsetsFamily, ComponentID componentID, Orientation orientation) {
        ParticleEffectDescriptorWithOffsets[] particleEffectDescriptorWithOffsets = offsetsFamily.get(componentID);
        if (particleEffectDescriptorWithOffsets == null) {
            return null;
        }
        return particleEffectDescriptorWithOffsets[orientation.ordinal()];
    }

    private DeviceParticleEffects.DeviceParticleConfig getConfig(EngineComponent<? extends NetworkItemModel, ? extends DeviceViewComponent> engineComponent) {
        return this.deviceConfigs.get(engineComponent.getComponentID());
    }

    /**
     * A newly placed device gets its effects at once, if its type has a config.
     */
    @EventHandler(filter = BuildingSpecificFilter.class)
    public void onDevicePlace(DevicePlaceEvent devicePlaceEvent) {
        setUpParticleForDevice(devicePlaceEvent.getDevice());
    }

    @EventHandler
    public void onDeviceJam(DeviceJamEvent deviceJamEvent) {
        // Acts only in the INSIDE game state. It maps the jammed model back to its engine
        // component through the selected building, since the effect holders are keyed by engine
        // component.
        if (Sandship.API().Game().getGameState().equals(GameState.INSIDE)) {
            EngineComponent<? extends NetworkItemModel, ? extends DeviceViewComponent> networkItem = Sandship.API().Ship().getSelectedBuildingController().getBuilding().modelComponent.findNetworkItemEngineComponentForModel(deviceJamEvent.getDevice());

            DeviceParticleEffects particleEffects = findForDevice(networkItem);
            if (particleEffects != null) {
                // Only the slot for the device's current facing is started.
                int ordinal = networkItem.getModelComponent().getOrientation().ordinal();
                ParticleEffectWithOffset particleEffectWithOffset = particleEffects.jamParticles[ordinal];
                if (particleEffectWithOffset != null) {
                    particleEffects.startParticle(particleEffectWithOffset);
                } else {
                    logger.warn("Missing Jam Particle Effect for " + networkItem.getComponentID());
                }
            }
        }
    }

    @EventHandler
    public void onPuzzleLoaded(PuzzleLoadedEvent event) {
        registerDeviceParticlesForPuzzle();
    }

    @EventHandler
    public void onPuzzleLoadedWithoutAnimation(PuzzleLoadWithoutAnimationEvent event) {
        registerDeviceParticlesForPuzzle();
    }

    /**
     * Shared by both puzzle-load events. It registers the puzzle building only when this system is
     * unbound or already bound to that building, so a system serving another building ignores
     * puzzle loads.
     */
    private void registerDeviceParticlesForPuzzle() {
        EngineComponent<BuildingModel, BuildingView> puzzleBuilding = Sandship.API().Ship().getPuzzleBuildingController().getBuilding();
        if (this.building == null || this.building == puzzleBuilding) {
            registerDevice(puzzleBuilding);
        }
    }

    @EventHandler
    public void onPuzzleCleared(PuzzleClearStartedEvent event) {
        // Uses the same building guard as the load path. removeDeviceParticles ignores components
        // without effects, so devices of unconfigured types pass through harmlessly.
        EngineComponent<BuildingModel, BuildingView> puzzleBuilding = Sandship.API().Ship().getPuzzleBuildingController().getBuilding();
        if (this.building == null || this.building == puzzleBuilding) {
            final Array<? extends EngineComponent> engineComponents = puzzleBuilding.getModelComponent().getEngineComponents();
            for (EngineComponent engineComponent : engineComponents) {
                removeDeviceParticles(engineComponent);
            }
        }
    }

    /**
     * Builds the effect holder for one device. setDevice runs first and attaches the listeners,
     * then each orientation gets up to four slots, one per family. No config set in the
     * constructor uses PLAY_ALWAYS, so the early-start branch runs only for configs added
     * elsewhere.
     */
    private void setUpParticleForDevice(EngineComponent<? extends NetworkItemModel, ? extends DeviceViewComponent> engineComponent) {
        final DeviceParticleEffects.DeviceParticleConfig config = getConfig(engineComponent);
        if (config == null) {
            return;
        }
        final DeviceParticleEffects deviceParticleEffects = deviceParticleEffectsPool.obtain();
        deviceParticleEffects.setDevice(engineComponent, config);
        for (int i = 0; i < Orientation.cacheValues().length; i++) {
            Orientation orientation = Orientation.cacheValues()[i];
            setUpParticle(deviceParticleEffects, deviceParticleEffects.continuousParticles, this.continuousParticlesForDeviceMap, engineComponent, orientation);
            setUpParticle(deviceParticleEffects, deviceParticleEffects.startupParticles, this.startupParticlesForDeviceMap, engineComponent, orientation);
            setUpParticle(deviceParticleEffects, deviceParticleEffects.jamParticles, this.jamParticlesForDeviceMap, engineComponent, orientation);
            setUpParticle(deviceParticleEffects, deviceParticleEffects.oneTimeParticles, this.oneTimeParticlesForDeviceMap, engineComponent, orientation);

            // This check sits inside the orientation loop, so continuous slots filled in earlier
            // passes are marked started again. Setting the flag a second time has no further
            // effect.
            if (config.playingType == PlayingType.PLAY_ALWAYS) {
                for (ParticleEffectWithOffset particleEffect : deviceParticleEffects.continuousParticles) {
                    if (particleEffect != null) {
                        particleEffect.setStarted(true);
                    }
                }
            }
        }

        // Once stored here, the holder is drawn by renderAll and found by removeDeviceParticles.
        this.deviceParticleEffects.put(engineComponent, deviceParticleEffects);
    }

    @EventHandler(filter = BuildingSpecificFilter.class)
    public void onDeviceKilledEvent(DeviceKilledEvent deviceKilledEvent) {
        // A killed device keeps its holder. Only the continuous effect for its current facing is
        // told to finish, so it fades out rather than vanishing, and the slots are freed later
        // when the device is deleted.
        EngineComponent engineComponent = deviceKilledEvent.getLivingDevice().getEC();
        if (this.deviceParticleEffects.containsKey(engineComponent)) {
            final NetworkItemModel model = (NetworkItemModel) engineComponent.getModelComponent();
            final DeviceParticleEffects deviceParticleEffects = this.deviceParticleEffects.get(engineComponent);
            int ordinal = model.getOrientation().ordinal();
            deviceParticleEffects.continuousParticles[ordinal].effect.allowCompletion();
        }
    }

    @EventHandler(filter = BuildingSpecificFilter.class)
    public void onDeviceRemove(DeviceDeleteEvent deviceDeleteEvent) {
        removeDeviceParticles(deviceDeleteEvent.getDevice());
    }

    /**
     * Returns every slot's instance to its resource pool and every wrapper to the wrapper pool. It
     * then returns the holder, which detaches the listeners, and drops the map entry. Components
     * with no holder are ignored.
     */
    private void removeDeviceParticles(EngineComponent<? extends NetworkItemModel, ? extends DeviceViewComponent> engineComponent) {
        DeviceParticleEffects deviceParticleEffects = findForDevice(engineComponent);
        if (deviceParticleEffects != null) {

            deviceParticleEffects.continuousParticles[0].effect.allowCompletion();

            freeParticleEffectsWithOffsets(deviceParticleEffects.continuousParticles);
            freeParticleEffectsWithOffsets(deviceParticleEffects.startupParticles);
            freeParticleEffectsWithOffsets(deviceParticleEffects.jamParticles);
            freeParticleEffectsWithOffsets(deviceParticleEffects.oneTimeParticles);

            this.deviceParticleEffectsPool.free(deviceParticleEffects);
            this.deviceParticleEffects.remove(engineComponent);
        }
    }

    /**
     * The event reports whether the building stopped, and that is passed straight through.
     */
    @EventHandler(filter = BuildingSpecificFilter.class)
    public void onBuildingExecutionStateChange(final BuildingExecutionStateChangeEvent event) {
        resetBuildingEffectsOnEvent(event.isStopped());
    }

    @EventHandler(filter = BuildingSpecificFilter.class)
    public void onBuilding(final BuildingFocusedEvent event) {
        // When a building gains focus, its effects are synced to whether it is executing at that
        // moment.
        resetBuildingEffectsOnEvent(!event.getBuilding().getModelComponent().isExecuting());
    }

    /**
     * Only devices whose type plays on building execution are touched, and only the continuous
     * slot for their current facing. Stopping lets the effect finish; starting restarts it from
     * the beginning and marks it started.
     */
    public void resetBuildingEffectsOnEvent(boolean isStopped) {
        final ObjectMap.Entries<EngineComponent<? extends NetworkItemModel, ? extends DeviceViewComponent>, DeviceParticleEffects> iterator = this.deviceParticleEffects.iterator();
        while (iterator.hasNext) {
            final ObjectMap.Entry<EngineComponent<? extends NetworkItemModel, ? extends DeviceViewComponent>, DeviceParticleEffects> entry = iterator.next();
            EngineComponent<? extends NetworkItemModel, ? extends DeviceViewComponent> key = entry.key;

            if (deviceConfigs.get(key.getComponentID()).playingType.equals(PlayingType.PLAY_ON_BUILDING_EXECUTION)) {
                DeviceParticleEffects value = entry.value;
                if (isStopped) {
                    value.continuousParticles[key.modelComponent.getOrientation().ordinal()].effect.allowCompletion();
                } else {
                    value.startParticle(value.continuousParticles[key.modelComponent.getOrientation().ordinal()]);
                }
            }
        }
    }

    /**
     * Skips null slots. The descriptor stored in each wrapper finds the pool that created its
     * instance.
     */
    private void freeParticleEffectsWithOffsets(ParticleEffectWithOffset[] particleEffectsWithOffsets) {
        for (ParticleEffectWithOffset particleEffectWithOffset : particleEffectsWithOffsets) {
            if (particleEffectWithOffset != null) {
                particleResourceToEffectMap.get(particleEffectWithOffset.descriptor).free(particleEffectWithOffset.effect);
                particleEffectWithOffsetPool.free(particleEffectWithOffset);
            }
        }
    }

    /**
     * Fills one slot, if this device type has an effect for this orientation in the given family.
     * Processing and custom-event devices receive an instance already told to complete. Since its
     * started flag is false it is not drawn until startParticle restarts it.
     */
    private void setUpParticle(DeviceParticleEffects deviceParticleEffects, ParticleEffectWithOffset[] particleEffectsWithOffsets, ObjectMap<ComponentID, ParticleEffectDescriptorWithOffsets[]> particleEffectMap, EngineComponent<? extends NetworkItemModel, ? extends DeviceViewComponent> engineComponent, Orientation orientation) {
        ParticleEffectDescriptorWithOffsets particleEffectDescriptorWithOffsets = getParticleEffectDescriptorWithOffsets(particleEffectMap, engineComponent.getComponentID(), orientation);
        if (particleEffectDescriptorWithOffsets != null) {
            ParticleEffectInstance particleEffectInstance = particleResourceToEffectMap.get(particleEffectDescriptorWithOffsets.descriptor).obtain();
            ParticleEffectWithOffset particleEffectWithOffset = particleEffectWithOffsetPool.obtain();
            if (deviceConfigs.get(engineComponent.getComponentID()).playingType == PlayingType.PLAY_ONLY_WHEN_PROCESSING ||
                    deviceConfigs.get(engineComponent.getComponentID()).playingType == PlayingType.PLAY_ON_CUSTOM_EVENTS) {
                particleEffectInstance.allowCompletion();
            }
            // The descriptor is kept on the wrapper so that freeing can find the right instance
            // pool later.
            particleEffectWithOffset.set(particleEffectInstance, particleEffectDescriptorWithOffsets.offsetX, particleEffectDescriptorWithOffsets.offsetY);
            particleEffectWithOffset.descriptor = particleEffectDescriptorWithOffsets.descriptor;
            deviceParticleEffects.addParticle(particleEffectsWithOffsets, particleEffectWithOffset, orientation);
        }
    }

    /**
     * When device effects are disabled, the effects are neither advanced nor drawn, so they hold
     * their state until effects are enabled again.
     */
    public void renderAll(RenderingInterface renderingInterface) {
        if (renderingInterface.getRenderFeatureConfig().isDeviceVFXDisabled()) return;

        final ObjectMap.Entries<EngineComponent<? extends NetworkItemModel, ? extends DeviceViewComponent>, DeviceParticleEffects> iterator = deviceParticleEffects.iterator();
        while (iterator.hasNext) {
            final ObjectMap.Entry<EngineComponent<? extends NetworkItemModel, ? extends DeviceViewComponent>, DeviceParticleEffects> entry = iterator.next();
            final DeviceParticleEffects deviceParticleEffects = entry.value;
            // The device type's playing rule decides which direction the holder uses to pick its
            // slots.
            deviceParticleEffects.render(renderingInterface, deviceConfigs.get(entry.key.getComponentID()).playingType);
        }
        // After all effects are drawn, the current batch goes back to normal alpha blending, so
        // later drawing does not inherit a blend mode set while drawing effects.
        renderingInterface.setBlendMode(renderingInterface.getCurrentBatchType(), GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
    }

    @Override
    public EngineComponent<BuildingModel, BuildingView> getBuilding() {
        return building;
    }

    /**
     * Draws nothing; every device effect is drawn in renderAfterDevicesNormal.
     */
    public void renderBeforeDevicesAdditive(RenderingInterface renderingInterface) {
    }

    public void renderAfterDevicesAdditive(RenderingInterface renderingInterface) {
    }

    //Particle Effects after everything
    public void renderAfterDevicesNormal(RenderingInterface renderingInterface) {
        renderAll(renderingInterface);
    }

    /**
     * Unbinds the building and resets each holder, which detaches its listeners and empties its
     * slots. It then clears both pools and the holder map.
     */
    @Override
    public void reset() {
        building = null;

        for (DeviceParticleEffects deviceParticleEffects : this.deviceParticleEffects.values()) {
            deviceParticleEffects.reset();
        }
        deviceParticleEffectsPool.clear();

        particleEffectWithOffsetPool.clear();

        deviceParticleEffects.clear();
    }

    /**
     * One slot's state: the effect instance, the resource it came from, its offset from the device
     * position, and a started flag that gates drawing.
     */
    public static class ParticleEffectWithOffset implements Pool.Poolable {
        private ParticleEffectInstance effect;
        private ParticleEffectResourceDescriptor descriptor;
        private float offsetX;
        private float offsetY;
        /**
         * Set by startParticle or the PLAY_ALWAYS path, and cleared only by reset. After
         * allowCompletion the effect therefore keeps being updated and drawn while its particles
         * finish.
         */
        private boolean started = false;

        public boolean isStarted() {
            return started;
        }

        public void setStarted(boolean started) {
            this.started = started;
        }

        /**
         * Sets only the instance and offset; the caller assigns the descriptor separately.
         */
        public void set(ParticleEffectInstance effect, float x, float y) {
            this.effect = effect;
            this.offsetX = x;
            this.offsetY = y;
        }

        @Override
        public void reset() {
            // Parks the offsets at -100 and clears the started flag. The effect and descriptor are
            // replaced the next time the wrapper is filled.
            this.offsetX = -100;
            this.offsetY = -100;
            started = false;
        }
    }

    /**
     * How a device type's continuous effect is driven: by processing start and stop, by building
     * execution, always, or by generic pipe events.
     */
    private enum PlayingType {
        PLAY_ONLY_WHEN_PROCESSING,
        PLAY_ON_BUILDING_EXECUTION,
        PLAY_ALWAYS,
        PLAY_ON_CUSTOM_EVENTS
    }

    /**
     * Per-device effect state: four slot arrays indexed by Orientation.ordinal(), the device's
     * playing config, and the listeners that start and stop effects as the device changes.
     */
    private static class DeviceParticleEffects implements Pool.Poolable {
        EngineComponent<? extends NetworkItemModel, ? extends DeviceViewComponent> device;
        NetworkItemListener networkItemListener;
        DeviceViewListener deviceViewChangeListener;
        ParticleEffectWithOffset[] continuousParticles = new ParticleEffectWithOffset[Orientation.values().length];
        ParticleEffectWithOffset[] startupParticles = new ParticleEffectWithOffset[Orientation.values().length];
        ParticleEffectWithOffset[] oneTimeParticles = new ParticleEffectWithOffset[Orientation.values().length];

        ParticleEffectWithOffset[] jamParticles = new ParticleEffectWithOffset[Orientation.values().length];
        DeviceParticleConfig config;

        /**
         * Used by custom-event devices. Rendering and the liquid-gone event read slots at this
         * direction instead of the device's facing. Directional generic events update it, and it
         * starts at EAST.
         */
        Orientation customFlowDirection = Orientation.EAST;

        public DeviceParticleEffects() {

        }

        /**
         * Stores the device and config, creates new model and view listeners, and attaches them to
         * the device. The listeners read the arrays of this holder, so the slots can be filled
         * after this call and are still seen by them.
         */
        public void setDevice(EngineComponent<? extends NetworkItemModel, ? extends DeviceViewComponent> device, DeviceParticleConfig config) {
            this.device = device;
            this.config = config;

            this.networkItemListener = new NetworkItemListener() {
                @Override
                public void onRotate(final NetworkItemModel model, Orientation oldOrientation, Orientation newOrientation) {
                    // On rotation, the effect at the old facing is told to finish. Rendering
                    // follows the new facing from the next frame, because updateAndRenderParticle
                    // reads the current orientation.
                    if (config.playingType == PlayingType.PLAY_ONLY_WHEN_PROCESSING || config.playingType == PlayingType.PLAY_ON_CUSTOM_EVENTS) {
                        continuousParticles[oldOrientation.ordinal()].effect.allowCompletion();
                    }
                }

                @Override
                public void onStartProcessing(final NetworkItemModel model) {
                    // Processing start restarts the continuous effect for the current facing.
                    if (config.playingType == PlayingType.PLAY_ONLY_WHEN_PROCESSING) {
                        ParticleEffectWithOffset particleEffectWithOffset = continuousParticles[device.getModelComponent().getOrientation().ordinal()];
                        startParticle(particleEffectWithOffset);
                    }
                }

                @Override
                public void onStopProcessing() {
                    // Processing stop lets the current facing's effect finish.
                    if (config.playingType == PlayingType.PLAY_ONLY_WHEN_PROCESSING) {
                        continuousParticles[device.getModelComponent().getOrientation().ordinal()].effect.allowCompletion();
                    }

                    // For the substance creator, the effect is then restarted straight away.
                    // Stopping therefore plays a fresh run of the effect rather than ending it.
                    if (device.getComponentID().equals(ComponentIDLibrary.EngineComponents.SUBSTANCECREATOREC)) {
                        ParticleEffectWithOffset particleEffectWithOffset = continuousParticles[device.getModelComponent().getOrientation().ordinal()];
                        startParticle(particleEffectWithOffset);
                    }

                }

                @Override
                public void onTap(NetworkItemModel model) {

                }

                @Override
                public void onGiveAmmo(NetworkItemModel model) {

                }

                @Override
                public void onIdle(NetworkItemModel model) {

                }

                @Override
                public void onSpawn(NetworkItemModel model) {

                }

                @Override
                public void onMove(NetworkItemModel model, float fromX, float fromY, float toX, float toY) {

                }

                @Override
                public void onDeath(NetworkItemModel model) {

                }

                @Override
                public void onUseAmmo(NetworkItemModel model) {

                }

                @Override
                public void onTakeDamage(NetworkItemModel model, AIDeviceModel sourceModel) {

                }

                @Override
                public void onTakeDamage(NetworkItemModel model, StatusEffect statusEffect) {

                }

                @Override
                public void onBuildingEnter(NetworkItemModel model) {

                }

                @Override
                public void onDying(NetworkItemModel model) {

                }

                @Override
                public void onPowerOn(NetworkItemModel model) {

                }

                @Override
                public void onPowerOff(NetworkItemModel model) {

                }

                @Override
                public void onSlotConnect(NetworkItemModel model) {

                }

                @Override
                public void onSlotDisconnect(NetworkItemModel model) {

                }

                @Override
                public void onStartRecipeProcessing() {

                }

                @Override
                public void onStopRecipeProcessing() {
                }

                @Override
                public void onVisualVelocityMultiplierSet(NetworkItemModel model, float velocityMultiplier) {

                }

                @Override
                public void onBuildingStartExecution() {

                }

                @Override
                public void onBuildingStopExecution() {

                }

                @Override
                public void onAttack(NetworkItemModel model, AttackType attackType) {

                }

                @Override
                public void onMatchEnded(NetworkItemModel model, boolean b) {

                }

                @Override
                public void onGenericEvent(GenericEventType type) {
                    // Only open-pipe style devices react to generic events.
                    if (config.playingType != PlayingType.PLAY_ON_CUSTOM_EVENTS) {
                        return;
                    }

                    // The slots are taken at the last flow direction, since this event carries no
                    // direction of its own.
                    ParticleEffectWithOffset continuousExample = continuousParticles[customFlowDirection.ordinal()];
                    ParticleEffectInstance liquidParticle = continuousExample != null ? continuousExample.effect : null;
                    ParticleEffectWithOffset startupOneTimeExample = oneTimeParticles[customFlowDirection.ordinal()];
                    ParticleEffectInstance solidParticles = startupOneTimeExample != null ? startupOneTimeExample.effect : null;


                    switch (type) {
                        // When liquid is gone, both the liquid and the powder effect at the last
                        // flow direction are told to finish, if they exist.
                        case PIPE_LIQUID_GONE:
                            if (liquidParticle != null) {
                                liquidParticle.allowCompletion();
                            }
                            if (solidParticles != null) {
                                solidParticles.allowCompletion();
                            }
                            break;

                    }
                }

                @Override
                public void onGenericEvent(final GenericEventType type, final Orientation dir, float r, float g, float b, float alpha) {
                    // Only custom-event devices react to directional events.
                    if (config.playingType != PlayingType.PLAY_ON_CUSTOM_EVENTS) {
                        return;
                    }

                    // The direction is saved before the switch, so drawing follows the new
                    // direction even for event types the switch ignores.
                    customFlowDirection = dir;

                    ParticleEffectWithOffset continuousExample = continuousParticles[dir.ordinal()];
                    ParticleEffectInstance liquidParticles = continuousExample != null ? continuousExample.effect : null;

                    switch (type) {
                        case PIPE_LIQUID_RECEIVED:
                            //Only start the particles if the liquid particles exist on the pipe
                            if (liquidParticles != null) {
                                startParticle(continuousExample);
                            }
                            break;
                        // A pigment event restarts the one-time powder effect for the given
                        // direction.
                        case MATERIAL_PIGMENT_RECEIVED:
                            ParticleEffectWithOffset startupOneTimeExample = oneTimeParticles[dir.ordinal()];
                            ParticleEffectInstance solidParticles = startupOneTimeExample.effect;

                            startParticle(startupOneTimeExample);
                            break;
                    }
                }
            };

            // Connects processing, rotation and generic events from the device model to the
            // handlers above. reset removes this listener again.
            this.device.getModelComponent().addDeviceStateChangeListener(this.networkItemListener);

            // Every skeleton animation event restarts the one-time effect for the device's current
            // facing.
            this.deviceViewChangeListener = new DeviceViewListener() {
                @Override
                public void onSkeletonAnimationEvent(int eventIndex) {
                    onAnimationEvent(device.getModelComponent().getOrientation());
                }
            };
            this.device.getViewComponent().addViewStateChangeListener(this.deviceViewChangeListener);
        }

        /**
         * The tint's colour array holds RGB triples, and each triple is overwritten with the given
         * colour. For example, an array of length 6 holds two colour points and both become (r, g,
         * b).
         */
        private void colorParticleEffect(final ParticleEffect liquidParticle, float r, float g, float b) {
            Array<ParticleEmitter> emitters = liquidParticle.getEmitters();
            for (ParticleEmitter emitter : emitters) {
                float[] colors = emitter.getTint().getColors();
                for (int i = 0; i < colors.length; i += 3) {
                    colors[i] = r;
                    colors[i + 1] = g;
                    colors[i + 2] = b;
                }
            }
        }

        void onAnimationEvent(Orientation orientation) {
            startParticle(oneTimeParticles[orientation.ordinal()]);
        }

        void addParticle(ParticleEffectWithOffset[] particleEffectsWithOffsets, ParticleEffectWithOffset particleEffectWithOffset, Orientation orientation) {
            particleEffectsWithOffsets[orientation.ordinal()] = particleEffectWithOffset;
        }

        /**
         * The flag is set before the restart so the next render draws the effect from its start.
         */
        private void startParticle(ParticleEffectWithOffset particleEffectWithOffset) {
            particleEffectWithOffset.setStarted(true);
            particleEffectWithOffset.effect.restart();
        }

        /**
         * Draws the continuous, jam and one-time families. For each family, at most one slot is
         * drawn per frame.
         */
        public void render(RenderingInterface renderingInterface, PlayingType playingType) {
            updateAndRenderParticle(renderingInterface, continuousParticles, playingType);
            updateAndRenderParticle(renderingInterface, jamParticles, playingType);
            updateAndRenderParticle(renderingInterface, oneTimeParticles, playingType);

        }

        /**
         * Picks the slot at the device's facing, or at the last flow direction for custom-event
         * devices. If that slot is started, it moves the effect to the device position plus the
         * offset, advances it by the frame delta and draws it with the device's view component.
         */
        private void updateAndRenderParticle(RenderingInterface renderingInterface, ParticleEffectWithOffset[] particleEffectWithOffsets, PlayingType playingType) {

            Orientation orientation = device.modelComponent.getOrientation();

            if (playingType == PlayingType.PLAY_ON_CUSTOM_EVENTS) {
                orientation = customFlowDirection;
            }
            ParticleEffectWithOffset particleEffectWithOffset = particleEffectWithOffsets[orientation.ordinal()];

            if (particleEffectWithOffset != null && particleEffectWithOffset.isStarted()) {
                ParticleEffectInstance effect = particleEffectWithOffset.effect;

                Position position = device.getModelComponent().getPosition();
                effect.setPosition(position.getX() + particleEffectWithOffset.offsetX,
                        position.getY() + particleEffectWithOffset.offsetY);
                // Only started effects are advanced, so an unstarted effect neither plays nor
                // draws.
                effect.update(Gdx.graphics.getDeltaTime());
                renderingInterface.render(device.getViewComponent(), effect);
            }
        }

        /**
         * Both listeners are removed before the device reference is dropped, since removal needs
         * the model and view. The slot arrays are only nulled here; removeDeviceParticles has
         * already returned the wrappers and instances to their pools.
         */
        @Override
        public void reset() {
            device.modelComponent.removeDeviceStateChangeListener(networkItemListener);
            device.viewComponent.removeViewStateChangeListener(deviceViewChangeListener);

            device = null;
            config = null;
            networkItemListener = null;
            clearParticles(continuousParticles);
            clearParticles(startupParticles);
            clearParticles(jamParticles);
            clearParticles(oneTimeParticles);
        }

        private void clearParticles(ParticleEffectWithOffset[] particles) {
            for (int i = 0; i < particles.length; i++) {
                particles[i] = null;
            }
        }

        @Data
        static class DeviceParticleConfig {
            PlayingType playingType;

            DeviceParticleConfig(PlayingType playingType) {
                this.playingType = playingType;
            }
        }
    }

    /**
     * Fixed registration entry: which resource to play and its offset from the device position,
     * for one device type and orientation.
     */
    private static class ParticleEffectDescriptorWithOffsets {
        final ParticleEffectResourceDescriptor descriptor;
        final float offsetX, offsetY;

        private ParticleEffectDescriptorWithOffsets(ParticleEffectResourceDescriptor descriptor, float offsetX, float offsetY) {
            this.descriptor = descriptor;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
        }
    }
}
