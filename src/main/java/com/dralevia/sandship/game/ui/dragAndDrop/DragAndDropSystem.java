/*
 * Connects game drag sources and target groups to a CustomDragAndDrop: registerSource wraps each
 * DragAndDropSource in a CustomDragAndDrop.Source whose dragStart, drag and dragStop hooks do the
 * work. On each drag step and on drop, the payload actor's bounds are converted into the
 * coordinate space of each candidate group and tested for an overlapping target, which then gets
 * enter, exit or drop calls. Target groups take part only after registerTargetGroup, and targets
 * join their own group through registerTarget. Every source shares the scratch vectors and the
 * single DragSourceData, so each callback's data is overwritten by the next step.
 */
package com.dralevia.sandship.game.ui.dragAndDrop;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.camera.SpaceUtils;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.CustomDragAndDrop;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.DragAndDropSource;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.DragAndDropTarget;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.DragAndDropTargetGroup;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.DragSourceData;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.Space;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;

public class DragAndDropSystem {
    private static Logger logger = LoggerFactory.getLogger(DragAndDropSystem.class);
    /**
     * Scratch values filled by convertToLocalDimensions and read right after it; tempPosition and
     * tempSize hold the dragged actor's corner and extent in the target group's space.
     */
    private Vector3 temp = new Vector3();
    private Position tempPosition = new Position();
    private Size tempSize = new Size();
    private CustomDragAndDrop dragAndDrop;
    /**
     * Groups that take part in drags; only registered groups are searched, and lookups here
     * compare by identity except in registerTargetGroup, which compares by equals.
     */
    private Array<DragAndDropTargetGroup> activeTargetGroups;
    /**
     * One wrapper per game source, so registering the same source twice adds nothing to
     * dragAndDrop, and unregistering can find the wrapper to remove.
     */
    private ObjectMap<DragAndDropSource, CustomDragAndDrop.Source> sourceMap;
    /**
     * Set when a drag starts with a payload; this class changes it otherwise only through the
     * setter.
     */
    private DragAndDropSource activeDragSource;
    /**
     * Target that last received overTargetEnter, so the matching overTargetExit reaches it when
     * the overlap ends.
     */
    private DragAndDropTarget lastOverlappingTarget;
    /**
     * One instance reused for every enter and drop call, so receivers see its amount and position
     * overwritten by the next step.
     */
    private DragSourceData dragSourceData = new DragSourceData();

    public DragAndDropSource getActiveDragSource() {
        return activeDragSource;
    }

    public void setActiveDragSource(DragAndDropSource activeDragSource) {
        this.activeDragSource = activeDragSource;
    }

    public DragAndDropSystem() {
        dragAndDrop = new CustomDragAndDrop();
        activeTargetGroups = new Array<DragAndDropTargetGroup>();
        sourceMap = new ObjectMap<DragAndDropSource, CustomDragAndDrop.Source>();
    }

