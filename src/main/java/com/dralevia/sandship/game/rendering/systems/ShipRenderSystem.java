/*
 * Draws the player's ship in world space together with camp shadows and views, bot shadows and
 * bodies, four track-dust effects, a tower highlight effect and a cinematic effect. Each frame,
 * renderMain advances the particle effects by the frame delta and then calls renderDiffuse, which
 * sets the diffuse-only shader flag and runs renderLogic; renderEmissives runs the same
 * renderLogic again with the emissive-only flag and emissive sampling turned on. renderPostUI
 * drives the cinematic effect and dust while the game state is OUTSIDE. Event handlers change the
 * shared flags: highlightReady, startCinematicParticle and the highlight target.
 * checkVelocityState starts or stops the dust whenever the ship switches between moving and
 * stopped.
 */
package com.dralevia.sandship.game.rendering.systems;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.controllers.IShipController;
import com.dralevia.sandship.game.rendering.PortableParticleSystem;
import com.dralevia.sandship.game.rendering.RenderEngine;
import com.dralevia.sandship.game.rendering.RenderingSystem;
import com.dralevia.sandship.runtime.SANDSHIP_BUILD;
import com.dralevia.sandship.runtime.bots.BotState;
import com.dralevia.sandship.runtime.bots.BotSystem;
import com.dralevia.sandship.runtime.bots.bots.CaravanBot;
import com.dralevia.sandship.runtime.bots.bots.ThroughputBot;
import com.dralevia.sandship.runtime.bots.bots.VanBot;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.EnvironmentModel;
import com.dralevia.sandship.runtime.components.modelcomponents.bots.BotModel;
import com.dralevia.sandship.runtime.components.modelcomponents.ships.ShipModel;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.components.properties.Tags;
import com.dralevia.sandship.runtime.components.viewcomponents.bots.CaravanBotView;
import com.dralevia.sandship.runtime.components.viewcomponents.bots.ThroughputBotView;
import com.dralevia.sandship.runtime.components.viewcomponents.bots.VanBotView;
import com.dralevia.sandship.runtime.components.viewcomponents.shaders.ShaderFlags;
import com.dralevia.sandship.runtime.components.viewcomponents.ships.ShipView;
import com.dralevia.sandship.runtime.debug.GPUProfiler;
import com.dralevia.sandship.runtime.debug.TimerDisplay;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.enums.TutorialType;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.EventPriority;
import com.dralevia.sandship.runtime.events.render.CinematicCompleteEvent;
import com.dralevia.sandship.runtime.events.ship.ShipTowerMessageRemoveEvent;
import com.dralevia.sandship.runtime.events.ship.ShipUpgradeEvent;
import com.dralevia.sandship.runtime.events.tutorial.TutorialStageCompleteEvent;
import com.dralevia.sandship.runtime.pooling.GameParticleEffect;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;
import com.dralevia.sandship.runtime.resources.EngineResourceCatalogue;
import com.dralevia.sandship.runtime.tags.TagsLibrary;
import com.dralevia.sandship.runtime.ui.CampHighlightView;

public class ShipRenderSystem extends RenderingSystem implements EventListener {

    /**
     * Set true on the first renderLogic call that finds messages in the batch, so the tower effect
     * restarts once rather than every frame; onMessageRemove and resetToStart clear it so the next
     * batch of messages restarts the effect.
     */
    private boolean highlightReady = false;

    /**
     * Read by renderPostUI. It is set true 2.5 seconds after cinematic 2 completes and false when
     * main tutorial stage 14 completes.
     */
    public boolean startCinematicParticle = false;
    /**
     * Starts at 0.1 and is lowered to 0.001 by the same delayed task that turns on the cinematic
     * effect.
     */
    public float velocityModifierDelta = 0.1f;

    /**
     * When false, renderEmissives skips the emissive pass of the ship but still positions and
     * draws the tower effect and restores the blend mode.
     */
    private boolean renderShipLights = true;

    /**
     * renderLogic updates this system only in the non-emissive pass and renders it in both passes.
     */
    private PortableParticleSystem portableParticleSystem = new PortableParticleSystem();

