/*
 * Shows components as a scrollable grid of item widgets. build asks the subclass for IDs through
 * getDataObjects, sorts them if a sorter is set, and keeps only IDs that every filter accepts. It
 * then adds the widget from getItemForData for each kept ID to a DynContainer inside a ScrollPane
 * that scrolls only vertically. Widgets are cached by ID, so rebuilds reuse them. Selecting an ID
 * highlights its cached widget and, after a short delay, scrolls to it. The page registers itself
 * for events when constructed and resizes its widgets on the player data sync.
 */
package com.dralevia.sandship.game.ui.refactored.pages;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.screens.GameScreen;
import com.dralevia.sandship.game.ui.refactored.ItemsLibrary;
import com.dralevia.sandship.game.ui.refactored.containers.DynContainer;
import com.dralevia.sandship.game.ui.refactored.filters.ComponentFilter;
import com.dralevia.sandship.game.ui.refactored.sorters.ComponentSorter;
import com.dralevia.sandship.game.ui.refactored.util.Navigation;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.EventPriority;
import com.dralevia.sandship.runtime.events.player.PlayerDataSyncEvent;

public abstract class AbstractComponentPage extends Table implements Navigation.IPage, EventListener {

	private final DynContainer<ItemsLibrary.GlossaryUniversalItemWidget> container;
	private final ScrollPane scrollPane;
	private ComponentSorter componentSorter;

	private ItemsLibrary.GlossaryUniversalItemWidget selectedWidget;

	/**
	 * Keyed by component ID. Entries outlive rebuild, which only empties the container, so the
	 * next build gets back the same widget objects.
	 */
	private ObjectMap<ComponentID, ItemsLibrary.GlossaryUniversalItemWidget> widgetCache = new ObjectMap<>();

	private Array<ComponentFilter> componentFilters = new Array<>();

	public static final float PADDING = 16f;
	public static final float SPACE = 16f;

	/**
	 * Static, so every page shares one value. onPlayerDataSync overwrites both sizes, and pages
	 * constructed after that start their container with the new size.
	 */
	public static float WIDGET_HEIGHT = 232;
	public static float WIDGET_WIDTH = WIDGET_HEIGHT;

	public AbstractComponentPage () {
		container = new DynContainer<>(PADDING, SPACE, WIDGET_WIDTH, WIDGET_HEIGHT);

		// Called from the constructor, so an override runs before the subclass's own field
		// initializers and must not depend on them.
		container.setWidgetOverlayPercent(getWidgetOverlayPercent());

		// The height is capped at the container's height and the preferred height equals it. The
		// pane therefore shrinks to fit a few rows instead of filling its cell, and scrolls only
		// when the content is taller.
		scrollPane = new ScrollPane(container) {
			@Override
			public float getHeight () {
				return Math.min(container.getHeight(), super.getHeight());
			}

			@Override
			public float getPrefHeight () {
				return container.getHeight();
			}
		};

		scrollPane.setOverscroll(false, false);
		// Horizontal scrolling is off and vertical scrolling stays on.
		scrollPane.setScrollingDisabled(true, false);

		top();
		add(scrollPane).growX().top();

		// Registering here makes every subclass's @EventHandler methods active as soon as the page
		// exists.
		Sandship.API().Events().registerEventListener(this);
	}

	@Override
	public float getCurrentDynamicWidth () {
		return 0;
	}

	/**
	 * The array is kept by reference and is only applied on the next build, so call rebuild to see
	 * the change.
	 */
	public void setComponentFilters (Array<ComponentFilter> componentFilters) {
		this.componentFilters = componentFilters;
	}

	/**
	 * build on its own appends to the widgets already shown, so the container is emptied first.
	 */
	public void rebuild () {
		container.removeAll();
		build();
	}

	@Override
	public void resetToEmpty () {

	}

	public abstract Array<ComponentID> getDataObjects ();

	@Override
	public void onSelect () {

	}

