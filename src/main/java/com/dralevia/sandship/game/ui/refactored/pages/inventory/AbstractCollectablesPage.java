/*
 * Shows a vertically scrolling page of item widgets grouped into titled sections, by rarity or by
 * data-stick type, with items that are not data sticks placed in an artefact section. Subclasses
 * supply the component IDs and the widget for each one. build reads each item's MaterialModel,
 * adds its widget to the matching section, and then adds only non-empty sections to the inner
 * table in map order. setSorterType must be called before build, because with no sorter type
 * nothing is grouped or shown. Selecting an ID highlights its cached widget and schedules a
 * delayed scroll to it. On the first player data sync, the widget size is recomputed from the
 * dialog width and pushed to every section.
 */
package com.dralevia.sandship.game.ui.refactored.pages.inventory;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.screens.GameScreen;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ItemsLibrary;
import com.dralevia.sandship.game.ui.refactored.containers.DynContainer;
import com.dralevia.sandship.game.ui.refactored.sorters.ComponentSorter;
import com.dralevia.sandship.game.ui.refactored.sorters.SorterType;
import com.dralevia.sandship.game.ui.refactored.util.Navigation;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.modelcomponents.chests.Rarity;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.DataStickType;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.EventPriority;
import com.dralevia.sandship.runtime.events.player.PlayerDataSyncEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public abstract class AbstractCollectablesPage extends Table implements Navigation.IPage, EventListener {

	/**
	 * Static and not final, so the value is shared by every page and is overwritten by
	 * onPlayerDataSync; sections made after that read the new size.
	 */
	public static float WIDGET_WIDTH = 232;
	public static float WIDGET_HEIGHT = 232;

	public static final float PADDING = 16f;
	public static final float SPACE = 16f;
	protected ComponentSorter componentSorter;

	private SorterType currentSorterType;

	private ItemsLibrary.GlossaryUniversalItemWidget selectedWidget;
	private final Table container;
	/**
	 * Filled only by subclasses through putToCache; highlightSelected looks widgets up here, so a
	 * widget that is not cached can never be highlighted.
	 */
	private final ObjectMap<ComponentID, ItemsLibrary.GlossaryUniversalItemWidget> widgetCache;

	private final ScrollPane scrollPane;
	/**
	 * Sections currently shown, in display order; getFirstItemID and navigate scan only these.
	 */
	private final Array<LabeledContainer> labeledContainers;

	/**
	 * One section per key, created once in the constructor and reused across rebuilds.
	 */
	private ArrayMap<Rarity, LabeledContainer> rarityContainers;
	private ArrayMap<I18NKeys, LabeledContainer> typeContainers;

	private final I18NKeys artifactTitle = I18NKeys.ARTEFACT;

	public ObjectMap<ComponentID, ItemsLibrary.GlossaryUniversalItemWidget> getWidgetCache() {
		return widgetCache;
	}

	public AbstractCollectablesPage() {

		widgetCache = new ObjectMap<>();
		container = new Table();
		scrollPane = new ScrollPane(container);
		scrollPane.setOverscroll(false, false);
		scrollPane.setScrollingDisabled(true, false);
		labeledContainers = new Array<>();

		top();
		add(scrollPane).top().growX();


		rarityContainers = new ArrayMap<>();
		// ArrayMap keeps insertion order, so the order of Rarity.values() is the order the
		// sections are displayed in.
		for (Rarity value : Rarity.values()) {
			LabeledContainer labeledContainer = new LabeledContainer(value.getNameKey());
			rarityContainers.put(value, labeledContainer);
		}

		typeContainers = new ArrayMap<>();
		DataStickType[] types = DataStickType.values();
		for (DataStickType type : types) {
			LabeledContainer labeledContainer = new LabeledContainer(type.getKeyTag());
			typeContainers.put(type.getKeyTag(), labeledContainer);
		}

		// Added after every data-stick type, so the artefact section always comes last in type
		// view.
		LabeledContainer labeledContainer = new LabeledContainer(artifactTitle);
		typeContainers.put(artifactTitle, labeledContainer);

		// Registration is what makes onPlayerDataSync get called.
		Sandship.API().Events().registerEventListener(this);
	}


	public void rebuild() {
		// build only appends, so without these clears and resets a repeat build would duplicate
		// rows and keep old widgets and counts.
		labeledContainers.clear();
		container.clearChildren();

		for (LabeledContainer value : typeContainers.values()) {
			value.reset();
		}

		for (LabeledContainer value : rarityContainers.values()) {
			value.reset();
		}

		build();
	}

	@Override
	public void build() {
		Array<ComponentID> dataObjects = getDataObjects();
		// On null or empty data nothing is added; after rebuild this leaves the page empty.
		if (dataObjects == null) {
			return;
		}

		if (dataObjects.isEmpty()) {
			return;
		}


		// The raw map lets one display loop serve both section maps. key doubles as a flag: each
		// sort branch ends by setting it to the map, so a null key means no branch ran.
		ArrayMap arrayMap = null;
		Object key = null;

		if (currentSorterType == SorterType.RARITY) {

			for (ComponentID id : dataObjects) {
				// Every ID must resolve to a MaterialModel, otherwise this cast throws
				// ClassCastException.
				MaterialModel materialModel = (MaterialModel) Sandship.API().Components().engineReference(id).modelComponent;
				Rarity rarity = materialModel.getRarity();

				// Every Rarity value has a section, so this lookup finds one for any non-null
				// rarity.
				LabeledContainer labeledContainer = rarityContainers.get(rarity);
				labeledContainer.add(getItemForData(id));
			}


			arrayMap = rarityContainers;
			key = arrayMap;
		}

		if (currentSorterType == SorterType.TYPE) {
			for (ComponentID id : dataObjects) {
				MaterialModel materialModel = (MaterialModel) Sandship.API().Components().engineReference(id).modelComponent;

				if (materialModel.isDataStick()) {
					key = materialModel.getDataStickType().getKeyTag();
				} else {
					// Anything that is not a data stick goes to the artefact section.
					if (key != artifactTitle) {
						key = artifactTitle;
					}
				}

				LabeledContainer labeledContainer = typeContainers.get((I18NKeys) key);
				labeledContainer.add(getItemForData(id));
			}

			arrayMap = typeContainers;
			key = arrayMap;
		}

		// Example: in type view with items of only two data-stick types, just those two sections
		// are shown, in map order.
		if (key != null) {
			for (Object value : arrayMap.values()) {
				LabeledContainer labeledContainer = (LabeledContainer) value;
				if (labeledContainer.isEmpty()) {
					continue;
				}

				labeledContainers.add(labeledContainer);
				container.add(labeledContainer).growX().row();
			}
		}
	}

	public abstract Array<ComponentID> getDataObjects();

	protected abstract ItemsLibrary.GlossaryUniversalItemWidget getItemForData(ComponentID id);

	/**
	 * Returns the ID of the first widget in the first shown section, or null when nothing is
	 * shown.
	 */
	public ComponentID getFirstItemID() {
		//get the first label and get the item from there
		for (LabeledContainer labeledContainer : labeledContainers) {
			if (labeledContainer.isEmpty()) {
				continue;
			}

			ItemsLibrary.GlossaryUniversalItemWidget firstItem = labeledContainer.getContainer().getFirstItem();
			return firstItem.getComponentID();
		}

		return null;
	}

	public void setComponentSorter(ComponentSorter componentSorter) {
		this.componentSorter = componentSorter;
	}


	/**
	 * Takes effect only on the next build or rebuild.
	 */
	public void setSorterType(SorterType type) {
		this.currentSorterType = type;
	}


	public void highlightSelected(ComponentID id) {

		hideHighlightIfSelected();

		this.selectedWidget = getFromCache(id);

		if (selectedWidget != null) {
			this.selectedWidget.highlight();
			navigate();
		} else {
			// With no cached widget for the ID, a scroll still pending from an earlier selection
			// is cancelled.
			clearActions();
		}
	}

	/**
	 * Finds the shown section that holds the selected widget, then scrolls the outer pane 0.2
	 * seconds later so that the widget comes into view.
	 */
	private void navigate() {
		LabeledContainer selectedContainer = null;

		//get the appropriate container
		for (LabeledContainer labeledContainer : labeledContainers) {
			if (labeledContainer.contains(selectedWidget.getComponentID())) {
				selectedContainer = labeledContainer;
				break;
			}
		}

		// guard if null
		if (selectedContainer == null) return;

		// nothing to scroll for a widget at y zero
		if (selectedWidget.getY() == 0f) return;


		// Drops any earlier pending scroll, so only the latest selection scrolls.
		clearActions();

		LabeledContainer finalSelectedContainer = selectedContainer;
		this.addAction(Actions.sequence(Actions.delay(0.2f), Actions.run(new Runnable() {
			@Override
			public void run() {
				float infoTableOverallHeight = finalSelectedContainer.getInfoTableOverallHeight();
				// Exact float test: when the space from the widget's y to the section top, minus
				// the header, equals one row (232 + 16 = 248 at default size), the target is
				// raised by the header height as well, so the section title stays in view.
				if (finalSelectedContainer.getHeight() - selectedWidget.getY() - infoTableOverallHeight == WIDGET_HEIGHT + SPACE) {
					scrollPane.scrollTo(0, selectedWidget.getY() + finalSelectedContainer.getY() - scrollPane.getHeight() +  WIDGET_HEIGHT + SPACE + infoTableOverallHeight, getWidth(), getHeight());
				} else
					scrollPane.scrollTo(0, selectedWidget.getY() + finalSelectedContainer.getY() - scrollPane.getHeight() +  WIDGET_HEIGHT + SPACE, getWidth(), getHeight());
			}
		})));
	}

	public void hideHighlightIfSelected() {
		if (selectedWidget != null) {
			selectedWidget.hideHighlight();
		}
	}

	public ItemsLibrary.GlossaryUniversalItemWidget getFromCache(ComponentID id) {
		return this.widgetCache.get(id);
	}

	public void putToCache(ComponentID id, ItemsLibrary.GlossaryUniversalItemWidget widget) {
		this.widgetCache.put(id, widget);
	}

	public void removeFromCache(ComponentID id) {
		this.widgetCache.remove(id);
	}

	/**
	 * Called from the LabeledContainer constructor while this class's constructor runs, so an
	 * override cannot rely on subclass fields, which are not yet initialised then.
	 */
	protected float getWidgetOverlayPercent() {
		return 0.5f;
	}

	/**
	 * A section made of a header (title label over a line) and a DynContainer of widgets; the
	 * widgets map tracks membership by ID and gives the count shown in the title.
	 */
	private class LabeledContainer extends Table {
		private InternationalLabel separationTitleLabel;

		private Table infoTable;
		private DynContainer<ItemsLibrary.GlossaryUniversalItemWidget> container;
		private ObjectMap<ComponentID, ItemsLibrary.GlossaryUniversalItemWidget> widgets;

		public LabeledContainer(I18NKeys sectionName) {
			separationTitleLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34, BaseLabel.FontColor.WHITE,
					I18NKeys.CONTENT_SEPARATOR_TITLE, new InternationalString(sectionName), 0);
			Image line = new Image(BaseComponentProvider.obtainDrawable(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_LINE,
					Palette.MainUIColour.RACKLEY.getColourValue()));
			Table labelTable = new Table();
			labelTable.add(separationTitleLabel).growX().left().row();
			infoTable = new Table();
			infoTable.add(labelTable).growX().padBottom(3f).row();
			infoTable.add(line).growX().height(5f);
			add(infoTable).pad(20f, 14f, 20f, 14f).growX();

			this.row();

			container = new DynContainer<>(PADDING, SPACE, WIDGET_WIDTH, WIDGET_HEIGHT);
			container.setWidgetOverlayPercent(getWidgetOverlayPercent());
			widgets = new ObjectMap<>();

			ScrollPane scrollPane = new ScrollPane(container);
			scrollPane.setOverscroll(false, false);
			scrollPane.setScrollingDisabled(true, false);
			this.add(scrollPane).growX();
		}

		public void add(ItemsLibrary.GlossaryUniversalItemWidget widget) {
			widgets.put(widget.getComponentID(), widget);
			// Updates the count in the title. A repeated ID replaces its map entry, so the count
			// does not rise, but the widget is still added to the container.
			separationTitleLabel.updateParamObject(widgets.size, 1);
			container.add(widget);
		}

		public int size() {
			return widgets.size;
		}

		@Override
		public void reset() {
			widgets.clear();
			separationTitleLabel.updateParamObject(0, 1);
			container.removeAllSmooth();
		}

		public boolean isEmpty() {
			return size() == 0;
		}

		public float getInfoTableOverallHeight() {
			// Header height plus the 20-unit top and bottom padding set in the constructor; for
			// example, a 50-unit header gives 90.
			return infoTable.getHeight() + 2f * 20f;
		}

		public boolean contains(ComponentID componentID) {
			return widgets.get(componentID) != null;
		}

		public DynContainer<ItemsLibrary.GlossaryUniversalItemWidget> getContainer() {
			return container;
		}
	}

	@Override
	public void onSelect() {

	}

	@Override
	public void onClose() {

	}

	@Override
	public Actor getActor() {
		return this;
	}

	@Override
	public float getCurrentDynamicWidth() {
		// These page hooks do no work: the width methods report 0 and the lifecycle methods are
		// empty.
		return 0;
	}

	@Override
	public float getClosestWidthForInterp(float width) {
		return 0;
	}

	@EventHandler(filter = GameScreen.FirstPlayerDataSyncEvent.class, priority = EventPriority.HIGHEST)
	public void onPlayerDataSync(PlayerDataSyncEvent event) {

		// 792 units of the dialog width are set aside, and the rest is split into whole widget
		// cells. Example: 1800 leaves 1008, and 1008 / 232 gives 4 cells of 252 each, which become
		// 236 after spacing.
		float dialogSize = Sandship.API().UIController().Dialogs().getDialogGroup().getWidth();
		dialogSize -= 792f;
		int count = (int) (dialogSize / WIDGET_WIDTH);
		// When the remaining width cannot fit even one 232-unit cell, the sizes stay unchanged.
		if (count <= 0) {
			return;
		}
		float finalW = dialogSize / count;
		// Both sides are taken from the same width, so widgets stay square.
		float finalH = dialogSize / count;

		finalH -= SPACE;
		finalW -= SPACE;

		WIDGET_HEIGHT = finalH;
		WIDGET_WIDTH = finalW;

		// Existing sections are resized in place; the widgets they already hold are not rebuilt.
		for (LabeledContainer value : typeContainers.values()) {
			value.getContainer().setDynContainerSize(WIDGET_WIDTH, WIDGET_HEIGHT);
		}

		for (LabeledContainer value : rarityContainers.values()) {
			value.getContainer().setDynContainerSize(WIDGET_WIDTH, WIDGET_HEIGHT);
		}
	}

	@Override
	public void resetToEmpty() {

	}
}
