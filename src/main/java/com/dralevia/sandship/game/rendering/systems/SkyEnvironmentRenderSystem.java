/*
 * Draws rain, mist and an echoic cyclon particle effect around the ship and camera, plus a
 * separate portable particle system. The three pooled effects are obtained once in the constructor
 * and reused every frame. Each renderMain call writes current weather values and ship geometry
 * into numbered dynamic scope slots. It advances the effects only when
 * ViewComponent.renderingEmissive is false. Rain and mist are drawn whenever the weather
 * controller reports them, regardless of that flag, but the cyclon is drawn only when the flag is
 * true. startEchoicCyclon, killEchoCyclon and completeEchoCyclon switch the cyclon on and off and
 * drive its tweened parameters.
 */
package com.dralevia.sandship.game.rendering.systems;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Interpolation;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.rendering.PortableParticleSystem;
import com.dralevia.sandship.game.rendering.RenderEngine;
import com.dralevia.sandship.game.rendering.RenderingSystem;
import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.ships.ShipModel;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.controllers.environment.IWeatherController;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.pooling.GameParticleEffect;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;
import com.dralevia.sandship.runtime.resources.EngineResourceCatalogue;
import com.dralevia.tween.Tween;
import com.dralevia.tween.TweenCompletionListener;
import com.dralevia.tween.TweenManager;
import com.dralevia.tween.controllers.PositionTweenController;

/**
 * An environment render system for Sky environments.
 */
public class SkyEnvironmentRenderSystem extends RenderingSystem implements EventListener {

    public static class SkyEnvironmentRenderSystemConfiguration extends RenderingSystemConfiguration {
    }

    private PortableParticleSystem portableParticleSystem = new PortableParticleSystem();
    GameParticleEffect rainEffect;
    GameParticleEffect mistEffect;
    GameParticleEffect echoicCyclon;
    /**
     * This Position serves as a pair of tweened values, not a world position: its x and y feed
     * cyclon scope slots 0 and 1.
     */
    Position echoCyclonConfig = new Position();
    /**
     * This flag gates both updating and drawing of the cyclon, and it is cleared by killEchoCyclon
     * or 20 seconds after completeEchoCyclon.
     */
    private boolean isEchoicCyclon = false;

    public SkyEnvironmentRenderSystem(RenderEngine renderEngine, RenderingSystemConfiguration configuration) {
        super(renderEngine, configuration);

        rainEffect = Sandship.API().ParticlePools().obtainPooledEffect(EngineResourceCatalogue.Particles.PARTICLE_GAME_RAIN);
        mistEffect = Sandship.API().ParticlePools().obtainPooledEffect(EngineResourceCatalogue.Particles.PARTICLE_GAME_MIST);
        echoicCyclon = Sandship.API().ParticlePools().obtainPooledEffect(EngineResourceCatalogue.Particles.PARTICLE_GAME_ECHOIC_CYCLON);

        Sandship.API().Events().registerEventListener(this);
    }

    public PortableParticleSystem getPortableParticleSystem() {
        return portableParticleSystem;
    }

    /**
     * The setter only flips the flag; unlike startEchoicCyclon it neither restarts the effect nor
     * resets its tweened values.
     */
    public void setEchoicCyclon(boolean echoicCyclon) {
        isEchoicCyclon = echoicCyclon;
    }