    public PortableParticleSystem getPortableParticleSystem() {
        return portableParticleSystem;
    }


    /**
     * Adds nothing to the base configuration.
     */
    public static class ShipRenderSystemConfiguration extends RenderingSystemConfiguration {


    }

    /**
     * Scratch list shared by the tag queries in initHighlightingForShipView; it is cleared before
     * each query so one query's results do not mix with the next.
     */
    private Array<ViewComponent> temp = new Array<>();

    /**
     * Flag set handed to the emissive lighting shader on each begin; it holds diffuseOnly and
     * emissiveOnly, which the two passes switch in opposite directions.
     */
    private ShaderFlags defaultWithLighting = new ShaderFlags();

    /**
     * Needs the ship to exist already, because initHighlightingForShipView reads its view. All
     * four dust effects use the same track-dust particle and differ only in where renderLogic
     * places them.
     */
    public ShipRenderSystem(RenderEngine renderEngine, RenderingSystemConfiguration configuration) {
        super(renderEngine, configuration);

        dustOne = Sandship.API().ParticlePools().obtainPooledEffect(EngineResourceCatalogue.Particles.PARTICLE_GAME_TRACK_DUST_3);
        dusttwo = Sandship.API().ParticlePools().obtainPooledEffect(EngineResourceCatalogue.Particles.PARTICLE_GAME_TRACK_DUST_3);
        dustthree = Sandship.API().ParticlePools().obtainPooledEffect(EngineResourceCatalogue.Particles.PARTICLE_GAME_TRACK_DUST_3);
        dustfour = Sandship.API().ParticlePools().obtainPooledEffect(EngineResourceCatalogue.Particles.PARTICLE_GAME_TRACK_DUST_3);

        // Letting the dust complete straight away keeps it from emitting until checkVelocityState
        // sees the ship start moving, or until renderPostUI restarts a finished effect.
        dustOne.getPooledEffect().allowCompletion();
        dusttwo.getPooledEffect().allowCompletion();
        dustthree.getPooledEffect().allowCompletion();
        dustfour.getPooledEffect().allowCompletion();

        cinematicParticle2 = Sandship.API().ParticlePools().obtainPooledEffect(EngineResourceCatalogue.Particles.PARTICLE_GAME_CINEMATIC_2);

        towerHighlightVFX = Sandship.API().ParticlePools().obtainPooledEffect(EngineResourceCatalogue.Particles.PARTICLE_GAME_SHIP_READY_TO_UPGRADE);
        // The tower effect likewise winds down at once and plays again only when renderLogic
        // restarts it while messages are waiting.
        towerHighlightVFX.allowCompletion();

        shipTowerHighlightView = (CampHighlightView) Sandship.API().Components().viewFor(ComponentIDLibrary.ViewComponents.CAMPHIGHLIGHT);

        // Must run after shipTowerHighlightView is assigned, because it sets that view's target.
        initHighlightingForShipView();

        Sandship.API().Events().registerEventListener(this);

        // Both flags live in defaultWithLighting. Diffuse-only starts enabled and emissive-only
        // starts disabled, which matches the state renderDiffuse sets.
        diffuseOnly = defaultWithLighting.addFlag("diffuseOnly", 1);
        emissiveOnly = defaultWithLighting.addFlag("emissiveOnly", 2);

        emissiveOnly.setEnabled(false);

    }

    /**
     * Makes the first auto-renderable child tagged TOWER the highlight target. It sets hard-reset
     * blend mode on the ship view and on every nested child tagged BACK_ENGINE_VFX or
     * ENGINE_VALENTINE_VFX. onShipUpgrade runs it again so these settings apply to the ship's
     * current children.
     */
    private void initHighlightingForShipView() {
        ShipView shipView = Sandship.API().Ship().getShip().getViewComponent();
        shipView.setHardResetBlendMode(true);

        temp.clear();

        shipView.gatherAllAutoRenderableChildrenWithTags(temp, new Tags(TagsLibrary.TOWER));

        //Defaulting to the first one
        if (!temp.isEmpty()) {
            // When no child carries the TOWER tag, the highlight view keeps whatever target it had
            // before.
            shipTowerHighlightView.setTarget(temp.first());
        }

        temp.clear();

        // Unlike the tower lookup, this query and the next use the nested variant with a single
        // tag.
        shipView.gatherAllAutoRenderableChildrenWithTagNested(temp, TagsLibrary.BACK_ENGINE_VFX);

        for (ViewComponent component : temp) {
            component.setHardResetBlendMode(true);
        }

        temp.clear();

        shipView.gatherAllAutoRenderableChildrenWithTagNested(temp, TagsLibrary.ENGINE_VALENTINE_VFX);
        for (ViewComponent component : temp) {
            component.setHardResetBlendMode(true);
        }

    }

