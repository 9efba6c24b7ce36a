/*
 * Owns several polygon sprite batches and sends draw calls to whichever one is currently open. A
 * caller opens a batch with beginBatch(type), draws through the render methods, and closes it with
 * endBatch(type) using the same type. Only one batch may be open at a time, and the open/close
 * checks enforce this. finishLoading pairs each diffuse atlas page with an emissive page so the
 * emissive multi-bind batch can find the emissive texture for whatever it draws. Cameras are
 * supplied through Cameras and fetched by CameraType, and dispose frees the batches, the
 * full-screen quad and the debug renderer.
 */
package com.dralevia.sandship.runtime.rendering;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.BasicModel;
import com.dralevia.sandship.runtime.components.modelcomponents.EnvironmentModel;
import com.dralevia.sandship.runtime.components.viewcomponents.SpriteView;
import com.dralevia.sandship.runtime.debug.DebugRenderer;
import com.dralevia.sandship.runtime.rendering.configs.RenderFeatureConfig;
import com.dralevia.sandship.runtime.resources.Resources;
import com.dralevia.sandship.runtime.utilities.rendering.QuadUtils;
import com.talosvfx.talos.runtime.ParticleEffectInstance;

import java.util.Comparator;
import java.util.Iterator;

public class RenderingInterface implements Disposable {

    /**
     * ACTIVE has no batch of its own: getBaseBatch resolves it to whatever batch is open at the
     * moment, while every other value maps to one fixed batch instance.
     */
    public enum BatchType {
        ACTIVE,
        NORMAL,
        NORMAL_MULTI_BIND,
        EMISSIVE_MULTI_BIND,
        EXTRA_UV
    }

    public enum CameraType {
        UI,
        WORLD,
        BUILDING
    }

    /**
     * Run by processChild on each child view component, in the order they were registered.
     */
    private Array<ViewComponentProcessor> viewComponentProcessors = new Array<>();

    public RenderFeatureConfig renderFeatureConfig = new RenderFeatureConfig();

    private OrthographicCamera uiCamera;
    private OrthographicCamera worldCamera;
    private OrthographicCamera buildingCamera;

    /**
     * Set together with activeBatch by beginBatch and cleared together with it by endBatch. When
     * both are null, no batch is open.
     */
    private BatchType currentBatchType = null;

    /**
     * Each batch is created with capacity 20000 and lives as long as this object. They are
     * released only in dispose.
     */
    private final PolygonSpriteBatchMultiTexture normal = new PolygonSpriteBatchMultiTexture(20000);
    private final PolygonSpriteBatchMultiTextureMULTIBIND normalMULTIBIND = new PolygonSpriteBatchMultiTextureMULTIBIND(20000);
    private final PolygonSpriteBatchMultiTextureMULTIBIND emissiveMULTIBIND = new PolygonSpriteBatchMultiTextureMULTIBIND(20000);

    private final PolygonSpriteBatchWithExtraUV extra = new PolygonSpriteBatchWithExtraUV(20000);

    private final SkeletonRenderer skeletonRenderer = new SkeletonRenderer();

    private final RopeRenderer ropeRenderer = new RopeRenderer(this);

    /**
     * Built on normalMULTIBIND, but beginBatch (when begin is true) points it at each batch it
     * opens. Particles therefore draw into the most recently begun batch.
     */
    private TestParticleBatch activeParticleRenderer;

    private EnvironmentModel environmentModel;

    /**
     * Null outside a begin/end pair. Every render method and setActiveBatchColor call a method on
     * it, so calling them with no open batch throws a NullPointerException.
     */
    private PolyBatchWithEncodingOverride activeBatch;

    private final Mesh fullScreenQuad;

    private final DebugRenderer debugRenderer;

    public RenderingInterface() {
        fullScreenQuad = QuadUtils.createFullScreenQuad();
        debugRenderer = new DebugRenderer();

        activeParticleRenderer = new TestParticleBatch(normalMULTIBIND);

    }

    public TestParticleBatch getActiveParticleRenderer() {
        return activeParticleRenderer;
    }

    public RopeRenderer getRopeRenderer() {
        return ropeRenderer;
    }

    public EnvironmentModel getEnvironmentModel() {
        return environmentModel;
    }

    public void setEnvironmentModel(EnvironmentModel environmentModel) {
        this.environmentModel = environmentModel;
    }

    public RenderFeatureConfig getRenderFeatureConfig() {
        return renderFeatureConfig;
    }

    /**
     * Must run before getCamera; until it does, getCamera returns null for every CameraType.
     */
    public void Cameras(OrthographicCamera uiCamera, OrthographicCamera worldCamera, OrthographicCamera buildingCamera) {
        this.uiCamera = uiCamera;
        this.worldCamera = worldCamera;
        this.buildingCamera = buildingCamera;
    }