	/**
	 * An ID is shown only if every filter accepts it, and with no filters every ID is shown. The
	 * sorter gets the array that getDataObjects returned, before any filtering.
	 */
	@Override
	public void build () {
		Array<ComponentID> dataObjectsHolder = getDataObjects();

		if (componentSorter != null) {
			componentSorter.sort(dataObjectsHolder);
		}

		if (dataObjectsHolder == null) {
			return;
		}

		for (ComponentID componentID : dataObjectsHolder) {
			boolean display = true;
			for (ComponentFilter componentFilter : componentFilters) {
				if (!componentFilter.accept(componentID)) {
					display = false;
					break;
				}
			}
			if (display) {
				ItemsLibrary.GlossaryUniversalItemWidget itemForData = getItemForData(componentID);
				container.add(itemForData);
			}

		}
	}

	/**
	 * Returns null when the container holds no items.
	 */
	public ComponentID getFirstItemID () {
		if (container.getFirstItem() == null) {
			return null;
		}
		return container.getFirstItem().getComponentID();
	}

	public void setComponentSorter (ComponentSorter componentSorter) {
		this.componentSorter = componentSorter;
	}

	@Override
	public void onClose () {

	}

	@Override
	public float getClosestWidthForInterp (float width) {
		return 0;
	}

	@Override
	public Actor getActor () {
		return this;
	}

	/**
	 * Only IDs already in the cache are handled; for any other ID the current highlight stays. The
	 * previous widget loses its highlight before the new one is stored and highlighted. The scroll
	 * runs 0.2 seconds later through an action on this table.
	 */
	public void highlightSelected (ComponentID componentID) {
		if (getFromCache(componentID) != null) {
			hideHighlightIfSelected();

			selectedWidget = getFromCache(componentID);

			if (selectedWidget != null) {
				selectedWidget.highlight();

				addAction(Actions.sequence(Actions.delay(0.2f), Actions.run(new Runnable() {
					@Override
					public void run () {
						navigate();
					}
				})));
			}
		}
	}

	/**
	 * A widget at y 0 causes no scroll. Otherwise the target is shifted by the pane height, the
	 * widget height and the padding. For example, y 1000, pane height 600, widget 232 and padding
	 * 16 give 1000 - 600 + 232 + 16 = 648. clearActions also drops any other pending actions on
	 * this table.
	 */
	private void navigate () {
		float yToGo = selectedWidget.getY();
		if (yToGo == 0) {
			return;
		}

		clearActions();
		scrollPane.scrollTo(0, yToGo - scrollPane.getHeight() + WIDGET_HEIGHT + PADDING, container.getWidth(),
				container.getHeight());
	}

	public void hideHighlightIfSelected () {
		if (selectedWidget != null) {
			selectedWidget.hideHighlight();
		}
	}

	protected abstract ItemsLibrary.GlossaryUniversalItemWidget getItemForData (ComponentID componentID);

	protected float getWidgetOverlayPercent () {
		return 0.5f;
	}

	public ItemsLibrary.GlossaryUniversalItemWidget getFromCache (ComponentID componentID) {
		return widgetCache.get(componentID);
	}

	public void putToCache (ComponentID componentID, ItemsLibrary.GlossaryUniversalItemWidget widget) {
		widgetCache.put(componentID, widget);
	}

	public void removeFromCache (ComponentID componentID) {
		widgetCache.remove(componentID);
	}

	/**
	 * Runs only for events that the GameScreen.FirstPlayerDataSyncEvent filter lets through, at
	 * highest priority. 792 is subtracted from the dialog group width before the width is divided
	 * into columns.
	 */
	@EventHandler(filter = GameScreen.FirstPlayerDataSyncEvent.class, priority = EventPriority.HIGHEST)
	public void onPlayerDataSync (PlayerDataSyncEvent event) {
		// Fit as many widgets per row as the remaining dialog width allows
		float dialogsWidth = Sandship.API().UIController().Dialogs().getDialogGroup().getWidth() - 792f;

		// Example: a group width of 1800 leaves 1008, 1008 / 232 gives 4 per row, and 1008 / 4 -
		// 16 gives 236 for both sides. Because the sizes are static, a later page's handler
		// divides by whatever width an earlier page already set.
		int maxSizePerRow = (int)(dialogsWidth / WIDGET_WIDTH);
		if (maxSizePerRow < 1) {
			return;
		}
		dialogsWidth = dialogsWidth / maxSizePerRow - PADDING;

		// Same for width and height
		WIDGET_HEIGHT = dialogsWidth;
		WIDGET_WIDTH = dialogsWidth;

		container.setDynContainerSize(WIDGET_WIDTH, WIDGET_HEIGHT);
	}
}
