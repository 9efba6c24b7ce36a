/*
 * Builds the storage panel for permanent-warehouse materials. It has a header with a title and a
 * delete button, a vertically scrolling grid filled with 64 empty slots, and an upgrade popup that
 * slides up from below the body. Selecting a widget shows the popup for that material. A click on
 * the body background resets the selection and slides the popup away. Material-change events and
 * upgrades refresh the popup only for the selected or upgraded id. Slots come first from the stack
 * of pre-made empty widgets, then from the pool.
 */
package com.dralevia.sandship.game.ui.refactored.leftpanel.extended;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.containers.DynContainer;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.player.MaterialChangeEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class StorageSection extends ResourceSection<StorageMaterialWidget>{


	/**
	 * Number of empty slots placed in the grid when the body is built; it is also the starting
	 * capacity of the pool and of the empty-slot stack.
	 */
	private static final int EMPTY_SLOTS_TO_SHOW = 64;


	/**
	 * Fixed-size panel holding one TransitMaterialWidget for the permanent warehouse. Its upgrade
	 * button is the one exposed by getUpgradeButton.
	 */
	class UpgradePopup extends Group {

		private final TransitMaterialWidget transitMaterialWidget;
		/**
		 * Kept so it can be set again after every setFrom call, which keeps the translucent black
		 * squircle behind the widget whatever setFrom does to it.
		 */
		private Drawable innerBackground;

		public TransitMaterialWidget getTransitMaterialWidget() {
			return transitMaterialWidget;
		}

		public UpgradePopup () {
			setTransform(false);

			Table smallPopup = new Table();
			Drawable background =
				BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_HALF_SQUIRCLE_R_10_TOP,
					Palette.MainUIColour.DARK_BLUE);

			smallPopup.setBackground(background);

			transitMaterialWidget = new TransitMaterialWidget();
			innerBackground = BaseComponentProvider.obtainBackground(
				UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10,
				Palette.Opacity.OPACITY_40,
				Palette.MainUIColour.BLACK);
			transitMaterialWidget.setBackground(innerBackground);
			smallPopup.add(transitMaterialWidget).pad(15f);

			// Created once and reused by showPopup: setComponent stores the id and returns the
			// same instance, so it can go straight into Actions.run.
			swapPopupComponentRunnable = new SwapPopupComponentRunnable(this);

			smallPopup.setFillParent(true);
			// showPopup and hidePopup use this height of 142 as the hidden offset below the body,
			// and MainBody uses the width to centre the popup.
			setSize(644f, 142f);
			addActor(smallPopup);
		}

		/**
		 * A null id is ignored, so the popup keeps showing its previous material.
		 */
		public void setFrom (ComponentID id) {
			if (id != null) {
				transitMaterialWidget.setFrom(id, WarehouseType.PERMANENT);
				transitMaterialWidget.setBackground(innerBackground);
			}
		}

		SwapPopupComponentRunnable swapPopupComponentRunnable;

		/**
		 * Defers the content swap so it can run in the middle of an action sequence, after the
		 * popup has slid out and before it slides back in.
		 */
		private class SwapPopupComponentRunnable implements Runnable {

			private ComponentID componentID;
			private UpgradePopup popup;

			public SwapPopupComponentRunnable (UpgradePopup popup) {
				this.popup = popup;
			}

			public SwapPopupComponentRunnable setComponent (ComponentID componentID) {
				this.componentID = componentID;
				return this;
			}


			@Override
			public void run () {
				if (componentID != null) {
					popup.getTransitMaterialWidget().setFrom(componentID, WarehouseType.PERMANENT);
					// popup is the enclosing instance passed in, so this is the same widget whose
					// content was just replaced.
					transitMaterialWidget.setBackground(innerBackground);
				}
			}
		}
	}

	private StorageSection.UpgradePopup upgradePopup;
	private DeleteButton deleteButton;

	/**
	 * Stack of the pre-made empty slots; obtainWidgetSlot pops from it before it falls back to the
	 * pool.
	 */
	private Array<StorageMaterialWidget> emptyWidgets = new Array<>(EMPTY_SLOTS_TO_SHOW);

	public DeleteButton getDeleteButton () {
		return deleteButton;
	}

	public TransitMaterialWidget.UpgradeButton getUpgradeButton () {
		return upgradePopup.getTransitMaterialWidget().getUpgradeButton();
	}

	public StorageSection () {
		super(WarehouseType.PERMANENT);
		// The pool makes a new StorageMaterialWidget whenever it has no free one to hand out.
		widgetPool = new Pool<StorageMaterialWidget>(EMPTY_SLOTS_TO_SHOW) {
			@Override
			protected StorageMaterialWidget newObject () {

				return new StorageMaterialWidget();
			}
		};

		build();
	}

	@Override
	public Table makeHeader () {
		Table header = new Table();

		header.padRight(50f);

		InternationalLabel storage =
			new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.STORAGE);
		storage.toUpperCase();

		header.add(storage).padLeft(36f).left().expandX();

		header.add(deleteButton = new DeleteButton()).width(172f).height(66f).padRight(47f).right();

		deleteButton.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				// Delete does nothing without a listener or a current selection.
				if (listener == null) {
					return;
				}

				if (selected == null) {
					return;
				}

				listener.deleteCommand(selected);
			}
		});

		return header;
	}

	@Override
	public Table makeBody () {
		Table body = new MainBody();
		final ScrollPane scrollPane;
		final Table placeholder;


		widgetContainer = new DynContainer<>(20, 20, 154, 131);
		widgetContainer.setDefaultSorter(comparator);
		widgetContainer.setWidgetOverlayPercent(0.9f);

		// The override lets slot widgets keep touch focus, so taps and drags still reach them,
		// unless the pane has scrolled more than 50 units since touch down. For example, with
		// touch down at scrollY 100, a scroll to 130 keeps focus and a scroll to 160 cancels it.
		scrollPane = new ScrollPane(widgetContainer) {
			@Override
			public void cancelTouchFocus () {
				// only steal touch focus once the pane has actually scrolled a noticeable distance
				if (Math.abs(getScrollY() - scrollpaneScrollYPos) > 50) {
					super.cancelTouchFocus();
				}
			}
		};

		scrollPane.addListener(new ClickListener() {
			@Override
			public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {

				// Records the scroll position at touch down as the baseline that cancelTouchFocus
				// compares against.
				scrollpaneScrollYPos = scrollPane.getScrollY();

				return super.touchDown(event, x, y, pointer, button);
			}
		});
		scrollPane.setOverscroll(false, false);
		// Only vertical scrolling is allowed.
		scrollPane.setScrollingDisabled(true, false);

		placeholder = new Table();
		placeholder.add(scrollPane).padLeft(15f).growX().top();
		// The empty row below grows vertically, which keeps the scroll pane pinned to the top of
		// the body.
		placeholder.add().row();
		placeholder.add().growY();
		body.add(placeholder).grow();

		// Each empty slot is also recorded in slots and in emptyWidgets through makeEmptySlot.
		for (int i = 0; i < EMPTY_SLOTS_TO_SHOW; i++) {
			StorageMaterialWidget materialWidget = makeEmptySlot();
			widgetContainer.add(materialWidget);
			slots.add(materialWidget);
		}
		body.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				// Touches on the popup are cancelled and skipped here, so only clicks elsewhere in
				// the body clear the selection.
				if (event.isCancelled()) {
					return;
				}

				resetSelection();
			}
		});

		body.addActor(upgradePopup = new UpgradePopup());
		upgradePopup.addListener(new ClickListener() {
			@Override
			public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
				// Cancelling stops the touch from bubbling to the body's listener, so tapping the
				// popup keeps the current selection.
				event.cancel();
				return super.touchDown(event, x, y, pointer, button);
			}
		});

		upgradePopup.getTransitMaterialWidget().getUpgradeButton().addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				// Only the first pointer triggers an upgrade.
				if (listener == null || event.getPointer() != 0) {
					return;
				}

				listener.upgradeCommand(upgradePopup.getTransitMaterialWidget().getComponentID());
			}
		});
		// The popup starts fully below the body and transparent. The getY() > -height tests in
		// showPopup and hidePopup treat exactly this position as hidden.
		upgradePopup.setY(-upgradePopup.getHeight());
		upgradePopup.getColor().a = 0;
		return body;
	}

	private StorageMaterialWidget makeEmptySlot () {
		StorageMaterialWidget slot = widgetPool.obtain();
		emptyWidgets.add(slot);
		return slot;
	}

	@Override
	protected StorageMaterialWidget obtainWidgetSlot () {
		if (emptyWidgets.size > 0) {
			// The last pre-made empty slot is handed out first; once the stack is empty, new slots
			// come from the pool.
			return emptyWidgets.pop();
		} else {
			return widgetPool.obtain();
		}
	}

	@Override
	protected DynamicMaterialDragPayload makeDragPayloadActor () {

		// These widgets are created directly and not taken from the pool.
		StorageMaterialWidget from = new StorageMaterialWidget();
		TransitMaterialWidget to = new TransitMaterialWidget();

		return new DynamicMaterialDragPayload(from, to);
	}

	@Override
	protected void selectItem (SectionResourceWidget item) {
		super.selectItem(item);

		showPopup(item.getComponentID());
	}

	public void selectItem (ComponentID id) {
		StorageMaterialWidget widget = getItem(id);
		selectItem(widget);
	}

	/**
	 * Slides at 700 units per second. From fully shown (y 0, height 142), the popup slides out
	 * over 142/700 ≈ 0.2 s, swaps content, then slides back over another 0.2 s. From halfway (y
	 * −71), the slide-out takes 71/700 ≈ 0.1 s.
	 */
	private void showPopup (ComponentID id) {
		float height = upgradePopup.getHeight();

		// Stops any slide already running, so the new one starts from the popup's current
		// position.
		upgradePopup.clearActions();

		if (upgradePopup.getY() > -height) {
			upgradePopup.addAction(Actions.sequence(
				Actions.parallel(
					Actions.moveTo(upgradePopup.getX(), -height, (upgradePopup.getY() + height) / 700f),
					Actions.fadeOut((upgradePopup.getY() + height) / 700f)),
				Actions.run(upgradePopup.swapPopupComponentRunnable.setComponent(id)), // just swap it
				Actions.parallel(
					Actions.moveTo(upgradePopup.getX(), 0, height / 700f),
					Actions.fadeIn(height / 700f))
			));
		} else {
			// Already hidden, so the content is swapped at once and only the slide-in runs.
			upgradePopup.swapPopupComponentRunnable.setComponent(id).run();
			upgradePopup.addAction(Actions.parallel(
				Actions.moveTo(upgradePopup.getX(), 0, height / 700f),
				Actions.fadeIn(height / 700f)
			));
		}
	}

	private void hidePopup () {
		float height = upgradePopup.getHeight();

		upgradePopup.clearActions();

		// A popup that is already fully hidden gets no action.
		if (upgradePopup.getY() > -height) {
			upgradePopup.addAction(Actions.sequence(
				Actions.parallel(
					Actions.moveTo(upgradePopup.getX(), -height, (upgradePopup.getY() + height) / 700f),
					Actions.fadeOut((upgradePopup.getY() + height) / 700f))));
		}
	}


	@Override
	public void resetSelection () {
		super.resetSelection();
		hidePopup();
	}

	@Override
	protected void setListenersTo (StorageMaterialWidget slot) {
		super.setListenersTo(slot);

		slot.registerPossibleTargetGroup(possibleTarget.getGroupingTarget());

		slot.setPayloadActor(dragAndDropPayloadActor);
		// Registers each slot with the global drag-and-drop as a drag source, using the shared
		// payload actor.
		Sandship.API().DragAndDrop().registerSource(slot);
	}

	@Override
	protected void materialUpgraded (ComponentID materialId) {
		// Refreshes the popup contents for the upgraded material.
		upgradePopup.setFrom(materialId);
	}


	private float scrollpaneScrollYPos;

	public class DeleteButton extends PanelButton {
		public DeleteButton () {
			super(I18NKeys.DELETE, BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_DELETE_SMALL,
				Palette.MainUIColour.LIGHT_BLUE));
		}
	}

	@Override
	@EventHandler(filter = MaterialChangeEvent.PermanentWarehouseFilter.class)
	public void onMaterialChange (MaterialChangeEvent event) {
		super.onMaterialChange(event);

		ComponentID materialId = event.getMaterialId();

		// The popup is refreshed only when the changed material is the one currently selected.
		if (selected != null && materialId.equals(selected)) {
			// we need an update on selected!
			upgradePopup.setFrom(materialId);

		}
	}

	/**
	 * Empty: drag start, exiting a target and drag stop need no handling in this section.
	 */
	@Override
	public <T> void onSourceStartDrag () {

	}

	@Override
	public <T> void overTargetExit () {
	}

	@Override
	public <T> void onSourceStopDrag () {
	}

	private class MainBody extends Table {
		@Override
		public void layout () {
			super.layout();

			// Centres the popup horizontally on every layout pass, so it follows changes in the
			// body's width.
			upgradePopup.setX(getWidth() / 2f - upgradePopup.getWidth() / 2f);
		}
	}
}
