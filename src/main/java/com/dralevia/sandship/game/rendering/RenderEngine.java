/*
 * Draws each frame of the game world: it advances per-building animation time scales, runs an
 * ordered list of rendering systems into an offscreen full-screen framebuffer, then draws that
 * buffer to the screen through a colour-mapping shader set up for either the world's environment
 * or the selected building's environment. configure must run before render, renderPostUi or any
 * other member that touches the framebuffer, camera, shaders, flags or systems, because it creates
 * all of them and only then registers this object for events. Building events keep two maps keyed
 * by building in step: a fade value, and a delta config whose time step is scaled by that value.
 * The brightness, vignette and darkness helpers all change uniforms on the same colour-mapping
 * shader.
 */
package com.dralevia.sandship.game.rendering;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.GameResources;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.contraints.ConstraintRenderSystem;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.game.rendering.hill.Hills;
import com.dralevia.sandship.game.rendering.systems.BuildingCullingSystem;
import com.dralevia.sandship.game.rendering.systems.BuildingRenderSystem;
import com.dralevia.sandship.game.rendering.systems.CullingSystem;
import com.dralevia.sandship.game.rendering.systems.EnvironmentRenderSystem;
import com.dralevia.sandship.game.rendering.systems.LightRenderSystem;
import com.dralevia.sandship.game.rendering.systems.ShipRenderSystem;
import com.dralevia.sandship.game.rendering.systems.ShipUpgradeRenderSystem;
import com.dralevia.sandship.game.rendering.systems.SkyEnvironmentRenderSystem;
import com.dralevia.sandship.game.rendering.systems.WorldCullingSystem;
import com.dralevia.sandship.game.tinydata.TinyDataContainer;
import com.dralevia.sandship.runtime.SANDSHIP_BUILD;
import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.EnvironmentModel;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.ships.ShipModel;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.components.viewcomponents.EnvironmentView;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.components.viewcomponents.shaders.ColourMappingShader;
import com.dralevia.sandship.runtime.components.viewcomponents.shaders.EmissiveLightingShader;
import com.dralevia.sandship.runtime.components.viewcomponents.shaders.ShaderFlags;
import com.dralevia.sandship.runtime.components.viewcomponents.shaders.ShaderView;
import com.dralevia.sandship.runtime.debug.GPUProfiler;
import com.dralevia.sandship.runtime.debug.TimerDisplay;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.building.BuildingDeleteEvent;
import com.dralevia.sandship.runtime.events.building.BuildingExecutionStateChangeEvent;
import com.dralevia.sandship.runtime.events.building.BuildingFocusedEvent;
import com.dralevia.sandship.runtime.events.building.BuildingPlaceEvent;
import com.dralevia.sandship.runtime.events.building.CampBuildingActivateEvent;
import com.dralevia.sandship.runtime.events.game.GameStateChangeEvent;
import com.dralevia.sandship.runtime.events.ship.ShipUpgradeEvent;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;
import com.dralevia.sandship.runtime.rendering.Warping;
import com.dralevia.sandship.runtime.utilities.ShipSizeCalculator;
import com.dralevia.sandship.runtime.utilities.rendering.InterpolatedFloat;
import com.dralevia.tween.Tween;
import com.dralevia.tween.TweenCompletionListener;
import com.dralevia.tween.controllers.FloatUniformController;
import com.dralevia.tween.controllers.SizeTweenController;

public class RenderEngine implements EventListener {

    private static final Logger logger = LoggerFactory.getLogger(RenderEngine.class);
    public static final CullingSystem WORLD_CULLING_SYSTEM = new WorldCullingSystem();
    public static final CullingSystem BUILDING_CULLING_SYSTEM = new BuildingCullingSystem();
    private GameResources gameResources;
    /**
     * The order in which configure adds systems here is the order render and renderPostUi run them
     * in, so moving an add changes what draws on top.
     */
    private Array<RenderingSystem> renderSystems = new Array<>();
    private RenderingInterface renderingInterface;
    private EngineComponent<EnvironmentModel, EnvironmentView> environment;
    private Hills hills;
    private OrthographicCamera fullscreenCamera;
    /**
     * Created in configure at the window's width and height as they are at that moment; render
     * clears it, fills it through the system loop, then samples it as a texture.
     */
    private FrameBuffer fullScreenFBO;