    @Override
    protected void renderMain() {
        RenderingInterface renderingInterface = renderEngine.getRenderingInterface();

        OrthographicCamera camera = renderEngine.getRenderingInterface().getCamera(RenderingInterface.CameraType.WORLD);

        // The portable system advances by ViewComponent's default delta, while the pooled effects
        // below use the raw Gdx frame delta.
        portableParticleSystem.update(ViewComponent.getDeltaTime(ViewComponent.DEFAULT));
        portableParticleSystem.render(renderingInterface);

        // Effects are positioned relative to the ship
        ShipModel shipModel = Sandship.API().Ship().getShip().getModelComponent();

        IWeatherController controller = Sandship.API().Environment().Weather();

        // Setting up rain (dynamic values: 7 wind speed, 2 strength, 0 spawn width)
        rainEffect.getPooledEffect().getScope().setDynamicValue(7, controller.getWindSpeed());
        rainEffect.getPooledEffect().getScope().setDynamicValue(2, controller.getRainStrength());
        // The rain spawn width is 0.6 of the visible world width; for example, a viewport 800 wide
        // at zoom 1.5 gives 1200 × 0.6 = 720.
        rainEffect.getPooledEffect().getScope().setDynamicValue(0, camera.viewportWidth * camera.zoom * 0.6f);

        Position shipPosition = shipModel.position;

        // Setting up mist.
        mistEffect.getPooledEffect().getScope().setDynamicValue(7, controller.getWindSpeed());
        mistEffect.getPooledEffect().getScope().setDynamicValue(2, controller.getMistStrength());

        // Setting up echoic cyclon.

        Size size = shipModel.size;
        // Half the ship height serves both as cyclon slot 3 and as the vertical offset that
        // centres the effect on the ship.
        float height = size.getHeight() / 2f;

        echoicCyclon.getPooledEffect().getScope().setDynamicValue(0, echoCyclonConfig.getX());
        echoicCyclon.getPooledEffect().getScope().setDynamicValue(3, height);
        echoicCyclon.getPooledEffect().getScope().setDynamicValue(1, echoCyclonConfig.getY());
        // The cyclon sits 8 units past the ship's right edge at mid-height; a ship at (100, 50)
        // sized 40×20 puts it at (148, 60).
        echoicCyclon.getPooledEffect().setPosition(shipPosition.getX() + size.getWidth() + 8, shipPosition.getY() + height);

        // Particles advance only when the emissive flag is false, so a renderMain call with the
        // flag set draws the effects without stepping them.
        if (!ViewComponent.renderingEmissive)
        {
            // update the particles as per deltatime.
            if (isEchoicCyclon) {
                echoicCyclon.getPooledEffect().update(Gdx.graphics.getDeltaTime());
            }
            if (Sandship.API().Environment().Weather().isMist()) {
                mistEffect.getPooledEffect().update(Gdx.graphics.getDeltaTime());
            }
            if (Sandship.API().Environment().Weather().isRaining()) {
                rainEffect.getPooledEffect().update(Gdx.graphics.getDeltaTime());
            }
        }

        if (Sandship.API().Environment().Weather().isRaining()) {
            // Rain is anchored at the top edge of the visible area, camera y plus half the zoomed
            // viewport height, so it falls through the whole view.
            rainEffect.getPooledEffect().setPosition(camera.position.x, camera.position.y + (camera.viewportHeight * camera.zoom) * 0.5f);
            renderingInterface.render(null, rainEffect.getPooledEffect());
        }

        if (Sandship.API().Environment().Weather().isMist()) {
            // Mist follows the ship's position rather than the camera.
            mistEffect.getPooledEffect().setPosition(shipPosition.getX(), shipPosition.getY());
            renderingInterface.render(null, mistEffect.getPooledEffect());
        }

        // The cyclon is drawn only when the emissive flag is set, and standard alpha blending is
        // set on the current batch right after it so that later draws blend normally.
        if (isEchoicCyclon && ViewComponent.renderingEmissive) {
            // render echoic cyclon
            renderingInterface.render(null, echoicCyclon.getPooledEffect());
            renderingInterface.setBlendMode(renderingInterface.getCurrentBatchType(), GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        }

    }

    @Override
    protected void renderPostUI() {

    }

    @Override
    public void dispose() {

    }

    /**
     * The restart and the reset to (17, 0) happen before the one-second linear tween toward (1,
     * 1), so each start replays the same ramp of slots 0 and 1.
     */
    public void startEchoicCyclon() {
        isEchoicCyclon = true;

        echoicCyclon.getPooledEffect().restart();
        echoCyclonConfig.set(17, 0);
        SandshipRuntime.Tween.Tween(echoCyclonConfig, PositionTweenController.MOVE_TO_XY)
                .duration(1f)
                .interp(Interpolation.linear)
                .target(1, 1)
                .startNow();
    }

    /**
     * Pausing freezes the effect and clearing the flag stops both its update and its draw
     * immediately, so live particles vanish.
     */
    public void killEchoCyclon() {
        echoicCyclon.getPooledEffect().pause();
        isEchoicCyclon = false;
    }

    /**
     * allowCompletion lets the current particles finish, and the flag stays true for 20 seconds so
     * they keep updating and drawing until the delayed runnable clears it.
     */
    public void completeEchoCyclon() {
        echoicCyclon.getPooledEffect().allowCompletion();

        // 20 seconds
        TweenManager.sequenceReturnFirst(
                TweenManager.delay(20),
                TweenManager.runnable(new TweenCompletionListener() {
                    @Override
                    public void onTweenComplete(Tween tween) {
                        isEchoicCyclon = false;
                    }
                })).startNow();
    }
}
