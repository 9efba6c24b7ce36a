/*
 * Overlay that marks, in UI space, the area a building's next level would take, with a lock icon
 * and a label naming the level that unlocks it. setBuilding must be called before the first act,
 * because act reads the stored rectangle every frame, converts its two corners from building space
 * to UI space, and resizes and moves the table to match. act then fades the label and icon by how
 * much room the shorter side leaves for the label. The table takes no touch input, and
 * drawBackground adds corner curves over the background drawable.
 */
package com.dralevia.sandship.game.ui.buildings;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.camera.SpaceUtils;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class BuildingUnlockAreaWidget extends Table implements EventListener {

	private Vector3 bottomLeftVert = new Vector3();
	private Vector3 topRightVert = new Vector3();

	/**
	 * Set only by setBuilding and null until then.
	 */
	private EngineComponent<? extends BuildingModel, ? extends BuildingView> building;

	private final Drawable whiteCurveNE;
	private final Drawable whiteCurveNW;
	private final Drawable whiteCurveSW;
	private final Drawable whiteCurveSE;
	private final Image lockIcon;
	private final InternationalLabel label;

	/**
	 * Taken from the model in setBuilding; act converts it again every frame.
	 */
	private Rectangle nextLevelUpgradeRectangle;

	/**
	 * Each corner curve is a fixed 26-by-26 square whatever the widget's size.
	 */
	private final float bumperSize = 26f;

	public BuildingUnlockAreaWidget () {
		Sandship.API().Events().registerEventListener(this);

		BuildingUnlockBackgroundDrawable background = new BuildingUnlockBackgroundDrawable();
		setBackground(background);


		lockIcon = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_LOCK, Palette.MainUIColour.ORANGE));
		add(lockIcon);
		row();
		label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.ORANGE, I18NKeys.BUILDING_UNLOCK_AT, 0);
		label.toUpperCase();
		label.setAlignment(Align.center);
		add(label);

		// With Touchable.disabled neither this table nor its children receive touch events.
		setTouchable(Touchable.disabled);

		whiteCurveNE = BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_CURVE_NE, Palette.MainUIColour.DARK_ORANGE);
		whiteCurveNW = BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_CURVE_NW, Palette.MainUIColour.DARK_ORANGE);
		whiteCurveSW = BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_CURVE_SW, Palette.MainUIColour.DARK_ORANGE);
		whiteCurveSE = BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_CURVE_SE, Palette.MainUIColour.DARK_ORANGE);
	}

	public void setBuilding (EngineComponent<? extends BuildingModel, ? extends BuildingView> building) {
		this.building = building;
		updateSize();
		// The label names the next level, one above the current: a level 2 building shows 3.
		label.updateParamObject(building.modelComponent.getLevel() + 1, 0);
	}

	private void updateSize () {
		nextLevelUpgradeRectangle = building.modelComponent.getNextLevelUpgradeAreaRectangle();
	}

	@Override
	public void act (float delta) {
		super.act(delta);

		bottomLeftVert.set(nextLevelUpgradeRectangle.getX(), nextLevelUpgradeRectangle.getY(), 0);
		topRightVert.set(nextLevelUpgradeRectangle.getX() + nextLevelUpgradeRectangle.getWidth(), nextLevelUpgradeRectangle.getY() + nextLevelUpgradeRectangle.getHeight(), 0);
		// Both corners go through the same conversion, so the size below is the UI extent of the
		// whole rectangle.
		SpaceUtils.buildingSpaceToUISpace(bottomLeftVert);
		SpaceUtils.buildingSpaceToUISpace(topRightVert);

		setSize(topRightVert.x - bottomLeftVert.x, topRightVert.y - bottomLeftVert.y);
		setPosition(bottomLeftVert.x, bottomLeftVert.y);

		float min;
		float labelSize;
		// Uses the shorter side and the label's extent along that same side.
		if(getWidth() < getHeight()) {
			min = getWidth();
			labelSize = label.getWidth();
		} else {
			min = getHeight();
			labelSize = label.getHeight();
		}

		// Alpha is min/labelSize - 1.3 clamped to 0..1, so text is hidden below 1.3 times the
		// label and opaque from 2.3 times; width 300 with label width 150 gives 0.7.
		float a = MathUtils.clamp(min/labelSize-1.3f, 0, 1);
		label.getColor().a = a;
		lockIcon.getColor().a = a;
	}

	@Override
	protected void drawBackground (Batch batch, float parentAlpha, float x, float y) {
		// Curves are drawn after the background so they lie on top, each flush with one corner of
		// the widget.
		super.drawBackground(batch, parentAlpha, x, y);
		whiteCurveSW.draw(batch, x,y,bumperSize,bumperSize);
		whiteCurveNW.draw(batch, x,y+getHeight() - bumperSize,bumperSize,bumperSize);
		whiteCurveNE.draw(batch, x+getWidth()-bumperSize,y+getHeight() - bumperSize,bumperSize,bumperSize);
		whiteCurveSE.draw(batch, x+getWidth()-bumperSize,y,bumperSize,bumperSize);
	}
}
