/*
 * Builds a tree of views in which each view draws only its auto-rendered children. Children join
 * through registerChild or inject, which chain their transforms to the parent and sort them by
 * drawIndex. render updates each child's transform and alpha in that order, then draws it. Alpha
 * is multiplied down the tree through each view's resolved hierarchy value. Static maps keep a
 * frame delta and a running render time for each DeltaConfig, and currentMode picks the one the
 * no-argument getters read. set copies another view into this one, including fresh copies of its
 * anonymous children and of children held in pooled fields.
 */
package com.dralevia.sandship.runtime.components;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectFloatMap;
import com.dralevia.sandship.runtime.SANDSHIP_BUILD;
import com.dralevia.sandship.runtime.components.annotations.EditorMethod;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.NotifyMethod;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.components.properties.Tags;
import com.dralevia.sandship.runtime.components.properties.Transform;
import com.dralevia.sandship.runtime.components.viewcomponents.Injectable;
import com.dralevia.sandship.runtime.components.viewcomponents.LightView;
import com.dralevia.sandship.runtime.components.viewcomponents.TransformProvider;
import com.dralevia.sandship.runtime.debug.GPUProfiler;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;
import com.dralevia.sandship.runtime.resources.Resources;
import com.dralevia.sandship.runtime.utilities.reflection.ReflectionUtilities;

import java.lang.reflect.Field;
import java.util.Comparator;

