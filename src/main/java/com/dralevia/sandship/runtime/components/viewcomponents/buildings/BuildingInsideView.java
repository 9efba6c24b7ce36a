/*
 * Draws the interior of a building for the building camera: a checkered floor with broken or
 * buffer-zone tiles and wall strips for inactive areas, player-coloured custom tiles in a second
 * batch, a glow overlay, and the building's devices and materials in depth order. The outer render
 * call does the floor pass. A frame's device drawing is expected to start with
 * renderDeviceBelowMaterials, which rebuilds the sorted device array and stores the blueprint
 * controller that the later device passes and setCustomRenderingInfoForDevice read. Blueprint
 * preview devices hop along a sine curve driven by their view's trackTime, and their mode is
 * switched to BLUEPRINT and restored from currentModeCache. Scratch objects and the
 * RenderingInterface's batch, shader, blend and colour-encoding state are changed and restored
 * around each pass.
 */
package com.dralevia.sandship.runtime.components.viewcomponents.buildings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.metadatas.ColoredTileMetaData;
import com.dralevia.sandship.runtime.components.modelcomponents.BasicModel;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingType;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.components.viewcomponents.ConveyorView;
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceViewComponent;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;
import com.dralevia.sandship.runtime.components.viewcomponents.SpriteView;
import com.dralevia.sandship.runtime.components.viewcomponents.shaders.ShaderFlags;
import com.dralevia.sandship.runtime.components.viewcomponents.shaders.ShaderProgramProvider;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;
import com.dralevia.sandship.runtime.resources.EngineResourceCatalogue;

import java.util.Comparator;
import java.util.Random;

/**
 * Holds editor-configured sprites for floor, walls, shadows and glow, plus transient per-frame
 * state for device and material ordering. copy() returns a fresh instance with default sprites, so
 * carrying over a configured view takes copy() followed by set().
 */
@ViewCompatibility(compatibleRootModelClass = BuildingModel.class)
public class BuildingInsideView extends ViewComponent<BuildingModel> {

    @EditorProperty(description = "Dark checkered floor tile", name = "CheckerTileDark")
    public SpriteView checkerTileDark = new SpriteView();

    @EditorProperty(description = "Light checkered floor tile", name = "CheckerTileLight")
    public SpriteView checkerTileLight = new SpriteView();

    /**
     * Variants for inactive tiles outside the defence buffer zone; one is picked per cell from its
     * coordinates. The list must hold at least one sprite whenever such a cell is visible, because
     * the index is taken modulo its size.
     */
    @EditorProperty(description = "Broken tiles used for unactivated areas", name = "Broken Tiles")
    public Array<SpriteView> brokenTiles = new Array<>();

    @EditorProperty(description = "Dark checkered floor grate", name = "GrateDark")
    public SpriteView grateDark = new SpriteView();

    @EditorProperty(description = "Light checkered floor grate", name = "GrateLight")
    public SpriteView grateLight = new SpriteView();

    @EditorProperty(description = "Corner shadow for tiles", name = "Corner shadow")
    public SpriteView cornerShadow = new SpriteView();

    @EditorProperty(description = "Side shadow for tiles", name = "Side shadow")
    public SpriteView sideShadow = new SpriteView();

    @EditorProperty(description = "Glow sprite for tiles", name = "Glow sprite")
    public SpriteView glowSprite = new SpriteView();

    /**
     * The count picks the layout along the top edge: with two or more, 2x4 segments on every even
     * column, index 0 within the building's width plus buffer and index 1 beyond it; with exactly
     * one, 4x4 segments on every fourth column; with none, no walls are drawn.
     */
    @EditorProperty(description = "Wall sprites", name = "Walls")
    public Array<SpriteView> wallSprites = new Array<>();

    /**
     * Drawn instead of a broken tile for an inactive cell that lies inside a defence building's
     * bounds widened by the buffer margin.
     */
    @EditorProperty(description = "Buffer zone element", name = "BufferZone")
    public SpriteView sideWall = new SpriteView();

    @EditorProperty(description = "Percentage of grate tiles", name = "Grate percent")
    public float gratePercent = 0.1f;

    public SpriteView getCheckerTileDark() {
        return checkerTileDark;
    }

    public SpriteView getCheckerTileLight() {
        return checkerTileLight;
    }

    public Array<SpriteView> getBrokenTiles() {
        return brokenTiles;
    }

    public SpriteView getGrateDark() {
        return grateDark;
    }

    public SpriteView getGrateLight() {
        return grateLight;
    }

    public SpriteView getCornerShadow() {
        return cornerShadow;
    }

    public SpriteView getSideShadow() {
        return sideShadow;
    }

    public SpriteView getGlowSprite() {
        return glowSprite;
    }

    public Array<SpriteView> getWallSprites() {
        return wallSprites;
    }

    public SpriteView getSideWall() {
        return sideWall;
    }

    public float getGratePercent() {
        return gratePercent;
    }

    /**
     * Scratch model reused for every floor, wall, shadow and glow draw; its position and size are
     * overwritten before each render, so values left from an earlier draw don't matter.
     */
    private transient BasicModel renderModel = new BasicModel();

    private transient Random random = new Random();

    /**
     * Visible tile rectangle computed from the camera in render() and handed to both floor passes.
     */
    private transient Rectangle area = new Rectangle();


    /**
     * Set by renderDeviceBelowMaterials and read later in the frame for blueprint devices' timing,
     * motion switch and jump flag; it stays null until that call has run once.
     */
    private transient IBlueprintRenderController blueprintRenderController;

    /**
     * Counts calls between material re-sorts and is shared by the normal and ceiling-layer
     * material passes.
     */
    private transient int renderIterations = 0;

    /**
     * Depth-ordered list of the building's devices, its spawned devices and optionally the
     * blueprint controller's devices; rebuilt by renderDeviceBelowMaterials and reused by the
     * later device passes of the same frame.
     */
    private transient Array<EngineComponent<NetworkItemModel, DeviceViewComponent>> deviceSortedRenderArray = new Array<>();

    /**
     * Multiplier on a blueprint device's own alpha in the custom colour encoding; 1 unless a
     * blueprint pass sets it.
     */
    private transient float blueprintAlpha = 1f;

    /**
     * Passed to the shader provider when asking for the custom tile shader.
     */
    private transient ShaderFlags shaderFlags = new ShaderFlags();

