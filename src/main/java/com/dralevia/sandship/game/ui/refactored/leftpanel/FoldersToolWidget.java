/*
 * A toolbar row with an exit-folder icon plus two tile-clearing tools that start hidden and are
 * toggled by showClearWidgets and hideClearWidgets. Clicking the folder icon notifies the
 * ToolIconListener, if one is set. The clear-all icon opens a confirm dialog carrying a runnable
 * that clears every tile of the selected building controller. The single-clear icon is a drag
 * source whose targets come from registerCleanDraggingIconAsDragSource.
 */
package com.dralevia.sandship.game.ui.refactored.leftpanel;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.util.TableWithPrefSize;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.DragAndDropSource;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.DragAndDropTargetGroup;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.DragSourceData;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class FoldersToolWidget extends Table {

	public interface ToolIconListener {
		void onExitFolderClicked();
	}

	/**
	 * Null until set; folder clicks are then ignored.
	 */
	private ToolIconListener toolIconListener;

	/**
	 * The folder widget sits directly in this table; the two clear tools go in clearWidgetsTable
	 * so they can be hidden together.
	 */
	private final CleanToolIconWidget folderWidget;
	private CleanToolDraggableIconWidget cleanWidget;
	private Table clearWidgetsTable;

	public void setToolIconListener (ToolIconListener toolIconListener) {
		this.toolIconListener = toolIconListener;
	}

	private FoldersToolWidget() {
		setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE, Palette.Opacity.OPACITY_20, Palette.MainUIColour.DARK_BLUE));

		left();

		defaults().space(24f);
		pad(12f, 18f, 12f, 18f);

		folderWidget = CleanToolIconWidget.FOLDER();
		folderWidget.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				if(toolIconListener != null) {
					toolIconListener.onExitFolderClicked();
				}
			}
		});

		cleanWidget = CleanToolIconWidget.CLEAR();
		
		final InternationalString CLEAN_DIALOG_TITLE = new InternationalString(I18NKeys.CLEAN_ALL_TILES_TITLE);
		final InternationalString dialogMessage = new InternationalString(I18NKeys.CLEAN_ALL_TILES_MESSAGE);
		
		// The selected building controller is looked up when the runnable runs, not when the
		// widget is built.
		final Runnable onClickCleanAll = new Runnable() {
			@Override
			public void run() {
				Sandship.API().Ship().getSelectedBuildingController().clearAllTiles();
			}
		};
		
		CleanToolIconWidget clearAllWidget = CleanToolIconWidget.CLEAR_ALL();
		clearAllWidget.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);

				// The clear itself is handed to the confirm dialog instead of being run on click.
				Sandship.API().UIController().Dialogs().showConfirmDialog(CLEAN_DIALOG_TITLE, dialogMessage, onClickCleanAll);
			}
		});

		add(folderWidget);

		clearWidgetsTable = new Table();

		clearWidgetsTable.left();
		clearWidgetsTable.defaults().space(24f);
		clearWidgetsTable.add(cleanWidget);
		clearWidgetsTable.add(clearAllWidget);

		add(clearWidgetsTable);

		// The clear tools start hidden until showClearWidgets is called.
		hideClearWidgets();
	}

	public CleanToolIconWidget getFolderWidget () {
		return folderWidget;
	}

	/**
	 * Until this runs, the clean icon has no target groups to drop onto. Calling it twice adds the
	 * group twice, since registration appends without checking.
	 */
	void registerCleanDraggingIconAsDragSource (DragAndDropTargetGroup buildingsTargetGroup) {
		cleanWidget.registerPossibleTargetGroup(buildingsTargetGroup);

		Sandship.API().DragAndDrop().registerSource(cleanWidget);
	}

	/**
	 * Square-cornered icon tile with a preferred size of 104 by 88, its icon fitted into an 88
	 * cell. The factories are private, so instances come only from this class.
	 */
	public static class CleanToolIconWidget extends TableWithPrefSize {
		protected Image icon;

		private CleanToolIconWidget (UIResourceDescriptor resourceDescriptor) {
			setPrefSize(104f, 88f);
			setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_80, Palette.MainUIColour.DARK_BLUE));
			icon = new Image(BaseComponentProvider.obtainIcon(resourceDescriptor, Palette.MainUIColour.LIGHT_BLUE));
			icon.setScaling(Scaling.fit);
			add(icon).size(88f);
		}

		private static CleanToolIconWidget FOLDER () {
			return new CleanToolIconWidget(UICatalogue.Regions.Coreui.Icons.ICON_UI_EXIT_FOLDER);
		}

		private static CleanToolDraggableIconWidget CLEAR () {
			return new CleanToolDraggableIconWidget(UICatalogue.Regions.Coreui.Icons.ICON_UI_DELETE_TILE);
		}

		private static CleanToolIconWidget CLEAR_ALL () {
			return new CleanToolIconWidget(UICatalogue.Regions.Coreui.Icons.ICON_UI_DELETE_ALL_TILES);
		}
	}

	/**
	 * Drag-source version of the tool icon used for single-tile clearing.
	 */
	public static class CleanToolDraggableIconWidget extends CleanToolIconWidget implements DragAndDropSource {

		private final Array<DragAndDropTargetGroup> dragAndDropTargetGroups = new Array<>();
		private Image draggableImage;

		private CleanToolDraggableIconWidget (UIResourceDescriptor resourceDescriptor) {
			super(resourceDescriptor);

			// The payload is a separate image sharing the icon's drawable, so the drag shows a
			// copy while the tile itself stays in place.
			draggableImage = new Image(icon.getDrawable());
		}

		@Override
		public Actor getPayloadActor () {
			return draggableImage;
		}

		@Override
		public void overTargetEnter (DragSourceData data) {

		}

		@Override
		public void overTargetExit () {

		}

		private void registerPossibleTargetGroup (DragAndDropTargetGroup buildingsTargetGroup) {
			dragAndDropTargetGroups.add(buildingsTargetGroup);
		}

		@Override
		public Array<DragAndDropTargetGroup> getPossibleTargetGroups () {
			return dragAndDropTargetGroups;
		}

		@Override
		public void removePossibleTargetGroups () {
			dragAndDropTargetGroups.clear();
		}

		@Override
		public Object getData () {
			// The drag carries no data object; the drop target must identify the tool some other
			// way.
			return null;
		}

		@Override
		public Actor getSourceActor () {
			return this;
		}

		@Override
		public boolean isForceDrag () {
			return true;
		}

		@Override
		public void onDropAction () {

		}
	}

	void showClearWidgets () {
		clearWidgetsTable.setVisible(true);
	}

	void hideClearWidgets () {
		clearWidgetsTable.setVisible(false);
	}

	/**
	 * Builds exactly the same widget as MAKE.
	 */
	public static FoldersToolWidget TEST() {
		return new FoldersToolWidget();
	}

	public static FoldersToolWidget MAKE() {
		return new FoldersToolWidget();
	}
}
