/*
 * Serves as the base view for network devices. It draws them in a fixed sequence of layers and
 * receives the network item's events. Every layer positions the view from the model's render
 * position, which is the translation position while the device moves and its resting position
 * otherwise. Of the event hooks, only the processing ones do anything here: they keep the
 * isProcessing flag that subclasses read before calling super. Sounds post through a per-view
 * audio object only when audio is enabled, and reset clears tint, flags and audio registration.
 */
package com.dralevia.sandship.runtime.components.viewcomponents;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.audio.AKGameObject;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.components.annotations.ComponentProperty;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.listeners.DeviceViewListener;
import com.dralevia.sandship.runtime.components.listeners.NetworkItemListener;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.AIDeviceModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.statuseffects.StatusEffect;
import com.dralevia.sandship.runtime.components.properties.GenericEventType;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;
import com.dralevia.sandship.runtime.transport.ai.AttackType;

@ComponentProperty(isAbstract = true)
@ViewCompatibility(
    compatibleRootModelClass = NetworkItemModel.class
)
public class DeviceViewComponent<T extends NetworkItemModel> extends ViewComponent<T> implements NetworkItemListener {

    /**
     * Cleared to 0 by reset and otherwise not written here.
     */
    public transient float trackTime;
    /**
     * Named after the runtime subclass, so a crusher's audio object is called "CrusherView".
     */
    private transient AKGameObject akGameObject = new AKGameObject(this.getClass().getSimpleName());

    @Deprecated
    private SpriteView uiIcon = new SpriteView();

    @EditorProperty(description = "Device shadow", name = "Device Shadow")
    protected SpriteView baseDeviceShadow = new SpriteView();

    private transient Color tint = new Color(1, 1, 1, 1);
    /**
     * Listeners receive skeleton animation events in the order they were added.
     */
    private transient Array<DeviceViewListener> deviceViewListeners = new Array<>();

    protected transient boolean isStaticVFX = false;
    protected transient boolean isProcessing = false;

    /**
     * Off by default and turned off again by reset, so postEvent stays silent until
     * setAudioEnabled(true) is called.
     */
    private boolean audioEnabled = false;

    public AKGameObject getAkGameObject() {
        return akGameObject;
    }

    public Color getTint() {
        return tint;
    }

    public boolean isStaticVFX() {
        return isStaticVFX;
    }

    public void addViewStateChangeListener(DeviceViewListener deviceViewListener) {
        deviceViewListeners.add(deviceViewListener);
    }

    public void removeViewStateChangeListener(DeviceViewListener deviceViewListener) {
        // The true flag compares by identity, so only the same listener instance is removed, not
        // an equal one.
        deviceViewListeners.removeValue(deviceViewListener, true);
    }

    public void onSkeletonAnimationEvent(int eventIndex) {
        for (int i = 0; i < deviceViewListeners.size; i++) {
            deviceViewListeners.get(i).onSkeletonAnimationEvent(eventIndex);
        }
    }

    public boolean isProcessing() {
        return isProcessing;
    }

    /**
     * A translating model is drawn at its in-between translation position rather than its resting
     * grid position.
     */
    public Position getRenderPosition(T model) {
        if (model.isTranslating()) {
            return model.getTranslationPosition();
        } else {
            return model.getPosition();
        }
    }

    /**
     * The layers always run in this order, from behind-particles up to in-front particles.
     * Subclasses add to a layer by overriding it and calling super.
     */
    public void renderAll(RenderingInterface renderingInterface, T model) {
        renderBehindParticles(renderingInterface, model);
        renderShadowLayer(renderingInterface, model);
        renderBeltLayer(renderingInterface, model);
        render(renderingInterface, model);
        renderCeilingLayer(renderingInterface, model);
        renderInfrontParticles(renderingInterface, model);
    }

    /**
     * Copies both position and size from the model, so the view's box matches the device even
     * while it moves.
     */
    public void updateTransformPosition(T model) {
        Position renderPosition = getRenderPosition(model);
        getTransform().position.set(renderPosition.getX(), renderPosition.getY());

        getTransform().size.set(model.getSize().getWidth(), model.getSize().getHeight());
    }

    public void renderShadowLayer(RenderingInterface renderingInterface, T model) {
        if (!isVisible()) {
            return;
        }

        updateTransformPosition(model);

        // The shadow takes the freshly updated view position; subclasses may add an extra offset
        // to it.
        baseDeviceShadow.getTransform().position.setFrom(getTransform().position);
        baseDeviceShadow.render(renderingInterface, model);
    }