    /**
     * Orders devices for back-to-front drawing: a device flagged to be on top sorts after every
     * device that is not, and otherwise higher Y comes first so devices lower on screen are drawn
     * over them. Example: y 5 and y 3, neither on top, gives -1, so the one at y 5 is drawn first.
     */
    private static transient Comparator<EngineComponent<? extends NetworkItemModel, ? extends DeviceViewComponent>> deviceSorter = new Comparator<EngineComponent<? extends NetworkItemModel, ? extends DeviceViewComponent>>() {
        @Override
        public int compare(EngineComponent<? extends NetworkItemModel, ? extends DeviceViewComponent> o1, EngineComponent<? extends NetworkItemModel, ? extends DeviceViewComponent> o2) {
            NetworkItemModel modelComponent = o1.modelComponent;
            NetworkItemModel modelComponent2 = o2.modelComponent;

            if (modelComponent.isShouldBeOnTop() && !modelComponent2.isShouldBeOnTop()) {
                return 1;
            } else if (modelComponent2.isShouldBeOnTop() && !modelComponent.isShouldBeOnTop()) {
                return -1;
            }

            if (modelComponent.getPosition().getY() > modelComponent2.getPosition().getY()) {
                return -1;
            } else if (modelComponent.getPosition().getY() < modelComponent2.getPosition().getY()) {
                return 1;
            } else {
                return 0;
            }
        }
    };

    public BuildingInsideView() {
    }

    /**
     * Starts a frame's device drawing: records the controller, picks the blueprint alpha (the
     * controller's global alpha when preparing a blueprint, else 1), rebuilds and sorts the device
     * array, draws behind-particle effects, then shadow and belt layers. Custom colour encoding is
     * cleared at the end so later draws aren't tinted as blueprints.
     */
    public void renderDeviceBelowMaterials(RenderingInterface ri, BuildingModel rootModel,
                                 IBlueprintRenderController blueprintRenderController,
                                           boolean dontUseOwnDevicesArray, boolean prepareForBlueprint) {
        this.blueprintRenderController = blueprintRenderController;

        this.blueprintAlpha = prepareForBlueprint ? blueprintRenderController.getGlobalAlpha() : 1f;


        // When set, the controller's preview devices join the same sort, so they interleave with
        // real devices by depth instead of drawing as a separate group.
        if(dontUseOwnDevicesArray) {
            reinitDeviceSortedRenderArray(rootModel, blueprintRenderController.getDevicesRenderingArray());
        } else {
            reinitDeviceSortedRenderArray(rootModel);
        }


        renderDeviceBehindParticles(ri, deviceSortedRenderArray);

        renderEnginesBelowMaterials(ri, deviceSortedRenderArray);

        resetBlueprintRendering(ri);
    }

    private void reinitDeviceSortedRenderArray(BuildingModel rootModel) {
        // Capacity is reserved up front so the addAll calls don't grow the array repeatedly; the
        // list is cleared first because it persists across frames.
        int capacity = rootModel.getEngineComponents().size + rootModel.getSpawnedDevices().size;
        deviceSortedRenderArray.clear();
        deviceSortedRenderArray.ensureCapacity(capacity);
        deviceSortedRenderArray.addAll(rootModel.getEngineComponents());
        deviceSortedRenderArray.addAll(rootModel.getSpawnedDevices());

        sortDevices(deviceSortedRenderArray);
    }

    /**
     * Same as the overload above, with the blueprint devices appended before sorting.
     */
    private void reinitDeviceSortedRenderArray(BuildingModel rootModel, Array<EngineComponent<NetworkItemModel, DeviceViewComponent>> blueprintRenderArray) {
        int capacity = rootModel.getEngineComponents().size
                + rootModel.getSpawnedDevices().size
                + blueprintRenderArray.size;
        deviceSortedRenderArray.clear();
        deviceSortedRenderArray.ensureCapacity(capacity);
        deviceSortedRenderArray.addAll(rootModel.getEngineComponents());
        deviceSortedRenderArray.addAll(rootModel.getSpawnedDevices());
        deviceSortedRenderArray.addAll(blueprintRenderArray);

        sortDevices(deviceSortedRenderArray);
    }

    /**
     * Draws shadow and belt layers, skipping dead devices. Blueprint devices with negative
     * trackTime are left out; the rest hop with travel 0.5 and no downward offset, and switch to
     * BLUEPRINT mode only when the controller says previews should move. Other devices first
     * restore the cached mode, which a blueprint device earlier in the loop may have replaced.
     */
    private void renderEnginesBelowMaterials(RenderingInterface ri, Array<EngineComponent<NetworkItemModel, DeviceViewComponent>> devicesArray) {
        for (int i = 0; i < devicesArray.size; i++) {
            EngineComponent<NetworkItemModel, DeviceViewComponent> engineComponent = devicesArray.get(i);
            if(engineComponent.modelComponent.isDead()) continue;
            // this will apply positional and dimensional effects from vfx if any
            Position renderPosition = engineComponent.viewComponent.getRenderPosition(engineComponent.modelComponent);
            float oldY = renderPosition.getY();
            renderPosition.setY(oldY);
            if (engineComponent.modelComponent.isShouldBeRendered()) {
                setCustomRenderingInfoForDevice(ri, engineComponent);

                if (engineComponent.modelComponent.isMainBlueprintDevice) {
                    if (engineComponent.viewComponent.trackTime < 0) {
                        continue;
                    }
                    if(blueprintRenderController.shouldBlueprintDevicesMove()) {
                        setBlueprintCurrentMode();
                    }
                    renderMovingDeviceBeltLayer(ri, engineComponent, blueprintRenderController.getDeviceUpDownTotalTime(), 0.5f, 0, blueprintRenderController.shouldJumpOnAnimateIn());
                } else {
                    setCachedCurrentMode();

                    DeviceViewComponent viewComponent = engineComponent.viewComponent;
                    viewComponent.renderShadowLayer(ri, engineComponent.modelComponent);
                    viewComponent.renderBeltLayer(ri, engineComponent.modelComponent);
                }
            }

            // now restore the position back to its original after vfx modifications
            renderPosition.setY(oldY);
        }
    }

