/*
 * Draws the ship's buildings from outside and the selected building's interior, and turns game
 * events into the state those drawings read. renderMain draws the interior when renderInside is
 * set and a building is selected, frames it with a shadow cutout, then runs the outside pass;
 * renderPostUI draws device placement previews over the UI; renderEmissives repeats both passes
 * with emissive sampling on. The interior pass, renderBuildingInside, layers the floor, markers,
 * particles, devices below materials, materials, devices above them and tutorial icons, ending and
 * reopening batches as shaders change. Event handlers keep focusedDevice, the translation arrow,
 * tile drag, obstacle holo and per-building pooled particle systems current for the next frame.
 * playReverseAnimation schedules tweens that replay a defence device timeline backwards.
 */
package com.dralevia.sandship.game.rendering.systems;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.HdpiUtils;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Timer;
import com.esotericsoftware.spine.Bone;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.building.BlueprintRenderController;
import com.dralevia.sandship.game.building.BuildingInputHandler;
import com.dralevia.sandship.game.building.DefenceDeviceTimeline;
import com.dralevia.sandship.game.building.DefenceTimeEventObject;
import com.dralevia.sandship.game.building.PuzzleBuildingManager;
import com.dralevia.sandship.game.camera.SpaceUtils;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.game.controllers.ISelectionController;
import com.dralevia.sandship.game.input.BuildingPlacingTracker;
import com.dralevia.sandship.game.input.BuildingTrackers;
import com.dralevia.sandship.game.input.BuildingTranslatingTracker;
import com.dralevia.sandship.game.input.ThrowerTracker;
import com.dralevia.sandship.game.input.UndergroundBeltTracker;
import com.dralevia.sandship.game.input.UndergroundPipeTracker;
import com.dralevia.sandship.game.rendering.PortableParticleSystem;
import com.dralevia.sandship.game.rendering.ProjectileRenderSystem;
import com.dralevia.sandship.game.rendering.RenderEngine;
import com.dralevia.sandship.game.rendering.RenderingSystem;
import com.dralevia.sandship.game.rendering.ingamecomponents.DeviceRenderUtil;
import com.dralevia.sandship.game.rendering.ingamecomponents.HealthRenderer;
import com.dralevia.sandship.game.rendering.ingamecomponents.StatusEffectRenderer;
import com.dralevia.sandship.game.rendering.utils.BuildingBoosterParticleRenderer;
import com.dralevia.sandship.game.rendering.utils.BuildingHighlightEffect;
import com.dralevia.sandship.game.screens.GameScreen;
import com.dralevia.sandship.game.ship.ShipController;
import com.dralevia.sandship.runtime.SANDSHIP_BUILD;
import com.dralevia.sandship.runtime.bots.BotState;
import com.dralevia.sandship.runtime.bots.BotSystem;
import com.dralevia.sandship.runtime.bots.bots.ScavangerBot;
import com.dralevia.sandship.runtime.bots.bots.ThroughputBot;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.BasicModel;
import com.dralevia.sandship.runtime.components.modelcomponents.bots.BotModel;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingType;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.BuildingConsumableModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.BoilerModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ConveyorModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ElectricPowerBankModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ElectricRepeaterModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.PipeModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ThrowerDeviceModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.UndergroundBeltModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.UndergroundPipeModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.WallModel;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.modelcomponents.ships.ShipModel;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.components.viewcomponents.BruiserView;
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceDeleteView;
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceRotateView;
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceViewComponent;
import com.dralevia.sandship.runtime.components.viewcomponents.ai.AIControlledDeviceView;
import com.dralevia.sandship.runtime.components.viewcomponents.ai.AIDeviceSingleSkeletonView;
import com.dralevia.sandship.runtime.components.viewcomponents.bots.ScavangerBotView;
import com.dralevia.sandship.runtime.components.viewcomponents.bots.ThroughputBotView;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.OutsideSelectionView;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.PuzzleBuildingLockedBlockView;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.SelectionView;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.UndergroundPlacementView;
import com.dralevia.sandship.runtime.components.viewcomponents.shaders.ShaderFlags;
import com.dralevia.sandship.runtime.debug.DebugRenderer;
import com.dralevia.sandship.runtime.debug.GPUProfiler;
import com.dralevia.sandship.runtime.debug.TimerDisplay;
import com.dralevia.sandship.runtime.debug.TransportDebugRenderer;
import com.dralevia.sandship.runtime.enums.EditModeType;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.enums.PuzzleBuildingCreationState;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.EventPriority;
import com.dralevia.sandship.runtime.events.building.BuildingFocusedEvent;
import com.dralevia.sandship.runtime.events.building.BuildingPlaceEvent;
import com.dralevia.sandship.runtime.events.building.BuildingTransferToWarehouseEvent;
import com.dralevia.sandship.runtime.events.building.CampBuildingActivateEvent;
import com.dralevia.sandship.runtime.events.building.CampBuildingDeactivateEvent;
import com.dralevia.sandship.runtime.events.device.DeviceAttackedEvent;
import com.dralevia.sandship.runtime.events.device.DeviceCancelPlaceEvent;
import com.dralevia.sandship.runtime.events.device.DeviceFocusedEvent;
import com.dralevia.sandship.runtime.events.device.DevicePlaceEvent;
import com.dralevia.sandship.runtime.events.device.DeviceStartPlaceEvent;
import com.dralevia.sandship.runtime.events.device.DeviceUnFocusedEvent;
import com.dralevia.sandship.runtime.events.game.FrameEvent;
import com.dralevia.sandship.runtime.events.game.GameStateChangeEvent;
import com.dralevia.sandship.runtime.events.game.GameTransitionStartedEvent;
import com.dralevia.sandship.runtime.events.input.BaseLongPressEvent;
import com.dralevia.sandship.runtime.events.input.BaseTouchDraggedEvent;
import com.dralevia.sandship.runtime.events.input.BaseTouchUpEvent;
import com.dralevia.sandship.runtime.events.input.BuildingTouchDownEvent;
import com.dralevia.sandship.runtime.events.input.WorldTouchDownEvent;
import com.dralevia.sandship.runtime.events.puzzle.PuzzleObstacleDeselectedEvent;
import com.dralevia.sandship.runtime.events.puzzle.PuzzleObstacleSelectedEvent;
import com.dralevia.sandship.runtime.events.transport_network.MaterialMeltEvent;
import com.dralevia.sandship.runtime.events.ui.MaterialItemDropEvent;
import com.dralevia.sandship.runtime.events.ui.TileDraggingEvent;
import com.dralevia.sandship.runtime.events.ui.TilesCleanDraggingEvent;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.pooling.GameParticleEffect;
import com.dralevia.sandship.runtime.pooling.PoolWithBookkeeping;
import com.dralevia.sandship.runtime.rendering.CutoutQuad;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;
import com.dralevia.sandship.runtime.resources.EngineResourceCatalogue;
import com.dralevia.sandship.runtime.resources.ParticleEffectResourceDescriptor;
import com.dralevia.sandship.runtime.transport.TransportNodeModifier;
import com.dralevia.sandship.runtime.transport.TransportSlot;
import com.dralevia.sandship.runtime.transport.electricity.ElectricityAOERenderer;
import com.dralevia.sandship.runtime.transport.interfaces.IDeviceProvider;
import com.dralevia.sandship.runtime.transport.interfaces.ILivingDevice;
import com.dralevia.sandship.runtime.transport.interfaces.UndergroundPair;
import com.dralevia.sandship.runtime.transport.linking.ConnectionPoint;
import com.dralevia.sandship.runtime.transport.linking.ConnectionPointType;
import com.dralevia.sandship.runtime.ui.translation_arrow.TranslationArrowModel;
import com.dralevia.sandship.runtime.ui.translation_arrow.TranslationArrowView;
import com.dralevia.sandship.runtime.utilities.tutorial.TutorialBlueprintUtil;
import com.dralevia.tween.Tween;
import com.dralevia.tween.TweenCompletionListener;
import com.dralevia.tween.TweenManager;
import com.dralevia.tween.controllers.Vector3TweenController;
import com.talosvfx.talos.runtime.values.NumericalValue;

/**
 * A rendering system that is also an event listener; the constructor registers it, so its handlers
 * start running as soon as construction ends and keep writing the fields that the render passes
 * read.
 */
public class BuildingRenderSystem extends RenderingSystem implements EventListener {
    /**
     * Exposes the arrow model that the touch, drag and long-press handlers start and stop, so
     * outside code sees the same target and render state.
     */
    public TranslationArrowModel getTranslationArrowModel() {
        return translationArrowModel;
    }

    private static final Logger logger = LoggerFactory.getLogger(BuildingRenderSystem.class);

    private BasicModel dummy = new BasicModel();
    /**
     * Read by renderMain and renderEmissives each frame; onTileDragged and onTileDrop also act
     * only while this is true.
     */
    private boolean renderInside = false;
    /**
     * When false, neither renderMain nor renderEmissives runs the outside pass, so buildings, bots
     * and portable particles are not drawn.
     */
    private boolean renderOutside = true;
    private final float SHOW_DIALOG_OFFSET = 0.3f;
    /**
     * Seconds the obstacle holo takes to fade from alpha 1 to 0 once fadeOutHolo is set.
     */
    private final float HOLO_FADE_OUT_TIME = 0.5f;

    /**
     * Adds nothing to its base configuration; it gives this system its own configuration type for
     * the constructor.
     */
    public static class BuildingOutsideRenderSystemConfiguration extends RenderingSystemConfiguration {
    }

    /**
     * Vertical world units shown by renderBuildingAtScreenspaceRect, whose width comes from the
     * aspect ratio; renderMain also adds it to the top of the shadow cutout's inner rectangle.
     */
    public static final float worldHeight = 4f;

    /**
     * Counts down while the holo fades, and alpha is this value over HOLO_FADE_OUT_TIME;
     * resetHoloState sets it back to the full time.
     */
    private float holoFadeOutCurrentTime = HOLO_FADE_OUT_TIME;

    /**
     * Set by onDeviceFocus and cleared on unfocus or on leaving the INSIDE state; null turns off
     * the focused-device marker, the thrower target and the connection arrows.
     */
    private EngineComponent<? extends NetworkItemModel, ? extends DeviceViewComponent> focusedDevice;

    private SelectionView selectionView;
    private UndergroundPlacementView undergroundPlacementView;

    /**
     * True from a tile drag event until a material item drop, while inside; it makes renderInside
     * draw a tile marker at dummyModelForSelection.
     */
    private boolean isTileDragged;
    /**
     * The obstacle whose holo is shown; with showHolo and fadeOutHolo it forms the holo state that
     * resetHoloState clears together.
     */
    private NetworkItemModel selectedObstacleModel;
    private boolean fadeOutHolo;
    private boolean showHolo;

    /**
     * Whether the dragged tile sits on unlocked space; picks the VALID or INVALID marker.
     */
    private boolean tileAvailable;

    /**
     * Flags passed when fetching the DEVICES shader and when starting the emissive lighting
     * shader; renderEmissives flips its two flags, so the flag state when those calls run is what
     * they receive.
     */
    private ShaderFlags defaultWithLighting = new ShaderFlags();

    /**
     * Set when placement starts for a power bank, a repeater or a device that needs electricity,
     * and cleared when placement ends or is cancelled.
     */
    private boolean placingElectricityDevice = false;

    /**
     * Cleared when a transition into INSIDE starts and set again on building focus; while false
     * the outside frame of the selected building is not drawn.
     */
    private boolean shouldRenderOutsideView = true;

    /**
     * Holds only the dragged tile's position and a 1x1 size for the tile marker.
     */
    private BasicModel dummyModelForSelection = new BasicModel();
    /**
     * Scratch vector reused each frame to convert the current touch into building space for the
     * drag-selection rectangle.
     */
    private Vector3 selectionTemp = new Vector3();

    /**
     * Camera used only by renderBuildingAtScreenspaceRect, so the main building and world cameras
     * are left untouched.
     */
    private OrthographicCamera tempCamera = new OrthographicCamera();

    /**
     * Identity transform set on both batches before drawing a building into a screen rectangle, so
     * no earlier transform carries over.
     */
    private Matrix4 emptyTransform = new Matrix4();

    /**
     * Scratch value that carries the bruiser trace offset into the particle effect's scope
     * property.
     */
    private NumericalValue tempValue = new NumericalValue();
    private Vector2 tmp = new Vector2();

    /**
     * Seconds accumulated while a puzzle building animates its devices; reset to 0 when the
     * animation is ended.
     */
    private float puzzleDevicesAnimationTime = 0;

    private BuildingBoosterParticleRenderer buildingBoosterParticleRenderer = new BuildingBoosterParticleRenderer();

    /**
     * Supplies the devices that get tutorial delete and rotate icons; fetched once at
     * construction.
     */
    private TutorialBlueprintUtil tutorialBlueprintUtil = Sandship.API().Blueprints().getTutorialBlueprintUtil();