    /**
     * Builds a map from each diffuse page texture to its emissive page texture and installs it as
     * the emissive batch's lookup. Both atlases must already be loaded in resources.
     */
    public void finishLoading (Resources resources) {
        TextureAtlas gameAtlas = resources.getGameAtlas();
        TextureAtlas emissiveGameAtlas = resources.getEmissiveGameAtlas();

        Array<Texture> sourceTextures = new Array<>();
        Array<Texture> emissiveTextures = new Array<>();

        ObjectMap<Texture, Texture> texturesMap = new ObjectMap<>();

        // Pages are copied into Arrays so that both lists can be sorted the same way.
        Iterator<Texture> sourceIter = gameAtlas.getTextures().iterator();
        while (sourceIter.hasNext()) {
            sourceTextures.add(sourceIter.next());
        }

        Iterator<Texture> emissiveIter = emissiveGameAtlas.getTextures().iterator();
        while (emissiveIter.hasNext()) {
            emissiveTextures.add(emissiveIter.next());
        }

        // Diffuse and emissive atlas pages are paired up by sorting both on file name
        Comparator<Texture> comparator = new Comparator<Texture>() {
            @Override
            public int compare(Texture firstTexture, Texture secondTexture) {

                // The cast requires file-backed texture data; a page built any other way makes the
                // sort throw a ClassCastException.
                String firstTextureFilePath = ((FileTextureData) firstTexture.getTextureData()).getFileHandle().name();
                String secondTextureFilePath = ((FileTextureData) secondTexture.getTextureData()).getFileHandle().name();

                return firstTextureFilePath.compareTo(secondTextureFilePath);
            }
        };

        // Names are compared as plain strings, so "page10.png" sorts before "page2.png". Pairing
        // still works as long as the diffuse and emissive files use matching names, because both
        // lists are ordered by the same rule.
        sourceTextures.sort(comparator);
        emissiveTextures.sort(comparator);

        // Pairs pages by sorted position. With diffuse pages [a.png, b.png] and emissive pages
        // [a.png, b.png], index 0 maps a to a and index 1 maps b to b. The emissive atlas needs at
        // least as many pages as the diffuse one, or get(i) throws.
        for (int i = 0; i < sourceTextures.size; i++) {
            texturesMap.put(sourceTextures.get(i), emissiveTextures.get(i));
        }

        // The lookup captures texturesMap, so a texture that is not a page of the game atlas gets
        // null back.
        PolygonSpriteBatchMultiTextureMULTIBIND.EmissiveTextureProvider provider = new PolygonSpriteBatchMultiTextureMULTIBIND.EmissiveTextureProvider() {
            @Override
            public Texture getEmissiveTexture(Texture sourceTexture) {
                return texturesMap.get(sourceTexture);
            }
        };

        emissiveMULTIBIND.setEmissiveTextureProvider(provider);
    }

    @Deprecated
    public void finishLoadingEditor (Resources resources) {
        // Removes any emissive lookup from the emissive batch instead of building one from the
        // atlases.
        emissiveMULTIBIND.setEmissiveTextureProvider(null);
    }

    /**
     * Gives direct access to a batch, bypassing the begin/end tracking.
     */
    @Deprecated
    public PolyBatchWithEncodingOverride getBatchUnsafe (BatchType batchType) {
        // Returns the batch without setting currentBatchType or activeBatch, so begin and end on
        // it are not checked against the batch that is open.
        return getBaseBatch(batchType);
    }

    public BatchType getCurrentBatchType() {
        return currentBatchType;
    }

    /**
     * Applies only to the open batch; the color stays on that batch after it is closed.
     */
    public void setActiveBatchColor (Color color) {
        activeBatch.setColor(color);
    }

    public void setActiveBatchColor (float r, float g, float b, float a) {
        activeBatch.setColor(r, g, b, a);
    }

    /**
     * Acts on the batch of the given type whether or not it is open. With ACTIVE it targets the
     * open batch.
     */
    public void setBlendMode (BatchType batchType, int blendSrc, int blendDst) {
        PolyBatchWithEncodingOverride batch = getBaseBatch(batchType);
        batch.setBlendFunction(blendSrc, blendDst);
    }

    public int getBlendDstFunc (BatchType batchType) {
        return getBaseBatch(batchType).getBlendDstFunc();
    }

    public int getBlendDstFuncAlpha (BatchType batchType) {
        return getBaseBatch(batchType).getBlendDstFuncAlpha();
    }

    public int getBlendSrcFunc (BatchType batchType) {
        return getBaseBatch(batchType).getBlendSrcFunc();
    }

    public int getBlendSrcFuncAlpha (BatchType batchType) {
        return getBaseBatch(batchType).getBlendSrcFuncAlpha();
    }

