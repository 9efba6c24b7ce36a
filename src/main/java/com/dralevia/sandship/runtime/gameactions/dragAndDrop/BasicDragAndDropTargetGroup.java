/*
 * Target group whose space is fixed at construction; the priority goes to the base class, whose
 * comparator orders groups by it.
 */
package com.dralevia.sandship.runtime.gameactions.dragAndDrop;

public class BasicDragAndDropTargetGroup extends DragAndDropTargetGroup {

    private final Space space;

    public BasicDragAndDropTargetGroup(int priority, Space space) {
        super(priority);

        this.space = space;
    }

    @Override
    public Space getSpace() {
        return space;
    }
}