    private ElectricityAOERenderer electricityAOERenderer = new ElectricityAOERenderer();
    private BuildingHighlightEffect buildingHighlightEffect = new BuildingHighlightEffect();

    /**
     * Draws transport network debug lines with the building camera, which the constructor assigns;
     * disposed in dispose.
     */
    private TransportDebugRenderer transportDebugRenderer = new TransportDebugRenderer(new DebugRenderer());

    private DeviceRenderUtil deviceRenderUtil;

    private OutsideSelectionView outsideSelectionView;
    private TranslationArrowView translationArrowView;
    private TranslationArrowModel translationArrowModel;

    /**
     * Used with blackBodyTexture in both material passes: the texture is bound to unit 1 and the
     * shader's u_fire sampler is pointed at that unit.
     */
    private final ShaderProgram materialShader;
    private final Texture blackBodyTexture;

    /**
     * One pooled particle render system per registered building. Interior drawing looks up the
     * drawn building here and calls into the result without a null check, so a building must be
     * registered before its interior is drawn.
     */
    private ObjectMap<EngineComponent<BuildingModel, BuildingView>, DeviceParticleEffectRenderSystem> particleRenderSystem;
    /**
     * Updated and drawn at the end of the outside pass with the current delta config.
     */
    private PortableParticleSystem portableParticleSystem;
    /**
     * Drawn above interior devices; material melt and device hit effects are played into it.
     */
    private PortableParticleSystem onDevicesParticleSystem;
    /**
     * Drawn under interior devices; also holds the movement effects that reversed AI devices play.
     */
    private PortableParticleSystem behindDevicesParticleSystem;
    private StatusEffectRenderer statusEffectRenderer;

    /**
     * Entries in defaultWithLighting that renderEmissives swaps: emissiveOnly on and diffuseOnly
     * off during the emissive interior pass, then back.
     */
    private ShaderFlags.ShaderFlag diffuseOnly;
    private ShaderFlags.ShaderFlag emissiveOnly;

    /**
     * Reuses particle render systems between building registration and unregistration instead of
     * creating a new one each time.
     */
    private PoolWithBookkeeping<DeviceParticleEffectRenderSystem> particleEffectRenderSystemPool;
    /**
     * Shadow frame drawn around the interior in renderMain with the three sprites below.
     */
    private final CutoutQuad buildingShadowCutoutQuad;
    private final TextureAtlas.AtlasSprite cornerSprite;
    private final TextureAtlas.AtlasSprite solidSprite;
    private final TextureAtlas.AtlasSprite sideSprite;
    private final HealthRenderer healthRenderer;
    private final ProjectileRenderSystem projectileRenderSystem;
    private PuzzleBuildingLockedBlockView puzzleBuildingLockedBlockView;

    private DeviceDeleteView deviceDeleteView;
    private DeviceRotateView deviceRotateView;

    public PortableParticleSystem getPortableParticleSystem() {
        return portableParticleSystem;
    }

    public PortableParticleSystem getOnDevicesParticleSystem() {
        return onDevicesParticleSystem;
    }

    /**
     * One-shot task scheduled on obstacle deselect; when it runs it sets fadeOutHolo, and a new
     * obstacle selection cancels it if still pending.
     */
    private Timer.Task hideHoloTimer;

    /**
     * Read on the next frame, not applied at once.
     */
    public void setRenderInside(boolean renderInside) {
        this.renderInside = renderInside;
    }

    public void setRenderOutside(boolean renderOutside) {
        this.renderOutside = renderOutside;
    }

    public BuildingHighlightEffect getBuildingHighlightEffect() {
        return buildingHighlightEffect;
    }

    public BuildingBoosterParticleRenderer getBuildingBoosterParticleRenderer () {
        return buildingBoosterParticleRenderer;
    }

