/*
 * Drop target that reacts only to a completed drop. It reads the dragged warehouse item's
 * component and warehouse type and opens the transfer-item dialog for them, passing true as the
 * third argument. The drag-start, drag-stop and hover callbacks do nothing. The bounds it reports
 * are its own position and size.
 */
package com.dralevia.sandship.game.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.ItemsLibrary;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.DragAndDropSource;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.DragAndDropTarget;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.DragAndDropTargetGroup;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.DragSourceData;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.transport.WarehouseType;

/**
 * Widget that warehouse material items are dropped on so their deletion is prompted.
 *
 *
 */
public class MaterialDeletionTargetWidget extends Table implements DragAndDropTarget {

	private static final Logger logger = LoggerFactory.getLogger(MaterialDeletionTargetWidget.class);
	/**
	 * Stays null until setTargetGroup is called, and getGroupingTarget returns whatever was last
	 * set.
	 */
	private DragAndDropTargetGroup targetGroup;

	public void setTargetGroup (DragAndDropTargetGroup targetGroup) {
		this.targetGroup = targetGroup;
	}

	@Override
	public void getPosition (Position position) {
		// getX() and getY() are relative to this widget's parent, so the position is reported in
		// parent coordinates, not stage coordinates.
		position.set(getX(), getY());
	}

	@Override
	public void getSize (Size size) {
		size.set(getWidth(), getHeight());
	}

	@Override
	public <T> void onSourceStartDrag () {

	}

	@Override
	public <T> void onSourceStopDrag () {

	}

	@Override
	public void onDrop (DragAndDropSource source, DragSourceData dragSourceData) {
		// The unchecked cast throws ClassCastException for any other source type, so only
		// WarehouseMaterialItemWidget sources may be dropped here.
		ItemsLibrary.WarehouseMaterialItemWidget warehouseMaterialItemWidget = (ItemsLibrary.WarehouseMaterialItemWidget) source;
		final ComponentID componentID = warehouseMaterialItemWidget.getData();
		final WarehouseType warehouseType = warehouseMaterialItemWidget.getWarehouseType();
		Sandship.API().UIController().Dialogs().showTransferItemDialog(componentID, warehouseType, true);
	}

	@Override
	public <T> void overTargetEnter (DragAndDropSource<T> dragAndDropSource, DragSourceData dragSourceData) {

	}

	@Override
	public <T> void overTargetExit () {

	}

	@Override
	public DragAndDropTargetGroup getGroupingTarget () {
		return targetGroup;
	}

	@Override
	public int getAmountDragDropTargetRequires () {
		// Always reports 0, whatever was dropped.
		return 0;
	}
}