public class ViewComponent<T extends ModelComponent> extends Component
        implements Injectable, TransformProvider {

    /**
     * DeltaConfig does not override equals or hashCode, so these instances act as map keys by
     * identity; the string only labels them.
     */
    public static final transient DeltaConfig BLUEPRINT = new DeltaConfig("blueprint delta");
    public static final transient DeltaConfig DEFAULT = new DeltaConfig("default delta");
    public static final transient DeltaConfig STATIONARY = new DeltaConfig("stationary delta");
    public static final transient DeltaConfig PREVIEW = new DeltaConfig("preview delta");

    /**
     * Shared by every view: it decides whether getAlpha returns the emissive or the normal
     * hierarchy alpha.
     */
    public static transient boolean renderingEmissive = false;

    /**
     * When true, render draws LightView children with additive blending instead of skipping them
     * or drawing them normally.
     */
    public static transient boolean isEditor = false;

    private transient EngineComponent ecReference;

    /**
     * The config read by the no-argument getRenderTime and getDeltaTime.
     */
    private static transient DeltaConfig currentMode = DEFAULT;

    /**
     * deltaTimes holds the latest frame delta per config, while renderTimes adds up render deltas
     * over time; both return 0 for an unregistered config.
     */
    private static ObjectFloatMap<DeltaConfig> deltaTimes = new ObjectFloatMap<>();
    private static ObjectFloatMap<DeltaConfig> renderTimes = new ObjectFloatMap<>();

    public EngineComponent getEcReference() {
        return ecReference;
    }

    public void setEcReference(EngineComponent ecReference) {
        this.ecReference = ecReference;
    }

    public Tags getTags() {
        return tags;
    }

    public void setTags(Tags tags) {
        this.tags = tags;
    }

    @EditorProperty(description = "tags", name = "Tags")
    public Tags tags = new Tags();

    /**
     * Only the x component is read as the alpha; setAlpha and setEmissiveAlpha write x and zero y
     * and z.
     */
    private transient Vector3 alphaContainer = new Vector3(1, 1, 1);
    private transient Vector3 emissiveAlphaContainer = new Vector3(1, 1, 1);

    /**
     * Resolved alphas: this view's own alpha multiplied by the parent's resolved value, filled in
     * by resolveAlphas.
     */
    private transient Vector3 alphaContainerHierarchy = new Vector3(1, 1, 1);
    private transient Vector3 emissiveAlphaContainerHierarchy = new Vector3(1, 1, 1);

    public Vector3 getAlphaContainer() {
        return alphaContainer;
    }

    public Vector3 getEmissiveAlphaContainer() {
        return emissiveAlphaContainer;
    }

    private transient boolean isVisible = true;

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }

    /**
     * Reads the parent's already-resolved values, so a parent must resolve before its children, as
     * render does. Example: own alpha 0.5 under a parent resolved to 0.8 gives 0.4.
     */
    public void resolveAlphas() {
        alphaContainerHierarchy.set(alphaContainer);
        emissiveAlphaContainerHierarchy.set(emissiveAlphaContainer);
        if (getParent() != null) {
            alphaContainerHierarchy.scl(getParent().alphaContainerHierarchy.x);
            emissiveAlphaContainerHierarchy.scl(getParent().emissiveAlphaContainerHierarchy.x);
        }
    }

    /**
     * Values are only current after resolveAlphas has run for this frame.
     */
    public float getAlpha(RenderingInterface renderingInterface) {
        if (renderingEmissive) {
            return emissiveAlphaContainerHierarchy.x;
        }
        return alphaContainerHierarchy.x;
    }

    public void setEmissiveAlpha(float alpha) {
        emissiveAlphaContainer.set(alpha,0,0);
    }

    public void setAlpha(float alpha) {
        alphaContainer.set(alpha,0,0);
    }

    public static final class DeltaConfig {
        String debugInfo;

        public DeltaConfig(String debugInfo) {
            this.debugInfo = debugInfo;
        }
    }

    public static DeltaConfig getCurrentMode() {
        return currentMode;
    }

    public static void setCurrentMode(DeltaConfig currentMode) {
        ViewComponent.currentMode = currentMode;
    }

    /**
     * Adding a config that is already present sets both of its times back to 0.
     */
    public static void addDeltaConfig(DeltaConfig config) {
        deltaTimes.put(config, 0f);
        renderTimes.put(config, 0f);
    }

    public static void removeDeltaConfig(DeltaConfig config) {
        deltaTimes.remove(config, 0);
        renderTimes.remove(config, 0);
    }

    public static float getRenderTime(DeltaConfig deltaConfig) {
        return renderTimes.get(deltaConfig, 0);
    }

    public static float getDeltaTime(DeltaConfig deltaConfig) {
        return deltaTimes.get(deltaConfig, 0);
    }

    public static float getRenderTime() {
        return renderTimes.get(ViewComponent.currentMode, 0);
    }

    public static float getDeltaTime() {
        return deltaTimes.get(ViewComponent.currentMode, 0);
    }

    protected transient float renderTime;

    protected transient boolean shouldUpdate = true;

    /**
     * A value in [0, 100), drawn again by init and reset.
     */
    protected transient float randomSeed = MathUtils.random(100f);

    /**
     * Set by registerChild; null at the top of the tree, where getTopLevelComponent stops.
     */
    private transient ViewComponent parent;

    private Transform transform = new Transform();

    /**
     * Set true by registerChild when the parent's anonymousChildren list holds this view.
     */
    private transient boolean anonymous;

    /**
     * registerChild only attaches auto-rendered children to the parent's draw list and transform
     * chain.
     */
    @EditorProperty(description = "Auto render and auto layout according to parent", name = "Auto render/layout")
    @NotifyMethod(methodName = "notifyAutoRenderChange", params = boolean.class)
    boolean autoRendered = false;

    /**
     * Sort key for autoRenderedChildren; stays -1 until sortDrawOrder renumbers the children 0 to
     * n-1.
     */
    int drawIndex = -1;

    @EditorProperty(description = "Used for giving pseudo offset depending on device height", name = "Pseudo device height")
    private float pseudoDeviceHeight = 0.3f;

    /**
     * Default for hardResetBlendMode, copied into it by init, set and hardBlendSetState.
     */
    @EditorProperty(description = "Blend mode reset default state", name = "Default hard reset blend")
    @NotifyMethod(methodName = "hardBlendSetState", params = boolean.class)
    private boolean hardResetDefaultState = false;
    /**
     * When true, both particle render passes put back standard alpha blending after their children
     * have drawn.
     */
    protected transient boolean hardResetBlendMode = false;

    protected transient boolean particlesInRenderMethod = false;

    /**
     * Serialized child views; set makes a fresh copy of each one and marks it auto-rendered.
     */
    @EditorProperty(description = "Anonymous auto rendered children", name = "Children")
    private Array<ViewComponent> anonymousChildren = new Array<>();

    @EditorProperty(description = "isUI", name = "isUI")
    private boolean isUi = false;

    /**
     * The order in which inject passes injection on to children; null entries are skipped.
     */
    transient Array<Injectable> injectableChildren = new Array<>();
    transient Array<ViewComponent> autoRenderedChildren = new Array<>();
    /**
     * Fields of this view that hold child views; set copies each such child field by field.
     */
    transient Array<Field> autoRenderableFieldsToCopyOnPooling = new Array<>();


    public ViewComponent() {

    }

    public float getRandomSeed() {
        return randomSeed;
    }

    public boolean isAutoRendered() {
        return autoRendered;
    }

    public void setAutoRendered(boolean autoRendered) {
        this.autoRendered = autoRendered;
    }

    public int getDrawIndex() {
        return drawIndex;
    }

    public void setDrawIndex(int drawIndex) {
        this.drawIndex = drawIndex;
    }

    public float getPseudoDeviceHeight() {
        return pseudoDeviceHeight;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public ViewComponent getParent() {
        return parent;
    }

    @EditorMethod
    private void hardBlendSetState(boolean state) {
        hardResetBlendMode = hardResetDefaultState;
    }

    public Array<ViewComponent> getAnonymousChildren() {
        return anonymousChildren;
    }

    public boolean isUi () {
        return isUi;
    }

    public Array<ViewComponent> getAutoRenderedChildren() {
        return autoRenderedChildren;
    }
    public void addFieldForPooling(Field field) {
        autoRenderableFieldsToCopyOnPooling.add(field);
    }

    public void registerInjectable(Injectable injectable) {
        injectableChildren.add(injectable);
    }

    /**
     * Always sets the child's parent. Only auto-rendered children are added to the draw list, and
     * no check is made for an entry that is already there; inject checks contains before calling.
     */
    public void registerChild(ViewComponent child) {
        child.parent = this;
        if (child.autoRendered) {
            if (anonymousChildren.contains(child, true)) {
                child.anonymous = true;
            }
            autoRenderedChildren.add(child);
            // The parent must be attached before updateFromParent so the child's first transform
            // is computed from it.
            child.transform.addParent(this);
            child.transform.updateFromParent();
        }
    }

    @Override
    public Transform getTransform() {
        return transform;
    }

    /**
     * Needs a non-null parent. Turning the flag on adds this view to the parent's list if it is
     * absent and reattaches the transform; turning it off removes both.
     */
    @EditorMethod
    public void notifyAutoRenderChange(boolean value) {
        if (value) {
            if (!parent.autoRenderedChildren.contains(this, true)) {
                parent.autoRenderedChildren.add(this);
            }
            transform.addParent(parent);
            transform.updateFromParent();
        } else {
            parent.autoRenderedChildren.removeValue(this, true);
            transform.removeParent();
        }
    }

    public void update(float delta) {
        renderTime += delta;
    }

    /**
     * The delta is replaced but the render time accumulates. Example: 1.5 plus 0.016 gives 1.516;
     * a config not yet in the map starts from 0.
     */
    public static void update(DeltaConfig deltaConfig, float renderDelta, float deltaTime) {
        deltaTimes.put(deltaConfig, deltaTime);
        renderTimes.getAndIncrement(deltaConfig, 0, renderDelta);
    }

    /**
     * Depth-first with the parent first, so each child reads its parent's transform once that
     * transform is updated.
     */
    public void updateTransformsOnly() {
        this.transform.updateFromParent();
        for (int i = 0; i < autoRenderedChildren.size; i++) {
            ViewComponent component = autoRenderedChildren.get(i);
            component.updateTransformsOnly();
        }
    }

    /**
     * Tests the point against the rectangle built from position and size, with the edges counted
     * as inside. Example: position (10,20) and size 5x5 contain (15,25). Rectangle.tmp is a shared
     * scratch instance.
     */
    public boolean hit(float x, float y) {
        Position position = getTransform().position;
        float w = getTransform().size.getWidth();
        float h = getTransform().size.getHeight();

        Rectangle tmp = Rectangle.tmp;

        tmp.set(position.getX(), position.getY(), w, h);

        return tmp.contains(x, y);
    }


    public void setHardResetBlendMode(boolean hardBlend) {
        this.hardResetBlendMode = hardBlend;
        for (int i = 0; i < autoRenderedChildren.size; i++) {
            ViewComponent component = autoRenderedChildren.get(i);

            component.setHardResetBlendMode(hardBlend);
        }
    }

    /**
     * Sets the flag on the whole subtree, then turns the hard blend reset on for that same
     * subtree.
     */
    public void setParticlesInRenderMethod(boolean particlesInRenderMethod) {
        this.particlesInRenderMethod = particlesInRenderMethod;
        for (int i = 0; i < autoRenderedChildren.size; i++) {
            ViewComponent component = autoRenderedChildren.get(i);

            component.setParticlesInRenderMethod(particlesInRenderMethod);
        }
        setHardResetBlendMode(true);
    }

    /**
     * Orders by ascending drawIndex.
     */
    private static transient Comparator<ViewComponent> drawOrderCompatator = new Comparator<ViewComponent>() {
        @Override
        public int compare(ViewComponent o1, ViewComponent o2) {
            return Integer.compare(o1.drawIndex, o2.drawIndex);
        }
    };

    /**
     * The whole subtree is skipped when device VFX is off and the model is a NetworkItemModel.
     * Children receive the same model, unlike in render.
     */
    public void renderBehindParticles(RenderingInterface renderingInterface, T model) {

        if (renderingInterface.getRenderFeatureConfig().isDeviceVFXDisabled() && model instanceof NetworkItemModel) {
           return;
        }

        for (int i = 0; i < autoRenderedChildren.size; i++) {
            ViewComponent component = autoRenderedChildren.get(i);
            component.renderBehindParticles(renderingInterface, model);
        }
        // Runs after the children, so any blend mode they left behind is replaced by standard
        // alpha blending.
        if (hardResetBlendMode) {
            renderingInterface.setBlendMode(renderingInterface.getCurrentBatchType(), GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        }
    }

    public void renderInfrontParticles(RenderingInterface renderingInterface, T model) {

        if (renderingInterface.getRenderFeatureConfig().isDeviceVFXDisabled() && model instanceof NetworkItemModel) {
            return;
        }

        for (int i = 0; i < autoRenderedChildren.size; i++) {
            ViewComponent component = autoRenderedChildren.get(i);
            component.renderInfrontParticles(renderingInterface, model);
        }
        if (hardResetBlendMode) {
            renderingInterface.setBlendMode(renderingInterface.getCurrentBatchType(), GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        }
    }

    /**
     * Draws no content of its own, only the auto-rendered children, each passed a null model.
     * Visibility is checked on this view only; children are not checked here.
     */
    public void render(RenderingInterface renderingInterface, T model) {

        if (!isVisible) return;

        // Must come before the loop, because each child's resolveAlphas multiplies by this view's
        // resolved value.
        resolveAlphas();

        // Read once per call from the current batch; it decides whether LightView children are
        // drawn outside the editor.
        boolean sampleEmissive = renderingInterface.getBatchUnsafe(renderingInterface.getCurrentBatchType()).isSamplingEmissive();

        // Updated before the children, because their transforms derive from this one.
        this.transform.updateFromParent();

        for (int i = 0; i < autoRenderedChildren.size; i++) {
            ViewComponent component = autoRenderedChildren.get(i);
            component.transform.updateFromParent();
            component.resolveAlphas();

            if (SANDSHIP_BUILD.isDebugMode() && GPUProfiler.enabled) {
                GPUProfiler.push("Child: " + component.getEditorName());
            }

            SANDSHIP_BUILD.isDebugMode();

            // In the editor, lights add their colour (GL_ONE, GL_ONE), and standard alpha blending
            // is restored right after.
            if (isEditor && component instanceof LightView) {
                // Editor: lights are drawn additively
                renderingInterface.setBlendMode(renderingInterface.getCurrentBatchType(), GL20.GL_ONE, GL20.GL_ONE);
                component.render(renderingInterface, null);
                renderingInterface.setBlendMode(renderingInterface.getCurrentBatchType(), GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
                if (SANDSHIP_BUILD.isDebugMode()) {
                    GPUProfiler.pop();
                }
            } else if (component instanceof LightView && !sampleEmissive) {
                if (SANDSHIP_BUILD.isDebugMode()) {
                    GPUProfiler.pop();
                }
            } else {
                component.render(renderingInterface, null);
                if (SANDSHIP_BUILD.isDebugMode()) {
                    GPUProfiler.pop();
                }
            }
        }
    }

    public void setShouldUpdate(boolean shouldUpdate) {
        this.shouldUpdate = shouldUpdate;
        for (ViewComponent child : autoRenderedChildren) {
            child.setShouldUpdate(shouldUpdate);
        }
    }

    /**
     * Returns a new ViewComponent with default fields; the caller fills it with set.
     */
    @Override
    public <T extends Component> T copy() {
        return (T) new ViewComponent();
    }

    /**
     * Copies serialized settings, then rebuilds the child lists: each anonymous child becomes a
     * fresh copy, and each pooled field child is set from the other view's child in the same
     * field. Children end sorted by the drawIndex values they copied.
     */
    @Override
    public <T extends Component> T set(T other) {
        super.set(other);

        compatibleModelCheck(other, this);

        ViewComponent otherViewComponent = (ViewComponent) other;
        transform.set(otherViewComponent.transform);

        autoRendered = otherViewComponent.autoRendered;
        drawIndex = otherViewComponent.drawIndex;

        pseudoDeviceHeight = otherViewComponent.pseudoDeviceHeight;

        isUi = otherViewComponent.isUi;

        hardResetDefaultState = otherViewComponent.hardResetDefaultState;
        // The live flag comes from the copied default, not from the other view's current flag.
        hardResetBlendMode = hardResetDefaultState;

        // Cleared first so that calling set again does not pile up children.
        anonymousChildren.clear();

        autoRenderedChildren.clear();
        for (int i = 0; i < otherViewComponent.anonymousChildren.size; i++) {
            ViewComponent child = (ViewComponent) otherViewComponent.anonymousChildren.get(i);
            ViewComponent copy = child.copy().set(child);
            // Forced true so that registerChild puts the copy in the draw list.
            copy.autoRendered = true;
            anonymousChildren.add(copy);
            registerChild(copy);
        }

        autoRenderableFieldsToCopyOnPooling.clear();
        autoRenderableFieldsToCopyOnPooling.addAll(otherViewComponent.autoRenderableFieldsToCopyOnPooling);
        // Each listed field must already hold a child on this view, since that child is set from
        // the other view's child in place and never created here. An access failure prints a stack
        // trace and skips the field.
        for (Field autoRenderableFieldsToCopyOnPooling : autoRenderableFieldsToCopyOnPooling) {
            try {
                ViewComponent otherChildReference = (ViewComponent) autoRenderableFieldsToCopyOnPooling.get(other);
                ViewComponent selfChild = (ViewComponent) autoRenderableFieldsToCopyOnPooling.get(this);
                selfChild.set(otherChildReference);
                selfChild.init();
                registerChild(selfChild);
                if (!injectableChildren.contains(selfChild, true)) {
                    registerInjectable(selfChild);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        sortAutoRenders();

        tags.setFrom(otherViewComponent.tags);

        return (T) this;
    }

    /**
     * Draws a new random seed and restores the hard blend default.
     */
    @Override
    public <T extends Component> T init() {
        randomSeed = MathUtils.random(100f);
        hardResetBlendMode = hardResetDefaultState;
    return (T) this;
    }

    /**
     * Guards inject against running twice; resetInjectable clears it here and in injectable
     * children.
     */
    private transient boolean injected;

    /**
     * Registers editor-field children and anonymous children, renumbers the draw order, injects
     * every injectable child, and only then runs postInject and marks this view injected. If a
     * child's inject throws, injected stays false.
     */
    @Override
    public void inject(Resources resources, boolean move2End) {
        if (injected) {
            throw new GdxRuntimeException("Trying to inject twice");
        }

        // Child views held in this view's own editor fields join like the anonymous ones: set
        // copies them through the pooling fields, and they are injected below.
        for (Field field : ReflectionUtilities.getFieldsUpTo(getClass(), ViewComponent.class)) {
            // Only editor-exposed fields whose type is a ViewComponent count; null values and
            // children already in the injectable list are skipped.
            if (field.isAnnotationPresent(EditorProperty.class) && ViewComponent.class.isAssignableFrom(field.getType())) {
                try {
                    field.setAccessible(true);
                    ViewComponent child = (ViewComponent) field.get(this);
                    if (child != null && !injectableChildren.contains(child, true)) {
                        addFieldForPooling(field);
                        registerChild(child);
                        registerInjectable(child);
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }

        for (int i = 0; i < anonymousChildren.size; i++) {
            ViewComponent anonymousChild = anonymousChildren.get(i);

            // Children already registered or listed as injectable are skipped for that step, so
            // they are neither registered nor listed as injectable twice.
            if (!autoRenderedChildren.contains(anonymousChild, true)) {
                registerChild(anonymousChild);
            }
            if (!injectableChildren.contains(anonymousChild, true)) {
                registerInjectable(anonymousChild);
            }
        }

        // Renumbered before the children are injected, so they already hold their final drawIndex.
        sortDrawOrder();

        for (int i = 0; i < injectableChildren.size; i++) {
            if (injectableChildren.get(i) != null) {
                injectableChildren.get(i).inject(resources, move2End);
            }
        }
        postInject(resources);
        injected = true;
    }

    @Override
    public void postInject(Resources resources) {
        // hook for subclasses
    }


    /**
     * Sorts by the current drawIndex, then renumbers the children in a row. Example: indices 5,
     * -1, 2 sort to -1, 2, 5 and become 0, 1, 2.
     */
    private void sortDrawOrder() {
        // sort auto renders and update draw index
        sortAutoRenders();
        for (int i = 0; i < autoRenderedChildren.size; i++) {
            ViewComponent component = autoRenderedChildren.get(i);

            component.setDrawIndex(i);
        }
    }

    public void sortAutoRenders() {
        autoRenderedChildren.sort(drawOrderCompatator);
    }

    /**
     * Clears per-use state only; the child lists and the injected flag are left as they are.
     */
    @Override
    public void reset() {
        renderTime = 0f;
        shouldUpdate = true;

        randomSeed = MathUtils.random(100f);

        particlesInRenderMethod = false;
        hardResetBlendMode = false;
    }

    /**
     * Takes the child off the draw list only; the other lists and the draw indices are left
     * unchanged.
     */
    @EditorMethod
    public void childRemoved(ViewComponent component) {
        autoRenderedChildren.removeValue(component, true);
    }

    @Override
    public void resetInjectable() {
        injected = false;
        for (int i = 0; i < injectableChildren.size; i++) {
            injectableChildren.get(i).resetInjectable();
        }
    }

    /**
     * Removes the child from all three lists and prints which removals found it when any of them
     * did not, then renumbers the remaining draw order.
     */
    public void removeChild(ViewComponent selfChild) {
        boolean autoRenders = autoRenderedChildren.removeValue(selfChild, true);
        boolean anonymous = anonymousChildren.removeValue(selfChild, true);
        boolean injectables = injectableChildren.removeValue(selfChild, true);

        if (!autoRenders | !anonymous | !injectables) {
            System.out.println(autoRenders + " " + anonymous + " " + injectables);
        }

        sortDrawOrder();
    }

    /**
     * Pre-order and depth-first: each matching child is added before its own descendants are
     * searched.
     */
    public void gatherAllAutoRenderableChildrenWithTagNested(Array<ViewComponent> out, long tagHash) {
        for (int i = 0; i < autoRenderedChildren.size; i++) {
            ViewComponent child = autoRenderedChildren.get(i);
            Tags tags = child.getTags();

            if (tags.hasTag(tagHash)) {
                out.add(child);
            }

            child.gatherAllAutoRenderableChildrenWithTagNested(out, tagHash);
        }
    }

    /**
     * A child is added once for each of its active tag indexes that the filter holds. Example:
     * active indexes 3 and 7, both in the filter, add the child twice.
     */
    public void gatherAllAutoRenderableChildrenWithTags(Array<ViewComponent> out, Tags filterTags) {
        for (int j = 0; j < getAutoRenderedChildren().size; j++) {
            ViewComponent child = getAutoRenderedChildren().get(j);

            int[] activeIndexes = child.getTags().getActiveIndexes();
            for (int i : activeIndexes) {
                if (filterTags.hasTag(i)) {
                    out.add(child);
                }
            }

            child.gatherAllAutoRenderableChildrenWithTags(out, filterTags);
        }

    }

    /**
     * Every direct child is added. Deeper views are gathered through the tag filter using this
     * view's own tags, so they are added only when they share an active tag with this view.
     */
    public void gatherAllAutoRenderableChildren(Array<ViewComponent> out) {
        for (int j = 0; j < getAutoRenderedChildren().size; j++) {
            ViewComponent child = getAutoRenderedChildren().get(j);
            out.add(child);

            child.gatherAllAutoRenderableChildrenWithTags(out, tags);
        }

    }

    /**
     * Walks parent links up to the root and returns that view's component id.
     */
    protected ComponentID getTopLevelComponent() {
        if (parent == null) {
            return getComponentID();
        }
        return parent.getTopLevelComponent();
    }


    /**
     * Appends to temp without clearing it, and this view's own rectangle is not counted. Example:
     * children at (0,0) sized 10x10 and (20,5) sized 4x4 span (0,0) to (24,10), giving (24,10).
     * With nothing gathered, the float subtraction overflows and out becomes negative infinity on
     * both axes.
     */
    public void getEstimatedBounds(Array<ViewComponent> temp, Vector2 out) {
        this.updateTransformsOnly();

        float minX = Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        float maxY = -Float.MAX_VALUE;

        gatherAllAutoRenderableChildren(temp);

        for (ViewComponent viewComponent : temp) {
            Transform transform = viewComponent.getTransform();
            Position position = transform.position;
            Size size = transform.size;
            minX = Math.min(minX, position.getX());
            maxX = Math.max(maxX, position.getX() + size.getWidth());
            minY = Math.min(minY, position.getY());
            maxY = Math.max(maxY, position.getY() + size.getHeight());
        }
        float w = maxX - minX;
        float h = maxY - minY;
        out.set(w, h);
    }
}
