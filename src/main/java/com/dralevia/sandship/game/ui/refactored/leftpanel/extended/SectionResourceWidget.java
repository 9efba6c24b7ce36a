/*
 * Abstract base for a pooled, draggable widget that shows one material's fill and capacity in a
 * warehouse. interpolateTo stores target fill and capacity and resets progress to 0. act then
 * advances progress every frame, blends linearly from fillFrom/capFrom toward the targets and
 * pushes each step into the subclass's setFill. At the end the targets become the new start
 * values, and a setFrom call that was deferred during the animation is replayed. As a drag source
 * it offers itself as source actor and its component ID as data. It also supplies a shared payload
 * actor, which it loads when a drag starts and switches between views as targets are entered and
 * left.
 */
package com.dralevia.sandship.game.ui.refactored.leftpanel.extended;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.util.TableWithPrefSize;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.DragAndDropSource;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.DragAndDropTargetGroup;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.DragSourceData;
import com.dralevia.sandship.runtime.transport.WarehouseType;

public abstract class SectionResourceWidget<T extends TableWithPrefSize<T>> extends TableWithPrefSize<T> implements Pool.Poolable, DragAndDropSource<ComponentID> {
    /**
     * Notified from getPayloadActor, that is, each time a drag payload is requested.
     */
    private CustomListener customListener;

    /**
     * Start values of a running animation, and the last values shown once it ends; subclasses seed
     * them in setFrom.
     */
    protected int fillFrom;
    protected int capFrom;
    private int fillTo;
    private int capTo;
    private float interpolationDuration;
    /**
     * Animation progress from 0 to 1; 1 means idle, and act only animates while it is below 1.
     */
    protected float interpolation = 1f;
    /**
     * Set when setFrom arrives mid-animation so that act replays it at the end; interpolateTo
     * clears it.
     */
    protected boolean promiseSetFrom = false;

    private boolean isFolder;
    private boolean isFolderOpen;

    protected ComponentID componentID;

    protected WarehouseType warehouseType;

    protected SectionResourceWidget.ClearActionsRunnable clearActionsRunnable = new ClearActionsRunnable();

    private Array<DragAndDropTargetGroup> dragAndDropTargetGroups = new Array<>();

    private DynamicMaterialDragPayload payloadActor;

    private transient boolean isSelected = false;

    /**
     * Can be dangerous, modifying stuff through this reference
     */
    public ComponentID getComponentID() {
        return componentID;
    }
    public boolean isFolder() {
        return isFolder;
    }
    
    public boolean isSelected() {
        return isSelected;
    }
    
    interface CustomListener {
        public void dragStarted ();
    }

    public void setCustomListener(CustomListener customListener) {
        this.customListener = customListener;
    }

    public void setSelected(Image circle) {
        setSelected(circle, false);
    }
    /**
     * Sizes the circle 44 pixels larger than the preferred size and offsets it by -22, so it
     * extends 22 pixels past each edge; at 154x131 the circle is 198x175. Alpha is forced to fully
     * opaque.
     */
    public void setSelected(Image circle, boolean fadeIn) {
        circle.getColor().a = 1f;
        circle.setSize(getPrefWidth() + 44, getPrefHeight() + 44);
        circle.setPosition(-22, -22);
        addActor(circle);
        
        isSelected = true;
    }


    public void interpolateFill(int to, float duration) {
        // The target capacity is the warehouse's current capacity, so only the fill visibly
        // changes unless the capacity moved since the last update.
        interpolateTo(to, Sandship.API().Player().getWarehouse().getMaterialCapacity(componentID, warehouseType), duration);
    }

    /**
     * Use this to add a minor visual bump to the item
     * usually when an item is added.
     */
    public void fillAnimation() {

    }
    
    public void interpolateTo(int fillTo, int capTo, float duration) {
        this.promiseSetFrom = false;
        this.interpolationDuration = duration;
        this.fillTo = fillTo;        
        this.capTo = capTo;        
        interpolation = 0f;
        
        // Shows the start values at once, so the first animated frame does not jump from whatever
        // was drawn before.
        setFill(fillFrom, capFrom);
    }

