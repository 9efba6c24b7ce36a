/*
 * Draws the selected building's blueprint over the interior view while the game state is INSIDE,
 * using a dedicated blueprint shader on the NORMAL batch. animateIn and animateOut tween
 * alphaContainer.x towards 1 or 0, and renderBuildingInside passes that value to the shader and
 * the device renderers as the global alpha. animateIn also gives each blueprint device a negative
 * trackTime by height, so that their animations are staggered; renderMain then advances that time
 * every frame before drawing. The mode held by behaviourController decides which devices are
 * visible and which gradient colours are used. renderMain switches ViewComponent to BLUEPRINT mode
 * and restores the previous mode on both of its exit paths.
 */
package com.dralevia.sandship.game.rendering.systems;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.game.rendering.RenderEngine;
import com.dralevia.sandship.game.rendering.RenderingSystem;
import com.dralevia.sandship.game.rendering.systems.blueprintRenderBehaviours.BlueprintRenderBehaviour;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceViewComponent;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.components.viewcomponents.shaders.ShaderFlags;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;
import com.dralevia.sandship.runtime.resources.EngineResourceCatalogue;
import com.dralevia.tween.Tween;
import com.dralevia.tween.TweenCompletionListener;
import com.dralevia.tween.controllers.Vector3TweenController;

public class BlueprintRenderSystem extends RenderingSystem implements EventListener {

    private final ShaderProgram blueprintShader;
    private float blueprintDeviceUpDownTotalTime;
    private BlueprintRenderBehaviourController behaviourController = new BlueprintRenderBehaviourController();

    /**
     * Upper bound that trackTime is clamped to in renderMain, and the largest start delay
     * animateIn can assign to a device.
     */
    float totalCompletionTime = 1.2f;

    /**
     * Only x is used: it is the fade alpha, tweened through MOVE_TO_X and starting fully opaque.
     */
    Vector3 alphaContainer = new Vector3(1, 0, 0);

    /**
     * Gate for renderMain. It is set true when fading in and cleared only when the fade-out tween
     * completes.
     */
    boolean rendering = false;

    public static class BuildingOutsideRenderSystemConfiguration extends RenderingSystem.RenderingSystemConfiguration {
    }
    /**
     * Stored by animateIn and passed on to both device render calls in renderBuildingInside.
     */
    private boolean shouldJump;

    /**
     * The blueprint shader is fetched once here. Registering as an event listener means this
     * system receives game events from construction onwards.
     */
    public BlueprintRenderSystem(RenderEngine renderEngine, BuildingOutsideRenderSystemConfiguration config) {
        super(renderEngine, config);

        blueprintShader = Sandship.API().GameResources().getShaderProgramProvider().getShader(EngineResourceCatalogue.Shaders.BLUEPRINT, new ShaderFlags());

        Sandship.API().Events().registerEventListener(this);
    }

