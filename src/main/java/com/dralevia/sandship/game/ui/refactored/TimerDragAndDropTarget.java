/*
 * Adapts a scene2d Table to the DragAndDropTarget interface: the drag-and-drop system reads the
 * table's on-stage position and size through getPosition and getSize and learns its group from
 * getGroupingTarget, while the enter, exit and drag start and stop hooks do nothing.
 */
package com.dralevia.sandship.game.ui.refactored;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.DragAndDropSource;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.DragAndDropTarget;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.DragAndDropTargetGroup;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.DragSourceData;

public class TimerDragAndDropTarget implements DragAndDropTarget {
    private final ModelComponent modelComponent;
    private final Table widget;
    private final DragAndDropTargetGroup targetGroup;
    /**
     * Scratch vector reused by each getPosition call so no Vector2 is allocated per query; every
     * call overwrites it.
     */
    private final Vector2 tmpVector = new Vector2();

    public TimerDragAndDropTarget(ModelComponent modelComponent, Table widget, DragAndDropTargetGroup targetGroup) {
        this.modelComponent = modelComponent;
        this.widget = widget;
        this.targetGroup = targetGroup;
    }


    @Override
    public void getPosition(Position position) {
        // Converts the widget's local origin via localToStageCoordinates and copies the result into the
        // caller's Position.
        tmpVector.set(0, 0);
        // localToStageCoordinates transforms the vector it is given in place and returns it, so
        // the result lands back in tmpVector.
        tmpVector.set(widget.localToStageCoordinates(tmpVector));
        position.set(tmpVector.x, tmpVector.y);
    }

    @Override
    public void getSize(Size size) {
        // Width and height come straight from the widget, without the stage transform that is
        // applied to the position.
        size.set(widget.getWidth(), widget.getHeight());
    }

    @Override
    public <T> void overTargetEnter(DragAndDropSource<T> source, DragSourceData dragSourceData) {
    }

    @Override
    public <T> void overTargetExit() {
    }

    @Override
    public <T> void onSourceStartDrag() {
    }

    @Override
    public <T> void onSourceStopDrag() {
    }

    @Override
    public void onDrop(DragAndDropSource source, DragSourceData dragSourceData) {
        throw new GdxRuntimeException("TODO");
    }

    @Override
    public DragAndDropTargetGroup getGroupingTarget() {
        // Returns the group passed to the constructor.
        return targetGroup;
    }

    @Override
    public int getAmountDragDropTargetRequires() {
        return 0;
    }
}
