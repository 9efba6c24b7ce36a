/*
 * Defines the base for a per-camp controller. It holds the camp's ComponentID and a list of
 * highlight views shared with subclasses, and leaves visiting, leaving, rendering, highlighting
 * and lifecycle to subclasses. The public visit and leaveCamp entry points only forward to the
 * protected visitStarted and leaveStarted hooks, passing along the listener that is to be told
 * when the visit or leave ends.
 */
package com.dralevia.sandship.runtime.controllers;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.camps.CampModel;
import com.dralevia.sandship.runtime.components.modelcomponents.ships.ShipModel;
import com.dralevia.sandship.runtime.components.viewcomponents.camps.CampView;
import com.dralevia.sandship.runtime.components.viewcomponents.ships.ShipView;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;
import com.dralevia.sandship.runtime.ui.CampHighlightView;
import com.dralevia.sandship.runtime.utilities.camera.TransformWithSpace;

public abstract class AbstractCampController {
    /**
     * Protected so subclasses fill and clear it; this class never reads it.
     */
    protected Array<CampHighlightView> highlightViews = new Array<>();

    /**
     * Final, so a controller stays bound to one camp for its lifetime.
     */
    private final ComponentID campID;

    public AbstractCampController(ComponentID campID) {
        this.campID = campID;
    }

    public ComponentID getCampID() {
        return campID;
    }

    /**
     * Receives the listener handed to visit; visitEnd is a separate hook for finishing the visit.
     */
    protected abstract void visitStarted(CampVisitEndListener endListener);

    protected abstract void visitEnd();

    protected abstract void leaveStarted(CampLeaveEndListener leaveEndListener);

    protected abstract void leaveEnd();

    /**
     * Camp visit abstraction.
     */
    public void visit(CampVisitEndListener endListener) {
        visitStarted(endListener);
    }

    /**
     * Camp leave abstraction.
     */
    public void leaveCamp(CampLeaveEndListener leaveEndListener) {
        leaveStarted(leaveEndListener);
    }

    public abstract EngineComponent<? extends CampModel, ? extends CampView> getCampEC();

    public abstract void initialize();

    public abstract void dispose();

    public abstract void highlightObject (ViewComponent viewComponent, String objectName);

    public abstract void unhighlightObject(ViewComponent viewComponent);

    public abstract void render(RenderingInterface renderingInterface, EngineComponent<ShipModel, ShipView> shipEC);

    public abstract void renderShadows(RenderingInterface renderingInterface, EngineComponent<ShipModel, ShipView> shipEC);

    public abstract void configureInitialState();

    /**
     * The method is void, so a subclass can only report the target through the passed space
     * object.
     */
    public abstract void getCustomViewObjectTargetForName (String targetName, TransformWithSpace space);

    // Listeners
    public interface CampLeaveEndListener {
        public void onLeaveEndComplete();
    }

    /**
     * Callback handed to visit; its single method signals that the visit end has finished.
     */
    public interface CampVisitEndListener {
        public void onVisitEndComplete();
    }
}