    /**
     * Draws non-ceiling materials in depth order, advancing each material's view by the frame
     * delta before rendering it.
     */
    public void renderMaterials(RenderingInterface ri, BuildingModel rootModel) {
        sortMaterialsOnRender(rootModel);

        for (EngineComponent<MaterialModel, MaterialView> materialEngineComponent : rootModel.getMaterials()) {

            if (!materialEngineComponent.getModelComponent().isCeilingLayer()) {
                materialEngineComponent.viewComponent.update(Gdx.graphics.getDeltaTime());
                materialEngineComponent.viewComponent.render(ri, materialEngineComponent.modelComponent);
            }
        }
    }

    /**
     * Counterpart of renderMaterials for ceiling-layer materials only; renderDevicesAboveMaterials
     * calls it inside its own EXTRA_UV batch.
     */
    public void renderCeilingLayerMaterials(RenderingInterface ri, BuildingModel rootModel) {
        sortMaterialsOnRender(rootModel);

        for (EngineComponent<MaterialModel, MaterialView> materialEngineComponent : rootModel.getMaterials()) {

            if (materialEngineComponent.getModelComponent().isCeilingLayer()) {
                materialEngineComponent.viewComponent.update(Gdx.graphics.getDeltaTime());
                materialEngineComponent.viewComponent.render(ri, materialEngineComponent.modelComponent);
            }
        }
    }

    /**
     * Both material passes call this, so the shared counter advances twice a frame when both run.
     * Trace: calls 1 to 10 raise it from 0 to 10 and the 11th sorts and resets, so between sorts
     * materials keep the previous order even if they moved.
     */
    private void sortMaterialsOnRender(BuildingModel rootModel) {
        // only re-sort the materials once every few calls
        if (renderIterations >= 10) {
            sortMaterials(rootModel.getMaterials());
            renderIterations = 0;
        } else {
            renderIterations++;
        }
    }

    /**
     * Must follow renderDeviceBelowMaterials in the frame, since it reuses the array that call
     * sorted. Draws device bodies, closes the current batch to draw ceiling materials in an
     * EXTRA_UV batch, reopens the original batch type and draws in-front particle effects. Colour
     * encoding is cleared before the batch switch so the material batch isn't drawn with blueprint
     * encoding.
     */
    public void renderDevicesAboveMaterials(RenderingInterface ri, BuildingModel rootModel) {
        RenderingInterface.BatchType batchType;
        renderEnginesAboveMaterials(ri, deviceSortedRenderArray);
        resetBlueprintRendering(ri);

        batchType = ri.getCurrentBatchType();
        ri.endBatch(batchType);

        RenderingInterface.BatchType secondAdditionalBatchType = RenderingInterface.BatchType.EXTRA_UV;
        ri.beginBatch(secondAdditionalBatchType);
        renderCeilingLayerMaterials(ri, rootModel);
        ri.endBatch(secondAdditionalBatchType);
        ri.beginBatch(batchType);

        renderDeviceInFrontParticles(ri, deviceSortedRenderArray);

        resetBlueprintRendering(ri);
    }


    /**
     * Last device pass of a frame: ceiling layers drawn over the particles from the same sorted
     * array, then custom encoding is cleared.
     */
    public void renderDevicesAboveParticles(RenderingInterface ri) {
        renderEnginesCeilingLayerAboveMaterials(ri, deviceSortedRenderArray);

        resetBlueprintRendering(ri);
    }


    /**
     * Before drawing, copies the render position (which may carry vfx offsets) and the model size
     * into the view's transform, so the body is placed where the effects put it. Blueprint devices
     * with negative trackTime are skipped; the others hop with travel 0.5.
     */
    private void renderEnginesAboveMaterials(RenderingInterface ri, Array<EngineComponent<NetworkItemModel, DeviceViewComponent>> devices) {
        for (int i = 0; i < devices.size; i++) {
            var engineComponent = devices.get(i);

            if (!engineComponent.modelComponent.isShouldBeRendered() || engineComponent.modelComponent.isDead()) {
                continue;
            }

            // this will apply positional and dimensional effects from vfx if any
            Position renderPosition = engineComponent.viewComponent.getRenderPosition(engineComponent.modelComponent);
            Size size = engineComponent.modelComponent.getSize();
            engineComponent.getViewComponent().getTransform().setPosition(renderPosition.getX(), renderPosition.getY());
            engineComponent.getViewComponent().getTransform().setSize(size.getWidth(), size.getHeight());

            setCustomRenderingInfoForDevice(ri, engineComponent);

            if (engineComponent.modelComponent.isMainBlueprintDevice) {
                if (engineComponent.viewComponent.trackTime < 0) {
                    continue;
                }
                if (blueprintRenderController.shouldBlueprintDevicesMove()) {
                    setBlueprintCurrentMode();
                }
                renderMovingDevice(ri, engineComponent, blueprintRenderController.getDeviceUpDownTotalTime(), 0.5f, 0, blueprintRenderController.shouldJumpOnAnimateIn());
            } else {

                setCachedCurrentMode();
                engineComponent.viewComponent.render(ri, engineComponent.modelComponent);
            }
        }
    }

    /**
     * Draws ceiling layers. An on-top conveyor also gets its belt layer drawn again after its
     * ceiling layer; since on-top devices sort last, that belt lands over every other device's
     * ceiling layer. Blueprint conveyors get the same treatment through the hop helper.
     */
    private void renderEnginesCeilingLayerAboveMaterials(RenderingInterface ri, Array<EngineComponent<NetworkItemModel, DeviceViewComponent>> devices) {
        for (int i = 0; i < devices.size; i++) {
            var engineComponent = devices.get(i);

            if (!engineComponent.modelComponent.isShouldBeRendered() || engineComponent.modelComponent.isDead()) {
                continue;
            }

            setCustomRenderingInfoForDevice(ri, engineComponent);

            if (engineComponent.modelComponent.isMainBlueprintDevice) {
                if (engineComponent.viewComponent.trackTime < 0) {
                    continue;
                }
                if (blueprintRenderController.shouldBlueprintDevicesMove()) {
                    setBlueprintCurrentMode();
                }
                renderMovingDeviceCeilingLayer(ri, engineComponent, blueprintRenderController.getDeviceUpDownTotalTime(), 0.5f, 0, blueprintRenderController.shouldJumpOnAnimateIn());
                if (engineComponent.modelComponent.isShouldBeOnTop() && engineComponent.viewComponent instanceof ConveyorView) {
                    renderMovingDeviceBeltLayer(ri, engineComponent, blueprintRenderController.getDeviceUpDownTotalTime(), 0.5f, 0, blueprintRenderController.shouldJumpOnAnimateIn());
                }
            } else {
                setCachedCurrentMode();
                engineComponent.viewComponent.renderCeilingLayer(ri, engineComponent.modelComponent);
                if(engineComponent.modelComponent.isShouldBeOnTop() && engineComponent.viewComponent instanceof ConveyorView) {
                    engineComponent.viewComponent.renderBeltLayer(ri, engineComponent.modelComponent);
                }
            }
        }
    }

