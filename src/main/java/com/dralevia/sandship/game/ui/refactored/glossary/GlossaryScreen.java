/*
 * The glossary dialog shows a header with a tabbed menu, a search box and a sort button above a
 * pager of item pages, with a details panel beside the pager. Tab selection, search typing and
 * sort changes all go through selectPage, changeSorter and repopulate: these rebuild the selected
 * page and show its first item in the details panel that matches the item's type. Event handlers
 * keep the pages in step with game state. The first player data sync installs the shared filter
 * list and builds the pager, bookmark and research events update or rebuild pages, and
 * item-selection events swap the panel. The page indexes live in static fields that each
 * constructor call reassigns.
 */
package com.dralevia.sandship.game.ui.refactored.glossary;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ObjectSet;
import com.badlogic.gdx.utils.OrderedSet;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.screens.GameScreen;
import com.dralevia.sandship.game.ui.components.dialogs.LeftPanelScreenDialog;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.MenusLibrary;
import com.dralevia.sandship.game.ui.refactored.WidgetsLibrary;
import com.dralevia.sandship.game.ui.refactored.filters.ComponentFilter;
import com.dralevia.sandship.game.ui.refactored.filters.NameComponentFilter;
import com.dralevia.sandship.game.ui.refactored.pages.AbstractComponentPage;
import com.dralevia.sandship.game.ui.refactored.pages.FullScreenDialogPager;
import com.dralevia.sandship.game.ui.refactored.pages.glossary.AbstractGlossaryPage;
import com.dralevia.sandship.game.ui.refactored.pages.glossary.GlossaryPageAll;
import com.dralevia.sandship.game.ui.refactored.pages.glossary.GlossaryPageBoosters;
import com.dralevia.sandship.game.ui.refactored.pages.glossary.GlossaryPageCollectables;
import com.dralevia.sandship.game.ui.refactored.pages.glossary.GlossaryPageDevices;
import com.dralevia.sandship.game.ui.refactored.pages.glossary.GlossaryPageFavorites;
import com.dralevia.sandship.game.ui.refactored.pages.glossary.GlossaryPageMaterials;
import com.dralevia.sandship.game.ui.refactored.sorters.ComponentSorter;
import com.dralevia.sandship.game.ui.refactored.sorters.SorterType;
import com.dralevia.sandship.game.ui.refactored.util.Navigation;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.ConsumableModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialCategory;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.TileMaterialModel;
import com.dralevia.sandship.runtime.components.modelcomponents.recipes.requirements.CompositeMaterialRequirement;
import com.dralevia.sandship.runtime.components.modelcomponents.research.Research;
import com.dralevia.sandship.runtime.components.modelcomponents.research.ResearchUnlock;
import com.dralevia.sandship.runtime.components.modelcomponents.research.unlocks.DeviceUnlock;
import com.dralevia.sandship.runtime.components.modelcomponents.research.unlocks.MaterialUnlock;
import com.dralevia.sandship.runtime.components.modelcomponents.research.unlocks.RecipeUnlock;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.player.PlayerDataSyncEvent;
import com.dralevia.sandship.runtime.events.player.ResearchCloseEvent;
import com.dralevia.sandship.runtime.events.ui.GlossaryItemWidgetSelectedEvent;
import com.dralevia.sandship.runtime.events.userdata.BookmarkItemEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.ui.UIContext;

import java.util.Iterator;

/**
 * Glossary screen with tabbed item pages, search, sorting and a details panel
 */
public class GlossaryScreen extends LeftPanelScreenDialog implements EventListener {
    // pages
    public static int MATERIALS;
    /**
     * The page indexes are not constants: they are filled from pager.addPage in the constructor.
     * Every new GlossaryScreen overwrites them, and before the first construction they all read 0.
     */
    public static int DEVICES;
    public static int COLLECTABLES;
    public static int BOOSTERS;
    public static int FAVORITES;
    public static int ALL;

