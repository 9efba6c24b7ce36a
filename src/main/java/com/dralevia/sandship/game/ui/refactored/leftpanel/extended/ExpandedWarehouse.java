/*
 * Builds the expanded warehouse panel: a transit section on the left and a storage section on the
 * right, split by a ribbed separator, each section being the other's drop target. On the first
 * player sync it fills both sections from the component catalogue plus whatever the warehouse
 * currently holds. Selection, lock, upgrade and delete commands from the sections are routed
 * through listeners to the player API. When resources leave the temporary warehouse, it animates
 * the fill bars of matching transit and storage widgets. The panel registers itself for events as
 * the last step of construction, once both sections and their listeners exist.
 */
package com.dralevia.sandship.game.ui.refactored.leftpanel.extended;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectSet;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.screens.GameScreen;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.runtime.audio.WwiseCatalogue;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.player.PlayerDataSyncEvent;
import com.dralevia.sandship.runtime.events.player.TransferResourcesEvent;
import com.dralevia.sandship.runtime.events.player.WarehouseItemUpgradeEvent;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.transport.interfaces.WarehouseProvider;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class ExpandedWarehouse extends Table implements EventListener {

	/**
	 * Width last set through setBaseSize or setBaseWidth; other resizing does not update it.
	 */
	private float baseWidth;

	/**
	 * Scratch sets rebuilt on each refill; being sets, they drop IDs that appear both in the
	 * catalogue and in the warehouse contents.
	 */
	private ObjectSet<ComponentID> storageMaterials = new ObjectSet<>();
	private ObjectSet<ComponentID> transitMaterials = new ObjectSet<>();

	private final TransitSection transit;
	private final StorageSection storage;

	public TransitSection getTransit() {
		return transit;
	}

	public StorageSection getStorage() {
		return storage;
	}

	public float getBaseWidth() {
		return baseWidth;
	}

	public ExpandedWarehouse() {
		this.transit = new TransitSection();
		this.storage = new StorageSection();

		// Each section is the other's drop target, so an item can be dragged either way between
		// transit and storage.
		transit.setDropTarget(storage);
		storage.setDropTarget(transit);

		Table left = new Table();
		Table middle = makeSeparator();
		Table right = new Table();
		// The fixed 670 left column and 21 separator column leave the storage column to take
		// whatever width remains.
		add(left).width(670).growY();
		add(middle).width(21).growY();
		add(right).grow();

		left.add(wrapHeader(transit.getHeader())).height(88).growX().row();
		left.add(transit.getBody()).grow().row();

		right.add(wrapHeader(storage.getHeader())).height(88).growX().row();
		right.add(storage.getBody()).grow().row();

		// Listeners are attached after both sections exist because each listener calls into the
		// opposite section.
		initListeners();

		Sandship.API().Events().registerEventListener(this);
	}

	private void initListeners() {
		transit.setListener(new ResourceSection.ResourceSelectionListener() {
			@Override
			public void onItemSelected(SectionResourceWidget widget) {
				// Only one section holds a selection at a time: choosing in transit clears
				// storage's selection, and the storage listener does the reverse.
				storage.resetSelection();
			}

			@Override
			public void onDragStarted(SectionResourceWidget widget) {
				transit.selectItem(widget);
			}

			@Override
			public void setLockCommand(ComponentID componentID) {
				// Toggles the lock and plays the matching sound, then refreshes this widget and
				// the lock button so they show the new state.
				if(Sandship.API().Player().isWarehouseItemLocked(componentID)) {
					Sandship.API().Player().removeWarehouseLock(componentID);
					Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.UI_UNLOCK);
				} else {
					Sandship.API().Player().addWarehouseLock(componentID);
					Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.UI_LOCK);
				}
				transit.updateResource(componentID);

				transit.updateLockButton();
			}

			@Override
			public void upgradeCommand(ComponentID componentID) {
				upgradeSlot(componentID);
			}
		});

		storage.setListener(new ResourceSection.ResourceSelectionListener() {
			@Override
			public void onItemSelected(SectionResourceWidget widget) {
				transit.resetSelection();
				// Clicking a folder widget in storage enters or leaves that folder's filtered
				// view.
				if (widget.isFolder()) {
					toggleFolderMode(widget.getComponentID());
				}
			}

			@Override
			public void onDragStarted(SectionResourceWidget widget) {
				storage.selectItem(widget);
			}

			@Override
			public void deleteCommand(ComponentID componentID) {
				WarehouseProvider warehouse = Sandship.API().Player().getWarehouse();
				WarehouseType warehouseType = WarehouseType.PERMANENT;
				int usedStorage = warehouse.getMaterialAmount(componentID, warehouseType);
				// With nothing of this material in permanent storage, no dialog opens and the
				// command is ignored.
				if (usedStorage > 0) {
					Sandship.API().UIController().Dialogs().showTransferItemDialog(componentID, warehouseType, true);
				}
			}

			@Override
			public void upgradeCommand(ComponentID componentID) {
				upgradeSlot(componentID);
			}
		});

	    transit.getClaimButton().addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Clicks on the claim button reach this listener even while it is disabled, so the
				// check here ignores clicks during the 2 second cooldown that follows each claim.
				if(transit.getClaimButton().isDisabled()) return;
				moveToStorage();
				transit.getClaimButton().setDisabled(true);
				transit.getClaimButton().addAction(Actions.sequence(Actions.delay(2f),
						Actions.run(new Runnable() {
					@Override
					public void run() {
						transit.getClaimButton().setDisabled(false);
					}
				})));
			}
		});
	}

	/**
	 * Shared by both sections: upgrades and closes the current popup when affordable, otherwise
	 * shows the not-enough-credits dialog instead.
	 */
	private void upgradeSlot(ComponentID materialID) {
		if(Sandship.API().Player().getWarehouse().canAffordWarehouseItemUpgrade(materialID)) {
			Sandship.API().Player().getWarehouse().upgradeWarehouseItem(materialID);
			Sandship.API().UIController().Dialogs().hideCurrentPopup();
		} else {
			Sandship.API().UIController().Dialogs().showNotEnoughCreditsDialog();
		}
	}

	private Table wrapHeader(Table header) {
		Table t = new Table();
		t.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE, Palette.Opacity.OPACITY_60, Palette.MainUIColour.RACKLEY));
		t.add(header).grow();
		return t;
	}

	/**
	 * Three 3-wide vertical lines with 3 px gaps between them give a 15 px block, which fits
	 * inside the 21 px separator column; it is pinned 5 px from the top.
	 */
	private Table makeSeparator() {
		Table output = new Table();
		output.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE, Palette.Opacity.OPACITY_60, Palette.MainUIColour.RACKLEY));

		Table t = new Table();
		for (int i = 0; i < 3; i++) {
			Image img = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_LINE_VERTICAL, Palette.MainUIColour.RACKLEY));
			Cell<Image> cell = t.add(img).width(3).height(78);
			if(i > 0) {
				cell.padLeft(3);
			}
		}

		output.add(t).top().expand().height(78).padTop(5);

		return output;
	}

	/**
	 * The filter restricts this handler to syncs matching GameScreen.FirstPlayerDataSyncEvent,
	 * which is when both sections get their initial items.
	 */
	@EventHandler(filter = GameScreen.FirstPlayerDataSyncEvent.class)
	public void onPlayerSync (PlayerDataSyncEvent event) {
		addTransitMaterials();
		addStorageMaterials();
	}

	private void addMaterial (ComponentID id) {
		transit.addMaterialOrFolder(id);
		storage.addMaterialOrFolder(id);
	}

	/**
	 * With no folder filter active, the clicked folder becomes the filter; with one active, any
	 * folder click (including the back widget) clears it.
	 */
	private void toggleFolderMode (ComponentID componentID) {
		if (storage.getFilteringComponent() == null) {
			setStorageFolderMode(componentID);
		} else {
			clearStorageFolderMode();
		}
	}

	private void setStorageFolderMode (ComponentID componentID) {
		// Re-entering the folder already shown, compared ignoring meta, leaves the view unchanged.
		if (componentID.equalsIgnoreMeta(storage.getFilteringComponent())) {
			return;
		}

		storage.setFilteringComponent(componentID);
		// The section is emptied first so the refill shows only items matching the new filter,
		// with the back widget placed before them.
		storage.removeAllResources();
		storage.addFolderBackWidget();
		addStorageMaterials();
	}

	private void clearStorageFolderMode () {
		storage.clearFilteringComponent();
		storage.removeAllResources();
		addStorageMaterials();
	}


	/**
	 * Lists every material, including non-producible ones, plus anything in the permanent
	 * warehouse, so storage shows empty slots as well as held items.
	 */
	private void addStorageMaterials () {
		storageMaterials.clear();
		storageMaterials.addAll(Sandship.API().Components().getAllMaterialsIncludingNotProducible());
		Iterable<ComponentID> availableResources = Sandship.API().Player().getWarehouse().getAvailableResources(WarehouseType.PERMANENT);

		for (ComponentID id : availableResources) {
			storageMaterials.add(id);
		}

		for (ComponentID storageMaterial : storageMaterials) {
			storage.addMaterialOrFolder(storageMaterial);
		}
	}

	/**
	 * Unlike storage, transit starts from getAllMaterials and adds only what sits in the temporary
	 * warehouse.
	 */
	private void addTransitMaterials () {
		transitMaterials.clear();
		transitMaterials.addAll(Sandship.API().Components().getAllMaterials());
		Iterable<ComponentID> availableResources = Sandship.API().Player().getWarehouse().getAvailableResources(WarehouseType.TEMPORARY);

		for (ComponentID id : availableResources) {
			transitMaterials.add(id);
		}

		for (ComponentID storageMaterial : transitMaterials) {
			transit.addMaterialOrFolder(storageMaterial);
		}
	}

	private void moveToStorage () {
		for (ComponentID id : transit.getResources()) {
			if(Sandship.API().Player().isWarehouseItemLocked(id)) {
				continue;
			}
			int materialAmount = Sandship.API().Player().getWarehouse().getMaterialAmount(id, WarehouseType.TEMPORARY);
		}
		// The whole temporary-to-permanent move is made by this single warehouse call; the UI
		// catches up later through onTransferResources.
		Sandship.API().Player().getWarehouse().transferAllMaterialsFromTemporaryToPermanent(WarehouseType.TEMPORARY, WarehouseType.PERMANENT);
	}

	/**
	 * Both setters keep baseWidth equal to the width they apply.
	 */
	public void setBaseSize(float width, float height) {
		this.setSize(width, height);
		this.baseWidth = width;
	}

	public void setBaseWidth(float width) {
		this.setWidth(width);
		this.baseWidth = width;
	}

	@EventHandler
	public void onWarehouseItemUpgraded(WarehouseItemUpgradeEvent event) {
		Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.UI_RESEARCH_TOOLS_IMPACT);

		// The upgraded material can appear in both sections, so both are refreshed.
		transit.updateResource(event.getMaterialID());
		storage.updateResource(event.getMaterialID());
	}

	@EventHandler
	public void onTransferResources(TransferResourcesEvent event) {

		if(event.getFromWarehouseType() == WarehouseType.TEMPORARY) {
			Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.UI_CLAIM);
			// Transfer
			Array<TransitMaterialWidget> items = transit.getItems();
			for (TransitMaterialWidget item : items) {
				ComponentID materialID = item.getComponentID();
				int materialAmountInTransit = Sandship.API().Player().getWarehouse().getMaterialAmount(materialID, WarehouseType.TEMPORARY);
				int materialAmountInStorage = Sandship.API().Player().getWarehouse().getMaterialAmount(materialID, WarehouseType.PERMANENT);
				// Free room is permanent capacity minus what storage already holds.
				int availableStorageAmount = Sandship.API().Player().getWarehouse().getMaterialCapacity(materialID, WarehouseType.PERMANENT) - materialAmountInStorage;

				int fillableAmount = availableStorageAmount;

				// Fills as much as fits: capacity 100, stored 70, transit 50 gives free 30 and
				// fillable 30, so transit animates to 20 and storage to 100; with transit 10,
				// fillable is 10, transit goes to 0 and storage to 80.
				if(availableStorageAmount - materialAmountInTransit >= 0) {
					fillableAmount = materialAmountInTransit;
				}
				boolean warehouseItemLocked = Sandship.API().Player().isWarehouseItemLocked(materialID);
				// Locked items and materials with no free room (fillable zero or below) keep their
				// bars unchanged.
				if(fillableAmount > 0 && !warehouseItemLocked) {
					materialAmountInStorage = materialAmountInStorage + fillableAmount;

					transit.getItem(materialID).interpolateFill(materialAmountInTransit - fillableAmount, 0.2f);

					// Storage may not show this material, for example while a folder filter hides
					// it, so its widget is only animated when present.
					if(storage.getItem(materialID) != null) {
						storage.getItem(materialID).interpolateFill(materialAmountInStorage, 0.2f);
					}
				}
			}
		}
	}
}