    /**
     * While the system is disabled, nothing is drawn. The dust state still follows the velocity,
     * and the ship transform moves to the model position (not the render position that renderLogic
     * uses), so the ship's transforms stay current.
     */
    @Override
    protected void renderDisabled() {
        final EngineComponent<ShipModel, ShipView> ship = Sandship.API().Ship().getShip();
        final Position position = ship.modelComponent.position;
        checkVelocityState();
        ship.viewComponent.getTransform().setPosition(position.getX(), position.getY());
        ship.viewComponent.updateTransformsOnly();
    }

    /**
     * Package-private so code in the same package can reach them. renderLogic places one copy near
     * each corner of the ship.
     */
    GameParticleEffect dustOne;
    GameParticleEffect dusttwo;
    GameParticleEffect dustthree;
    GameParticleEffect dustfour;
    /**
     * Positioned and drawn only by renderPostUI, but renderMain advances it every frame.
     */
    GameParticleEffect cinematicParticle2;
    private GameParticleEffect towerHighlightVFX;
    private CampHighlightView shipTowerHighlightView;

    /**
     * Advances every effect here, once per frame, because renderLogic runs twice per frame (once
     * per pass) and only positions and draws them; updating them there would run their time twice
     * as fast.
     */
    @Override
    protected void renderMain() {
        RenderingInterface renderingInterface = renderEngine.getRenderingInterface();
        final EngineComponent<ShipModel, ShipView> ship = Sandship.API().Ship().getShip();
        // The debug timer sections nest: VFX-Update encloses Dust, Cinematic and Tower, and each
        // begin is matched by an end with the same name.
        if (SANDSHIP_BUILD.isDebugMode()) TimerDisplay.RENDER_TIMER.beginSection("VFX-Update");
        //GameTrack dust update
        if (SANDSHIP_BUILD.isDebugMode()) TimerDisplay.RENDER_TIMER.beginSection("Dust");
        dustOne.getPooledEffect().update(Gdx.graphics.getDeltaTime());
        dusttwo.getPooledEffect().update(Gdx.graphics.getDeltaTime());
        dustthree.getPooledEffect().update(Gdx.graphics.getDeltaTime());
        dustfour.getPooledEffect().update(Gdx.graphics.getDeltaTime());
        if (SANDSHIP_BUILD.isDebugMode()) TimerDisplay.RENDER_TIMER.endSection("Dust");
        if (SANDSHIP_BUILD.isDebugMode()) TimerDisplay.RENDER_TIMER.beginSection("Cinematic");
        //Cinematic particle update
        cinematicParticle2.getPooledEffect().update(Gdx.graphics.getDeltaTime());
        if (SANDSHIP_BUILD.isDebugMode()) TimerDisplay.RENDER_TIMER.endSection("Cinematic");
        if (SANDSHIP_BUILD.isDebugMode()) TimerDisplay.RENDER_TIMER.beginSection("Tower");
        //Particle effect updates
        towerHighlightVFX.getPooledEffect().update(Gdx.graphics.getDeltaTime());

        if (SANDSHIP_BUILD.isDebugMode()) TimerDisplay.RENDER_TIMER.endSection("Tower");

        if (SANDSHIP_BUILD.isDebugMode()) TimerDisplay.RENDER_TIMER.endSection("VFX-Update");

        //Main ship rendering
        renderDiffuse(renderingInterface);
    }