    private ColourMappingShader colorMappingShader;
    private ShaderFlags colourMappingShaderFlags;
    private EmissiveLightingShader emissiveLightingShader;

    // TODO: This all isn't very clean. We need to generify this for components, not have like this everywhere
    private ObjectMap<EngineComponent<BuildingModel, BuildingView>, InterpolatedFloat> buildingTNModifiers = new ObjectMap();
    /**
     * Each key here must also be a key of buildingTNModifiers, because render looks up the
     * modifier for every key here and uses it with no null check; the register and remove paths
     * change both maps together to keep this true.
     */
    private ObjectMap<EngineComponent<BuildingModel, BuildingView>, ViewComponent.DeltaConfig> buildingDeltaConfigs = new ObjectMap();
    /**
     * The three flags share one ShaderFlags set and use the distinct values 1, 2 and 4 given in
     * configure.
     */
    private ShaderFlags.ShaderFlag warpingFlag;
    private ShaderFlags.ShaderFlag transitioningLutFlag;
    private ShaderFlags.ShaderFlag emissiveAfterEffect;
    private Warping warping;
    /**
     * Only toggleDarkness reads or writes this, so calling fadeToDark or fadeToNormal directly
     * leaves it unchanged.
     */
    private boolean isGameDark = false;

    /**
     * Used as the clear colour of the full-screen buffer each frame, so it shows wherever no
     * system draws.
     */
    Color groundColour = Color.valueOf("d29e59");
    private EnvironmentRenderSystem environmentRenderSystem;
    private ShipRenderSystem shipRenderSystem;
    private ShipUpgradeRenderSystem shipUpgradeRenderSystem;
    private BuildingRenderSystem buildingRenderSystem;
    private LightRenderSystem lightingRenderSystem;
    private SkyEnvironmentRenderSystem skyEnvironmentRenderSystem;

    public GameResources getGameResources() {
        return gameResources;
    }

    public RenderingInterface getRenderingInterface() {
        return renderingInterface;
    }

    public EngineComponent<EnvironmentModel, EnvironmentView> getEnvironment() {
        return environment;
    }

    public LightRenderSystem getLightingRenderSystem() {
        return lightingRenderSystem;
    }

    public EnvironmentRenderSystem getEnvironmentRenderSystem() {
        return environmentRenderSystem;
    }

    public ShipRenderSystem getShipRenderSystem() {
        return shipRenderSystem;
    }

    public BuildingRenderSystem getBuildingRenderSystem() {
        return buildingRenderSystem;
    }

    public SkyEnvironmentRenderSystem getSkyEnvironmentRenderSystem() {
        return skyEnvironmentRenderSystem;
    }

    /**
     * Only stores the interface; every other field stays null until configure runs.
     */
    public RenderEngine(RenderingInterface renderingInterface) {
        this.renderingInterface = renderingInterface;
    }

    public FrameBuffer getFullScreenFBO() {
        return fullScreenFBO;
    }

    public OrthographicCamera getFullscreenCamera() {
        return fullscreenCamera;
    }

    public ColourMappingShader getColorMappingShader() {
        return colorMappingShader;
    }

    public EmissiveLightingShader getEmissiveLightingShader() {
        return emissiveLightingShader;
    }

    public Warping getWarping() {
        return warping;
    }

    public Hills getHills() {
        return hills;
    }

    public ShaderFlags getColourMappingShaderFlags() {
        return colourMappingShaderFlags;
    }

    public ShaderFlags.ShaderFlag getWarpingFlag() {
        return warpingFlag;
    }

    public ShaderFlags.ShaderFlag getTransitioningLutFlag() {
        return transitioningLutFlag;
    }

    public Color getGroundColour() {
        return groundColour;
    }