    /**
     * Does nothing for a source already in sourceMap; otherwise wraps it and adds the wrapper to
     * dragAndDrop.
     */
    public <T> void registerSource(final DragAndDropSource<T> dragSource) {
        if (sourceMap.containsKey(dragSource)) {
            return;
        }

        CustomDragAndDrop.Source source = new CustomDragAndDrop.Source(dragSource.getSourceActor()) {
            // Per-wrapper flag telling whether the previous drag step found an overlap, so exit
            // calls fire only after an enter.
            private boolean isOverTarget;

            @Override
            public CustomDragAndDrop.Payload dragStart (InputEvent event, float x, float y, int pointer) {
                // A drag needs three things: the source lists target groups, one of them is
                // registered, and some registered group has targets. Each failed check returns
                // null, so no payload is made.
                if (dragSource.getPossibleTargetGroups().size == 0) {
                    return null;
                }

                boolean activeTargets = false;
                for (DragAndDropTargetGroup possibleTargetGroup : dragSource.getPossibleTargetGroups()) {
                    if (activeTargetGroups.contains(possibleTargetGroup, true)) { // only the first active target group is notified
                        activeTargets = true;
                        for (DragAndDropTarget target : possibleTargetGroup.getTargets()) {
                            target.onSourceStartDrag();
                        }
                        break;
                    }
                }

                if (!activeTargets) {
                    return null;
                }

                boolean hasTargets = false;
                // This check covers every registered group, not only the source's own, and runs
                // after the start notices went out, so targets can receive onSourceStartDrag even
                // when this returns null.
                for (DragAndDropTargetGroup activeTargetGroup : activeTargetGroups) {
                    if (activeTargetGroup.hasTargets()) {
                        hasTargets = true;
                        break;
                    }
                }
                if (!hasTargets) {
                    return null;
                }
                CustomDragAndDrop.Payload payload = new CustomDragAndDrop.Payload();
                payload.setDragActor(dragSource.getPayloadActor());
                // Recorded only once all checks have passed.
                activeDragSource = dragSource;
                return payload;
            }

            @Override
            public void drag (InputEvent event, float x, float y, int pointer) {
                super.drag(event, x, y, pointer);
                Actor dragActor = dragAndDrop.getDragPayload().getDragActor();
                Array<DragAndDropTargetGroup> possibleTargetGroups = dragSource.getPossibleTargetGroups();
                // Sorts the source's own array in place on every step, so groups are tried in
                // comparator order and the first overlap wins.
                possibleTargetGroups.sort(DragAndDropTargetGroup.comparator);
                for (DragAndDropTargetGroup possibleTargetGroup : possibleTargetGroups) {
                    // Unregistered, sleeping and empty groups are passed over without touching the
                    // overlap state.
                    if (!activeTargetGroups.contains(possibleTargetGroup, true)) {
                        continue;
                    }

                    if (!possibleTargetGroup.isAwake()) {
                        continue;
                    }

                    if (!possibleTargetGroup.hasTargets()) {
                        continue;
                    }

                    // Fills tempPosition and tempSize with the actor's bounds in this group's
                    // space before the overlap query.
                    convertToLocalDimensions(dragActor, possibleTargetGroup.getSpace());

                    DragAndDropTarget target =
                        possibleTargetGroup.getOverlappingTarget(tempPosition, tempSize);
                    if (target != null) {
                        // as we have an overlapping target let's now send event to drag source -> and target
                        if (!isOverTarget) {
                            isOverTarget = true;
                        }
                        // Enter calls repeat on every step while an overlap lasts, each carrying
                        // the amount the target requires.
                        dragSourceData.setAmount(target.getAmountDragDropTargetRequires());

                        // Floors toward negative infinity, so a corner at (12.7, -3.2) is reported
                        // as (12, -4).
                        float posX = MathUtils.floor(tempPosition.getX());
                        float posY = MathUtils.floor(tempPosition.getY());
                        dragSourceData.getPosition().set(posX, posY);

                        dragSource.overTargetEnter(dragSourceData);
                        target.overTargetEnter(dragSource, dragSourceData);

                        lastOverlappingTarget = target;
                        // The first overlapping group ends the step, so later groups are not tested.
                        break;
                    }
                    else {
                        // The exit fires at the first checked group without an overlap, so with
                        // several groups an exit can be followed in the same step by an enter from
                        // a later group.
                        if (isOverTarget) {
                            isOverTarget = false;
                            dragSource.overTargetExit();

                            lastOverlappingTarget.overTargetExit();
                        }
                    }
                }
            }

            @Override
            public void dragStop (InputEvent event, float x, float y, int pointer,
                                  CustomDragAndDrop.Payload payload, CustomDragAndDrop.Target target) {
                // Drop handling reads the payload actor's position before the superclass hook
                // runs.
                dropAction(dragSource);
                super.dragStop(event, x, y, pointer, payload, target);
                // Sends stop notices to the same first registered group that received the start
                // notices.
                for (DragAndDropTargetGroup possibleTargetGroup : dragSource.getPossibleTargetGroups()) {
                    if (activeTargetGroups.contains(possibleTargetGroup, true)) { // only the first active target group is notified
                        for (DragAndDropTarget t : possibleTargetGroup.getTargets()) {
                            t.onSourceStopDrag();
                        }
                        break;
                    }
                }
            }

            @Override
            public boolean isForceDrag() {
                return dragSource.isForceDrag();
            }
        };


        dragAndDrop.addSource(source);
        sourceMap.put(dragSource, source);
    }