    /**
     * rendering is set before the tween starts, so the fade-in is visible from its first frame and
     * not only once it finishes.
     */
    public void animateIn(boolean shouldJump) {
        this.shouldJump = shouldJump;

        rendering = true;

        Tween<Vector3> tween = Sandship.API().Tween().Tween(alphaContainer, Vector3TweenController.MOVE_TO_X)
                .duration(0.8f)
                .target(1f)
                .interp(Interpolation.linear)
                .completion(new TweenCompletionListener<Vector3>() {
                    @Override
                    public void onTweenComplete(Tween<Vector3> source) {
                        rendering = true;
                    }
                });

        Sandship.API().Tween().startTweenNow(tween);

        // check if there is something to animate!
        IBuildingController selectedBuildingController = Sandship.API().Ship().getSelectedBuildingController();
        if(selectedBuildingController != null && Sandship.API().Game().getGameState() == GameState.INSIDE) {
            if (selectedBuildingController.getBlueprintBuilding() != null) {
                // devices lower in the building start their animation later
                EngineComponent<BuildingModel, BuildingView> blueprintBuilding = selectedBuildingController.getBlueprintBuilding();
                BuildingModel model = blueprintBuilding.modelComponent;

                // The cast truncates, so an inside height of 10.7 divides as 10.
                int buildingHeight = (int) model.getInsideSize().getHeight();

                for (EngineComponent<NetworkItemModel, DeviceViewComponent> engineComponent : model.getEngineComponents()) {
                    float deviceYNormalized = engineComponent.modelComponent.getPosition().getY() / buildingHeight;
                    deviceYNormalized = 1f - deviceYNormalized;
                    // The negative time is a delay that renderMain counts up by the frame delta.
                    // With height 10 and device y 2.5: 2.5/10 = 0.25, then 1 - 0.25 = 0.75, giving
                    // trackTime = -(0.75 * 1.2) = -0.9, so that device reaches 0 after 0.9
                    // seconds.
                    engineComponent.viewComponent.trackTime = -(deviceYNormalized * totalCompletionTime);
                }
            }
        }

    }

    /**
     * Fades alpha to 0 over the given duration. The blueprint keeps drawing during the fade
     * because rendering is cleared only on completion.
     */
    public void animateOut(float duration) {
        Tween<Vector3> tween = Sandship.API().Tween().Tween(alphaContainer, Vector3TweenController.MOVE_TO_X)
                .duration(duration)
                .target(0f)
                .interp(Interpolation.linear)
                .completion(new TweenCompletionListener<Vector3>() {
                    @Override
                    public void onTweenComplete(Tween<Vector3> source) {
                        rendering = false;
                    }
                });

        Sandship.API().Tween().startTweenNow(tween);
    }

    @Override
    public void dispose() {

    }

    /**
     * The chosen mode controls device visibility and the top and bottom colours used by the shader
     * on later frames.
     */
    public void setBlueprintRenderingMode(BlueprintRenderMode blueprintRenderMode) {
        behaviourController.setCurrentMode(blueprintRenderMode);
    }

    @Override
    protected void renderMain() {

        // The previous mode is captured before switching, so both the early return and the normal
        // end can put it back.
        ViewComponent.DeltaConfig defCfg = ViewComponent.getCurrentMode();
        ViewComponent.setCurrentMode(ViewComponent.BLUEPRINT);

        if(!rendering) {
            ViewComponent.setCurrentMode(defCfg);
            return;
        }

        RenderingInterface ri = renderEngine.getRenderingInterface();

        IBuildingController selectedBuildingController = Sandship.API().Ship().getSelectedBuildingController();
        if(selectedBuildingController != null && Sandship.API().Game().getGameState() == GameState.INSIDE) {
            if (selectedBuildingController.getBlueprintBuilding() != null) {

                // The emissive lighting shader is ended before renderBuildingInside ends the
                // current batch and swaps in the blueprint shader.
                renderEngine.getEmissiveLightingShader().end();

                configureBlueprintDevicesVisibility(selectedBuildingController.getBuilding(), selectedBuildingController.getBlueprintBuilding());

                EngineComponent<BuildingModel, BuildingView> blueprintBuilding = selectedBuildingController.getBlueprintBuilding();
                BuildingModel model = blueprintBuilding.modelComponent;

                for (EngineComponent<NetworkItemModel, DeviceViewComponent> engineComponent : model.getEngineComponents()) {
                    engineComponent.viewComponent.trackTime += Gdx.graphics.getDeltaTime();
                    // Times stay within -5 and 1.2. For example, a device at -0.9 with a 0.016
                    // delta moves to -0.884, and once it reaches 1.2 it stops advancing.
                    engineComponent.viewComponent.trackTime = MathUtils.clamp(engineComponent.viewComponent.trackTime, -5f, totalCompletionTime);
                    engineComponent.viewComponent.updateTransformPosition(engineComponent.modelComponent);
                }

                // The blueprint component is fetched again rather than reusing the local variable;
                // both refer to the same controller getter.
                renderBuildingInside(ri, RenderEngine.BUILDING_CULLING_SYSTEM, selectedBuildingController.getBlueprintBuilding());
            }
        }

        //restoring the projection matrix
        ri.setProjectionMatrix(ri.getCurrentBatchType(), Sandship.API().Cameras().WorldCameraController().getCamera().combined);
        // This restores the mode saved at entry, undoing the BLUEPRINT switch made at the start of
        // renderMain.
        ViewComponent.setCurrentMode(defCfg);
    }

