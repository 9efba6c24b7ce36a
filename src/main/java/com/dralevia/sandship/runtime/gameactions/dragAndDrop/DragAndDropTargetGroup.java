/*
 * Collects drop targets under one priority and one Space, and finds which registered target a
 * dragged item is over. Targets are kept in registration order, and getOverlappingTarget returns
 * the first one that passes overlaps. Each overlaps call overwrites the same scratch rectangle,
 * position, size and vector fields.
 */
package com.dralevia.sandship.runtime.gameactions.dragAndDrop;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectFloatMap;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;

import java.util.Comparator;

public abstract class DragAndDropTargetGroup {
    private static Logger logger = LoggerFactory.getLogger(DragAndDropTargetGroup.class);

    /**
     * Orders groups by ascending priority, so a lower number sorts first.
     */
    public final static Comparator<DragAndDropTargetGroup> comparator = new Comparator<DragAndDropTargetGroup>() {
        @Override
        public int compare(DragAndDropTargetGroup o1, DragAndDropTargetGroup o2) {
            return Integer.compare(o1.getPriority(), o2.getPriority());
        }
    };

    private boolean isAwake = true;
    private Rectangle rect1 = new Rectangle();
    private Rectangle rect2 = new Rectangle();
    private final int priority;

    private Position tempPosition = new Position();
    private Vector2 dragPosition = new Vector2();
    private Size tempSize = new Size();

    public int getPriority() {
        return priority;
    }

    private Array<DragAndDropTarget> targets = new Array<>();

    private ObjectFloatMap<DragAndDropTarget> overlappingTargets = new ObjectFloatMap<>();

    public DragAndDropTargetGroup(int priority) {
        this.priority = priority;
    }

    public boolean isAwake() {
        return isAwake;
    }

    public void setAwake(boolean awake) {
        isAwake = awake;
    }

    public abstract Space getSpace();


    public Array<DragAndDropTarget> getTargets() {
        return targets;
    }

    public DragAndDropTarget getOverlappingTarget(Position position, Size size) {

        overlappingTargets.clear();

        // The first match wins: when several targets overlap, the earliest registered is returned.
        // The result is null when none overlap or the group is empty.
        for (DragAndDropTarget target : targets) {

            if (overlaps(target, position, size)) {
                return target;
            }

        }
        return null;
    }

    public void addTarget(DragAndDropTarget target) {
        // Duplicates are detected with equals rather than identity, then logged and ignored.
        if (targets.contains(target, false)) {
            logger.error("Target, you are trying to register, is already registered!");
            return;
        }
        targets.add(target);
    }

    public void removeTarget(DragAndDropTarget target) {
        // Removal compares by identity, so only the exact instance that was added is removed.
        targets.removeValue(target, true);
    }

    public boolean hasTargets() {
        return targets.size > 0;
    }

    protected boolean overlaps(DragAndDropTarget target, Position position, Size size) {

        float dragX = position.getX();
        float dragY = position.getY();

        target.getPosition(tempPosition);
        target.getSize(tempSize);


        // Only one point is tested: the dragged item's right edge at its y. A drag at (10, 20)
        // with width 30 gives the point (40, 20), which a target at (35, 0) sized 10 by 30
        // contains.
        dragPosition.set(dragX + size.getWidth(), dragY);
        rect1.set(tempPosition.getX(), tempPosition.getY(), tempSize.getWidth(), tempSize.getHeight());
        return rect1.contains(dragPosition);
    }

}