    public void setToFolderMode(boolean open) {
        isFolder = true;
        isFolderOpen = open;
    }


    @Override
    public void act(float delta) {
        super.act(delta);

        if(interpolation < 1f && componentID != null) {
            // Progress grows by delta divided by the duration; with a duration of 0.4 and a delta
            // of 0.1, each frame adds 0.25, so the animation ends after four frames.
            interpolation += delta * (1f / interpolationDuration);

            // Results are truncated to int; blending 10 to 20 at progress 0.25 gives 12.5, which
            // is shown as 12.
            int currentFill = (int) Interpolation.linear.apply(fillFrom, fillTo, interpolation);
            int currentCap = (int) Interpolation.linear.apply(capFrom, capTo, interpolation);

            // On the final frame progress is clamped, and the exact targets are shown instead of a
            // truncated blend.
            if(interpolation >= 1f) {
                interpolation = 1f;

                setFill(fillTo, capTo);
                fillFrom = fillTo;
                capFrom = capTo;
                if(promiseSetFrom) {
                    setFrom(componentID, warehouseType);
                }
            } else {
                setFill(currentFill, currentCap);
            }
        }
    }

    public void resetFillData() {
        resetFillData(false);
    }
    /**
     * Reads the current amount and capacity from the warehouse. It either animates toward them
     * over 0.4 seconds or jumps straight to them and re-seeds the start values. It does nothing
     * while no component is set.
     */
    public void resetFillData(boolean animate) {
        if(componentID == null) return;
        int currentCap = Sandship.API().Player().getWarehouse().getMaterialCapacity(componentID, warehouseType);
        int currentFill = Sandship.API().Player().getWarehouse().getMaterialAmount(componentID, warehouseType);
        if(animate) {
            interpolateTo(currentFill, currentCap, .4f);
        } else {
            setFill(currentFill, currentCap);
            fillFrom = currentFill;
            capFrom = currentCap;
        }
    }
    
    abstract void setFrom(ComponentID componentID, WarehouseType warehouseType);
    public abstract void setFill(float fill, float cap);

    /**
     * Clears all actions on the given actor; setActor returns this so it can be passed inline to
     * Actions.run at the end of an action sequence.
     */
    public class ClearActionsRunnable implements Runnable {
        private Actor actor;

        public ClearActionsRunnable setActor(Actor actor) {
            this.actor = actor;
            return this;
        }

        @Override
        public void run() {
            if(actor != null) {
                actor.clearActions();
            }
        }
    }

    public void setPayloadActor(DynamicMaterialDragPayload payloadActor) {
        this.payloadActor = payloadActor;
    }

    @Override
    public Actor getSourceActor() {
        return this;
    }

    @Override
    public Actor getPayloadActor() {
        // The listener fires first, then the shared payload is loaded with this widget's component
        // and warehouse type on every drag start.
        if(customListener != null) {
            customListener.dragStarted();
        }
        payloadActor.set(getComponentID(), warehouseType);
        return payloadActor;
    }

    @Override
    public boolean isForceDrag() {
        return true;
    }

    @Override
    public ComponentID getData() {
        return getComponentID();
    }

    public void registerPossibleTargetGroup(DragAndDropTargetGroup targetGroup) {
        // Groups accumulate until removePossibleTargetGroups clears them; adding the same group
        // twice keeps both entries.
        dragAndDropTargetGroups.add(targetGroup);
    }

    @Override
    public Array<DragAndDropTargetGroup> getPossibleTargetGroups() {
        return dragAndDropTargetGroups;
    }

    @Override
    public void overTargetEnter(DragSourceData data) {
        payloadActor.transitionToTargetView();
    }

    @Override
    public void overTargetExit() {
        payloadActor.transitionToSource();
    }

    @Override
    public void onDropAction() {

    }

    @Override
    public void removePossibleTargetGroups() {
        dragAndDropTargetGroups.clear();
    }


}