    /**
     * Kept in its own field so getFavoritesPage can expose the same instance that is registered in
     * the pager as FAVORITES.
     */
    private final GlossaryPageFavorites favoritesPage;

    // default views
    private final FullScreenDialogPager pager;
    private final WidgetsLibrary.SearchBoxWidget searchBoxWidget;
    private final MenusLibrary.TabbedMenuWidget tabbedMenuWidget;

    /**
     * Maps a page index to the sorters the sort button offers on that page, in insertion order.
     * The first entry is the default that selectPage applies.
     */
    private final ObjectMap<Integer, OrderedSet<SorterType>> allowedSortersForPage = new ObjectMap<>();
    /**
     * The only filter placed in allFilters. Because that same array is handed to every page,
     * setting its name text affects whichever page is rebuilt next.
     */
    private NameComponentFilter nameGlossaryFilter = new NameComponentFilter();
    private Array<ComponentFilter> allFilters = new Array<>();

    /**
     * Stays null until the first selectPage call runs changeSorter.
     */
    private SorterType currentSorterType;

    /**
     * Holds one sorter instance per type, created lazily by getSorter and shared by all pages.
     */
    private ObjectMap<SorterType, ComponentSorter> sortersCache = new ObjectMap<>();

    private ButtonsLibrary.CircularButton<ButtonsLibrary.TextButton, SorterType> sortButton;

    // details views
    private BasicGlossaryDetailsPanel defaultPanel;
    private ConsumableGlossaryDetailsPanel consumablePanel;
    private PrintedTileDetailsPanel printedTileDetailsPanel;

    /**
     * Always one of the three panels below, namely the one currently set as the actor of
     * detailsPanelCell.
     */
    private AbstractDetailsPanel activePanel;
    /**
     * Panels are swapped by replacing this cell's actor, so the surrounding layout is not rebuilt.
     */
    private Cell<AbstractDetailsPanel> detailsPanelCell;

