/*
 * Shows a navigation page for one device: an uppercase name, a wrapped and centred description,
 * and a scrolling container of property columns. updateFromData stores the device id, resolves its
 * NetworkItemModel, fills parameter 0 of both labels, and then rebuilds the property area.
 * Property columns are cached per I18N key, so each rebuild re-adds the same widget objects rather
 * than creating new ones. The page returns itself as its actor.
 */
package com.dralevia.sandship.game.ui.refactored.deviceupgarde;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.WidgetsLibrary;
import com.dralevia.sandship.game.ui.refactored.util.Navigation;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.AttackTargetType;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class DeviceInformationPage extends Table implements Navigation.IPage, DeviceUpgradeTabSelectionListener {

	private static final Logger logger = LoggerFactory.getLogger(DeviceInformationPage.class);

	/**
	 * Set by updateFromData and read by updateProperties.
	 */
	private ComponentID deviceEC;

	/**
	 * Holds one column per key, created the first time that key is requested and reused by every
	 * later rebuild.
	 */
	private ObjectMap<I18NKeys, WidgetsLibrary.DeviceUpgradeDialogInformationPageCol> propertyCache = new ObjectMap<>();

	private InternationalLabel title;

	private InternationalLabel description;
	private Table informationContainer;
	private ScrollPane scrollPane;

	public final static float PAD_LEFT = 22;
	public final static float PAD_RIGHT = 22;

	public final static float TITLE_PAD_TOP = 20;
	public final static float DESCRIPTION_PAD_TOP = 10;


	public final static float INFORMATION_COLUMN_SPACE_LEFT = 38;
	public final static float INFORMATION_COLUMN_SPACE_RIGHT = 5;
	public final static float INFORMATION_COLUMN_SPACE_TOP = 5;
	public final static float INFORMATION_COLUMN_SPACE_BOTTOM = 5;


	public DeviceInformationPage() {

		// Aligns the table's content to the top, so spare height collects below the scroll pane
		// rather than above the title.
		top();

		setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_60, Palette.MainUIColour.DARK_BROWN));

		padLeft(PAD_LEFT).padRight(PAD_RIGHT);

		// The placeholder text is only the starting value of parameter 0; updateFromData replaces
		// it with the device's display name.
		title = new InternationalLabel(
				BaseLabel.FontStyle.NEW_SIZE_30_BOLD,
				BaseLabel.FontColor.WHITE,
				getPageTitle(),
				"--deviceName--"
		);

		title.setCase(BaseLabel.Case.UPPERCASE);


		add(title).padTop(TITLE_PAD_TOP);

		row();

		description = new InternationalLabel(
				BaseLabel.FontStyle.NEW_SIZE_30,
				BaseLabel.FontColor.WHITE,
				getPageDescription(),
				"--deviceDescription"
		);

		// Wrapping only works with a width constraint, which growX supplies by stretching the cell
		// across the page.
		description.setWrap(true);

		description.setAlignment(Align.center);

		add(description).padTop(DESCRIPTION_PAD_TOP).growX();

		row();

		informationContainer = new Table();

		informationContainer.top();

		// Every cell added to the container gets 5 above and below, 38 on the left and 5 on the
		// right. Spacing applies between cells, not at the container's edges.
		informationContainer.defaults().space(INFORMATION_COLUMN_SPACE_TOP, INFORMATION_COLUMN_SPACE_LEFT, INFORMATION_COLUMN_SPACE_BOTTOM, INFORMATION_COLUMN_SPACE_RIGHT);

		scrollPane = new ScrollPane(informationContainer);

		add(scrollPane).grow();

		informationContainer.row();

	}

	private void updateProperties() {

		// clearChildren drops the previous columns from the layout, but they stay in propertyCache
		// and are re-added below.
		informationContainer.clearChildren();

		NetworkItemModel modelComponent = ( NetworkItemModel ) Sandship.API().Components().engineReference(deviceEC).modelComponent;

		// Only AI-controlled devices get property columns; for any other device the container
		// stays empty after the clear.
		if(modelComponent.isAiControlledDevice()) {

			modelComponent.getAiDeviceModel();

			Drawable icon = BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_ROCKET_COUNT);

			// The rocket-count and target-priority columns go into the same row, with row()
			// closing it after both.
			WidgetsLibrary.DeviceUpgradeDialogInformationPageCol col = addPropertyToCache(I18NKeys.ROCKET_COUNT, icon);

			col.updateCount(3);

			informationContainer.add(col).growX();

			icon = BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_TARGET);

			WidgetsLibrary.DeviceUpgradeDialogInformationPageCol col2 = addPropertyToCache(I18NKeys.TARGET_PRIORITY, icon);

			col2.updatePriority(AttackTargetType.CLOSEST);

			informationContainer.add(col2).growX();

			informationContainer.row();
		}

	}

	/**
	 * The icon and value key are used only when the column is first created. Later calls with the
	 * same key return the cached column and ignore the icon argument.
	 */
	private WidgetsLibrary.DeviceUpgradeDialogInformationPageCol addPropertyToCache(I18NKeys i18NKeys, Drawable icon) {

		if(!propertyCache.containsKey(i18NKeys)) {
			propertyCache.put(i18NKeys,
					WidgetsLibrary.DeviceUpgradeDialogInformationPageCol.MAKE_COL(new InternationalString(i18NKeys), icon, new InternationalString(I18NKeys.TEXT_VALUE)));
		}

		return propertyCache.get(i18NKeys);
	}

	@Override
	public void build() {

	}

	/**
	 * The description key is TEXT_VALUE, so the text shown is whatever parameter 0 holds.
	 */
	public InternationalString getPageDescription() {
		return new InternationalString(I18NKeys.TEXT_VALUE);
	}

	@Override
	public InternationalString getPageTitle() {
		return new InternationalString(I18NKeys.DEVICE_INFO);
	}

	@Override
	public UIResourceDescriptor getPageIcon() {
		return UICatalogue.Regions.Coreui.Icons.ICON_UI_MORE_INFO_BIG;
	}

	@Override
	public Actor getActor() {
		return this;
	}

	/**
	 * deviceEC must be stored before updateProperties, which reads it. It must resolve to
	 * a NetworkItemModel, or the cast throws.
	 */
	@Override
	public void updateFromData(ComponentID deviceEC) {
		this.deviceEC = deviceEC;

		// The model is resolved here to fill the labels. updateProperties resolves it again from
		// the stored deviceEC.
		NetworkItemModel modelComponent = ( NetworkItemModel ) Sandship.API().Components().engineReference(deviceEC).modelComponent;

		title.updateParamObject(modelComponent.getDisplayName(), 0);
		description.updateParamObject(modelComponent.getDescription(), 0);

		updateProperties();
	}

	@Override
	public void resetToEmpty() {

	}


	@Override
	public void onSelect() {

	}

	@Override
	public void onClose() {

	}

	@Override
	public float getCurrentDynamicWidth() {
		return 0;
	}

	@Override
	public float getClosestWidthForInterp(float width) {
		return 0;
	}
}
