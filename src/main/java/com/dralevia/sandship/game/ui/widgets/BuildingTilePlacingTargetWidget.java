/*
 * Acts as a drop zone over a building's interior and turns drag-and-drop callbacks into game
 * events. The drag system reads its fixed bounds and group, then calls overTargetEnter while a
 * source hovers and onDrop on release. Each of these fires an event through the event API that
 * carries the building set with setBuildingEC, the position from the drag data and, for material
 * items, the dragged item's ComponentID. Sources of any other type produce no event, and the
 * start, stop and exit callbacks do nothing.
 */
package com.dralevia.sandship.game.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.ItemsLibrary;
import com.dralevia.sandship.game.ui.refactored.leftpanel.FoldersToolWidget;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.events.ui.MaterialItemDropEvent;
import com.dralevia.sandship.runtime.events.ui.TileDraggingEvent;
import com.dralevia.sandship.runtime.events.ui.TilesCleanDraggingEvent;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.DragAndDropSource;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.DragAndDropTarget;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.DragAndDropTargetGroup;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.DragSourceData;

public class BuildingTilePlacingTargetWidget extends Table implements DragAndDropTarget {

    /**
     * Building passed into every event this target fires; it is null until setBuildingEC is
     * called, and events fired before then carry null.
     */
    private EngineComponent<BuildingModel, BuildingView> buildingEC;
    /**
     * Returned from getGroupingTarget; null unless setTargetGroup was called.
     */
    private DragAndDropTargetGroup targetGroup;

    public EngineComponent<BuildingModel, BuildingView> getBuildingEC () {
        return buildingEC;
    }

    public void setBuildingEC (EngineComponent<BuildingModel, BuildingView> buildingEC) {
        this.buildingEC = buildingEC;
    }

    public void setTargetGroup (DragAndDropTargetGroup targetGroup) {
        this.targetGroup = targetGroup;
    }

    @Override
    public void getPosition (Position position) {
        // The hit area is a constant 200 by 200 rectangle starting at (-100, -100), independent of
        // where the Table itself is laid out.
        position.set(-100, -100);
    }

    @Override
    public void getSize (Size size) {
        size.set(200, 200);
    }

    @Override
    public <T> void onDrop (DragAndDropSource<T> source, DragSourceData sourceData) {

        // Only warehouse material items produce a drop event; dropping any other source here has
        // no effect.
        if (source instanceof ItemsLibrary.WarehouseMaterialItemWidget) {
            MaterialItemDropEvent materialItemDropEvent = Sandship.API().Events().obtainFreeEvent(MaterialItemDropEvent.class);

            Position position = sourceData.getPosition();
            // The cast relies on warehouse material widgets carrying a ComponentID as their data;
            // any other payload throws ClassCastException.
            ComponentID item = (ComponentID)source.getData();

            materialItemDropEvent.set(buildingEC, item, position);

            Sandship.API().Events().fireEvent(materialItemDropEvent);
        }
    }

    @Override
    public <T> void onSourceStartDrag () {

    }

    @Override
    public <T> void overTargetEnter (DragAndDropSource<T> source, DragSourceData sourceData) {
        // The clean tool's hover event carries only the building and position, while a material
        // hover also names the item being dragged.
        if (source instanceof FoldersToolWidget.CleanToolDraggableIconWidget) {
            TilesCleanDraggingEvent event = Sandship.API().Events().obtainFreeEvent(TilesCleanDraggingEvent.class);
            Position position = sourceData.getPosition();

            event.set(buildingEC, position);

            Sandship.API().Events().fireEvent(event);
        } else if (source instanceof ItemsLibrary.WarehouseMaterialItemWidget) {
            TileDraggingEvent event = Sandship.API().Events().obtainFreeEvent(TileDraggingEvent.class);
            Position position = sourceData.getPosition();
            ComponentID item = (ComponentID)source.getData();

            event.set(buildingEC, item, position);

            Sandship.API().Events().fireEvent(event);
        }
    }

    @Override
    public <T> void overTargetExit () {

    }

    @Override
    public <T> void onSourceStopDrag () {

    }

    @Override
    public DragAndDropTargetGroup getGroupingTarget () {
        return targetGroup;
    }

    @Override
    public int getAmountDragDropTargetRequires () {
        return 0;
    }
}
