/*
 * Abstract holder for an item being manipulated: startManipulating records the target and sets the
 * flag, endManipulating clears both, and subclasses supply cancel. Starting also stops the ship's
 * selected building controller if it is executing and stopTNWhenManipulating is true, which is the
 * default.
 */
package com.dralevia.sandship.game.input;

import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.runtime.events.ChildEventListener;

/**
 * Simple class that lets other widgets know when elements are being manipulated
 *
 */
public abstract class ManipulationTracker<T> implements ChildEventListener {
    private boolean manipulating;
    protected T target;
    /**
     * Read on each startManipulating, so a change here affects only later starts.
     */
    private boolean stopTNWhenManipulating = true;
    public T getTarget () {
        return target;
    }

    public ManipulationTracker(boolean stopTNWhenManipulating) {
        this.stopTNWhenManipulating = stopTNWhenManipulating;
    }

    public void setStopTNWhenManipulating(boolean stopTNWhenManipulating) {
        this.stopTNWhenManipulating = stopTNWhenManipulating;
    }

    public ManipulationTracker() {
        this(true);
    }

    public abstract void cancel ();

    public void startManipulating (T t) {
        target = t;
        manipulating = true;
        // When there is no selected controller, or it is not executing, starting leaves everything
        // running.
        IBuildingController selectedBuildingController = Sandship.API().Ship().getSelectedBuildingController();
        if(selectedBuildingController != null) {
            if(selectedBuildingController.isExecuting() && stopTNWhenManipulating) {
                selectedBuildingController.stopExecution();
            }
        }
    }

    public void endManipulating () {
        target = null;
        manipulating = false;
    }

    public boolean isManipulating () {
        return manipulating;
    }
}