    /**
     * Turns off custom colour encoding for the current batch type and zeroes custom info, the
     * state non-blueprint devices are drawn with.
     */
    private void resetBlueprintRendering(RenderingInterface ri) {
        ri.setUsingCustomColourEncoding(ri.getCurrentBatchType(), false);
        ri.setCustomInfo(0.0f);
    }

    /**
     * Pairs with setCachedCurrentMode: the mode in force before the first blueprint device is kept
     * so the next normal device can restore it.
     */
    private void setBlueprintCurrentMode() {
        // if it's already a blueprint one we don't override in case its used with multiple devices
        if (ViewComponent.getCurrentMode() != BLUEPRINT) {
            currentModeCache = ViewComponent.getCurrentMode();
        }
        ViewComponent.setCurrentMode(BLUEPRINT);
    }

    /**
     * Leaves the mode alone when nothing was cached; reset() seeds the cache with DEFAULT.
     */
    private void setCachedCurrentMode() {
        if (currentModeCache != null) {
            ViewComponent.setCurrentMode(currentModeCache);
        }
    }

    /**
     * Building-wide preview where every device hops with travel 1.5 and a downward offset of 0.5,
     * so it starts 0.5 below its place. Sorts the model's own engine-component array in place, and
     * the above-materials counterpart relies on that order. Custom colour info is set per device,
     * which for blueprint devices reads blueprintRenderController.
     */
    public void renderMovingDevicesBelowMaterials(RenderingInterface ri, BuildingModel rootModel, float deviceUpDownTotalTime, boolean shouldJumpOnAnimateIn) {
        sortDevices(rootModel.getEngineComponents());
        for (int i = 0; i < rootModel.getEngineComponents().size; i++) {
            EngineComponent<NetworkItemModel, DeviceViewComponent> engineComponent = rootModel.getEngineComponents().get(i);
            if (engineComponent.viewComponent.trackTime < 0) {
                continue;
            }
            setCustomRenderingInfoForDevice(ri, engineComponent);
            renderMovingDeviceBeltLayer(ri, engineComponent, deviceUpDownTotalTime, 1.5f, 0.5f, shouldJumpOnAnimateIn);
        }
    }

    /**
     * Two loops so every device body is drawn before any ceiling layer; a single loop would let a
     * later body cover an earlier device's ceiling.
     */
    public void renderMovingDevicesAboveMaterials(RenderingInterface ri, BuildingModel rootModel, float deviceUpDownTotalTime, boolean shouldJumpOnAnimateIn) {
        for (int i = 0; i < rootModel.getEngineComponents().size; i++) {
            EngineComponent<NetworkItemModel, DeviceViewComponent> engineComponent = rootModel.getEngineComponents().get(i);
            if (engineComponent.viewComponent.trackTime < 0) {
                continue;
            }
            setCustomRenderingInfoForDevice(ri, engineComponent);
            renderMovingDevice(ri, engineComponent, deviceUpDownTotalTime, 1.5f, 0.5f, shouldJumpOnAnimateIn);
        }
        for (int i = 0; i < rootModel.getEngineComponents().size; i++) {
            EngineComponent<NetworkItemModel, DeviceViewComponent> engineComponent = rootModel.getEngineComponents().get(i);
            if (engineComponent.viewComponent.trackTime < 0) {
                continue;
            }
            setCustomRenderingInfoForDevice(ri, engineComponent);
            renderMovingDeviceCeilingLayer(ri, engineComponent, deviceUpDownTotalTime, 1.5f, 0.5f, shouldJumpOnAnimateIn);
        }
    }

    /**
     * Draws a blueprint building's own devices under the blueprint shader, which the caller has
     * bound with the given alpha. They move as blueprint previews do: 0.5 travel, no downward
     * offset.
     */
    public void renderDeviceBelowMaterialsBlueprint(RenderingInterface ri, BuildingModel rootModel, float deviceUpDownTotalTime, float alpha, boolean shouldJumpOnAnimateIn) {
        // blueprintAlpha is kept for later setCustomRenderingInfoForDevice calls; this loop itself
        // sets no custom colour info.
        this.blueprintAlpha = alpha;
        sortDevices(rootModel.getEngineComponents());
        for (EngineComponent<NetworkItemModel, DeviceViewComponent> engineComponent : rootModel.getEngineComponents()) {
            if (engineComponent.viewComponent.trackTime < 0) {
                continue;
            }
            renderMovingDeviceBeltLayer(ri, engineComponent, deviceUpDownTotalTime, 0.5f, 0, shouldJumpOnAnimateIn);
        }
    }

    /**
     * As renderMovingDevicesAboveMaterials, every body before any ceiling layer, with the
     * blueprint preview movement.
     */
    public void renderDevicesAboveMaterialsBlueprint(RenderingInterface ri, BuildingModel rootModel, float deviceUpDownTotalTime, float alpha, boolean shouldJumpOnAnimateIn) {
        // Both loops skip devices with negative trackTime, which have not started their hop.
        this.blueprintAlpha = alpha;
        for (EngineComponent<NetworkItemModel, DeviceViewComponent> engineComponent : rootModel.getEngineComponents()) {
            if (engineComponent.viewComponent.trackTime >= 0) {
                renderMovingDevice(ri, engineComponent, deviceUpDownTotalTime, 0.5f, 0, shouldJumpOnAnimateIn);
            }
        }
        for (EngineComponent<NetworkItemModel, DeviceViewComponent> engineComponent : rootModel.getEngineComponents()) {
            if (engineComponent.viewComponent.trackTime >= 0) {
                renderMovingDeviceCeilingLayer(ri, engineComponent, deviceUpDownTotalTime, 0.5f, 0, shouldJumpOnAnimateIn);
            }
        }
    }