    public void setBlendModeSeparate (BatchType batchType, int blendSrc, int blendDst, int blendSrcAlpha, int blendDstAlpha) {
        PolyBatchWithEncodingOverride batch = getBaseBatch(batchType);
        batch.setBlendFunctionSeparate(blendSrc, blendDst, blendSrcAlpha, blendDstAlpha);
    }

    /**
     * Begins the underlying batch as well as tracking it.
     */
    public void beginBatch (BatchType batchType) {
        beginBatch(batchType, true);
    }

    @Deprecated
    public void beginBatch (BatchType batchType, boolean begin) {
        // Nested opens are rejected: the current batch must be ended before another is begun, even
        // one of the same type.
        if (currentBatchType != null || activeBatch != null) {
            throw new GdxRuntimeException("Trying to begin a batch (" + batchType + ") when " + currentBatchType + " or " + activeBatch + " is currently active");
        }

        currentBatchType = batchType;
        activeBatch = getBaseBatch(batchType);

        // With begin false, the batch is only recorded as active; the caller must begin it, and
        // the particle renderer keeps its previous batch.
        if (begin) {
            activeBatch.begin();

            activeParticleRenderer.setBatch(activeBatch);
        }
    }

    public void endBatch (BatchType batchType) {
        endBatch(batchType, true);
    }

    @Deprecated
    public void endBatch (BatchType batchType, boolean end) {
        if (currentBatchType == null || activeBatch == null) {
            throw new GdxRuntimeException("No active batch");
        }
        // The end must name the same batch that was begun. Passing ACTIVE always passes this test,
        // because it resolves to activeBatch itself.
        if (activeBatch != getBaseBatch(batchType) || currentBatchType != batchType) {
            throw new GdxRuntimeException("Trying to end batch: " + batchType + " that doesn't match the active batch type: " + currentBatchType);
        }

        // With end false, the tracking is cleared while the batch itself stays open, for callers
        // that end it themselves.
        if (end) {
            getBaseBatch(batchType).end();
        }

        activeBatch = null;
        currentBatchType = null;
    }

    /**
     * Sends pending geometry to the GPU and keeps the batch open, for example before a state
     * change that must not affect what has already been queued. It uses the same checks as
     * endBatch.
     */
    public void flushBatch (BatchType batchType) {
        if (currentBatchType == null || activeBatch == null) {
            throw new GdxRuntimeException("No active batch");
        }
        if (activeBatch != getBaseBatch(batchType) || currentBatchType != batchType) {
            throw new GdxRuntimeException("Trying to flush batch: " + batchType + " that doesn't match the active batch type: " + currentBatchType);
        }

        getBaseBatch(batchType).flush();
    }

    /**
     * Every enum value has a branch, so only a null batchType reaches the exception. ACTIVE
     * returns null when no batch is open.
     */
    private PolyBatchWithEncodingOverride getBaseBatch (BatchType batchType) {
        if (batchType == BatchType.NORMAL) {
            return normal;
        } else if (batchType == BatchType.NORMAL_MULTI_BIND) {
            return normalMULTIBIND;
        } else if (batchType == BatchType.EMISSIVE_MULTI_BIND) {
            return emissiveMULTIBIND;
        } else if (batchType == BatchType.EXTRA_UV) {
            return extra;
        } else if (batchType == BatchType.ACTIVE) {
            return activeBatch;
        }

        throw new GdxRuntimeException("No batch found for batch type: " + batchType);
    }

    public void setProjectionMatrix (BatchType batchType, Matrix4 matrix) {
        getBaseBatch(batchType).setProjectionMatrix(matrix);
    }

    public void setTransformMatrix (BatchType batchType, Matrix4 matrix) {
        getBaseBatch(batchType).setTransformMatrix(matrix);
    }

    public void setShader (BatchType batchType, ShaderProgram shader) {
        getBaseBatch(batchType).setShader(shader);
    }

    public ShaderProgram getShader (BatchType batchType) {
        return getBaseBatch(batchType).getShader();
    }

    /**
     * As with batches, only a null cameraType reaches the exception.
     */
    public OrthographicCamera getCamera(CameraType cameraType) {
        if (cameraType == CameraType.UI) {
            return uiCamera;
        } else if (cameraType == CameraType.WORLD) {
            return worldCamera;
        } else if (cameraType == CameraType.BUILDING) {
            return buildingCamera;
        }

        throw new GdxRuntimeException("Woopsy, no camera found for : " + cameraType);
    }

    public DebugRenderer getDebugRenderer() {
        return debugRenderer;
    }

    public Mesh getFullScreenQuad() {
        return fullScreenQuad;
    }

    public void registerViewProcessor (ViewComponentProcessor processor) {
        viewComponentProcessors.add(processor);
    }