    public void configure(GameResources gameResources, EngineComponent<EnvironmentModel, EnvironmentView> environment) {
        this.gameResources = gameResources;
        this.environment = environment;

        // The rendering interface is handed the world's environment model and the two rope sprites
        // before any system is built.
        this.renderingInterface.setEnvironmentModel(environment.modelComponent);
        this.renderingInterface.getRopeRenderer().setRegions(Sandship.API().GameResources().getSprite("camp-intro-rope"),
                Sandship.API().GameResources().getSprite("inside-building-simple-white"));

        this.hills = new Hills();

        // The false argument means the buffer has no depth attachment; linear filtering smooths
        // the texture when the shader pass or warping mesh samples it.
        this.fullScreenFBO = new FrameBuffer(Pixmap.Format.RGBA8888, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false);
        fullScreenFBO.getColorBufferTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        this.fullscreenCamera = new OrthographicCamera();

        // Environment is added first and constraints last, so the ground is drawn before ships and
        // buildings, and lighting and constraints come after them.
        this.environmentRenderSystem = new EnvironmentRenderSystem(this,
                new EnvironmentRenderSystem.EnvironmentRenderSystemConfiguration());
        this.renderSystems.add(this.environmentRenderSystem);
        this.shipRenderSystem = new ShipRenderSystem(this, new ShipRenderSystem.ShipRenderSystemConfiguration());
        this.renderSystems.add(this.shipRenderSystem);
        this.buildingRenderSystem = new BuildingRenderSystem(this, new BuildingRenderSystem.BuildingOutsideRenderSystemConfiguration());
        this.renderSystems.add(this.buildingRenderSystem);
        this.shipUpgradeRenderSystem = new ShipUpgradeRenderSystem(this, new ShipRenderSystem.ShipRenderSystemConfiguration());
        this.renderSystems.add(this.shipUpgradeRenderSystem);
        this.skyEnvironmentRenderSystem = new SkyEnvironmentRenderSystem(this,
                new SkyEnvironmentRenderSystem.SkyEnvironmentRenderSystemConfiguration());
        this.renderSystems.add(this.skyEnvironmentRenderSystem);
        this.lightingRenderSystem = new LightRenderSystem(this, new LightRenderSystem.LightRenderSystemConfiguration(true));
        this.renderSystems.add(this.lightingRenderSystem);

        // This system is kept only in the list, so render, renderPostUi and dispose are its only
        // callers here.
        this.renderSystems.add(new ConstraintRenderSystem(this, new ConstraintRenderSystem.ConstraintRendererConfiguration()));

        // The colour-mapping shader comes from the component registry, while the emissive shader
        // is built and injected directly here.
        colorMappingShader = (ColourMappingShader) Sandship.API().Components().viewFor(ComponentIDLibrary.ViewComponents.COLOURMAPSHADER);
        this.colourMappingShaderFlags = new ShaderFlags();

        emissiveLightingShader = (EmissiveLightingShader) new EmissiveLightingShader().init();
        emissiveLightingShader.inject(Sandship.API().GameResources(), false);
        // Flags are added to colourMappingShaderFlags, which render later passes to the shader's
        // begin call.
        warpingFlag = colourMappingShaderFlags.addFlag("WARPING", 1);
        emissiveAfterEffect = colourMappingShaderFlags.addFlag("emissiveAfterEffect", 2);
        transitioningLutFlag = colourMappingShaderFlags.addFlag("TRANSITIONING_LUT", 4);
        // The emissive after-effect stays off until setEmissiveAfterEffect turns it on.
        emissiveAfterEffect.setEnabled(false);

        this.warping = new Warping(10, 10);

        // Buildings that already exist get their map entries now, since only place and activate
        // events register later ones; the second restart call, passing true, sets each modifier to
        // the controller's executing state almost at once.
        for (IBuildingController buildingController : Sandship.API().Ship().getBuildingControllers()) {
            registerBuildingDeltaConfig(buildingController.getBuilding());
            restartFloatModifier(buildingController.getBuilding(), !buildingController.isExecuting(), true);
        }

        this.renderingInterface.getRenderFeatureConfig().setDeviceVFXDisabled(TinyDataContainer.instance().getTinyData().isVfxDisabled());

        // Registered last, so every handler runs against fully built fields.
        Sandship.API().Events().registerEventListener(this);
    }

    @EventHandler
    public void onExecutionChangeEvent(BuildingExecutionStateChangeEvent event) {
        // The event's immediate flag picks the short duration in restartFloatModifier; otherwise
        // the fade takes 2 seconds.
        restartFloatModifier(event.getBuilding(), event.isStopped(), event.isImmediate());
    }