    /**
     * Draws one building's interior into a pixel rectangle with a private camera and restores the
     * full-screen viewport afterwards. Example: a 600x300 rectangle gives a world width of 2 * 4 =
     * 8; with xWorld 0, yWorld 0 and scalingFactor 1 the camera sits at (4, 2) and shows 0..8 by
     * 0..4. With scalingFactor 2 the zoom doubles the visible area and the center moves to (8, 4),
     * so the lower-left corner stays at (xWorld, yWorld). The building must already have a
     * particle render system registered.
     */
    public void renderBuildingAtScreenspaceRect(RenderingInterface ri, EngineComponent<BuildingModel, BuildingView> component, int x, int y, int screenWidth, int screenHeight, float xWorld, float yWorld, float scalingFactor) {
        HdpiUtils.glViewport(x, y, screenWidth, screenHeight);

        // Keeps the rectangle's aspect ratio so the interior is not stretched: width over height
        // times the fixed world height.
        float worldWidth = (screenWidth / (float) screenHeight) * worldHeight;
        tempCamera.viewportWidth = worldWidth;
        tempCamera.viewportHeight = worldHeight;
        // Scales the half-extents by the zoom so the camera's lower-left corner lands on (xWorld,
        // yWorld) for any scalingFactor.
        tempCamera.position.set(xWorld + worldWidth * scalingFactor / 2f, yWorld + worldHeight * scalingFactor / 2f, 0);
        tempCamera.zoom = scalingFactor;
        tempCamera.update();
        ri.setProjectionMatrix(RenderingInterface.BatchType.NORMAL, tempCamera.combined);
        ri.setTransformMatrix(RenderingInterface.BatchType.NORMAL, emptyTransform);
        // The material pass draws through the EXTRA_UV batch, so it needs the same camera and
        // transform as the NORMAL batch.
        ri.setProjectionMatrix(RenderingInterface.BatchType.EXTRA_UV, tempCamera.combined);
        ri.setTransformMatrix(RenderingInterface.BatchType.EXTRA_UV, emptyTransform);

        ri.beginBatch(RenderingInterface.BatchType.NORMAL);
        renderInsideBuildingOnly(ri, component, tempCamera);
        ri.endBatch(RenderingInterface.BatchType.NORMAL);

        // Puts the viewport back to the whole back buffer so later passes are not clipped to the
        // rectangle.
        HdpiUtils.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    /**
     * Looks up the shared views, shader, texture and sprites, creates the particle systems and the
     * pool, and registers particles for every building the ship already has. The pool must exist
     * before that loop, and the listener is registered last so no handler runs while fields are
     * still unset.
     */
    public BuildingRenderSystem(RenderEngine renderEngine, BuildingOutsideRenderSystemConfiguration configuration) {
        super(renderEngine, configuration);
        transportDebugRenderer.getDebugRenderer().setWorldCamera(Sandship.API().Cameras().BuildingCameraController().getCamera());
        deviceRenderUtil = new DeviceRenderUtil();

        // Views and the translation arrow come from the component registry and are cast to their
        // concrete types; the arrow's model and view come from one engine component so they stay
        // paired.
        outsideSelectionView = (OutsideSelectionView) Sandship.API().Components().viewFor(ComponentIDLibrary.ViewComponents.OUTSIDEBUILDINGSELECTIONVIEW);
        EngineComponent translationArrowComponent = Sandship.API().Components().engineFor(ComponentIDLibrary.EngineComponents.TRANSLATIONARROWEC);
        translationArrowView = (TranslationArrowView) translationArrowComponent.viewComponent;
        translationArrowModel = (TranslationArrowModel) translationArrowComponent.modelComponent;

        materialShader = Sandship.API().GameResources().getShaderProgramProvider().getShader(EngineResourceCatalogue.Shaders.MATERIALS, new ShaderFlags());
        blackBodyTexture = Sandship.API().GameResources().getTexture(EngineResourceCatalogue.Textures.MATERIALBLACKBODYLOOKUP);
        particleRenderSystem = new ObjectMap<>();

        this.portableParticleSystem = new PortableParticleSystem();
        this.onDevicesParticleSystem = new PortableParticleSystem();
        this.behindDevicesParticleSystem = new PortableParticleSystem();
        this.statusEffectRenderer = new StatusEffectRenderer();

        // Both flags live in defaultWithLighting; emissiveOnly starts disabled so normal passes
        // fetch the non-emissive variant until renderEmissives flips it.
        diffuseOnly = defaultWithLighting.addFlag("diffuseOnly", 1);
        emissiveOnly = defaultWithLighting.addFlag("emissiveOnly", 2);
        emissiveOnly.setEnabled(false);

        // newObject runs only when the pool has no free instance to hand out.
        particleEffectRenderSystemPool = new PoolWithBookkeeping<DeviceParticleEffectRenderSystem>("ParticleEffectRenderSystemPool") {
            @Override
            protected DeviceParticleEffectRenderSystem newObject() {
                return new DeviceParticleEffectRenderSystem();
            }
        };

        // Buildings placed later are registered through onBuildingPlace and
        // onCampBuildingActivate, so this loop covers those present at construction.
        for (Object buildingController : Sandship.API().Ship().getBuildingControllers()) {
            registerBuildingParticles(((IBuildingController) buildingController).getBuilding());
        }

        this.buildingShadowCutoutQuad = new CutoutQuad();
        this.cornerSprite = Sandship.API().GameResources().getSprite("inside-building-floor-corner-shadow");
        this.solidSprite = Sandship.API().GameResources().getSprite("inside-building-simple-white");
        this.sideSprite = Sandship.API().GameResources().getSprite("inside-building-floor-shadow");


        this.healthRenderer = new HealthRenderer();
        this.projectileRenderSystem = new ProjectileRenderSystem();

        puzzleBuildingLockedBlockView = (PuzzleBuildingLockedBlockView) Sandship.API().Components().viewFor(ComponentIDLibrary.ViewComponents.PUZZLEBUILDINGLOCKEDVIEW);

        deviceDeleteView = (DeviceDeleteView) Sandship.API().Components().viewFor(ComponentIDLibrary.ViewComponents.DEVICEDELETEICON);
        deviceRotateView = (DeviceRotateView) Sandship.API().Components().viewFor(ComponentIDLibrary.ViewComponents.DEVICEROTATEICON);


        // Starts fading out the obstacle holo once it fires
        hideHoloTimer = new Timer.Task() {
            @Override
            public void run() {
                fadeOutHolo = true;
            }
        };

        Sandship.API().Events().registerEventListener(this);
    }

    @Override
    protected void renderMain() {
        ViewComponent.DeltaConfig previousMode = ViewComponent.getCurrentMode();

        RenderingInterface ri = renderEngine.getRenderingInterface();

        ShipModel shipModel = Sandship.API().Ship().getShip().modelComponent;
        Array<EngineComponent<BuildingModel, BuildingView>> buildings = shipModel.getBuildings();
        IBuildingController selectedBuildingController = Sandship.API().Ship().getSelectedBuildingController();

        // The interior is drawn only when both a building is selected and renderInside is set;
        // with no selection the frame goes straight to the outside pass.
        if (selectedBuildingController != null && renderInside) {
            BuildingModel buildingModel = selectedBuildingController.getBuilding().getModelComponent();


            if(SANDSHIP_BUILD.isDebugMode()) {
                TimerDisplay.RENDER_TIMER.beginSection("Inside");
            }

            renderInside(ri, selectedBuildingController, false);
            if(SANDSHIP_BUILD.isDebugMode()) {
                TimerDisplay.RENDER_TIMER.endSection("Inside");
            }

            Size insideSize = buildingModel.getInsideSize();

            // Defence buildings have a buffer margin around their floor, so the cutout's inner
            // rectangle grows by it on every side. Example: inside size 10x8 with margin 2 gives
            // the rectangle (-2, -2) with width 14 and height 8 + 4 + 4 = 16.
            int bufferSize = 0;
            if(buildingModel.getBuildingStats().getBuildingType().equals(BuildingType.DEFENCE)) {
                bufferSize = buildingModel.getTransportNetwork().getBufferMargin();
            }
            buildingShadowCutoutQuad.setInnerRectangle( - bufferSize, -bufferSize, insideSize.getWidth() + 2* bufferSize, insideSize.getHeight() + 2*bufferSize + worldHeight);
            // The cutout's alpha lives in the x component of its container and is set to 0.4 again
            // every frame before drawing.
            buildingShadowCutoutQuad.getAlphaContainer().x = 0.4f;
            buildingShadowCutoutQuad.render(ri, solidSprite, cornerSprite, sideSprite, Sandship.API().Cameras().BuildingCameraController().getCamera());
        }

        // renderInside leaves a different batch type current, so the projection is set on whatever
        // batch is current now.
        ri.setProjectionMatrix(ri.getCurrentBatchType(), Sandship.API().Cameras().WorldCameraController().getCamera().combined);

        if(renderOutside) {
            renderOutside(ri, buildings, selectedBuildingController);
            buildingHighlightEffect.render();
        }

        ViewComponent.setCurrentMode(previousMode);
    }

    /**
     * Outside pass, in order: bot shadows, selection frames, booster effects behind, each building
     * not culled, the building being placed on top, bot bodies, portable particles, and booster
     * effects after. Shadows go first so every building and bot body covers them. renderEmissives
     * calls this pass too.
     */
    private void renderOutside (RenderingInterface ri, Array<EngineComponent<BuildingModel, BuildingView>> buildings, IBuildingController selectedBuildingController) {
        BotSystem throughputBotSystem = Sandship.API().Bots().ThroughputBots();
        BotSystem scavangerBotSystem = Sandship.API().Bots().ScavangerBots();

        ri.setBlendMode(ri.getCurrentBatchType(), GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        if(SANDSHIP_BUILD.isDebugMode()) {
            GPUProfiler.push("Throughput&Scav Bots shadows");
        }
        // Throughput bots that are spawning or dying are skipped in both bot loops; scavenger bots
        // are always drawn. updateFromBot syncs each bot model here, and the later body loop reads
        // those models without syncing again.
        for(Object liveBot : throughputBotSystem.getLiveBots()) {
            ThroughputBot throughputBot = (ThroughputBot) liveBot;
            if (throughputBot.getCurrentState() == BotState.SPAWNING || throughputBot.getCurrentState() == BotState.DYING) continue;
            EngineComponent botEC = throughputBot.getBotEC();
            ((BotModel) botEC.modelComponent).updateFromBot(throughputBot);
            //show the bots
            ((ThroughputBotView)botEC.viewComponent).renderShadow(ri, (BotModel) botEC.modelComponent);
        }
        for (Object liveBot : scavangerBotSystem.getLiveBots()) {
            ScavangerBot scavangerBot = (ScavangerBot) liveBot;
            EngineComponent botEC = scavangerBot.getBotEC();
            ((BotModel) botEC.getModelComponent()).updateFromBot(scavangerBot);
            //show the bots
            ((ScavangerBotView)botEC.viewComponent).renderShadow(ri, (BotModel) botEC.modelComponent);
        }
        if(SANDSHIP_BUILD.isDebugMode()) {
            GPUProfiler.pop();
        }

        if(SANDSHIP_BUILD.isDebugMode()) {
            GPUProfiler.push("Selection Views");
        }
        // The frame view places frames relative to the ship's render position, so it is set before
        // any frame is drawn.
        Position renderPosition = Sandship.API().Ship().getShip().modelComponent.getRenderPosition();
        outsideSelectionView.setShipPosition(renderPosition);
        BuildingTranslatingTracker translatingTracker = ((ShipController) Sandship.API().Ship()).getBuildingTranslatingTracker();
        // Every building being moved gets a MOVING frame; the selected building's idle frame is
        // suppressed below while this tracker is active.
        if (translatingTracker.isManipulating()) {
            outsideSelectionView.setMode(OutsideSelectionView.OutsideSelectionMode.MOVING);
            Array<EngineComponent<BuildingModel, BuildingView>> translateBuildings = translatingTracker.getBuildings();
            for(EngineComponent<BuildingModel, BuildingView> building : translateBuildings) {
                outsideSelectionView.setShipPosition(renderPosition);
                outsideSelectionView.render(ri, building.modelComponent);
            }
        }

        final BuildingPlacingTracker buildingPlacingTracker = ((ShipController) Sandship.API().Ship()).getBuildingPlacingTracker();
        if(buildingPlacingTracker.isManipulating()) {
            //Render selection stuff
            outsideSelectionView.setMode(OutsideSelectionView.OutsideSelectionMode.MOVING);

            EngineComponent<BuildingModel, BuildingView> building = buildingPlacingTracker.getTarget();
            // A building placed out of bounds gets no frame but is still drawn at the end of the
            // building loop.
            if (!building.getModelComponent().isOutOfBounds()) {
                outsideSelectionView.render(ri, building.getModelComponent());
            }
        }
        if(SANDSHIP_BUILD.isDebugMode()) {
            GPUProfiler.pop();
        }

        buildingBoosterParticleRenderer.renderBehindEffect();

        for (EngineComponent<BuildingModel, BuildingView> engineComponent : buildings) {
            BuildingModel buildingModel = engineComponent.modelComponent;
            // Set on every building, culled or not, before its view renders.
            engineComponent.viewComponent.setParticlesInRenderMethod(true);

            Position p =buildingModel.getPosition();
            Size outsideSize = buildingModel.getOutsideSize();

            // Culling uses the outside size with 0.5 extra height, so a building just below the
            // view edge whose upper part rises into view is still drawn.
            if (!RenderEngine.WORLD_CULLING_SYSTEM.shouldCull(p.getX(),p.getY(), outsideSize.getWidth(), outsideSize.getHeight() + 0.5f)) {
                // Only the selected building gets a frame here, and only when no building is being
                // moved and the transition into the interior has not started; the frame is ARROW
                // while the translation arrow shows and IDLE otherwise.
                if (selectedBuildingController != null && (selectedBuildingController.getBuilding() == engineComponent) && !(translatingTracker.isManipulating()) && shouldRenderOutsideView) {
                    if (translationArrowModel.shouldRender()) {
                        outsideSelectionView.setMode(OutsideSelectionView.OutsideSelectionMode.ARROW);
                    } else {
                        outsideSelectionView.setMode(OutsideSelectionView.OutsideSelectionMode.IDLE);
                    }
                    outsideSelectionView.render(ri, engineComponent.getModelComponent());
                }
                if(SANDSHIP_BUILD.isDebugMode()) {
                    GPUProfiler.push("Outside View");
                }
                engineComponent.viewComponent.render(ri, engineComponent.modelComponent);
                if(SANDSHIP_BUILD.isDebugMode()) {
                    GPUProfiler.pop();
                }
            }
        }

        // Drawn after the building loop so the building being placed covers the placed ones; blend
        // mode is hard-reset for this one draw.
        if(buildingPlacingTracker.isManipulating()) {
            final EngineComponent<BuildingModel, BuildingView> target = buildingPlacingTracker.getTarget();
            target.getViewComponent().setHardResetBlendMode(true);
            target.viewComponent.render(ri, target.modelComponent);
        }
        if(SANDSHIP_BUILD.isDebugMode()) {
            GPUProfiler.push("Throughput&Scav Bots diffuse");
        }
        for(Object liveBot : throughputBotSystem.getLiveBots()) {
            ThroughputBot throughputBot = (ThroughputBot) liveBot;
            if (throughputBot.getCurrentState() == BotState.SPAWNING || throughputBot.getCurrentState() == BotState.DYING) continue;
            EngineComponent botEC = throughputBot.getBotEC();
            //show the bots
            ((ThroughputBotView)botEC.viewComponent).render(ri, (BotModel) botEC.modelComponent);
        }
        for (Object liveBot : scavangerBotSystem.getLiveBots()) {
            EngineComponent botEC = ((ScavangerBot) liveBot).getBotEC();
            //show the bots
            ((ScavangerBotView)botEC.viewComponent).render(ri, (BotModel) botEC.modelComponent);
        }
        if(SANDSHIP_BUILD.isDebugMode()) {
            GPUProfiler.pop();
        }

        if(SANDSHIP_BUILD.isDebugMode()) {
            GPUProfiler.push("PortableParticles");
        }
        // Uses the current delta config's delta, unlike the interior particle systems, which use
        // DEFAULT.
        portableParticleSystem.update(ViewComponent.getDeltaTime());
        portableParticleSystem.render(ri);

        buildingBoosterParticleRenderer.renderAfterEffect();

        if(SANDSHIP_BUILD.isDebugMode()) {
            GPUProfiler.pop();
        }
    }

    /**
     * Interior pass for the selected building. It switches to the building's delta config and ends
     * the current batch to begin the multi-bind batch chosen by emissive, then draws the floor and
     * devices, the editing overlays for the active tracker or mode, underground pair lines,
     * above-device particles and status, defence health bars, the arrow and projectiles. The mode
     * saved at entry is restored before projectiles, and the multi-bind batch is left current for
     * the caller.
     */
    private void renderInside(RenderingInterface ri, IBuildingController selectedBuildingController, boolean emissive) {
        ViewComponent.DeltaConfig previousMode = ViewComponent.getCurrentMode();
        ViewComponent.setCurrentMode(renderEngine.getDeltaConfigForBuilding(selectedBuildingController.getBuilding()));

        RenderingInterface.BatchType type = emissive ? RenderingInterface.BatchType.EMISSIVE_MULTI_BIND : RenderingInterface.BatchType.NORMAL_MULTI_BIND;
        ri.endBatch(ri.getCurrentBatchType());
        ri.beginBatch(type);


        if(SANDSHIP_BUILD.isDebugMode()) {
            GPUProfiler.push("RenderInside");
        }
        renderBuildingInside(ri, RenderEngine.BUILDING_CULLING_SYSTEM, selectedBuildingController.getBuilding());
        if(SANDSHIP_BUILD.isDebugMode()) {
            GPUProfiler.pop();
        }
        BuildingTrackers trackers = selectedBuildingController.getBuildingTrackers();
        ThrowerTracker throwerTracker = trackers.getThrowerTracker();
        // While the thrower tracker is active only its trajectory is drawn; cursor markers, drag
        // rectangle, tile marker and the batch-swapped arrow are skipped.
        if (trackers.isTracking() && throwerTracker.isManipulating()) {
            Position targetPosition = throwerTracker.getTargetPosition();
            if (targetPosition != null) {
                final DeviceRenderUtil.ThrowerTargetMode targetMode = throwerTracker.isTargetPositionValid() ? DeviceRenderUtil.ThrowerTargetMode.TARGET_TILE
                        : DeviceRenderUtil.ThrowerTargetMode.TARGET_INCOMPATIBLE_DEVICE;

                ThrowerDeviceModel tdModel = throwerTracker.getThrowerDevice().getModelComponent();
                Position fromPos = tdModel.getPosition();
                // Coordinates are truncated to whole tiles, so a thrower at (3.7, 2.2) draws from
                // tile (3, 2).
                deviceRenderUtil.throwerRender.renderThrowerTrajectoryTargetAbove(ri, (int) fromPos.getX(), (int) fromPos.getY(), (int) targetPosition.getX(), (int) targetPosition.getY(), targetMode);

            }
        } else {
            // Any mode other than TRANSLATE counts as cursor mode.
            boolean isCursor = selectedBuildingController.getActiveManipulationMode() != EditModeType.TRANSLATE;

            boolean isThrower = focusedDevice != null && focusedDevice.modelComponent instanceof ThrowerDeviceModel;
            if (isCursor) {
                if (isThrower) {
                    // A focused thrower's target is hidden while the translation arrow shows.
                    if(!translationArrowModel.shouldRender()) {
                        ThrowerDeviceModel fcThrower = (ThrowerDeviceModel) focusedDevice.modelComponent;
                        final DeviceRenderUtil.ThrowerTargetMode targetMode = fcThrower.isRelativePositionValid() ? DeviceRenderUtil.ThrowerTargetMode.TARGET_COMPATIBLE_DEVICE
                                : DeviceRenderUtil.ThrowerTargetMode.TARGET_INCOMPATIBLE_DEVICE;
                        final Position fromPos = focusedDevice.modelComponent.getPosition();
                        final Position targetRelativePos = fcThrower.getRelativeTargetPosition();
                        float fromX = fromPos.getX();
                        float fromY = fromPos.getY();
                        // The stored target is relative, so it is added to the thrower's position:
                        // from (2, 3) with offset (4, 0) the marker goes to (6, 3). A zero offset
                        // targets the thrower's own tile and draws nothing.
                        float toX = targetRelativePos.getX() + fromX;
                        float toY = targetRelativePos.getY() + fromY;
                        if (fromX != toX || fromY != toY) {
                            deviceRenderUtil.throwerRender.renderThrowerTargetAbove(ri, (int) toX, (int) toY, targetMode);
                        }
                    }
                }
            }

            BuildingInputHandler.EditMode activeMode = selectedBuildingController.getInputHandler().getActiveEditMode();
            if(activeMode instanceof BuildingInputHandler.SelectionMode) {
                BuildingInputHandler.SelectionMode selectionMode = (BuildingInputHandler.SelectionMode) activeMode;
                if(selectionMode.isDragging()) {
                    // The current touch is converted from screen to building space and the
                    // rectangle spans from the drag's start point to it.
                    selectionTemp.set(Sandship.API().GlobalInput().getX(), Sandship.API().GlobalInput().getY(), 0);
                    SpaceUtils.touchToBuildingSpace(selectionTemp);
                    deviceRenderUtil.selectionRender.renderSelection(ri, selectionMode.getTouchStartXFloat(), selectionMode.getTouchStartYFloat(), selectionTemp.x, selectionTemp.y, DeviceRenderUtil.SelectionType.SELECTING);
                }
            }

            if (isTileDragged) {
                Position position = dummyModelForSelection.getPosition();
                // The tile marker sits on the whole tile that holds the dragged position.
                int x = (int)position.getX();
                int y = (int)position.getY();
                //render tile
                deviceRenderUtil.tileRender.renderTileBelow(ri, x, y, tileAvailable ? DeviceRenderUtil.TileType.VALID : DeviceRenderUtil.TileType.INVALID);
            }

            // The arrow is drawn in the NORMAL batch, so the current batch is ended and begun
            // again around it to keep the caller's batch type.
            if(translationArrowModel.shouldRender()) {
                RenderingInterface.BatchType currentType = ri.getCurrentBatchType();
                ri.endBatch(currentType);
                ri.beginBatch(RenderingInterface.BatchType.NORMAL);

                translationArrowView.render(ri, translationArrowModel);

                ri.endBatch(RenderingInterface.BatchType.NORMAL);
                ri.beginBatch(currentType);
            }
        }

        // Belt is checked before pipe, so when both trackers manipulate only the belt line is
        // drawn; nothing is drawn until the repositioning end has a component.
        if(trackers.getUndergroundBeltTracker().isManipulating()) {
            UndergroundBeltTracker tracker = trackers.getUndergroundBeltTracker();
            UndergroundBeltTracker.PairElement repositioningElement = tracker.getRepositioningElement();
            UndergroundBeltTracker.PairElement stationaryElement = tracker.getStationaryElement();
            if(repositioningElement == null || repositioningElement.getComponent() == null) {
            } else {
                // The line runs from the end that stays put to the end being moved, truncated to
                // whole tiles, and the tracker's validity picks the target mode.
                UndergroundBeltModel Stationarymodel = stationaryElement.getComponent().getModelComponent();
                final Position stationaryPos = Stationarymodel.getPosition();
                int fromX = (int) stationaryPos.getX();
                int fromY = (int) stationaryPos.getY();
                UndergroundBeltModel repositioningModel = repositioningElement.getComponent().getModelComponent();
                final Position repositioningPos = repositioningModel.getPosition();
                int toX = (int) repositioningPos.getX();
                int toY = (int) repositioningPos.getY();
                final DeviceRenderUtil.UndergroundTargetMode targetMode = tracker.isValid() ? DeviceRenderUtil.UndergroundTargetMode.TARGET_VALID
                        : DeviceRenderUtil.UndergroundTargetMode.TARGET_INVALID;
                deviceRenderUtil.undergroundRender.renderUndergroundTargetAbove(ri, fromX, fromY, toX, toY, targetMode);
            }
        } else if(trackers.getUndergroundPipeTracker().isManipulating()) {
            UndergroundPipeTracker tracker = trackers.getUndergroundPipeTracker();
            UndergroundPipeTracker.PairElement repositioningElement = tracker.getRepositioningElement();
            UndergroundPipeTracker.PairElement stationaryElement = tracker.getStationaryElement();
            if(repositioningElement == null || repositioningElement.getComponent() == null) {
            } else {
                // Same as the belt case above, with pipe models.
                UndergroundPipeModel stationaryModel = stationaryElement.getComponent().getModelComponent();
                final Position stationaryPos = stationaryModel.getPosition();
                int fromX = (int) stationaryPos.getX();
                int fromY = (int) stationaryPos.getY();
                UndergroundPipeModel repositioningModel = repositioningElement.getComponent().getModelComponent();
                final Position repositioningPos = repositioningModel.getPosition();
                int toX = (int) repositioningPos.getX();
                int toY = (int) repositioningPos.getY();
                final DeviceRenderUtil.UndergroundTargetMode targetMode = tracker.isValid() ? DeviceRenderUtil.UndergroundTargetMode.TARGET_VALID
                        : DeviceRenderUtil.UndergroundTargetMode.TARGET_INVALID;
                deviceRenderUtil.undergroundRender.renderUndergroundTargetAbove(ri, fromX, fromY, toX, toY, targetMode);
            }
        }

        BuildingModel buildingModel = selectedBuildingController.getBuilding().modelComponent;
        buildingModel.getInsideSize();

        // The DEFAULT delta config is used here, not the building's config set at entry.
        onDevicesParticleSystem.update(ViewComponent.getDeltaTime(ViewComponent.DEFAULT));
        onDevicesParticleSystem.render(ri);
        // Status effects and, further down, projectiles are drawn only for buildings with an
        // underwell manager.
        if(selectedBuildingController.getUnderwellManager() != null) {
            statusEffectRenderer.updateAndRenderAboveDevices(ri);
        }

        // Rendering health above devices inside defence building
        if(buildingModel.getBuildingStats().getBuildingType().equals(BuildingType.DEFENCE)){
            Array<? extends EngineComponent<? extends NetworkItemModel, ? extends DeviceViewComponent>> netWorkDeviceList =
                        buildingModel.getEngineComponents();
            Array spawnedDevices = buildingModel.getSpawnedDevices();
            // Health is drawn for each network device and then for each spawned device, so spawned
            // devices' bars land on top.
            for(EngineComponent ec: netWorkDeviceList){
                healthRenderer.render(ri, ec);
            }
            for(Object ec: spawnedDevices){
                healthRenderer.render(ri, (EngineComponent) ec);
            }
        }
        // Sets the outside frame to ARROW and draws the arrow again, this time in whatever batch
        // is current.
        if (translationArrowModel.shouldRender()) {
            outsideSelectionView.setMode(OutsideSelectionView.OutsideSelectionMode.ARROW);
            translationArrowView.render(ri, translationArrowModel);
        }
        // Restored before projectiles, so projectiles use the delta config the caller had.
        ViewComponent.setCurrentMode(previousMode);

        //render projectiles
        if(selectedBuildingController.getUnderwellManager() != null) {
            projectileRenderSystem.render(ri);
        }
    }


    @Override
    protected void renderPostUI() {
        RenderingInterface ri = renderEngine.getRenderingInterface();
        final IBuildingController selectedBuildingController = Sandship.API().Ship().getSelectedBuildingController();
        if (selectedBuildingController != null && Sandship.API().Game().getGameState() == GameState.INSIDE) {
            EngineComponent<BuildingModel, BuildingView> building = selectedBuildingController.getBuilding();

            ri.setProjectionMatrix(ri.getCurrentBatchType(), Sandship.API().Cameras().BuildingCameraController().getCamera().combined);

            BuildingTrackers buildingTrackers = selectedBuildingController.getBuildingTrackers();
            if(buildingTrackers.isTracking()) {
                if(buildingTrackers.isTracking() && buildingTrackers.getDevicePlacingTracker().isManipulating()) {
                    EngineComponent<? extends NetworkItemModel, ? extends DeviceViewComponent> deviceComponent = buildingTrackers.getDevicePlacingTracker().getTarget();
                    ViewComponent.DeltaConfig previousMode = ViewComponent.getCurrentMode();
                    // Previews are drawn in STATIONARY mode and the previous mode is restored
                    // right after.
                    ViewComponent.setCurrentMode(ViewComponent.STATIONARY);

                    Position position = deviceComponent.getModelComponent().getPosition();
                    Size size = deviceComponent.getModelComponent().getSize();
                    // Placement needs both the model's own flag and the controller's check at the
                    // floored position: a device at (4.6, 2.2) sized 2x1 is tested at tile (4, 2),
                    // 2 wide and 1 high.
                    boolean canPlace = deviceComponent.modelComponent.isCanPlace() && selectedBuildingController.canPlaceDeviceAt(deviceComponent.getComponentID(), MathUtils.floor(position.getX()), MathUtils.floor(position.getY()), (int) size.getWidth(), (int) size.getHeight());
                    deviceRenderUtil.deviceRender.renderDevicePlacing(ri, (int) position.getX(), (int) position.getY(), (int) size.getWidth(), (int) size.getHeight(), canPlace);

                    deviceComponent.viewComponent.renderAll(ri, deviceComponent.modelComponent);

                    ViewComponent.setCurrentMode(previousMode);
                }

                if(buildingTrackers.isTracking() && buildingTrackers.getDeviceSelectionPlacingTracker().isManipulating()) {
                    ISelectionController<EngineComponent<NetworkItemModel, DeviceViewComponent>> activeSelection = buildingTrackers.getDeviceSelectionPlacingTracker().getActiveSelection();
                    // Both the current batch's shader and the multi-bind batch's shader are saved
                    // so the two can be put back after the selection is drawn.
                    RenderingInterface.BatchType before = ri.getCurrentBatchType();
                    ShaderProgram beforeShader = ri.getShader(ri.getCurrentBatchType());
                    ShaderProgram oldDevicesShader = ri.getShader(RenderingInterface.BatchType.NORMAL_MULTI_BIND);

                    final ShaderProgram devicesShader = Sandship.API().GameResources().getShaderProgramProvider().getShader(EngineResourceCatalogue.Shaders.DEVICES, defaultWithLighting);
                    ri.endBatch(before);
                    ri.setProjectionMatrix(RenderingInterface.BatchType.NORMAL_MULTI_BIND, Sandship.API().Cameras().BuildingCameraController().getCamera().combined);

                    ri.setShader(RenderingInterface.BatchType.NORMAL_MULTI_BIND, devicesShader);
                    ri.beginBatch(RenderingInterface.BatchType.NORMAL_MULTI_BIND);
                    final BlueprintRenderController blueprintRenderController = Sandship.API().Blueprints().getRenderController();
                    // The same three blueprint uniforms as renderDevicesBelowMaterials, so
                    // previews match the blueprint look.
                    devicesShader.setUniformf("u_globalAlpha", blueprintRenderController.getGlobalAlpha());
                    devicesShader.setUniformf("u_topColor", blueprintRenderController.getCurrentMode().getTopColor());
                    devicesShader.setUniformf("u_bottomColor", blueprintRenderController.getCurrentMode().getBottomColor());

                    for (EngineComponent<NetworkItemModel, DeviceViewComponent> selectedDevice : activeSelection.getActiveSelection()) {

                        //Temporary device placement template rendering
                        ViewComponent.DeltaConfig previousMode = ViewComponent.getCurrentMode();
                        ViewComponent.setCurrentMode(ViewComponent.STATIONARY);

                        final Position position = selectedDevice.getModelComponent().getPosition();
                        final Size size = selectedDevice.getModelComponent().getSize();
                        boolean canPlace = selectedDevice.modelComponent.isCanPlace();
                        // The controller is asked only when the model allows placement; otherwise
                        // canPlace stays false.
                        if(selectedDevice.modelComponent.isCanPlace()) {
                            canPlace = selectedBuildingController.canPlaceDeviceAt(selectedDevice.getComponentID(), MathUtils.floor(position.getX()), MathUtils.floor(position.getY()), (int) size.getWidth(), (int) size.getHeight());
                        }

                        deviceRenderUtil.deviceRender.renderDevicePlacing(ri, (int) position.getX(), (int) position.getY(), (int) size.getWidth(), (int) size.getHeight(), canPlace);

                        // Custom colour encoding for devices not compatible with this building
                        if(!selectedBuildingController.isCompatibleDevice(selectedDevice.getComponentID())) {
                            ri.setCustomInfo(1);
                            ri.setUsingCustomColourEncoding(ri.getCurrentBatchType(), true);
                            // The encoding colour's first channel is the row offset by half a tile
                            // and divided by 100, so a device at y 9 gets 0.095.
                            ri.setCustomEncodingColour(ri.getCurrentBatchType(), (position.getY() + 0.5f) / 100, 1, 0, 1);
                        }

                        // Rendering temporary device placement visual
                        selectedDevice.viewComponent.setHardResetBlendMode(true);
                        selectedDevice.viewComponent.renderAll(ri, selectedDevice.modelComponent);
                        // Custom encoding is cleared after each device so the next compatible
                        // device is not tinted, and once more after the loop.
                        ri.setUsingCustomColourEncoding(ri.getCurrentBatchType(), false);
                        ri.setCustomInfo(0);

                        ViewComponent.setCurrentMode(previousMode);
                    }
                    ri.setUsingCustomColourEncoding(ri.getCurrentBatchType(), false);
                    ri.setCustomInfo(0);

                    // Ends the preview batch, puts both saved shaders back and reopens the batch
                    // type that was current before.
                    ri.endBatch(RenderingInterface.BatchType.NORMAL_MULTI_BIND);
                    ri.setShader(RenderingInterface.BatchType.NORMAL_MULTI_BIND, oldDevicesShader);
                    ri.setShader(before, beforeShader);
                    ri.beginBatch(before);
                }
            }
        }
    }

    /**
     * Replays each device timeline backwards, but only when the selected building is a defence
     * building. A building must be selected, since its controller is read without a null check.
     */
    public void playReverseAnimation(IntMap<DefenceDeviceTimeline> deviceTimelineByIdHash) {
        IBuildingController selectedBuildingController = Sandship.API().Ship().getSelectedBuildingController();

        BuildingType buildingType = selectedBuildingController.getBuilding().getModelComponent().getBuildingStats().getBuildingType();
        if (BuildingType.DEFENCE == buildingType){
            for (DefenceDeviceTimeline deviceTimeline : deviceTimelineByIdHash.values()) {
                processReverseAnimationForDevice(deviceTimeline, selectedBuildingController.getBuilding().modelComponent);
            }
        }
    }

    /**
     * Takes the device from the building's provider, puts it at the timeline's last position and
     * schedules tweens that walk it back to its spawn point, after which it is returned to the
     * provider. Each sequence starts now and waits the event's own time, so the times are delays
     * from this call. AI views are set to reverse with a 0.1 s move tween, and single-skeleton AI
     * views get a movement effect in the behind-devices system.
     */
    private void processReverseAnimationForDevice(DefenceDeviceTimeline deviceTimeline, BuildingModel buildingModel) {
        final ComponentID deviceID = deviceTimeline.getDeviceID();

        final IDeviceProvider deviceProvider = buildingModel.getTransportNetwork().getDeviceProvider();
        final EngineComponent deviceEC = deviceProvider.obtainDevice(deviceID);
        final DeviceViewComponent deviceView = (DeviceViewComponent) deviceEC.getViewComponent();

        if (deviceView instanceof AIControlledDeviceView) {
            AIControlledDeviceView devView = (AIControlledDeviceView) deviceView;
            devView.setReverse(true);
            devView.setMoveTweenTime(0.1f);
            if (deviceView instanceof AIDeviceSingleSkeletonView) {
                GameParticleEffect move = behindDevicesParticleSystem.playEffect(EngineResourceCatalogue.Particles.PARTICLE_GAME_DEVICE_DRIFTER_DEATH);

                ((AIDeviceSingleSkeletonView)deviceView).setReverseMovementParticleEffect (move);
            }
        }

        final Position spawnPos = deviceTimeline.getSpawnData().getPosition();
        final Position deathPos;

        // The starting position is the death position if there is one, else the last move's
        // position, else the spawn position when the timeline has no moves.
        if (deviceTimeline.getDeathData() != null) {
            deathPos = deviceTimeline.getDeathData().getPosition();
        } else {
            if (deviceTimeline.getMoves().isEmpty()) {
                deathPos = spawnPos;
            } else {
                deathPos = deviceTimeline.getMoves().get(deviceTimeline.getMoves().size - 1).getPosition();
            }
        }

        ((NetworkItemModel)deviceEC.getModelComponent()).getPosition().setFrom(deathPos);

        ((NetworkItemModel)deviceEC.getModelComponent()).notifyListenersMoving(deathPos.getX(), deathPos.getY(), deathPos.getX(), deathPos.getY());

        DefenceTimeEventObject deathData = deviceTimeline.getDeathData();
        // A device that died is reported dead after the death event's delay.
        if (deathData != null) {
            TweenManager.sequenceReturnFirst(
                    TweenManager.delay(deathData.getTime()),
                    TweenManager.runnable(new TweenCompletionListener() {
                        @Override
                        public void onTweenComplete(Tween tween) {
                            ((NetworkItemModel)deviceEC.getModelComponent()).notifyListenersDead();
                        }
                    })
            ).startNow();
        }

        Array<DefenceTimeEventObject> moves = deviceTimeline.getMoves();
        // Walks from the second-to-last move down to the first, and at each move's time jumps the
        // device to it, reported as coming from the following move. With three moves the last one
        // is never scheduled, because the device already starts there when there is no death
        // entry; with fewer than two moves the loop does not run.
        for (int i = moves.size - 2; i >= 0; i--) {
            final DefenceTimeEventObject current = moves.get(i);
            DefenceTimeEventObject next = moves.get(i + 1);
            final float currX = current.getPosition().getX();
            final float currY = current.getPosition().getY();
            final float prevX = next.getPosition().getX();
            final float prevY = next.getPosition().getY();
            TweenManager.sequenceReturnFirst(
                    TweenManager.delay(current.getTime()),
                    TweenManager.runnable(new TweenCompletionListener() {
                        @Override
                        public void onTweenComplete(Tween tween) {
                            ((NetworkItemModel)deviceEC.getModelComponent()).getPosition().set(currX, currY);
                            ((NetworkItemModel)deviceEC.getModelComponent()).notifyListenersMoving(prevX, prevY, currX, currY);

                        }
                    })
            ).startNow();
        }


        // At the spawn time the device is reported moving from wherever it is to the spawn point,
        // then set there and reported spawning. Two seconds later any reverse movement effect is
        // freed from the behind-devices system and the device goes back to the provider.
        TweenManager.sequenceReturnFirst(
                TweenManager.delay(deviceTimeline.getSpawnData().getTime()),
                TweenManager.runnable(new TweenCompletionListener() {
                @Override
                public void onTweenComplete(Tween tween) {
                    float x = spawnPos.getX();
                    float y = spawnPos.getY();

                    final Position position = ((NetworkItemModel)deviceEC.getModelComponent()).getPosition();
                    // notify to set prev pos on real data
                    ((NetworkItemModel)deviceEC.getModelComponent()).notifyListenersMoving(position.getX(), position.getY(), x, y);
                    position.set(x,y);

                    ((NetworkItemModel)deviceEC.getModelComponent()).notifyListenersSpawning();
                }
            }),
                TweenManager.delay(2f),
                TweenManager.runnable(new TweenCompletionListener() {
                @Override
                public void onTweenComplete(Tween tween) {
                    DeviceViewComponent deviceView = (DeviceViewComponent) deviceEC.viewComponent;

                    if (deviceView instanceof AIDeviceSingleSkeletonView) {
                        behindDevicesParticleSystem.removeAndFreeParticle(((AIDeviceSingleSkeletonView) deviceView).getReverseMovementParticleEffect());
                    }
                    deviceProvider.freeDevice(deviceEC);
                }
            })
        ).startNow();
    }

    @Override
    public void dispose() {
        transportDebugRenderer.dispose();
    }

    @EventHandler
    public void onMaterialMelt(MaterialMeltEvent event) {
        EngineComponent materialEC = event.getMaterialEC();
        if (materialEC.getComponentID().equals(ComponentIDLibrary.EngineComponents.ICECUBEEC)) {
            GameParticleEffect particleEffect = onDevicesParticleSystem.playEffect(EngineResourceCatalogue.Particles.PARTICLE_GAME_MATERIALS_ICE_MELTING);
            MaterialModel materialModel = (MaterialModel) materialEC.modelComponent;
            Position position = materialModel.getPosition();
            particleEffect.getPooledEffect().setPosition(position.getX(), position.getY());
        }
    }

    @EventHandler
    public void onStartPlace(DeviceStartPlaceEvent event) {
        NetworkItemModel device = (NetworkItemModel)event.getDevice().modelComponent;

        if (device instanceof ElectricPowerBankModel) {
            placingElectricityDevice = true;
        } else if (device instanceof ElectricRepeaterModel) {
            placingElectricityDevice = true;
        } else if (device.isElectricityRequired()) {
            placingElectricityDevice = true;
        }
    }

    @EventHandler
    public void onEndPlace(DevicePlaceEvent event) {
        placingElectricityDevice = false;
    }

    @EventHandler
    public void onDeviceCancelPlace(DeviceCancelPlaceEvent event) {
        placingElectricityDevice = false;
    }

    @EventHandler
    public void onTransitionIn(GameTransitionStartedEvent event) {
        if (event.getState() == GameState.INSIDE) {
            shouldRenderOutsideView = false;
        }
    }


    @EventHandler
    public void onBuildingFocus(BuildingFocusedEvent event) {
        shouldRenderOutsideView = true;

    }

    @EventHandler (priority = EventPriority.LOW)
    public void buildingTouchDownEvent (BuildingTouchDownEvent event) {
        final IBuildingController selectedBuildingController = Sandship.API().Ship().getSelectedBuildingController();

        if (selectedBuildingController.getDeviceNodeAt((int)event.getBuildingLocalX(), (int)event.getBuildingLocalY()) != null
                && selectedBuildingController.getActiveManipulationMode().equals(EditModeType.CURSOR) && !selectedBuildingController.isExecuting()) { // Touch is for device

            if(focusedDevice != null && canTranslateDevice() && !(focusedDevice.getModelComponent() instanceof UndergroundPair)) {
                translationArrowModel.setFromDevice(focusedDevice);
                translationArrowModel.startRendering();
            }
        }
    }

    @EventHandler(filter = ShipController.OutsideFilter.class)
    public void shipTouchDownEvent (WorldTouchDownEvent event) {
        final ShipController shipController = (ShipController) Sandship.API().Ship();
        final IBuildingController selectedBuildingController = shipController.getBuildingControllerAtWorldSpace(event.getWorldX(), event.getWorldY());

        if (selectedBuildingController != null && !selectedBuildingController.isOutsideOfShip()
                && !shipController.getBuildingTranslatingTracker().isManipulating()) {
            Sandship.API().UIController().UserInterface().getShipUI().hide();
            translationArrowModel.setFromBuilding(selectedBuildingController.getBuilding());
            translationArrowModel.startRendering();
        }
    }

    @EventHandler
    public void onDeviceFocus (DeviceFocusedEvent event) {
        focusedDevice = event.getDevice();
    }

    @EventHandler
    public void onPuzzleObstacleSelected(PuzzleObstacleSelectedEvent event) {
        NetworkItemModel model = event.getDevice().modelComponent;
        Position position = model.getPosition();
        if (canRotatePuzzleObstacles(position)) return;
        EngineComponent<? extends NetworkItemModel, ? extends DeviceViewComponent> component = event.getDevice();
        if (hideHoloTimer.isScheduled()) hideHoloTimer.cancel();
        resetHoloState();
        this.selectedObstacleModel = component.getModelComponent();
        this.showHolo = true;
    }

    @EventHandler
    public void onPuzzleObstacleDeselected(PuzzleObstacleDeselectedEvent event) {
        // After 1.5 s the timer starts the fade, which takes another HOLO_FADE_OUT_TIME, so the
        // holo clears about 2 s after deselection unless another obstacle is selected first.
        NetworkItemModel model = event.getDevice().getModelComponent();
        Position position = model.getPosition();
        if (canRotatePuzzleObstacles(position)) return;
        Timer.schedule(hideHoloTimer, 1.5f);
    }

    private boolean canRotatePuzzleObstacles(Position position) {
        // False when there is no current puzzle or no selected building; otherwise the position is
        // truncated to its tile and the building's transport network decides.
        if (Sandship.API().Player().getPuzzleProvider().getCurrentPuzzle() == null) return false;
        int posX = (int) position.getX();
        int posY = (int) position.getY();
        IBuildingController currentBCController = Sandship.API().Ship().getSelectedBuildingController();
        if (currentBCController == null) return false;
        return (currentBCController.getBuilding().getModelComponent()).getTransportNetwork().isModifierEnabled(posX, posY, TransportNodeModifier.ROTATE);
    }

    @EventHandler
    public void onFrameEvent (FrameEvent event) {
        translationArrowModel.update(event.getDelta());
    }

    @EventHandler
    public void onBaseLongPressEvent (BaseLongPressEvent event) {
        GameState gameState = Sandship.API().Game().getGameState();
        EngineComponent target = translationArrowModel.getTarget();
        if (target == null) {
            return;
        }
        switch (gameState) {
            case INSIDE:

                IBuildingController buildingController = Sandship.API().Ship().getSelectedBuildingController();
                boolean notExecuting = !buildingController.isExecuting();
                if (notExecuting) {
                    buildingController.setManipulationMode(EditModeType.TRANSLATE);
                }
                break;
            case OUTSIDE:
                Sandship.API().UIController().UserInterface().getShipUI().hide();

                if(!Sandship.API().Ship().isVisiting()) {
                    BuildingTranslatingTracker buildingTranslatingTracker = ((ShipController) Sandship.API().Ship()).getBuildingTranslatingTracker();

                    buildingTranslatingTracker.startInitial((EngineComponent<BuildingModel, BuildingView>) target);
                }

                break;
        }
        translationArrowModel.stopRendering();
    }

    @EventHandler (priority = EventPriority.MONITOR)
    public void onBaseDrag (BaseTouchDraggedEvent event) {
        if (translationArrowModel.getTarget() != null) {
            if(event.dist() > 0) {
                translationArrowModel.stopRendering();
            }
            if (Sandship.API().Game().getGameState().equals(GameState.OUTSIDE)) {
                Sandship.API().UIController().UserInterface().getShipUI().show();
            }
        }
    }

    @EventHandler
    public void onBaseTouchUp (BaseTouchUpEvent event) {
        if (translationArrowModel.getTarget() != null) {
            translationArrowModel.stopRendering();
            if (Sandship.API().Game().getGameState().equals(GameState.OUTSIDE)) {
                Sandship.API().UIController().UserInterface().getShipUI().show();
            }
        }
    }

    @EventHandler
    public void onDeviceUnfocus (DeviceUnFocusedEvent event) {
        this.focusedDevice = null;
    }

    @EventHandler
    public void onGameStateChange (GameStateChangeEvent event) {
        if(event.getNewGameState() == GameState.INSIDE) {
            IBuildingController selectedBuildingController = Sandship.API().Ship().getSelectedBuildingController();

            selectedBuildingController.getBuilding().modelComponent.transition(true);
            selectedBuildingController.getBuilding().viewComponent.getInsideView().transition(true);
        } else {

            IBuildingController selectedBuildingController = Sandship.API().Ship().getSelectedBuildingController();
            if(selectedBuildingController != null) {
                selectedBuildingController.unfocusDevice();
            }

            focusedDevice = null;
        }
    }

    @EventHandler
    public void onBuildingPlace (BuildingPlaceEvent event) {
        registerBuildingParticles(event.getBuilding());
    }

    @EventHandler
    public void onTileDragged (TileDraggingEvent event) {
        IBuildingController activeBuildingController = Sandship.API().Ship().getSelectedBuildingController();
        if (activeBuildingController != null && renderInside) {
            isTileDragged = true;
            Position position = event.getPosition();
            float x = position.getX();
            float y = position.getY();
            dummyModelForSelection.getPosition().set(x, y);
            dummyModelForSelection.getSize().set(1, 1);
            tileAvailable = activeBuildingController.isUnlockedSpace(position);
        }
    }

    @EventHandler
    public void onTileDrop (MaterialItemDropEvent event) {
        if (Sandship.API().Ship().getSelectedBuildingController() != null && renderInside) {
            isTileDragged = false;
        }
    }

    @EventHandler
    public void onTileCleaningEvent(TilesCleanDraggingEvent event) {
    }

    @EventHandler
    public void onCampBuildingActivate(CampBuildingActivateEvent event){
        registerBuildingParticles (event.getBuilding());
    }

    /**
     * Takes a particle render system from the pool, attaches it to the building and maps the
     * building to it; booster particles then start for each active consumable. Returns the system
     * so callers can use it directly.
     */
    public DeviceParticleEffectRenderSystem registerBuildingParticles(EngineComponent<BuildingModel, BuildingView> building) {
        DeviceParticleEffectRenderSystem deviceParticleEffectRenderSystem = particleEffectRenderSystemPool.obtain();
        deviceParticleEffectRenderSystem.registerDevice(building);
        // Calling this twice for one building replaces the first map entry with the new system.
        particleRenderSystem.put(building, deviceParticleEffectRenderSystem);

        Array<BuildingConsumableModel> activeBuildingConsumables = building.modelComponent.getActiveBuildingConsumables();
        for (BuildingConsumableModel activeBuildingConsumable : activeBuildingConsumables) {
            getBuildingBoosterParticleRenderer().playParticle(activeBuildingConsumable, building.getModelComponent());
        }

        return deviceParticleEffectRenderSystem;
    }

    /**
     * Stops the booster particles for each active consumable, then removes the building's entry
     * and gives its system back to the pool.
     */
    public void unregisterBuildingParticles (EngineComponent<BuildingModel, BuildingView> building) {
        Array<BuildingConsumableModel> activeBuildingConsumables = building.modelComponent.getActiveBuildingConsumables();
        for (BuildingConsumableModel activeBuildingConsumable : activeBuildingConsumables) {
            getBuildingBoosterParticleRenderer().stopParticle(activeBuildingConsumable, building.getModelComponent());
        }

        particleEffectRenderSystemPool.free(particleRenderSystem.remove(building));

    }

    @EventHandler
    public void onBuildingRemove(BuildingTransferToWarehouseEvent event) {
        unregisterBuildingParticles(event.getBuilding());
    }

    @EventHandler
    public void onBuildingRemove(CampBuildingDeactivateEvent event){
        unregisterBuildingParticles(event.getBuilding());
    }

    @EventHandler
    public void onDeviceAttack(DeviceAttackedEvent event) {
        IBuildingController selectedBuildingController = Sandship.API().Ship().getSelectedBuildingController();

        if (selectedBuildingController != null) {
            EngineComponent<BuildingModel, BuildingView> building = selectedBuildingController.getBuilding();
            if (building == event.getBuilding()) {
                // hit effect
                if (event.isByDevice()) {
                    final Component damager = event.getDamager();
                    ILivingDevice target = event.getTarget();
                    if (target instanceof NetworkItemModel) {
                        NetworkItemModel targetDevice = (NetworkItemModel) target;
                        if (damager.getComponentID().equals(ComponentIDLibrary.ModelComponents.TURRETDEVICEMODEL)) {
                            // Add turret device model attack particle effect.
                            ParticleEffectResourceDescriptor damagingTargetParticle = MathUtils.randomBoolean() ?
                                    EngineResourceCatalogue.Particles.PARTICLE_GAME_DEVICE_DAMAGING_TARGET : EngineResourceCatalogue.Particles.PARTICLE_GAME_DEVICE_DAMAGING_TARGET_SMALL;

                            GameParticleEffect turretPooledEffect = onDevicesParticleSystem.playEffect(damagingTargetParticle);

                            final Position position = targetDevice.getPosition();
                            final Size size = targetDevice.getSize();
                            // The offset stays within 20% of each side: a 2x1 target at (3, 4) has
                            // center (4, 4.5), with x offset in -0.4..0.4 and y offset in
                            // -0.2..0.2.
                            float offX = MathUtils.random(- 0.2f * size.getWidth(), 0.2f * size.getWidth());
                            float offY = MathUtils.random(- 0.2f * size.getHeight(), 0.2f  * size.getHeight());

                            turretPooledEffect.getPooledEffect().setPosition(position.getX() + size.getWidth()/2f + offX, position.getY() + size.getHeight()/2f  + offY);
                        }

                        if (damager.getComponentID().equals(ComponentIDLibrary.ModelComponents.BRUISERDEVICEMODEL)) {
                            // Add bruiser bullet trace particle effect
                            ParticleEffectResourceDescriptor bullerParticle = EngineResourceCatalogue.Particles.PARTICLE_GAME_DEVICE_BRUISER_SELF_TARGETING_BULLET_TRACE;
                            final GameParticleEffect pooledEffect = onDevicesParticleSystem.playEffect(bullerParticle);

                            final Position position = targetDevice.getPosition();

                            BruiserView bruiserView = null;

                            // get ec to damager.
                            Array<? extends EngineComponent<? extends NetworkItemModel, ? extends DeviceViewComponent>> engineComponents = building.getModelComponent().getEngineComponents();
                            // The bruiser's view is found by comparing each device model in the
                            // building with the damager by identity.
                            for (EngineComponent<? extends NetworkItemModel, ? extends DeviceViewComponent> engineComponent : engineComponents) {
                                if (engineComponent.getModelComponent() == damager) {
                                    bruiserView = (BruiserView)engineComponent.viewComponent;
                                }
                            }

                            final Size size = targetDevice.getSize();
                            float particleTargetX = position.getX() + size.getWidth()/2;
                            float particleTargetY = position.getY() + size.getHeight()/2;

                            tmp.set (particleTargetX, particleTargetY);

                            final Bone leftShootingBone = bruiserView.getLeftShootingBone();
                            float dstLeft = tmp.dst(leftShootingBone.getWorldX(), leftShootingBone.getWorldY());
                            final Bone rightShootingBone = bruiserView.getRightShootingBone();
                            float dstRight = tmp.dst(rightShootingBone.getWorldX(), rightShootingBone.getWorldY());

                            final Bone bone;
                            // The bone nearer the target is used; on equal distance the right bone
                            // wins.
                            if(dstLeft < dstRight) {
                                bone = leftShootingBone;
                            } else {
                                bone = rightShootingBone;
                            }

                            float particleStartX = bone.getWorldX();
                            float particleStartY = bone.getWorldY();
                            // The effect starts at the bone and gets the vector to the target as
                            // its offset: bone at (1, 1) and target center (4, 5) give (3, 4).
                            tempValue.set(particleTargetX - particleStartX, particleTargetY - particleStartY, 0, 0);
                            // offset
                            pooledEffect.updateScopeProperties(1, tempValue);
                            pooledEffect.getPooledEffect().setPosition(particleStartX, particleStartY);
                        }

                    }


                } else {
                    event.getEffect();
                }
            }
        }
    }

    private Tween<Vector3> tweenCutOutQuadAlpha (Vector3 alphaContainer, float newAlpha, float duration) {
        // Builds a tween that moves the container's x, where the cutout keeps its alpha, to
        // newAlpha over duration with fade easing; the caller must start it.
        return Sandship.API().Tween().Tween(alphaContainer, Vector3TweenController.MOVE_TO_X).duration(duration).target(newAlpha).interp(Interpolation.fade);
    }

    /**
     * Reduced interior pass for renderBuildingAtScreenspaceRect: floor, particles, status effects,
     * devices, materials and above-device views with the given camera. It has no markers, overlays
     * or puzzle handling, and status effects are drawn without the underwell check. The material
     * step repeats renderMaterials, and at the end the current batch is ended and the batch type
     * current at entry is begun again.
     */
    private void renderInsideBuildingOnly(RenderingInterface ri, EngineComponent<BuildingModel, BuildingView> building, OrthographicCamera camera) {
        RenderingInterface.BatchType currentBatch = ri.getCurrentBatchType();

        building.viewComponent.getInsideView().render(ri, building.modelComponent, camera, Sandship.API().GameResources().getShaderProgramProvider());

        particleRenderSystem.get(building).renderBeforeDevicesAdditive(ri);

        behindDevicesParticleSystem.update(ViewComponent.getDeltaTime(ViewComponent.DEFAULT));
        behindDevicesParticleSystem.render(ri);

        statusEffectRenderer.updateAndRenderBelowDevices(ri);

        particleRenderSystem.get(building).renderAfterDevicesAdditive(ri);

        BlueprintRenderController controller = Sandship.API().Blueprints().getRenderController();
        // Both flags are false here, unlike the two-true call in the full interior pass.
        building.viewComponent.getInsideView().renderDeviceBelowMaterials(ri, building.modelComponent, controller, false, false);

        RenderingInterface.BatchType preMaterialType = ri.getCurrentBatchType();
        ri.endBatch(preMaterialType);
        ri.setShader(RenderingInterface.BatchType.EXTRA_UV, materialShader);
        ri.beginBatch(RenderingInterface.BatchType.EXTRA_UV);
        blackBodyTexture.bind(1);
        materialShader.setUniformi("u_fire", 1);
        Gdx.gl.glActiveTexture(GL20.GL_TEXTURE0);

        building.viewComponent.getInsideView().renderMaterials(ri, building.modelComponent);

        ri.endBatch(RenderingInterface.BatchType.EXTRA_UV);
        ri.beginBatch(preMaterialType);

        building.viewComponent.getInsideView().renderDevicesAboveMaterials(ri, building.modelComponent);

        particleRenderSystem.get(building).renderAfterDevicesNormal(ri);

        building.viewComponent.getInsideView().renderDevicesAboveParticles(ri);

        onDevicesParticleSystem.update(ViewComponent.getDeltaTime(ViewComponent.DEFAULT));
        onDevicesParticleSystem.render(ri);

        statusEffectRenderer.updateAndRenderAboveDevices(ri);

        ri.endBatch(ri.getCurrentBatchType());
        ri.beginBatch(currentBatch);
    }

    /**
     * Full interior pass: floor, then under-device markers, particles and status effects, devices
     * below materials, materials, devices above, after-device particles, tutorial icons and
     * connection arrows, the debug overlay, and the puzzle animation timer. Both the current batch
     * and EXTRA_UV get the building camera first, since the material pass switches to EXTRA_UV.
     */
    private void renderBuildingInside(RenderingInterface ri, CullingSystem buildingCullingSystem, EngineComponent<BuildingModel, BuildingView> building) {
        RenderingInterface.BatchType currentBatch = ri.getCurrentBatchType();

        ri.setProjectionMatrix(ri.getCurrentBatchType(), Sandship.API().Cameras().BuildingCameraController().getCamera().combined);
        ri.setProjectionMatrix(RenderingInterface.BatchType.EXTRA_UV, Sandship.API().Cameras().BuildingCameraController().getCamera().combined);

        if(SANDSHIP_BUILD.isDebugMode()) {
            TimerDisplay.RENDER_TIMER.beginSection("InsideView");
        }
        building.viewComponent.getInsideView().render(ri, building.modelComponent, ri.getCamera(RenderingInterface.CameraType.BUILDING), Sandship.API().GameResources().getShaderProgramProvider());
        if(SANDSHIP_BUILD.isDebugMode()) {
            TimerDisplay.RENDER_TIMER.endSection("InsideView");
        }

        IBuildingController currentBuildingController = Sandship.API().Ship().getSelectedBuildingController();
        BuildingTrackers trackers = currentBuildingController.getBuildingTrackers();

        if(trackers.getUndergroundBeltTracker().isManipulating()) {
            UndergroundBeltTracker tracker = trackers.getUndergroundBeltTracker();
            UndergroundBeltTracker.PairElement repositioningElement = tracker.getRepositioningElement();
            UndergroundBeltTracker.PairElement stationaryElement = tracker.getStationaryElement();
            if(repositioningElement == null || repositioningElement.getComponent() == null) {
            } else {
                final UndergroundBeltModel stationaryModel = stationaryElement.getComponent().getModelComponent();
                final Position stationaryPos = stationaryModel.getPosition();
                int fromX = (int) stationaryPos.getX();
                int fromY = (int) stationaryPos.getY();

                final UndergroundBeltModel trackingModel = repositioningElement.getComponent().getModelComponent();
                final Position repositioningPos = trackingModel.getPosition();
                int toX = (int) repositioningPos.getX();
                int toY = (int) repositioningPos.getY();

                final DeviceRenderUtil.UndergroundTargetMode targetMode = tracker.isValid() ? DeviceRenderUtil.UndergroundTargetMode.TARGET_VALID
                        : DeviceRenderUtil.UndergroundTargetMode.TARGET_INVALID;
                // The below-floor marker covers only the stationary end's single tile; the line to
                // the moving end is drawn later in renderInside.
                deviceRenderUtil.undergroundRender.renderUndergroundTargetBelow(ri, fromX, fromY, 1, 1, targetMode);
            }
        }

        if(trackers.getUndergroundPipeTracker().isManipulating()) {
            UndergroundPipeTracker tracker = trackers.getUndergroundPipeTracker();
            UndergroundPipeTracker.PairElement repositioningElement = tracker.getRepositioningElement();
            UndergroundPipeTracker.PairElement stationaryElement = tracker.getStationaryElement();
            if(repositioningElement == null || repositioningElement.getComponent() == null) {
            } else {
                final UndergroundPipeModel stationaryModel = stationaryElement.getComponent().getModelComponent();
                final Position stationaryPos = stationaryModel.getPosition();
                int fromX = (int) stationaryPos.getX();
                int fromY = (int) stationaryPos.getY();

                final UndergroundPipeModel trackingModel = repositioningElement.getComponent().getModelComponent();
                final Position repositioningPos = trackingModel.getPosition();
                int toX = (int) repositioningPos.getX();
                int toY = (int) repositioningPos.getY();

                final DeviceRenderUtil.UndergroundTargetMode targetMode = tracker.isValid() ? DeviceRenderUtil.UndergroundTargetMode.TARGET_VALID
                        : DeviceRenderUtil.UndergroundTargetMode.TARGET_INVALID;
                deviceRenderUtil.undergroundRender.renderUndergroundTargetBelow(ri, fromX, fromY, 1, 1, targetMode);
            }
        }

        // Cursor marking is shown in every mode except TRANSLATE; in TRANSLATE a focused device
        // counts only if it can be moved at its position.
        boolean canTranslate = canTranslateDevice() && currentBuildingController.getActiveManipulationMode() == EditModeType.TRANSLATE;
        boolean shouldShowCursor = currentBuildingController.getActiveManipulationMode() != EditModeType.TRANSLATE;
        ThrowerTracker throwerTracker = trackers.getThrowerTracker();
        boolean isThrowerDeviceMovingMode = throwerTracker.isManipulating();

        // The focused device's marker is drawn only in cursor mode, when no thrower is being aimed
        // and the arrow is hidden; while a thrower is aimed, its target marker is drawn under the
        // focused device instead.
        if (focusedDevice != null && !isThrowerDeviceMovingMode && (canTranslate || shouldShowCursor) && !translationArrowModel.shouldRender()) {
            Position position = focusedDevice.modelComponent.getPosition();
            Size size = focusedDevice.modelComponent.getSize();
            int x = (int) position.getX();
            int y = (int) position.getY();
            int w = (int) size.getWidth();
            int h = (int) size.getHeight();
            if (shouldShowCursor) {
                deviceRenderUtil.selectionRender.renderUnderSelectedDevices(ri, x, y, w, h, DeviceRenderUtil.SelectionType.SELECTING);
            }

        } else if (isThrowerDeviceMovingMode) {
            Position position = focusedDevice.modelComponent.getPosition();
            Size size = focusedDevice.modelComponent.getSize();
            int x = (int) position.getX();
            int y = (int) position.getY();
            int w = (int) size.getWidth();
            int h = (int) size.getHeight();

            final DeviceRenderUtil.ThrowerTargetMode targetMode = throwerTracker.isTargetPositionValid() ? DeviceRenderUtil.ThrowerTargetMode.TARGET_COMPATIBLE_DEVICE
                    : DeviceRenderUtil.ThrowerTargetMode.TARGET_INCOMPATIBLE_DEVICE;
            deviceRenderUtil.throwerRender.renderThrowerTargetBelow(ri, x, y, w, h, targetMode);
        }


        for (EngineComponent<? extends NetworkItemModel, ? extends DeviceViewComponent> component : currentBuildingController.getSelectionController().getActiveSelection()) {
            Position position = component.modelComponent.getPosition();
            Size size = component.modelComponent.getSize();
            int x = (int) position.getX();
            int y = (int) position.getY();
            int w = (int) size.getWidth();
            int h = (int) size.getHeight();
            // Selected devices are marked as valid translations in TRANSLATE mode and as selected
            // in every other mode.
            DeviceRenderUtil.SelectionType selectionType = !shouldShowCursor ? DeviceRenderUtil.SelectionType.TRANSLATING_VALID : DeviceRenderUtil.SelectionType.SELECTING;
            deviceRenderUtil.selectionRender.renderUnderSelectedDevices(ri, x, y, w, h, selectionType);
        }

        if(SANDSHIP_BUILD.isDebugMode()) {
            GPUProfiler.push("Particles beforeDevicesAdditive");
        }
        if(SANDSHIP_BUILD.isDebugMode()) {
            TimerDisplay.RENDER_TIMER.beginSection("BeforeAdditive");
        }
        particleRenderSystem.get(currentBuildingController.getBuilding()).renderBeforeDevicesAdditive(ri);
        if(SANDSHIP_BUILD.isDebugMode()) {
            TimerDisplay.RENDER_TIMER.endSection("BeforeAdditive");
        }
        if(SANDSHIP_BUILD.isDebugMode()) {
            TimerDisplay.RENDER_TIMER.beginSection("BeforeDevices");
        }
        behindDevicesParticleSystem.update(ViewComponent.getDeltaTime(ViewComponent.DEFAULT));
        behindDevicesParticleSystem.render(ri);
        if(SANDSHIP_BUILD.isDebugMode()) {
            TimerDisplay.RENDER_TIMER.endSection("BeforeDevices");
        }

        if(currentBuildingController.getUnderwellManager() != null) {
            if(SANDSHIP_BUILD.isDebugMode()) {
                TimerDisplay.RENDER_TIMER.beginSection("Status");
            }
            statusEffectRenderer.updateAndRenderBelowDevices(ri);
            if(SANDSHIP_BUILD.isDebugMode()) {
                TimerDisplay.RENDER_TIMER.endSection("Status");
            }
        }

        // This pop closes the section pushed before the before-devices particles, so that section
        // also covers the behind-devices particles and status effects; pushes and pops must stay
        // paired.
        if(SANDSHIP_BUILD.isDebugMode()) {
            GPUProfiler.pop();
            GPUProfiler.push("Particles afterDevicesAdditive");
        }
        if(SANDSHIP_BUILD.isDebugMode()) {
            TimerDisplay.RENDER_TIMER.beginSection("After");
        }
        particleRenderSystem.get(currentBuildingController.getBuilding()).renderAfterDevicesAdditive(ri);
        if(SANDSHIP_BUILD.isDebugMode()) {
            TimerDisplay.RENDER_TIMER.endSection("After");
        }
        if(SANDSHIP_BUILD.isDebugMode()) {
            GPUProfiler.pop();
        }

        // Devices below materials, materials and devices above must run in this order to layer
        // correctly, and each call restores the shader or batch it changed.
        PuzzleBuildingManager puzzleBuildingManager = currentBuildingController.getPuzzleBuildingManager();
        renderDevicesBelowMaterials(ri, building, currentBuildingController, puzzleBuildingManager);
        renderMaterials(ri, building);
        if(SANDSHIP_BUILD.isDebugMode()) {
            TimerDisplay.RENDER_TIMER.beginSection("DevAbove");
        }
        renderDevicesAboveMaterials(ri, building, currentBuildingController, puzzleBuildingManager);
        if(SANDSHIP_BUILD.isDebugMode()) {
            TimerDisplay.RENDER_TIMER.endSection("DevAbove");
        }

        if(SANDSHIP_BUILD.isDebugMode()) {
            GPUProfiler.push("Particles afterDevicesNormal");
        }
        if(SANDSHIP_BUILD.isDebugMode()) {
            TimerDisplay.RENDER_TIMER.beginSection("VFXAfter");
        }
        particleRenderSystem.get(currentBuildingController.getBuilding()).renderAfterDevicesNormal(ri);

        //Above particle views need to be here
        building.viewComponent.getInsideView().renderDevicesAboveParticles(ri);

        if(SANDSHIP_BUILD.isDebugMode()) {
            TimerDisplay.RENDER_TIMER.endSection("VFXAfter");
        }
        if(SANDSHIP_BUILD.isDebugMode()) {
            GPUProfiler.pop();
        }

        //render tutorial delete/rotate icons
        float delta = Gdx.graphics.getDeltaTime();
        deviceDeleteView.updateTime(delta);
        deviceRotateView.updateTime(delta);

        for(Array<EngineComponent<? extends NetworkItemModel, ? extends DeviceViewComponent>> timeLineType : tutorialBlueprintUtil.getDevicesToDelete().values()) {
            for(EngineComponent<? extends NetworkItemModel, ? extends DeviceViewComponent> deviceToDelete : timeLineType) {
                NetworkItemModel  deviceModel = deviceToDelete.getModelComponent();
                showDeviceDeleteIcon(ri, deviceModel);
            }
        }

        for(Array<EngineComponent<? extends NetworkItemModel, ? extends DeviceViewComponent>> timeLineType : tutorialBlueprintUtil.getDevicesToRotate().values()) {
            for(EngineComponent<? extends NetworkItemModel, ? extends DeviceViewComponent> deviceToRotate : timeLineType) {
                NetworkItemModel  deviceModel = deviceToRotate.getModelComponent();
                showDeviceRotateIcon(ri, deviceModel);
            }
        }

        // Draws input and output arrows on each connected tile link of the focused device.
        // Conveyors, pipes, boilers and walls return here, which leaves the whole method: the
        // batch is not ended and reopened, the debug overlay is not drawn and the puzzle timer
        // does not advance on that frame.
        if (focusedDevice != null && (canTranslate || shouldShowCursor) && !translationArrowModel.shouldRender()) {
            NetworkItemModel networkItemModel = focusedDevice.modelComponent;
            if(networkItemModel instanceof ConveyorModel) {
                return;
            }
            if(networkItemModel instanceof PipeModel) {
                return;
            }
            if(networkItemModel instanceof BoilerModel) {
                return;
            }
            if(networkItemModel instanceof WallModel) {
                return;
            }
            ObjectMap<ConnectionPoint, TransportSlot> connectionPointObjectMap = networkItemModel.getConnectionPointsMap();
            for(ObjectMap.Entry<ConnectionPoint, TransportSlot> connectionPointTransportSlotEntry : connectionPointObjectMap) {
                final ConnectionPoint connectionPoint = connectionPointTransportSlotEntry.key;
                final TransportSlot slot = connectionPointTransportSlotEntry.value;
                if(connectionPoint.isHasTileLink() && connectionPoint.isConnected()) {
                    // The link's orientation is relative to the device, so the two angles are
                    // added: a device at 90 with a link at 90 gives 180.
                    int angle = networkItemModel.getOrientation().angle();
                    int x = MathUtils.floor(connectionPoint.getTileLinkAbsolutePosX());

                    int y = MathUtils.floor(connectionPoint.getTileLinkAbsolutePosY());
                    if(connectionPoint.getType() == ConnectionPointType.INPUT) {
                        int tileAngle = connectionPoint.getTileLinkOrientation().angle();
                        int resultingAngle = tileAngle + angle;

                        deviceRenderUtil.deviceRender.renderInput(ri, x, y, Orientation.getOrientation(resultingAngle));
                    }
                    if(connectionPoint.getType() == ConnectionPointType.OUTPUT) {
                        int tileAngle = connectionPoint.getTileLinkOrientation().angle();
                        int resultingAngle = tileAngle + angle;

                        deviceRenderUtil.deviceRender.renderOutput(ri, x, y, Orientation.getOrientation(resultingAngle));
                    }
                }
            }


        }

        // The debug renderer draws outside the rendering interface's batches, so the batch is
        // ended first and the entry batch type begun again afterwards.
        ri.endBatch(ri.getCurrentBatchType());

        if(GameScreen.DEBUG_VISUAL) {
            transportDebugRenderer.render(building.getModelComponent().getTransportNetwork());
        }
        ri.beginBatch(currentBatch);

        if(currentBuildingController.hasPuzzleBuildingManager() && puzzleBuildingManager.isAnimating()) {
            puzzleDevicesAnimationTime += Gdx.graphics.getDeltaTime();
            // Total time is 1.2 minus the device delay plus the up-down time plus 0.3: with delay
            // 0.2 and up-down 1.0 the animation ends after 2.3 s, when the timer resets and the
            // manager ends it.
            float totalAnimationTime = 1.2f - puzzleBuildingManager.getDeviceDelayTime() + puzzleBuildingManager.getDeviceUpDownTotalTime() + 0.3f;
            if (puzzleDevicesAnimationTime >= totalAnimationTime && puzzleBuildingManager.isAnimating()) {
                puzzleDevicesAnimationTime = 0;
                puzzleBuildingManager.endAnimation();
            }
        }
    }

    /**
     * Swaps the DEVICES shader onto the current batch and restores the previous one at the end. A
     * puzzle building draws moving devices while animating; while rendering it draws static
     * devices plus the locked marks and the selected obstacle's holo; in neither state nothing is
     * drawn above materials. Other buildings always draw static devices.
     */
    private void renderDevicesAboveMaterials(RenderingInterface ri, EngineComponent<BuildingModel, BuildingView> building, IBuildingController buildingController, PuzzleBuildingManager puzzleBuildingManager) {
        //render above devices
        ShaderProgram beforeShader = ri.getShader(ri.getCurrentBatchType());
        final ShaderProgram devicesShader = Sandship.API().GameResources().getShaderProgramProvider().getShader(EngineResourceCatalogue.Shaders.DEVICES, defaultWithLighting);
        ri.setShader(ri.getCurrentBatchType(), devicesShader);
        if (buildingController.hasPuzzleBuildingManager()) {
            if(puzzleBuildingManager.isAnimating()) {
                building.viewComponent.getInsideView().renderMovingDevicesAboveMaterials (ri, building.modelComponent, puzzleBuildingManager.getDeviceUpDownTotalTime(), true);
            } else if(puzzleBuildingManager.isRendering()) {
                building.viewComponent.getInsideView().renderDevicesAboveMaterials (ri, building.modelComponent);

                renderHoloForNonRotatableDevices(ri, buildingController);
                renderAboveViewForSelectedObstacle(ri);
            }
        } else {
            building.viewComponent.getInsideView().renderDevicesAboveMaterials (ri, building.modelComponent);
        }
        ri.setShader(ri.getCurrentBatchType(), beforeShader);
    }

    /**
     * Ends the current batch, draws materials in the EXTRA_UV batch with the material shader, and
     * reopens the batch type that was current.
     */
    private void renderMaterials(RenderingInterface ri, EngineComponent<BuildingModel, BuildingView> building) {
        RenderingInterface.BatchType preMaterialType = ri.getCurrentBatchType();

        ri.endBatch(preMaterialType);
        ri.setShader(RenderingInterface.BatchType.EXTRA_UV, materialShader);
        ri.beginBatch(RenderingInterface.BatchType.EXTRA_UV);

        // The lookup texture goes on unit 1 and the sampler is pointed there; unit 0 is made
        // active again so later texture binds do not replace it.
        blackBodyTexture.bind(1);
        materialShader.setUniformi("u_fire", 1);
        Gdx.gl.glActiveTexture(GL20.GL_TEXTURE0);

        if(SANDSHIP_BUILD.isDebugMode()) {
            TimerDisplay.RENDER_TIMER.beginSection("Mats");
        }
        //render materials
        building.viewComponent.getInsideView().renderMaterials(ri, building.modelComponent);
        if(SANDSHIP_BUILD.isDebugMode()) {
            TimerDisplay.RENDER_TIMER.endSection("Mats");
        }

        ri.endBatch(RenderingInterface.BatchType.EXTRA_UV);

        ri.beginBatch(preMaterialType);
    }

    /**
     * Swaps the DEVICES shader onto the current batch, loads the blueprint uniforms and draws
     * devices below materials, then restores the shader. Puzzle buildings draw moving devices
     * while animating, or obstacle backs and static devices while rendering; other buildings draw
     * static devices with both flags true.
     */
    private void renderDevicesBelowMaterials(RenderingInterface ri, EngineComponent<BuildingModel, BuildingView> building, IBuildingController buildingController, PuzzleBuildingManager puzzleBuildingManager) {
        //render below devices
        ShaderProgram beforeShader = ri.getShader(ri.getCurrentBatchType());
        final ShaderProgram devicesShader = Sandship.API().GameResources().getShaderProgramProvider().getShader(EngineResourceCatalogue.Shaders.DEVICES, defaultWithLighting);
        ri.setShader(ri.getCurrentBatchType(), devicesShader);
        final BlueprintRenderController blueprintRenderController = Sandship.API().Blueprints().getRenderController();

        devicesShader.setUniformf("u_globalAlpha", blueprintRenderController.getGlobalAlpha());
        devicesShader.setUniformf("u_topColor", blueprintRenderController.getCurrentMode().getTopColor());
        devicesShader.setUniformf("u_bottomColor", blueprintRenderController.getCurrentMode().getBottomColor());

        if (buildingController.hasPuzzleBuildingManager()) {
            if (puzzleBuildingManager.isAnimating()) {
                BuildingModel buildingModel = buildingController.getBuilding().modelComponent;
                Array<? extends EngineComponent<? extends NetworkItemModel, ? extends DeviceViewComponent>> netWorkDeviceList =
                        buildingModel.getEngineComponents();
                // Each device's track time moves forward by the frame delta and is clamped to
                // -5..1.2, so 1.15 plus 0.1 stays at 1.2.
                for(EngineComponent<? extends NetworkItemModel, ? extends DeviceViewComponent> ec: netWorkDeviceList){
                    ((DeviceViewComponent)ec.viewComponent).trackTime += Gdx.graphics.getDeltaTime();
                    ((DeviceViewComponent)ec.viewComponent).trackTime = MathUtils.clamp(((DeviceViewComponent)ec.viewComponent).trackTime, -5, 1.2f);
                }

                building.viewComponent.getInsideView().renderMovingDevicesBelowMaterials (ri, building.modelComponent,
                        puzzleBuildingManager.getDeviceUpDownTotalTime(), true);

            } else if(puzzleBuildingManager.isRendering()) {
                renderBehindViewForAllObstacles(puzzleBuildingManager, ri);
                blueprintRenderController.updateBlueprintDevicesParameters();
                building.viewComponent.getInsideView().renderDeviceBelowMaterials (ri, building.modelComponent, blueprintRenderController, true, false);
            }
        } else {
            blueprintRenderController.updateBlueprintDevicesParameters();
            building.viewComponent.getInsideView().renderDeviceBelowMaterials (ri, building.modelComponent, blueprintRenderController, true, true);
        }


        ri.setShader(ri.getCurrentBatchType(), beforeShader);
    }

    /**
     * Marks devices that cannot be rotated at full alpha, but only while the user configures a
     * puzzle building.
     */
    private void renderHoloForNonRotatableDevices(RenderingInterface ri, IBuildingController buildingController) {
        if (buildingController.hasPuzzleBuildingManager()) {
            PuzzleBuildingManager puzzleBuildingManager = buildingController.getPuzzleBuildingManager();
            if (PuzzleBuildingCreationState.PUZZLE_CREATION_USER_CONFIG.equals(puzzleBuildingManager.getPuzzleBuildingCreationState())) {
                for (EngineComponent<? extends NetworkItemModel, ? extends DeviceViewComponent> component : puzzleBuildingManager.getNonRotatableDevices()) {
                    puzzleBuildingLockedBlockView.renderBlockMark(ri, (BasicModel) component.modelComponent, 1);
                }
            }
        }
    }

    public void showDeviceDeleteIcon(RenderingInterface ri, NetworkItemModel deviceForTutorialInBlueprintMode) {
        deviceDeleteView.render(ri, deviceForTutorialInBlueprintMode);
    }

    public void showDeviceRotateIcon(RenderingInterface ri, NetworkItemModel deviceForTutorialInBlueprintMode) {
        deviceRotateView.render(ri, deviceForTutorialInBlueprintMode);
    }

    public void updateSelectionView(EditModeType activeMode) {
        switch (activeMode) {
            case CURSOR:
            case TRANSLATE:
                break;
            default:
                break;
        }
    }

    /**
     * Fades the holo once fadeOutHolo is set. From 0.5 with 0.2 s frames the alpha goes 0.6, then
     * 0.2; on the third frame 0.1 - 0.2 is not positive, so the holo state is cleared and nothing
     * is drawn. Without the fade the alpha stays at 1.
     */
    private void renderAboveViewForSelectedObstacle(RenderingInterface ri) {
        if (selectedObstacleModel == null) return;

        if (showHolo) {
            // Fade the holo out over HOLO_FADE_OUT_TIME, then clear it
            if (fadeOutHolo) {
                float deltaTime = Gdx.graphics.getDeltaTime();
                if (holoFadeOutCurrentTime - deltaTime > 0) {
                    holoFadeOutCurrentTime -= deltaTime;
                } else {
                    resetHoloState();
                    return;
                }
            }
            float alpha = holoFadeOutCurrentTime / HOLO_FADE_OUT_TIME;
            puzzleBuildingLockedBlockView.renderBlockMark(ri, selectedObstacleModel, alpha);
        }
    }

    /**
     * Clears the holo back to hidden with a full fade time, so the next selection starts at alpha
     * 1.
     */
    private void resetHoloState() {
        holoFadeOutCurrentTime = HOLO_FADE_OUT_TIME;
        fadeOutHolo = false;
        selectedObstacleModel = null;
        showHolo = false;
    }


    /**
     * Obstacle backs are drawn only while the puzzle is being solved.
     */
    private void renderBehindViewForAllObstacles(PuzzleBuildingManager puzzleBuildingManager, RenderingInterface ri) {
        if (puzzleBuildingManager.getPuzzleBuildingCreationState() == PuzzleBuildingCreationState.PUZZLE_SOLVING) {
            for (NetworkItemModel item : puzzleBuildingManager.getObstacles()) {
                puzzleBuildingLockedBlockView.renderBehind(ri, item);
            }
        }
    }

    /**
     * False with no focused device; otherwise the selected building's controller, which must
     * exist, checks the device's truncated tile rectangle.
     */
    private boolean canTranslateDevice () {
        if(focusedDevice == null) return false;
        Position position = focusedDevice.getModelComponent().getPosition();
        Size size = focusedDevice.getModelComponent().getSize();

        IBuildingController controller = Sandship.API().Ship().getSelectedBuildingController();
        return controller.canTranslateDeviceAt((int) position.getX(), (int) position.getY(), (int) size.getWidth(), (int) size.getHeight());
    }

    /**
     * Emissive pass: turns emissive sampling on, runs the outside pass, and runs the interior pass
     * only for buildings that support emissives. For that pass the shader flags are swapped to
     * emissive-only, the emissive lighting shader is started with the building's environment and
     * set on the emissive batch, and the flags are swapped back afterwards. The batch is then
     * flushed and sampling is turned off on both the current and the starting batch type.
     */
    public void renderEmissives(RenderingInterface ri) {
            ShipModel shipModel = Sandship.API().Ship().getShip().modelComponent;
            Array<EngineComponent<BuildingModel, BuildingView>> buildings = shipModel.getBuildings();

            ri.getBatchUnsafe(ri.getCurrentBatchType()).sampleEmissive(true);
            RenderingInterface.BatchType previousType = ri.getCurrentBatchType();
            IBuildingController selectedBuildingController = Sandship.API().Ship().getSelectedBuildingController();

            if(renderOutside) {
                renderOutside(ri, buildings, selectedBuildingController);
            }

            if(renderInside) {
                // renderInside set with no building selected logs an error and skips the interior.
                if(selectedBuildingController == null) {
                    logger.error("Trying to render inside of a building when selected controller is null");
                } else {
                    BuildingModel buildingModel = selectedBuildingController.getBuilding().getModelComponent();
                    if (buildingModel.isEmissiveSupported()) {
                        diffuseOnly.setEnabled(false);
                        emissiveOnly.setEnabled(true);

                        renderEngine.getEmissiveLightingShader().begin(buildingModel.getEnvironmentModel(), defaultWithLighting);

                        ri.getBatchUnsafe(RenderingInterface.BatchType.EMISSIVE_MULTI_BIND).sampleEmissive(true);
                        ri.setShader(RenderingInterface.BatchType.EMISSIVE_MULTI_BIND, renderEngine.getEmissiveLightingShader().getActiveShader());

                        renderInside(ri, selectedBuildingController, true);

                        diffuseOnly.setEnabled(true);
                        emissiveOnly.setEnabled(false);

                    }
                }
            }
            // Flushes before sampling is turned off so the queued sprites are drawn with emissive
            // sampling still on.
            ri.flushBatch(ri.getCurrentBatchType());
            ri.getBatchUnsafe(ri.getCurrentBatchType()).sampleEmissive(false);

            ri.getBatchUnsafe(previousType).sampleEmissive(false);


    }
}