    /**
     * Handles into defaultWithLighting. renderDiffuse enables only the first and renderEmissives
     * enables only the second, so each pass has exactly one of them on.
     */
    private ShaderFlags.ShaderFlag diffuseOnly;
    private ShaderFlags.ShaderFlag emissiveOnly;
    /**
     * Ends the open batch so sprites queued under the previous shader are drawn first. It then
     * begins the emissive lighting shader with the current environment, binds that shader and the
     * world camera to the EMISSIVE_MULTI_BIND batch, and draws. The batch is still open when this
     * returns.
     */
    private void renderDiffuse (RenderingInterface ri) {
        ri.endBatch(ri.getCurrentBatchType());
        diffuseOnly.setEnabled(true);
        emissiveOnly.setEnabled(false);
        //All the diffuse only elements get rendered here properly
        final EnvironmentModel environmentModel = renderEngine.getEnvironment().getModelComponent();
        renderEngine.getEmissiveLightingShader().begin(environmentModel, defaultWithLighting);

        RenderingInterface.BatchType batchType = RenderingInterface.BatchType.EMISSIVE_MULTI_BIND;
        ri.setShader(batchType, renderEngine.getEmissiveLightingShader().getActiveShader());
        ri.setProjectionMatrix(batchType, Sandship.API().Cameras().WorldCameraController().getCamera().combined);
        ri.beginBatch(batchType);

        renderLogic();

    }


