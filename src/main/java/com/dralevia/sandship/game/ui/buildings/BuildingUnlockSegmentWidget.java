/*
 * Clickable overlay over one locked segment rectangle of a building, showing a label and, for a
 * valid segment, one item per cost material with the amount the player's permanent warehouse
 * holds. As in the unlock area widget, act maps the rectangle's corners from building space to UI
 * space every frame. A click unlocks the segment on the selected building controller when the cost
 * is affordable, and otherwise opens a dialog with the cost and hard cost. Material changes
 * refresh the amounts, and entering the INSIDE game state replays a fade-in.
 */
package com.dralevia.sandship.game.ui.buildings;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.camera.SpaceUtils;
import com.dralevia.sandship.game.ui.refactored.ItemsLibrary;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.properties.Cost;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.game.GameStateChangeEvent;
import com.dralevia.sandship.runtime.events.player.MaterialChangeEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;

import java.util.Iterator;

public class BuildingUnlockSegmentWidget extends Table implements EventListener {

	private Vector3 bottomLeftVert = new Vector3();
	private Vector3 topRightVert = new Vector3();

	private Rectangle rectangle;

	/**
	 * Filled only for valid segments; an invalid one leaves it empty, so updateAvailability then
	 * does nothing.
	 */
	private ObjectMap<ComponentID, ItemsLibrary.BuildingUnlockSegmentItemWidget> materialWidgets = new ObjectMap<>();

	public BuildingUnlockSegmentWidget (Rectangle rectangle , boolean isValid, Cost cost, int hardCost) {
		this.rectangle = rectangle;
		Sandship.API().Events().registerEventListener(this);

		BuildingUnlockBackgroundDrawable background = new BuildingUnlockBackgroundDrawable();
		setBackground(background);

		BaseLabel label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.ORANGE, I18NKeys.BUILDING_UNLOCK_SEGMENT_TEXT);
		label.toUpperCase();
		add(label);

		row();
		Table costTable = new Table();

		add(costTable);

		// Touch is enabled for every segment, but only a valid one gets the click listener, so an
		// invalid one takes touches without reacting.
		setTouchable(Touchable.enabled);


		if(isValid) {
			// One item per required component with its required amount; a cost with no entries
			// leaves costTable empty.
			Iterator<ObjectMap.Entry<ComponentID, Integer>> iterator = cost.newComponentsRequired.iterator();
			while (iterator.hasNext()) {
				ObjectMap.Entry<ComponentID, Integer> next = iterator.next();
				ItemsLibrary.BuildingUnlockSegmentItemWidget material = ItemsLibrary.BUILDING_UNLOCK_SEGMENT_ITEM(next.key, next.value);
				costTable.add(material).pad(4);
				materialWidgets.put(next.key, material);
			}

			addListener(new ClickListener() {
				@Override public void clicked (InputEvent event, float x, float y) {

					// With no selected building controller the click is ignored.
					if(Sandship.API().Ship().getSelectedBuildingController() == null) {
						return;
					}
					// Affordability is checked against the permanent warehouse at click time, not
					// when the widget was built.
					if (Sandship.API().Player().getWarehouse().canAfford(cost, WarehouseType.PERMANENT)) {
						Sandship.API().Ship().getSelectedBuildingController().unlockSegment(rectangle);
					} else {
						Sandship.API().UIController().Dialogs().showSegmentUnlockDialog(cost, hardCost, rectangle);
					}


				}
			});
		}

		// Runs once at construction so the amounts are set before any material event arrives.
		updateAvailability();
	}

	private void updateAvailability () {
		Iterator<ObjectMap.Entry<ComponentID, ItemsLibrary.BuildingUnlockSegmentItemWidget>> iterator = materialWidgets.iterator();
		while (iterator.hasNext()) {
			ObjectMap.Entry<ComponentID, ItemsLibrary.BuildingUnlockSegmentItemWidget> next = iterator.next();

			next.value.setAmount(Sandship.API().Player().getWarehouse().getMaterialAmount(next.key, WarehouseType.PERMANENT));
		}
	}

	@Override
	public void act (float delta) {
		super.act(delta);

		// The rectangle is read every frame, so changes made to that same object show on the next
		// act.
		bottomLeftVert.set(rectangle.getX(), rectangle.getY(), 0);
		topRightVert.set(rectangle.getX() + rectangle.getWidth(), rectangle.getY() + rectangle.getHeight(), 0);
		SpaceUtils.buildingSpaceToUISpace(bottomLeftVert);
		SpaceUtils.buildingSpaceToUISpace(topRightVert);

		setSize(topRightVert.x - bottomLeftVert.x, topRightVert.y - bottomLeftVert.y);
		setPosition(bottomLeftVert.x, bottomLeftVert.y);
	}

	@EventHandler
	public void onResourceChange(MaterialChangeEvent event) {
		updateAvailability();
	}

	@EventHandler
	public void onGameStateChange(GameStateChangeEvent event) {
		if(event.getNewGameState().equals(GameState.INSIDE)) {
			// fadeOut(0) hides it at once, then it waits 0.5 s and fades in over 0.5 s with
			// sine-in easing, reaching full opacity one second after entering INSIDE; other states
			// leave alpha as it is.
			addAction(Actions.sequence(Actions.fadeOut(0), Actions.delay(0.5f), Actions.fadeIn(0.5f, Interpolation.sineIn)));
		}

	}
}
