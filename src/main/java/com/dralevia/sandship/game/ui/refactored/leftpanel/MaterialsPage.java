/*
 * Builds the warehouse page of the left panel as a scene2d table. It stacks an in-transit section
 * (title, temporary materials and a claim button) above a storage section (title and permanent
 * materials). The constructor builds both sections, registers a warehouse notification dependency
 * and an event listener, and wraps the in-transit section in a height-animation controller. A
 * folder-opened event swaps the storage title to the folder's material name and hides the
 * in-transit section; a folder-closed event restores the generic title and shows the section
 * again.
 */
package com.dralevia.sandship.game.ui.refactored.leftpanel;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.actions.HeightActionController;
import com.dralevia.sandship.game.ui.notifications.NotificationAttachmentImplementations;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.util.Navigation;
import com.dralevia.sandship.runtime.audio.WwiseCatalogue;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.ui.FolderClosedEvent;
import com.dralevia.sandship.runtime.events.ui.FolderOpenedEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.transport.interfaces.WarehouseProvider;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class MaterialsPage extends Table implements Navigation.IPage, EventListener {

	/**
	 * Added to the warehouse-changes parent in the constructor and marked seen straight away, so a
	 * freshly built page starts with nothing flagged as new.
	 */
	private final NotificationAttachmentImplementations.WarehouseDependency notifier = new NotificationAttachmentImplementations.WarehouseDependency();
	/**
	 * When true, a claim also hides the HUD left panel, and it does so before the materials are
	 * transferred.
	 */
	public boolean closeOnClaim;
	private TemporaryMaterialsContent temporaryMaterialsContent;
	private PermanentMaterialsContent permanentMaterialsContent;
	private InTransitTitleWidget intransitTitle;
	private PermanentTitleWidget permanentTitle;
	private ButtonsLibrary.TextButton claimButton;

	private Table temporaryPartContainer;
	private Table permanentPartContainer;

	/**
	 * Animates the height of temporaryPartContainer inside this table; the cell it animates must
	 * be refreshed whenever construct() re-adds the container.
	 */
	private HeightActionController<Table> temporaryPartActionController;

	public TemporaryMaterialsContent getTemporaryMaterialsContent() {
		return temporaryMaterialsContent;
	}

	public PermanentMaterialsContent getPermanentMaterialsContent() {
		return permanentMaterialsContent;
	}

	public ButtonsLibrary.TextButton getClaimButton() {
		return claimButton;
	}

	public NotificationAttachmentImplementations.WarehouseDependency getNotifier() {
		return notifier;
	}

	public void setCloseOnClaim(boolean closeOnClaim) {
		this.closeOnClaim = closeOnClaim;
	}

	public MaterialsPage () {
		NotificationAttachmentImplementations.warehouseChangesParent.addDependency(notifier);
		notifier.setSeen(true);

		padTop(12).padBottom(12);

		temporaryMaterialsContent = new TemporaryMaterialsContent();
		permanentMaterialsContent = new PermanentMaterialsContent();
		intransitTitle = InTransitTitleWidget.MAKE();
		permanentTitle = PermanentTitleWidget.MAKE();
		claimButton = ButtonsLibrary.TextButton.CLAIM();
		claimButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// A plain ClickListener still fires on a disabled button, so this check is what
				// enforces the two-second cooldown set below.
				if (claimButton.isDisabled()) return;
				WarehouseProvider warehouse = Sandship.API().Player().getWarehouse();
				Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.UI_CLAIM);
				if(closeOnClaim) {
					Sandship.API().UIController().UserInterface().getHud().getLeftPanel().hide(true);
				}
				warehouse.transferAllMaterialsFromTemporaryToPermanent(WarehouseType.TEMPORARY, WarehouseType.PERMANENT);
				// The button re-enables itself through an action on its own actor, so the
				// two-second delay only counts down while the button is being acted.
				claimButton.setDisabled(true);
				claimButton.addAction(Actions.sequence(
					Actions.delay(2f),
					Actions.run(new Runnable() {
						@Override
						public void run () {
							claimButton.setDisabled(false);
						}
					})
				));
			}
		});

		temporaryPartContainer = new Table();
		// Defaults apply only to cells added after this call, so they cover all three rows below.
		temporaryPartContainer.defaults().top().spaceBottom(2).spaceTop(4);
		temporaryPartContainer.add(intransitTitle).growX();
		temporaryPartContainer.row();
		temporaryPartContainer.add(temporaryMaterialsContent).growX();
		temporaryPartContainer.row();
		// Pad order is top, left, bottom, right, so the fixed 82-high button gets a 12 margin on
		// the sides and bottom and none above.
		temporaryPartContainer.add(claimButton).growX().height(82).pad(0,12,12,12);

		permanentPartContainer = new Table();
		permanentPartContainer.add(permanentTitle).spaceBottom(5).growX();
		permanentPartContainer.row();
		permanentPartContainer.add(permanentMaterialsContent).spaceTop(5).grow();

		// Runs before the controller exists, so a new page shows both sections.
		construct();

		// Created after construct() so that temporaryPartContainer is already a child of this
		// table when the controller takes it.
		temporaryPartActionController = new HeightActionController<>(temporaryPartContainer, this);
		temporaryPartActionController.setFadeOutAnimation(0.05f);

		temporaryPartActionController.setWidgetActionListener(new HeightActionController.WidgetActionListener() {
			@Override
			public void onShow () {
				// construct() clears the table and creates fresh cells, so the controller is
				// handed the new cell; otherwise it would keep resizing a cell that is no longer
				// in the layout.
				construct();
				temporaryPartActionController.setWidgetCell(getCell(temporaryPartContainer));
			}

			@Override
			public void onHide () {

			}
		});
		// Registration comes last so that event handlers never run against titles or controllers
		// that are still null.
		Sandship.API().Events().registerEventListener(this);
	}

	public void construct () {
		// Clearing first lets construct() be called repeatedly without the two sections being
		// added twice.
		clear();
		top();
		add(temporaryPartContainer).growX();
		row();
		add(permanentPartContainer).grow();
	}

	@EventHandler
	public void onFolderOpened (FolderOpenedEvent event) {
		ComponentID folderMetaComponent = event.getFolderMetaComponent();

		// The cast assumes the folder's meta component holds a MaterialModel; any other model type
		// throws a ClassCastException here.
		MaterialModel metaModelComponent = (MaterialModel)Sandship.API().Components().engineReference(folderMetaComponent).getModelComponent();
		InternationalString displayName = metaModelComponent.getDisplayName();

		permanentTitle.updateTitle(displayName);

		temporaryPartActionController.hideWidget();
	}

	@EventHandler
	public void onFolderClosed (FolderClosedEvent event) {
		// Null makes updateTitle put the generic storage label back in place of the item label.
		permanentTitle.updateTitle(null);
		temporaryPartActionController.showWidget();
	}

	@Override
	public InternationalString getPageTitle () {
		return new InternationalString(I18NKeys.WAREHOUSE);
	}

	@Override
	public UIResourceDescriptor getPageIcon () {
		return UICatalogue.Regions.Coreui.Icons.ICON_UI_MATERIALS;
	}


	@Override
	public void build () {
	}

	@Override
	public Actor getActor () {
		return this;
	}

	@Override
	public float getMinWidth () {
		return 398;
	}


	@Override
	public void onSelect () {

	}

	@Override
	public float getClosestWidthForInterp (float width) {

		// Takes the larger of the two contents' closest supported widths so that neither section
		// is squeezed. For example, if the temporary content answers 300 and the permanent content
		// answers 360, the page uses 360.
		return Math.max(temporaryMaterialsContent.widgetContainer.getClosestWidthTo(width), permanentMaterialsContent.widgetContainer.getClosestWidthTo(width));

	}

	@Override
	public float getCurrentDynamicWidth () {
		// Reports the wider of the two content containers as the page's current width.
		return Math.max(temporaryMaterialsContent.widgetContainer.getWidth(), permanentMaterialsContent.widgetContainer.getWidth());
	}

	@Override
	public void onClose () {

	}

	@Override
	public void resetToEmpty () {

	}

	private static class PermanentTitleWidget extends Table {

		private InternationalLabel storageTitleLabel;
		private InternationalLabel storageItemTitleLabel;
		/**
		 * A single cell whose actor is swapped between the two labels, so the title keeps its
		 * position in the layout.
		 */
		private Cell<InternationalLabel> storageLabelCell;

		private PermanentTitleWidget () {
			setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE, Palette.Opacity.OPACITY_20, Palette.MainUIColour.BLUE));

			storageTitleLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.ORANGE,
				I18NKeys.STORAGE);
			storageTitleLabel.toUpperCase();

			// The placeholder parameter at index 0 is overwritten by updateTitle before this label
			// is ever shown.
			storageItemTitleLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.ORANGE,
				I18NKeys.STORAGE_ITEM_LOWER, "--item--");

			storageLabelCell = add(storageTitleLabel);
		}

		public static PermanentTitleWidget MAKE () {
			return new PermanentTitleWidget();
		}

		private void updateTitle (InternationalString internationalString) {
			if (internationalString != null) {
				// The folder name fills parameter 0 first, so the label is already correct by the
				// time it is placed in the cell.
				storageItemTitleLabel.updateParamObject(internationalString, 0);
				storageLabelCell.setActor(storageItemTitleLabel);
			} else {
				storageLabelCell.setActor(storageTitleLabel);
			}
		}
	}

	private static class InTransitTitleWidget extends Table {

		private InTransitTitleWidget () {
			setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE, Palette.Opacity.OPACITY_20, Palette.MainUIColour.BLUE));

			InternationalLabel inTransitLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.ORANGE,
				I18NKeys.INTRANSIT);
			inTransitLabel.toUpperCase();
			add(inTransitLabel);
		}

		public static InTransitTitleWidget MAKE () {
			return new InTransitTitleWidget();
		}
	}
}