    @EventHandler
    public void onBuildingPlace(BuildingPlaceEvent event) {
        // A placed building gets a fade value and its own delta config before the next frame uses
        // them.
        registerBuildingDeltaConfig(event.getBuilding());
    }

    @EventHandler
    public void onCampBuildingActivate(CampBuildingActivateEvent event) {
        registerBuildingDeltaConfig(event.getBuilding());
    }


    @EventHandler
    public void onBuildingFocused(BuildingFocusedEvent event) {
    }
    @EventHandler
    public void onGameStateChange(GameStateChangeEvent event) {
    }

    /**
     * Sets a building's fade value to run from 1 to 0 when stopped, or from 0 to 1 when running,
     * over 0.01 s if userEvent is true and 2 s otherwise. For example, a building stopped without
     * the immediate flag fades over 2 s, so its animations slow smoothly to a halt. A building
     * with no entry is logged and left unchanged.
     */
    private void restartFloatModifier(EngineComponent<BuildingModel, BuildingView> building, boolean stopped, boolean userEvent) {
        float duration = userEvent ? 0.01f : 2f;
        InterpolatedFloat modifier = buildingTNModifiers.get(building);
        if (modifier == null) {
            logger.warn("No TNModifier float for building: " + building.getModelComponent().getUniqueID());
            return;
        }
        if (stopped) {
            modifier.reset();
            // The building got deactivated
            modifier.start(0, duration, 1f, 0f, Interpolation.fade, null);
        } else {
            // The building got activated
            modifier.reset();
            modifier.start(0, duration, 0f, 1f, Interpolation.fade, null);
        }
    }

    /**
     * Adds a new fade value, then at once restarts it to match whether the model is executing. The
     * put must come first, because restartFloatModifier would otherwise find no entry and only log
     * a warning. Registering the same building again replaces both map entries.
     */
    private void registerBuildingDeltaConfig(EngineComponent<BuildingModel, BuildingView> building) {
        InterpolatedFloat modifier = new InterpolatedFloat();
        modifier.start(0, 1, 0f, 1f, Interpolation.fade, null);
        this.buildingTNModifiers.put(building, modifier);

        restartFloatModifier(building, !building.modelComponent.isExecuting(), true);

        // The delta config is also registered with ViewComponent, so render can drive this
        // building's view time on its own.
        ViewComponent.DeltaConfig deltaConfig = new ViewComponent.DeltaConfig("building delta " + building.getComponentID());
        this.buildingDeltaConfigs.put(building, deltaConfig);

        ViewComponent.addDeltaConfig(deltaConfig);
    }

    @EventHandler
    public void onBuildingRemove(BuildingDeleteEvent event) {
        // Both maps drop the building, which keeps the key sets in step for render.
        buildingTNModifiers.remove(event.getBuilding());
        ViewComponent.removeDeltaConfig(buildingDeltaConfigs.remove(event.getBuilding()));
    }

    /**
     * Returns null for a building that was never registered or has been removed.
     */
    public ViewComponent.DeltaConfig getDeltaConfigForBuilding(EngineComponent<BuildingModel, BuildingView> building) {
        return this.buildingDeltaConfigs.get(building);
    }

    @EventHandler
    public void onShipUpgrade(ShipUpgradeEvent event) {
        upgradeShipVisually();
    }

    /**
     * Starts the upgrade system's effect, then tweens the ship's render width and height to the
     * size for the player's current ship level over 0.7 s with a fast-then-slow ease, starting at
     * once.
     */
    private void upgradeShipVisually() {
        // TODO: Figure out what kind of things to even do visually in this case
        shipUpgradeRenderSystem.startUpgrade();

        Size targetSize = ShipSizeCalculator.getShipSizeForLevel(Sandship.API().Player().getShipLevel());
        // This is not very clean, however it works
        Tween<Size> tween = Sandship.API().Tween().Tween(Sandship.API().Ship().getShip().getModelComponent().getRenderSize(),
                SizeTweenController.WH);
        tween.target(targetSize.getWidth(), targetSize.getHeight());
        tween.interp(Interpolation.pow2Out);
        tween.duration(0.7f);

        Sandship.API().Tween().startTweenNow(tween);
    }

