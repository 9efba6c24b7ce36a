/*
 * Draws a single building inside the actor's screen rectangle and advances that building's
 * transport network while the preview is drawn. Each draw marks the network observed and runs the
 * accumulated simulation steps. It then swaps in this widget's view delta mode, ends the current
 * batch and renders the building through the building render system. Afterwards it restores the
 * batch matrices, the batch, the mode and the observed flag. The factory takes both renderers from
 * the render engine, and a game-start handler registers the building's particles.
 */
package com.dralevia.sandship.game.ui.buildings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.rendering.RenderEngine;
import com.dralevia.sandship.game.rendering.systems.BuildingRenderSystem;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.game.GameStartEvent;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.utilities.Accumulator;

/**
 * This is a widget that previews some Building render, but can also
 * simulate the TN in it
 */
public class TNPreviewWidget extends Actor implements EventListener {

    /**
     * Scratch vector reused for the corner conversions on every draw.
     */
    private Vector2 temp = new Vector2();

    /**
     * Copied before the building render and written back afterwards, so the rest of the stage
     * keeps its own projection and transform.
     */
    private Matrix4 cachedProjectionMatrix = new Matrix4();
    private Matrix4 cachedTransformMatrix = new Matrix4();

    private Accumulator accumulator = new Accumulator(50_000_000L);

    private final BuildingRenderSystem buildingRenderSystem;
    private final RenderingInterface renderingInterface;
    private final EngineComponent<BuildingModel, BuildingView> buildingEC;
    private final ViewComponent.DeltaConfig deltaConfig;

    /**
     * Passed to the building render on each draw, so the setters take effect on the next frame.
     */
    private float targetX, targetY, zoom;

    public void setTargetX(float targetX) {
        this.targetX = targetX;
    }

    public void setTargetY(float targetY) {
        this.targetY = targetY;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public TNPreviewWidget(BuildingRenderSystem buildingRenderSystem, RenderingInterface renderingInterface,
                           EngineComponent<BuildingModel, BuildingView> buildingEC,
                           ViewComponent.DeltaConfig deltaConfig, float targetX, float targetY, float zoom) {
        this.buildingRenderSystem = buildingRenderSystem;
        this.renderingInterface = renderingInterface;
        this.buildingEC = buildingEC;
        this.deltaConfig = deltaConfig;
        this.targetX = targetX;
        this.targetY = targetY;
        this.zoom = zoom;

        Sandship.API().Events().registerEventListener(this);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        TransportNetwork transportNetwork = buildingEC.getModelComponent().getTransportNetwork();
        // The network is flagged observed only for the duration of this draw and reset at its end.
        transportNetwork.setObserved(true);

        // update TN
        accumulator.update();

        // Runs one pre-sim and one fixed 0.05f step without multipliers for each step the
        // accumulator reports, so the simulation advances with elapsed time rather than once per
        // frame.
        while (accumulator.hasSteps()) {
            accumulator.step();

            transportNetwork.stepPreSim();

            transportNetwork.stepUnderwellWithoutMultipliers(0.05f);
        }

        // The global view mode is saved and replaced, then restored after rendering so that other
        // views keep their own mode.
        ViewComponent.DeltaConfig mode = ViewComponent.getCurrentMode();
        ViewComponent.setCurrentMode(deltaConfig);

        // Screen coordinates have y growing downward, so the local bottom gives y0 greater than
        // y1. For example, with a 1080 px window, y0 = 800 and y1 = 600 pass y = 280 and height
        // 200 to the render system.
        localToScreenCoordinates(temp.set(0,0));
        int x0 = (int) temp.x;
        int y0 = (int) temp.y;
        localToScreenCoordinates(temp.set(this.getWidth(), this.getHeight()));
        int x1 = (int) temp.x;
        int y1 = (int) temp.y;

        cachedProjectionMatrix.set(batch.getProjectionMatrix());
        cachedTransformMatrix.set(batch.getTransformMatrix());

        // The active batch is ended so the render system can draw on its own, then restarted with
        // the same type.
        RenderingInterface.BatchType batchType = renderingInterface.getCurrentBatchType();
        renderingInterface.endBatch(batchType);
        buildingRenderSystem.renderBuildingAtScreenspaceRect(renderingInterface, buildingEC, x0, Gdx.graphics.getHeight() - y0, x1 - x0, y0 - y1, targetX, targetY, zoom);
        renderingInterface.setProjectionMatrix(batchType, cachedProjectionMatrix);
        renderingInterface.setTransformMatrix(batchType, cachedTransformMatrix);
        renderingInterface.beginBatch(batchType);

        ViewComponent.setCurrentMode(mode);
        transportNetwork.setObserved(false);
    }

    public static TNPreviewWidget TNPreviewByBuilding(EngineComponent<BuildingModel, BuildingView> buildingEC, ViewComponent.DeltaConfig deltaConfig, float targetX, float targetY, float zoom) {

        RenderEngine renderEngine = Sandship.API().Render();

        return new TNPreviewWidget(renderEngine.getBuildingRenderSystem(), renderEngine.getRenderingInterface(), buildingEC, deltaConfig, targetX, targetY, zoom);
    }

    /**
     * Empties the network's materials and clears its stopped flag so the preview can run again.
     */
    public void resetBuilding() {
        this.buildingEC.modelComponent.getTransportNetwork().clearMaterials();
        this.buildingEC.modelComponent.getTransportNetwork().setStopped(false);
    }

    @EventHandler
    public void onGameStarted(GameStartEvent event) {
        // Particles are registered with the render engine's building render system each time a
        // game starts.
        Sandship.API().Render().getBuildingRenderSystem().registerBuildingParticles(buildingEC);
    }
}