    /**
     * Computes a hop height from trackTime: frac = clamp(trackTime / totalTime, 0, 1) and y = oldY
     * + travel * sin(PI * frac) - moveUpMax, and in the second half y never drops below oldY, so
     * the device lands in place. With travel 1.5 and offset 0.5: frac 0 gives oldY - 0.5, frac 0.5
     * gives oldY + 1.0, frac 1 gives oldY - 0.5, raised to oldY. With travel 0.5 and no offset the
     * peak is oldY + 0.5.
     */
    private void renderMovingDeviceBeltLayer(RenderingInterface ri, EngineComponent<NetworkItemModel, DeviceViewComponent> engineComponent, float deviceUpDownTotalTime, float travel, float moveUpMax, boolean shouldJumpOnAnimateIn) {
        // allows vfx modifications to view position
        Position renderPosition = engineComponent.viewComponent.getRenderPosition(engineComponent.modelComponent);

        float oldY = renderPosition.getY();

        float progressFrac = MathUtils.clamp(engineComponent.viewComponent.trackTime / deviceUpDownTotalTime, 0, 1);
        float y = (travel * MathUtils.sin(MathUtils.PI * progressFrac) + oldY) - moveUpMax;
        if (progressFrac > 0.5f) {
            if (y < oldY + 0) {
                y = oldY + 0;
            }
        }


        // Without the jump flag the height is computed but the device is drawn at its resting Y.
        if (shouldJumpOnAnimateIn) {
            renderPosition.setY(y + 0);
        }
        engineComponent.viewComponent.renderShadowLayer(ri, engineComponent.modelComponent);
        engineComponent.viewComponent.renderBeltLayer(ri, engineComponent.modelComponent);

        // reset so to original value after we have done with temporary state
        renderPosition.setY(oldY);

    }

    /**
     * Same hop as renderMovingDeviceBeltLayer, drawing the device's main render instead of its
     * shadow and belt layers.
     */
    private void renderMovingDevice(RenderingInterface ri, EngineComponent<NetworkItemModel, DeviceViewComponent> engineComponent, float deviceUpDownTotalTime, float travel, float moveUpMax, boolean shouldJumpOnAnimateIn) {
        // allows vfx modifications to view position
        Position renderPosition = engineComponent.viewComponent.getRenderPosition(engineComponent.modelComponent);

        float oldY = renderPosition.getY();

        float progressFrac = MathUtils.clamp(engineComponent.viewComponent.trackTime / deviceUpDownTotalTime, 0, 1);
        float y = (travel * MathUtils.sin(MathUtils.PI * progressFrac) + oldY) - moveUpMax;
        if (progressFrac > 0.5f) {
            if (y < oldY + 0) {
                y = oldY + 0;
            }
        }


        if (shouldJumpOnAnimateIn) {
            renderPosition.setY(y + 0);
        }
        engineComponent.viewComponent.render(ri, engineComponent.modelComponent);

        // reset so to original value after we have done with temporary state
        renderPosition.setY(oldY);
    }

    /**
     * Same hop for the ceiling layer, so all three layers of a device share one offset for a given
     * trackTime.
     */
    private void renderMovingDeviceCeilingLayer(RenderingInterface ri, EngineComponent<NetworkItemModel, DeviceViewComponent> engineComponent, float deviceUpDownTotalTime, float travel, float moveUpMax, boolean shouldJumpOnAnimateIn) {
        // allows vfx modifications to view position
        Position renderPosition = engineComponent.viewComponent.getRenderPosition(engineComponent.modelComponent);

        float oldY = renderPosition.getY();

        float progressFrac = MathUtils.clamp(engineComponent.viewComponent.trackTime / deviceUpDownTotalTime, 0, 1);
        float y = (travel * MathUtils.sin(MathUtils.PI * progressFrac) + oldY) - moveUpMax;
        if (progressFrac > 0.5f) {
            if (y < oldY + 0) {
                y = oldY + 0;
            }
        }


        if (shouldJumpOnAnimateIn) {
            renderPosition.setY(y + 0);
        }
        engineComponent.viewComponent.renderCeilingLayer(ri, engineComponent.modelComponent);

        // reset so to original value after we have done with temporary state
        renderPosition.setY(oldY);
    }