    /**
     * Returns without removing anything while the source still lists any possible target group, so
     * only a source with an empty list is removed; an unknown source only logs a warning.
     */
    public <T> void unregisterSource(DragAndDropSource<T> dragSource) {
        if (dragSource.getPossibleTargetGroups().size > 0) {
            return;
        }

        if (!sourceMap.containsKey(dragSource)) {
            logger.warn("Source, you are trying to unregister, is not registered!");
            return;
        }

        CustomDragAndDrop.Source source = sourceMap.get(dragSource);
        dragAndDrop.removeSource(source);
        sourceMap.remove(dragSource);
    }

    public void registerTargetGroup(DragAndDropTargetGroup group) {
        // Compares by equals here, while removal and the drag checks compare by identity.
        if (activeTargetGroups.contains(group, false)) {
            logger.error("Group, you are trying to register, is already registered!");
            return;
        }
        activeTargetGroups.add(group);
    }

    public void unregisterTargetGroup(DragAndDropTargetGroup group) {
        // Removes by identity; a group that was never registered leaves the array unchanged.
        activeTargetGroups.removeValue(group, true);
    }

    public void registerTarget(DragAndDropTarget target) {
        // Targets are stored in their own group, whether or not that group is registered here.
        target.getGroupingTarget().addTarget(target);
    }

    public void unregisterTarget(DragAndDropTarget target) {
        target.getGroupingTarget().removeTarget(target);
    }

    /**
     * Gives the drop to the first overlapping target in comparator order, always with amount 1,
     * and unlike drag does not test hasTargets first. onDropAction reaches the source whether or
     * not any target took the drop.
     */
    private <T> void dropAction(DragAndDropSource<T> dragSource) {
        Actor dragActor = dragAndDrop.getDragPayload().getDragActor();

        dragSource.getPossibleTargetGroups().sort(DragAndDropTargetGroup.comparator);
        for (DragAndDropTargetGroup possibleTargetGroup : dragSource.getPossibleTargetGroups()) {
            if (!activeTargetGroups.contains(possibleTargetGroup, true)) {
                continue;
            }

            if (!possibleTargetGroup.isAwake()) {
                continue;
            }

            convertToLocalDimensions(dragActor, possibleTargetGroup.getSpace());
            DragAndDropTarget target = possibleTargetGroup.getOverlappingTarget(tempPosition, tempSize);
            if (target == null) {
                continue;
            }

            dragSourceData.setAmount(1);

            float posX = MathUtils.floor(tempPosition.getX());
            float posY = MathUtils.floor(tempPosition.getY());
            dragSourceData.getPosition().set(posX, posY);
            target.onDrop(dragSource, dragSourceData);
            break;
        }
        dragSource.onDropAction();
    }

    /**
     * Converts two corners separately and takes their difference as the size. An actor at (100,
     * 200) sized 50 by 40 has corners (100, 200) and (150, 240); if these map to (10, 20) and (15,
     * 24), the size is (5, 4). If the conversion mirrors an axis, that size component comes out
     * negative.
     */
    private void convertToLocalDimensions(Actor dragActor, Space space) {
        float x;
        float y;
        float width;
        float height;

        x = dragActor.getX();
        y = dragActor.getY();
        width = dragActor.getWidth();
        height = dragActor.getHeight();

        temp.set(x, y, 0);
        convertToLocalCoordinates(temp, space);

        tempPosition.set(temp.x, temp.y);

        temp.set(x + width, y + height, 0);
        convertToLocalCoordinates(temp, space);
        tempSize.set(temp.x - tempPosition.getX(), temp.y - tempPosition.getY());
    }

    private void convertToLocalCoordinates(Vector3 v, Space space) {
        // WORLD and BUILDING pass through touch coordinates first; any other space returns the
        // vector unchanged, so the UI coordinates are used as they are.
        switch (space) {
            case WORLD:
                SpaceUtils.uiSpaceToTouch(v);
                SpaceUtils.touchToWorldSpace(v);
                break;
            case BUILDING:
                SpaceUtils.uiSpaceToTouch(v);
                SpaceUtils.touchToBuildingSpace(v);
                break;
            default:
                return;
        }
    }
}