    public void renderBeltLayer(RenderingInterface renderingInterface, T model) {
        if (!isVisible()) {

        }
    }

    public void renderCeilingLayer(RenderingInterface renderingInterface, T model) {
        if (!isVisible()) {
            return;
        }
        // Only the position is refreshed here, not the size.
        Position renderPosition = getRenderPosition(model);
        getTransform().position.set(renderPosition.getX(), renderPosition.getY());
    }

    @Override
    public void render(RenderingInterface renderingInterface, T model) {
        // The tint goes on the batch before the base render draws, so the whole device is coloured
        // by it.
        renderingInterface.setActiveBatchColor(tint);

        updateTransformPosition(model);

        super.render(renderingInterface, model);
    }

    @Override
    public <U extends Component> U set(U source) {
        super.set(source);

        compatibleModelCheck(source, this);
        // The raw cast follows compatibleModelCheck; only the device shadow is copied at this
        // level.
        DeviceViewComponent deviceViewComponent = (DeviceViewComponent) source;

        baseDeviceShadow.set(deviceViewComponent.baseDeviceShadow);
        return (U) this;
    }

    @Override
    public <U extends Component> U copy() {
        // Returns a blank instance; state is carried over through set.
        return (U) new DeviceViewComponent<T>();
    }

    @Override
    public void reset() {
        super.reset();

        tint.set(1, 1, 1, 1);
        trackTime = 0;
        // The audio object is unregistered only if it was registered, so reset can run on a view
        // that never played sound.
        if (akGameObject.isRegistered()) {
            SandshipRuntime.Audio.unregisterAKGameObject(akGameObject);
        }
        akGameObject.resetNotToPool();
        isProcessing = false;
        audioEnabled = false;
    }

    public void setAudioEnabled(boolean audioEnabled) {
        this.audioEnabled = audioEnabled;
    }

    public void postEvent(long eventId) {
        // Every sound from this view and its subclasses passes through this gate.
        if(audioEnabled) {
            SandshipRuntime.Audio.postEvent(getAkGameObject(), eventId);
        }
    }

    @Override
    public <U extends Component> U init() {
        return (U) this;
    }

    @Override
    public void onGenericEvent(GenericEventType type) {

    }

    @Override
    public void onGenericEvent(GenericEventType type, Orientation orientation, float x, float y, float size, float speed) {

    }

    @Override
    public void onStartRecipeProcessing() {

    }

    @Override
    public void onStopRecipeProcessing() {

    }

    public void onExecutionStart() {

    }

    public void onExecutionStop() {

    }

    public void onExecutionResume() {

    }

    @Override
    public void onBuildingEnter(NetworkItemModel model) {

    }

    @Override
    public void onTap(NetworkItemModel model) {

    }

    @Override
    public void onBuildingStartExecution() {

    }

    @Override
    public void onBuildingStopExecution() {

    }

    @Override
    public void onStartProcessing(NetworkItemModel model) {
        // Subclasses read this flag before calling super to tell a first start from a repeated
        // one.
        isProcessing = true;
    }

    @Override
    public void onStopProcessing() {
        isProcessing = false;
    }

    @Override
    public void onIdle(NetworkItemModel model) {

    }

    @Override
    public void onRotate(NetworkItemModel model, Orientation previousOrientation, Orientation newOrientation) {

    }

    @Override
    public void onMove(NetworkItemModel model, float fromX, float fromY, float toX, float toY) {

    }

    @Override
    public void onUseAmmo(NetworkItemModel model) {

    }

    @Override
    public void onGiveAmmo(NetworkItemModel model) {

    }

    @Override
    public void onDying(NetworkItemModel model) {

    }

    @Override
    public void onTakeDamage(NetworkItemModel model, AIDeviceModel characterModel) {

    }

    @Override
    public void onTakeDamage(NetworkItemModel model, StatusEffect statusEffect) {

    }

    @Override
    public void onAttack(NetworkItemModel model, AttackType type) {

    }

    @Override
    public void onVisualVelocityMultiplierSet(NetworkItemModel model, float multiplier) {

    }

    @Override
    public void onDeath(NetworkItemModel model) {

    }

    @Override
    public void onMatchEnded(NetworkItemModel model, boolean playerWin) {

    }

    @Override
    public void onSpawn(NetworkItemModel model) {

    }

    @Override
    public void onSlotConnect(NetworkItemModel model) {

    }

    @Override
    public void onSlotDisconnect(NetworkItemModel model) {

    }

    @Override
    public void onPowerOff(NetworkItemModel model) {

    }

    @Override
    public void onPowerOn(NetworkItemModel model) {

    }

}