    /**
     * Second pass over the same scene, drawing only the emissive parts of the ship. The tower
     * effect and the blend-mode reset at the end run whether or not ship lights are enabled.
     */
    public void renderEmissives(RenderingInterface ri) {
        if (renderShipLights) {
            //Render only the emissive parts of the ship
            ri.endBatch(ri.getCurrentBatchType());
            diffuseOnly.setEnabled(false);
            emissiveOnly.setEnabled(true);
            final EnvironmentModel environmentModel = renderEngine.getEnvironment().getModelComponent();

            renderEngine.getEmissiveLightingShader().begin(environmentModel, defaultWithLighting);

            //begin sampling
            final RenderingInterface.BatchType emissive = RenderingInterface.BatchType.EMISSIVE_MULTI_BIND;
            // Sampling is switched on before the batch begins, so every sprite renderLogic queues
            // in this pass is drawn with emissive sampling.
            ri.getBatchUnsafe(emissive).sampleEmissive(true);
            ri.setShader(emissive, renderEngine.getEmissiveLightingShader().getActiveShader());
            ri.setProjectionMatrix(emissive, Sandship.API().Cameras().WorldCameraController().getCamera().combined);
            ri.beginBatch(emissive);

            renderLogic();

            // The flush must come before sampling is switched off; otherwise sprites still queued
            // would be drawn after sampleEmissive(false).
            ri.flushBatch(ri.getCurrentBatchType());

            //End sampling emissive
            ri.getBatchUnsafe(emissive).sampleEmissive(false);
        }

        final EngineComponent<ShipModel, ShipView> ship = Sandship.API().Ship().getShip();
        //find ship render size
        final Size renderSize = ship.modelComponent.getRenderSize();
        final Position renderPos = ship.modelComponent.getRenderPosition();
        // Only x follows the ship's render position, while y depends on the height alone. For
        // example, with render x 10, width 6 and height 4, the effect sits at (18, 3.8).
        towerHighlightVFX.getPooledEffect().setPosition(renderPos.getX() + renderSize.getWidth() + 2f, renderSize.getHeight() - 0.2f);
        ri.render(null, towerHighlightVFX.getPooledEffect());

        // Restores standard alpha blending on whichever batch is current, after the passes and the
        // particle draw.
        ri.setBlendMode(ri.getCurrentBatchType(), GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
    }

    public void setShipLightsEnabled(boolean enable) {
        this.renderShipLights = enable;
    }

    /**
     * The draw order sets the layering: camp shadows, then caravan and van shadows, then
     * throughput shadows and shells, then dust, the ship, the camp view and the tower highlight.
     * Caravan and van bodies come on top, and portable particles come last. Both passes call this
     * method, so anything added here is drawn in both.
     */
    private void renderLogic() {
        final BotSystem caravans = Sandship.API().Bots().CaravanBots();
        final BotSystem vans = Sandship.API().Bots().VanBots();
        final BotSystem throughputBots = Sandship.API().Bots().ThroughputBots();

        RenderingInterface renderingInterface = renderEngine.getRenderingInterface();
        IShipController shipInterface = Sandship.API().Ship();
        EngineComponent<ShipModel, ShipView> ship = shipInterface.getShip();
        Size shipSize = ship.modelComponent.getRenderSize();
        // Calling this on both passes is harmless, because checkVelocityState acts only when the
        // moving state changes.
        checkVelocityState();

        Position position = ship.modelComponent.getRenderPosition();
        ship.viewComponent.getTransform().setPosition(position.getX(), position.getY());


        if (SANDSHIP_BUILD.isDebugMode()) GPUProfiler.push("BotCaravan shadow");

        //Render camp shadows
        if (Sandship.API().Player().getCampProvider().getCurrentCampController() != null) {
            Sandship.API().Player().getCampProvider().getCurrentCampController().renderShadows(renderingInterface, ship);
        }


        //------------------ BOTS STUFF HERE ------------------
        //Render caravan and van shadows
        for (final Object obj : caravans.getLiveBots()) {
            final CaravanBot caravan = (CaravanBot) obj;
            final EngineComponent<BotModel, CaravanBotView> bot = caravan.getBotEC();
            // Copies the bot's current state into its model before the shadow is drawn; the
            // caravan and van bodies drawn later in this method use the same updated model.
            bot.getModelComponent().updateFromBot(caravan);
            bot.getViewComponent().renderShadow(renderingInterface, bot.getModelComponent());
        }

        for (final Object obj : vans.getLiveBots()) {
            final VanBot van = (VanBot) obj;
            final EngineComponent<BotModel, VanBotView> bot = van.getBotEC();
            bot.getModelComponent().updateFromBot(van);
            bot.getViewComponent().renderShadow(renderingInterface, bot.getModelComponent());
        }

        if (SANDSHIP_BUILD.isDebugMode()) GPUProfiler.pop();


        if (SANDSHIP_BUILD.isDebugMode()) GPUProfiler.push("TN Bots");
        //Render shadows
        for (final Object obj : throughputBots.getLiveBots()) {
            final ThroughputBot throughput = (ThroughputBot) obj;
            // Only throughput bots that are spawning or dying are drawn by this system; bots in
            // any other state are skipped in both loops.
            if ((throughput.getCurrentState() == BotState.SPAWNING) || (throughput.getCurrentState() == BotState.DYING)) {
                final EngineComponent<BotModel, ThroughputBotView> bot = throughput.getBotEC();
                bot.getModelComponent().updateFromBot(throughput);
                bot.getViewComponent().renderShadow(renderingInterface, bot.getModelComponent());
            }
        }
        //Render shells
        for (final Object obj : throughputBots.getLiveBots()) {
            final ThroughputBot throughput = (ThroughputBot) obj;
            if ((throughput.getCurrentState() == BotState.SPAWNING) || (throughput.getCurrentState() == BotState.DYING)) {
                final EngineComponent<BotModel, ThroughputBotView> bot = throughput.getBotEC();
                bot.getViewComponent().render(renderingInterface, bot.getModelComponent());
            }
        }
        if (SANDSHIP_BUILD.isDebugMode()) GPUProfiler.pop();


        if (SANDSHIP_BUILD.isDebugMode()) GPUProfiler.push("Dust particles");

        // The dust x values are the ship's left edge minus 1 and its right edge, and the y values
        // are fixed at -1.8 or at height minus 0.4. For example, with x 10, width 6 and height 4,
        // the effects land at (9, -1.8), (9, 3.6), (16, -1.8) and (16, 3.6).
        dustOne.getPooledEffect().setPosition(position.getX() - 1.0f, -1.8f);
        renderingInterface.render(null, dustOne.getPooledEffect());

        dusttwo.getPooledEffect().setPosition(position.getX() - 1.0f, shipSize.getHeight() - 0.4f);
        renderingInterface.render(null, dusttwo.getPooledEffect());

        dustthree.getPooledEffect().setPosition(position.getX() + shipSize.getWidth(), -1.8f);
        renderingInterface.render(null, dustthree.getPooledEffect());

        dustfour.getPooledEffect().setPosition(position.getX() + shipSize.getWidth(), shipSize.getHeight() - 0.4f);
        renderingInterface.render(null, dustfour.getPooledEffect());


        if (SANDSHIP_BUILD.isDebugMode()) GPUProfiler.pop();
        // Render the ship; passing the velocity keeps the engine animated.
        if (!ViewComponent.renderingEmissive) {
            // Set only outside the emissive pass, so the emissive pass reuses these values. The
            // second value is the speed fraction; for example, a velocity of 3 with a maximum of
            // 12 gives 0.25. Because this is float division, a maximum of zero yields infinity or
            // NaN rather than an exception.
            ship.viewComponent.setShipVelocity(Sandship.API().Ship().getShipVelocity(), Sandship.API().Ship().getShipVelocity() / Sandship.API().Ship().getMaxVelocity());
        }

        if (SANDSHIP_BUILD.isDebugMode()) GPUProfiler.push("ShipView");
        renderingInterface.render(ship.viewComponent, ship.modelComponent);
        if (SANDSHIP_BUILD.isDebugMode()) GPUProfiler.pop();

        if (SANDSHIP_BUILD.isDebugMode()) GPUProfiler.push("CampView");
        if (Sandship.API().Player().getCampProvider().getCurrentCampController() != null) {
            Sandship.API().Player().getCampProvider().getCurrentCampController().render(renderingInterface, ship);
        }
        if (SANDSHIP_BUILD.isDebugMode()) GPUProfiler.pop();
        if (SANDSHIP_BUILD.isDebugMode()) GPUProfiler.push("ShipTowerHighlight");
        // The effect restarts once per run of waiting messages, while the highlight view is drawn
        // on every pass for as long as any messages remain.
        if (shipInterface.hasMessagesInBatch()) {
            if (!highlightReady) {
                towerHighlightVFX.getPooledEffect().restart();
                highlightReady = true;
            }
            shipTowerHighlightView.render(renderingInterface);
        }

        if (SANDSHIP_BUILD.isDebugMode()) GPUProfiler.pop();


        if (SANDSHIP_BUILD.isDebugMode()) GPUProfiler.push("Caravan bots");
        //Render them regardless on top of the ship
        for (Object obj : caravans.getLiveBots()) {
            CaravanBot bot = (CaravanBot) obj;
            EngineComponent<BotModel, CaravanBotView> ec = bot.getBotEC();
            ec.getViewComponent().render(renderingInterface, ec.modelComponent);
        }
        for (Object obj : vans.getLiveBots()) {
            VanBot bot = (VanBot) obj;
            EngineComponent<BotModel, VanBotView> ec = bot.getBotEC();
            ec.getViewComponent().render(renderingInterface, ec.modelComponent);
        }
        if (SANDSHIP_BUILD.isDebugMode()) GPUProfiler.pop();

        // Advanced only in the non-emissive pass so particles move once per frame. This step uses
        // ViewComponent's DEFAULT delta time instead of the graphics delta that renderMain uses.
        if (!ViewComponent.renderingEmissive) {
            portableParticleSystem.update(ViewComponent.getDeltaTime(ViewComponent.DEFAULT));
        }
        portableParticleSystem.render(renderingInterface);
    }

    /**
     * Acts only in the OUTSIDE state and draws on the current batch using the world camera. While
     * the cinematic flag is set, a finished cinematic effect is resumed and any finished dust
     * effect is restarted, so dust keeps running regardless of velocity. The cinematic effect is
     * placed at (width, height / 2); for example, a 6 by 4 ship gives (6, 2). When the flag is
     * clear, the effect is only allowed to finish and is no longer drawn here.
     */
    @Override
    protected void renderPostUI() {
        RenderingInterface renderingInterface = renderEngine.getRenderingInterface();
        if (Sandship.API().Game().getGameState() == GameState.OUTSIDE) {
            renderingInterface.setProjectionMatrix(renderingInterface.getCurrentBatchType(), Sandship.API().Cameras().WorldCameraController().getCamera().combined);
            //Render cinematic particle effect
            if (startCinematicParticle) {
                if (cinematicParticle2.getPooledEffect().isComplete()) {
                    cinematicParticle2.getPooledEffect().resume();
                }
                // Restart finished dust effects
                if (dustOne.getPooledEffect().isComplete()) {
                    dustOne.getPooledEffect().restart();
                }
                if (dusttwo.getPooledEffect().isComplete()) {
                    dusttwo.getPooledEffect().restart();
                }
                if (dustthree.getPooledEffect().isComplete()) {
                    dustthree.getPooledEffect().restart();
                }
                if (dustfour.getPooledEffect().isComplete()) {
                    dustfour.getPooledEffect().restart();
                }
                EngineComponent<ShipModel, ShipView> ship = Sandship.API().Ship().getShip();
                Size shipSize = ship.modelComponent.getRenderSize();
                cinematicParticle2.getPooledEffect().setPosition(shipSize.getWidth(), (shipSize.getHeight() / 2));
                renderingInterface.render(null, cinematicParticle2.getPooledEffect());
            } else {
                if (!cinematicParticle2.getPooledEffect().isComplete()) {
                    cinematicParticle2.getPooledEffect().allowCompletion();
                }
            }
        }
    }

    /**
     * Reapplies the tower target and blend settings to the upgraded ship's children.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onShipUpgrade(ShipUpgradeEvent event) {
        initHighlightingForShipView();
    }

    /**
     * Reacts only to cinematic 2. Each such event schedules its own task with the libGDX Timer,
     * and the task runs 2.5 seconds later.
     */
    @EventHandler
    public void onCinematicComplete(CinematicCompleteEvent event) {
        if (event.getCinematicID() == 2) {
            Timer.instance().scheduleTask(new Timer.Task() {
                @Override
                public void run() {
                    velocityModifierDelta = 0.001f;
                    startCinematicParticle = true;
                }
            }, 2.5f);
        }
    }

    /**
     * Only stage 14 of the main tutorial clears the flag; renderPostUI then lets the cinematic
     * effect finish.
     */
    @EventHandler
    public void onTutorialStageComplete(TutorialStageCompleteEvent event) {
        if (event.getTutorial().equals(TutorialType.MAINTUTORIAL)) {
            if (event.getTutorialStage() == 14) {
                startCinematicParticle = false;
            }
        }
    }

    /**
     * Starts false, so the dust restarts the first time the ship has a nonzero velocity.
     */
    boolean previousShipMovingState = false;

    /**
     * MathUtils.isEqual compares within libGDX's small float rounding tolerance, so a near-zero
     * velocity such as 0.0000005 counts as stopped. The dust restarts on the change from stopped
     * to moving and is allowed to finish on the change back; calls with no change do nothing,
     * which keeps the effects from restarting every frame.
     */
    void checkVelocityState() {
        boolean shipMoving = !MathUtils.isEqual(Sandship.API().Ship().getShipVelocity(), 0f);
        if (previousShipMovingState != shipMoving) {
            previousShipMovingState = shipMoving;
            if (shipMoving) {
                dustOne.getPooledEffect().restart();
                dusttwo.getPooledEffect().restart();
                dustthree.getPooledEffect().restart();
                dustfour.getPooledEffect().restart();
            } else {
                dustOne.getPooledEffect().allowCompletion();
                dusttwo.getPooledEffect().allowCompletion();
                dustthree.getPooledEffect().allowCompletion();
                dustfour.getPooledEffect().allowCompletion();
            }
        }
    }

    /**
     * Acts only when the last message is gone; clearing highlightReady lets the next message batch
     * restart the effect.
     */
    @EventHandler
    public void onMessageRemove(ShipTowerMessageRemoveEvent event) {
        if (event.isNoMessagesLeft()) {
            highlightReady = false;
            towerHighlightVFX.allowCompletion();
        }
    }

    /**
     * Puts the highlight into the same state as after the last message is removed, so it restarts
     * on the next frame that has messages.
     */
    public void resetToStart() {
        highlightReady = false;
        towerHighlightVFX.allowCompletion();
    }

    @Override
    public void dispose() {

    }
}
