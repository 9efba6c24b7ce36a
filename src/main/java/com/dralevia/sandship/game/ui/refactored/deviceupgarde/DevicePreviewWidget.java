/*
 * Shows a preview of a device. If the device has an upgrade, the current device appears in a black
 * preview, then an arrow, then the next upgrade in a green preview; otherwise only the current
 * device appears in green. The arrow and both previews are built once in the constructor, and each
 * setDevice clears the table and re-adds the ones it needs.
 */
package com.dralevia.sandship.game.ui.refactored.deviceupgarde;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.components.dialogs.implementations.DeviceUpgradeDialog;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ItemsLibrary;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class DevicePreviewWidget extends Table {

	private static final Logger logger = LoggerFactory.getLogger(DeviceUpgradeDialog.class);

	private ComponentID deviceEC;

	private Table arrowBody;

	private ItemsLibrary.DevicePreviewDialogWidget greenPreview;
	private ItemsLibrary.DevicePreviewDialogWidget blackPreview;

	public DevicePreviewWidget() {

		Drawable drawable = BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_GREEN_ARROW_RIGHT_GRADIENT);

		arrowBody = new Table();

		arrowBody.setBackground(drawable);

		// Sets a 44 by 40 size on the arrow table, which is later placed as a cell between the two
		// previews.
		arrowBody.setSize(44, 40);

		// The green preview uses dark green at 50% opacity, and the black preview uses black at
		// 30%.
		greenPreview = ItemsLibrary.DevicePreviewDialogWidget.DEVICE_PREVIEW(Palette.Opacity.OPACITY_50, Palette.MainUIColour.DARK_GREEN);

		blackPreview = ItemsLibrary.DevicePreviewDialogWidget.DEVICE_PREVIEW(Palette.Opacity.OPACITY_30, Palette.MainUIColour.BLACK);

	}

	public void setDevice(ComponentID ec) {
		this.deviceEC = ec;

		// The id must resolve to a NetworkItemModel, or the cast throws. hasUpgrade alone decides
		// which layout is shown.
		NetworkItemModel modelComponent = ( NetworkItemModel ) Sandship.API().Components().engineReference(deviceEC).modelComponent;

		if (modelComponent.hasUpgrade()) {
			showCurrentAndNextPreview();
		} else {
			showCurrentPreview();
		}
	}

	private void showCurrentPreview() {
		// clear removes the previous children and cells, so calling setDevice again does not add a
		// second set of previews.
		clear();
		greenPreview.setDevice(deviceEC);
		add(greenPreview);
	}

	private void showCurrentAndNextPreview() {
		clear();

		NetworkItemModel modelComponent = ( NetworkItemModel ) Sandship.API().Components().engineReference(deviceEC).modelComponent;

		blackPreview.setDevice(deviceEC);

		// The green preview gets the next upgrade's id, not deviceEC. In this layout, green always
		// marks the upgraded device.
		greenPreview.setDevice(modelComponent.getNextUpgradeDevice());

		add(blackPreview);
		// Padding of 38 on the left and 34 on the right separates the arrow from the two previews.
		add(arrowBody).pad(0, 38, 0, 34);
		add(greenPreview);
	}
}