    /**
     * Walks the visible columns, starting two left of the area and widened by the buffer margin;
     * for each it draws optional wall segments on the top edge, then each row's tile. The inactive
     * pass draws walls, checker tiles for active cells and broken or buffer tiles for inactive
     * cells, and the active pass draws only custom coloured tiles. A cell with a custom tile gets
     * nothing in the inactive pass.
     */
    private void renderFloorAndWalls(RenderingInterface ri, BuildingModel rootModel,
                                     Rectangle area, int bufferMargin, boolean active) {
        random.setSeed(1234);

        // Every tile and wall uses the 1x1 scratch model; wall sizes go on the sprite transform
        // instead.
        renderModel.getSize().set(1f, 1f);

        var size = rootModel.getInsideSize();

        for (int x = (int) area.x - 2 - bufferMargin; x < area.x + area.width + bufferMargin; x++) {

            if (!active) {
                // render wall sprites along the top edge
                if (wallSprites.size > 1) {
                    // Java's % keeps the sign, but -2 % 2 is 0, so walls also land on even
                    // negative columns.
                    if (x % 2 == 0) {
                        SpriteView wall;
                        // Columns within the building width widened by the buffer margin take the
                        // first sprite; all others take the second.
                        if (x >= -bufferMargin && x < size.getWidth() + bufferMargin) {
                            wall = wallSprites.get(0);
                            wall.setAlpha(1.0f);
                        } else {
                            wall = wallSprites.get(1);
                            wall.setAlpha(1f);
                        }

                        // Walls sit on the area's top edge and are raised further by the buffer
                        // margin.
                        renderModel.getPosition().set(x, area.y + area.getHeight());

                        wall.getTransform().setSize(2f, 4f);
                        wall.getTransform().setPosition(renderModel.getPosition().getX(), renderModel.getPosition().getY() + bufferMargin);
                        wall.render(ri, renderModel);
                    }
                } else if (wallSprites.size == 1) {
                    if (x % 4 == 0) {
                        SpriteView wall = wallSprites.get(0);
                        wall.setAlpha(1.0f);

                        renderModel.getPosition().set(x, area.y + area.getHeight());

                        wall.getTransform().setSize(4f, 4f);
                        wall.getTransform().setPosition(renderModel.getPosition().getX(), renderModel.getPosition().getY() + bufferMargin);
                        wall.render(ri, renderModel);
                    }
                }
            }

            for (int y = (int) area.y; y < area.y + area.height + bufferMargin; y++) {

                // True only for DEFENCE buildings within their inside bounds widened by the margin
                // on all four sides; for example margin 2 and width 10 covers columns -2 to 11.
                boolean isDefenceBufferZone = y >= -bufferMargin && y < size.getHeight() + bufferMargin && x >= -bufferMargin && x < size.getWidth() + bufferMargin &
                        rootModel.getBuildingStats().getBuildingType().equals(BuildingType.DEFENCE);

                renderModel.getPosition().set(x, y);

                // default tile
                SpriteView defaultTile = ((x + y) % 2 == 0) ? checkerTileDark : checkerTileLight;


                // Active cells with a custom tile are handled entirely below; active cells without
                // one fall through to the checker tile.
                boolean tileActive = rootModel.isTileActive(x, y);

                if (tileActive) {

                    UserGameDataPacket.FloorTileData customTile = rootModel.isCustomTile(x, y);

                    if (customTile != null) {
                        if (active) {
                            ColoredTileMetaData coloredTileMetaData = customTile.getColoredTileMetaData();
                            // render colored tiles if we are on active pass
                            ri.render(this, SandshipRuntime.UIResources.getOrGenTextureForMeta(ComponentIDLibrary.EngineComponents.PLASTICPLATEEC, coloredTileMetaData), x, y, 1f, 1f);
                        }
                        // Skipping here in both passes keeps a checker tile from being drawn for
                        // this cell in the inactive pass.
                        continue;
                    }

                } else {
                    // inactive tiles are only drawn in the non-active pass
                    if (active) {
                        continue;
                    }

                    if (isDefenceBufferZone) {
                        defaultTile = sideWall;
                    } else {

                        // pseudo random pick of a broken tile

                        int rnd;
                        // Integer terms plus a sine term cast back to int give a repeatable index
                        // per cell. Example x 2, y 3: 12 + 63 + 106 + 10·sin(6) ≈ 178.2, cast to
                        // 178; with three broken tiles 178 % 3 = 1.
                        rnd = (int) (x * x * y + y * 21 + x * 53 + Math.sin(x * y) * 10);

                        int cutTileIndex = rnd % brokenTiles.size;
                        // Negative coordinates can make the remainder negative; for example x -3,
                        // y 1 gives -130, and -130 % 3 = -1 shifts to index 2.
                        if (cutTileIndex < 0) {
                            cutTileIndex += brokenTiles.size;
                        }

                        defaultTile = brokenTiles.get(cutTileIndex);
                    }


                }

                if (!active) {
                    defaultTile.getTransform().setPosition(renderModel.getPosition().getX(), renderModel.getPosition().getY());

                    if (x >= 0 && x < size.getWidth()) {
                        if (y >= 0) {
                            defaultTile.setAlpha(1f);
                        } else {
                            defaultTile.setAlpha(1f);
                        }
                    } else {
                        defaultTile.setAlpha(1f);
                    }


                    defaultTile.render(ri, renderModel);
                }


            }
        }
    }


    /**
     * Outlines the inside area widened by the margin with shadows: the top row gets rotated side
     * shadows with a corner shadow at each end (flipped on the left), and every other row gets a
     * flipped side shadow in the left column and an unflipped one in the right. Example: width 4,
     * height 5, margin 0 puts the top row at y 4, with corners at x 0 and 3 and side shadows at x
     * 1 and 2.
     */
    private void renderShadows(RenderingInterface ri, BuildingModel rootModel, int bufferMargin) {
        renderModel.getSize().set(1f, 1f);

        var size = rootModel.getInsideSize();

        int min = 0 - bufferMargin;
        float xMax = size.getWidth() + bufferMargin;
        float yMax = size.getHeight() + bufferMargin;

        for (int y = min; y < yMax; y++) {
            if (y == yMax-1) {
                // these are top side shadows
                for (int x = min; x < xMax; x++) {
                    if(x != min && x != xMax-1 ) {
                        renderModel.getPosition().set(x, y);
                        sideShadow.getRotationOrigin().set(0.5f, 0.5f);
                        sideShadow.getRotation().set(90f);
                        sideShadow.setFlipX(false);
                        sideShadow.setAlpha(1f);
                        sideShadow.getTransform().setSize(renderModel.getSize().getWidth(), renderModel.getSize().getHeight());
                        sideShadow.getTransform().setPosition(renderModel.getPosition().getX(), renderModel.getPosition().getY());
                        sideShadow.render(ri, renderModel);

                        // Rotation is reset so the left and right side shadows drawn for the other
                        // rows are unrotated.
                        sideShadow.getRotation().set(0f);
                    } else {
                        // these are corner renders
                        renderModel.getPosition().set(x, y);
                        if (x == min) {
                            cornerShadow.setFlipX(true);
                        } else {
                            cornerShadow.setFlipX(false);
                        }

                        cornerShadow.setAlpha(1f);
                        cornerShadow.getTransform().setSize(renderModel.getSize().getWidth(), renderModel.getSize().getHeight());
                        cornerShadow.getTransform().setPosition(renderModel.getPosition().getX(), renderModel.getPosition().getY());
                        cornerShadow.render(ri, renderModel);
                    }
                }
                continue;
            }

            // these are right and left side shadows render from here
            // render first left side then right side

            // first left side
            renderModel.getPosition().set(min, y);

            sideShadow.setFlipX(true);

            sideShadow.getTransform().setSize(renderModel.getSize().getWidth(), renderModel.getSize().getHeight());
            sideShadow.getTransform().setPosition(renderModel.getPosition().getX(), renderModel.getPosition().getY());
            sideShadow.render(ri, renderModel);

            // now right side
            sideShadow.setFlipX(false);
            sideShadow.setAlpha(1f);
            renderModel.getPosition().set(xMax - 1, y);

            sideShadow.getTransform().setSize(renderModel.getSize().getWidth(), renderModel.getSize().getHeight());
            sideShadow.getTransform().setPosition(renderModel.getPosition().getX(), renderModel.getPosition().getY());
            sideShadow.render(ri, renderModel);

        }
    }