    public void render() {
        // The frame time is capped at 1/30 s, so after a 0.1 s hitch the animations step only
        // about 0.033 s instead of jumping.
        float delta = MathUtils.clamp(Gdx.graphics.getDeltaTime(), 0, 1/30f);

        // Fade values advance before the delta configs below read them, so this frame's scaling
        // uses current values.
        for (ObjectMap.Entry<EngineComponent<BuildingModel, BuildingView>, InterpolatedFloat> entry : buildingTNModifiers) {
            entry.value.update(delta);
        }

        for(ObjectMap.Entry<EngineComponent<BuildingModel, BuildingView>, ViewComponent.DeltaConfig> entry : buildingDeltaConfigs) {
            EngineComponent<BuildingModel, BuildingView> building = entry.key;
            InterpolatedFloat modifier = buildingTNModifiers.get(building);
            // Each building's view time is the frame time times its fade value: with delta 0.016
            // and a value of 0.5, it advances 0.008, and a fully stopped building at 0 stays
            // frozen.
            ViewComponent.update(buildingDeltaConfigs.get(building), delta * modifier.getValue(), delta * modifier.getValue());
        }

        // The three shared configs always run at the full clamped frame time.
        ViewComponent.update(ViewComponent.BLUEPRINT, delta, delta);
        ViewComponent.update(ViewComponent.DEFAULT, delta, delta);
        ViewComponent.update(ViewComponent.PREVIEW, delta, delta);

        // The world environment takes the planet's emissive illumination each frame, before any
        // system draws.
        this.environment.getModelComponent().setGlobalIllumination(Sandship.API().Environment().Planet().getEmissiveIllumination());

        // Both colour and depth are cleared to the ground colour at the start of each frame's
        // offscreen pass.
        beginFullScreenFBO();
        Gdx.gl.glClearColor(groundColour.r, groundColour.g, groundColour.b, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

        // All systems share one NORMAL batch, opened once here and closed after the loop.
        renderingInterface.beginBatch(RenderingInterface.BatchType.NORMAL);
        for (int i = 0; i < renderSystems.size; i++) {
            RenderingSystem renderingSystem = renderSystems.get(i);
            // In debug builds each system is timed on the CPU and GPU under its class name.
            if(SANDSHIP_BUILD.isDebugMode()) TimerDisplay.RENDER_TIMER.beginSection(renderingSystem.getClass().getSimpleName());
            if(SANDSHIP_BUILD.isDebugMode()) GPUProfiler.push(renderingSystem.getClass().getSimpleName());
            // A system that must end the global buffer first has its pending sprites flushed into
            // the full-screen buffer, then the buffer is ended, so it draws outside it; the buffer
            // is started again right after.
            if(renderingSystem.config.isShouldEndGlobalBuffer()) {
                renderingInterface.flushBatch(renderingInterface.getCurrentBatchType());
                endFullScreenFBO();
            }
            renderingSystem.processMain();
            if(renderingSystem.config.isShouldEndGlobalBuffer()) {
                // Restarting also resets the full-screen camera to the current window size.
                beginFullScreenFBO();
            }
            if(SANDSHIP_BUILD.isDebugMode()) GPUProfiler.pop();
            if(SANDSHIP_BUILD.isDebugMode()) TimerDisplay.RENDER_TIMER.endSection(renderingSystem.getClass().getSimpleName());
        }
        // The batch ends before the buffer, so every queued sprite is in the texture that the
        // shader pass samples below.
        renderingInterface.endBatch(renderingInterface.getCurrentBatchType());
        endFullScreenFBO();

        // Picks whose environment the shader uses. Inside a selected building that supports
        // emissive lighting, the world environment is used until the world's building LUT strength
        // reaches 0, then the building's own environment is used. Outside, a selected emissive
        // building whose own LUT strength is not 0 switches to that building's environment. In
        // every other case, including inside with no selection, which is logged as an error, the
        // world environment is used.
        GameState gameState = Sandship.API().Game().getGameState();
        float currentBuildingInterp = getEnvironment().getModelComponent()
                .getBuildingLUTStrengthContainer().x;
        IBuildingController buildingController = Sandship.API().Ship().getSelectedBuildingController();
        boolean renderFromOutise = true;
        if(gameState.equals(GameState.INSIDE)) {
            if(buildingController == null) {
                logger.error("Corruption of game state, we are going inside without a selected building");
            } else {
                BuildingModel buildingModel = buildingController.getBuilding().getModelComponent();
                boolean canEmissive = buildingModel.isEmissiveSupported();
                if (canEmissive) {
                    renderFromOutise = !MathUtils.isEqual(currentBuildingInterp,0);
                }
            }
        }else {
            // We should render from the building's environment point of view
            if(buildingController != null) {
                BuildingModel buildingModel = buildingController.getBuilding().getModelComponent();
                float startingBuildingInterp = buildingModel.getEnvironmentModel().getBuildingLUTStrengthContainer().x;
                boolean canEmissive = buildingModel.isEmissiveSupported();
                if (!MathUtils.isEqual(startingBuildingInterp,0f) && canEmissive) {
                    renderFromOutise = false;
                }
            }
        }

        EnvironmentModel environmentModel;
        if(renderFromOutise) {
            environmentModel = getEnvironment().getModelComponent();
        }else {
            // buildingController is non-null here, because renderFromOutise only becomes false
            // inside a branch that has checked it.
            environmentModel = buildingController.getBuilding().getModelComponent().getEnvironmentModel();
        }

        // The chosen environment's transition alpha and building LUT strength are written to the
        // shader as uniforms.
        float interp = environmentModel.getEnvTransitionAlpha();
        colorMappingShader.getInterpAmount().setValue(interp);
        colorMappingShader.getBuildingInterp().setValue(environmentModel.getBuildingLUTStrengthContainer().x);

        // Warping advances by the raw frame time, not the clamped value used above.
        warping.update(Gdx.graphics.getDeltaTime());

        // Both flags are set before begin, which receives the flag set along with the chosen
        // environment.
        warpingFlag.setEnabled(warping.isWarping());
        transitioningLutFlag.setEnabled(environmentModel.isTransitioning());

        // The lighting system filled this light map earlier in the same frame's loop.
        colorMappingShader.setLightMap(lightingRenderSystem.getLightMap().getColorBufferTexture());

        colorMappingShader.begin(environmentModel, colourMappingShaderFlags);

        // The full-screen camera was last set to the window size by beginFullScreenFBO, so the
        // frame texture maps one-to-one onto the screen.
        renderingInterface.setProjectionMatrix(RenderingInterface.BatchType.NORMAL , fullscreenCamera.combined);

        renderingInterface.setShader(RenderingInterface.BatchType.NORMAL, colorMappingShader.getActiveShader());
        renderingInterface.beginBatch(RenderingInterface.BatchType.NORMAL);
        // With warping on, the frame texture is bound to unit 0 and drawn through the warping
        // mesh; otherwise it is drawn as a single quad covering the whole window.
        if (warpingFlag.isEnabled()) {
            fullScreenFBO.getColorBufferTexture().bind(0);
            Gdx.gl.glActiveTexture(GL20.GL_TEXTURE0);
            warping.updateShader(colorMappingShader.getActiveShader());
            warping.renderMesh(colorMappingShader.getActiveShader());
        } else {
            renderingInterface.render(null,fullScreenFBO.getColorBufferTexture(), 0,0 ,Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), 0,0,1,1);
        }
        renderingInterface.endBatch(RenderingInterface.BatchType.NORMAL);
        // Clearing the shader makes later NORMAL batches, such as renderPostUi's, use the default
        // shader again.
        renderingInterface.setShader(RenderingInterface.BatchType.NORMAL, null);
        colorMappingShader.end();
    }

