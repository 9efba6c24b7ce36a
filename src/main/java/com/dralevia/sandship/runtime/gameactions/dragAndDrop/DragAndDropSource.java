/*
 * Contract for something that can be dragged: it supplies its data, actors and allowed target
 * groups, and it receives hover and drop callbacks.
 */
package com.dralevia.sandship.runtime.gameactions.dragAndDrop;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

public interface DragAndDropSource<T> {

    T getData();

    Actor getSourceActor();

    Actor getPayloadActor();

    Array<DragAndDropTargetGroup> getPossibleTargetGroups();

    boolean isForceDrag();

    void overTargetEnter(DragSourceData data);

    void overTargetExit();

    void onDropAction();

    void removePossibleTargetGroups();
}
