/*
 * Drop target on a camp building's view that wants a set amount of one material. When a
 * temporary-warehouse item of that material is dropped and its temporary stock covers the amount,
 * exactly that amount moves to the permanent warehouse and a transfer event fires. A
 * dropped-on-tagged-component event fires after every drop, whether or not anything was
 * transferred. Hit area comes from the view's current transform, and the drag hooks do nothing.
 */
package com.dralevia.sandship.game.camp;

import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.ItemsLibrary;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.events.player.SingleTransferResourceEvent;
import com.dralevia.sandship.runtime.events.viewcomponent.ComponentDroppedOnTaggedComponentEvent;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.DragAndDropSource;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.DragAndDropTarget;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.DragAndDropTargetGroup;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.DragSourceData;
import com.dralevia.sandship.runtime.transport.WarehouseType;

public class CampBuildingTarget implements DragAndDropTarget {


	/**
	 * View whose transform defines the hit area; it is also reported as the target in the drop
	 * event.
	 */
	private final ViewComponent viewComponent;
	private final DragAndDropTargetGroup targetGroup;
	/**
	 * Required amount; only this much is transferred, even when more is in stock.
	 */
	private final int amount;
	/**
	 * Material this target accepts; drops of other materials transfer nothing.
	 */
	private final ComponentID componentID;

	public CampBuildingTarget (ViewComponent componentId, DragAndDropTargetGroup targetGroup, int amount, ComponentID componentID) {
		this.viewComponent = componentId;
		this.targetGroup = targetGroup;
		this.amount = amount;
		this.componentID = componentID;
	}

	@Override
	public <T> void onSourceStartDrag () {

	}

	@Override
	public <T> void onSourceStopDrag () {

	}

	@Override
	public void getPosition (Position position) {
		// Reads the transform on each call, so the hit area follows the view when it moves.
		position.set(this.viewComponent.getTransform().position.getX(), this.viewComponent.getTransform().position.getY());
	}

	@Override
	public void getSize (Size size) {
		size.set(this.viewComponent.getTransform().size.getWidth(), this.viewComponent.getTransform().size.getHeight());
	}

	@Override
	public <T> void overTargetEnter (DragAndDropSource<T> source, DragSourceData data) {

	}

	@Override
	public <T> void overTargetExit () {

	}

	@Override
	public void onDrop (DragAndDropSource source, DragSourceData buildingTypeDragSourceData) {
		// Assumes every dropped source is a warehouse material widget; any other source type
		// throws ClassCastException here.
		ItemsLibrary.WarehouseMaterialItemWidget widget = (ItemsLibrary.WarehouseMaterialItemWidget) source;
		ComponentID id = widget.getComponentID();
		WarehouseType warehouseType = widget.getWarehouseType();
		if(warehouseType == WarehouseType.TEMPORARY) {
			// Stock is read from the temporary warehouse before the material check. This local
			// shadows the required-amount field.
			int amount = Sandship.API().Player().getWarehouse().getTempItemAmount(id);

			if(this.componentID.equals(id)) {
				// Example: with 5 required and 7 in temporary stock, 5 move and 2 stay; with 4 in
				// stock, nothing moves.
				if(amount >= this.amount) {
					// Transfer it from temp to permanent!
					Sandship.API().Player().getWarehouse().transferMaterials(id, this.amount, warehouseType, WarehouseType.PERMANENT);

					SingleTransferResourceEvent singleTransferResourceEvent = Sandship.API().Events().obtainFreeEvent(SingleTransferResourceEvent.class);
					// The event names the temporary warehouse as the source of the moved amount.
					singleTransferResourceEvent.set(id, this.amount, warehouseType, false);

					Sandship.API().Events().fireEvent(singleTransferResourceEvent);
				}
			}
		}



		// Fires for every drop, including a wrong material, too little stock or a
		// permanent-warehouse source.
		ComponentDroppedOnTaggedComponentEvent event = Sandship.API().Events().obtainFreeEvent(ComponentDroppedOnTaggedComponentEvent.class);
		// The source's data is cast to ComponentID and sent as the dragged component.
		ComponentID dragSource = (ComponentID) source.getData();
		event.set(viewComponent, dragSource, targetGroup);
		Sandship.API().Events().fireEvent(event);
	}

	@Override
	public DragAndDropTargetGroup getGroupingTarget () {
		return this.targetGroup;
	}

	@Override
	public int getAmountDragDropTargetRequires () {
		return this.amount;
	}
}