    /**
     * Tweens brightness to -1 over 0.5 s and starts it, returning the tween so the caller can
     * follow it.
     */
    public Tween<ColourMappingShader.VignetteConfiguration> fadeToDark() {
        Tween<ColourMappingShader.VignetteConfiguration> tween = gameBrightnessTo(0.5f, -1);
        tween.startNow();
        return tween;
    }

    public Tween<ColourMappingShader.VignetteConfiguration> fadeToNormal() {
        Tween<ColourMappingShader.VignetteConfiguration> tween = gameBrightnessTo(0.5f, 0);
        tween.startNow();
        return tween;
    }

    /**
     * Switches between dark and normal based on the last toggle, not on the shader's current
     * brightness.
     */
    public void toggleDarkness() {
        if (isGameDark) {
            fadeToNormal();
            isGameDark = false;
        } else {
            fadeToDark();
            isGameDark = true;
        }
    }

    /**
     * The delay argument is used as the tween's duration; the tween is returned unstarted, so the
     * caller must start it.
     */
    public Tween gameBrightnessTo(float delay, float value) {
        Tween tween = SandshipRuntime.Tween.Tween(colorMappingShader.getBrightness(), FloatUniformController.FLOAT_TO);
        tween.target(value).duration(delay);
        return tween;
    }