    /**
     * Lays one glow sprite over the whole inside area plus margins at 35% alpha, with a colour
     * blend that adds the source scaled by its alpha. The standard alpha blend is restored
     * afterwards so following draws are unaffected. Example: size 10x8 with margin 2 gives a 14x12
     * sprite at (-2, -2).
     */
    private void renderGlow(RenderingInterface ri, BuildingModel rootModel, int bufferMargin) {
        var size = rootModel.getInsideSize();

        int min = 0 - bufferMargin;
        float yMax = size.getHeight() + bufferMargin;

        ri.setBlendModeSeparate(ri.getCurrentBatchType(), GL20.GL_SRC_ALPHA, GL20.GL_ONE, GL20.GL_ONE_MINUS_DST_COLOR, GL20.GL_ONE);

        renderModel.getPosition().set(min, min);
        glowSprite.setAlpha(0.35f);
        glowSprite.getTransform().setSize(size.getWidth() + bufferMargin+bufferMargin, yMax + bufferMargin);
        glowSprite.getTransform().setPosition(renderModel.getPosition().getX(), renderModel.getPosition().getY());

        glowSprite.render(ri, renderModel);


        ri.setBlendModeSeparate(ri.getCurrentBatchType(), GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_ONE_MINUS_DST_ALPHA, GL20.GL_ONE);
    }

    /**
     * Entry point for the normal view: draws with the building camera and no shader provider, so
     * the active pass keeps the multi-bind batch's own shader.
     */
    @Override
    public void render(RenderingInterface ri, BuildingModel rootModel) {
        super.render(ri, rootModel);

        OrthographicCamera camera = ri.getCamera(RenderingInterface.CameraType.BUILDING);

        this.render(ri, rootModel, camera, null);

    }

    /**
     * Derives the visible tile area from the camera, then draws the inactive floor pass in the
     * current batch. It then switches to a NORMAL_MULTI_BIND batch (with the custom tile shader
     * when a provider is given) for the coloured-tile pass, and returns to the original batch and
     * shader before drawing the glow.
     */
    public void render(RenderingInterface ri, BuildingModel rootModel, OrthographicCamera camera, ShaderProgramProvider shaderProgramProvider) {
        ri.setActiveBatchColor(Color.WHITE);


        var size = rootModel.getInsideSize();
        var maxSize = rootModel.getBuildingStats().getMaxSize();


        var position = camera.position;

        // Viewport size times zoom is the world area shown; for example a 20x12 viewport at zoom
        // 0.5 covers 10x6 tiles.
        float mul = camera.zoom;
        float width = camera.viewportWidth * mul;
        float height = camera.viewportHeight * mul;

        // calculate rect size from camera rather than building size
        int offset = 1;
        // A one-tile margin on each side includes rows that are only partly visible. Example:
        // camera y 10 and height 8 give rows 5 to 15.
        int minY = (int) (position.y - (height / 2)) - offset;
        int maxY = (int) (position.y + (height / 2)) + offset;

        var maxAreaRectangle = rootModel.getMaxAreaRectangle();

        // Rows above the top of the building's max area are dropped; for example maxY 15 against a
        // top of 12 cuts maxY to 12.
        if (maxY > maxAreaRectangle.y + maxAreaRectangle.height) {
            int difference = maxY - (int) (maxAreaRectangle.y + maxAreaRectangle.height);
            maxY -= difference;
        }

        // The left edge moves one tile further out and the width grows by one, so the right edge
        // stays at the camera's edge.
        area.set(position.x - width / 2 - offset, minY, width + offset, maxY-minY);

        int bufferMargin = 0;
        // get from buffer zone
        if(rootModel.getBuildingStats().getBuildingType().equals(BuildingType.DEFENCE)) {
            if(rootModel.getTransportNetwork() != null) {
                bufferMargin = rootModel.getTransportNetwork().getBufferMargin();
            } else {
                bufferMargin = 2;
            }
        }

        // The inactive pass runs in whatever batch the caller had open.
        renderFloorAndWalls(ri, rootModel, area, bufferMargin, false);

        RenderingInterface.BatchType defaultBatchType = ri.getCurrentBatchType();
        // The shader is looked up before the batch ends; without a provider it stays null and the
        // multi-bind batch keeps its own shader.
        ShaderProgram shaderProgram = shaderProgramProvider != null ? shaderProgramProvider.getShader(EngineResourceCatalogue.Shaders.CUSTOMTILERENDERING, shaderFlags) : null;
        ri.endBatch(defaultBatchType);

        RenderingInterface.BatchType additionalBatchType = RenderingInterface.BatchType.NORMAL_MULTI_BIND;
        ShaderProgram defaultShaderProgram = ri.getShader(additionalBatchType);
        ri.setShader(additionalBatchType, shaderProgram != null ? shaderProgram : defaultShaderProgram);
        // The coloured-tile batch uses the building camera's matrix from the interface, not the
        // camera argument.
        ri.setProjectionMatrix(additionalBatchType, ri.getCamera(RenderingInterface.CameraType.BUILDING).combined);


        ri.beginBatch(additionalBatchType);
        ri.setActiveBatchColor(1,1,1,1);
        ShaderProgram shader = ri.getShader(ri.getCurrentBatchType());

        renderFloorAndWalls(ri, rootModel, area, bufferMargin, true);

        ri.endBatch(additionalBatchType);
        // The original batch is reopened and the multi-bind shader restored, so the glow and later
        // callers draw with the state they started with.
        ri.beginBatch(defaultBatchType);
        ri.setShader(additionalBatchType, defaultShaderProgram);

        renderGlow(ri, rootModel, bufferMargin);
    }


    private void sortMaterials(Array<EngineComponent<MaterialModel, MaterialView>> materials) {
        materials.sort(materialsZComparator);
    }

    /**
     * Sorts in place; given the model's engine-component array, this reorders the model's own
     * list.
     */
    private void sortDevices(Array<EngineComponent<NetworkItemModel, DeviceViewComponent>> devices) {
        devices.sort(deviceSorter);
    }