    /**
     * The existing building and the blueprint's device list are handed together to the current
     * behaviour, which resolves which devices are shown.
     */
    private void configureBlueprintDevicesVisibility(EngineComponent<BuildingModel, BuildingView> oldBuildingComponent, EngineComponent<BuildingModel, BuildingView> blueprintComponent) {
        // the current mode decides which devices of the two buildings are shown
        BlueprintRenderBehaviour currentMode = behaviourController.getCurrentMode();
        currentMode.resolveDeviceVisibility(oldBuildingComponent, blueprintComponent.modelComponent.getEngineComponents());
    }


    @Override
    protected void renderPostUI() {

    }

    /**
     * Switches both the current batch and the NORMAL batch to the building camera, then ends the
     * current batch and draws the blueprint on NORMAL with the blueprint shader. Afterwards it
     * undoes the shader, colour encoding and batch changes in reverse order and reopens the
     * original batch type.
     */
    private void renderBuildingInside(RenderingInterface ri, CullingSystem buildingCullingSystem, EngineComponent<BuildingModel, BuildingView> buildingEngineComponent) {
        RenderingInterface.BatchType oldBatchType = ri.getCurrentBatchType();

        ri.setProjectionMatrix(ri.getCurrentBatchType(), Sandship.API().Cameras().BuildingCameraController().getCamera().combined);
        ri.setProjectionMatrix(RenderingInterface.BatchType.NORMAL, Sandship.API().Cameras().BuildingCameraController().getCamera().combined);

        ri.endBatch(oldBatchType);
        ri.setUsingCustomColourEncoding(RenderingInterface.BatchType.NORMAL, true);
        ri.setShader(RenderingInterface.BatchType.NORMAL, blueprintShader);
        ri.beginBatch(RenderingInterface.BatchType.NORMAL);
        // Uniforms are set after beginBatch, once the batch has started with the blueprint shader.
        blueprintShader.setUniformf("u_globalAlpha", alphaContainer.x);
        blueprintShader.setUniformf("u_topColor", behaviourController.getCurrentMode().getTopColor());
        blueprintShader.setUniformf("u_bottomColor", behaviourController.getCurrentMode().getBottomColor());
        // A fixed 0.35 is passed to both device render calls as the up-and-down animation time.
        blueprintDeviceUpDownTotalTime = 0.35f;
        buildingEngineComponent.viewComponent.getInsideView().renderDeviceBelowMaterialsBlueprint(ri, buildingEngineComponent.modelComponent, blueprintDeviceUpDownTotalTime, alphaContainer.x, shouldJump);
        buildingEngineComponent.viewComponent.getInsideView().renderDevicesAboveMaterialsBlueprint(ri, buildingEngineComponent.modelComponent, blueprintDeviceUpDownTotalTime, alphaContainer.x, shouldJump);

        ri.endBatch(RenderingInterface.BatchType.NORMAL);
        // Clearing the shader and the custom colour encoding before reopening the old batch leaves
        // NORMAL without the blueprint settings for later systems.
        ri.setShader(RenderingInterface.BatchType.NORMAL, null);
        ri.setUsingCustomColourEncoding(RenderingInterface.BatchType.NORMAL, false);
        ri.beginBatch(oldBatchType);
    }


}