    public GlossaryScreen () {
        Sandship.API().Events().registerEventListener(this);

        content.top();
        content.padTop(8);

        Table headerTable = new Table();
        headerTable.padLeft(31);
        headerTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE, Palette.Opacity.OPACITY_50, Palette.MainUIColour.DARK_BLUE));
        headerTable.left();

        // top row
        favoritesPage = new GlossaryPageFavorites();

        // Each addPage returns the index of the new page. These indexes become the keys of
        // allowedSortersForPage below, so all pages must be added before that block runs.
        pager = new FullScreenDialogPager();
        // pages
        MATERIALS = pager.addPage(new GlossaryPageMaterials());
        DEVICES = pager.addPage(new GlossaryPageDevices());

        COLLECTABLES = pager.addPage(new GlossaryPageCollectables());

        BOOSTERS = pager.addPage(new GlossaryPageBoosters());

        FAVORITES = pager.addPage(favoritesPage);


        ALL = pager.addPage(new GlossaryPageAll());

        { // allowed sorters creation
            OrderedSet<SorterType> allowedSorters;
            // materials allowed sorters
            allowedSorters = new OrderedSet<>(3);
            allowedSorters.addAll(SorterType.TYPE, SorterType.PRICE, SorterType.INDUSTRY, SorterType.RARITY);
            allowedSortersForPage.put(MATERIALS, allowedSorters);

            // devices allowed sorters
            allowedSorters = new OrderedSet<>(4);
            allowedSorters.addAll(SorterType.LEVEL, SorterType.PRICE, SorterType.INDUSTRY, SorterType.RARITY);
            allowedSortersForPage.put(DEVICES, allowedSorters);

            // collectibles allowed sorters
            allowedSorters = new OrderedSet<>(3);
            allowedSorters.addAll(SorterType.TYPE, SorterType.PRICE, SorterType.RARITY);
            allowedSortersForPage.put(COLLECTABLES, allowedSorters);

            // boosters allowed sorters
            allowedSorters = new OrderedSet<>(0);
            allowedSorters.addAll(SorterType.RARITY);
            allowedSortersForPage.put(BOOSTERS, allowedSorters);

            // favorites allowed sorters
            allowedSorters = new OrderedSet<>(4);
            allowedSorters.addAll(SorterType.TYPE, SorterType.PRICE, SorterType.RARITY, SorterType.INDUSTRY);
            allowedSortersForPage.put(FAVORITES, allowedSorters);

            // all allowed sorters
            allowedSorters = new OrderedSet<>(4);
            allowedSorters.addAll(SorterType.TYPE, SorterType.PRICE, SorterType.RARITY, SorterType.INDUSTRY);
            allowedSortersForPage.put(ALL, allowedSorters);
        }

        searchBoxWidget = WidgetsLibrary.SearchBoxWidget.BOLD();
        // Any text change switches to the ALL page before filtering; see
        // GlossarySearchBoxListener.
        searchBoxWidget.setListener(new GlossarySearchBoxListener());
        tabbedMenuWidget = MenusLibrary.TabbedMenuWidget.GlossaryTabbedMenuWidget(pager, 273);
        headerTable.add(tabbedMenuWidget).expandX().left();
        headerTable.add(searchBoxWidget).grow().padTop(8).padBottom(8).padLeft(38).maxWidth(764);
        tabbedMenuWidget.setOnSelectListener(new Navigation.SelectListener() {
            @Override
            public void onSelect(int index) {
                // The search text is cleared so a newly chosen tab is not shown with an old query.
                // selectPage also clears the name filter itself.
                searchBoxWidget.setText("");
                selectPage(index);
            }
        });
        // ALL has no visible tab. It is reached only through search or through
        // getComponentTabIndex for items that fit no other page.
        tabbedMenuWidget.hideTab(ALL);
        sortButton = ButtonsLibrary.GLOSSARY_SORT_BY_BUTTON();
        sortButton.setCircularButtonListener(new GlossarySortButtonListener());
        headerTable.add(sortButton).growY().maxWidth(sortButton.getMaxWidth()).pad(8);

        content.add(headerTable).growX();

        Table contentTable = new Table();
        contentTable.defaults().space(18);
        contentTable.add(pager).grow().spaceRight(0);

        defaultPanel = new BasicGlossaryDetailsPanel();

        consumablePanel = new ConsumableGlossaryDetailsPanel();

        printedTileDetailsPanel = new PrintedTileDetailsPanel();

        // selecting default panel as active
        activePanel = defaultPanel;

        Table table = new Table();
        // The cell is kept so panels can be swapped later. The empty growY row below pushes the
        // panel to the top of its column.
        detailsPanelCell = table.add(activePanel).padTop(16);
        table.row();
        table.add().growY();
        contentTable.add(table).growY().padRight(14).spaceLeft(0);


        content.row();
        content.add(contentTable).grow();

        // This array is not given to the pages here. onPlayerDataSync hands it to each page on the
        // first sync.
        allFilters.add(nameGlossaryFilter);

        // clearListeners removes every listener already attached to this dialog before the focus
        // listener is added.
        addlistenerForSearchFocus();
    }

    public GlossaryPageFavorites getFavoritesPage() {
        return favoritesPage;
    }

    public AbstractDetailsPanel getActivePanel() {
        return activePanel;
    }

    public BasicGlossaryDetailsPanel getDefaultPanel() {
        return defaultPanel;
    }

    public WidgetsLibrary.SearchBoxWidget getSearchBoxWidget() {
        return searchBoxWidget;
    }

    public FullScreenDialogPager getPager() {
        return pager;
    }

    public MenusLibrary.TabbedMenuWidget getTabbedMenuWidget() {
        return tabbedMenuWidget;
    }

    public SorterType getCurrentSorterType() {
        return currentSorterType;
    }

    public ButtonsLibrary.CircularButton<ButtonsLibrary.TextButton, SorterType> getSortButton() {
        return sortButton;
    }

    /**
     * A touch anywhere on the dialog sets the search box's focus from its isTouchedDown flag. The
     * method then returns the superclass result so normal click tracking still runs.
     */
    private void addlistenerForSearchFocus() {
        clearListeners();
        addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (searchBoxWidget.isTouchedDown) {
                    searchBoxWidget.setFocused();
                } else {
                    searchBoxWidget.setUnFocused();
                }
                return super.touchDown(event, x, y, pointer, button);
            }
        });
    }

    /**
     * The order of steps matters. The filter is cleared and the page selected first, then the
     * sorter is applied before repopulate so the rebuild uses it, and the sort button shows the
     * type last. The index must be one of the six page keys, because the map lookup returns null
     * for any other value.
     */
    private void selectPage(int index) {
        nameGlossaryFilter.clear();
        pager.selectPage(index);
        tabbedMenuWidget.update(pager);

        OrderedSet<SorterType> sorterTypes = allowedSortersForPage.get(index);
        sortButton.updateActiveTypes(sorterTypes);
        changeSorter(sorterTypes.orderedItems().first());

        repopulate();
        sortButton.setSortType(currentSorterType);
    }

    @Override
    protected void build() {
        // Reselects the current page, which resets the name filter and the sorter to that page's
        // default.
        selectPage(pager.getSelectedIndex());
    }

    @Override
    public InternationalLabel getTitleLabel() {
        return new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.GLOSSARY);
    }

    @Override
    public Image getTitleImage() {
        return new Image(Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Missing.MISSING));
    }

    @Override
    public UIContext[] getCompatibleContexts () {
        return UIContext.GAME_CONTEXT;
    }

    /**
     * Runs only for the FirstPlayerDataSyncEvent filter. The cast expects every pager page to be
     * an AbstractComponentPage, and all pages receive the same allFilters array before the whole
     * pager is built.
     */
    @EventHandler(filter = GameScreen.FirstPlayerDataSyncEvent.class)
    public void onPlayerDataSync (PlayerDataSyncEvent event) {
        for (int i = 0; i < pager.getPagesCount(); i++) {
            // set filter to all
            ((AbstractComponentPage)pager.getPageForIndex(i)).setComponentFilters(allFilters);
        }

        pager.build();
    }

    /**
     * The FAVORITES page is rebuilt in full because its membership changes. Every other glossary
     * page only updates the favourite mark for the one id, using the add or remove flag from the
     * event.
     */
    @EventHandler
    public void onItemBookmark (BookmarkItemEvent event) {
        // event is a favourite event
        // we have to go through all the pages, and update them
        int pagesCount = pager.getPagesCount();
        for (int i = 0; i < pagesCount; i++) {
            if (pager.getPageForIndex(i) instanceof AbstractGlossaryPage) {
                AbstractGlossaryPage abstractGlossaryPage = (AbstractGlossaryPage) pager.getPageForIndex(i);
                if (i == FAVORITES) {
                    // we need to rebuild this
                    abstractGlossaryPage.rebuild();
                    continue;
                }
                abstractGlossaryPage.updateFavourite(event.getComponentID(), event.isShouldAdd());
            }
        }
    }

    /**
     * Each unlock of the closed research is applied to every glossary page. Device and material
     * unlocks mark their id directly, a recipe unlock marks each output material of the recipe,
     * and other unlock types are ignored.
     */
    @EventHandler
    public void onResearchCompleted (ResearchCloseEvent event) {
        ComponentID researchId = event.getResearchId();

        Research research = Sandship.API().Player().getResearchProvider().getResearchByComponentID(researchId);

        // get unlocks
        // go through pages, and mark them
        int pagesCount = pager.getPagesCount();
        for (int i = 0; i < pagesCount; i++) {
            if (pager.getPageForIndex(i) instanceof AbstractGlossaryPage) {
                AbstractGlossaryPage abstractGlossaryPage = (AbstractGlossaryPage) pager.getPageForIndex(i);
                for (ResearchUnlock unlock : research.getUnlocks()) {
                    if (unlock instanceof DeviceUnlock) {
                        abstractGlossaryPage.itemUnlocked(((DeviceUnlock) unlock).getDeviceId());
                    } else if (unlock instanceof MaterialUnlock) {
                        abstractGlossaryPage.itemUnlocked(((MaterialUnlock) unlock).getMaterialId());
                    } else if (unlock instanceof RecipeUnlock) {
                        // mark the output items of the recipe as unlocked
                        RecipeUnlock recipeUnlock = (RecipeUnlock) unlock;
                        Array<CompositeMaterialRequirement> compositeMaterialRequirements = Sandship.API().Components().Recipes().getOutputItems(recipeUnlock.getRecipeId());
                        for (CompositeMaterialRequirement materialRequirement : compositeMaterialRequirements) {
                            abstractGlossaryPage.itemUnlocked(materialRequirement.material);
                        }
                    }
                }
            }
        }
    }

    /**
     * The panel is chosen by checking consumables first, then engine components that are printed
     * tiles, then falling back to the default panel. The event flag decides whether the id is also
     * pushed onto the panel's navigation history.
     */
    @EventHandler
    public void onGlossaryItemSelectedEvent (GlossaryItemWidgetSelectedEvent event) {
        // we select the item and update the details panel
        Component component = Sandship.API().Components().getReferenceLazy(event.getComponentID());

        if (isConsumable(component)) {
            activePanel = consumablePanel;
        } else if (component instanceof EngineComponent && isPrintedTile(event.getComponentID())) {
            activePanel = printedTileDetailsPanel;
        } else {
            activePanel = defaultPanel;
        }
        detailsPanelCell.setActor(activePanel);
        if (event.isKeepNavigationHistory()) {
            activePanel.setComponentIDAndUpdateHistory(event.getComponentID());
        } else {
            activePanel.setComponentID(event.getComponentID());
        }
    }

    /**
     * The name filter is cleared and then given the new text, after which the selected page is
     * rebuilt so the filter takes effect.
     */
    private void filter(String text) {
        nameGlossaryFilter.clear();
        nameGlossaryFilter.setNameFilter(text);
        repopulate();
    }

    /**
     * Does nothing unless the selected page is an AbstractGlossaryPage. After the rebuild it shows
     * that page's first item.
     */
    private void repopulate() {
        if (pager.getSelectedPage() instanceof AbstractGlossaryPage) {
            ((AbstractGlossaryPage)pager.getSelectedPage()).rebuild();
            setDefaultComponent();
        }
    }

    /**
     * The type is stored even when the selected page is not a glossary page, so the sort button
     * can still show it.
     */
    private void changeSorter(SorterType sorterType) {
        currentSorterType = sorterType;
        // apply sorter to the selected page
        if (pager.getSelectedPage() instanceof AbstractGlossaryPage) {
            ((AbstractGlossaryPage) pager.getSelectedPage()).setComponentSorter(getSorter(sorterType));
        }
    }

    public Navigation.IPage getSelectedPage() {
        return pager.getSelectedPage();
    }

    public int getSelectedPageIndex() {
        return pager.getSelectedIndex();
    }

    /**
     * Creates each sorter once through its class's no-argument constructor and caches it by type.
     * A ReflectionException is rethrown as an unchecked GdxRuntimeException.
     */
    private ComponentSorter getSorter(SorterType sorterType) {
        ComponentSorter componentSorter = sortersCache.get(sorterType);
        if (componentSorter == null) {
            try {
                componentSorter = (ComponentSorter) ClassReflection.newInstance(sorterType.getSorterClass());
                sortersCache.put(sorterType, componentSorter);
            } catch (ReflectionException e) {
                throw new GdxRuntimeException(e);
            }
        }

        return componentSorter;
    }

    /**
     * The cast is valid because this method is only called from repopulate after its instanceof
     * check. The panel is chosen with the same rules as onGlossaryItemSelectedEvent, and the first
     * item is also highlighted on the page.
     */
    private void setDefaultComponent() {
        AbstractGlossaryPage abstractGlossaryPage = (AbstractGlossaryPage) pager.getSelectedPage();
        ComponentID firstItemID = abstractGlossaryPage.getFirstItemID();
        if (firstItemID == null) {
            // there are no items, the details panel stays as it is
            return;
        }


        Component component = Sandship.API().Components().getReferenceLazy(firstItemID);
        if (isConsumable(component)) {
            activePanel = consumablePanel;
        } else if (component instanceof EngineComponent && isPrintedTile(firstItemID)) {
            activePanel = printedTileDetailsPanel;
        } else {
            activePanel = defaultPanel;
        }
        detailsPanelCell.setActor(activePanel);
        activePanel.setComponentID(firstItemID);
        abstractGlossaryPage.highlightSelected(firstItemID);
    }

    /**
     * This uses setComponentID, so the panel's navigation history is not extended the way
     * onGlossaryItemSelectedEvent does when keepNavigationHistory is set.
     */
    public void showFromNavigation(ComponentID componentID) {
        int componentTabIndex = getComponentTabIndex(componentID);
        // selectPage already shows the page's first item. This then replaces it with the requested
        // id in the panel that matches its type.
        selectPage(componentTabIndex);
        Component component = Sandship.API().Components().getReferenceLazy(componentID);
        if (isConsumable(component)) {
            activePanel = consumablePanel;
        } else if (component instanceof EngineComponent && isPrintedTile(componentID)) {
            activePanel = printedTileDetailsPanel;
        } else {
            activePanel = defaultPanel;
        }
        detailsPanelCell.setActor(activePanel);
        activePanel.setComponentID(componentID);
    }

    /**
     * Maps a component to a tab. A collectible MaterialModel goes to COLLECTABLES, any other
     * material to MATERIALS, a NetworkItemModel to DEVICES and a ConsumableModel to BOOSTERS.
     * Anything else goes to ALL, which has no visible tab.
     */
    private int getComponentTabIndex(ComponentID componentID) {
        Component component = Sandship.API().Components().getReferenceLazy(componentID);

        if (component instanceof MaterialModel) {
            MaterialModel materialModel = (MaterialModel) component;
            if (materialModel.getMaterialCategory() == MaterialCategory.COLLECTIBLE) {
                // is collectable
                return GlossaryScreen.COLLECTABLES;
            } else {
                // is material
                return GlossaryScreen.MATERIALS;
            }
        } else if (component instanceof NetworkItemModel) {
            // is device
            return GlossaryScreen.DEVICES;
        } else if (isConsumable(component)) {
            // is booster
            return GlossaryScreen.BOOSTERS;
        } else {
            // considering all
            return GlossaryScreen.ALL;
        }
    }

    /**
     * True only when the engine reference's model is a TileMaterialModel and the id carries
     * metadata of any class.
     */
    private boolean isPrintedTile (ComponentID componentID) {
        return Sandship.API().Components().engineReference(componentID).modelComponent instanceof TileMaterialModel && componentID.getMetaData() != null;
    }

    private boolean isConsumable(Component component) {
        return component instanceof ConsumableModel;
    }

    /**
     * Each change first switches to ALL, which clears the filter and rebuilds that page, and then
     * filter applies the text and rebuilds it again.
     */
    private class GlossarySearchBoxListener implements WidgetsLibrary.SearchBoxWidget.SearchBoxTextFieldListener {
        @Override
        public void textFieldChanged(String text) {
            selectPage(ALL);
            filter(text);
        }
    }

    /**
     * The new sorter is set on the selected page first, so the following rebuild orders items with
     * it.
     */
    private class GlossarySortButtonListener implements ButtonsLibrary.CircularButton.CircularButtonListener<SorterType> {
        @Override
        public void valueChanged(SorterType value) {
            changeSorter(value);
            repopulate();
        }
    }

    @Override
    public void beginHide() {
        super.beginHide();
    }
}