    public void setBrightness(float brightness) {
        colorMappingShader.getBrightness().setValue(brightness);
    }

    /**
     * Tweens brightness to endValue over the given time with the given easing, then sets it to
     * finalValue on completion. For example, endValue 0 and finalValue 0.3 fade to 0 and then jump
     * to 0.3. The tween is returned unstarted.
     */
    public Tween tweenBrightness(float startValue, float endValue, float finalValue, float time, Interpolation interpolation) {
        Tween tween = SandshipRuntime.Tween.Tween(colorMappingShader.getBrightness(), FloatUniformController.FLOAT_TO);
        tween.target(endValue).duration(time).interp(interpolation).completion(new TweenCompletionListener<ShaderView.FloatUniform>() {
            @Override
            public void onTweenComplete(Tween<ShaderView.FloatUniform> tween) {
                colorMappingShader.getBrightness().setValue(finalValue);
            }
        });
        return tween;
    }

    /**
     * Writes the three vignette uniforms directly, with no tween.
     */
    public void setPostProcessVignette(float radius, float softness, float opacity) {
        colorMappingShader.getVignetteConfiguration().getVignetteRadius().setValue(radius);
        colorMappingShader.getVignetteConfiguration().getVignetteSoftness().setValue(softness);
        colorMappingShader.getVignetteConfiguration().getVignetteOpacity().setValue(opacity);
    }

    /**
     * Runs each system's post-UI pass in list order inside one NORMAL batch, drawing to whatever
     * target is bound at the time rather than into the full-screen buffer.
     */
    public void renderPostUi() {
        renderingInterface.beginBatch(RenderingInterface.BatchType.NORMAL);
        for (int i = 0; i < renderSystems.size; i++) {
            RenderingSystem renderingSystem = renderSystems.get(i);
            renderingSystem.processPostUI();
        }
        renderingInterface.endBatch(RenderingInterface.BatchType.NORMAL);
    }

    /**
     * The camera is reset to the current window size on each begin, so it matches the screen even
     * if the window changes between frames.
     */
    public void beginFullScreenFBO() {
        fullscreenCamera.setToOrtho(false, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        fullScreenFBO.begin();
    }

    public void endFullScreenFBO() {
        fullScreenFBO.end();
    }

    /**
     * Disposes every system in the list, including the constraint system held nowhere else, and
     * then the buffer and the warping.
     */
    public void dispose() {
        for (RenderingSystem renderSystem : renderSystems) {
            renderSystem.dispose();
        }
        fullScreenFBO.dispose();
        warping.dispose();
    }

    /**
     * Only changes the building system's inside drawing.
     */
    public void setRenderInside(boolean enabled) {
        this.buildingRenderSystem.setRenderInside(enabled);
    }

    /**
     * Turns the sky, ship and environment systems and the building system's outside drawing on or
     * off together; the lighting, upgrade and constraint systems keep running.
     */
    public void setRenderOutside(boolean enabled) {
        skyEnvironmentRenderSystem.setEnabled(enabled);
        this.shipRenderSystem.setEnabled(enabled);
        this.environmentRenderSystem.setEnabled(enabled);
        this.buildingRenderSystem.setRenderOutside(enabled);
    }

    /**
     * Keeps the flag passed to the shader's begin call in step with the shader's own after-effect
     * setting.
     */
    public void setEmissiveAfterEffect(boolean enabled) {
        emissiveAfterEffect.setEnabled(enabled);
        colorMappingShader.setAfterEffectFlag(enabled);
    }

    public void toggleGPUProfile() {
        GPUProfiler.toggle();
    }
}
