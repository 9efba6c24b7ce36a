/*
 * Draws a recycler device with a Spine skeleton and up to twelve connectable belt slots, and shows
 * each slot's connection state by swapping skeleton attachments. set() captures the original arrow
 * and door attachments into name-keyed caches. The slot and building-enter callbacks then show or
 * hide them per slot index, so set() must have run with a loaded skeleton before they have
 * anything to apply. Execution callbacks pick a working or non-working animation; processing
 * callbacks pause or resume it through the time scale.
 */
package com.dralevia.sandship.runtime.components.viewcomponents;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.audio.WwiseCatalogue;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.attachments.Attachment;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.InjectedComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.RecyclerModel;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;
import com.dralevia.sandship.runtime.transport.RenderRails;

@ViewCompatibility(compatibleRootModelClass = RecyclerModel.class)
public class RecyclerView extends DeviceViewComponent<RecyclerModel> {

    @EditorProperty(name = "skeleton", description = "skeleton")
    private SkeletonView deviceView;

    @EditorProperty(name = "Conveyor View", description = "Conveyor View")
    private InjectedComponent<ConveyorView> conveyorViewInjectedComponent;

    /**
     * Slot names in index order; position i is matched to slot index i of the model when
     * attachments are toggled.
     */
    private transient Array<String> arrowSlotNames;
    private transient Array<String> doorSlotNames;

    /**
     * Attachments captured in set(), keyed by slot name, so a hidden arrow or door can be put back
     * later.
     */
    private transient ObjectMap<String, Attachment> arrowAttachments;
    private transient ObjectMap<String, Attachment> doorAttachments;

    /**
     * Chooses the animation in resetAnimation; only the building execution callbacks change it.
     */
    private transient boolean isWorking;

    public RecyclerView() {
        this.deviceView = new SkeletonView();
        this.conveyorViewInjectedComponent = new InjectedComponent<>();

        arrowSlotNames = new Array<>();
        arrowAttachments = new ObjectMap<>();

        doorSlotNames = new Array<>();
        doorAttachments = new ObjectMap<>();

        isWorking = false;
    }

    @Override
    public <U extends Component> U copy() {
        return (U) new RecyclerView();
    }

    @Override
    public <U extends Component> U set(U other) {
        super.set(other);
        Component.compatibleModelCheck(other, this);
        RecyclerView casted = (RecyclerView) other;

        this.deviceView.set(casted.deviceView);

        this.conveyorViewInjectedComponent.set(casted.conveyorViewInjectedComponent);

        // The caches are rebuilt on every set(). If the skeleton is not loaded, they stay empty.
        arrowSlotNames.clear();
        arrowAttachments.clear();
        doorSlotNames.clear();
        doorAttachments.clear();
        // When the skeleton is loaded, every slot name below must exist in it: findSlot returns
        // null for a missing slot and getAttachment then throws.
        Skeleton skeleton = deviceView.getSkeletonResource().getResource();
        if (skeleton != null) {
            String arrowPrefix = "device-recycler-arrow-";
            // Arrow slots are suffixed 0 to 11, matching the twelve slot indices used by the
            // render loops.
            for (int i = 0; i < 12; i++) {
                String arrowName = arrowPrefix + i;
                arrowSlotNames.add(arrowName);
                arrowAttachments.put(arrowName, skeleton.findSlot(arrowName).getAttachment());
            }

            doorSlotNames.add("device-recycler-door-left");
            doorAttachments.put("device-recycler-door-left", skeleton.findSlot("device-recycler-door-left").getAttachment());

            doorSlotNames.add("device-recycler-door-middle");
            doorAttachments.put("device-recycler-door-middle", skeleton.findSlot("device-recycler-door-middle").getAttachment());

            doorSlotNames.add("device-recycler-door-right");
            doorAttachments.put("device-recycler-door-right", skeleton.findSlot("device-recycler-door-right").getAttachment());
        }

        return (U) this;
    }

    @Override
    public void renderBeltLayer(RenderingInterface ri, RecyclerModel object) {
        super.renderBeltLayer(ri, object);
        if (!isVisible()) {
            return;
        }

        // Only connected slots get a belt; renderShadowLayer runs the same loop with shadow set to
        // true.
        for (int i = 0; i < 12; i++) {
            if (object.isSlotConnected(i)) {
                renderBelt(ri, object, i, false);
            }
        }
    }

    @Override
    public void renderShadowLayer(RenderingInterface ri, RecyclerModel object) {
        super.renderShadowLayer(ri, object);
        if (!isVisible()) {
            return;
        }

        for (int i = 0; i < 12; i++) {
            if (object.isSlotConnected(i)) {
                renderBelt(ri, object, i, true);
            }
        }
    }