    /**
     * Orders materials by descending Y so those lower on screen are drawn later and overlap those
     * above. The result of Float.compare passes through a float and back to int without changing
     * its sign.
     */
    private transient Comparator<EngineComponent<MaterialModel, MaterialView>> materialsZComparator = new Comparator<EngineComponent<MaterialModel, MaterialView>>() {
        @Override
        public int compare(EngineComponent<MaterialModel, MaterialView> o1, EngineComponent<MaterialModel, MaterialView> o2) {
            float compare = Float.compare(o2.getModelComponent().getPosition().getY(),
                    o1.getModelComponent().getPosition().getY());
            return (int) compare;
        }
    };


    public void transition(boolean back) {

    }


    /**
     * Mode in force before the first blueprint device switched to BLUEPRINT; DEFAULT after
     * reset().
     */
    private transient DeltaConfig currentModeCache;
    /**
     * For main blueprint devices, sets custom info 1 and enables colour encoding that carries a
     * depth value, a fade value and alpha; every other device gets encoding off and custom info 0.
     * The fade u falls from 1 to 0 over the first quarter of the hop: total time 1 and trackTime
     * 0.125 give u = 0.5. Depth is (y + 0.5) / 100, so y 9.5 encodes 0.1. Alpha is blueprintAlpha
     * times the view's own alpha. Needs blueprintRenderController for blueprint devices.
     */
    public void setCustomRenderingInfoForDevice(RenderingInterface ri, EngineComponent<NetworkItemModel, DeviceViewComponent> engineComponent) {
        if (engineComponent.modelComponent.isMainBlueprintDevice) {
            ri.setCustomInfo(1.0f);

            float u = 1 - MathUtils.clamp((engineComponent.viewComponent.trackTime * 4) / blueprintRenderController.getDeviceUpDownTotalTime(), 0, 1);
            float globalAlpha = blueprintAlpha * engineComponent.getViewComponent().getAlphaContainer().x;
            ri.setUsingCustomColourEncoding(ri.getCurrentBatchType(), true);
            ri.setCustomEncodingColour(ri.getCurrentBatchType(), (engineComponent.modelComponent.getPosition().getY() + 0.5f) / 100f, u, 0, globalAlpha);
        } else {
            ri.setUsingCustomColourEncoding(ri.getCurrentBatchType(), false);
            ri.setCustomInfo(0.0f);
        }
    }

    /**
     * Draws behind-particle effects for rendered, non-blueprint devices, dead ones included, then
     * resets the blend to standard alpha blending so a device effect that changed it doesn't carry
     * into the following layers.
     */
    private void renderDeviceBehindParticles(RenderingInterface ri, Array<EngineComponent<NetworkItemModel, DeviceViewComponent>> deviceSortedRenderArray) {
        for (int i = 0; i < deviceSortedRenderArray.size; i++) {
            var engineComponent = deviceSortedRenderArray.get(i);
            if (engineComponent.getModelComponent().isShouldBeRendered() && !engineComponent.getModelComponent().isMainBlueprintDevice) {
                setCustomRenderingInfoForDevice(ri, engineComponent);
                engineComponent.getViewComponent().renderBehindParticles(ri, engineComponent.getModelComponent());
            }
        }
        ri.setBlendModeSeparate(ri.getCurrentBatchType(), GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_ONE_MINUS_DST_ALPHA, GL20.GL_ONE);
    }

    /**
     * Like renderDeviceBehindParticles, but a dead device is drawn only when its view is static
     * vfx.
     */
    private void renderDeviceInFrontParticles(RenderingInterface ri, Array<EngineComponent<NetworkItemModel, DeviceViewComponent>> deviceSortedRenderArray) {
        for (int i = 0; i < deviceSortedRenderArray.size; i++) {
            var engineComponent = deviceSortedRenderArray.get(i);
            if (engineComponent.getModelComponent().isShouldBeRendered()
                    && (!engineComponent.modelComponent.isDead() || engineComponent.viewComponent.isStaticVFX())
                    && !engineComponent.getModelComponent().isMainBlueprintDevice) {
                setCustomRenderingInfoForDevice(ri, engineComponent);
                engineComponent.getViewComponent().renderInfrontParticles(ri, engineComponent.getModelComponent());
            }
        }
        ri.setBlendModeSeparate(ri.getCurrentBatchType(), GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_ONE_MINUS_DST_ALPHA, GL20.GL_ONE);
    }


    /**
     * Copies the sprites from another instance of this class. Single sprites are set in place,
     * while the wall and broken-tile lists are rebuilt with one copy().set() per entry instead of
     * adding the source's sprites. The cast requires other to be a BuildingInsideView.
     */
    @Override
    public <T extends Component> T set(T other) {
        super.set(other);
        compatibleModelCheck(other, this);

        BuildingInsideView buildingInsideViewOther = (BuildingInsideView) other;

        checkerTileDark.set(buildingInsideViewOther.checkerTileDark);
        checkerTileLight.set(buildingInsideViewOther.checkerTileLight);
        grateDark.set(buildingInsideViewOther.grateDark);
        grateLight.set(buildingInsideViewOther.grateLight);
        sideWall.set(buildingInsideViewOther.sideWall);

        cornerShadow.set(buildingInsideViewOther.cornerShadow);
        sideShadow.set(buildingInsideViewOther.sideShadow);
        glowSprite.set(buildingInsideViewOther.glowSprite);


        wallSprites.clear();
        for (int i = 0; i < buildingInsideViewOther.wallSprites.size; i++) {
            var otherWall = buildingInsideViewOther.wallSprites.get(i);

            otherWall = otherWall.copy().set(otherWall);
            wallSprites.add(otherWall);
        }
        brokenTiles.clear();
        for (int i1 = 0; i1 < buildingInsideViewOther.brokenTiles.size; i1++) {
            var otherBrokenTile = buildingInsideViewOther.brokenTiles.get(i1);

            otherBrokenTile = otherBrokenTile.copy().set(otherBrokenTile);
            brokenTiles.add(otherBrokenTile);
        }

        return (T) this;
    }

    /**
     * Returns a new instance with default sprites; pair it with set() to carry over configuration.
     */
    @Override
    public <T extends Component> T copy() {
        return (T) new BuildingInsideView();
    }

    @Override
    public <T extends Component> T init() {
        return (T) this;
    }

    /**
     * Seeds currentModeCache with DEFAULT so the first non-blueprint device after a reset restores
     * the default mode.
     */
    @Override
    public void reset() {
        super.reset();

        blueprintAlpha = 1f;
        currentModeCache = DEFAULT;
    }
}
