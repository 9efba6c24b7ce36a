/*
 * Draws a ship-upgrade effect over the world, but only while that effect is running. Each
 * renderMain call flushes the current batch and leaves the full-screen framebuffer. The effect
 * then captures a fresh pass of the ship and building render systems. The code re-enters the
 * framebuffer and draws the effect additively with the upgrade shader. Finally it restores the
 * previous shader, blend mode and batch type. Until startUpgrade is called, renderMain returns at
 * once.
 */
package com.dralevia.sandship.game.rendering.systems;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.rendering.RenderEngine;
import com.dralevia.sandship.game.rendering.RenderingSystem;
import com.dralevia.sandship.game.rendering.utils.ShipUpgradeEffect;
import com.dralevia.sandship.runtime.components.viewcomponents.shaders.ShaderFlags;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;
import com.dralevia.sandship.runtime.resources.EngineResourceCatalogue;

public class ShipUpgradeRenderSystem extends RenderingSystem implements EventListener {

    public static class ShipUpgradeRenderSystemConfig extends RenderingSystemConfiguration {
    }

    private ShaderProgram upgradeShader;
    private ShaderProgram normalShader;

    /**
     * This single effect instance holds the running state that gates all drawing here, and it owns
     * the captured image.
     */
    private final ShipUpgradeEffect shipUpgradeEffect = new ShipUpgradeEffect();

    public ShipUpgradeRenderSystem(RenderEngine renderEngine, RenderingSystemConfiguration configuration) {
        super(renderEngine, configuration);

        upgradeShader = Sandship.API().GameResources().getShaderProgramProvider().getShader(EngineResourceCatalogue.Shaders.UPGRADESHIP, new ShaderFlags());

        normalShader = Sandship.API().GameResources().getShaderProgramProvider().getShader(EngineResourceCatalogue.Shaders.DEFAULT, new ShaderFlags());

        Sandship.API().Events().registerEventListener(this);
    }

    @Override
    protected void renderMain() {
        RenderingInterface renderingInterface = renderEngine.getRenderingInterface();

        // The check comes before update, so a stopped effect costs no work and leaves batch and
        // framebuffer state untouched.
        if (!shipUpgradeEffect.isRunning()) {
            return;
        }

        shipUpgradeEffect.update();

        // Pending draws are flushed while the full-screen framebuffer is still bound, so they land
        // there and not in the diffuse capture.
        renderingInterface.flushBatch(renderingInterface.getCurrentBatchType());

        renderEngine.endFullScreenFBO();

        shipUpgradeEffect.beginCaptureDiffuse(renderingInterface);
        ShipRenderSystem shipRenderSystem = renderEngine.getShipRenderSystem();
        BuildingRenderSystem buildingRenderSystem = renderEngine.getBuildingRenderSystem();
        // The ship and building main passes are called directly between begin and end capture, so
        // their output goes into the effect's capture.
        shipRenderSystem.renderMain();
        buildingRenderSystem.renderMain();
        shipUpgradeEffect.endCaptureDiffuse(renderingInterface);

        renderEngine.beginFullScreenFBO();

        RenderingInterface.BatchType currentBatchType = renderingInterface.getCurrentBatchType();

        renderingInterface.endBatch(currentBatchType);

        RenderingInterface.BatchType normal = RenderingInterface.BatchType.NORMAL;

        renderingInterface.beginBatch(normal);
        renderingInterface.setProjectionMatrix(normal, Sandship.API().Cameras().WorldCameraController().getCamera().combined);
        // The existing NORMAL shader is saved so it can be put back after the effect draw, before
        // particles and any later systems use that batch.
        ShaderProgram oldShader = renderingInterface.getShader(normal);
        renderingInterface.setShader(normal, upgradeShader);

        // The uniform is set after the shader is installed on the batch, and the effect's strength
        // drives the intensity each frame.
        upgradeShader.setUniformf("u_strength", shipUpgradeEffect.getStrength());
        // GL_ONE as the destination factor makes the effect add light on top of the scene instead
        // of covering it.
        renderingInterface.setBlendMode(normal, GL20.GL_SRC_ALPHA, GL20.GL_ONE);

        shipUpgradeEffect.render(renderingInterface);
        renderingInterface.setShader(normal, oldShader);

        shipUpgradeEffect.renderParticles(renderingInterface);

        // Standard alpha blending is restored before the batch ends, so later draws on NORMAL are
        // not additive.
        renderingInterface.setBlendMode(normal, GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        renderingInterface.endBatch(normal);

        // The batch type that was active on entry is reopened, so the caller continues in the same
        // batch state it had before.
        renderingInterface.beginBatch(currentBatchType);
    }

    @Override
    protected void renderPostUI() {

    }

    @Override
    public void dispose() {
        upgradeShader.dispose();
        shipUpgradeEffect.dispose();
    }

    /**
     * This only starts the effect; the capture and drawing begin on the next renderMain.
     */
    public void startUpgrade () {
        shipUpgradeEffect.start();
    }

}