    public void renderBelt(RenderingInterface ri, RecyclerModel model, int i, boolean shadow) {
        ConveyorView beltViewComponent = conveyorViewInjectedComponent.getComponent();
        if (beltViewComponent == null) {
            return;
        }

        // Orientation and offsets come from the recycler rail table for slot i, and the same
        // orientation is passed for both direction arguments.
        Orientation beltOrientation = RenderRails.RecyclerRail.getBeltOrientation(i);

        int x = RenderRails.RecyclerRail.getBeltOffsetX(i);
        int y = RenderRails.RecyclerRail.getBeltOffsetY(i);

        if (shadow) {
            beltViewComponent.renderPartialBeltShadow(ri, beltOrientation, beltOrientation, model, this, x, y);
        } else {
            beltViewComponent.renderPartialBelt(ri, beltOrientation, beltOrientation, model, this, x, y);
        }
    }

    @Override
    public <U extends Component> U init() {
        super.init();

        // Without skeleton data no animation is set and the view stays as constructed.
        if (deviceView.getState().getData() == null) return (U) this;

        // Starts idle-working at time scale 0, so it stays frozen until onStartProcessing sets the
        // scale to 1.
        deviceView.setAnimation("idle-working", true, false);
        deviceView.getState().setTimeScale(0);

        return (U) this;
    }

    private void resetAnimation() {
        // isWorking picks the animation; the time scale is not touched, so a paused skeleton stays
        // paused.
        if (isWorking) {
            deviceView.setAnimation("idle-working", true, false);
        } else {
            deviceView.setAnimation("non-working", false, false);
        }
    }

    @Override
    public void onRotate(NetworkItemModel model, Orientation oldOrientation, Orientation newOrientation) {
        super.onRotate(model, oldOrientation, newOrientation);
        // Switches to idle-working on every rotation, whatever isWorking holds.
        deviceView.setAnimation("idle-working", true, false);
    }

    @Override
    public void onSlotConnect(NetworkItemModel model) {
        super.onSlotConnect(model);

        RecyclerModel recyclerModel = (RecyclerModel) model;
        handleArrowAttachments(recyclerModel);
        handleDoorAttachments(recyclerModel);

    }

    @Override
    public void onSlotDisconnect(NetworkItemModel model) {
        super.onSlotDisconnect(model);

        RecyclerModel recyclerModel = (RecyclerModel) model;
        handleArrowAttachments(recyclerModel);
        handleDoorAttachments(recyclerModel);
    }

    private void handleArrowAttachments(RecyclerModel recyclerModel) {
        for (int i = 0; i < arrowSlotNames.size; i++) {
            Skeleton skeleton = deviceView.getSkeletonResource().getResource();
            String slot = arrowSlotNames.get(i);
            // A connected slot shows its cached arrow and a disconnected one gets no attachment;
            // with only slot 5 connected, arrow 5 is visible and the other eleven are cleared.
            skeleton.findSlot(slot).setAttachment(recyclerModel.isSlotConnected(i) ? arrowAttachments.get(slot) : null);
        }
    }

    private void handleDoorAttachments(RecyclerModel recyclerModel) {
        for (int i = 0; i < doorSlotNames.size; i++) {
            Skeleton skeleton = deviceView.getSkeletonResource().getResource();
            String slot = doorSlotNames.get(i);
            // Inverse of the arrows and only for slots 0 to 2: door i is hidden when slot i is
            // connected and restored from the cache when it is not, so slots 3 to 11 never move a
            // door.
            skeleton.findSlot(slot).setAttachment(recyclerModel.isSlotConnected(i) ? null : doorAttachments.get(slot));
        }
    }

    @Override
    public void onBuildingEnter(NetworkItemModel model) {
        super.onBuildingEnter(model);

        RecyclerModel recyclerModel = (RecyclerModel) model;
        // Doors and arrows are applied from the model before the animation is chosen from
        // isWorking.
        handleDoorAttachments(recyclerModel);
        handleArrowAttachments(recyclerModel);

        resetAnimation();
    }

    @Override
    public void onBuildingStartExecution() {
        super.onBuildingStartExecution();
        isWorking = true;
        resetAnimation();
        // Audio follows the execution state: the start event here, the stop event in
        // onBuildingStopExecution.
        postEvent(WwiseCatalogue.EVENTS.DEVICE_HEATER_START);
    }

    @Override
    public void onBuildingStopExecution() {
        super.onBuildingStopExecution();
        isWorking = false;
        resetAnimation();
        postEvent(WwiseCatalogue.EVENTS.DEVICE_HEATER_STOP);
    }

    @Override
    public void onStartProcessing(NetworkItemModel model) {
        super.onStartProcessing(model);
        // Only the time scale changes, so processing resumes whichever animation resetAnimation or
        // onRotate last set.
        deviceView.getState().setTimeScale(1f);

    }

    @Override
    public void onStopProcessing() {
        super.onStopProcessing();
        deviceView.getState().setTimeScale(0);
    }
}
