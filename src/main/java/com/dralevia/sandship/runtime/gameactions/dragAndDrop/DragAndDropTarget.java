/*
 * Contract for a drop target: callbacks for drop, hover enter and exit, and source drag start and
 * stop, plus geometry written into Position and Size objects that the caller supplies.
 */
package com.dralevia.sandship.runtime.gameactions.dragAndDrop;

import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;

public interface DragAndDropTarget {

    <T> void onDrop(DragAndDropSource<T> source, DragSourceData dragSourceData);

    <T> void overTargetEnter(DragAndDropSource<T> source, DragSourceData dragSourceData);

    <T> void overTargetExit();

    <T> void onSourceStartDrag();

    <T> void onSourceStopDrag();

    /**
     * Fills the passed object instead of returning a new one; DragAndDropTargetGroup reuses one
     * instance across every check.
     */
    void getPosition(Position reusable);

    void getSize(Size reusable);

    DragAndDropTargetGroup getGroupingTarget();

    int getAmountDragDropTargetRequires();
}