    /**
     * Each render overload first calls processParentViewComponent with the component, then draws
     * into the open batch, or into the particle renderer for effects.
     */
    public void render (ViewComponent component, Texture texture, float x, float y, float width, float height, float u, float v, float u2, float v2) {
        processParentViewComponent(component);

        activeBatch.draw(texture, x, y, width, height, u, v, u2, v2);
    }

    public void render (ViewComponent component, ParticleEffectInstance particleEffectInstance) {
        processParentViewComponent(component);

        activeParticleRenderer.render(particleEffectInstance);
    }

    public void render(ViewComponent component, Sprite sprite) {
        processParentViewComponent(component);

        sprite.draw(activeBatch);
    }

    public void render (ViewComponent component, TextureAtlas.AtlasSprite atlasSprite) {
        processParentViewComponent(component);
        atlasSprite.draw(activeBatch);
    }

    public void renderSkeleton(ViewComponent component, Skeleton skeleton) {
        processParentViewComponent(component);

        skeletonRenderer.draw(activeBatch, skeleton);
    }

    public void renderPatch (ViewComponent component, NinePatch ninePatch, float x, float y, float width, float height) {
        processParentViewComponent(component);

        ninePatch.draw(activeBatch, x, y, width, height);
    }

    public void renderPatch (ViewComponent component, NinePatch ninePatch, float x, float y, float originX, float originY, float width, float height, float scaleX, float scaleY, float rotation) {
        processParentViewComponent(component);

        ninePatch.draw(activeBatch, x, y, originX, originY, width, height, scaleX, scaleY, rotation);
    }

    public void render (ViewComponent component, TextureRegion region, float x, float y, float width, float height) {
        processParentViewComponent(component);

        activeBatch.draw(region, x, y, width, height);
    }

    public void render (ViewComponent component, TextureRegion region, float x, float y, float originX, float originY, float width, float height, float scaleX, float scaleY, float rotation) {
        processParentViewComponent(component);

        activeBatch.draw(region, x, y, originX, originY, width, height, scaleX, scaleY, rotation);
    }

    /**
     * Draws raw vertex and triangle-index data with the region's texture, without calling
     * processParentViewComponent.
     */
    public void render (ViewComponent component, TextureRegion region, float[] spriteVertices, int spriteVerticesOffset, short[] triangles, int trianglesLength) {
        activeBatch.draw(region.getTexture(), spriteVertices, 0, spriteVerticesOffset, triangles, 0, trianglesLength);
    }

    /**
     * Hands this interface and the open batch to the view, which does the drawing itself.
     */
    public void renderMultiSample (ViewComponent component, BasicModel model, SpriteView view, SpriteView spriteView) {
        processParentViewComponent(component);

        view.renderMultiSample(this, activeBatch, model, spriteView);
    }

    /**
     * Lets the view component render its own model; the component can call back into this
     * interface to draw.
     */
    public <T extends ModelComponent, U extends ViewComponent<T>> void render (ViewComponent<T> viewComponent, T modelComponent) {
        processParentViewComponent(viewComponent);

        viewComponent.render(this, modelComponent);
    }

    /**
     * Skips a null child. Otherwise every registered processor handles the child, in registration
     * order.
     */
    public void processChild (ViewComponent parentComponent, ViewComponent component) {
        if (component == null) return;

        for (ViewComponentProcessor processor: viewComponentProcessors) {
            processor.process(component);
        }
    }

    /**
     * An empty hook that every render overload except the raw vertex one calls before drawing;
     * being protected, a subclass can override it.
     */
    protected void processParentViewComponent (ViewComponent parentComponent) {
        //for shader blending etc ?
    }

    /**
     * Toggles the batch's custom colour encoding; setCustomEncodingColour sets the colour it uses.
     */
    public void setUsingCustomColourEncoding (BatchType batchType, boolean enable) {
        PolyBatchWithEncodingOverride batch = getBaseBatch(batchType);
        batch.setUsingCustomColourEncoding(enable);
    }

    public void setCustomEncodingColour (BatchType batchType, float r, float g, float b, float a) {
        PolyBatchWithEncodingOverride batch = getBaseBatch(batchType);
        batch.setCustomEncodingColour(r, g, b, a);
    }

    /**
     * After this, the batches and quad must not be used; activeBatch is also cleared so later
     * draws do not reach a disposed batch.
     */
    @Override
    public void dispose() {
        normal.dispose();
        normalMULTIBIND.dispose();
        emissiveMULTIBIND.dispose();
        extra.dispose();

        activeBatch = null;

        fullScreenQuad.dispose();
        debugRenderer.dispose();
    }

    /**
     * Sets the value only on the two multi-bind batches; the NORMAL and EXTRA_UV batches do not
     * receive it.
     */
    public void setCustomInfo(float customInfo) {
        emissiveMULTIBIND.setCustomInfo(customInfo);
        normalMULTIBIND.setCustomInfo(customInfo);

    }
}
